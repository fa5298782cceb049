package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.DocumentDownloadTableView;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog showing an instruction and the download table for a document.
 */
public class DocumentDownloadDialog extends QDialog {
    /**
     * Constructor receives parent shell and document object.
     * 
     * @param parentShell parent shell
     * @param document    document to download
     */
    public DocumentDownloadDialog(Shell parentShell, Document document) {
        super(parentShell);
        init(document, null);
    }
    
    /**
     * Constructor receives parent shell, dialog title, dialog's title image and document object.
     * 
     * @param parentShell parent shell
     * @param dialogTitle dialog's title
     * @param titleImage  image for the dialog's title
     * @param document    document to download
     */
    public DocumentDownloadDialog(Shell parentShell, String dialogTitle, Image titleImage, Document document) {
        super(parentShell, dialogTitle, titleImage);
        init(document, null);
    }
        
    /**
     * {@inheritDoc}
     */
    protected void constrainShellSize() {
        super.constrainShellSize();
        
        // The size is applied after the base class's constraint, so the dialog always opens at
        // 420x320 whatever the computed size of its content.
        getShell().setSize(420, 320);
    }
    
    /**
     * {@inheritDoc}
     */
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        
        Composite dialogContainer = new Composite(composite, SWT.NONE);
        // Four equal columns, with both the instruction and the table spanning all four, so each
        // takes the full width.
        GridLayout gridLayout = new GridLayout(4, true);
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        dialogContainer.setLayout(gridLayout);
        dialogContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // With wrapping and horizontal fill, long instruction text breaks at the dialog width
        // instead of widening the fixed-size shell.
        Label instructionLabel = new Label(dialogContainer, SWT.WRAP);
        instructionLabel.setText(UIMessages.DocumentDownloadDialog_Instruction);
        
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 4;
        instructionLabel.setLayoutData(gridData);
        
        DocumentDownloadTableView downloadsTable = new DocumentDownloadTableView(dialogContainer, _document);
        
        // since we want the table to take up the rest of the table let's grab the remaining available space
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 4;
        downloadsTable.setLayoutData(gridData);
        
        return dialogContainer;
    }
    
    /**
     * {@inheritDoc}
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Only an OK button is created, and it is the default button. The dialog has no cancel
        // button.
        createButton(parent, IDialogConstants.OK_ID, UIMessages.Quickr_Dialog_Button_Ok_Text, true);
    }
    
    /**
     * Initialisation method shared by the different constructors.
     * 
     * @param document document to download
     */
    private void init(Document document, DocumentDraft draft) {
        // A null document is rejected when the dialog is constructed, before the download table
        // that needs it is created.
        if (document == null) {
            throw new NullPointerException();
        }
        
        _document = document;
    }
    
	private Document _document;
}
