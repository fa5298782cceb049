/*
 * Viewer filter that keeps table rows whose first-column label contains the typed library name,
 * ignoring case.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class LibraryNameFilter extends ViewerFilter {

	private String _libraryName;
	
	public void setLibraryName(String libraryName) {
		this._libraryName = libraryName;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		boolean flag = false;
	
		// Viewers other than a TableViewer reject every element. The cast on the next line assumes
		// the label provider is an ITableLabelProvider.
		if(viewer instanceof TableViewer) {
			ITableLabelProvider label = (ITableLabelProvider)((TableViewer)viewer).getLabelProvider();
	
			// A null or empty name keeps every row.
			if(_libraryName == null || _libraryName.length()==0) {
				flag = true;
			} else {
				String text=label.getColumnText(element, 0);
				// The typed name is matched literally, as a substring
				Pattern p = Pattern.compile(".*"+Pattern.quote(_libraryName)+".*", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
				Matcher m = p.matcher(text.trim());
	
				if (m.matches()) {
					flag = true;
				}
			}
		}
		return flag;
	}
}
