/*
 * Renders the rows of the recommendation table. The pending placeholder shows a loading icon and
 * label, and the error row shows its message. A ServiceData record fills only the first column,
 * with the recommending owner's name. Every other column and element gets an empty string.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class DocumentRecommendTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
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
				// The cast assumes a String; a null name, or any column other than 0, ends as an
				// empty string.
				result = (String) doc.getData(CoreMetaModel.RECOMMENDATION_OWNER_NAME);
				break;

			}
		}
		return (result != null)? result : "";
	}

}
