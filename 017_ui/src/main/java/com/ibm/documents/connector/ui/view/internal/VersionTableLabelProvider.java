/*
 * Supplies the image and text for each cell of a version table, chosen by the row element and the
 * column index. Both methods check elements in the same order: first the pending-update
 * placeholder, then the error indicator, then ServiceData rows, whose values are read by
 * VersionMetaModel keys. Columns 0 to 3 show name, creator, last-modified time and comment.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.VersionMetaModel;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;

import java.text.DateFormat;
import java.util.Calendar;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * Label Provider for Version table
 * 
 */
public class VersionTableLabelProvider extends LabelProvider implements ITableLabelProvider 
{
	public Image getColumnImage(Object element, int columnIndex) { 
		if(element instanceof PendingUpdateAdapter) {
			if(columnIndex == 0) {				
				return UiPlugin.getImage("LOADING_INDICATOR");
			}
			return null;
		}
		// Error rows show text only, so no cell gets an image.
		if (element instanceof ErrorIndicator) return null;
		
		Image image = null;
		if(element instanceof ServiceData) {
			ServiceData serviceData = (ServiceData) element;
			switch (columnIndex) {				
			case 0:
				// The active flag must be present, because a null value would fail when it is
				// unboxed to boolean.
				boolean versionActive = (Boolean) serviceData.getData(VersionMetaModel.VERSION_IS_ACTIVE);
				if (versionActive) {
					image = UiPlugin.getImage("STAR");
				}
				break;
			default:
				break;
			}
		}
		return image;
	}

	public String getColumnText(Object element, int columnIndex) {
		if(element instanceof PendingUpdateAdapter) {
			if(columnIndex == 0) {				
				return UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
			}
			return "";
		}
		if (element instanceof ErrorIndicator){
			if(columnIndex == 0) {				
				// The message comes from the shared ErrorIndicator.get() instance, not from the
				// element passed in.
				return ErrorIndicator.get().getErrorMessage();
			}
			return "";
		}		
		
		String columnText = null;
		
		if(element instanceof ServiceData) {
			ServiceData serviceData = (ServiceData) element;
			switch (columnIndex) {
			case 0:
				columnText = (String) serviceData.getData(VersionMetaModel.VERSION_NAME);
				break;
			case 1:
				columnText = (String) serviceData.getData(VersionMetaModel.VERSION_CREATOR_USER_NAME);
				break;
			case 2:
				Calendar calendar = (Calendar) serviceData.getData(VersionMetaModel.VERSION_LAST_MODIFIED);
				// The default locale's date-time format is used, and a missing date falls through
				// to an empty cell.
				columnText = calendar == null ? null : DateFormat.getDateTimeInstance().format(calendar.getTime());
				break;
			case 3:
				columnText = (String) serviceData.getData(VersionMetaModel.VERSION_COMMENT);
				break;
			}
		}

		// Unknown columns and unrecognised elements give an empty string rather than null.
		return columnText == null ? "" : columnText;
	}
}
