/*
 * Locks one or more selected documents on their servers in a background job. shouldEnabled
 * rebuilds _targetObjs from the current selection and accepts it only if every element is a
 * Document on a server passing the version check and its action filter does not report locking as
 * disabled. run then calls lockFile, which schedules a Job that opens a session per node, locks it
 * by UUID and re-syncs it. Dialogs use the service personality of the first node's configured
 * server.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.VersionUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

public class FileLockAction extends QAction {
    private static final String CLASS_NAME = FileLockAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    /**
     * Replaced with a new array on each enable check and filled by isSupportedBy; lockFile reads
     * it, so the enable check must accept a selection before run.
     */
    private IConcreteNode[] _targetObjs;

    public FileLockAction() {
        super(null, FileLockAction.class.getName());
    }

    public FileLockAction(Shell shell) {
        super(shell, CLASS_NAME);
        setText(UIMessages.FileLock_Action_Text);
    }

    @Override
    protected boolean shouldEnabled() {
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) _selection;
            // Any non-empty selection is passed on as an array, so mixed selections are judged
            // element by element.
            if (selection.size() >= 1) {
                return isSupportedBy(selection.toArray());
            }
        } else {
            return false;
        }

        return false;
    }

    private boolean isSupportedBy(final Object objects) {
        // On an early return, later slots stay null; for example, with three documents where the
        // second fails the version check, the loop stops at index 1 and slot 2 is never filled.
        _targetObjs = new IConcreteNode[((Object[]) objects).length];
        for (int i = 0; i < ((Object[]) objects).length; i++) {
            if (((Object[]) objects)[i] instanceof Document) {
                _targetObjs[i] = (IConcreteNode) ((Object[]) objects)[i];

                // Any node whose server version VersionUtil does not rate at least 4000 disables
                // the action for the whole selection.
                if (!VersionUtil.isVersionAtLeast(_targetObjs[i].getServer().getVersion(), 4000)) {
                    return false;
                }
                IActionFilter actionFilter = _targetObjs[i].getAdapter(IActionFilter.class);
                // The filter is asked whether LOCK_ENABLE equals "false"; a true answer means this
                // document cannot be locked, which rejects the entire selection.
                if (actionFilter.testAttribute(_targetObjs[i], "LOCK_ENABLE", Boolean.toString(false))) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }
        lockFile();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }

    private void lockFile() {
        // The dialog personality comes from the configured entry for the first node's server.
        // Credentials are looked up for each node's own server.
        final ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObjs[0].getServer().getServerUrl());
        final String personality = serverEntry.getServicePersonality();
        // Captures the current array reference, so a later enable check that assigns a new array
        // to _targetObjs does not change which nodes this job locks.
        final IConcreteNode[] selNodes = _targetObjs;
        Job job = new Job(UIMessages.FileLock_Action_Text) {
            @Override
            public IStatus run(IProgressMonitor monitor) {

                if (monitor != null) {
                    // One node gets a task named with its label and 100 units; n nodes get an "1
                    // of n" style name and 100 times n units, so three nodes give 300 units in
                    // total.
                    if (selNodes.length == 1) {
                        monitor.beginTask(NLS.bind(UIMessages.FileLockAction_Task_Name1, selNodes[0].getLabel()), 100);
                    } else if (selNodes.length > 1) {
                        monitor.beginTask(NLS.bind(UIMessages.FileLockAction_Task_Name2, new Object[] { String.valueOf(1), String.valueOf(selNodes.length) }), 100 * selNodes.length);
                    } else {
                        // An empty array cannot reach here through shouldEnabled, which requires
                        // at least one Document.
                        throw new IllegalStateException();
                    }
                }

                // Stops at the first node that fails to lock
                for (int i = 0; i < selNodes.length; i++) {
                    if (selNodes.length > 1) {
                        // The task name is refreshed per node with a 1-based index, so the third
                        // of five reads as 3 of 5.
                        monitor.setTaskName(NLS.bind(UIMessages.FileLockAction_Task_Name2, new Object[] { String.valueOf(i + 1), String.valueOf(selNodes.length) }));
                    }

                    try {
                        // A new session is created for each node, against that node's own server
                        // URL with its configured credentials.
                        ServerEntry nodeEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(selNodes[i].getServer().getServerUrl());
                        IDocumentLockExtension lockExtension = TDServiceManager.getTDServiceManager().createSession(selNodes[i].getServer().getServerUrl(),
                                                    nodeEntry.getUserId(),
                                                    nodeEntry.getPassword(),
                                                    nodeEntry.getAuthModuleId(),
                                                    nodeEntry.getServicePersonality(),
                                                    nodeEntry.getServiceTransport()).getDocumentService().getAdapter(IDocumentLockExtension.class);
                        // The lock is applied by the node's UUID rather than by its path.
                        lockExtension.lockDocumentById(selNodes[i].getUUID());

                        if (monitor != null) {
                            // Each successful lock adds 20 units, so three locked nodes report 60
                            // of 300 before done is called.
                            monitor.worked(20);
                        }
                    } catch (ServerDisconnectedException e2) {
                        MessageDlg.setPersonality(personality);
                        MessageDlg.openError(_shell, null, NLS.bind(UIMessages.FileLock_Action_Failed, e2.getLocalizedMessage()), false);
                        break;
                    } catch (BusinessLogicException e1) {
                        // An already locked file is shown as a warning with the server's message,
                        // while other business errors become an error dialog that also carries the
                        // exception's details.
                        if (e1.getErrorCode() == BusinessLogicException.FileAlreadyLocked) {
                            MessageDlg.setPersonality(personality);
                            MessageDlg.setPersonality(personality);
                            MessageDlg.openWarning(_shell, null, e1.getLocalizedMessage(), false);
                        } else {
                            MessageDlg.setPersonality(personality);
                            MessageDlg.openError(_shell, null, null, NLS.bind(UIMessages.FileLock_Action_Failed, e1.getLocalizedMessage()), e1.getDetailsMessage(), false);
                        }
                        // Every handled failure breaks the loop, so no nodes after the failing one
                        // are attempted.
                        break;
                    } catch (ServiceInternalException e3) {
                        MessageDlg.setPersonality(personality);
                        MessageDlg.openError(_shell, null, NLS.bind(UIMessages.FileLock_Action_Failed, e3.getLocalizedMessage()), false);
                        break;
                    } catch (LoginFailedException e4) {
                        MessageDlg.setPersonality(personality);
                        MessageDlg.openError(_shell, null, NLS.bind(UIMessages.FileLock_Action_Failed, e4.getLocalizedMessage()), false);
                        break;
                    } finally {
                        try {
                            // The finally block re-syncs every attempted node by path, including
                            // the one that failed; a sync error is printed but not reported in a
                            // dialog.
                            selNodes[i].sync(IConcreteNode.BY_PATH);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (monitor != null) {
                    monitor.done();
                }
                // The job reports OK even when a lock failed, since failures are already shown to
                // the user in dialogs.
                return Status.OK_STATUS;
            }
        };
        job.schedule();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
