/*
 * Hides INode elements whose isLeaf returns true, leaving only branch nodes; non-INode elements
 * always pass.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.model.core.INode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class NoLeafFilter extends ViewerFilter {

	public NoLeafFilter() {
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		if (element instanceof INode) {
			
			INode node = (INode) element;
			
			if (node.isLeaf()) {
				
				return false;
			}
		}
		
		return true;
	}
}
