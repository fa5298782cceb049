/*
 * Uses FileLockAction's selection check and locking job unchanged, differing only in the label set
 * by the shell constructor; the no-argument constructor implicitly calls FileLockAction's, which
 * passes a null shell.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.swt.widgets.Shell;

public class FileLockMultiAction extends FileLockAction {
    private static final String CLASS_NAME = FileLockMultiAction.class.getName();

    public FileLockMultiAction() {
    }

    public FileLockMultiAction(Shell shell) {
        super(shell);
        setText(UIMessages.FileLock_Action_Multi_Text);
    }
}
