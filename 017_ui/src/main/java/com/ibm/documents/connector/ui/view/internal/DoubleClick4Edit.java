/*
 * On double-click, builds an EditAction for the viewer's shell, sets the viewer as its context and
 * runs it only if the action reports itself enabled for the current selection.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.ui.action.EditAction;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Double-click handler that runs the Edit action.
 */
public class DoubleClick4Edit implements IDoubleClickListener {

	public void doubleClick(DoubleClickEvent event) {
        Shell shell = event.getViewer().getControl().getShell();
        StructuredViewer viewer = (StructuredViewer)event.getViewer();
        EditAction currentAction = new EditAction(shell);
        
        currentAction.setContext(viewer);
        // The enabled check depends on setContext having been called first, so that the action has
        // seen the viewer.
        if (currentAction.isEnabled()) {
            currentAction.run();
        }
	}

}
