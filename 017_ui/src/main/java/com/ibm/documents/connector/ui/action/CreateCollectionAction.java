/*
 * Opens the dialog that creates a collection under a view folder or a document view. shouldEnabled
 * takes the node from a single selected element, or from the viewer input when nothing is
 * selected. isSupportedBy caches that node in _collectionsNode, which run then reads. run picks
 * the community, regular or nested collection dialog by node type, and gives it the server's
 * service personality from the configuration registry.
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
import com.ibm.documents.connector.ui.dialog.CreateNestedCollectionDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;

public class CreateCollectionAction extends QAction {

    final static private String CLASS_NAME = CreateCollectionAction.class.getName();
    final static private Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Parent for the new collection. setParentNode writes it, and so does every successful
     * isSupportedBy call, so the most recent write is the one run uses.
     */
    private INode _collectionsNode;

	public CreateCollectionAction() {
		super(null, CLASS_NAME);
	}

	public CreateCollectionAction(Shell shell) {
		super(shell, CLASS_NAME);
		setText(UIMessages.CreateCollection_Action_Text_30);
	}
	
	public void setParentNode(INode node) {
	    this._collectionsNode = node;
	}
	
	@Override
	protected boolean shouldEnabled() {
        // Exactly one selected element is tested, and an empty selection falls back to the
        // viewer's input. Two or more selected elements, or a selection that is not structured,
        // disable the action.
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection)_selection;
            
            if (structuredSelection.size() == 1) {
                return isSupportedBy(structuredSelection.getFirstElement());
            }
            else if (_selection.isEmpty()) {
                return isSupportedBy(_viewer.getInput());
            }
        }
        return false;
	}
	
	private boolean isSupportedBy(Object element) {
	    
	    // A view folder always qualifies. A document view qualifies only when its server reports
	    // the nested-folder flag. A rejected element leaves _collectionsNode unchanged.
	    if (element instanceof DocumentViewFolder) {
	        _collectionsNode = (INode)element;
	        return true;
	    } else if (element instanceof DocumentView && ((DocumentView) element).getServer().getNestedFolderFlag()) {
	        _collectionsNode = (INode) element;
	        return true;
	    }
        
	    return false;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
	    if (LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CreateCollectionAction.class.getName(), "run");
		
	    // If the cached node is neither type, including when it is null, run only logs its entry
	    // and exit.
	    if (_collectionsNode instanceof DocumentViewFolder) {	            
	        // The personality is looked up by the folder's server URL and handed to whichever
	        // dialog opens.
	        String serverType = ConfigurationRegistry.getConfigurationRegistry().getServer(((DocumentViewFolder)_collectionsNode).getServer().getServerUrl()).getServicePersonality();	    
	        // community folder
	        if (((DocumentViewFolder)_collectionsNode).getType() == Model.VIEW_FOLDER_TYPE_COMMUNITY) {
	            CreateCommunityCollectionDialog dlg = new CreateCommunityCollectionDialog(_shell, (DocumentViewFolder)_collectionsNode);
	            dlg.setPersonality(serverType);
                dlg.open();
	        }
	        else {
	            CreateCollectionDialog dlg = new CreateCollectionDialog(_shell, (DocumentViewFolder)_collectionsNode);
	            dlg.setPersonality(serverType);
                dlg.open();
	        }
	    } else if (_collectionsNode instanceof DocumentView) {
	        String serverType = ConfigurationRegistry.getConfigurationRegistry().getServer(((DocumentView)_collectionsNode).getServer().getServerUrl()).getServicePersonality();	    
            CreateNestedCollectionDialog dlg = new CreateNestedCollectionDialog(_shell, (DocumentView)_collectionsNode);  
            dlg.setPersonality(serverType);
            dlg.open();
            
            // After the nested dialog closes, the view's node is expanded when the viewer is a
            // tree viewer; other viewers are left as they are.
            if (_viewer instanceof TreeViewer)
                ((TreeViewer) _viewer).setExpandedState(_collectionsNode, true);
        }
	    
	    if (LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CreateCollectionAction.class.getName(), "run");
	}
}
