/*
 * Builds a dialog with a save-to folder picker, a table of the given attachments and a checkbox
 * for replacing them. okPressed refuses to close until an attachment and a folder are selected,
 * checking the attachment first. The checkbox state is copied into a field on OK, so
 * isReplaceButtonSelected keeps answering after the dialog closes and stays false if it was
 * cancelled. getSelectedFolder and getSelectedAttachments read the widgets directly, so they only
 * work after createDialogArea has run.
 */
package com.ibm.documents.connector.notes.dialog;

import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.notes.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.QDialog;
import com.ibm.documents.connector.ui.view.AttachmentTableView;
import com.ibm.documents.connector.ui.view.FolderSelectionWidget;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user pick the folder the attachments are saved to, the attachments themselves (with new
 * names) and whether they are replaced by links in the mail. OK needs a folder and at least one
 * attachment.
 */
public class ReplaceAttachmentsDialog extends QDialog {
	FolderSelectionWidget _folderSelectionWidget;
	AttachmentTableView _attachmentTableViewer;
	private Button _replace;
	// attachments offered in the attachment table, path to name
	private Map _fileItems;
	private IConcreteNode _saveLocationFolder;
	private boolean _replaceSelected;

	/**
	 * The title joins the dialog's own title and the product title with a spaced dash.
	 */
	public ReplaceAttachmentsDialog(Shell parentShell, Map attachments, IConcreteNode storeLocationFolder) {
		super(parentShell,
				UIMessages.ReplaceAttachmentsDialog_Title + "  -  " + UIMessages.Quickr_Dialog_Title, null); //$NON-NLS-1$
		_fileItems = attachments;
		_saveLocationFolder = storeLocationFolder;
	}

	protected Control createDialogArea(Composite parent) {
		Composite dialogComposite = (Composite) super.createDialogArea(parent);

		// Own grid with 8 pixel margins and 5 pixel row spacing, filling the area the parent
		// dialog provides.
		Composite container = new Composite(dialogComposite, SWT.NONE);
		GridLayout containerLayout = new GridLayout();
		containerLayout.marginHeight = 8;
		containerLayout.marginWidth = 8;
		containerLayout.verticalSpacing = 5;
		container.setLayout(containerLayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		new Label(container, SWT.NONE).setText(UIMessages.MailSendDialog_Label_SaveTo);
		_folderSelectionWidget = new FolderSelectionWidget(container, _saveLocationFolder);
		_folderSelectionWidget.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		_attachmentTableViewer = new AttachmentTableView(container, UIMessages.ReplaceAttachmentsDialog_Table_Title, SWT.NONE);
		_attachmentTableViewer.setLayout(new GridLayout());
		GridData tableData = new GridData(GridData.FILL_BOTH);
		// Preferred table height of 220 pixels; FILL_BOTH lets it grow beyond that with the
		// dialog.
		tableData.heightHint = 220;
		_attachmentTableViewer.setLayoutData(tableData);
		// The table shows the map given to the constructor; what it returns as selected is read
		// back through getSelectedAttachments.
		_attachmentTableViewer.setInput(_fileItems);

		_replace = new Button(container, SWT.CHECK);
		_replace.setText(UIMessages.ReplaceAttachmentsDialog_CheckButton_Text);

		return container;
	}

	protected void okPressed() {
		// With neither an attachment nor a folder chosen, only the select-file message appears,
		// because this check comes first and returns.
		if (getSelectedAttachments().size() == 0) {
			MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.MailSendDialog_Prompt_SelectFile, false);
			return;
		}
		if (getSelectedFolder() == null) {
			MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.MailSendDialog_Prompt_SelectFolder, false);
			return;
		}
		// Read before super.okPressed closes the dialog, so the value stays available afterwards.
		_replaceSelected = _replace.getSelection();
		super.okPressed();
	}

	/**
	 * Goes straight to the folder widget, which is null until createDialogArea has built it.
	 */
	public IConcreteNode getSelectedFolder() {
		return _folderSelectionWidget.getSelectedFolder();
	}

	/**
	 * Checked attachments only, keyed by file path, each with its (possibly edited) name.
	 */
	public Map getSelectedAttachments() {
		// Likewise reads the live table widget.
		return _attachmentTableViewer.getSelectedAttachments();
	}

	public boolean isReplaceButtonSelected() {
		return _replaceSelected;
	}
}
