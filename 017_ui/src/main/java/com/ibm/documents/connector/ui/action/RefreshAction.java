/*
 * Refreshes one node of the document tree. The node comes from a single selected item or, when
 * nothing is selected, from a table viewer's input. shouldEnabled decides whether the action is
 * available and, through isSupportedBy, records the node that run later acts on, so run relies on
 * shouldEnabled or the two-argument constructor having set the target first. Documents and drafts
 * are synced by ID at once. Other nodes get a one-shot ContentObjectReloadModifier and are marked
 * unloaded, so the sync happens in its preLoad when the model next loads them. Status-line
 * messages bracket the work, and each caught service failure opens an error dialog.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.LoadModifier;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Action that refreshes the selected node.
 */
public class RefreshAction extends QAction {
    private static final String CLASS_NAME = RefreshAction.class.getName();

    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Node that run refreshes. Only the two-argument constructor and isSupportedBy write it, and
     * isSupportedBy writes it only when it accepts an object; otherwise it keeps its earlier
     * value.
     */
    private INode _targetObj;

    /**
     * Passes a null shell and, unlike the other constructors, sets no action text.
     */
    public RefreshAction() {
        super(null, RefreshAction.class.getName());
    }

    public RefreshAction(Shell shell) {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.RefreshAction_Action_Text);
    }

    /**
     * Presets the target so run can act without a prior shouldEnabled call.
     */
    public RefreshAction(Shell shell, INode targetObj) {
        this(shell);
        this._targetObj = targetObj;
    }

    protected boolean shouldEnabled() {
        Object targetObj = null;
        // With nothing selected, the refresh applies to what the table shows: the input of either
        // the JFace or the com.ibm.rcp TableViewer. Any other kind of viewer disables the action.
        if (_selection.isEmpty()) {
            if (_viewer instanceof TableViewer) {
                targetObj = ((TableViewer) _viewer).getInput();
            } else if (_viewer instanceof com.ibm.rcp.jface.viewers.TableViewer) {
                targetObj = ((com.ibm.rcp.jface.viewers.TableViewer) _viewer).getInput();
            } else {
                return false;
            }
        } else {
            if (!(_selection instanceof IStructuredSelection)) {
                return false;
            }
            IStructuredSelection structuredSelection = (IStructuredSelection) _selection;
            // Zero or several selected items disable the action; exactly one node is refreshed.
            if (structuredSelection.size() != 1) {
                return false;
            }
            targetObj = structuredSelection.getFirstElement();
        }
        return this.isSupportedBy(targetObj);
    }

    /**
     * Accepts only the eight listed model types; null and any other object fail every instanceof
     * test and give false. As a side effect, an accepted object becomes the target of run.
     */
    private boolean isSupportedBy(Object object) {

        if (object instanceof DocumentRoot
                || object instanceof DocumentLibraryFolder || object instanceof DocumentLibrary
                || object instanceof DocumentFolder || object instanceof DocumentViewFolder
                || object instanceof DocumentView || object instanceof Document || object instanceof DocumentDraft) {
            _targetObj = (INode) object;
            return true;
        }

        return false;
    }

    @Override
    public void run() {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
        }

        try {

            // (STATUS) Start to refresh
            StatusLineUtil.setMessage(UIMessages.Status_Refresh_Start);

            // Documents and drafts are synced by ID right away, so a service failure surfaces in
            // the catches below. Every other accepted type takes the deferred reload path, and its
            // failures are reported inside preLoad instead.
            if (_targetObj instanceof Document || _targetObj instanceof DocumentDraft) {
                ((IConcreteNode) _targetObj).sync(IConcreteNode.BY_ID);
            } else {

                // The modifier is attached before the node is marked unloaded, so it is already in
                // place when the node is next loaded.
                LoadModifier loadModifier = new ContentObjectReloadModifier(_targetObj);

                _targetObj.setLoadModifier(loadModifier);

                // mark the node as not loaded so that it gets reloaded
                _targetObj.setLoaded(false);

            }

            // (STATUS) Refresh successfully
            StatusLineUtil.setMessage(UIMessages.Status_Refresh_End);

        }
        catch (ServerDisconnectedException e) {

            // (STATUS) Failed to refresh
            StatusLineUtil.setErrorMessage(UIMessages.Status_Refresh_Failed);

            // Server is disconnected
            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
                    NLS.bind(UIMessages.RefreshAction_Refresh_Failed, e.getLocalizedMessage()));
        }
        catch (BusinessLogicException e) {

            // (STATUS) Failed to refresh
            StatusLineUtil.setErrorMessage(UIMessages.Status_Refresh_Failed);

            // Of the four catches, only this one passes the exception's details message to the
            // dialog as an extra part. The others show just the bound failure text.
            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(
                    UIMessages.RefreshAction_Refresh_Failed, e.getLocalizedMessage()), e.getDetailsMessage());
        }
        catch (LoginFailedException e) {

            // (STATUS) Failed to refresh
            StatusLineUtil.setErrorMessage(UIMessages.Status_Refresh_Failed);

            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
                    NLS.bind(UIMessages.RefreshAction_Refresh_Failed, e.getLocalizedMessage()));
        }
        catch (ServiceInternalException e) {

            // (STATUS) Failed to refresh
            StatusLineUtil.setErrorMessage(UIMessages.Status_Refresh_Failed);

            MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
                    NLS.bind(UIMessages.RefreshAction_Refresh_Failed, e.getLocalizedMessage()));
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
        }
    }

    /**
     * Load hook for a single reload: getLoadingNode names the node being refreshed, preLoad
     * performs the sync before loading, and postLoad accepts any outcome by returning true.
     */
    private class ContentObjectReloadModifier extends LoadModifier {

        private Object _reloadObj;

        public ContentObjectReloadModifier(Object reloadObj) {
            this._reloadObj = reloadObj;
        }

        public Object getLoadingNode() {
            return this._reloadObj;
        }

        public boolean isPermanent() {
            // once re-load one content object node, will take it back to normal
            return false;
        }

        public boolean postLoad(boolean succeed) {
            // do nothing
            return true;
        }

        /**
         * Returns true after a successful sync, or when no IConcreteNode adapter is found and
         * there is nothing to sync. Returns false when the sync throws one of the four caught
         * service exceptions, after showing an error dialog built from that exception.
         */
        @Override
        public boolean preLoad() {

            boolean preloaded = false;

            Object concreteObj = getAdapter(IConcreteNode.class);
            if (concreteObj != null) {
                try {

                    ((IConcreteNode) concreteObj).sync(IConcreteNode.BY_ID);

                    preloaded = true;
                }
                catch (BusinessLogicException blEx) {
                    MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(
                            UIMessages.RefreshAction_Action_Failed, blEx.getLocalizedMessage()), blEx
                            .getDetailsMessage(), false);
                }
                catch (ServerDisconnectedException sdEx) {
                    MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
                            UIMessages.RefreshAction_Action_Failed, sdEx.getLocalizedMessage()), false);
                }
                catch (ServiceInternalException siEx) {
                    MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
                            UIMessages.RefreshAction_Action_Failed, siEx.getLocalizedMessage()), false);
                }
                catch (LoginFailedException lfEx) {
                    MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
                            UIMessages.RefreshAction_Action_Failed, lfEx.getLocalizedMessage()), false);
                }
            }
            else {
                preloaded = true;
            }

            return preloaded;
        }

    }

}
