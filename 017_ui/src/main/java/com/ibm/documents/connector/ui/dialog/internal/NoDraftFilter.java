/*
 * Hides DocumentViewFolder and DocumentView elements so that only other node kinds, such as
 * documents and folders, appear; every other element passes.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class NoDraftFilter extends ViewerFilter {

	public NoDraftFilter() {
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {

		if (element instanceof DocumentViewFolder || element instanceof DocumentView) {
			
			return false;
		}
		
		return true;
	}
}
