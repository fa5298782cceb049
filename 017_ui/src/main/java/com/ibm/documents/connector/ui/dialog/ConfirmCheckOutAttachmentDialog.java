/*
 * Asks whether an attachment should be checked out or only opened, with "open" selected at first.
 * Each option is a radio button followed by a separate wrapping label in a two-column group. A
 * click on either the radio or its label goes through updateStatus, which sets both radios and the
 * checkOut flag together. Callers read isCheckOut after the dialog closes.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A confirm check out attachment dialog
 */
public class ConfirmCheckOutAttachmentDialog extends QDialog {

	private Button _checkOutRadio;
	private Button _openRadio;
	/**
	 * Starts false, matching the initially selected open radio, so closing without a choice
	 * reports no check-out.
	 */
	private boolean checkOut = false;

	public ConfirmCheckOutAttachmentDialog(Shell shell) {
		super(shell);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, UIMessages.Quickr_Dialog_Button_Ok_Text, true);
		createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);		
	}

	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		
		Composite composite = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginLeft = 10;
		layout.marginWidth = 5;
		layout.marginTop = 5;
		composite.setLayout(layout);
		
		Group radioGroup = new Group (composite, SWT.NONE) ;
		radioGroup.setText(UIMessages.ConfirmCheckOutAttachmentDialog_Group_Text);
		radioGroup.setLayout(new GridLayout(2, false));
		
		_checkOutRadio = new Button( radioGroup, SWT.RADIO);
		_checkOutRadio.setSelection(false); //Should be false.
		_checkOutRadio.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		Label checkOutLabel = new Label(radioGroup,SWT.WRAP);
		checkOutLabel.setText(UIMessages.ConfirmCheckOutAttachmentDialog_Check_Out_Text);
		GridData checkOutLabelGridData = new GridData();
		checkOutLabelGridData.widthHint=200;
		checkOutLabelGridData.minimumWidth=200;
		// The height is measured for text wrapped at the same 200-pixel width, so the wrapping
		// label gets room for all of its lines.
		checkOutLabelGridData.heightHint = checkOutLabel.computeSize(200, SWT.DEFAULT).y;
		checkOutLabel.setLayoutData(checkOutLabelGridData);
		
		_openRadio = new Button( radioGroup, SWT.RADIO);
		_openRadio.setSelection(true); //Should be true.
		_openRadio.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		Label openLabel = new Label(radioGroup,SWT.WRAP);
		openLabel.setText(UIMessages.ConfirmCheckOutAttachmentDialog_No_Check_Out_Text);
		GridData openLabelGridData = new GridData();
		openLabelGridData.widthHint=200;
		openLabelGridData.minimumWidth=200;
		openLabelGridData.heightHint=openLabel.computeSize(200, SWT.DEFAULT).y;
		openLabel.setLayoutData(openLabelGridData);
		
		// The labels are separate widgets from the radio buttons, so a mouse-down on a label is
		// handled here to select the matching option.
		openLabel.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				updateStatus (false);
			}
		});
		
		checkOutLabel.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				updateStatus (true);
			}
		});
		
		_openRadio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				updateStatus (false);
			}
		});
		
		_checkOutRadio.addSelectionListener(new SelectionAdapter() {			
			public void widgetSelected(SelectionEvent e) {
				updateStatus (true);
			}			
		});
		
		return composite;
	}
	
	/**
	 * Sets both radios explicitly, because a label click does not change radio selection on its
	 * own, and records the choice for isCheckOut.
	 */
	private void updateStatus(boolean isCheckOut) {
		_checkOutRadio.setSelection(isCheckOut);
		_openRadio.setSelection(!isCheckOut);
		this.checkOut = isCheckOut;
	}
	
	protected void configureShell(Shell shell) {
		// Sets the title before the base configuration runs.
		shell.setText(UIMessages.ConfirmCheckOutAttachmentDialog_Title);
		super.configureShell(shell);
	}

	public boolean isCheckOut() {
		return checkOut;
	}

}
