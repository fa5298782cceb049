/*
 * Lets the user save one or more selected documents or drafts into a local folder of their choice.
 * shouldEnabled turns the structured selection into an array. isSupportedBy copies that array into
 * _targetObjs, accepting it only when every element is a Document or DocumentDraft. run asks for a
 * folder and, if one was chosen, schedules a background Job that downloads each target in turn
 * through DownloadUtil. The Job keeps its own reference to the array, so later selection changes
 * do not alter a running batch. An item can be skipped after a replace prompt, and a service
 * failure stops the remaining items.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The action to download the resource
 */
public class DownloadAction extends QAction {
	
	//********************************  Static Fields ********************************//
	
	/**
	 * Class Name
	 */
	private static final String CLASS_NAME = DownloadAction.class.getName();
	
	/**
	 * Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	//********************************  Instance Fields ********************************//
	
	/**
	 * The target objects to be download
	 */
	private IConcreteNode[] _targetObjs = null;
	
	//********************************  Constructors ********************************//
	
	/**
	 * Constructor for interface.
	 */
	public DownloadAction() {
		super(null, CLASS_NAME);
	}
	
	/**
	 * Constructor for implementation.
	 * 
	 * @param shell the shell
	 */
	public DownloadAction(Shell shell) {
		super(shell, CLASS_NAME);
		
		setText(UIMessages.DownloadAction_Action_Text);
	}
	
	//********************************  Override Methods ********************************//
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#shouldEnabled()
	 */
	protected boolean shouldEnabled() {
		// objs stays null only on paths that return false, so isSupportedBy always receives the
		// selection's array.
		Object[] objs = null;
		if(_selection.isEmpty()) {
			return false;
		}
		else if(_selection instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection)_selection;
			
			// Unlike the single-document actions, any selection of one or more elements is passed
			// on for checking.
			if(selection.size() >= 1) {
				objs = selection.toArray();
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
		
		return isSupportedBy(objs);
	}
	
	/**
	 * Judge that the specified objects is supported by this action.
	 * 
	 * @param objs the specified objects
	 * 
	 * @return whether this action is supported by the specified objects
	 */
	private boolean isSupportedBy(Object objs) {
		// The array is rebuilt on every enablement check and sized to the selection; for example,
		// three selected documents give a length-3 array filled in selection order.
		_targetObjs = new IConcreteNode[((Object[])objs).length];
		
		for(int i = 0; i < ((Object[])objs).length; i++) {
			// A single element that is neither a Document nor a DocumentDraft disables the action
			// for the whole selection, and the array is then left only partly filled.
			if(((Object[])objs)[i] instanceof Document || ((Object[])objs)[i] instanceof DocumentDraft) {				
				_targetObjs[i] = (IConcreteNode)((Object[])objs)[i];
			}
			else {
				return false;
			}
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
		}
		
		DirectoryDialog dialog = new DirectoryDialog(_shell);
		dialog.setMessage(UIMessages.DownloadAction_Directory_Dialog_Message);
		// open returns null when the dialog is cancelled; the Job below is still built, but it is
		// scheduled only for a non-null folder.
		String folderPath = dialog.open();
		
		// The service personality of the first target's server is used for every error dialog in
		// the batch.
		String personality = ConfigurationRegistry.getConfigurationRegistry().getServer
								(_targetObjs[0].getServer().getServerUrl()).getServicePersonality();
		
		/**
		 * The Job
		 */
		final Job job = new Job(UIMessages.DownloadAction_Action_Text) {
			
			/** The targets as run() found them: a later selection change rebuilds the action's array. */
			private final IConcreteNode[] _targetObjs = DownloadAction.this._targetObjs;
			
			/* (non-Javadoc)
			 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			public IStatus run(IProgressMonitor monitor) {
				if(monitor != null) {
					if(_targetObjs.length == 1) {
						// Each document is worth 100 work units: 10 before its download, 80 inside
						// the download's sub-monitor and 10 after it, or all 100 at once when it
						// is skipped.
						monitor.beginTask(NLS.bind(UIMessages.DownloadAction_Task_Name, _targetObjs[0].getLabel()), 100);
					}
					else if(_targetObjs.length > 1) {
						// For example, three targets give a total of 300 units; the task name is
						// bound with 1 and the count here and is rebound for each item in the
						// loop.
						monitor.beginTask(NLS.bind(UIMessages.DownloadAction_Multi_Task_Name_2, new Object[]{String.valueOf(1), String.valueOf(_targetObjs.length)}), 100*_targetObjs.length);
					}
					else {
						// shouldEnabled only passes on selections with at least one element, so a
						// zero-length array is treated as an illegal state.
						throw new IllegalStateException();
					}
				}
				
				for(int i = 0; i < _targetObjs.length ; i++) {
					if(_targetObjs.length > 1) {
						monitor.setTaskName(NLS.bind(UIMessages.DownloadAction_Multi_Task_Name_2, new Object[]{String.valueOf(i+1), String.valueOf(_targetObjs.length)}));
					}
					String label = _targetObjs[i].getLabel();
					// Use only the last path segment when the label is not a valid name
					if(!NameUtil.isValidName(label, "SHARE")) { //$NON-NLS-1$
						// When the label is not a valid name, only the text after the last
						// separator is kept; with '/' as separator, "reports/q1.doc" becomes
						// "q1.doc", and a label without a separator is kept whole.
						int lastIndexOf = label.lastIndexOf(File.separatorChar);
						if(lastIndexOf != -1) {
							label = label.substring(lastIndexOf + 1);
						}
					}
					// The destination is the chosen folder, a separator, and the label worked out
					// above.
					String folderLocalPath = new StringBuffer(folderPath).append(File.separatorChar).append(label).toString();
					
					// Check whether the file is already exist
					if(new File(folderLocalPath).exists()) {
						MessageDlg.setPersonality(personality);
						MessageDlg.setPersonality("SHARE"); //$NON-NLS-1$
						// Declining the replacement counts the item's full 100 units as done and
						// moves to the next item without downloading.
						if(!MessageDlg.openQuestion(_shell,
									null, 
									NLS.bind(UIMessages.DownloadAction_Replacement, _targetObjs[i].getLabel()),
									false)) {
							if(monitor != null) {
								monitor.worked(100);
							}
							continue;
						}
					}
					
					if(monitor != null) {
						// Cancellation is checked once per item, before its download starts, and
						// ends the Job with CANCEL_STATUS.
						if(monitor.isCanceled()) {
							return Status.CANCEL_STATUS;
						}
						else {	
							monitor.worked(10);
						}
					}
					
					try {						
						// Download file with progress monitor
						StatusLineUtil.setMessage(UIMessages.Status_Download_Start, false);
						// The sub-monitor takes 80 of this item's units from the Job's monitor.
						DownloadUtil.downloadDocument(_shell,
									new SubProgressMonitor(monitor, 80),
									_targetObjs[i].getServer().getServerUrl(),
									_targetObjs[i].getPath(),
									false,
									folderLocalPath,
									_targetObjs[i]);
						StatusLineUtil.setMessage(UIMessages.Status_Download_End, false);
					}
					catch(ServerDisconnectedException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
						MessageDlg.setPersonality(personality);
						MessageDlg.openError(_shell, 
									null, 
									NLS.bind(UIMessages.DownloadAction_Download_Failed, e.getLocalizedMessage()),
									false);
						
						// A service failure is reported with the exception's localized message and
						// ends the loop, so later items are not downloaded.
						break;
					}
					catch(BusinessLogicException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
						MessageDlg.setPersonality(personality);
						// Business logic failures use the longer overload so that the exception's
						// details message is shown beside the main message.
						MessageDlg.openError(_shell, 
									null,
									null,
									NLS.bind(UIMessages.DownloadAction_Download_Failed, e.getLocalizedMessage()),
									e.getDetailsMessage(),
									false);
						
						break;
					}
					catch(LoginFailedException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
						MessageDlg.setPersonality(personality);
						MessageDlg.openError(_shell, 
									null,
									NLS.bind(UIMessages.DownloadAction_Download_Failed, e.getLocalizedMessage()),
									false);
						
						break;
					}
					catch(ServiceInternalException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
						MessageDlg.setPersonality(personality);
						MessageDlg.openError(_shell, 
									null,
									NLS.bind(UIMessages.DownloadAction_Download_Failed, e.getLocalizedMessage()),
									false);
						
						break;
					}
					
					if(monitor != null) {
						monitor.worked(10);
					}
				}
				
				if(monitor != null) {
					monitor.done();
				}
				
				// OK is returned whether every item was downloaded, some were skipped, or the loop
				// stopped on a failure; only cancellation gives a different status.
				return Status.OK_STATUS;
			}
			
		};
		
		if(folderPath != null) {
			job.schedule();
		}
		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
		}
	}

}
