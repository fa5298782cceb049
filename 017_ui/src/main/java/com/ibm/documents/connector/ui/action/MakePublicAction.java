/*
 * Offers a single-document command that sets the DOCUMENT_VISIBILITY metadata flag to true and
 * saves it to the server. The enablement check caches the selected Document in _targetObj when its
 * action filter reports UNSHARE_ENABLE as true and the flag is currently false. Running the action
 * works on that cached node. Inside a ProgressMonitorDlg it opens a session with the stored
 * credentials for the node's server, sends the updated data, then re-syncs the node. On failure an
 * error dialog is shown and the local flag is restored.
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

public class MakePublicAction extends QAction {
    
    private static final String CLASS_NAME = MakePublicAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Assigned only when the selected item is a Document, so it keeps its previous value when a
     * later check sees something else.
     */
    private IConcreteNode _targetObj;
    
    /**
     * Builds the action with a null shell and sets no label text.
     */
    public MakePublicAction()
    {
        super( null, MakePublicAction.class.getName() );
    }
    
	public MakePublicAction(Shell shell) {
        super(shell, CLASS_NAME);
        setText(UIMessages.MakePublicAction_Action_Text);
	}

	/**
	 * Only a selection of exactly one element qualifies; a multi-selection disables the action.
	 */
	protected boolean shouldEnabled() {
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) _selection;
			if (selection.size() == 1) {
				return isSupportedBy(selection.getFirstElement());
			}
		}
		return false;
	}

	/**
	 * Both the filter test and a false visibility flag are required; e.g. a Document whose flag is
	 * already true returns false.
	 */
	private boolean isSupportedBy(Object selected) {
		if (selected instanceof Document) {
			_targetObj = (IConcreteNode)selected;
			
			Boolean isPrivate = (Boolean)((Document)_targetObj).getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY);
			
			IActionFilter filter = _targetObj.getAdapter(IActionFilter.class);
			
			if (filter.testAttribute(_targetObj, "UNSHARE_ENABLE", Boolean.toString(true)) && !isPrivate){
				return true;
			}
		}
		return false;
	}
	
    public void run()
    {
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS_NAME, "run");

        // The instanceof check also rejects a null _targetObj, so running before any successful
        // enablement check only logs.
        if (_targetObj instanceof Document) {            
        	IRunnableWithProgress runnable = new IRunnableWithProgress() {
    			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    				if (monitor != null) {
    					// The task name uses the last element of the local path resolved from the
    					// server URL and remote path; of 100 units, 10 are reported here, 20 after
    					// the update and 10 at the end.
    					String fileName = new File(ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(
    					        _targetObj.getServer().getServerUrl(), _targetObj.getPath())).getName();
    					monitor.beginTask(NLS.bind(UIMessages.MakePublicAction_Task_Name, fileName), 100);
    					monitor.worked(10);
    				}

    				// The old value is kept so the finally block can put it back.
    				Boolean oldVisibility = (Boolean)_targetObj.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY);
    				boolean updated = false;
    				try {	
    			        // The local metadata changes before the server call, and is set back to
    			        // its previous value below if the call fails.
    			        _targetObj.getServiceData().setData(DocumentMetaModel.DOCUMENT_VISIBILITY, new Boolean(true));
    		            final ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObj.getServer().getServerUrl());
    		            // updateDocument sends the whole service data object, which already
    		            // carries the new flag.
    		            TDServiceManager.getTDServiceManager().createSession(
    		                            _targetObj.getServer().getServerUrl(), 
    		                            serverEntry.getUserId(), 
    		                            serverEntry.getPassword(), 
    		                            serverEntry.getAuthModuleId(), 
    		                            serverEntry.getServicePersonality(),
    		                            serverEntry.getServiceTransport()).getDocumentService().updateDocument(_targetObj.getServiceData());
    		            // Set right after the server accepts the update, so a failure during the
    		            // sync below does not restore the old flag.
    		            updated = true;
    					
    					if (monitor != null) {
    						monitor.worked(20);
    					}
    					
    					_targetObj.sync(IConcreteNode.BY_PATH);
    					
    				} catch (ServerDisconnectedException e) {
    					// None of the catches rethrows, so each failure ends in an error dialog
    					// and a normal return to ProgressMonitorDlg.
    					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
    					        NLS.bind(UIMessages.MakePublicAction_Publish_Failed, e.getLocalizedMessage()), false);
    				} catch (BusinessLogicException e) {
    					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(UIMessages.MakePublicAction_Publish_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false);
    				} catch (ServiceInternalException e) {
    					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
    					        NLS.bind(UIMessages.MakePublicAction_Publish_Failed, e.getLocalizedMessage()), false);
    				} catch (LoginFailedException e) {
    					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
    					        NLS.bind(UIMessages.MakePublicAction_Publish_Failed, e.getLocalizedMessage()), false);
    				} finally {
    					// Also covers unchecked exceptions, which leave the try before updated is
    					// assigned.
    					if (!updated) {
    						_targetObj.getServiceData().setData(DocumentMetaModel.DOCUMENT_VISIBILITY, oldVisibility);
    					}
    				}
    	           
    				if (monitor != null) {
    					monitor.worked(10);
    					monitor.done();
    				}

    			}
    		};

    		try {
    			// The runnable runs through ProgressMonitorDlg with both flags true; exceptions
    			// escaping it are only logged at FINE, with no dialog.
    			new ProgressMonitorDlg(_shell).run(true, true, runnable);

    		} catch (InvocationTargetException e) {
    			LOGGER.log(Level.FINE, e.getLocalizedMessage());
    		} catch (InterruptedException e) {
    			LOGGER.log(Level.FINE, e.getLocalizedMessage());
    		}
        }
            
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(CLASS_NAME, "run");
    }

}
