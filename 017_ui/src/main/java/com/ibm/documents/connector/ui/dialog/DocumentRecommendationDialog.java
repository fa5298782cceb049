/*
 * Shows recommendations for one document. An instruction label sits above a
 * DocumentRecommendationTableView in a four-column, equal-width grid, and both span all four
 * columns. The shell has a fixed 270 by 320 size and a single OK button. The constructors require
 * a non-null document, which the table view receives when the dialog area is built.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.DocumentRecommendationTableView;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DocumentRecommendationDialog extends QDialog {

	private Document _document;
	

	public DocumentRecommendationDialog(Shell parentShell, Document doc) {
		super(parentShell);
		init(doc,null);
	}

	public DocumentRecommendationDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, Document doc) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(doc,null);
	
	}
	
	/**
	 * Sets the size after the superclass has constrained the shell, so the fixed 270 by 320 size
	 * replaces whatever size was computed.
	 */
	@Override
	protected void constrainShellSize() {
		super.constrainShellSize();
		getShell().setSize(270, 320);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite) super.createDialogArea(parent);

		Composite composite = new Composite(contents, SWT.NONE);
		GridLayout layout = new GridLayout(4, true);
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		
		Label label = new Label(composite, SWT.WRAP);
		label.setText(UIMessages.DocumentRecommendationDialog_Instruction);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 4;
		label.setLayoutData(gd);
		
		
		DocumentRecommendationTableView tableView = new DocumentRecommendationTableView(composite,_document);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 4;
		tableView.setLayoutData(gd);
		
		return composite;
	}
	
	/**
	 * Creates only an OK button as the default, so the dialog has no Cancel button.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, UIMessages.Quickr_Dialog_Button_Ok_Text, true);
	}
	
	/**
	 * Throws NullPointerException for a null document; the draft parameter is never used, and both
	 * constructors pass null.
	 */
	private void init(Document doc, DocumentDraft docDraft){
		
		if (doc != null) {
			
			_document = doc;
			
		}else {
			
			throw new NullPointerException();
			
		}

	}
	
	
}
