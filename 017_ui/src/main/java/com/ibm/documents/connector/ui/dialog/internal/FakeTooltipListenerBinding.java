/*
 * Shows a custom hover tip for the Table or Tree it is bound to, with text built from the data
 * object behind the hovered item. On a hover event the listener finds the item under the pointer
 * and takes its bounds and text. It then builds the tip text according to the item data's type,
 * joining the fields that are present with SEPARATOR, and trims any trailing separator. It opens a
 * Shell holding a Label for a Table, or a balloon ToolTip for a Tree, just below the item. At most
 * one tip is kept in _tip, and it is closed on dispose, focus loss, mouse move, mouse exit and
 * before each new hover.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.services.util.NumberFormatUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.util.LocationUtil;
import com.ibm.icu.text.SimpleDateFormat;

import java.text.NumberFormat;
import java.util.Calendar;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * One instance serves one control: the constructor registers this same object for six event types,
 * and handleEvent branches on the event type.
 */
public class FakeTooltipListenerBinding implements Listener{
	/**
	 * The Table or Tree being watched; for any other control type getItem is never called, so no
	 * item is found and no tip is shown.
	 */
	private Control _view;
	/**
	 * Typed as Widget so it can hold either the Shell used for tables or the ToolTip used for
	 * trees; it is null when no tip has been shown or after dispose() has cleared it.
	 */
	private Widget _tip;
	/**
	 * Only assigned when a table tip is built; dispose() clears it together with _tip.
	 */
	private Label _label;
	/**
	 * Written after every field; the one left at the end of the text is removed before display.
	 */
	private static final String SEPARATOR = "  |  ";
	/**
	 * Formats modification dates as the day number, the abbreviated month name and the year; it is
	 * shared by every branch that shows a date.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("d MMM y");

	public FakeTooltipListenerBinding(Control view) {
		// A null view is rejected before any listener is added, so _view is never null afterwards.
		if (view == null)
			throw new IllegalArgumentException();
		_view = view;
		// Listening for Dispose lets the open tip be closed when the view itself goes away.
		_view.addListener(SWT.Dispose, this);
	    _view.addListener(SWT.MouseDown, this);
	    _view.addListener(SWT.MouseMove, this);
	    _view.addListener(SWT.MouseHover, this);
	    _view.addListener(SWT.FocusOut, this);
	    _view.addListener(SWT.MouseExit, this);				
	}
	
	/**
	 * Closes the tip only if it is still live and then forgets both widgets; a tip that was
	 * disposed elsewhere is left referenced, and the isDisposed check makes a second call
	 * harmless.
	 */
	private void dispose(){
		if(_tip != null && !_tip.isDisposed()){
			_tip.dispose();
			_tip = null;
			_label = null;
		}
	}

	public void handleEvent(Event event) {
		switch (event.type) {
	    // Dispose and FocusOut fall through to the same close.
	    case SWT.Dispose:
	    case SWT.FocusOut:
			dispose();
	      break;
	    // Any pointer movement closes the tip, so a new one appears only after the pointer rests
	    // again and a fresh MouseHover arrives.
	    case SWT.MouseMove:
	    	dispose();
		    break;
	    case SWT.MouseExit:
	      dispose();
	      break;
	    case SWT.MouseHover:
	    	// The old tip is closed first, so if no text is found below, the item is left with no
	    	// tip at all.
	    	if (_tip != null && !_tip.isDisposed())
	    		_tip.dispose();
			// Event coordinates are relative to the view, the same coordinate system that getItem
			// and the item bounds use.
			Point ptMouse = new Point(event.x, event.y);
			
    		Object oNode = null;
    		Object oNodeData = null;
    		Rectangle rect = null;
    		String toolTipText = null;
    		// Index of the table column under the pointer; it stays -1 if no cell bounds contain
    		// the point.
    		int baseLineOffset = -1;
    		
    		if(_view instanceof Table){
    			Table table = (Table)_view;
    			oNode = table.getItem(ptMouse);
    			TableColumn[] columns = table.getColumns();
    			if(null != oNode){
    				// A table with no columns still has an implicit column 0, so at least one cell
    				// is checked: with 0 columns only j = 0 is tried, with 3 columns j = 0, 1, 2.
    				for (int j = 0; j < Math.max(columns.length, 1); j++){
    					// After the loop rect holds the hovered cell's bounds, or the last cell
    					// checked if none matched; it is used later to place the tip.
    					rect = ((TableItem)oNode).getBounds(j);			
    					if (rect.contains(ptMouse)){
    						baseLineOffset = j;
    						break;
    					}
    				}
    				toolTipText = ((TableItem)oNode).getText(baseLineOffset);
    			}
    		}
    		else if (_view instanceof Tree){
    			oNode = ((Tree) _view).getItem(ptMouse);
    			if(oNode != null){
	    			// Tree items have a single set of bounds, so the tip is placed under the whole
	    			// row.
	    			rect = ((TreeItem) oNode).getBounds();
	    			toolTipText = ((TreeItem)oNode).getText();	
    			}
    		}
    		
    		// Everything below runs only when the pointer is over an item; otherwise the hover
    		// leaves no tip.
    		if(oNode != null){
	    		oNodeData = ((Item)oNode).getData();
	    		
	    		// the item text is used for data of other kinds
	    		String itemText = toolTipText;
	    		// Cleared so that each data branch supplies its own text; only the final else
	    		// falls back to itemText.
	    		toolTipText = null;
	    		// Placeholder items shown while children are still loading get no tip.
	    		if(oNodeData instanceof PendingUpdateAdapter){
	    			toolTipText = null;
	    		}else if(oNodeData instanceof DocumentViewFolder){	    			
	    			// Only draft-type view folders get a fixed message; other view folders end
	    			// with no text and return before a tip is shown. This test comes before the
	    			// DocumentFolder branch, so an object matching both types takes this one.
	    			if(((DocumentViewFolder)oNodeData).getType() == Model.VIEW_FOLDER_TYPE_DRAFT){
	    				toolTipText = UIMessages.FakeTooltip_ViewFolder_Draft;
	    			}
	    		}else if (oNodeData instanceof DocumentFolder){
					DocumentFolder folder = (DocumentFolder) oNodeData;
					String description = folder.getDescription();
					String creatorName = folder.getCreatorName();
					String location = folder.getLocation();
					Calendar lastModified = folder.getLastModified();
					
					// Each present field is followed by a separator. For example, a description
					// "Specs", no creator, a location and no date produce "Specs  |  <location
					// message>  |  ", and the trailing separator is trimmed further down.
					StringBuffer pattern = new StringBuffer();
        			// append description
        			if( description != null && description.length() > 0 ) 
        				pattern.append(description).append(SEPARATOR);
        			// append creator
        			if( creatorName != null && creatorName.length() > 0 )
        				pattern.append(creatorName).append(SEPARATOR);        				
        			// append location
        			if( location != null && location.length() > 0 ) 
        				pattern.append(NLS.bind(UIMessages.FakeTooltip_Qkr_Link_Location, location)).append(SEPARATOR);
        			// append last modified
        			if( lastModified != null )
        				pattern.append(DATE_FORMAT.format(lastModified.getTime()));
					toolTipText = pattern.toString();
				}else if (oNodeData instanceof DocumentView){
					// In a table only the description is shown; in a tree the description,
					// creator, location, date and visibility are all shown.
					if(!(_view instanceof Tree)){
						toolTipText = ((DocumentView)oNodeData).getDescription();
					}else if(_view instanceof Tree){
						DocumentView view = (DocumentView)oNodeData;
						String description = view.getDescription();
						String creatorName = view.getCreatorName();
						String location = view.getLocation();
						Calendar lastModified = view.getLastModified();
						int visibility = view.getVisibility();
						// The visibility text is appended last, and only when it is non-null.
						String visibilityString = getCollectionVisibilityString(visibility);
						
						StringBuffer pattern = new StringBuffer();
						// append description
	        			if( description != null && description.length() > 0 ) 
	        				pattern.append(description).append(SEPARATOR);
	        			// append creator
	        			if( creatorName != null && creatorName.length() > 0 )
	        				pattern.append(creatorName).append(SEPARATOR);        				
	        			// append location
						if( location != null && location.length() > 0 ) 
	        				pattern.append(NLS.bind(UIMessages.FakeTooltip_Qkr_Link_Location, location)).append(SEPARATOR);
	        			// append last modified
	        			if( lastModified != null )
	        				pattern.append(DATE_FORMAT.format(lastModified.getTime())).append(SEPARATOR);
	        			// append visibility
	        			if( visibilityString != null )
	        				pattern.append(visibilityString);
	        			toolTipText = pattern.toString();
					}
				}
	    		else if (oNodeData instanceof Document && 
	    				((((Document) oNodeData).getCategory() == DocumentCategoryEnum.ORDINARY_DOCUMENT) ||
						(((Document) oNodeData).getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) || 
						(((Document) oNodeData).getCategory() == DocumentCategoryEnum.PERSONAL_DOCUMENT))) {
					
	    			// This branch covers ordinary, composite and personal documents; attachments
	    			// are handled by a later branch that checks the category again.
	    			ServiceData content = ((Document) oNodeData).getServiceData();
					String documentTitle = ((Document) oNodeData).getLabel();
	    			ServiceData draftData = (ServiceData) content.getData(DocumentMetaModel.DOCUMENT_DRAFT);
	    			
	    			String type = null;
	    			String docTitle = null;
	    			String lockerName = null;
	    			String lastModified = null;
	    			String selectedDataLength = null;
	    			Long dataLength = null;
	    			String target = null;
	    			String lockedUserName = null;
	    			
					String publishedLocation = null;
					String publishTargetLocation = null;
					
					// For a Quickr link file the type is a fixed message, the title has its
					// postfix trimmed, and the location is resolved from the library entry
					// registered for the document's server URL and path.
					if(ContentPathUtil.isQkrFile(documentTitle)){ // quickr file
						type = UIMessages.FakeTooltip_Type_Lotus_Quickr_Link;
						docTitle = ContentPathUtil.trimQKRPostfix(documentTitle);	
						Document document = (Document)oNodeData;
						
						LibraryEntry libraryModel = ConfigurationRegistry.getConfigurationRegistry().
						getLibraryByPath(document.getServer().getServerUrl(),document.getPath());
						publishedLocation = LocationUtil.adjustLocation(libraryModel,document);
					}else{
						// When there is no document-type data the type becomes an empty string,
						// which later skips the Type field.
						ServiceData documentType = (ServiceData) content.getData(DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE);
						if(documentType == null)
							type = "";
						else
							type = (String)documentType.getData(CoreMetaModel.DOCUMENT_TYPE_TITLE);
						docTitle = ((Document)oNodeData).getTitle();
					}				

					lockerName = (String) content.getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);					
					Calendar lastModifiedDate = (Calendar) content.getData(DocumentMetaModel.DOCUMENT_MODIFIED);
					
					if( lastModifiedDate != null )
						lastModified = DATE_FORMAT.format(lastModifiedDate.getTime());
					
					// The size field is produced only when the length is present.
					dataLength = ((Long)(content.getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH)));
					if(dataLength == null)
						selectedDataLength = null;
					else
						selectedDataLength =  NumberFormatUtil.getFormatNumber(dataLength); 
					target = (String) content.getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);					
					
					// The field order is type, lock owner, title, date, size, locked-by, location
					// and target location, and each present field is followed by a separator.
					StringBuffer buffer = new StringBuffer();

					if (type != null && type.length() > 0) {
						buffer.append(NLS.bind(UIMessages.FakeTooltip_Type, type)).append(SEPARATOR);
					}
					
					if (lockerName != null && lockerName.length() > 0) {
						buffer.append(lockerName).append(SEPARATOR);
					}
					
					if (docTitle != null && docTitle.length() > 0) {
						buffer.append(docTitle).append(SEPARATOR);
					}
					
					if (lastModified != null && lastModified.length() > 0){
						buffer.append(lastModified).append(SEPARATOR);
					}
					
					if(selectedDataLength != null && selectedDataLength.length() > 0){
						buffer.append(selectedDataLength).append(SEPARATOR);
					}
										
					if(target != null && target.length() > 0){
						buffer.append(NLS.bind(UIMessages.LockedByUser, target)).append(SEPARATOR);
					}
					
					// Only the Quickr link case above sets this location.
					if(publishedLocation != null && publishedLocation.length() > 0){
						buffer.append(NLS.bind(UIMessages.FakeTooltip_Qkr_Link_Location, publishedLocation)).append(SEPARATOR);
					}
										
					if(publishTargetLocation != null && publishTargetLocation.length() > 0){
						buffer.append(NLS.bind(UIMessages.FakeTooltip_Qkr_Link_TargetLocation, publishTargetLocation)).append(SEPARATOR);
					}
					
					toolTipText = buffer.toString();
				
	    		}else if(oNodeData instanceof DocumentDraft){
	    			// A draft shows its type, creator, title, date and size. The size is formatted
	    			// with the default-locale NumberFormat, so in an English locale 12345 becomes
	    			// "12,345".
	    			DocumentDraft draft = (DocumentDraft)oNodeData;
	    			ServiceData content = draft.getServiceData();
	    			ServiceData draftType = (ServiceData) content.getData(DraftMetaModel.DRAFT_DOCUMENT_TYPE);
	    			
	    			String type = null;
	    			String displayName = null;
	    			String title = null;
	    			String lastModified = null;
	    			String selectedDataLength = null;
	    			Long dataLength = null;
	    			
	    			// As for documents, a missing type gives an empty string and the Type field is
	    			// skipped.
	    			if(draftType == null)
						type = "";
					else
						type = (String)draftType.getData(CoreMetaModel.DOCUMENT_TYPE_TITLE);
	    			displayName = (String) content.getData(DraftMetaModel.DRAFT_CREATOR_USER_NAME);
	    			title = (String)content.getData(DraftMetaModel.DRAFT_TITLE);
	    			Calendar lastModifiedDate = (Calendar) content.getData(DraftMetaModel.DRAFT_MODIFIED);
	    			dataLength = ((Long)(content.getData(DraftMetaModel.DRAFT_DATA_LENGTH)));
					if( lastModifiedDate != null )
						lastModified = DATE_FORMAT.format(lastModifiedDate.getTime());
					if(dataLength == null)
						selectedDataLength = null;
					else
						selectedDataLength =  NumberFormat.getInstance().format(dataLength);
					StringBuffer buffer = new StringBuffer();
					
					if (type != null && type.length() > 0) {
						buffer.append(NLS.bind(UIMessages.FakeTooltip_Type, type)).append(SEPARATOR);
					}
					
					if (displayName != null && displayName.length() > 0) {
						buffer.append(displayName).append(SEPARATOR);
					}
					
					if(title != null && title.length() > 0){
						buffer.append(title).append(SEPARATOR);
					}
					
					if (lastModified != null && lastModified.length() > 0){
						buffer.append(lastModified).append(SEPARATOR);
					}
					
					if(selectedDataLength != null && selectedDataLength.length() > 0){
						buffer.append(selectedDataLength).append(SEPARATOR);
					}
					toolTipText = buffer.toString();
	    		} else if(oNodeData instanceof Document && ((Document)oNodeData).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT){
					Document document = (Document)oNodeData;
					ServiceData content = document.getServiceData();
					
					String creatorDisplayName = null;
	    			String title = null;
	    			String lastModified = null;
	    			String selectedDataLength = null;
	    			Long dataLength = null;
	    			Boolean locked = null;
	    			String lockedStates = null;
	    			
	    			String location = null;
	    			String targetLocation = null;
	    			
					creatorDisplayName = document.getCreatorName();

					title = document.getLabel();	    			
	    			Calendar lastModifiedDate = document.getLastModified();
	    			
	    			dataLength = ((Long)(content.getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH)));
	    			
					if( lastModifiedDate != null )
						lastModified = DATE_FORMAT.format(lastModifiedDate.getTime());
					
					if(dataLength == null)
						selectedDataLength = null;
					else
						selectedDataLength =  NumberFormatUtil.getFormatNumber(dataLength);
					
					// A missing lock flag is treated as not locked, so the state field is omitted.
					locked = (Boolean)content.getData(DocumentMetaModel.DOCUMENT_LOCKED);
					if(locked != null && locked)
						lockedStates = UIMessages.FakeTooltip_Publish_State_Locked;
					
					StringBuffer buffer = new StringBuffer();
					
					if (creatorDisplayName != null && creatorDisplayName.length() > 0) {
						buffer.append(creatorDisplayName).append(SEPARATOR);
					}
					
					if(title != null && title.length() > 0){
						buffer.append(title).append(SEPARATOR);
					}
					
					if (lastModified != null && lastModified.length() > 0){
						buffer.append(lastModified).append(SEPARATOR);
					}
					
					if(selectedDataLength != null && selectedDataLength.length() > 0){
						buffer.append(selectedDataLength).append(SEPARATOR);
					}
					
					if(lockedStates != null && lockedStates.length() > 0){
						buffer.append(NLS.bind(UIMessages.FakeTooltip_Publish_State, lockedStates)).append(SEPARATOR);
					}
					
					if(location != null && location.length() > 0){
						buffer.append(NLS.bind(UIMessages.FakeTooltip_Qkr_Link_Location, location)).append(SEPARATOR);
					}
					
					if(targetLocation != null && targetLocation.length() > 0){
						buffer.append(NLS.bind(UIMessages.FakeTooltip_Qkr_Link_TargetLocation, targetLocation)).append(SEPARATOR);
					}
					
					toolTipText = buffer.toString();				
				}else if (oNodeData instanceof DocumentLibrary){
					DocumentLibrary libModel = (DocumentLibrary) oNodeData;
					// The tip shows the description of the registry entry looked up by the
					// library's server URL and UUID.
					LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().
													getLibrary(libModel.getServer().getServerUrl(), libModel.getUUID());
					toolTipText = library.getDescription();
				}else if (oNodeData instanceof DocumentLibraryFolder){
					DocumentLibraryFolder folder = (DocumentLibraryFolder) oNodeData;
					toolTipText = folder.getDescription();
				}else{
					// Data of any other type falls back to the item's own visible text.
					toolTipText = itemText;
				}
	    		// Empty text means no tip; the previous tip was already closed when the hover
	    		// started.
	    		if(toolTipText == null || toolTipText.length() == 0) return;
	    		
	    		// Removes the one trailing separator, for example "A  |  B  |  " becomes "A  |
	    		// B"; lastIndexOf finds that final occurrence.
	    		if (toolTipText.endsWith(SEPARATOR)) {
	    			toolTipText = toolTipText.substring(0, toolTipText.lastIndexOf(SEPARATOR));
	    		}
				
	    		// A Table gets a borderless info-coloured shell sized to its label. A Tree gets a
	    		// balloon ToolTip. Both open just below the hovered item, off the pointer, so that
	    		// the view keeps the pointer and the tip stays until the pointer moves.
	    		if(!(_view instanceof Tree)){
	    			// NO_FOCUS keeps keyboard focus in the view; if the tip took focus, the view
	    			// would receive FocusOut and close the tip at once.
	    			Shell tip = new Shell(_view.getShell(), SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL);
	    			tip.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
					tip.setLayout(new FillLayout());
					_label = new Label(tip, SWT.NONE);
					_label.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
					_label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
					_label.setText(toolTipText);
					
					// With FillLayout the shell's preferred size is the label's preferred size, so
					// the shell fits the text exactly.
					Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
					// rect is set whenever an item was found, by the column loop for a table; its
					// bottom-left corner is converted to display coordinates because Shell bounds
					// are given in display coordinates.
					Point pt = _view.toDisplay(rect.x, rect.y + rect.height);
					
					tip.setBounds(pt.x, pt.y, size.x, size.y);
					tip.setVisible(true);
					// Kept so that the next move, exit, focus loss or hover can dispose it.
					_tip = tip;
	    		}else{
	    			// Trees use a native balloon tip that is positioned at the same point below
	    			// the item.
	    			ToolTip tip = new ToolTip(_view.getShell(),SWT.NO_FOCUS|SWT.ON_TOP|SWT.BALLOON|SWT.BORDER);
	    			tip.setMessage(toolTipText);
	    			tip.setLocation(_view.toDisplay(rect.x, rect.y + rect.height));
	    			tip.setVisible(true);
	    			// Stored like the table shell so that the same dispose path closes it.
	    			_tip = tip;
	    		}
			
	    	}
		    break;
	    }		
	}
	
	public static String getCollectionVisibilityString(int visibility)
	{
	    String visibilityString = null;
	    switch (visibility)
	    {
	    }
	    return visibilityString;
	}
}
