/*
 * Enables an unlock command only when every selected item is a Document on a server passing the
 * version check and whose action filter allows unlocking, and caches those nodes in _targetObjs.
 * Running the action reads that cached array and schedules a background Job that walks the nodes
 * in selection order. For each node the current user's DN is compared with the lock owner's DN. A
 * match unlocks at once; otherwise the user must confirm first. Each unlock opens its own session,
 * and every visited node is re-synced afterwards.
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
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.VersionUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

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

public class FileUnlockAction extends QAction {
	
	private static final String CLASS_NAME = FileUnlockAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Rebuilt by isSupportedBy on each enablement check; UnlockFile takes it as the list of nodes
     * to unlock.
     */
    private IConcreteNode[] _targetObjs;
    
    /**
     * Builds the action with a null shell and, unlike the Shell constructor, sets no label text.
     */
    public FileUnlockAction()
    {
        super( null, FileUnlockAction.class.getName() );
    }
    
    public FileUnlockAction(Shell shell) {
        super(shell, CLASS_NAME);
        setText(UIMessages.FileUnlock_Action_Text);
    }

    /**
     * Any non-empty structured selection is checked element by element; a non-structured or empty
     * selection disables the action.
     */
    protected boolean shouldEnabled() {
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection)_selection;
            if (selection.size() >= 1) {
                return isSupportedBy(selection.toArray());
            }
        }
        return false;
    }

    /**
     * The argument is cast to Object[] at each use, and the loop stops at the first element that
     * fails, so one unsuitable item disables the whole selection; e.g. with three documents where
     * the second fails the version check, it returns false after two iterations.
     */
    private boolean isSupportedBy(Object selected) {
    	_targetObjs = new IConcreteNode[((Object[])selected).length];
    	
    	for(int i = 0; i < ((Object[])selected).length; i++){
    		if (!(((Object[])selected)[i] instanceof Document)) {
                return false;
            }
            _targetObjs[i] = (IConcreteNode)((Object[])selected)[i];
            
            // VersionUtil compares the node's server version with 4000; nodes on servers failing
            // that check cannot use this action.
            if (!VersionUtil.isVersionAtLeast(_targetObjs[i].getServer().getVersion(), 4000)) {
                return false;
            }
            
            IActionFilter filter = _targetObjs[i].getAdapter(IActionFilter.class);
            
            // If the UNLOCK_ENABLE attribute of the adapter 
            // is false, this action should be disabled
            if (filter.testAttribute(_targetObjs[i], "UNLOCK_ENABLE", Boolean.toString(false))) {
                return false;
            }
    	}
    	
        return true;
    }

    /**
     * Entry and exit are logged at FINER around UnlockFile, which returns once the Job is
     * scheduled, so the exit log does not mean the unlock has finished.
     */
    public void run()
    {   	
        if (LOGGER.isLoggable( Level.FINER ))
            LOGGER.entering( CLASS_NAME, "run");

        UnlockFile();

        if (LOGGER.isLoggable( Level.FINER ))
            LOGGER.exiting( CLASS_NAME, "run");
    }

    private void UnlockFile(){
    	// The server entry here comes from the first node and supplies the dialog personality.
    	// Each selected document is unlocked with its own server's credentials.
    	final ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObjs[0].getServer().getServerUrl());
		// Final local copy captured by the Job, so a later enablement check that replaces
		// _targetObjs does not change the nodes this job works on.
		final IConcreteNode[] selNodes = _targetObjs;
		final String  personality = serverEntry.getServicePersonality();
		
    	// The Job returns OK_STATUS whatever happens; failures are reported only through
    	// MessageDlg dialogs.
    	Job job = new Job(UIMessages.FileUnlock_Action_Text) {
			public IStatus run(IProgressMonitor monitor) {
				if (monitor != null) {
					// Total work is 100 for one node or 100 per node for several, e.g. 3 nodes
					// give 300; the multi-node task name starts as 1 of N, and an empty array
					// throws IllegalStateException.
					if (selNodes.length == 1) {
						monitor.beginTask(NLS.bind(
								UIMessages.FileUnlockAction_Task_Name1, 
								selNodes[0].getLabel()),
								100);
					} else if (selNodes.length > 1) {
						monitor.beginTask(
								NLS.bind(
										UIMessages.FileUnlockAction_Task_Name2,
										new Object[] {
												String.valueOf(1),
												String.valueOf(selNodes.length) }),
								100 * selNodes.length);
					} else {
						throw new IllegalStateException();
					}
				}
				
				for(int i = 0; i < selNodes.length; i ++){
					// Renames the task to the current position, e.g. the third of five nodes binds
					// "3" and "5".
					if (selNodes.length > 1) {
						monitor.setTaskName(NLS.bind(
								UIMessages.FileUnlockAction_Task_Name2,
								new Object[] {
										String.valueOf(i + 1),
										String.valueOf(selNodes.length) }));
					}
  	
					try {
						// If the current user owns the lock, unlock directly
						// If someone else owns the lock, prompt first
						
						boolean unlock = false;
						
						IDocumentLockExtension lock = null;
	
						// The cast holds because isSupportedBy admitted only Document instances.
						Document doc = (Document) selNodes[i];
		                
		                // Get the lock owner from metadata
		                String lockOwnerUserDn = (String)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
		                // The owner's name is used only in the confirmation text; the unlock
		                // decision rests on the DN.
		                String lockOwnerUserName = (String)doc
		                .getServiceData().getData(
		                		DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);
		                
		                // Get the current user from the server
		                String currentUserID = doc.getServer().getUserDn();
						
						String fileName = doc.getLabel();
						
						CollatorDelegate collatorDelegate = new CollatorDelegate(true);
						
	                   	// DNs are compared through CollatorDelegate rather than String.equals; any
	                   	// mismatch leads to the confirmation prompt.
	                   	if (collatorDelegate.equals(currentUserID, lockOwnerUserDn)) {							
							unlock = true;
						} else {
							// The personality comes from the first node's server entry and is set
							// again before every dialog, including each error dialog below.
							MessageDlg.setPersonality(personality);
							unlock = MessageDlg.openConfirm(
									_shell, 
									UIMessages.FileUnlock_Action_Confirm, 
									NLS.bind(
											UIMessages.FileUnlock_Action_Confirm_Details,
											fileName,
											lockOwnerUserName
									), false);
						}
	
						if (unlock) {
							// Credentials are looked up by this node's own server URL, not taken
							// from the entry read before the Job.
							ServerEntry docEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(selNodes[i].getServer().getServerUrl());
							lock = TDServiceManager
							.getTDServiceManager()
							.createSession(selNodes[i].getServer().getServerUrl(),
											docEntry.getUserId(),
											docEntry.getPassword(),
											docEntry.getAuthModuleId(),
											docEntry.getServicePersonality(),
											docEntry.getServiceTransport())
							.getDocumentService().getAdapter(
									IDocumentLockExtension.class);
		
							// Progress of 20 units is reported only after this call returns
							// without an exception.
							lock.unlockDocumentById(selNodes[i].getUUID());
							if (monitor != null) {
								monitor.worked(20);
							}
						}
					} catch (ServerDisconnectedException e) {
						MessageDlg.setPersonality(personality);
						MessageDlg.openError(_shell, null, NLS.bind(
								UIMessages.FileUnlock_Action_Failed, e
										.getLocalizedMessage()), false);
						// Every catch ends with break, so the first failure stops the remaining
						// documents; the finally block still runs first and syncs the failed node.
						break;
					} catch (BusinessLogicException e) {
		    			// A FileNotLocked code is shown as a warning with the service message, any
		    			// other code as an error with details; both still stop the loop.
		    			if(e.getErrorCode() == BusinessLogicException.FileNotLocked){
		    				MessageDlg.setPersonality(personality);
		    				MessageDlg.openWarning(_shell, null, null, e.getLocalizedMessage(), false);
		    			}else{
		    				MessageDlg.setPersonality(personality);
		            		MessageDlg.openError(_shell, null, null, NLS.bind(UIMessages.FileUnlock_Action_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false);
		    			}
		    			break;
					} catch (ServiceInternalException e) {
						MessageDlg.setPersonality(personality);
						MessageDlg.openError(_shell, null, NLS.bind(
								UIMessages.FileUnlock_Action_Failed, e
										.getLocalizedMessage()), false);
						break;
					} catch (LoginFailedException e) {
						MessageDlg.setPersonality(personality);
						MessageDlg.openError(_shell, null, NLS.bind(
								UIMessages.FileUnlock_Action_Failed, e
										.getLocalizedMessage()), false);
						break;
					}finally{
						try {
							// Runs for every visited node, whether it was unlocked, declined or
							// failed; sync errors are only logged at SEVERE so they cannot end the
							// job.
							selNodes[i].sync(IConcreteNode.BY_PATH);
						} catch (Exception e) {
							LOGGER.log(Level.SEVERE, e.getMessage(), e);
						}
					}
				}
				
				if (monitor != null) {
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run");
		}

    }

}
