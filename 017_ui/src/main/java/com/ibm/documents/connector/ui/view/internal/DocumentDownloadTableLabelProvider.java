/*
 * Renders the rows of the download table. The pending placeholder gets a loading icon and label in
 * the first column, and the error row shows its message there. Each ServiceData record fills the
 * owner name, modified time and version columns. Other elements and columns get an empty string.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;

import java.text.DateFormat;
import java.util.Calendar;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class DocumentDownloadTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		if (element instanceof PendingUpdateAdapter) {
			if (columnIndex == 0) {
				return UiPlugin.getImage("LOADING_INDICATOR");
			} else {
				return null;
			}
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof PendingUpdateAdapter) {
			if (columnIndex == 0) {
				return UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
			} else {
				return "";
			}
		}

		if (element instanceof ErrorIndicator) {
			if (columnIndex == 0) {
				return ErrorIndicator.get().getErrorMessage();
			} else {
				return "";
			}
		}


		String result = null;
		if (element instanceof ServiceData) {
			ServiceData doc = (ServiceData) element;
			switch (columnIndex) {
			case 0:
				// The cast assumes the owner name is stored as a String.
				result = (String) doc.getData(CoreMetaModel.DOWNLOAD_OWNER_NAME);
				break;
			case 1:
				Calendar modifiedDate = (Calendar) doc.getData(CoreMetaModel.DOWNLOAD_MODIFIED);
				if(modifiedDate != null){
					// Default locale date-and-time style; a null date gives an empty cell.
					DateFormat f = DateFormat.getDateTimeInstance();
					result = f.format(modifiedDate.getTime());
				}
				break;
			case 2:
				Object version = doc.getData(CoreMetaModel.DOWNLOAD_VERSION_NUMBER);
				if (version != null) {
					// The version may be any object and its toString is shown, so an Integer 3
					// appears as 3.
					result = version.toString();
				}
				break;
			}
		}
		return (result != null)? result : "";
	}

}
