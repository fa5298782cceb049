/*
 * Supplies the icon and text for the first column of the user table; every other column, and a
 * null element, gets null.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

class UserLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * A pending row gets the loading image and a user record the personal library image; other
	 * elements get no image.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (element == null)
			return null;
		if (columnIndex == 0) {
			if (element instanceof PendingUpdateAdapter)
				return UiPlugin.getImage("LOADING_INDICATOR");		
			else if(element instanceof ServiceData)
				return UiPlugin.getImage("PERSONAL_LIBRARY");
		}
		return null;
	}
	
	/**
	 * A pending row shows the pending label and a user record its USER_NAME value.
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element == null)
			return null;
		if (columnIndex == 0) {
			if (element instanceof PendingUpdateAdapter) {
				return UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
			} else if (element instanceof ServiceData) {
				ServiceData user = (ServiceData)element;
				return (String)user.getData(CoreMetaModel.USER_NAME);
			}
		}
		return null;
	}
	
}
