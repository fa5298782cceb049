/*
 * Hides PropertyObjectPlus elements whose isHidden returns true; elements of any other type always
 * pass.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.ui.view.internal.PropertyObjectPlus;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class NoHiddenProperty extends ViewerFilter {

	public NoHiddenProperty()
	{
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(element instanceof PropertyObjectPlus)
		{
			return !((PropertyObjectPlus)element).isHidden();
		}
		return true;
	}

}
