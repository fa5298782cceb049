/*
 * Asks the user to confirm uploading a new version and collects an optional change summary. A
 * modify listener on the text field copies each edit into `changeSummary`, which the caller reads
 * through `getChangeSummary` once the dialog closes. The shell is forced to a fixed size after the
 * base class has sized it.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UploadNewVersionDialog extends QDialog  {
	/**
	 * Starts as an empty string, so the getter returns `""` rather than null when the user types
	 * nothing.
	 */
	private String changeSummary = ""; //$NON-NLS-1$

	public String getChangeSummary() {
		return changeSummary;
	}

	public UploadNewVersionDialog(Shell parentShell) {
		// Uses the dialog's own title message and the plugin icon; the other constructor lets the
		// caller supply both.
		super(parentShell, UIMessages.UploadNewVersionDialog_Title, UiPlugin.getImage("QUICKR_ICON")); //$NON-NLS-1$
	}
	
	public UploadNewVersionDialog(Shell parentShell, String titleBar, Image image) {
		super(parentShell, titleBar, image);
	}
	
	@Override
	protected void constrainShellSize(){
		super.constrainShellSize();
		Shell shell = getShell();
		shell.setSize( 450, 300 );
	}
	
    protected Control createDialogArea(Composite parent) {
    	Composite docArea = (Composite) super.createDialogArea(parent);
    	
        Composite dialogComposite = new Composite(docArea, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginTop = 8;
    	gridLayout.marginBottom = 8;
    	gridLayout.marginLeft = 8;
    	gridLayout.marginRight = 8;
    	dialogComposite.setLayout(gridLayout);
    	dialogComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
    	
    	// create dialog contents
    	GridData gridData = null;

    	//-- confirmation message ----------------------------
        Label labelDocumentName = new Label(dialogComposite, SWT.NONE);
        labelDocumentName.setText(UIMessages.UploadNewVersionDialog_Dialog_Confirm);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.verticalIndent = 4;
        labelDocumentName.setLayoutData(gridData);
        
        //-- change summary ----------------------------
        Label labelChangeSummery = new Label(dialogComposite, SWT.NONE);
        labelChangeSummery.setText(UIMessages.UploadNewVersionDialog_Dialog_Change_Summary);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.verticalIndent = 4;
    	labelChangeSummery.setLayoutData(gridData);
    	
        // `FILL_BOTH` with a vertical span of 3 in the single-column grid lets the field grow into
        // the space left below the labels.
        Text txtChangeSummery = new Text(dialogComposite, SWT.BORDER);
        gridData = new GridData( GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING );
        gridData.verticalSpan = 3; 
        gridData.verticalIndent = 4;
        txtChangeSummery.setLayoutData(gridData);
        // The field is not kept in a member, so this listener is the only way its text outlives
        // the widget.
        txtChangeSummery.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                changeSummary = ((Text) e.widget).getText();
            }
        });
      
        return dialogComposite;
    }
}
