/*
 * Asks whether to use the cached copy of a document or the latest one. okPressed reads the choice
 * from the radio buttons before the base class closes the dialog, and isUseCurrentDoc then reports
 * it.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ConfirmCheckOutDialog extends QDialog {

	private Button _btnCurrent;
	private boolean _bUseCurrent;
	
	public ConfirmCheckOutDialog(Shell shell) {
		super(shell);
		
	}
	
	public ConfirmCheckOutDialog(Shell parentShell,  String dialogTitle, Image dialogTitleImage){
		super(parentShell, dialogTitle, dialogTitleImage);
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);
		Composite comp = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;		
		comp.setLayout(layout);
		Label label = new Label(comp, SWT.NONE);
		label.setText(UIMessages.ConfirmCheckOutDialog_Description);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		label.setLayoutData(gridData);
		// Only this radio's state is kept; the latest-document choice is inferred when it is not
		// selected.
		_btnCurrent = new Button(comp, SWT.RADIO);
		_btnCurrent.setText(UIMessages.ConfirmCheckOutDialog_Use_Cached_Document);
		Button btnLatest = new Button(comp, SWT.RADIO);
		btnLatest.setText(UIMessages.ConfirmCheckOutDialog_Use_Latest_Document);
		
		return comp;
	}
	

	protected void okPressed() {
		// True only if the cached option is selected when OK is pressed; any other state,
		// including no selection, means latest.
		if(_btnCurrent.getSelection()){
			_bUseCurrent = true;//return to use current
		}else{
			_bUseCurrent = false;
		}
		super.okPressed();
	}
	
	/**
	 * Stays false unless OK was pressed with the cached option selected.
	 */
	public boolean isUseCurrentDoc(){
		return _bUseCurrent;
	}

}
