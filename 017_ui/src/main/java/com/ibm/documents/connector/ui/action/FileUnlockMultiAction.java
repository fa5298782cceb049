/*
 * Keeps FileUnlockAction's behaviour, only relabelled with the multi-selection text when created
 * with a shell.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.swt.widgets.Shell;

public class FileUnlockMultiAction extends FileUnlockAction {

    public FileUnlockMultiAction() {
        super();
    }

    public FileUnlockMultiAction(Shell shell) {
        super(shell);
        setText(UIMessages.FileUnlock_Action_Multi_Text);
    }
}
