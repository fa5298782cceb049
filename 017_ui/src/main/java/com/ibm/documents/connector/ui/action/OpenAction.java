/*
 * Opens a single selected `Document` or `DocumentDraft` with the desktop's program, running the
 * work inside a progress dialog. `shouldEnabled` stores the target only when exactly one supported
 * element is selected, and `run` then works on that stored `_targetObj`. The runnable resolves the
 * local cache path, short-circuits offline personal-share files and existing local entry drafts,
 * and syncs the node to see whether the server copy changed. It then settles any conflict through
 * `ConflictDialog`, downloads when needed, deletes a stale draft and launches the cached file.
 * Progress is 100 units: 15 before the checks, 70 for the download (or for a cache failure) and 15
 * at the end.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.ConflictDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * OpenAction opens the selected document or document draft.
 * 
 */
public class OpenAction extends QAction {

    private final static String CLASS_NAME = OpenAction.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * This is assigned only by `isSupportedBy`, so `run` relies on `shouldEnabled` having accepted
     * a selection first.
     */
    private IConcreteNode _targetObj;

    /**
     * This constructor passes no shell and sets no action text.
     */
    public OpenAction() {
        super(null, CLASS_NAME);
    }

    public OpenAction(Shell shell) {
        super(shell, CLASS_NAME);

        setText(UIMessages.OpenAction_Action_Text);
    }

    @Override
    protected boolean shouldEnabled() {
        // Only a structured selection of exactly one element can enable the action.
        if ((_selection instanceof IStructuredSelection)) {
            IStructuredSelection sel = (IStructuredSelection) _selection;
            if (1 == sel.size())
                return isSupportedBy(sel.getFirstElement());
        }

        return false;
    }

    private boolean isSupportedBy(Object obj) {
        boolean supported = false;

        // Only `Document` and `DocumentDraft` are supported; every other element leaves the action
        // disabled.
        if (obj instanceof Document || obj instanceof DocumentDraft)
            supported = true;

        // As a side effect, enablement checks remember the supported element for `run`.
        if (supported)
            _targetObj = (IConcreteNode) obj;

        return supported;
    }

    @Override
	public void run() {
    	if(LOGGER.isLoggable(Level.FINER))
    		LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
    	
        // The draft postfix is trimmed, so a draft and its document resolve to the same remote
        // path.
        final String server = _targetObj.getServer().getServerUrl();
        final String remotePath = ContentPathUtil.trimDraftPostfix(_targetObj
                .getPath());
        // 1. get the service personality of the server
        final String personality = ConfigurationRegistry.getConfigurationRegistry()
                .getServer(_targetObj.getServer().getServerUrl()).getServicePersonality();

        // This dialog's shell is the parent for every message and conflict dialog opened by the
        // runnable.
        ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);

        dlg.setPersonality(personality);

        IRunnableWithProgress runnable = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException {
                try {

                    // The library entry decides both the offline personal-share shortcut and
                    // whether the local-draft question applies.
                    LibraryEntry library = populateLibrary(_targetObj);

                    // Before open the content, progress tasks size at 15%
                    if (null != monitor) {
                        // Only the last segment of the resolved local path is shown in the task
                        // name.
                        String filename = new java.io.File(
                                ConfigurationRegistry
                                        .getConfigurationRegistry()
                                        .resolveFromRemotePath(server,
                                                remotePath)).getName();
                        monitor.beginTask(NLS.bind(
                                UIMessages.OpenAction_Action_Task_Name,
                                filename), 100);
                        monitor.worked(15);
                    }

                    // 2.5 step - check whether the document's local draft file
                    // exists and create the draft cache
                    final String localPath = ConfigurationRegistry
                            .getConfigurationRegistry().resolveFromRemotePath(
                                    server, remotePath);

                    boolean draftExisted = false;
                    final boolean localDraftExisted = new File(localPath)
                            .exists();

                    // A null result means the cache could not be set up. An error is shown and 70
                    // units are added, so the final 15 still completes the 100-unit task.
                    String cachedLocalDraftPath = DiskCacheUtil.createCache(
                            localPath, DiskCacheUtil.CACHE_PATH_TYPE_FILE);
                    if (null == cachedLocalDraftPath) {
                        MessageDlg.setPersonality(personality);
                        MessageDlg
                                .openError(dlg.getShell(), null,
                                        UIMessages.Determine_Local_Cached_Content_Failed,
                                        false);
                        if (null != monitor) {
                            monitor.worked(70);
                        }

                    } else {
                        // 3.1 step - if user is working in offline mode and
                        // try to view PFS file
                        // If the selected file is PFS file in offline mode,
                        // will come here
                        if (ConfigurationRegistry.getConfigurationRegistry()
                                .isOfflineEnabled()
                                && LibraryEntry.TYPE_SHARE == library.getLibraryType()
                                && library.isMyPFS()) {
                            // if user is open a collection file, launch the
                            // local cached file
                            if (!DesktopServices.getDesktopServices().open(
                                    cachedLocalDraftPath)) {
                                MessageDlg.setPersonality(personality);
                                MessageDlg.openError(dlg.getShell(), null,
                                        UIMessages.Launch_Program_Failed, false);
                            }
                            // In offline mode a personal share file opens straight from the cache
                            // with no sync or download. Returning here skips the final monitor
                            // update.
                            return;
                        }

                        // 2. step - check if user has local draft, if user has,
                        // request user choose open local draft or discard local
                        // draft and download from server
                        if ((LibraryEntry.TYPE_ENTRY == library
                                .getLibraryType())
                                && localDraftExisted) {
                            // This is only for entry libraries whose local file already exists.
                            // "Yes" opens the local copy and, if launch succeeds, syncs the node;
                            // either way the method returns without downloading.
                            MessageDlg.setPersonality(personality);
                            if (MessageDlg
                                    .openQuestion(
                                            dlg.getShell(),
                                            UIMessages.Quickr_Dialog_Title,
                                            UIMessages.OpenAction_Action_Draft_Exist,
                                            UIMessages.OpenAction_Action_Draft_Exist_Tip,
                                            false)) {
                                draftExisted = true;

                                // launch the local cached draft content
                                if (!DesktopServices.getDesktopServices().open(
                                        cachedLocalDraftPath)) {
                                    MessageDlg.setPersonality(personality);
                                    MessageDlg.openError(dlg.getShell(), null,
                                            UIMessages.Launch_Program_Failed,
                                            false);
                                } else {
                                    _targetObj.sync(IConcreteNode.BY_PATH);
                                }

                                return;
                            }
                        }

                        // determine if the local draft needs to be deleted or not
                        // if download the server copy then delete local draft
                        boolean deleteLocalDraft = false;
                        // determine if download the remote document or not
                        // if user say no to override the local draft then there
                        // is no need to download
                        boolean needDownload = true;
                        // the local draft copy path
                        String localDraftPath = ConfigurationRegistry
                                .getConfigurationRegistry()
                                .resolveFromRemotePath(_targetObj.getServer()
                                        .getServerUrl(), _targetObj.getPath());
                        // The timestamp is captured before the sync so the server's modification
                        // time can be compared afterwards.
                        Calendar localModifed = _targetObj.getLastModified();
                        _targetObj.sync(IConcreteNode.BY_PATH);

                        // After `sync`, a different `getLastModified` value means the server copy
                        // changed since the node was loaded.
                        boolean modified = !(_targetObj.getLastModified()
                                .equals(localModifed));

                        boolean hasLocalDraft = ConfigurationRegistry
                                .getConfigurationRegistry().hasLocalDraft(
                                        localDraftPath);
                        // The cases are: server changed with no local draft means download and
                        // delete the draft; draft only, or both changed, means ask the user. If
                        // neither changed, the flags stay as download without deletion.
                        if (modified || hasLocalDraft) {
                            if (modified && !hasLocalDraft) {
                                // The document has been modified on server
                                // and has no local draft file
                                deleteLocalDraft = true;
                            } else if (!modified && hasLocalDraft) {
                                // The local draft has been modified and
                                // the document has NOT been modified on
                                // server,
                                ConflictDialog cDialog = new ConflictDialog(
                                        dlg.getShell(),
                                        UIMessages.OpenAction_Conflict,
                                        UIMessages.OpenAction_Client_Copy_Warnning,
                                        UIMessages.OpenAction_Client_Ask,
                                        UIMessages.OpenAction_Server_Ask,
                                        new File(localDraftPath), _targetObj);
                                cDialog.setPersonality(personality);
                                // Button 0 keeps the local draft and skips the download, and
                                // button 1 takes the server copy and deletes the draft. Any other
                                // result restores `DOCUMENT_MODIFIED` to the pre-sync value, so a
                                // later open still sees the server change, and then stops.
                                int button_id = ConflictDialog
                                        .openConflictDialog(cDialog);
                                if (button_id == 0)
                                    needDownload = false;
                                else if (button_id == 1)
                                    deleteLocalDraft = true;
                                else {
                                    // Cancel Button (the dialog closed without
                                    // making a choice)

                                    // restore lastModified date
                                    _targetObj.getServiceData()
                                            .setData(
                                                    DocumentMetaModel.DOCUMENT_MODIFIED,
                                                    localModifed);
                                    return;
                                }
                            } else {
                                // Both have been modified; ask user which
                                // copy to keep
                                ConflictDialog cDialog = new ConflictDialog(
                                        dlg.getShell(),
                                        UIMessages.OpenAction_Conflict,
                                        NLS.bind(
                                                UIMessages.OpenAction_Server_Copy_Warnning,
                                                _targetObj
                                                        .getLastModifierName()),
                                        UIMessages.OpenAction_Client_Ask,
                                        UIMessages.OpenAction_Server_Ask,
                                        new File(localDraftPath), _targetObj);
                                cDialog.setPersonality(personality);
                                // This uses the same button mapping as the draft-only case. Here
                                // the warning also names the last modifier on the server.
                                int button_id = ConflictDialog
                                        .openConflictDialog(cDialog);
                                if (button_id == 0)
                                    needDownload = false;
                                else if (button_id == 1)
                                    deleteLocalDraft = true;
                                else {
                                    // Cancel Button (the dialog closed without
                                    // making a choice)

                                    // restore lastModified date
                                    _targetObj.getServiceData()
                                            .setData(
                                                    DocumentMetaModel.DOCUMENT_MODIFIED,
                                                    localModifed);
                                    return;
                                }
                            }
                        }

                        // if cancel is pressed, stop downloading
                        if (null != monitor && monitor.isCanceled())
                            return;

                        // 3. step - downloading the document's original content
                        // to cache directory
                        if (needDownload) {
                            // check if it is a attachment document
                            boolean isAttachment = _targetObj instanceof Document
                                    && ((Document) _targetObj).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT;
                            // Attachment documents are flagged for the download call. The call is
                            // given 70 progress units through a `SubProgressMonitor`. A null
                            // returned path later skips the launch without an error message.
                            cachedLocalDraftPath = DownloadUtil
                                    .downloadDocument(
                                            dlg.getShell(),
                                            new SubProgressMonitor(monitor, 70),
                                            server,
                                            ContentPathUtil
                                                    .trimDraftPostfix(remotePath),
                                            draftExisted,
                                            cachedLocalDraftPath,
                                            _targetObj, isAttachment);
                        }

                        // The draft is removed using the server's modification time in
                        // milliseconds taken after the sync.
                        if (deleteLocalDraft) {
                            ConfigurationRegistry.getConfigurationRegistry()
                                    .deleteLocalDraft(
                                            localDraftPath,
                                            _targetObj.getLastModified()
                                                    .getTimeInMillis());
                        }

                        // if cancel is pressed, stop launching
                        if (null != monitor && monitor.isCanceled())
                            return;

                        // 4. step - launch the downloaded copy:
                        if (null != cachedLocalDraftPath
                                && !DesktopServices.getDesktopServices().open(
                                        cachedLocalDraftPath)) {
                            // A launch failure is reported, but the downloaded file stays in the
                            // cache.
                            MessageDlg.setPersonality(personality);
                            MessageDlg.openError(dlg.getShell(), null,
                                    UIMessages.Launch_Program_Failed, false);
                        }
                    }
                } catch (ServerDisconnectedException exception) {
                    MessageDlg.setPersonality(personality);
                    MessageDlg.openError(dlg.getShell(), null, NLS.bind(
                            UIMessages.OpenAction_Action_Failed,
                            exception.getLocalizedMessage()), false);
                } catch (BusinessLogicException exception) {
                    MessageDlg.setPersonality(personality);
                    // Only `BusinessLogicException` also shows a details message alongside the
                    // localized failure text.
                    MessageDlg.openError(dlg.getShell(), null, null, NLS.bind(
                            UIMessages.OpenAction_Action_Failed,
                            exception.getLocalizedMessage()), exception.getDetailsMessage(), false);
                } catch (ServiceInternalException exception) {
                    MessageDlg.setPersonality(personality);
                    MessageDlg.openError(dlg.getShell(), null, NLS.bind(
                            UIMessages.OpenAction_Action_Failed,
                            exception.getLocalizedMessage()), false);
                } catch (LoginFailedException exception) {
                    MessageDlg.setPersonality(personality);
                    MessageDlg.openError(dlg.getShell(), null, NLS.bind(
                            UIMessages.OpenAction_Action_Failed,
                            exception.getLocalizedMessage()), false);
                }

                // The final 15 units complete the task for every path that does not return early.
                if (null != monitor) {
                    monitor.worked(15);
                    monitor.done();
                }
            }
        };

        try {
            // The runnable is passed to `ProgressMonitorDlg.run` with both boolean arguments true.
            dlg.run(true, true, runnable);
        } catch (InvocationTargetException exception) {
            // Failures that escape the runnable are only logged at `FINE`, so the user sees no
            // dialog for them.
            LOGGER.log(Level.FINE, exception.getLocalizedMessage());
        } catch (InterruptedException exception) {
            LOGGER.log(Level.FINE, exception.getLocalizedMessage());
        }
    	
    	if(LOGGER.isLoggable(Level.FINER))
    		LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
	}
}
