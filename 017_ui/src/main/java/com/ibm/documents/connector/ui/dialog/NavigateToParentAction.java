/*
 * Moves a tree viewer's selection from the single selected node to that node's parent.
 * shouldEnabled checks the inherited selection, and its helper isSupportedBy records the accepted
 * node in _targetObj. run reads that field later, so it depends on an earlier enablement check
 * having accepted a node.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.action.QAction;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;

/**
 * The action navigate selection item to parent object
 * 
 */
class NavigateToParentAction extends QAction {
    private final static String CLASS_NAME = NavigateToParentAction.class.getName();

    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Set only when isSupportedBy succeeds. A later failed check leaves the previous node in
     * place.
     */
    private INode _targetObj;

    /**
     * Constructor.
     */
    public NavigateToParentAction() {
        // This constructor sets no text or image, unlike the one that takes a shell.
        super(null, NavigateToParentAction.class.getName());
    }

    /**
     * Constructor.
     * 
     * @param shell
     *            the current shell.
     */
    public NavigateToParentAction(Shell shell) {
        super(shell, CLASS_NAME);

        setText(UIMessages.NavigateToParentAction_Action_Text);
        setImageDescriptor(UiPlugin.getImageDescriptor("NAVIGATE_TO_PARENT"));
    }

    /**
     * Indicates whether the current selections should enable this action.
     * 
     * @return {@code true} if the current selection is an {@code
     *         IStructuredSelection} holding exactly one supported node, or
     *         {@code false} otherwise.
     */
    @Override
    protected boolean shouldEnabled() {
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection ss = (IStructuredSelection) _selection;
            // An empty selection or one with several items disables the action.
            if (ss.size() != 1) {
                return false;
            }
            return isSupportedBy(ss.getFirstElement());
        }
        return false;
    }

    private boolean isSupportedBy(Object obj) {
        if (obj instanceof INode) {
            // A DocumentRoot is rejected even though it is a node. Any other node is accepted only
            // when the inherited viewer is a TreeViewer.
            if (obj instanceof DocumentRoot) {
                return false;
            }
            if (_viewer instanceof TreeViewer) {
                _targetObj = (INode) obj;
                return true;
            }
        }
        return false;
    }

    /**
     * Actual implementation of the action
     */
    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }
        // Looks up the parent first, then moves the selection only if the viewer's control has not
        // been disposed.
        INode parent = _targetObj.getParent();
        if (!_viewer.getControl().isDisposed())
            _viewer.setSelection(new StructuredSelection(parent));
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
