/*
 * On double-click, builds an OpenAction for the viewer's shell, sets the viewer as its context and
 * runs it only if the action reports itself enabled for the current selection.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.ui.action.OpenAction;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * Double-click handler that runs the Open action.
 */
public class DoubleClick4Open implements IDoubleClickListener {

	public void doubleClick(DoubleClickEvent event) {
        Shell shell = event.getViewer().getControl().getShell();
        StructuredViewer viewer = (StructuredViewer)event.getViewer();
        OpenAction currentAction = new OpenAction(shell);
        
        currentAction.setContext(viewer);
        // The enabled check follows setContext, so that it judges the viewer's current selection.
        if (currentAction.isEnabled()) {
            currentAction.run();
        }
	}

}
