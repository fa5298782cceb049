/*
 * Asks whether to replace an existing document with one of the same name, showing the date and
 * size of both. Callers must call setValue before opening, because createDialogArea formats those
 * values straight into labels. Every button, including Cancel, ends in okPressed, so the pressed
 * button is reported through getResult rather than through the dialog's return code.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A confirm overwrite dialog
 */
public class ConfirmOverwriteDialog extends QDialog {
	
	/**
	 * Custom button ids; getResult returns one of these, or 0 when no button was pressed.
	 */
	public static final int YES_ID = 1001;
	public static final int YES_TO_ALL_ID = 1002;
	public static final int NO_ID = 1003;
	public static final int CANCEL_ID = 1004;
	
	private Label _lblName;
	
	private Label _lblTime1;
	private Label _lblTime2;
	private Label _lblSize1;
	private Label _lblSize2;
	
	private String _fileName;
	private Date _time1;
	private long _size1;
	private Date _time2;
	private long _size2;
	
	private int _selectedIndex;

	/**
	 * Number of items in the operation; the one-argument constructor leaves it at -1, which keeps
	 * Yes to All enabled.
	 */
	private int _totalSize = -1;
	
	public ConfirmOverwriteDialog(Shell shell) {
		super(shell);
	}
	
	public ConfirmOverwriteDialog(Shell shell, int totalSize) {
		super(shell);
		
		_totalSize = totalSize;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, YES_ID, UIMessages.Quickr_Dialog_Button_Yes_Text, true);
		Button yesToAll = createButton(parent, YES_TO_ALL_ID, UIMessages.Quickr_Dialog_Button_Yes_To_All_Text, false);
		
		// With a single item, Yes to All would mean the same as Yes, so it is disabled.
		if (_totalSize == 1) {
			yesToAll.setEnabled(false);
		}
		
		createButton(parent, NO_ID, UIMessages.Quickr_Dialog_Button_No_Text, false);
		createButton(parent, CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
	}

	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		
		Composite composite = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginLeft = 10;
		layout.marginWidth = 5;
		layout.marginTop = 5;
		composite.setLayout(layout);
		
		Label lblContain = new Label(composite, SWT.NONE);
		lblContain.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lblContain.setText(UIMessages.ConfirmOverwriteDialog_Contain_Document);
		
		_lblName = new Label(composite, SWT.NONE);
		GridData gdName = new GridData(GridData.FILL_HORIZONTAL);
		_lblName.setLayoutData(gdName);
		
		// Empty label used as a spacer row.
		new Label(composite, SWT.NONE);
		
		Label lblWouldReplace = new Label(composite, SWT.NONE);
		lblWouldReplace.setText(UIMessages.ConfirmOverwriteDialog_Ask_Replace_Existing_Document);
		lblWouldReplace.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The first time and size pair sits under the replace-existing prompt and the second under
		// the with-this-one prompt, matching the argument order of setValue.
		_lblTime1 = new Label(composite, SWT.NONE);
		GridData gdTime1 = new GridData(GridData.FILL_HORIZONTAL);
		gdTime1.horizontalIndent = 5;
		_lblTime1.setLayoutData(gdTime1);
		
		_lblSize1 = new Label(composite, SWT.NONE);
		GridData gdSize1 = new GridData(GridData.FILL_HORIZONTAL);
		gdSize1.horizontalIndent = 5;
		_lblSize1.setLayoutData(gdSize1);
		
		new Label(composite, SWT.NONE);
		
		Label lblWithThisOne = new Label(composite, SWT.NONE);
		lblWithThisOne.setText(UIMessages.ConfirmOverwriteDialog_With_This_One);
		lblWithThisOne.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		_lblTime2 = new Label(composite, SWT.NONE);
		GridData gdTime2 = new GridData(GridData.FILL_HORIZONTAL);
		gdTime2.horizontalIndent = 5;
		_lblTime2.setLayoutData(gdTime2);
		
		_lblSize2 = new Label(composite, SWT.NONE);
		GridData gdSize2 = new GridData(GridData.FILL_HORIZONTAL);
		gdSize2.horizontalIndent = 5;
		_lblSize2.setLayoutData(gdSize2);
		
		// Uses the default locale's date-time style.
		_lblTime1.setText(DateFormat.getDateTimeInstance().format(_time1));
		_lblTime2.setText(DateFormat.getDateTimeInstance().format(_time2));
		// Locale grouping applies, so 1234567 shows as "1,234,567" in an English locale, followed
		// by the bytes text.
		_lblSize1.setText(NumberFormat.getInstance().format(new Long(_size1)) + " " + UIMessages.ConfirmOverwriteDialog_Bytes);
		_lblSize2.setText(NumberFormat.getInstance().format(new Long(_size2)) + " " + UIMessages.ConfirmOverwriteDialog_Bytes);
		
		_lblName.setText(_fileName);
		
		return composite;
	}
	
	protected void configureShell(Shell shell) {
		shell.setText(UIMessages.ConfirmOverwriteDialog_Title);
		super.configureShell(shell);
	}
	
	/**
	 * Stores the values that createDialogArea displays; it must be called before open.
	 */
	public void setValue(String fileName, Date time1, long size1, Date time2, long size2) {
		_fileName = fileName;
		_time1 = time1;
		_size1 = size1;
		_time2 = time2;
		_size2 = size2;
	}

	/**
	 * Records the button id and closes through okPressed for every button.
	 */
	protected void buttonPressed(int buttonId) {
		_selectedIndex = buttonId;
		okPressed();
	}

	public int getResult() {
		return _selectedIndex;
	}
}
