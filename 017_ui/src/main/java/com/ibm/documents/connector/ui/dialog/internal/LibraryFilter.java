/*
 * Viewer filter that narrows DocumentLibrary elements to the single library matching a stored
 * server URL and library path. Any other element always passes.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.util.CollatorDelegate;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class LibraryFilter extends ViewerFilter {

	private String _selectedServerUrl;
	private String _selectedLibraryPath;
	
	public LibraryFilter(String serverUrl, String path) {
		
		_selectedServerUrl = serverUrl;
		_selectedLibraryPath = path;
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
		if(element instanceof DocumentLibrary) {
			
			DocumentLibrary library = (DocumentLibrary)element;
			
			// While either the URL or the path is null, every library passes.
			if(_selectedServerUrl != null && _selectedLibraryPath != null) {
				
				// The path is compared with a default CollatorDelegate and the server URL with
				// CollatorDelegate(1). Both must be equal for the library to be kept.
				if(new CollatorDelegate().equals(_selectedLibraryPath, library.getPath()) && 
						new CollatorDelegate(1).equals(_selectedServerUrl, library.getServer().getServerUrl())) {
					
					return true;
				}
				else {
					
					return false;
				}
			} else {
				
				return true;
			}
		}
		
		return true;
	}
	
	/**
	 * The setters only replace the stored values; the new criteria apply the next time the viewer
	 * re-filters.
	 */
	public void setServerUrl(String serverUrl) {
		
		_selectedServerUrl = serverUrl;
	}
	
	public void setLibraryPath(String path) {
		
		_selectedLibraryPath = path;
	}
}
