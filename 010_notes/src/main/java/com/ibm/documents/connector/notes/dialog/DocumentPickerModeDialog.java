package com.ibm.documents.connector.notes.dialog;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.ui.dialog.DocumentPickerDialog;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for picking document/library/repository. Compared to super class, we have added the feature to only accept the ok
 * button when the current selection is the type supported by the mode given to the constructor.
 * 
 */
public class DocumentPickerModeDialog extends DocumentPickerDialog {
	private int _mode = 3;

	/**
	 * 
	 * @param shell
	 *            Parent shell
	 * @param mode
	 *            2 (single document), or 1 (single directory), or 3 (all)
	 */
	public DocumentPickerModeDialog(Shell shell, int mode) {
		// Only mode 1 passes false to the parent constructor; modes 2 and 3 pass true. The mode is
		// checked after the parent is built, because super must come first.
		super(shell, mode != 1);
		checkMode(mode);
	}

	/**
	 * 
	 * @param shell
	 *            Parent shell
	 * @param startDir
	 *            Root node shown in the dialog
	 * @param mode
	 *            2 (single document), or 1 (single directory), or 3 (all)
	 */
	public DocumentPickerModeDialog(Shell shell, INode startDir, int mode) {
		super(shell, mode != 1, startDir);
		checkMode(mode);
	}

	/**
	 * 
	 * @param shell
	 *            Parent shell
	 * @param title
	 *            Dialog title
	 * @param image
	 *            Dialog icon
	 * @param startDir
	 *            Root node shown in the dialog
	 * @param mode
	 *            2 (single document), or 1 (single directory), or 3 (all)
	 */
	public DocumentPickerModeDialog(Shell shell, String title, Image image, INode startDir, int mode) {
		super(shell, title, image, mode != 1, startDir);
		checkMode(mode);
	}

	/**
	 * 
	 * @param shell
	 *            Parent shell
	 * @param title
	 *            Dialog title
	 * @param image
	 *            Dialog icon
	 * @param mode
	 *            2 (single document), or 1 (single directory), or 3 (all)
	 */
	public DocumentPickerModeDialog(Shell shell, String title, Image image, int mode) {
		super(shell, title, image, mode != 1);
		checkMode(mode);
	}

	/**
	 * An empty selection always closes the dialog. Otherwise OK is silently ignored and the dialog
	 * stays open, unless the node fits the mode: Document or DocumentDraft for 2, DocumentFolder
	 * or DocumentLibrary for 1, anything for 3.
	 */
	protected void okPressed() {
		IConcreteNode node = getSelectedItem();
		// if no selection allows
		if (node == null) {
			super.okPressed();
		} else {
			// only accept ok if the selected node is the target node
			if (_mode == 2) {
				if (node instanceof Document || node instanceof DocumentDraft) {
					super.okPressed();
				}
			} else if (_mode == 1) {
				if (node instanceof DocumentFolder || node instanceof DocumentLibrary) {
					super.okPressed();
				}
			} else {
				super.okPressed();
			}
		}

	}

	/**
	 * Rejects every value except 1, 2 and 3 with IllegalArgumentException, so okPressed never sees
	 * another mode.
	 */
	private void checkMode(int mode) {
		if (mode != 2 && mode != 1 && mode != 3) {
			throw new IllegalArgumentException();
		}
		_mode = mode;
	}
}
