/*
 * Turns share rows into the five columns of the document share table: shared-with name, role,
 * share date, version and owner. The pending placeholder and the error indicator put their text in
 * column 0 only and leave every other column empty. Column 0 also carries the image: a loading
 * icon while pending, or a community icon for community shares. Any column value that turns out
 * null becomes an empty string.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.services.data.CollectionTypeEnum;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.util.PermissionUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * Label provider for the document share table. Shows the shared-with name,
 * role, share date, version and owner of each share.
 */
public class DocumentShareTableLabelProvider extends LabelProvider implements ITableLabelProvider {


	/*
	 * @see ITableLabelProvider#getColumnImage(Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		// Only column 0 ever has an image. Other columns, and rows that are neither pending nor
		// community shares, get null.
		if (columnIndex == 0) {
			if (element instanceof PendingUpdateAdapter) {
				return UiPlugin.getImage("LOADING_INDICATOR"); //$NON-NLS-1$
			} else if (element instanceof ServiceData) {
				
				ServiceData data = (ServiceData)element;
				
				//If it's comm role then apply community icon
				if(CollectionTypeEnum.COMMUNITY.equals(data.getData(CoreMetaModel.COLLECTION_TYPE)))
				{
					return UiPlugin.getImage("ICON_COMMUNITY"); //$NON-NLS-1$
				}
			}
		}
		return null;
	}

	/*
	 * @see ITableLabelProvider#getColumnText(Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof PendingUpdateAdapter) {
			if (columnIndex == 0) {
				return UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
			}
			return ""; //$NON-NLS-1$
		}
		if (element instanceof ErrorIndicator) {
			if (columnIndex == 0) {
				return ErrorIndicator.get().getErrorMessage();
			}
			return ""; //$NON-NLS-1$
		}
		if (element instanceof ServiceData) {
			
			String columnData = null;
			ServiceData data = ((ServiceData) element);			
	
			switch(columnIndex)
			{
				case 0:				
					// Community and folder shares show the collection title; any other share shows
					// the name of the user it is shared with.
					if(data.getData(CoreMetaModel.COLLECTION_TYPE) == CollectionTypeEnum.COMMUNITY ||
					   data.getData(CoreMetaModel.COLLECTION_TYPE) == CollectionTypeEnum.FOLDER)
					{
						columnData = (String) data.getData(CoreMetaModel.COLLECTION_TITLE);
					}
					else
					{
						columnData = (String) data.getData(CoreMetaModel.SHARE_WITH_USER_NAME);
					}
					break;
				case 1:
					if(data.getData(CoreMetaModel.COLLECTION_TYPE) == CollectionTypeEnum.COMMUNITY)
					{
						// A community share is Editor only when its collection permission string
						// matches the edit permission, ignoring case. Any other value makes it
						// Reader.
						if( data.getData(CoreMetaModel.COLLECTION_SHARE_PERMISSION).toString().equalsIgnoreCase(PermissionEnum.EDIT_PERMISSON.getPermission())){
							columnData = UIMessages.User_Role_Editor;
						}else{
							columnData = UIMessages.User_Role_Reader;
						}
					}else{
						// Other shares take the role from the document permission list, where edit
						// wins over view. With neither permission, or no list, the cell is empty.
						Vector userPermission = (Vector)data.getData(DocumentMetaModel.DOCUMENT_PERMISSION);
						if(userPermission != null){
							if(PermissionUtil.hasPermission(userPermission, PermissionEnum.EDIT_PERMISSON)){
								columnData = UIMessages.User_Role_Editor;
							}else if(PermissionUtil.hasPermission(userPermission, PermissionEnum.VIEW_PERMISSON)){
								columnData = UIMessages.User_Role_Reader;
							}
						}
					}
					break;					
				case 2:
					// With no creation date the cell is empty. Polish uses the fixed pattern day,
					// short month, year, then 24-hour time. Other locales get a medium date with a
					// short time.
					Calendar shareCalendarDate = (Calendar)data.getData(CoreMetaModel.SHARE_CREATED); 
					//Polish locale uses a fixed pattern
					if(Locale.getDefault().getLanguage().equals("pl")) //$NON-NLS-1$
					{
						SimpleDateFormat simp = new SimpleDateFormat("d MMM y HH:mm"); //$NON-NLS-1$
						columnData = shareCalendarDate == null ? null : simp.format(shareCalendarDate.getTime());
					}else
					{
						columnData = shareCalendarDate == null ? null : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(shareCalendarDate.getTime());
					}
					break;
					
				case 3:
					// A missing version number leaves the cell empty.
					Integer versionNo = (Integer)data.getData(CoreMetaModel.SHARE_DOWNLOAD_VERSION_NUMBER);			
					
					if(versionNo != null)
					{
						columnData = versionNo.toString();
					}
					break;
				case 4:
					columnData = (String)data.getData(CoreMetaModel.SHARE_OWNER_NAME);				
					break;
				// Columns past 4 have no data and show an empty string.
				default:
					break;
			}
			
			if(columnData != null)
			{
				return columnData;
			}
		}		
		// Reached for unknown element types and for share columns whose value is null.
		return ""; //$NON-NLS-1$
	}
}
