/*
 * Action enabled for a single selected Document or DocumentDraft. Running it logs entry at FINER
 * and prints a fixed message to standard output.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class TestAction extends NextActionDelegate {
	private static final String CLASS_NAME = TestAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private IConcreteNode _targetObj;

	public TestAction() {
		super(null, CLASS_NAME);
	}

	public TestAction(Shell shell) {
		super(shell, CLASS_NAME);
	}

	protected boolean shouldEnabled(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structured = (IStructuredSelection) selection;
			if (structured.size() == 1) {
				return isSupportedBy(structured.getFirstElement());
			}
		}
		return false;
	}

	/**
	 * Records the node as _targetObj whenever it is a Document or DocumentDraft. Any other
	 * element, or a selection with more or fewer than one element, leaves the previous value in
	 * place.
	 */
	private boolean isSupportedBy(Object selected) {
		if ((selected instanceof Document) || (selected instanceof DocumentDraft)) {
			_targetObj = (IConcreteNode) selected;
			return true;
		}
		return false;
	}

	public void run() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run");
		}
		System.out.println("Calling Test action!!");
	}
}
