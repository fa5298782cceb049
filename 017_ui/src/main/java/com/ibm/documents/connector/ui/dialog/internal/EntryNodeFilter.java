/*
 * Viewer filter that hides document library folders whose type is the entry type and keeps every
 * other element visible.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter the document library entrys in the viewer.
 *
 */
public class EntryNodeFilter extends ViewerFilter
{
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        if (element instanceof DocumentLibraryFolder)
        {
            // Only an exact match on the entry type hides a folder; folders of any other type stay
            // in the viewer.
            if (((DocumentLibraryFolder)element).getType() == Model.LIBRARY_FOLDER_TYPE_ENTRY)
            {
                return false;
            }
            return true;
        }
        // Elements that are not library folders always pass.
        return true;
    }
    
}
