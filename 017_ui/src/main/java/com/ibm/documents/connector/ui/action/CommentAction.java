package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.DocumentCommentDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the comment dialog for a single selected document.
 */
public class CommentAction extends QAction
{
    // class name
    private final static String CLASS_NAME = CommentAction.class.getName();
    // logger
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Set by isSupportedBy() during enablement and read by run().
     */
    private IConcreteNode _targetObj;
    
    /**
     * Create an "Comment Document" action instance.
     * 
     * NOTE: Only if this action comes from the context menu's init, the null 
     * parameter of super() is necessary, because the shell instance is not 
     * known at the time and will be initialized on the first selection 
     * changed event.
     */
    public CommentAction()
    {
        super(null, CLASS_NAME);
    }
    
    /**
     * Create an "Comment Document" action instance.
     * 
     * This constructor takes a shell instance.
     * 
     * @param shell Shell instance.
     */
    public CommentAction(Shell shell)
    {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.CommentAction_Action_Text);
    }
    
    /**
     * Determines if the action should be enabled.
     */
    @Override
    protected boolean shouldEnabled()
    {
        if (_selection instanceof IStructuredSelection) 
        {
            IStructuredSelection selection = 
                (IStructuredSelection)_selection;
            if (selection.size() == 1)
            {
                return isSupportedBy(selection.getFirstElement());
            }
        }
        return false;
    }
    
    private boolean isSupportedBy(Object obj)
    {
        if (obj instanceof Document)
        {
            // Only Documents are stored here, so the cast back to Document in run() holds.
            _targetObj = (IConcreteNode)obj;
            return true;
        }
        return false;
    }
    
    /**
     * Run the run command to comment a document.
     */
    @Override
    public void run()
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS_NAME, "run");
        }
        // The document's server URL must have an entry in the registry; the entry is used
        // directly.
        ServerEntry entry = ConfigurationRegistry.getConfigurationRegistry()
        .getServer(_targetObj.getServer().getServerUrl());
        String personality = entry.getServicePersonality();
        DocumentCommentDialog dialog = new DocumentCommentDialog(_shell,
                (Document)_targetObj);
        
        // The personality of the document's server is set on the dialog before it opens.
        dialog.setPersonality(personality);
        dialog.open();
        
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
