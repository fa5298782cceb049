/*
 * Opens the web page that matches the file-sharing view's current input in the desktop browser.
 * run branches on the input's type: a library, a view or a view folder, each with its own kinds,
 * and builds the page address from the server URL plus a fixed path, or uses a link stored on the
 * library. Inputs of other types and unlisted kinds open nothing, and only the FINER trace is
 * written.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.documents.connector.common.share.views.FileShareView;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.services.data.ComponentMetaModel;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class OpenViewInBrowserAction implements IViewActionDelegate{
    private static final String CLASS_NAME = OpenViewInBrowserAction.class.getName();
    /**
     * Entry and exit of run are traced at FINER level only.
     */
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    private FileShareView _view;
    
    public OpenViewInBrowserAction() {
    }

	public void init(IViewPart view) 
	{
		// Must be called before run, and the cast requires the view to be a FileShareView.
		_view = (FileShareView)view;
	}

    public void run(IAction action) {
        if(LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(OpenViewInBrowserAction.class.getName(), "run");
       
        Object input = _view.getInput();
        if(input instanceof DocumentLibrary)
        {
            DocumentLibrary library = (DocumentLibrary)input;
            String serverUrl = library.getServer().getServerUrl();
    		LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverUrl, library.getUUID());
    		
            // For a PFS library the page is the owner's person page: the server URL, then
            // "/app/person/", then the owner DN from the service data.
            if(libEntry.isPFS())
            {
                StringBuffer url = new StringBuffer(serverUrl);
                url.append("/app/person/");
                
                url.append((String)library.getServiceData().getData(ComponentMetaModel.COMPONENT_OWNER_DN));
                DesktopServices.getDesktopServices().browse(url.toString());
            }
            else//Open the community library in a browser
            {
                // A community library opens only if its entry is of the share type and an
                // alternate link is stored; otherwise nothing is opened.
                if(libEntry.getLibraryType() == LibraryEntry.TYPE_SHARE) 
                {
                    String alternateLink = 
                    	(String) library.getServiceData().getData(ComponentMetaModel.COMPONENT_ALTERNATE_LINK);    
                    if (alternateLink != null) {    
                        DesktopServices.getDesktopServices().browse(alternateLink);
                    }
                }
            }
        }
        else if (input instanceof DocumentView)
        {
        	DocumentView view = (DocumentView) input;
        	// Shared-by-me and shared-with-me views use the same shares page with different pivot
        	// query values.
        	if (view.getViewType() == Model.VIEW_TYPE_SHARED_BY_ME) {
        		StringBuffer url = new StringBuffer(view.getServer().getServerUrl());
                url.append("/app/shares?pivot=byme"); //$NON-NLS-1$
                DesktopServices.getDesktopServices().browse(url.toString());
                
        	} else if (view.getViewType() == Model.VIEW_TYPE_SHARED_WITH_ME) {
        		StringBuffer url = new StringBuffer(view.getServer().getServerUrl());
        		url.append("/app/shares?pivot=withme"); //$NON-NLS-1$
                DesktopServices.getDesktopServices().browse(url.toString());
                
        	} else if(view.getViewType() == Model.VIEW_TYPE_MYFAVORITES )
            {
                StringBuffer url = new StringBuffer(view.getServer().getServerUrl());
                url.append("/app/pinnedfiles"); //$NON-NLS-1$
                DesktopServices.getDesktopServices().browse(url.toString());
            }
            else if(view.getViewType() == Model.VIEW_TYPE_COLLECTION )
            {
                // A collection view's UUID is appended after "/app/folder/" to reach that folder's
                // page.
                String libraryUUID = view.getUUID();
                StringBuffer url = new StringBuffer(view.getServer().getServerUrl());
                url.append("/app/folder/"); //$NON-NLS-1$
                url.append(libraryUUID);
                DesktopServices.getDesktopServices().browse(url.toString());
            }
        }
        else if( input instanceof DocumentViewFolder ){
        	DocumentViewFolder folder = (DocumentViewFolder) input;
        	// The three collection folder kinds map to the personal, shared and pinned collection
        	// pages of the folder's server.
        	if(folder.getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION ){
        		StringBuffer url = new StringBuffer(folder.getServer().getServerUrl());
        		url.append("/app/collections/personal"); //$NON-NLS-1$
        		DesktopServices.getDesktopServices().browse(url.toString());
        	}
        	else if(folder.getType() == Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION ){
        		StringBuffer url = new StringBuffer(folder.getServer().getServerUrl());
        		url.append("/app/collections/shared"); //$NON-NLS-1$
        		DesktopServices.getDesktopServices().browse(url.toString());
        	}
            else if(folder.getType() == Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION ){
                StringBuffer url = new StringBuffer(folder.getServer().getServerUrl());
                url.append("/app/collections/pinned"); //$NON-NLS-1$
                DesktopServices.getDesktopServices().browse(url.toString());
            }
        }
        // The exit trace is reached for every input, including ones that opened nothing.
        if(LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(OpenViewInBrowserAction.class.getName(), "run");
    }
    
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
