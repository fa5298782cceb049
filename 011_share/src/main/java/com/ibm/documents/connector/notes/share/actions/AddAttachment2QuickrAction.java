/*
 * Saves the attachments in the current selection through SaveAttachmentHandler. The workbench
 * calls init, which captures the window's shell. It then calls selectionChanged, which caches the
 * attachment array and enables the action only when that array is non-empty. run hands the cached
 * array and the shell to the handler, and setFiles lets a caller supply the array directly
 * instead.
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
import org.eclipse.ui.actions.ActionDelegate;

public class AddAttachment2QuickrAction extends ActionDelegate implements
		IWorkbenchWindowActionDelegate
{
	/**
	 * Logger info
	 */
	private final static String CLASS_NAME = AddAttachment2QuickrAction.class
			.getName();

	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private INotesAttachment[] files;
	private Shell shell = null;

	public AddAttachment2QuickrAction()
	{
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public void init(IWorkbenchWindow window)
	{
		if (window != null)
		{
			shell = window.getShell();
		}
	}

	@Override
	public void run(IAction action)
	{
		run();
	}

	public void run()
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
		}
		SaveAttachmentHandler handler = new SaveAttachmentHandler(shell);
		handler.saveAttaches(files);
	}

	public void setFiles(INotesAttachment[] files)
	{
		this.files = files;
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{
		files = getAttachments(selection);
		action.setEnabled((files != null) && (files.length > 0));
	}

	private INotesAttachment[] getAttachments(ISelection selection)
	{
		// A null or non-structured selection yields null, which keeps the action disabled.
		if (selection == null)
		{
			return null;
		}
		else if (selection instanceof IStructuredSelection)
		{
			IStructuredSelection ssel = (IStructuredSelection) selection;
			Object obj = ssel.getFirstElement();
			// When the first element wraps attachments, its array is returned as is, and any other
			// selected elements are ignored.
			if (obj instanceof INotesAttachmentSelection)
			{
				INotesAttachment[] attachments = ((INotesAttachmentSelection) obj)
						.getAttachments();
				return attachments;
			}
			// Otherwise each element that is itself an attachment is collected. A selection of two
			// attachments and one unrelated object gives an array of length 2, and a selection
			// with no attachments returns null rather than an empty array.
			Object[] objects = ssel.toArray();
			List attachments = new ArrayList();
			for (int i = 0; i < objects.length; i++)
			{
				if (objects[i] instanceof INotesAttachment)
				{
					attachments.add(objects[i]);
				}
			}
			if (attachments.size() > 0)
			{
				return (INotesAttachment[]) attachments
						.toArray(new INotesAttachment[attachments.size()]);
			}
			return null;

		}
		return null;
	}
}
