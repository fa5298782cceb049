/*
 * Expands a single selected tree node by one level, and is offered only when the viewer is a
 * TreeViewer and that node is currently collapsed.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;

public class ExpandAction extends QAction {
	private static final String CLASS_NAME = ExpandAction.class.getName();
	public ExpandAction() {
		super(null, CLASS_NAME);
	}

	public ExpandAction(Shell shell) {
		super(shell, CLASS_NAME);
		setText(UIMessages.ExpandAction_Action_Text);
	}

	@Override
	protected boolean shouldEnabled() {
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) _selection;
			if (selection.size() == 1) {
				return isSupportedBy(selection.getFirstElement());
			}
		}
		return false;
	}

	private boolean isSupportedBy(final Object object) {
		// An already expanded node, or any viewer that is not a TreeViewer, disables the action.
		if (_viewer != null && _viewer instanceof TreeViewer && !((TreeViewer) _viewer).getExpandedState(object)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Level 1 opens only the node's direct children, leaving deeper descendants collapsed.
	 */
	@Override
	public void run() {
		((TreeViewer)_viewer).expandToLevel(((IStructuredSelection) _selection).getFirstElement(), 1);
	}

}
