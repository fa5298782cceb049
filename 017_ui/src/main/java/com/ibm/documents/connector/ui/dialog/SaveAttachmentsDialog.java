/*
 * Extends the document picker with a checkbox for inserting a link in place of saved attachments.
 * The checkbox state is read once, when OK is pressed, and isInsertLink returns it afterwards.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SaveAttachmentsDialog extends DocumentPickerDialog
{
    protected Button _btnInsertLink;

    /**
     * Defaults to true, so isInsertLink reports true before OK is pressed.
     */
    private boolean _insertLink = true;

    public SaveAttachmentsDialog(Shell parentShell, boolean match)
    {
        super(parentShell, match);
    }

    public SaveAttachmentsDialog(Shell parentShell, boolean match, INode configuration)
    {
        super(parentShell, match, configuration);
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);

        Composite panel = null;
        // The panel is added to parent, not to the picker area, so it sits after that area; the
        // picker area is still what the method returns.
        panel = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginLeft = 15;
        gridLayout.marginRight = 0;

        panel.setLayout(gridLayout);
        panel.setLayoutData(new GridData(GridData.FILL_BOTH));

        _btnInsertLink = new Button(panel, SWT.MULTI | SWT.CHECK);
        _btnInsertLink.setText(UIMessages.SaveAttachmentDialog_Replacelink);
        _btnInsertLink.setSelection(_insertLink);

        return composite;
    }

    protected void okPressed()
    {
        // A disabled checkbox counts as false even when checked.
        _insertLink = _btnInsertLink.getSelection() && _btnInsertLink.isEnabled();
        super.okPressed();
    }

    public boolean isInsertLink()
    {
        return _insertLink;
    }
}
