/*
 * Abstract base for view actions that tracks a selected INode and enables the action only while
 * exactly one such node is selected. Concrete subclasses must supply run(IAction) from
 * IViewActionDelegate.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.model.core.INode;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public abstract class ViewActionDelegate implements IViewActionDelegate {
	protected Shell _shell;
	protected IViewPart _viewPart;
	protected INode _targetObj;

	public void init(IViewPart view) {
		_shell = view.getSite().getShell();
		_viewPart = view;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structured = (IStructuredSelection) selection;
			if (structured.size() == 1) {
				if (structured.getFirstElement() instanceof INode) {
					_targetObj = (INode) structured.getFirstElement();
					action.setEnabled(true);
					
					return;
				}
			}
		}

		// Reached for empty, multiple, non-structured or non-INode selections, so _targetObj is
		// null whenever the action is disabled.
		_targetObj = null;
		action.setEnabled(false);	
	}
}
