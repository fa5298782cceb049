/*
 * Enables check-out only when exactly one Document is selected and its IActionFilter answers
 * "true" for CHECK_OUT_ENABLE, and keeps that document in _targetObj. run hands the work to a
 * ProgressMonitorDlg as an IRunnableWithProgress. The work snapshots the document's modified time,
 * syncs it by path and compares the times to tell whether the server has a newer version, then
 * asks the registry whether a local draft exists. From those two flags it decides, sometimes
 * through a ConflictDialog, whether to keep the draft, then executes CheckOutDocumentCommand.
 * isSupported must have accepted a document before run, because run reads _targetObj without a
 * null check.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.CheckOutDocumentCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.ConflictDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

/** 
 * This class implements actions for check out operation.
 */
public class CheckOutAction extends QAction
{
    // class name
    private final static String CLASS_NAME = CheckOutAction.class.getName();
    // logger
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Set by isSupported before the action filter is consulted, so a document whose filter refuses
     * check-out still replaces the earlier target.
     */
    private IConcreteNode _targetObj;
    
    /**
     * Create an "Check Out" action instance.
     * 
     * NOTE: Only if this action comes from the context menu's init, the null 
     * parameter of super() is necessary, because the shell instance is not 
     * known at the time and will be initialized on the first selection 
     * changed event.
     */
    public CheckOutAction()
    {
        // Leaves text and image unset; only the Shell constructor assigns them.
        super(null, CLASS_NAME);
    }
	
    /**
     * Create an "Check Out" action instance.
     * 
     * This constructor takes a shell instance.
     * 
     * @param shell Shell instance.
     */
    public CheckOutAction(Shell shell)
    {
        super(shell, CLASS_NAME);
        // The label and the CONTEXT_CHECK_OUT icon are applied here only, so the menu-created
        // instance has neither.
        this.setText(UIMessages.CheckOutAction_Action_Text);
        this.setImageDescriptor(UiPlugin.getImageDescriptor(
                "CONTEXT_CHECK_OUT"));
    }
    
    /**
     * Check if an "Check Out" action should be enabled.
     */
    @Override
    protected boolean shouldEnabled()
    {
        
        // default is to disable check out
        if (_selection instanceof IStructuredSelection) 
        {
            // An empty or multi-item selection skips this block and ends disabled.
            IStructuredSelection selection = 
                (IStructuredSelection)_selection;
            if (selection.size() == 1)
            {
                return isSupported(selection.getFirstElement());
            }
        }
        
        return false;
    }

    public boolean isSupported(Object obj)
    {
        // A null or non-Document element fails the instanceof test and returns false without
        // touching _targetObj.
        if (obj instanceof Document)
        {
            _targetObj = (Document)obj;
            
            // The adapter's testAttribute result alone decides enablement for a Document.
            IActionFilter actionFilter = _targetObj
                    .getAdapter(IActionFilter.class);
            
            if (actionFilter.testAttribute(_targetObj, 
                "CHECK_OUT_ENABLE", Boolean.toString(true)))
                return true;
        }
        return false;
    }
    
    /**
     * Perform "Check out" operation.
     */
    @Override
    public void run()
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS_NAME, "run");
        }
        
        // The operation to be run using a progress monitor dialog:
        IRunnableWithProgress operation = new IRunnableWithProgress()
        {
            // With a null monitor the progress calls are skipped but the check-out still runs.
            public void run(IProgressMonitor monitor)
            throws InvocationTargetException, InterruptedException
            {
                // Notify progress:
                if (monitor != null)
                {
                    File docFile;
                    // The local path resolved for the server URL and remote path is used here only
                    // to get the file name shown in the task title.
                    String targetPath = ConfigurationRegistry.
                        getConfigurationRegistry().
                            resolveFromRemotePath(_targetObj.getServer()
                                    .getServerUrl(), _targetObj.getPath());
                    docFile = new File(targetPath);
                    String docName = docFile.getName();
                    // The 100 units are consumed as 20 here, 60 after the work and 20 at the end.
                    monitor.beginTask(NLS.bind(
                            UIMessages.CheckOutAction_Task_Name, docName), 100);
                    monitor.worked(20);
                }
                try
                {
                    StatusLineUtil.setMessage(
                            UIMessages.Status_Check_Out_Start, false);
                    // Snapshot taken before sync so a changed timestamp afterwards reveals a newer
                    // server version.
                    Calendar docLatestModified = 
                        _targetObj.getLastModified();
                    
                    _targetObj.sync(IConcreteNode.BY_PATH);
                    // Calendar.equals compares the instant and calendar settings, so any
                    // difference after the refresh counts as a new server version.
                    boolean newVerChecked = 
                        !_targetObj.getLastModified().equals(docLatestModified);
                    
                    String targetPath = ConfigurationRegistry.
                        getConfigurationRegistry().
                            resolveFromRemotePath(_targetObj.getServer()
                                    .getServerUrl(), _targetObj.getPath());
                    
                    // Checks the resolved local path for a draft.
                    boolean isLocalNewer = ConfigurationRegistry.
                        getConfigurationRegistry().hasLocalDraft(targetPath);
                    
                    // true keeps the local draft, false deletes it after check out
                    boolean isLocal = true;
                    // Neither flag leaves isLocal true and goes straight to check-out. Only a
                    // newer server version sets isLocal false so the draft is deleted. A local
                    // draft alone, or both flags together, asks the user. In the second case the
                    // warning names the last modifier.
                    if (newVerChecked || isLocalNewer)
                    {
                        if (newVerChecked && !isLocalNewer)
                        {
                            isLocal = false;
                        }
                        else if (!newVerChecked && isLocalNewer)
                        {
                            int status = ConflictDialog.openConflictDialog(
                                    new ConflictDialog(_shell,
                                    UIMessages.CheckOutAction_Conflict,
                            		UIMessages.CheckOutAction_Client_Copy_Warnning, 
                                    UIMessages.CheckOutAction_Check_Out_Client_Ask, 
                                    UIMessages.CheckOutAction_Check_Out_Server_Ask,
                                    new File(targetPath), _targetObj));
                            // Status 0 keeps the local copy; status 1 takes the server copy and
                            // deletes the draft; any other value cancels.
                            switch(status)
                            {
                                case 0:
                                    isLocal = true;
                                    break;
                                case 1:
                                    isLocal = false;
                                    break;
                                default:
                                    // Writes the pre-sync timestamp back under DOCUMENT_MODIFIED
                                    // and returns before check-out. The monitor's worked and done
                                    // calls after the try are skipped on this path.
                                    _targetObj.getServiceData().setData(
                                            DocumentMetaModel.DOCUMENT_MODIFIED, 
                                            docLatestModified);
                                    return;
                            }
                        }
                        else
                        {
                            // Both the server and the local copy changed, so this warning is bound
                            // with the last modifier's name, unlike the local-only branch.
                            String copyWarningMessage = NLS.bind(
                                    UIMessages.CheckOutAction_Server_Copy_Warnning, 
                                    _targetObj.getLastModifierName());
                            int status = ConflictDialog.openConflictDialog(
                                    new ConflictDialog(_shell,
                                    UIMessages.CheckOutAction_Conflict,
                            		copyWarningMessage, 
                                    UIMessages.CheckOutAction_Check_Out_Client_Ask, 
                                    UIMessages.CheckOutAction_Check_Out_Server_Ask,
                                    new File(targetPath), _targetObj));
                            
                            switch(status)
                            {
                                case 0:
                                    isLocal = true;
                                    break;
                                case 1:
                                    isLocal = false;
                                    break;
                                default:
                                    // Same cancel handling as the local-only branch: restore the
                                    // snapshot and leave without checking out.
                                    _targetObj.getServiceData().setData(
                                            DocumentMetaModel.DOCUMENT_MODIFIED,
                                            docLatestModified);
                                    return;
                            }
                        }
                    }
                    
                    // Runs the check-out against the node, keyed by server URL and document path.
                    new CheckOutDocumentCommand(_targetObj.getServer()
                            .getServerUrl(), _targetObj.getPath(), ItemKeyType.DOCUMENT_PATH).execute(_targetObj);
                    
                    if (!isLocal)
                    {
                        // Passes the document's modified time, read after the check-out command
                        // ran, as milliseconds alongside the draft path.
                        ConfigurationRegistry.getConfigurationRegistry()
                            .deleteLocalDraft(targetPath, 
                                    _targetObj.getLastModified().getTimeInMillis());
                    }
                    StatusLineUtil.setMessage(
                            UIMessages.Status_Check_Out_End, false);
                }
                catch (ServerDisconnectedException e)
                {
                    // Each caught service exception ends here with a status-line error and a
                    // dialog, so the runnable returns normally and progress still completes.
                    StatusLineUtil.setErrorMessage(
                            UIMessages.Status_Check_Out_Failed, false);
                    MessageDlg.openError(_shell,
                            UIMessages.Quickr_Dialog_Title, NLS.bind(
                                    UIMessages.CheckOutAction_Check_Out_Failed, e
                                            .getLocalizedMessage()), false);
                }
                catch (ServiceInternalException e)
                {
                    StatusLineUtil.setErrorMessage(
                            UIMessages.Status_Check_Out_Failed, false);
                    MessageDlg.openError(_shell,
                            UIMessages.Quickr_Dialog_Title, NLS.bind(
                                    UIMessages.CheckOutAction_Check_Out_Failed, e
                                            .getLocalizedMessage()), false);
                }
                catch (LoginFailedException e)
                {
                    StatusLineUtil.setErrorMessage(
                            UIMessages.Status_Check_Out_Failed, false);
                    MessageDlg.openError(_shell,
                            UIMessages.Quickr_Dialog_Title, NLS.bind(
                                    UIMessages.CheckOutAction_Check_Out_Failed, e
                                            .getLocalizedMessage()), false);
                }
                catch (BusinessLogicException e)
                {
                    StatusLineUtil.setErrorMessage(
                            UIMessages.Status_Check_Out_Failed, false);

                    // Unlike the other three handlers, this overload also passes the exception's
                    // details message to the dialog.
                    MessageDlg.openError(_shell,
                            UIMessages.Quickr_Dialog_Title, null, NLS.bind(
                                    UIMessages.CheckOutAction_Check_Out_Failed,
                                    e.getLocalizedMessage()), e
                                    .getDetailsMessage(), false);
                }

                if (monitor != null)
                {
                    // Adds 60 units after the work or after a handled failure, bringing the total
                    // to 80.
                    monitor.worked(60);
                }

                // finish task and release resources:
                if (monitor != null)
                {
                    // The last 20 units reach the declared total of 100 before done.
                    monitor.worked(20);
                    monitor.done();
                }
            }
        };
        
        ProgressMonitorDlg progressMonitorDialog = new ProgressMonitorDlg(
                _shell);
        try
        {
            // fork=true runs the operation outside the UI thread, and cancelable=false gives the
            // user no cancel button.
            progressMonitorDialog.run(true, false, operation);
        }
        catch (InvocationTargetException e)
        {
            // Under the IRunnableContext contract, exceptions that escape the runnable arrive
            // wrapped here and are only logged at FINE.
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
        }
        catch (InterruptedException e)
        {
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
        }
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
