/*
 * Enables only when exactly one Document is selected, and remembers that document as the target
 * node.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class CopyAttachmentAction extends NextActionDelegate
{
	private final static String CLASS_NAME = CopyAttachmentAction.class.getName();

	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private IConcreteNode _targetObj;

	public CopyAttachmentAction()
	{
		super(null,CLASS_NAME);
	}

	public CopyAttachmentAction(Shell shell)
	{
		super(shell,CLASS_NAME);
		setText("Copy Attachment..");
	}

	@Override
	protected boolean shouldEnabled(ISelection selection)
	{
		if ((selection instanceof IStructuredSelection))
		{
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			// With more or fewer than one element, null is passed on instead; null is never a
			// Document, so the action is disabled.
			return (isSupportedBy(structuredSelection.size() == 1 ? 
					structuredSelection.getFirstElement() : null));
		}
		
		return false;
	}
	
	private boolean isSupportedBy(Object selection)
	{
		if(selection instanceof Document)
		{
			// The target is kept from the last supported selection. A later unsupported selection
			// leaves it in place but disables the action.
			_targetObj = (IConcreteNode)selection;
			return true;

		}

		return false;
	}
}
