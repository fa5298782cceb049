/*
 * Asks for a new name for a folder or document. It shows the parent path and an editable base name
 * and, for documents, the extension split off the current name, which stays fixed. On OK, the
 * trimmed base name plus the extension is checked for blankness, length and validity. A failed
 * check shows an error and keeps the dialog open, and otherwise getName returns the combined name.
 * The constructors reject a null path or name through init.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.util.NameUtil;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RenameDialog extends QDialog {

    private String _parentPath;

    private String _itemName;
    private boolean _isDocument;
    /**
     * Assigned once the blank check passes, even if a later check rejects it, so callers should
     * read getName only after OK succeeded.
     */
    private String _newName;

    private Text _txtName;
    /**
     * Includes the leading dot, and is empty for folders and for names without a dot.
     */
    private String _extension;

    public RenameDialog(Shell shell, String currentPath, String currentName, boolean isDocument) {
        super(shell);
        init(currentPath, currentName, isDocument);
    }

    public RenameDialog(Shell shell, String title, Image titleImage, String currentPath, String currentName,
            boolean isDocument) {
        super(shell, title, titleImage);
        init(currentPath, currentName, isDocument);
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);

        Composite root = new Composite(composite, SWT.None);
        GridLayout layout = new GridLayout(2, false);
        layout.marginTop = 8;
        layout.marginBottom = 8;
        layout.marginLeft = 8;
        layout.marginRight = 8;
        root.setLayout(layout);
        root.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label label = null;
        // folder path
        label = new Label(root, SWT.NONE);
        label.setText(UIMessages.RenameDialog_Path);
        label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_BEGINNING));

        Label labelFolderPath = new Label(root, SWT.WRAP);
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.FILL_HORIZONTAL);
        gd.widthHint = 280;
        gd.minimumWidth = 280;
        labelFolderPath.setLayoutData(gd);
        labelFolderPath.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
        if (_parentPath != null) {
            labelFolderPath.setText(_parentPath);
        }

        // file name field
        label = new Label(root, SWT.NONE);
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        label.setText(UIMessages.RenameDialog_Name);

        _txtName = new Text(root, SWT.BORDER);
        _txtName.setLayoutData(new GridData(GridData.FILL_BOTH));

        // file type lable
        label = new Label(root, SWT.NONE);
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        label.setText(UIMessages.RenameDialog_Extension);
        Label lableExtension = new Label(root, SWT.NONE);
        lableExtension.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Adds a wrapped hint row across both columns for names that ContentPathUtil.isQkrFile
        // accepts.
        if (ContentPathUtil.isQkrFile(_itemName)) {
            // hint
            Label labelHint = new Label(root, SWT.WRAP);
            GridData gdHint = new GridData();
            gdHint.horizontalSpan = 2;
            gdHint.widthHint = 320;
            gdHint.verticalIndent = 8;
            labelHint.setLayoutData(gdHint);
            labelHint.setText(UIMessages.RenameDialog_Link_Rename_Hint);
        }

        String name = null;
        if (_itemName != null) {
            if (_isDocument) {
                // Splits at the last dot. For example, "report.v2.docx" gives "report.v2" and
                // ".docx", while ".profile" gives an empty base name and ".profile".
                int pos = _itemName.lastIndexOf(".");
                if (pos != -1) {
                    name = _itemName.substring(0, pos);
                    _extension = _itemName.substring(pos);
                } else {
                    name = _itemName;
                    _extension = "";
                }

                lableExtension.setText(_extension);
            } else {
                name = _itemName;
                _extension = "";
                // Here label is the extension caption created above, so the caption and the value
                // are both greyed out for folders.
                label.setEnabled(false);
                lableExtension.setEnabled(false);
            }

            _txtName.setText(name != null ? name : "");
            // Selecting all the text means the first keystroke replaces the old base name.
            _txtName.selectAll();
        }

        return root;
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected void okPressed() {
        // Only whitespace counts as blank, because the text is trimmed first.
        if (_txtName.getText().trim().length() == 0) {
            MessageDlg.setPersonality(getPersonality());
            MessageDlg.openError(getShell(), getDefaultDialogTitle(), UIMessages.Blank_Document_Name);
            _txtName.setFocus();
            return;
        }
        // For example, "  budget " with ".xlsx" becomes "budget.xlsx". The length and validity
        // checks run on the full name, extension included.
        _newName = (new StringBuffer(_txtName.getText().trim())).append(_extension).toString();
        if (!NameUtil.isValidLength(_newName)) {
            MessageDlg.setPersonality(getPersonality());
            MessageDlg.openError(getShell(), getDefaultDialogTitle(), NLS.bind(UIMessages.Document_Name_Length_Error,
                    new Integer(NameUtil.maxFileNameLength())));
            _txtName.setFocus();
            return;
        }
        // Validity depends on the personality, so the same name can pass under one personality and
        // fail under another.
        if (!NameUtil.isValidName(_newName, getPersonality())) {
            MessageDlg.setPersonality(getPersonality());
            MessageDlg.openError(getShell(), getDefaultDialogTitle(), UIMessages.Invalid_Name);
            _txtName.setFocus();
            return;
        }

        super.okPressed();
    }

    public String getName() {
        return _newName;
    }

    /**
     * Throws before any field is set, so a dialog is never built with a null path or name.
     */
    private void init(String parentPath, String itemName, boolean isDocument) {
        if (parentPath == null || itemName == null) {
            throw new NullPointerException();
        }

        _parentPath = parentPath;
        _itemName = itemName;
        _isDocument = isDocument;
    }
}
