/*
 * Offers creation of a top-level collection when the single selected element, or the viewer's
 * input when nothing is selected, is either of two things. One is a view folder of the
 * my-collection or community type; the other is a view whose collection view type is one of those.
 * isSupportedBy stores that node, and setParentNode can also set it directly. run resolves the
 * node to its view folder, reads the server's service personality from the registry, and opens the
 * community or the regular collection dialog.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.CreateCollectionDialog;
import com.ibm.documents.connector.ui.dialog.CreateCommunityCollectionDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class CreateTopLevelCollectionAction extends QAction {

	/**
	 * Uses CreateCollectionAction's class name, so Logger.getLogger returns that class's shared
	 * logger.
	 */
	private static final String CLASS_NAME = CreateCollectionAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	private INode _collectionsNode;  // Either a DocumentViewFolder or a DocumentView
	
	
	public CreateTopLevelCollectionAction() {
		super(null, CLASS_NAME);
	}
	
	public CreateTopLevelCollectionAction(Shell shell) {
		super(shell, CLASS_NAME);

		setText(UIMessages.CreateTopLevelCollectionAction_Text);
	}
	/**
	 * Sets the node directly; a later accepted element in shouldEnabled replaces it.
	 */
	public void setParentNode(INode node){
		_collectionsNode = node;
	}

	
	protected boolean shouldEnabled() {

		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection)_selection;
			// A size other than 1 covers both an empty and a multiple selection; only the empty
			// case falls back to the viewer's input.
			if(ss.size() != 1) {
				// if nothing is selected, redirect _selection to the input of _viewer
				if(_selection.isEmpty()){
					return isSupportedBy(_viewer.getInput());					
				}
				return false;
			}
			return isSupportedBy(ss.getFirstElement());
		}
		return false;
	}
	
	
	private boolean isSupportedBy(Object obj) {
		boolean top = false;  // True if a top level collection can be created under this folder
		// A view folder qualifies by its own type. A view qualifies by its collection view type,
		// checked against the same two constants.
		if( obj instanceof DocumentViewFolder){
			DocumentViewFolder f = (DocumentViewFolder) obj;
			top = (f.getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION) || 
				  (f.getType() == Model.VIEW_FOLDER_TYPE_COMMUNITY);
		}
		if( top || (obj instanceof DocumentView && 
				(((DocumentView)obj).getCollectionViewType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION ||
				((DocumentView)obj).getCollectionViewType() == Model.VIEW_FOLDER_TYPE_COMMUNITY)))
		{		
			_collectionsNode = (INode)obj;
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CreateCollectionAction.class.getName(), "run");
		}
		
		DocumentViewFolder viewFolder;
		// A view is mapped to the folder that holds it via getCollectionLibrary, so both dialogs
		// always receive a view folder.
		if( _collectionsNode instanceof DocumentViewFolder ){
			viewFolder = (DocumentViewFolder) _collectionsNode;
		}
		else{
			viewFolder = ((DocumentView)_collectionsNode).getCollectionLibrary();
		}
		// The registry server entry for the folder's server URL supplies the personality that is
		// passed to whichever dialog opens.
		String servicePersonality =	ConfigurationRegistry.getConfigurationRegistry().
				getServer(viewFolder.getServer().getServerUrl()).
				getServicePersonality();
		// type 10000 folders hold community collections
		if(viewFolder.getType() == Model.VIEW_FOLDER_TYPE_COMMUNITY){
			CreateCommunityCollectionDialog dialog = new CreateCommunityCollectionDialog(_shell, viewFolder);
			dialog.setPersonality(servicePersonality);
			dialog.open();
		}
		else{
			CreateCollectionDialog dialog = new CreateCollectionDialog(_shell, viewFolder);
			dialog.setPersonality(servicePersonality);
			dialog.open();
		}

		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CreateCollectionAction.class.getName(), "run");
		}
	}


}
