/*
 * Feeds a structured viewer with library entries when its input is a LibraryEntry array. It keeps
 * no state and needs no cleanup.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.LibraryEntry;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LibraryTableContentProvider implements IStructuredContentProvider {

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof LibraryEntry[])
			return (Object[])inputElement;
		// Any other input, null included, gives an empty table instead of an exception.
		return new Object[] {};
	}

	public void dispose() {

	}

}
