/*
 * Supplies the icons, cell text and accessible hover text for each column of a table that lists
 * library folders, libraries, views, view folders, documents and drafts. Each public method reads
 * the header text of the viewer's column at the given index to learn which column it serves,
 * branches on the element's runtime type, and reads values from the element's ServiceData. Private
 * helpers format modification dates and byte sizes, and map share and visibility flags to privacy
 * icons. The viewer's columns must exist before any call, because every method indexes the column
 * array with the given index.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.ActionAdapter;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.data.ActionTypeEnum;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.NotificationMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.services.util.NumberFormatUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.util.DocumentShareUtil;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.rcp.jface.viewers.TableViewer;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class DocumentShareSTableLabelProvider extends LabelProvider implements IDocumentShareSTableLabelProvider,DocumentSTableConstants {

	/**
	 * Optional decorator applied only to column 0 images; set only by the third constructor,
	 * otherwise null and images are returned undecorated.
	 */
	private ILabelDecorator _labelDecorator;
	/**
	 * Table whose column header texts act as column identifiers ("Status", "Name", "DateSize",
	 * ...), so renaming a header changes which branch runs.
	 */
	private TableViewer _viewer;
	/**
	 * Placed between the parts of the combined DateSize text, e.g. "<date>  |  <person>  |
	 * <size>".
	 */
	private static String SEPARATOR = "  |  ";//$NON-NLS-1$
	/**
	 * Maps a document UUID to a List whose first entry is a notification ServiceData; read only
	 * for the "News" column and null unless the second constructor is used, in which case that
	 * column gets no image.
	 */
	private Map _newsMap;
	
	/**
	 * Without a decorator or news map: column 0 images stay undecorated and the News column stays
	 * blank.
	 */
	public DocumentShareSTableLabelProvider(TableViewer viewer) {
		_viewer = viewer;
	}
	
	public DocumentShareSTableLabelProvider(TableViewer viewer, Map newsMap) {
		_viewer = viewer;
		_newsMap = newsMap;
	}
	
	public DocumentShareSTableLabelProvider(ILabelDecorator labelDecorator, TableViewer viewer) {
		_labelDecorator = labelDecorator;
		_viewer = viewer;
	}
	
	/**
	 * Gives subclasses access to the viewer that supplies the column headers.
	 */
	protected TableViewer getTableViewer() {
		return _viewer;
	}
	
	/**
	 * Chooses the image first by element type, then by column header; most types only get an image
	 * in column 0. The Document branches for Status, Downloads, Comments and Recommends return
	 * directly and so bypass the decorator step at the end.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// The column identifier is the header text at this index; an index outside the column
		// array throws.
		String columnID = _viewer.getTable().getColumns()[columnIndex].getText();
		Image image = null;
		
		// Placeholder row shown while children are still being fetched.
		if (element instanceof PendingUpdateAdapter) {
			image = (columnIndex == 0)? UiPlugin.getImage("LOADING_INDICATOR"): null;
		} else if (element instanceof ActionAdapter) {
			image = (columnIndex == 0)? UiPlugin.getImage("FOLDER"): null;
		} 
		else if (element instanceof DocumentLibraryFolder) {
			
			DocumentLibraryFolder libraryFolder = (DocumentLibraryFolder)element;
			
			// Library folder types other than team, entry or share get no image.
			if(libraryFolder.getType() == Model.LIBRARY_FOLDER_TYPE_TEAM){
				image = (columnIndex == 0)? UiPlugin.getImage("QUICKR_TEAM_ICON"): null;
			}else if(libraryFolder.getType() == Model.LIBRARY_FOLDER_TYPE_ENTRY){
				image = (columnIndex == 0)? UiPlugin.getImage("QUICKR_ENTRY_ICON"): null;
			}else if(libraryFolder.getType() == Model.LIBRARY_FOLDER_TYPE_SHARE){
				image = (columnIndex == 0)? UiPlugin.getImage("QUICKR_SHARE_ICON"): null;
			}
		}else if (element instanceof DocumentLibrary) {
			DocumentLibrary library = (DocumentLibrary) element;
			String libaryUUID = library.getUUID();
			// The library's type and private flag come from its configured entry, looked up by
			// server URL and UUID, not from the model object.
			LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry()
			.getLibrary(library.getServer().getServerUrl(), libaryUUID);
			// Entry and share libraries show the private icon when isMyPFS is true and the
			// personal icon otherwise; every other type shows the generic library icon.
			if(LibraryEntry.TYPE_ENTRY == libEntry.getLibraryType() || LibraryEntry.TYPE_SHARE == libEntry.getLibraryType()) {
				if (libEntry.isMyPFS()){
					image = (columnIndex == 0)? UiPlugin.getImage("PRIVATE_LIBRARY"): null;
				}else {
					image = (columnIndex == 0)? UiPlugin.getImage("PERSONAL_LIBRARY"): null;
				}
				
			} else {
				image = (columnIndex == 0)? UiPlugin.getImage("LIBRARY"): null;
			}
		}
		else if (element instanceof DocumentFolder) {
			image = (columnIndex == 0)? UiPlugin.getImage("FOLDER"): null;
		} else if (element instanceof DocumentView) {
			CollatorDelegate collator = new CollatorDelegate();
			if (collator.equals(columnID,"Status")) {
				DocumentView view = (DocumentView)element;
				// Only collection views get a Status image; other view types leave that column
				// empty.
				if ( view.getViewType() ==  Model.VIEW_TYPE_COLLECTION) {
					int shareRank=0, userRank=0, groupRank=0;
					// Visibility is unboxed directly, so it must be present for collection views;
					// the three counts below default to 0 when absent.
					boolean visibility = ((Boolean)view.getServiceData().getData(
							CoreMetaModel.COLLECTION_VISIBILITY)).booleanValue();
					Integer shareRankInteger = (Integer)view.getServiceData().getData(CoreMetaModel.COLLECTION_SHARE_COUNT);
					if (shareRankInteger != null)
						shareRank = shareRankInteger.intValue();
					Integer userRankInteger = (Integer)view.getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT);
					if (userRankInteger != null)
						userRank = userRankInteger.intValue();
					Integer groupRankInteger = (Integer)view.getServiceData().getData(CoreMetaModel.COLLECTION_GROUP_COUNT);
					if (groupRankInteger != null)
						groupRank = groupRankInteger.intValue();
					// Example: 0 groups, 2 users and 0 shares give a total of 2, so shared is
					// true; with visibility false, getImage returns the shared icon.
					boolean shared = (groupRank+userRank+shareRank) > 0;
					image = getImage(shared, visibility);
					
				}
				
			} 
			else {
				// In columns other than Status, column 0 gets a per-view-type icon; unlisted types
				// fall back to the generic view icon.
				switch(((DocumentView)element).getViewType()){
				case Model.VIEW_TYPE_SHARED_WITH_ME:
					image = (columnIndex == 0)? UiPlugin.getImage("SHARED_WITH_ME_VIEW"): null;
					break;
				case Model.VIEW_TYPE_PRIVATE_DRAFT:
					image = (columnIndex == 0)? UiPlugin.getImage("PRIVATE_DRAFT_VIEW"): null;
					break;
				case Model.VIEW_TYPE_SUBMITTED_DRAFT:
					image = (columnIndex == 0)? UiPlugin.getImage("SUBMITTED_DRAFT_VIEW"): null;
					break;
				case Model.VIEW_TYPE_LOCKED_DOCUMENT:
					image = (columnIndex == 0)? UiPlugin.getImage("CHECK_OUT_BY_ME_VIEW"): null;
					break;
				case Model.VIEW_TYPE_APPROVED_DRAFT:
					image = (columnIndex == 0)? UiPlugin.getImage("APPROVE_DRAFT_VIEW"): null;
					break;
				case Model.VIEW_TYPE_COLLECTION:
					image = (columnIndex == 0)? UiPlugin.getImage("FOLDER"): null;
					break;
				default:
					image = (columnIndex == 0)? UiPlugin.getImage("VIEW"): null;
				}
			}

		} else if (element instanceof DocumentViewFolder) {
			image = (columnIndex == 0)? UiPlugin.getImage("VIEW_FOLDER"): null;
		}else if (element instanceof Document) {
			CollatorDelegate collator = new CollatorDelegate();
			if (collator.equals(columnID,"Status")) {
				Document document = (Document)element;

				// Personal documents: not visible and not shared gives private, not visible but
				// shared gives shared, visible gives public whatever the sharing. Ordinary
				// documents, a missing visibility value or any other category get no image.
				if ( DocumentCategoryEnum.PERSONAL_DOCUMENT.equals(document.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_CATEGORY))) {
					
					if(document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)!=null)
					{
						 if (!((Boolean)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue() && !DocumentShareUtil.isShared(document)) {
							return UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE");
						}else if (!((Boolean)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue() && DocumentShareUtil.isShared(document)) {
							return UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED");
						}
						else {
							return UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC");
						}
					}
					
				} else if ( DocumentCategoryEnum.ORDINARY_DOCUMENT.equals(document.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_CATEGORY))) {
					return null;
				}
				return null;
			} else if (collator.equals(columnID, "Downloads")) {
				return UiPlugin.getImage("QUICKR_DOWNLOAD_ICON");
			} else if (collator.equals(columnID, "Comments")) {
				// A rank that is missing or not an Integer counts as 0, which selects the
				// no-comment icon.
				Object rankInDB = ((Document)element).getServiceData().getData(
						DocumentMetaModel.DOCUMENT_COMMENT_RANK);
				int rank = 0;
				if(rankInDB != null && rankInDB instanceof Integer) {
					rank = ((Integer)rankInDB).intValue();
				}
				if(rank == 0) {
					return UiPlugin.getImage("QUICKR_COMMENT_NO_ICON");
				} else {
					return UiPlugin.getImage("QUICKR_COMMENT_ICON");
				}
			} else if (collator.equals(columnID, "Recommends")) {
				Object rankInDB = ((Document)element).getServiceData().getData(
						DocumentMetaModel.DOCUMENT_RECOMMENDATION_RANK);
				int rank = 0;
				if(rankInDB != null && rankInDB instanceof Integer) {
					rank = ((Integer)rankInDB).intValue();
				}
				// Example: rank 0 gives the "no" icon, 5 gives "yes", 15 gives "more", and 20 or
				// above gives "most"; a negative rank also falls into the "yes" branch.
				if(rank == 0) {
					return UiPlugin.getImage("QUICKR_RECOMMEND_NO_ICON");
				} else if(rank < 10) {
					return UiPlugin.getImage("QUICKR_RECOMMEND_YES_ICON");
				} else if(rank < 20) {
					return UiPlugin.getImage("QUICKR_RECOMMEND_MORE_ICON");
				} else {
					return UiPlugin.getImage("QUICKR_RECOMMEND_MOST_ICON");
				}
			} else if (collator.equals(columnID, "Star")) {
				// The Star column icon is picked by FileRelatedUtil from the document label.
				image = FileRelatedUtil.determineDocumentImage(((Document)element).getLabel(), true, false);
			} else if (collator.equals(columnID, "News") && (_newsMap != null)) {
				Document docItem = (Document) element;
				
				Object info = _newsMap.get(docItem.getUUID());
				if(info != null)
				{
					List infoList = (List)info;
					
					if(infoList.size() > 0){				
						// Only the first notification in the list decides the icon; an empty list
						// or an action type other than comment, upload, edit or share leaves the
						// image null.
						ServiceData serviceData = (ServiceData)infoList.get(0);
						ActionTypeEnum actionType = (ActionTypeEnum)serviceData.getData(NotificationMetaModel.NOTIFICATION_ACTION);
						if ( actionType == ActionTypeEnum.ACTION_COMMENT )
							image = UiPlugin.getImage("NEWS_TYPE_COMMENT");
						else if ( actionType == ActionTypeEnum.ACTION_UPLOAD )
							image = UiPlugin.getImage("NEWS_TYPE_UPLOAD");		
						else if ( actionType == ActionTypeEnum.ACTION_EDIT )
							image = UiPlugin.getImage("NEWS_TYPE_EDIT");		
						else if ( actionType == ActionTypeEnum.ACTION_SHARE )
							image = UiPlugin.getImage("NEWS_TYPE_SHARE");
					}
				}
			}
		}
        else if (element instanceof DocumentDraft) {
            String draftLabel = ((DocumentDraft)element).getLabel();

            // Without a label, take it from the draft path
            if (draftLabel == null) 
            {
                draftLabel = ContentPathUtil.extractDraftLabel(((DocumentDraft)element).getPath());
            }
 
            // Only column 0 gets an image; when FileRelatedUtil finds none for the label, the
            // general document icon is used.
            image = columnIndex == 0? FileRelatedUtil.determineDocumentImage(draftLabel, true): null; 
            if (image == null) {
                image = (columnIndex == 0)? UiPlugin.getImage("GENERAL_DOCUMENT"): null;;
            }
        }
		
		// The decorator may return null, in which case the undecorated image is kept.
		if (columnIndex == 0 && _labelDecorator != null) {
			Image decoratedImage = 	_labelDecorator.decorateImage(image, element);
			if (decoratedImage != null)
				image = decoratedImage;
		}
		return image;
	}
	
	@Override
	public String getColumnText(Object element, int columnIndex) {

		// Unlike getColumnImage, columns here are matched with exact String.equals on the header
		// text.
		String columnID = _viewer.getTable().getColumns()[columnIndex].getText();
		
		String label = null;
		// Non-node rows (pending placeholder, error indicator, ".." up-link) only have text in
		// column 1; their other columns end up as "".
		if (!(element instanceof INode)) {
			if (element instanceof PendingUpdateAdapter && columnIndex == 1) {
				label = UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
			} else if (element instanceof ErrorIndicator && columnIndex == 1) {
				// The message comes from the shared ErrorIndicator instance returned by get(), not
				// from the element passed in.
				label = ErrorIndicator.get().getErrorMessage();
			} else if (element instanceof ActionAdapter && columnIndex == 1) {
				label = ".."; //$NON-NLS-1$
			}
		} else if (element instanceof DocumentViewFolder) {
			DocumentViewFolder documentViewFolder = (DocumentViewFolder)element;
			// View folders only have text in the Name column.
			if (columnID.equals("Name")) {
				return documentViewFolder.getTitle();
			}
		} else if (element instanceof DocumentView) {
			DocumentView documentView = (DocumentView)element;
			// Column Name
			if (columnID.equals("Name")) {
				return documentView.getTitle();
			}
			// Column Date / Modifier
			else if (columnID.equals("DateSize")) {				
				// DateSize for a view is its date, followed by the collection owner name only when
				// the parent folder is a shared-with-me collection folder.
				String dateString = getDate(documentView);
				StringBuffer result = new StringBuffer();
				result.append(dateString);
				if(documentView.getParent() instanceof DocumentViewFolder) {
					DocumentViewFolder folder = (DocumentViewFolder)(documentView.getParent());

					if( folder.getType() == Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION){
						result.append(SEPARATOR);
						result.append(documentView.getServiceData().getData(CoreMetaModel.COLLECTION_OWNER_NAME));
					}
				}
				label = result.toString();					
			}

		} else if (element instanceof Document) {
			Document document = (Document)element;

			// Column Name
			if (columnID.equals("Name")) {
				
				String name = document.getLabel();
				// Remove the extension for types qkr
				if (ContentPathUtil.isQkrFile(name)){
					name = ContentPathUtil.trimQKRPostfix(name);
				}
				
				label = name;
				
			}
			// Column Size
			else if (columnID.equals("Size")) {
				label = getSize(document);
			}
			// Column Downloads
			else if (columnID.equals("Downloads")) {
				Integer rank = (Integer)document.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_DOWNLOAD_RANK);
				// A missing rank yields null here, which the final return turns into an empty
				// cell; Comments and Recommends below behave the same.
				label = (rank == null)? null: rank.toString();
			}
			// Column Comments
			else if (columnID.equals("Comments")) {
				Integer rank = (Integer)document.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_COMMENT_RANK);				
				label = (rank == null)? null: rank.toString();
			}
			else if (columnID.equals("Recommends")) {
				Integer rank = (Integer)document.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_RECOMMENDATION_RANK);				
				label = (rank == null)? null: rank.toString();
			}
			// Column Person
			else if (columnID.equals("Person")) {
				label = document.getOwnerName();
			}
			// Column Date
			else if (columnID.equals("Date")) {
				label = getDate(document);
			}
			// Column Date / Modifier
			else if (columnID.equals("DateSize")) {
				String dateString = getDate(document);				
				String sizeString = getSize(document);
				StringBuffer result = new StringBuffer();
				result.append(dateString);
				ServiceData serviceData = document.getServiceData();
				// The enum constant is compared by identity. Personal documents add the owner name
				// only when the current user is not the owner; all other documents always add the
				// modifier name, and the size is always last.
				boolean isPersonal = DocumentCategoryEnum.PERSONAL_DOCUMENT == serviceData.getData(
						DocumentMetaModel.DOCUMENT_CATEGORY);
				if(isPersonal){
					if(document.isOwner() == false)
					{
						result.append(SEPARATOR);
						result.append(serviceData.getData(
								DocumentMetaModel.DOCUMENT_OWNER_NAME));						 
					}
				}
				else{
					result.append(SEPARATOR);
					result.append(serviceData.getData(
							DocumentMetaModel.DOCUMENT_MODIFIER_USER_NAME));					
				}
				result.append(SEPARATOR);
				result.append(sizeString);
				
				label = result.toString();
			}
		}
        // Null labels are returned as "" so the viewer always receives a string.
        return label != null ? label : ""; //$NON-NLS-1$
	}
	
	/**
	 * Returns null when there is no modified date. Today's date gives the Today message plus the
	 * locale time; yesterday's gives only the Yesterday message; older dates use the locale date
	 * format, or the "d MMM y" pattern when the default language is Polish.
	 */
	private String getDate(Document document) {
		String label = null;
		Calendar modifiedDate = document.getLastModified();
		if(modifiedDate != null) {
			Calendar today = Calendar.getInstance();
			Calendar yesterday = Calendar.getInstance();
			// Subtracting one day lets Calendar roll month and year, so on 1 March the "yesterday"
			// fields are the last day of February.
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			
			int modifiedDateYear = modifiedDate.get(Calendar.YEAR);
			int modifiedDateMonth = modifiedDate.get(Calendar.MONTH);
			int modifiedDateDayOfMonth = modifiedDate.get(Calendar.DAY_OF_MONTH);

			// Year, month and day are compared field by field, so any time on the same calendar
			// day matches, not just a 24-hour window.
			if(modifiedDateYear == today.get(Calendar.YEAR) &&
					modifiedDateMonth == today.get(Calendar.MONTH) &&
					modifiedDateDayOfMonth == today.get(Calendar.DAY_OF_MONTH)) {
				String timeString = DateFormat.getTimeInstance().format(modifiedDate.getTime());
				label = UIMessages.Date_Today + " "+ timeString; //$NON-NLS-1$
			} else if(modifiedDateYear == yesterday.get(Calendar.YEAR) &&
					modifiedDateMonth == yesterday.get(Calendar.MONTH) &&
					modifiedDateDayOfMonth == yesterday.get(Calendar.DAY_OF_MONTH)) {
				label = UIMessages.Date_Yesterday;
			} else {
				// Polish locale uses its own date pattern
				String modifiedLocale = Locale.getDefault().getLanguage();
				if(modifiedLocale.equals("pl")) //$NON-NLS-1$
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM y"); //$NON-NLS-1$
					label = dateFormat.format(modifiedDate.getTime());					
				}
				else
				{
					label = DateFormat.getDateInstance().format(modifiedDate.getTime());
				}
			}
		}
		return label;
	}
	
	/**
	 * Same rules as the Document variant, except that older dates always use the locale default
	 * date format, with no Polish-specific pattern.
	 */
	private String getDate(DocumentView docView) {
		String label = null;
		Calendar modifiedDate = docView.getLastModified();
		if(modifiedDate != null) {
			Calendar today = Calendar.getInstance();
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			
			int modifiedDateYear = modifiedDate.get(Calendar.YEAR);
			int modifiedDateMonth = modifiedDate.get(Calendar.MONTH);
			int modifiedDateDayOfMonth = modifiedDate.get(Calendar.DAY_OF_MONTH);

			if(modifiedDateYear == today.get(Calendar.YEAR) &&
					modifiedDateMonth == today.get(Calendar.MONTH) &&
					modifiedDateDayOfMonth == today.get(Calendar.DAY_OF_MONTH)) {
				String timeString = DateFormat.getTimeInstance().format(modifiedDate.getTime());
				label = UIMessages.Date_Today + " "+ timeString; //$NON-NLS-1$
			} else if(modifiedDateYear == yesterday.get(Calendar.YEAR) &&
					modifiedDateMonth == yesterday.get(Calendar.MONTH) &&
					modifiedDateDayOfMonth == yesterday.get(Calendar.DAY_OF_MONTH)) {
				label = UIMessages.Date_Yesterday;
			} else {
				label = DateFormat.getDateInstance().format(modifiedDate.getTime());
			}
		}
		return label;
	}
	
	
	private String getSize(Document document) {		
		// The stored length is read as a Long and its formatting, including a missing value, is
		// left to NumberFormatUtil.
		Long lengthInBytes = (Long)document.getServiceData().getData(
				DocumentMetaModel.DOCUMENT_DATA_LENGTH);				
		return NumberFormatUtil.getFormatNumber(lengthInBytes);
	}
	/**
	 * Returns hover text only for the Status and Star columns of documents; every other element or
	 * column gets null.
	 */
	@Override
	public String getColumnImageAccessibeText(Object element, int columnIndex) {
		String label = null;
		String columnID = _viewer.getTable().getColumns()[columnIndex].getText();

		if (element instanceof Document) {
			CollatorDelegate collator = new CollatorDelegate();
			if (collator.equals(columnID,"Status")) {
				Document document = (Document)element;
				// The current user's domain is looked up from the configured server for the
				// document's URL before visibility is checked.
				String userDN = ConfigurationRegistry.getConfigurationRegistry().
						getServer(document.getServer().getServerUrl()).getUserDomain();
				if (document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY) == null) {
					label = null;
				} else if (!((Boolean)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue() 
						&& !DocumentShareUtil.isShared(document)) {// Private
					// Private hover text is shown only when the document owner DN matches the
					// current user's domain, so private documents owned by others get null.
					CollatorDelegate collatorDelegate = new CollatorDelegate(true);
					if (collatorDelegate.equals(
							(String)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_OWNER_DN), userDN)) {
						label = UIMessages.DocumentSTableView_Private_Hover_Text;
					}

				} else if (!((Boolean)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue() 
						&& DocumentShareUtil.isShared(document)) {// Shared
					// Both share counts are unboxed directly, so they must be present for shared
					// documents.
					int shareRank = ((Integer)document.getServiceData().getData(
							DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue();
					int shareCommunityRank = ((Integer)document.getServiceData().getData(
							DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK)).intValue();

					// Shared with people and communities: the multi-community text carries both
					// counts, the single-community text only the people count. People only binds
					// the people count; communities only uses a count text for more than one
					// community; neither gives null.
					if(DocumentShareUtil.isPeopleShared(document) && DocumentShareUtil.isCommunityShared(document))
					{
						if(shareCommunityRank > 1)
						{
							label = NLS.bind(UIMessages.DocumentSTableView_Share_More_Folder_Hover_Text, new Integer(shareRank), new Integer(shareCommunityRank)) ;
						} else {
							label = NLS.bind(UIMessages.DocumentSTableView_Share_One_Folder_Hover_Text, new Integer(shareRank)) ;
						}
						
					} else if(DocumentShareUtil.isPeopleShared(document))
					{
						label = NLS.bind(UIMessages.DocumentSTableView_Share_Hover_Text, new Integer(shareRank));
					} else if(DocumentShareUtil.isCommunityShared(document))
					{
						if(shareCommunityRank > 1)
						{
							label = NLS.bind(UIMessages.DocumentSTableView_Share_Communities_Hover_Text, new Integer(shareCommunityRank)) ;
						} else {
							label = UIMessages.DocumentSTableView_Share_One_Community_Hover_Text;
						}
					} 
					else {
						label=null;
					}
				} else {// Public
					int shareRank = ((Integer)document.getServiceData().getData(
							DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue();
					int shareCommunityRank = ((Integer)document.getServiceData().getData(
							DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK)).intValue();
					// Public documents, example: 3 people and 0 communities give the Public_Shared
					// text with "3"; 3 and 2 add a newline and the communities instruction with 2;
					// 0 and 1 append the single-community no-people instruction to the Public
					// text; 0 and 0 give the plain public hover text.
					boolean isRankedShare = shareRank > 0;
					boolean isRankedShareCommunity = shareCommunityRank > 0;

					if (isRankedShare && !isRankedShareCommunity) {
						label = NLS.bind(UIMessages.DocumentShareDialog3_Public_Shared, 
								NumberFormat.getInstance().format(shareRank));
					} else if (isRankedShare && isRankedShareCommunity) {
						label = NLS.bind(UIMessages.DocumentShareDialog3_Public_Shared, 
								new Integer(shareRank));
						label += '\n';
						if (shareCommunityRank == 1) {
							label += UIMessages.DocumentShareDialog3_Instruction_Community;
						} else {
							label += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities, 
									new Integer(shareCommunityRank));
						} 
					} else if (isRankedShareCommunity) {
						label =  UIMessages.DocumentShareDialog3_Public ;
						if (shareCommunityRank == 1) {
							label += UIMessages.DocumentShareDialog3_Instruction_Community_NoPeople;
						} else {
							label += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities_NoPeople, 
									new Integer(shareCommunityRank));
						}
					} else {
						label = UIMessages.DocumentSTableView_Public_Hover_Text;
					}
				}
			}
			else if (collator.equals(columnID,"Star")) {
				Document document = (Document)element;
				// The locked flag is unboxed directly, so it must be present; a locked document
				// binds the lock owner's user name into the LockedByUser message.
				if((Boolean)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCKED)){
					String userName = (String) document.getServiceData().getData(
							DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);
					label = NLS.bind(UIMessages.LockedByUser , userName);
				}
			}	
		}
		return label;
	}    
	
	/**
	 * Not visible gives private or shared depending on shared; visible always gives the public
	 * icon. Example: shared true and visibility true reach the last branch and give public.
	 */
	private Image  getImage(boolean shared, boolean visibility)
	{
		Image image;
		if (!shared && !visibility) {
			image = UiPlugin.getImage("DOCUMENT_PRIVACY_PRIVATE");
		}else if (shared && !visibility) {
			image = UiPlugin.getImage("DOCUMENT_PRIVACY_SHARED");
		}
		else if (!shared && visibility) {
			image = UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC");
		}
		else {
			image = UiPlugin.getImage("DOCUMENT_PRIVACY_PUBLIC");
		}	
		return image;
	}
}
