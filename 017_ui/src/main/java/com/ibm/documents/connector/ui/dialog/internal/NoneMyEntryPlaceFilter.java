/*
 * Hides a DocumentLibrary when its configuration entry, looked up by server URL and library UUID,
 * is of TYPE_ENTRY and is not the personal file space.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.Server;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides libraries of type 1 that are not the personal file space.
 */
public class NoneMyEntryPlaceFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parent, Object child) {

		if (child instanceof DocumentLibrary) {
			
			DocumentLibrary library = (DocumentLibrary) child;
			Server server = library.getServer();
			LibraryEntry library_entry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(server.getServerUrl(), library.getUUID());

			// Both conditions must hold for the library to be hidden, so entry libraries marked as
			// the personal file space and libraries of other types stay visible.
			if (library_entry.getLibraryType() == LibraryEntry.TYPE_ENTRY && !library_entry.isMyPFS()) {
				
				return false;
			}
		}

		// Non-library elements always pass.
		return true;
	}
}
