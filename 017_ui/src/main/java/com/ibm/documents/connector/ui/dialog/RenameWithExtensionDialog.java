/*
 * Prompts for a new name for an item, pre-filled with its current name, and hands back the trimmed
 * result through getName once OK succeeds. When OK is pressed, okPressed first rejects a blank or
 * invalid name and keeps the dialog open. It then compares the text after the last dot in the old
 * and new names. If the two differ, the user must confirm before the name is accepted.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.util.BiDiSWTFactory;
import com.ibm.documents.connector.ui.util.NameUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RenameWithExtensionDialog extends QDialog
{
    private static final String FILE_EXTENSION_SEPARATOR = ".";
    private Text _txtName;
    /**
     * Original name, shown as the initial text; its extension is compared against the new one in
     * okPressed.
     */
    private String _itemName;
    /**
     * Stays null until OK is accepted, so callers get null after a cancel.
     */
    private String _newName;

    /**
     * Falls back to the default rename title only when no title was set, e.g. by the two-argument
     * constructor.
     */
    protected void constrainShellSize()
    {
        super.constrainShellSize();
        if (getShell().getText().length() == 0)
            getShell().setText(UIMessages.RenameWithExtensionDialog_Dialog_Text);
    }

    protected int getShellStyle()
    {
        return super.getShellStyle();
    }

    public RenameWithExtensionDialog(Shell parent, String itemName)
    {
        super(parent);
        _itemName = itemName;
    }

    public RenameWithExtensionDialog(Shell parentShell, String title, Image titleImage, String itemName)
    {
        super(parentShell, title, titleImage);
        _itemName = itemName;
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite)super.createDialogArea(parent);
        Composite panel = new Composite(composite, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1,false);
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 400;
        panel.setLayout(gridLayout);
        panel.setLayoutData(gd);

        Label lbName = new Label(panel, SWT.NONE);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        lbName.setLayoutData(gd);
        lbName.setText(UIMessages.RenameWithExtensionDialog_Name);

        _txtName = BiDiSWTFactory.createText(panel, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        _txtName.setLayoutData(gd);
        // The whole name is selected so typing replaces it at once.
        _txtName.setText(_itemName);
        _txtName.selectAll();
        return panel;
    }
    
    /**
     * The checks run in order: blank, then validity for the current personality, then extension
     * change; each failure returns without closing the dialog.
     */
    protected void okPressed()
    {
        if(_txtName.getText().trim().length() ==0)
        {
            MessageDlg.setPersonality(getPersonality());
            MessageDlg.openError(getShell(), getDefaultDialogTitle(), UIMessages.Blank_Document_Name);
            _txtName.setFocus();
            return;
        }
        // A "SHARE" personality gets its own invalid-name message.
        if(!NameUtil.isValidName(_txtName.getText().trim(), getPersonality()))
        {
            MessageDlg.setPersonality(getPersonality());
            MessageDlg.openError(getShell(), getDefaultDialogTitle(), 
                    "SHARE".equals(getPersonality())?UIMessages.Invalid_Name_Share:UIMessages.Invalid_Name);
            _txtName.setFocus();
            return;
        }
        
        String newName = _txtName.getText().trim();
        String oldFileExtension = null;
        // The extension keeps its dot and is taken from the last dot, so "a.tar.gz" yields ".gz"
        // and a name without a dot yields "".
        int index = _itemName.lastIndexOf(FILE_EXTENSION_SEPARATOR);
        if(index != -1)
        {
            oldFileExtension= _itemName.substring(index);
        }
        else
        {
            oldFileExtension = "";
        }
        
        String newFileExtension = null;
        index = newName.lastIndexOf(FILE_EXTENSION_SEPARATOR);
        if(index != -1)
        {
            newFileExtension= newName.substring(index);
        }
        else
        {
            newFileExtension = "";
        }
        
        // The comparison ignores case, so renaming "report.DOCX" to "memo.docx" closes without a
        // prompt.
        if(!oldFileExtension.equalsIgnoreCase(newFileExtension))
        {
            MessageDlg.setPersonality(getPersonality());
            if(MessageDlg.openConfirm(getShell(), UIMessages.File_Extension_Change_Confirm, UIMessages.File_Extension_Change_Confirm_Msg))
            {
                _newName = newName;
                super.okPressed();
            }
            else
            {
                // Declining the prompt leaves the dialog open for another edit.
                _newName = null;
            }
        }
        else
        {
            _newName = newName;
            super.okPressed();
        }
    }
    
    public String getName()
    {
        return _newName;
    }
}
