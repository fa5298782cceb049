/*
 * Context action that publishes a locally kept draft of one selected document back to its server.
 * shouldEnabled checks the single selected element with isSupportedBy, which also stores that
 * element in _targetObj. run later reads _targetObj, so enablement must have been evaluated on a
 * Document before run is invoked. After the user confirms, run does the upload inside a progress
 * dialog: a team-library draft is uploaded and its registry draft deleted, and an entry-library
 * file is uploaded and then removed from disk. The node is then re-synced from the server by path,
 * and any upload failure is reported on the status line and in an error dialog.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;
import com.ibm.documents.connector.ui.util.UploadUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class PublishDraftAction extends QAction {
    /**
     * Used as the logger name, as the id every constructor hands to QAction, and as the class name
     * in the entering/exiting trace records.
     */
    private static final String CLASS_NAME = PublishDraftAction.class.getName();

    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Set only by isSupportedBy, and only when the examined element is a Document. It keeps that
     * document even if the check then returns false, and run reads it without a null check.
     */
    private IConcreteNode _targetObj;

    /**
     * Passes a null shell, so _shell stays null until a workbench init or setActivePart call
     * supplies one; no label or image is set here.
     */
    public PublishDraftAction() {
        super(null, PublishDraftAction.class.getName());
    }

    public PublishDraftAction(Shell shell) {
        this(shell, CLASS_NAME);

        // The delegated constructor has just set the label to CLASS_NAME; this replaces it with
        // the localized action text.
        this.setText(UIMessages.PublishDraftAction_Action_Text);

        this.setImageDescriptor(UiPlugin.getImageDescriptor("CONTEXT_PUBLISH_DRAFT")); //$NON-NLS-1$
    }

    public PublishDraftAction(Shell shell, String id) {
        super(shell, CLASS_NAME);

        // The id argument becomes the label text, while the id passed to QAction is always
        // CLASS_NAME.
        this.setText(id);

        this.setImageDescriptor(UiPlugin.getImageDescriptor("CONTEXT_PUBLISH_DRAFT")); //$NON-NLS-1$
    }

    @Override
    protected boolean shouldEnabled() {
        // An empty, multi-element or non-structured selection gives false without calling
        // isSupportedBy.
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) _selection;
            if (selection.size() == 1) {
                return isSupportedBy(selection.getFirstElement());
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    // Library types: 0 = document manager, 1 = entry library, 2 = share library
    private boolean isSupportedBy(Object obj) {
        // The local path and the library are both resolved from the server URL and the document's
        // remote path. A null library fails every branch below, so the method falls through to
        // false.
        if (obj instanceof Document) {
            _targetObj = (IConcreteNode) obj;
            String resourcePath = _targetObj.getPath();
            String serverUrl = _targetObj.getServer().getServerUrl();
            String localPath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(serverUrl,
                    resourcePath);

            LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl,
                    resourcePath);
            // An entry library is supported when it belongs to the current user (isMyPFS) and the
            // resolved local file exists. A team library in the next branch needs auto-publish off
            // and a registry draft for the local path.
            if ((null != library) && (library.getLibraryType() == LibraryEntry.TYPE_ENTRY)
                    && (library.isMyPFS())
                    && (new File(localPath).exists())) {
                return true;
            }
            else if ((null != library) && (library.getLibraryType() == LibraryEntry.TYPE_TEAM)
                    && (!library.isAutoPublish())
                    && ConfigurationRegistry.getConfigurationRegistry().hasLocalDraft(localPath)) {

                return true;
            }
            else if ((null != library) && (LibraryEntry.TYPE_SHARE == library.getLibraryType())) {
                // For a share library with offline mode on, both MyPFS branches return false. With
                // offline mode off, both branches return whether the local file exists.
                if (ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()) {
                    if (library.isMyPFS()) {
                        return (new File(localPath).exists()) ? false : false;
                    }
                    else {
                        return (new File(localPath).exists()) ? false : false;
                    }
                }
                else {
                    if (library.isMyPFS()) {
                        return (new File(localPath).exists()) ? true : false;
                    }
                    else {
                        return (new File(localPath).exists()) ? true : false;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }

        // If the user does not confirm, nothing is published and only the trace records are
        // written.
        if (MessageDlg.openConfirm(_shell, UIMessages.ConfirmPublishDraft_Title,
                UIMessages.ConfirmPublishDraft_Message, UIMessages.ConfirmPublishDraft_Detail_Message)) {
            // These values are read before the runnable starts and are final so the anonymous
            // runnable can use them.
            final String serverUrl = _targetObj.getServer().getServerUrl();
            final String resourcePath = _targetObj.getPath();
            final String resourceId = _targetObj.getUUID();
            // The timestamp is taken before the upload and later passed to deleteLocalDraft, so it
            // reflects the document as it was when publishing began.
            final long lastModifiedTime = _targetObj.getLastModified()
                    .getTimeInMillis();

            final String localPath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(serverUrl,
                    resourcePath);

            IRunnableWithProgress op = new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor)
                        throws InvocationTargetException, InterruptedException {
                    if (null != monitor) {
                        // The path is resolved again here only to get the file name shown in the
                        // task label.
                        String localPath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(
                                _targetObj.getServer().getServerUrl(), _targetObj.getPath());
                        File file = new File(localPath);
                        String fileName = file.getName();

                        // Progress uses 100 units: 20 here, 60 through the SubProgressMonitor in
                        // the entry branch, and 20 at the end. The team branch reports no upload
                        // progress, so it goes from 20 to 40 before done.
                        monitor.beginTask(
                                NLS.bind(UIMessages.PublishDraftAction_Task_Name, fileName), 100);
                        monitor.worked(20);
                    }

                    try {
                        StatusLineUtil.setMessage(UIMessages.Status_Publish_Draft_Start, false);

                        // There is no null check, so the library found during enablement must
                        // still be registered for this path.
                        LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry()
                                .getLibraryByPath(serverUrl, resourcePath);

                        if (libraryEntry.getLibraryType() == LibraryEntry.TYPE_TEAM) {
                            // The draft check is repeated because the draft may be gone by now.
                            // The registry draft is deleted only after the upload call returns
                            // without an exception.
                            if (ConfigurationRegistry.getConfigurationRegistry().hasLocalDraft(localPath)) {

                                UploadUtil
                                        .uploadDocumentDraftByDocumentId(
                                                null,
                                                null,
                                                libraryEntry.getServerUrl(),
                                                resourceId,
                                                resourcePath,
                                                null,
                                                localPath);

                                ConfigurationRegistry.getConfigurationRegistry().deleteLocalDraft(localPath,
                                        lastModifiedTime);
                            }
                        }
                        else if (LibraryEntry.TYPE_ENTRY == libraryEntry.getLibraryType()) {
                            // The local file is deleted only after the upload returns normally, so
                            // a failed upload leaves it on disk.
                            UploadUtil.uploadEntryDocument(_shell,
                                    new SubProgressMonitor(monitor, 60), serverUrl, resourceId, resourcePath, null,
                                    localPath, true);
                            new File(localPath).delete();
                        }

                        // A share library matches neither branch above, so for it only the start
                        // and end status messages are posted.
                        StatusLineUtil.setMessage(UIMessages.Status_Publish_Draft_End, false);
                    }
                    catch (BusinessLogicException e) {
                        // All four handlers set the same status-line error. Only this one also
                        // passes the exception's details message to the dialog.
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Publish_Draft_Failed, false);
                        MessageDlg.openError(
                                _shell,
                                UIMessages.ConfirmPublishDraft_Title, null,
                                NLS.bind(UIMessages.PublishDraftAction_Failed, e
                                        .getLocalizedMessage()), e.getDetailsMessage(),
                                false);
                    }
                    catch (ServiceInternalException e) {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Publish_Draft_Failed, false);
                        MessageDlg.openError(
                                _shell,
                                UIMessages.ConfirmPublishDraft_Title,
                                NLS.bind(UIMessages.PublishDraftAction_Failed, e
                                        .getLocalizedMessage()), false);
                    }
                    catch (LoginFailedException e) {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Publish_Draft_Failed, false);
                        MessageDlg.openError(
                                _shell,
                                UIMessages.ConfirmPublishDraft_Title,
                                NLS.bind(UIMessages.PublishDraftAction_Failed, e
                                        .getLocalizedMessage()), false);
                    }
                    catch (ServerDisconnectedException e) {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Publish_Draft_Failed, false);
                        MessageDlg.openError(
                                _shell,
                                UIMessages.ConfirmPublishDraft_Title,
                                NLS.bind(UIMessages.PublishDraftAction_Failed, e
                                        .getLocalizedMessage()), false);
                    }

                    try {
                        // The node is re-synced by path whether the publish succeeded or failed,
                        // and any sync failure is discarded.
                        _targetObj.sync(IConcreteNode.BY_PATH);
                    }
                    catch (BusinessLogicException e) {
                    }
                    catch (ServerDisconnectedException e) {
                    }
                    catch (LoginFailedException e) {
                    }
                    catch (ServiceInternalException e) {
                    }

                    if (monitor != null) {
                        // On cancellation the method returns before the final worked and done
                        // calls.
                        if (monitor.isCanceled()) {
                            return;
                        }
                    }

                    if (null != monitor) {
                        monitor.worked(20);
                        monitor.done();
                    }
                }
            };

            try {
                // Exceptions escaping the runnable are only logged at FINE, so the user sees no
                // further message.
                new ProgressMonitorDlg(_shell).run(true, true, op);
            }
            catch (InvocationTargetException e) {
                LOGGER.log(Level.FINE, e.getLocalizedMessage());
            }
            catch (InterruptedException e) {
                LOGGER.log(Level.FINE, e.getLocalizedMessage());
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
