/*
 * Supplies the icon and text for each cell of the document table, choosing by the runtime type of
 * the row element and by the column index constants of DocumentTableView. getColumnImage gives an
 * image only in the name column, or in the one custom column picked by a Document's icon field
 * when that Document sits in a DocumentView. getColumnText returns labels, descriptions, sizes,
 * rank counts and formatted dates per element type. Library rows in both methods look up their
 * LibraryEntry in the ConfigurationRegistry by server URL and UUID. An optional decorator can
 * replace any computed image and a Document's name text, and text is never returned as null.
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
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.FolderCategoryEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.services.util.NumberFormatUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.util.LocationUtil;
import com.ibm.documents.connector.ui.view.DocumentTableView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * Each cell is resolved from the element and column index alone; nothing is remembered between
 * calls, so both methods may be called in any order.
 */
public class DocumentTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	/**
	 * Optional decorator given to the constructor; when it is null both methods return the
	 * undecorated image and text.
	 */
	private ILabelDecorator _labelDecorator;

	public DocumentTableLabelProvider(ILabelDecorator pathDecorator) {
		_labelDecorator = pathDecorator;
	}

	/**
	 * Column gate first, then type dispatch. Columns at or after COLUMN_CUSTOM_INDEX get an image
	 * only for a Document whose parent is a DocumentView and whose CUSTOM_COLUMN_ICON_FIELD
	 * matches the column's custom offset. Other columns after the name column return null before
	 * any lookup.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// check to see if we have to return an image
		if ( columnIndex >= DocumentTableView.COLUMN_CUSTOM_INDEX ) {
			// get the custom icon field and check to see which index is
			// supposed to get the image
			if (!(element instanceof Document)
					|| !(((Document) element).getParent() instanceof DocumentView))
				return null;
			Document document = (Document) element;
			Object data = document.getServiceData().getData(
					CoreMetaModel.CUSTOM_COLUMN_ICON_FIELD);
			// Offset into the custom columns, so the first custom column is offset 0; for example,
			// with an icon field of 1 only column COLUMN_CUSTOM_INDEX + 1 passes this gate.
			int showIndex = columnIndex - DocumentTableView.COLUMN_CUSTOM_INDEX;

			// The icon field is read as an Integer, so a row shows its icon in at most one custom
			// column; a missing field shows none.
			if (data == null || ((Integer) data).intValue() != showIndex)
				return null;
		} else if ( columnIndex > DocumentTableView.COLUMN_NAME_INDEX ) {
			// only the name column may have an image
			return null;
		}

		// Maybe an image is necessary
		Image image = null;
		// Only the first matching branch runs, so an element that is an instance of several of the
		// listed types takes the icon of the earliest branch.
		if (element instanceof PendingUpdateAdapter) {
			image = UiPlugin.getImage("LOADING_INDICATOR");
		} else if (element instanceof ActionAdapter) {
			image = UiPlugin.getImage("FOLDER");
		} else if (element instanceof DocumentLibraryFolder) {
			DocumentLibraryFolder libraryFolder = (DocumentLibraryFolder) element;
			// Library folder types other than these three leave the image null, which is still
			// handed to the decorator below.
			if (libraryFolder.getType() == Model.LIBRARY_FOLDER_TYPE_TEAM) {
				image = UiPlugin.getImage("QUICKR_TEAM_ICON");
			} else if (libraryFolder.getType() == Model.LIBRARY_FOLDER_TYPE_ENTRY) {
				image = UiPlugin.getImage("QUICKR_ENTRY_ICON");
			} else if (libraryFolder.getType() == Model.LIBRARY_FOLDER_TYPE_SHARE) {
				image = UiPlugin.getImage("QUICKR_SHARE_ICON");
			}
		} else if (element instanceof DocumentLibrary) {
			DocumentLibrary documentLibrary = (DocumentLibrary) element;
			String serverurl = documentLibrary.getServer().getServerUrl();
			String libraryIdentifier = documentLibrary.getUUID();
			ConfigurationRegistry registry = ConfigurationRegistry
					.getConfigurationRegistry();
			// The entry is dereferenced without a null check, so any library shown here must
			// already be registered under this server URL and UUID.
			LibraryEntry library = registry.getLibrary(serverurl, libraryIdentifier);
			// Entry and share libraries split into the private icon for a MyPFS library and the
			// personal icon otherwise; all other library types get the generic library icon.
			if ((LibraryEntry.TYPE_ENTRY == library.getLibraryType()) || (LibraryEntry.TYPE_SHARE == library.getLibraryType())){
				
				if (library.isMyPFS()) {
					image = UiPlugin.getImage("PRIVATE_LIBRARY");
				} else {
					image = UiPlugin.getImage("PERSONAL_LIBRARY");
				}
			} else {
				image = UiPlugin.getImage("LIBRARY");
			}
		} else if (element instanceof DocumentFolder) {
			DocumentFolder folder = (DocumentFolder) element;
			Object val = folder.getCategory();
			// Calling equals on the constant means a null category safely falls to the plain
			// folder icon.
			if (FolderCategoryEnum.ROOM_FOLDER.equals(val)) {
				image = UiPlugin.getImage("ROOM");
			} else {
				image = UiPlugin.getImage("FOLDER");
			}

		} else if (element instanceof DocumentView) {
			DocumentView view = (DocumentView) element;
			// View types not listed, including collection views, get the generic view icon.
			switch ( view.getViewType() ) {
			case Model.VIEW_TYPE_APPROVED_DRAFT : image = UiPlugin.getImage("APPROVE_DRAFT_VIEW"); break;
			case Model.VIEW_TYPE_SUBMITTED_DRAFT : image = UiPlugin.getImage("SUBMITTED_DRAFT_VIEW"); break;
			case Model.VIEW_TYPE_PRIVATE_DRAFT : image = UiPlugin.getImage("PRIVATE_DRAFT_VIEW"); break;
			case Model.VIEW_TYPE_LOCKED_DOCUMENT : image = UiPlugin.getImage("CHECK_OUT_BY_ME_VIEW"); break;
			case Model.VIEW_TYPE_SHARED_WITH_ME : image = UiPlugin.getImage("SHARED_WITH_ME_VIEW"); break;
			default : image = UiPlugin.getImage("VIEW");  
			
			}
		} else if (element instanceof DocumentViewFolder) {
			image = UiPlugin.getImage("VIEW_FOLDER");
		} else if (element instanceof Document) {
			// check here for qkr files
			if (ContentPathUtil.isQkrFile(((Document) element).getLabel())) {
				if (((Document) element).getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
					image = UiPlugin.getImage("PAGE_QKR");
				} else {
					image = FileRelatedUtil.determineDocumentImage(
							((Document) element).getLabel(), true);
				}
			} else {
				if (((Document) element).getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
					image = UiPlugin.getImage("PAGE");
				} else {
					image = FileRelatedUtil.determineDocumentImage(
							((Document) element).getLabel(), true);
				}
			}
		} else if (element instanceof DocumentDraft) {
			DocumentDraft doc = (DocumentDraft) element;
			String documentName = doc.getLabel();
			String contentPath = doc.getPath();
			// Same fallback as the name column of getColumnText, so a draft's icon and shown name
			// come from the same string.
			if (documentName == null) {
				// then derive from path
				documentName = ContentPathUtil
						.extractDraftLabel(contentPath);
			}

			image = FileRelatedUtil.determineDocumentImage(documentName, true);

			// we use the default document image
			if (image == null) {
				image = UiPlugin.getImage("GENERAL_DOCUMENT");
			}
		}
		// The decorator sees every image this method reaches, including null and the custom-column
		// case; a null result keeps the undecorated image.
		if (_labelDecorator != null) {
			Image tmp = _labelDecorator.decorateImage(image, element);
			if (tmp != null) {
				image = tmp;
			}
		}
		return image;
	}

	/**
	 * Non-INode elements get text only in the name column: the pending label, the shared error
	 * message or ".." for the parent-folder entry. INode elements dispatch on type, then on
	 * column, and any unset value becomes an empty string at the end.
	 */
	public String getColumnText(Object element, int columnIndex) {
		String str = null;
		if ( !( element instanceof INode ) ) {
			if ((element instanceof PendingUpdateAdapter)&&(columnIndex == DocumentTableView.COLUMN_NAME_INDEX)) {
				str = UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
			} else if ((element instanceof ErrorIndicator)&&(columnIndex == DocumentTableView.COLUMN_NAME_INDEX)) {
				// The message comes from the ErrorIndicator.get() instance, not from the element
				// passed in.
				str = ErrorIndicator.get().getErrorMessage();
			} else if ((element instanceof ActionAdapter)&&(columnIndex == DocumentTableView.COLUMN_NAME_INDEX)) {
				str = ".."; 
			}
		} else if (element instanceof Document) {
			Document doc = (Document) element;
			switch (columnIndex) {
			case DocumentTableView.COLUMN_NAME_INDEX: {
				String docName = doc.getLabel();
				// qkr labels are shown with their postfix trimmed, and only this Document name
				// cell is passed through the decorator's text step.
				if (ContentPathUtil.isQkrFile(docName)) {
					str = ContentPathUtil.trimQKRPostfix(docName);
				} else {
					str = docName;
				}
				if (_labelDecorator != null) {
					String tmp = _labelDecorator.decorateText(str, element);
					if (tmp != null) {
						str = tmp;
					}
				}
			}
				break;
			case DocumentTableView.COLUMN_DESCRIPTION_INDEX:
				str = doc.getDescription();
				break;
			case DocumentTableView.COLUMN_LOCATION_INDEX: {
				String document_Path = doc.getPath();
				// Location text comes from the library that owns the document path on this server,
				// adjusted by LocationUtil against that entry and the document.
				String serverUrl = doc.getServer().getServerUrl();
				ConfigurationRegistry registry = ConfigurationRegistry
						.getConfigurationRegistry();
				LibraryEntry libraryEntry = registry.getLibraryByPath(
						serverUrl, document_Path);
				str = LocationUtil.adjustLocation(libraryEntry, doc);
			}
				break;
			case DocumentTableView.COLUMN_SIZE_INDEX: {
				Long numericValue = (Long) doc.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_DATA_LENGTH);
				// A missing length leaves the cell empty through the final fallback.
				if (numericValue != null) {
					str = NumberFormatUtil.getFormatNumber(numericValue);
				}
			}
				break;
			case DocumentTableView.COLUMN_DOWNLOADS_INDEX: {
				Integer ranking = (Integer) doc.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_DOWNLOAD_RANK);

				str = ranking == null ? null : ranking.toString();
			}
				break;
			case DocumentTableView.COLUMN_RECOMMENDS_INDEX: {
				Integer ranking = (Integer) doc.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_RECOMMENDATION_RANK);

				str = ranking == null ? null : ranking.toString();
			}
				break;
			case DocumentTableView.COLUMN_SHARES_INDEX: {
				Integer rankingCommunity = (Integer) doc.getServiceData()
						.getData(
								DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK);
				Integer rankingWatchlist = (Integer) doc.getServiceData()
						.getData(DocumentMetaModel.DOCUMENT_SHARE_RANK);

				// Shares shows the sum of the community and watchlist ranks, for example 3 and 4
				// give "7"; if either rank is missing the cell stays empty.
				if (rankingCommunity != null && rankingWatchlist != null) {
					Integer ranking = new Integer(rankingCommunity.intValue()
							+ rankingWatchlist.intValue());

					str = ranking == null ? null : ranking.toString();

				}
			}
				break;
			case DocumentTableView.COLUMN_ADDED_BY_INDEX:
				str = doc.getCreatorName();
			break;
			case DocumentTableView.COLUMN_MODIFIED_INDEX: {
				Calendar cal = doc.getLastModified();
				if (cal != null) {
					// Uses the default locale's date-time style; a missing modification date
					// leaves the cell empty.
					DateFormat formatter = DateFormat.getDateTimeInstance();
					str = formatter.format(cal.getTime());
				}
			}
				break;
			case DocumentTableView.COLUMN_MODIFIER_INDEX:
				str = doc.getLastModifierName();
			break;
			case DocumentTableView.COLUMN_SHARE_WITH_INDEX:
				str = (String) doc.getServiceData().getData(
						CoreMetaModel.SHARE_WITH_USER_NAME); // string
			break;
			case DocumentTableView.COLUMN_SHARE_BY_INDEX:
				str = (String) doc.getServiceData().getData(
						CoreMetaModel.SHARE_OWNER_NAME); // string
			break;
			default:
				// we check for the custom columns
				int customIndex = columnIndex - DocumentTableView.COLUMN_CUSTOM_INDEX;
				Object data = doc.getServiceData().getData(
						CoreMetaModel.CUSTOM_COLUMN_DATA);
				if (data == null) {
					str = null;
					break;
				}
				Vector customMeta = (Vector) data;
				if (customIndex >= customMeta.size()) {
					str = null;
					break;
				}
				Object id = customMeta.get(customIndex);
				// custom columns are only shown for documents in a document view
				INode parent = doc.getParent();
				// Custom values are shown only for documents listed in a DocumentView, and only
				// String and Calendar values render; any other value type leaves the cell empty.
				if (!(parent instanceof DocumentView)) {
					str = null;
				} else {
					if (id instanceof String) {
						str = (String) id;
					} else if (id instanceof Calendar) {
						Calendar cal = (Calendar) id;
						DateFormat formatter = DateFormat
								.getDateTimeInstance();
						str = formatter.format(cal.getTime());
					} else {
						str = null;
					}
				}
				break;
			}
		} else if (element instanceof DocumentDraft) {
			DocumentDraft doc = (DocumentDraft) element;
			ServiceData sData = doc.getServiceData();
			switch (columnIndex) {
			case DocumentTableView.COLUMN_NAME_INDEX: {
				String docName = doc.getLabel();
				// A draft without a label takes a name derived from its content path.
				if (docName == null) {
					// then derive from path
					String contentPath = doc.getPath();
					docName = ContentPathUtil
							.extractDraftLabel(contentPath);
				}
				str = docName;
			}
				break;
			case DocumentTableView.COLUMN_DESCRIPTION_INDEX:
				str = doc.getDescription();
				break;
			case DocumentTableView.COLUMN_LOCATION_INDEX: {
				String document_Path = doc.getPath();
				String serverUrl = doc.getServer().getServerUrl();
				ConfigurationRegistry registry = ConfigurationRegistry
						.getConfigurationRegistry();
				LibraryEntry libraryEntry = registry.getLibraryByPath(
						serverUrl, document_Path);
				str = LocationUtil.adjustLocation(libraryEntry, doc);
			}
				break;
			case DocumentTableView.COLUMN_SIZE_INDEX:
				Long numericValue = (Long) sData
						.getData(DraftMetaModel.DRAFT_DATA_LENGTH);
				str = NumberFormatUtil.getFormatNumber(numericValue);
				break;
			case DocumentTableView.COLUMN_ADDED_BY_INDEX:
				str = doc.getCreatorName();
			break;
			// This case runs on into the default branch, which only breaks, so the formatted date
			// is kept.
			case DocumentTableView.COLUMN_MODIFIED_INDEX: {
				Calendar cal = doc.getLastModified();
				if (cal != null) {
					DateFormat formatter = DateFormat.getDateTimeInstance();
					str = formatter.format(cal.getTime());
				}
			}
			default:
				break;
			}
		} else if (element instanceof DocumentFolder) {
			DocumentFolder col = (DocumentFolder) element;
			switch (columnIndex) {
			case DocumentTableView.COLUMN_NAME_INDEX:
				str = col.getLabel();
			break;
			case DocumentTableView.COLUMN_ADDED_BY_INDEX:
				str = col.getCreatorName();
			break;
			case DocumentTableView.COLUMN_MODIFIED_INDEX: {
				Calendar cal = col.getLastModified();
				if (cal != null) {
					DateFormat formatter = DateFormat.getDateTimeInstance();
					str = formatter.format(cal.getTime());
				}
			}
			default:
				break;
			}
		} else if (element instanceof DocumentLibrary) {
			DocumentLibrary col = (DocumentLibrary) element;

			String serverurl = col.getServer().getServerUrl();
			String libraryIdentifier = col.getUUID();

			ConfigurationRegistry registry = ConfigurationRegistry
					.getConfigurationRegistry();
			// The library's name and description come from its registry entry rather than from the
			// model node.
			LibraryEntry library = registry.getLibrary(serverurl,
					libraryIdentifier);
			switch (columnIndex) {
			case DocumentTableView.COLUMN_NAME_INDEX:
				str = library.getDisplayName();
			break;
			case DocumentTableView.COLUMN_DESCRIPTION_INDEX:
				str = library.getDescription();
			break;
			default:
				break;
			}
		} else if (element instanceof DocumentView) {
			DocumentView col = (DocumentView) element;
			// Collection views fill count, sharing, creator and modifier columns from service
			// data; every other view type shows only title and description.
			if ( col.getViewType() == Model.VIEW_TYPE_COLLECTION ) {
				switch (columnIndex) {
				case DocumentTableView.COLUMN_NAME_INDEX: str = col.getTitle();break; 
				case DocumentTableView.COLUMN_DESCRIPTION_INDEX: str = col.getDescription();break;
				case DocumentTableView.COLUMN_SIZE_INDEX: str = ((Integer)col.getServiceData().getData(CoreMetaModel.COLLECTION_ITEM_COUNT)).toString();break;
				case DocumentTableView.COLUMN_SHARES_INDEX: str = ((Integer)col.getServiceData().getData(CoreMetaModel.COLLECTION_SHARE_COUNT)).toString();break;
				case DocumentTableView.COLUMN_ADDED_BY_INDEX: str = col.getCreatorName();break;
				// Collections format their date with DateFormat.getInstance(), unlike the
				// date-time style used for other rows.
				case DocumentTableView.COLUMN_MODIFIED_INDEX: str = DateFormat.getInstance().format(col.getLastModified().getTime());break;
				case DocumentTableView.COLUMN_MODIFIER_INDEX: str = col.getLastModifierName();break;
				default: break;
				}
			} else {
				switch (columnIndex) {
				case DocumentTableView.COLUMN_NAME_INDEX:
					str = col.getTitle();
				break;
				case DocumentTableView.COLUMN_DESCRIPTION_INDEX:
					str = col.getDescription();
				break;
				default:
					break;
				}
			}
		} else if (element instanceof DocumentViewFolder) {
			DocumentViewFolder col = (DocumentViewFolder) element;
			switch (columnIndex) {
			case DocumentTableView.COLUMN_NAME_INDEX:
				str = col.getLabel();
			break;
			default:
				break;
			}
		} else if (element instanceof DocumentLibraryFolder) {
			DocumentLibraryFolder col = (DocumentLibraryFolder) element;
			switch (columnIndex) {
			case DocumentTableView.COLUMN_NAME_INDEX:
				str = col.getLabel();
			break;
			case DocumentTableView.COLUMN_DESCRIPTION_INDEX:
				str = col.getDescription();
			break;
			default:
				break;
			}
		}
		
		// Ensures callers such as the table sorter always receive a string rather than null from
		// this provider.
		if (str == null)
			str = ""; //$NON-NLS-1$

		
		return str;
	}
}
