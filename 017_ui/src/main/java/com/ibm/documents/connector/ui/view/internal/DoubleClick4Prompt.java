/*
 * On double-click, asks the user through a ConfirmCheckOutAttachmentDialog whether to check the
 * item out. Choosing check-out runs an EditAction, otherwise an OpenAction runs. Either way the
 * action gets the viewer as context and runs only if enabled.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.ui.action.EditAction;
import com.ibm.documents.connector.ui.action.OpenAction;
import com.ibm.documents.connector.ui.action.QAction;
import com.ibm.documents.connector.ui.dialog.ConfirmCheckOutAttachmentDialog;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Handler for Edit and Open actions.
 */
public class DoubleClick4Prompt implements IDoubleClickListener {
    
	public void doubleClick(DoubleClickEvent event) {
        Shell shell = event.getViewer().getControl().getShell();
        StructuredViewer viewer = (StructuredViewer)event.getViewer();
        QAction currentAction = null;
        
        ConfirmCheckOutAttachmentDialog dialog =
        	new ConfirmCheckOutAttachmentDialog(shell);
        
        int rtn = dialog.open();
        // Any result other than OK, such as cancel or closing the dialog, ends the handler with no
        // action.
        if (rtn == Window.OK) {
            // isCheckOut is read after the dialog closes and decides between editing (checked out)
            // and opening.
            if (dialog.isCheckOut()) {
                currentAction = new EditAction(shell);
            } else {
                currentAction = new OpenAction(shell);
            }
            
            currentAction.setContext(viewer);
            if (currentAction.isEnabled()) {
                currentAction.run();
            }
        }
	}
    
}
