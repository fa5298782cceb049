/*
 * When offline use is enabled, hides documents of the personal share library that are not present
 * in that library's local folder. The library's configuration entry is looked up by server URL and
 * UUID on each call, and all other elements pass.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.Server;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter My Share documents
 */
public class MyShareDocumentFilter  extends ViewerFilter{

	public MyShareDocumentFilter(){
		
	}
	
	@Override
	public boolean select(Viewer viewer, Object parent, Object child) {
		// With offline use disabled, every element passes without any registry lookup.
		if (ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()) {

			if (child instanceof Document  && parent instanceof DocumentLibrary) {
				Document doc = (Document) child;
				DocumentLibrary library = (DocumentLibrary) parent; 
				Server server = library.getServer();
				LibraryEntry library_entry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(server.getServerUrl(), library.getUUID());
				
				// Only documents present in the local folder are shown
				if (library_entry.getLibraryType() == LibraryEntry.TYPE_SHARE && library_entry.isMyPFS()) {
					// Builds the local path from the library's local path and the document label;
					// for example, "C:\share" and "a.doc" on Windows give "C:\share\a.doc".
					File file = new File(library_entry.getLocalPath() + File.separator + doc.getLabel());
					
					if (file.exists()) {
						return true;
					} else {
						return false;
					}
					
				} else {
					return true;		
				}

			} else {
				return true;
			}
		} else {
			return true;
		}
	}
}
