/*
 * Supplies per-column text and images for a table whose rows are ServiceData document-type
 * records, plus placeholder rows for a pending load and for an error. Placeholder rows show
 * content only in the first column and leave the other cells blank, while each data-row column
 * reads one or two metadata keys.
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

/**
 * Table label provider for document types table
 */
public class DocumentTypeTableLabelProvider extends LabelProvider implements ITableLabelProvider 
{
    /**
     * Default constructor
     */
    public DocumentTypeTableLabelProvider() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
     * int)
     */
    public Image getColumnImage(Object element, int columnIndex) {

        // Code to decorate pending adapter with progress bar
        if (element instanceof PendingUpdateAdapter) {
            // Only the first column of a pending row gets the loading image; every other cell, and
            // every element that is not pending, gets no image.
            if (columnIndex == 0)
                return UiPlugin.getImage("LOADING_INDICATOR");
            return null;
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
     * int)
     */
    public String getColumnText(Object element, int columnIndex) {
        /**
         * 0: Document Type -> Title
         * 1: Has template
         * 2: Extension
         * 3: Approval
         * 4: Versioning
         */

        // Text in case of pending task element
        if (element instanceof PendingUpdateAdapter) {
            if (columnIndex == 0) {
                return UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
            } // else
            return ""; //$NON-NLS-1$
        } else
        // text in case of error element
        if (element instanceof ErrorIndicator) {
            if (columnIndex == 0) {
                // The message comes from the shared ErrorIndicator.get() instance, not from the
                // element passed in.
                return ErrorIndicator.get().getErrorMessage();
            } // else
            return ""; //$NON-NLS-1$
        }
        
        String result = null;
        if (element instanceof ServiceData){
        	ServiceData meta = (ServiceData)element;
        	switch(columnIndex){
        	case 0:
        		result = (String)meta.getData(CoreMetaModel.DOCUMENT_TYPE_TITLE);
        		break;
        	case 1:
        		// Column 1 only reports whether a template entry exists: "Y" when present, empty
        		// otherwise.
        		ServiceData template = (ServiceData)meta.getData(CoreMetaModel.DOCUMENT_TYPE_TEMPLATE);
        		result = template!=null?"Y":"";
        		break;
        	case 2:
        		// The extension follows the template, so a record with no template and default
        		// extension "doc" shows "" in column 1 and "doc" in column 2.
        		template = (ServiceData)meta.getData(CoreMetaModel.DOCUMENT_TYPE_TEMPLATE);
        		if (template == null){
        			result = (String)meta.getData(CoreMetaModel.DOCUMENT_TYPE_DEFAULT_EXTENSION);
        		}else{
        			result = (String)meta.getData(CoreMetaModel.DOCUMENT_TYPE_TEMPLATE_EXTENSION);
        		}
        		break;
        	case 3:
        		result = (String)meta.getData(CoreMetaModel.DOCUMENT_TYPE_APPROVAL_TYPE_VALUE);
        		// A missing approval value is shown as the word "Disabled" rather than blank.
        		if (result == null)
        			result = "Disabled";
        		break;
        	case 4:
        		result = (String)meta.getData(CoreMetaModel.DOCUMENT_TYPE_VERSIONING_VALUE);
        		break;
        	}        	
        }
        // Null values, column indexes past 4 and elements of other types all become an empty
        // string.
        return result != null ? result : "";

    }
}
