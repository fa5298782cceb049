/*
 * Shows a dialog that asks for a free-text version comment and keeps the trimmed text when the
 * user confirms. createDialogArea builds a two-column grid: a label and an empty filler on the
 * first row, then a multi-line text box spanning both columns. okPressed copies the text into a
 * field before handing on to the superclass, and getComment exposes it afterwards.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewVersionDialog extends QDialog
{
    /**
     * Assigned only in okPressed, so it stays null unless the user confirmed with OK.
     */
    private String _comment;
    private Text _versionCommentText;

    public NewVersionDialog(Shell parent) {
        super(parent);
    }

    public NewVersionDialog(Shell parent, String title, Image image) {
        super(parent, title, image);
    }

    protected Control createDialogArea(Composite parent) {
        Composite dialogAreaComp = (Composite)super.createDialogArea(parent);
        Composite dialogComp = new Composite(dialogAreaComp, SWT.NONE);
        // Two equal-width columns; the filler label below occupies the second cell so the text box
        // starts on its own row.
        GridLayout layout = new GridLayout(2, true);
        layout.marginTop = 8;
        layout.marginBottom = 8;
        layout.marginLeft = 8;
        layout.marginRight = 8;
        dialogComp.setLayout(layout);
        dialogComp.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label versionCommentLabel = new Label(dialogComp, SWT.NONE);
        versionCommentLabel.setText(UIMessages.NewVersionDialog_Dialog_Version_Comment);
        GridData versionCommentLblgdata = new GridData(GridData.FILL_HORIZONTAL);
        versionCommentLblgdata.horizontalSpan = 1;
        versionCommentLabel.setLayoutData(versionCommentLblgdata);

        // Empty label whose only job is to complete the first row of the two-column grid.
        Label labelPlaceHolder = new Label(dialogComp, SWT.NONE);
        GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
        gdata.horizontalSpan = 1;
        labelPlaceHolder.setLayoutData(gdata);

        _versionCommentText = new Text(dialogComp, SWT.MULTI | SWT.V_SCROLL | SWT.WRAP | SWT.BORDER);
        gdata = new GridData(GridData.FILL_BOTH);
        gdata.horizontalSpan = 2;
        // Width and height hints give the text box a starting size of about 320 by 120 pixels, and
        // the minimums keep it from shrinking below that.
        gdata.widthHint = 320;
        gdata.minimumWidth = 320;
        gdata.heightHint = 120;
        gdata.minimumHeight = 120;
        _versionCommentText.setLayoutData(gdata);
        return dialogComp;
    }

    protected void okPressed() {
        // The text is copied while the widget is still available so getComment works afterwards;
        // an entry of only spaces becomes "".
        _comment = _versionCommentText.getText().trim();
        super.okPressed();
    }

    public String getComment() {
        return _comment;
    }
    
}
