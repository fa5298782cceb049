/*
 * Renders the rows of a table of ServiceData documents, with label, owner, modified-time and size
 * columns, plus the shared pending and error rows. Dates are formatted with the ICU DateFormat and
 * sizes through NumberFormatUtil. Any null value or unknown column becomes an empty string.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.util.NumberFormatUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.icu.text.DateFormat;

import java.util.Calendar;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class DocumentReplaceTableLabelProvider extends LabelProvider implements ITableLabelProvider
{

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Only the pending placeholder in column 0 gets an image.
		if (columnIndex == 0 && element instanceof PendingUpdateAdapter) {
			return UiPlugin.getImage("LOADING_INDICATOR");
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		if (element instanceof PendingUpdateAdapter) {
			return (columnIndex == 0) ? UIMessages.Quickr_PendingUpdateAdapter_PendingLabel : "";
		}

		if (element instanceof ErrorIndicator) {
			if (columnIndex == 0) {
				return ErrorIndicator.get().getErrorMessage();
			} else {
				return "";
			}
		}

		String result = null;
		if (element instanceof ServiceData)
		{
			ServiceData srvData = (ServiceData) element;
			switch (columnIndex)
			{
			// The casts assume the label and owner name are stored as Strings.
			case 0: result = (String) srvData.getData(DocumentMetaModel.DOCUMENT_LABEL); break;
			case 1: result = (String) srvData.getData(DocumentMetaModel.DOCUMENT_OWNER_NAME); break;
			case 2:
				Calendar modifiedDate = (Calendar) srvData.getData(DocumentMetaModel.DOCUMENT_MODIFIED);
				// Medium date with short time in the default locale; a null date yields an empty
				// cell.
				result = (modifiedDate == null) ? null : DateFormat.getDateTimeInstance(
						DateFormat.MEDIUM, DateFormat.SHORT).format(modifiedDate.getTime());
				break;
			// Size formatting is left to NumberFormatUtil; the cast assumes the length is stored
			// as a Long, and a missing length is passed on as null.
			case 3: result = NumberFormatUtil.getFormatNumber((Long) srvData
						.getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH));break;
			}
		}
		return (result != null) ? result : "";
	}
}
