package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.model.core.ActionAdapter;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A filter used to filter all ActionAdapter elements.
 */
public class ActionAdapterFilter extends ViewerFilter
{
    
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        // Hides every ActionAdapter element. All other elements stay visible, and so does null,
        // since instanceof is false for it.
        if (element instanceof ActionAdapter)
        {
            return false;
        }
        return true;
    }
    
}
