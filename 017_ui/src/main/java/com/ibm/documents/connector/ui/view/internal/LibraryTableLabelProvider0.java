/*
 * Gives the text and image for each cell of the library table. The pending row shows a loading
 * image and label in column 0, and the error row shows the shared error indicator's message there.
 * Component rows show title, description and owner from their ServiceData. Every other cell is an
 * empty string, never null.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * Table label provider for the libraries of a server: 0 name, 1 description, 2 owner.
 */
public class LibraryTableLabelProvider0 extends LabelProvider implements ITableLabelProvider
{
    public Image getColumnImage(Object element, int columnIndex) {
        // Only the first column of the pending row has an image; every other cell has none.
        if (element instanceof PendingUpdateAdapter && columnIndex == 0)
            return UiPlugin.getImage("LOADING_INDICATOR");
        return null;
    }

    public String getColumnText(Object element, int columnIndex) {
        String result = null;
        if (element instanceof PendingUpdateAdapter) {
            if (columnIndex == 0)
                result = UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
        } else if (element instanceof ErrorIndicator) {
            if (columnIndex == 0)
                result = ErrorIndicator.get().getErrorMessage();
        } else if (element instanceof ServiceData) {
            ServiceData meta = (ServiceData) element;
            // Column indexes beyond 2 match no case and fall through to the empty string.
            switch (columnIndex) {
            case 0:
                result = (String) meta.getData(ComponentMetaModel.COMPONENT_TITLE);
                break;
            case 1:
                result = (String) meta.getData(ComponentMetaModel.COMPONENT_DESCRIPTION);
                break;
            case 2:
                result = (String) meta.getData(ComponentMetaModel.COMPONENT_OWNER_NAME);
                break;
            }
        }
        // Null values are turned into "" for both unknown elements and missing data.
        return result != null ? result : "";
    }
}
