/*
 * Abstract QAction subclass that only forwards the shell and id to QAction.
 */
package com.ibm.documents.connector.ui.action;

import org.eclipse.swt.widgets.Shell;

public abstract class QKRAction extends QAction {
    protected QKRAction(Shell shell, String id) {
        super(shell, id);
    }
}
