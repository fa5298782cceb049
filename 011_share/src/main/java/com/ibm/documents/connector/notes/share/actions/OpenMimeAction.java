/*
 * Menu action that is enabled for a single selected document or draft whose label ends in the eml
 * extension, case-insensitively. On run it hands that node to OpenDocumentExtension so a
 * contributed handler can open it.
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

public class OpenMimeAction extends NextActionDelegate {
	private static final String CLASS_NAME = OpenMimeAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private IConcreteNode _targetObj;

	public OpenMimeAction() {
		super(null, CLASS_NAME);
	}

	public OpenMimeAction(Shell shell) {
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
	 * Stores any Document or DocumentDraft as _targetObj before checking its label, so run uses
	 * the node from the most recent check. For "note.eml" the index is 4 and the length 8 is
	 * greater than 5, so the extension is "eml"; "note." fails the length test.
	 */
	private boolean isSupportedBy(Object selected) {
		boolean isEnabled = false;
		
		if ((selected instanceof Document) || (selected instanceof DocumentDraft)) {
			_targetObj = (IConcreteNode) selected;
			String label = _targetObj.getLabel();
			int index = label.lastIndexOf('.');
			if ((index != -1) && (label.length() > (index + 1))) {
				String ext = label.substring(index + 1);
				if (ext.compareToIgnoreCase("eml") == 0) {
					isEnabled = true;
				}
			}
		}
		
		return isEnabled;
	}

	public void run() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run");
		}

		// A DocumentDraft can reach this call, but openItemUsingExtension returns false for
		// anything that is not a Document.
		OpenDocumentExtension openFile = new OpenDocumentExtension();
		boolean isOpened = openFile.openItemUsingExtension(_targetObj);
		if (isOpened)
			return;
	}
}
