/*
 * Base for actions that serve as both window and object contribution delegates. The workbench
 * calls selectionChanged, which asks the subclass's shouldEnabled for the proxy action's enabled
 * state. run(IAction) forwards to the no-argument run that subclasses override. The shell comes
 * from the constructor and is replaced by init or setActivePart.
 */
package com.ibm.documents.connector.notes.share.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class NextActionDelegate extends Action
implements IWorkbenchWindowActionDelegate, IObjectActionDelegate
{
	protected Shell _shell;

	protected IWorkbenchWindow _workbenchWindow;

	protected IViewPart _viewPart;

	protected String _id;

	/**
	 * @param shell
	 */
	protected NextActionDelegate(Shell shell, String id)
	{
		_shell = shell;
		_id = id;
		// This Action object starts disabled; the proxy actions passed to selectionChanged are
		// enabled separately.
		super.setEnabled(false);
	}

	protected abstract boolean shouldEnabled(final ISelection selection);

	public void init(IWorkbenchWindow window)
	{
		_workbenchWindow = window;
		if (_workbenchWindow != null) {
			_shell = _workbenchWindow.getShell();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		action.setEnabled(shouldEnabled(selection));
	}

	public void dispose()
	{}

	/**
	 * Main interface method for IActionDelegates.
	 *
	 * @param action
	 *            IAction proxy object (not required by us, so we ignore it)
	 */
	public void run(IAction action)
	{
		run();
	}

	public void setActivePart(IAction action, IWorkbenchPart part)
	{
		_shell = part.getSite().getShell();
		// Only view parts are stored, so _viewPart keeps its previous value when a part of another
		// kind becomes active.
		if ((part instanceof IViewPart)) {
			_viewPart = (IViewPart)part;
		}
	}
}
