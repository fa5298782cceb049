package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.ui.view.internal.ErrorIndicator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This filter filters the error message indicator in the dialog.
 *
 */
public class ErrorIndicatorFilter extends ViewerFilter
{
    
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        // Hides only ErrorIndicator elements, so a viewer using this filter shows no error row;
        // everything else passes.
        if (element instanceof ErrorIndicator)
        {
            return false;
        }
        return true;
    }
    
}
