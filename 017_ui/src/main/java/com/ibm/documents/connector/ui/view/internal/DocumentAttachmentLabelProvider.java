/*
 * Supplies the icon and cell text for each row of the attachment table. Three kinds of row are
 * handled. The pending placeholder shows a loading icon and label in the first column, and the
 * error row shows its message there. A Document fills the name, size and modified-time columns.
 * Any other element or column gets no image and an empty string, so the table never receives null
 * text.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class DocumentAttachmentLabelProvider extends LabelProvider implements ITableLabelProvider {

    public Image getColumnImage(Object element, int columnIndex)
    {
        // The pending placeholder gets the loading icon only in the first column.
        if (element instanceof PendingUpdateAdapter)
        {
            if (columnIndex == 0)
            {
                return UiPlugin
                        .getImage("LOADING_INDICATOR");
            }
            else
            {
                return null;
            }
        }

        if (element instanceof Document) {
            Document doc = (Document) element;

            if (columnIndex == 0) {	// Icon for first column only
                // The image is derived from the document's label alone, not from its service data.
                return FileRelatedUtil.determineDocumentImage(doc.getLabel(), true);
            }
        }
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex)
    {
        if (element instanceof PendingUpdateAdapter)
        {
            if (columnIndex == 0)
            {
                return UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
            }
            else
            {
                return "";
            }
        }
        
        if (element instanceof ErrorIndicator)
        {
            if (columnIndex == 0)
            {
                // The text comes from the shared error indicator, not from the element passed in.
                return ErrorIndicator.get().getErrorMessage();
            }
            else
            {
                return "";
            }
        }

        String result = null;
        if (element instanceof Document) {
            Document doc = (Document) element;
            switch (columnIndex) {
                case 0:
                    // Name column
                    result = doc.getLabel();
                    break;
                case 1:
                    // The cast assumes the stored length is a Long; a missing length is shown as
                    // 0.
                    Long fileSize = (Long) doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH);
                    String sizeString;
                    if (fileSize == null)
                        sizeString = "0";
                    else
                        sizeString = NumberFormat.getInstance().format(fileSize);
                	
                	// Size column
                    result = NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_SizeUnit, sizeString);
                    break;
                case 2:
                	// Modified column
                	Calendar modifiedDate = (Calendar) doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_DATA_MODIFIED);
                	// Default locale date-and-time style; a missing modified date leaves result
                	// null, which becomes an empty cell.
                	DateFormat f = DateFormat.getDateTimeInstance();
                	if (modifiedDate != null)
                		result = f.format(modifiedDate.getTime());
                    break;
                default:
                	break;
            }
        }
        // A null from any case, or an unknown column, becomes an empty string.
        return (result != null)? result : "";
    }

}
