/*
 * Marks one selected, editable document as allowing sharing by setting its DOCUMENT_PROPAGATION
 * flag and sending the updated service data to the server. The enablement check accepts exactly
 * one Document whose IActionFilter adapter reports EDIT_ENABLE as true, and stores it in
 * _targetObj for run. run wraps the update in an IRunnableWithProgress shown through
 * ProgressMonitorDlg. That task sets the flag, opens a session with the registry's credentials for
 * the node's server, calls updateDocument and restores the old flag value if the update did not
 * complete. Outcomes are reported on the status line and in error dialogs.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

public class AllowShareAction extends QAction {
    private static final String CLASS_NAME = AllowShareAction.class.getName();
    private static final Logger LOGGER     = Logger.getLogger(CLASS_NAME);
    /**
     * Set by isSupportedBy and read by run and the progress task, so the enablement check must run
     * first.
     */
    private IConcreteNode _targetObj;

    public AllowShareAction() {
        super(null, CLASS_NAME);
    }

    public AllowShareAction(Shell shell) {
        super(shell, CLASS_NAME);
        setText(UIMessages.AllowShareAction_Action_Text);
    }

    @Override
    protected boolean shouldEnabled() {
        // Only a structured selection of exactly one element can enable the action.
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) _selection;            
            if (selection.size() == 1) {
                Object object = selection.getFirstElement();                
                return isSupportedBy(object);
                
            } else {               
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isSupportedBy(Object object) {
        if (!(object instanceof Document)) {
            return false;
        }        
        // Assigned before the edit test, so a document that fails the test still becomes the
        // target even though the action is disabled.
        _targetObj = (IConcreteNode) object;
        // Edit permission is asked through the node's IActionFilter adapter with attribute
        // EDIT_ENABLE and value "true".
        if (_targetObj.getAdapter(IActionFilter.class).testAttribute(_targetObj, "EDIT_ENABLE",Boolean.toString(true))){
        	return true;
        }else{
        	return false;
        }        
    }

    @Override
    public void run() {
    	
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }
        
        if (_targetObj instanceof Document) {
            IRunnableWithProgress task = new IRunnableWithProgress() {
                // The monitor may be null; progress is reported only when it is present. The steps
                // 20, 60 and 20 add up to the declared total of 100.
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    if (monitor != null) {
                        // The display name is the last path element of the registry's resolution
                        // of the remote path, so a resolution ending in reports/q1.doc shows
                        // q1.doc.
                        String docName = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_targetObj.getServer().getServerUrl(), _targetObj.getPath());
                        docName = new File(docName).getName();
                        monitor.beginTask(NLS.bind(UIMessages.AllowShareAction_Task_Name, docName), 100);
                        monitor.worked(20);
                    }
                    
                    // The old flag value is kept so the finally block can put it back.
                    Object previous = _targetObj.getServiceData().getData(DocumentMetaModel.DOCUMENT_PROPAGATION);
                    // Becomes true only after updateDocument returns, so any exception leaves it
                    // false and triggers the restore.
                    boolean updated = false;
                    try {
                        StatusLineUtil.setMessage(UIMessages.Status_Allow_Share_Start, false);                                              
                        // The flag is set on the node's own service data before the update and is
                        // set back to its previous value when the update fails.
                        _targetObj.getServiceData().setData(DocumentMetaModel.DOCUMENT_PROPAGATION, new Boolean(true));
                        
                        // Credentials, auth module, personality and transport come from the
                        // registry's entry for the node's server URL, and the session URL is that
                        // same server URL.
                        ServerEntry entryServer = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObj.getServer().getServerUrl());
                        TDServiceManager.getTDServiceManager()
                                                .createSession(_targetObj.getServer().getServerUrl(),
                                                               entryServer.getUserId(), entryServer.getPassword(), entryServer.getAuthModuleId(),
                                                               entryServer.getServicePersonality(),entryServer.getServiceTransport())
                                                .getDocumentService()
                                                .updateDocument(_targetObj.getServiceData());
                        updated = true;

                        // Set the success for UI status bar
                        StatusLineUtil.setMessage(UIMessages.Status_Allow_Share_End, false);
                    } catch (ServerDisconnectedException e) {
                        // Each of the four service exceptions sets the failure status and opens an
                        // error dialog with the localized message. For BusinessLogicException, the
                        // dialog also carries the details message.
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Allow_Share_Failed, false);
                        MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.AllowShareAction_Allow_Share_Failed, e.getLocalizedMessage()), false);
                    } catch (BusinessLogicException e) {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Allow_Share_Failed, false);
                        MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(UIMessages.AllowShareAction_Allow_Share_Failed,
                                                                                                                                                                                                                                                        e.getLocalizedMessage()), e.getDetailsMessage(), false);
                    } catch (ServiceInternalException e) {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Allow_Share_Failed, false);
                        MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.AllowShareAction_Allow_Share_Failed, e.getLocalizedMessage()), false);
                    } catch (LoginFailedException e) {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Allow_Share_Failed, false);
                        MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.AllowShareAction_Allow_Share_Failed, e.getLocalizedMessage()), false);
                    } finally {
                        // Also covers unchecked exceptions from the update, which leave the task
                        // after the restore and skip the remaining monitor steps.
                        if (!updated) {
                            _targetObj.getServiceData().setData(DocumentMetaModel.DOCUMENT_PROPAGATION, previous);
                        }
                    }

                    // The remaining 60 and 20 units are added whether or not the update succeeded.
                    if (monitor != null) {
                        monitor.worked(60);
                    }
                    if (monitor != null) {
                        monitor.worked(20);
                        monitor.done();
                    }
                }
            };

            try {
                new ProgressMonitorDlg(_shell).run(true, true, task);
            } catch (InvocationTargetException e) {
                // Failures that escape the task are logged with their cause and reported to the
                // user. Interruptions are only logged at FINE.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                // When the wrapper has no cause, the wrapper itself is logged and reported.
                LOGGER.log(Level.SEVERE, cause.getLocalizedMessage(), cause);
                StatusLineUtil.setErrorMessage(UIMessages.Status_Allow_Share_Failed, false);
                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.AllowShareAction_Allow_Share_Failed, cause.getLocalizedMessage()), false);
            } catch (InterruptedException e) {
                LOGGER.log(Level.FINE, e.getLocalizedMessage());
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
