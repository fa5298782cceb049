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
import com.ibm.documents.connector.ui.dialog.MessageDlg;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * The delete draft action
 * 
 */
public class DeleteDraftAction extends QAction {
	
	//********************************  Static Fields ********************************//
	
	/**
	 * Class Name
	 */
	private static final String CLASS_NAME = DeleteDraftAction.class.getName();
	
	/**
	 * Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	//********************************  Instance Fields ********************************//
	
	/**
	 * The target object
	 */
	private IConcreteNode _targetObj = null;
	
	/**
	 * The local path of document
	 */
	private String _documentLocalPath = null;
	
	//********************************  Constructors ********************************//
	
	/**
	 * Constructor for interface.
	 */
	public DeleteDraftAction() {
		super(null, CLASS_NAME);
	}
	
	/**
	 * Constructor for implementation.
	 * 
	 * @param shell the shell
	 */
	public DeleteDraftAction(Shell shell) {
		super(shell, CLASS_NAME);
		
		setText(UIMessages.DeleteDraftAction_Action_Text);
	}
	
	//********************************  Override Methods ********************************//
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#shouldEnabled()
	 */
	protected boolean shouldEnabled() {
		// Enabled only for a structured selection of exactly one element.
		if(_selection instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection)_selection;
			
			if(selection.size() == 1) {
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
	
	/**
	 * Judge that the specified object is supported by this action.
	 * 
	 * @param obj the specified object
	 * 
	 * @return whether this action is supported by the specified object
	 */
	private boolean isSupportedBy(Object obj) {
		// Stores the node and its resolved local path as a side effect, even when it returns
		// false. run() uses both, so it relies on the last call having been made with a Document.
		if(obj instanceof Document) {
			_targetObj = (IConcreteNode)obj;
			
			String remotePath = _targetObj.getPath();
			String serverUrl = _targetObj.getServer().getServerUrl();
			
			_documentLocalPath = ConfigurationRegistry.getConfigurationRegistry().
									resolveFromRemotePath(serverUrl, remotePath);
			
			// check whether the proper library is My PFS and local draft is exist
			LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().
										getLibraryByPath(serverUrl, remotePath);
			// Library type 1 counts only when it is My PFS and a local file already exists at the
			// resolved path.
			if(library != null && LibraryEntry.TYPE_ENTRY == library.getLibraryType() &&
				library.isMyPFS() 
				&& new File(_documentLocalPath).exists()) {
				return true;
			}
			// check whether the proper library is Shared PFS and a local copy is exist
			else if(library != null && LibraryEntry.TYPE_SHARE == library.getLibraryType()) {
				// not supported in offline mode
				if(ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()) {
					// In offline mode every branch below returns false, whatever isMyPFS or the
					// file say.
					if(library.isMyPFS()) {
						if(new File(_documentLocalPath).exists()) {
							return false;
						}
						else {
							return false;
						}
					}
					else {
						if(new File(_documentLocalPath).exists()) {
							return false;
						}
						else {
							return false;
						}
					}
				}
				else {
					// When not offline, the result depends only on whether the local file exists;
					// isMyPFS gives the same answer either way.
					if(library.isMyPFS()) {
						if(new File(_documentLocalPath).exists()) {
							return true;
						}
						else {
							return false;
						}
					}
					else {
						if(new File(_documentLocalPath).exists()) {
							return true;
						}
						else {
							return false;
						}
					}
				}
			}
			else {
				// A null library or any other library type disables the action.
				return false;
			}
		}
		else {
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
		}
		
		// Nothing is deleted unless the user confirms.
		if(MessageDlg.openConfirm(_shell, 
					UIMessages.ConfirmDeleteDraft_Title, 
					UIMessages.ConfirmDeleteDraft_Message, 
					UIMessages.ConfirmDeleteDraft_Detail_Message)) {
			// File.delete reports failure through its return value, covering both a missing file
			// and one that cannot be removed. No exception is thrown.
			boolean ret = new File(_documentLocalPath).delete();
			
			if(ret == false) {
				MessageDlg.openError(_shell, 
							UIMessages.ConfirmDeleteDraft_Title, 
							UIMessages.DeleteDraftAction_Failed);
			}
			else {
				// Refresh the node
				try {
					// Sync failures are swallowed because the draft is already deleted at this
					// point, and no error is shown for the refresh.
					_targetObj.sync(IConcreteNode.BY_PATH);
				}
				catch(BusinessLogicException e) {
					// ignore
				}
				catch(ServerDisconnectedException e) {
					//ignore
				}
				catch(LoginFailedException e) {
					//ignore
				}
				catch(ServiceInternalException e) {
					//ignore
				}
			}
		}
		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
		}
	}

}
