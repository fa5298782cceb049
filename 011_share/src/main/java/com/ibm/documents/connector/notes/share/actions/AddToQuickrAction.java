/*
 * Saves the attachments found in the workbench selection by passing them to SaveAttachmentHandler.
 * selectionChanged recomputes the cached files array from each new selection and enables the
 * action only if the array holds at least one attachment. run uses whatever array is cached, and
 * setFiles can also replace it. init records the window's shell, but run builds the handler with
 * the active workbench window's shell instead.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.notes.share.handlers.SaveAttachmentHandler;
import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesAttachmentSelection;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

public class AddToQuickrAction extends ActionDelegate
implements IWorkbenchWindowActionDelegate
{
	/**
	 * Logger info
	 */
	private final static String CLASS_NAME = AddToQuickrAction.class.getName();

	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private INotesAttachment[] files;
	private Shell shell = null;

	public AddToQuickrAction() {}

	@Override
	public void dispose()
	{}

	public void init(IWorkbenchWindow window)
	{
		if (window != null) {
			shell = window.getShell();
		}
	}

	public void run(IAction action)
	{
		run();
	}

	public void run()
	{
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run");
		}
		// This local shell hides the field set by init, so the handler is parented on whichever
		// workbench window is active when the action runs.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		SaveAttachmentHandler handler = new SaveAttachmentHandler(shell);
		handler.saveAttaches(files);
	}

	public void setFiles(INotesAttachment[] files)
	{
		this.files = files;
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		files = getAttachments(selection);
		action.setEnabled((files != null) && (files.length > 0));
	}


	private INotesAttachment[] getAttachments(ISelection selection)
	{
		INotesAttachment[] result = null;
		if (selection == null)
			return result;
		else if ((selection instanceof IStructuredSelection)) {
			IStructuredSelection ssel = (IStructuredSelection)selection;
			Object obj = ssel.getFirstElement();
			// A first element of type INotesAttachmentSelection decides the result alone, and its
			// attachment array is returned unchanged.
			if ((obj instanceof INotesAttachmentSelection))
			{
				return ((INotesAttachmentSelection)obj).getAttachments();
			}
			Object[] objects = ssel.toArray();
			List attachments = new ArrayList();
			// In the fallback scan only INotesAttachment elements are kept, so a mixed selection
			// of three items with one attachment gives a one-element array.
			for (int i = 0; i < objects.length; i++) {
				if ((objects[i] instanceof INotesAttachment)) {
					attachments.add(objects[i]);
				}
			}
			if (attachments.size() > 0) {
				return (INotesAttachment[])attachments.toArray(new INotesAttachment[attachments.size()]);
			}
			return null;

		}

		return result;
	}
}
