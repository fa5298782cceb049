/*
 * Offers an Explore command for one selected container node and, when run, starts the Windows
 * explorer process with a fixed argument. Enabling depends on the selection's type, but run never
 * reads the selection, so every accepted node launches the same command.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.ui.UIMessages;

import java.io.IOException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class ExploreAction extends QAction {

    private static final String CLASS_NAME = ExploreAction.class.getName();

    public ExploreAction() {
        super(null, ExploreAction.class.getName());
    }

    public ExploreAction(Shell shell) {
        super(shell, CLASS_NAME);
        setText(UIMessages.ExploreAction_Action_Text);
    }

    @Override
    protected boolean shouldEnabled() {
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) _selection;
            if (selection.size() == 1) {
                return isSupportedBy(selection.getFirstElement());
            } else {
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Folders, libraries, views and view folders are the four node types accepted; any other
     * object, including documents, disables the action.
     */
    private boolean isSupportedBy(final Object object) {
        if (object instanceof DocumentFolder) {
            return true;
        } else if (object instanceof DocumentLibrary) {
            return true;
        } else if (object instanceof DocumentView) {
            return true;
        } else if (object instanceof DocumentViewFolder) {
            return true;
        }   
        return false;
    }

    @Override
    public void run() {        
        try {
            // The array form passes the argument as a single token without shell parsing. If the
            // process cannot be started, the IOException is caught here and run returns normally
            // with no message to the user.
            Runtime.getRuntime().exec(new String[] {"explorer", "/e,::{79AC1565-4626-483d-8E31-EC14C405763B}"});
        } catch (IOException e) {
        } 
    }
}
