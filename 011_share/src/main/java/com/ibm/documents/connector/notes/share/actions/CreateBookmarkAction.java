/*
 * Creates a bookmark for a single selected document, draft, library or folder node. shouldEnabled
 * records the supported node as the target on each selection change. run then passes that target
 * to the BookmarkHelper created with the action.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.notes.share.handlers.BookmarkHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class CreateBookmarkAction extends NextActionDelegate
{
	private final static String CLASS_NAME = CreateBookmarkAction.class.getName();

	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private IConcreteNode _targetObj;

	private BookmarkHelper bmHelper;

	public CreateBookmarkAction()
	{
		super(null,CLASS_NAME);
		bmHelper = new BookmarkHelper();
	}

	public CreateBookmarkAction(Shell shell)
	{
		super(shell,CLASS_NAME);
		setText("Create Bookmark"); //$NON-NLS-1$
		bmHelper = new BookmarkHelper();
	}

	@Override
	protected boolean shouldEnabled(ISelection selection)
	{
		if ((selection instanceof IStructuredSelection))
		{
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;

			// Any selection size other than one is mapped to null, so the type check below fails
			// and the action is disabled.
			return (isSupportedBy((structuredSelection.size() != 1) ? null : structuredSelection.getFirstElement()));
		}
		return false;
	}

	private boolean isSupportedBy(Object selection) {
		if ((selection instanceof Document) || (selection instanceof DocumentDraft) || (selection instanceof DocumentLibrary) || (selection instanceof DocumentFolder)) {
			// The target is overwritten only by a supported node. An unsupported selection keeps
			// the old target but turns the action off.
			_targetObj = ((IConcreteNode)selection);
			return true;
		}
		return false;
	}

	@Override
	public void run()
	{
		if (LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
		}
		// Guards against the case where no supported node has been selected since construction.
		if (_targetObj != null)
		{
			this.bmHelper.createBookmark(this._targetObj);
		}
	}
}
