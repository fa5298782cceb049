/*
 * Checks in a single selected document or draft, first uploading any local draft copy of it.
 * shouldEnabled and isSupportedBy store the target node in a field shared with isUploading and
 * run, so the enablement check must precede them. run refuses to start while the configuration
 * registry reports the local file as uploading. Otherwise a progress operation maps the remote
 * path to a local one, uploads and deletes the local draft when the registry has one, then sends a
 * CheckInDocumentCommand with the path stripped of its draft postfix; service failures appear as
 * status-line errors and dialogs.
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
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.CheckInDocumentCommand;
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
import org.eclipse.ui.IActionFilter;

public class CheckInAction extends QAction {
	private final static String CLASS_NAME = CheckInAction.class.getName(); 
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Assigned by isSupportedBy before the filter test and read by isUploading and the progress
	 * operation.
	 */
	private IConcreteNode _targetObj;
	
	public CheckInAction() {
		super(null, CLASS_NAME);
	}
	
	public CheckInAction(final Shell shell) {
		super(shell, CLASS_NAME);
		setText(UIMessages.CheckInAction_Action_Text);
		setImageDescriptor(UiPlugin.getImageDescriptor("CONTEXT_CHECK_IN"));
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#shouldEnabled()
	 */
	@Override
	protected boolean shouldEnabled() {
		// Enabled only for a structured selection of exactly one element; anything else returns
		// false.
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSel = (IStructuredSelection) _selection;
			if (structuredSel.size() == 1) {
				return isSupportedBy(structuredSel.getFirstElement());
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
	 * Documents and drafts are handled identically: the node becomes the target and its
	 * IActionFilter adapter must report CHECK_IN_ENABLE as "true"; other element types return
	 * false and leave the field unchanged.
	 */
	private boolean isSupportedBy(final Object object) {
		if (object instanceof Document) {
			_targetObj = (Document)object;
			final IActionFilter filter = _targetObj.getAdapter(IActionFilter.class);
			if (filter.testAttribute(_targetObj, "CHECK_IN_ENABLE", Boolean.toString(true))) {
				return true;
			} 
			else {
				return false;
			}
		} 
		else if (object instanceof DocumentDraft) {
			_targetObj = (DocumentDraft)object;
			final IActionFilter filter = _targetObj.getAdapter(IActionFilter.class);
			if (filter.testAttribute(_targetObj, "CHECK_IN_ENABLE", Boolean.toString(true))) {
				return true;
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
	 * Maps the target's server URL and remote path to a local path through the configuration
	 * registry and asks the registry whether that local file is being uploaded.
	 */
	private boolean isUploading() {
		final String serverUrl = _targetObj.getServer().getServerUrl();
		final String target = _targetObj.getPath();
		
		final ConfigurationRegistry cfgRegistry = ConfigurationRegistry.getConfigurationRegistry();
		String localPath = cfgRegistry.resolveFromRemotePath(serverUrl, target);
		
		if (cfgRegistry.isUploading(localPath)) {
			return true;
		}
		
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#run()
	 */
	@Override
	public void run() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run");
		}

		// Checked before the progress dialog opens; while an upload of the same local file is in
		// progress, an information dialog is shown and nothing is sent.
		if (isUploading()) {
			MessageDlg.openInformation(
					_shell,
					UIMessages.Quickr_Dialog_Title,
					UIMessages.CheckInAction_Check_In_Failed_Uploading);
			return;
		}
		
		final IRunnableWithProgress op = new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				
				// The task is named after the local file's last path segment, and 20 of its 100
				// units are reported at once.
				if (null != monitor) {
					ConfigurationRegistry cfgRegistry = ConfigurationRegistry.getConfigurationRegistry();
					String remotePathUrl = _targetObj.getServer().getServerUrl();
					String path = _targetObj.getPath();
					path = cfgRegistry.resolveFromRemotePath(remotePathUrl, path);
					final File docFile = new File(path);
					monitor.beginTask(NLS.bind(UIMessages.CheckInAction_Task_Name, docFile.getName()), 100);
					monitor.worked(20);
				}
				
				try {
					StatusLineUtil.setMessage(UIMessages.Status_Check_In_Start, false);

					// Upload file to Document DRAFT before it's checked in.
					final String serverUrl = _targetObj.getServer().getServerUrl();
					final String target = _targetObj.getPath();
					final ConfigurationRegistry cfgRegistry = ConfigurationRegistry.getConfigurationRegistry();
					String localPath = cfgRegistry.resolveFromRemotePath(serverUrl, target);
					
					// Upload happens only when the registry holds a local draft for the mapped
					// path; without one the operation goes straight on to the check-in command.
					if (cfgRegistry.hasLocalDraft(localPath)) { // has DRAFT
						// The upload call depends on the node type, by document id for a Document
						// and by draft id for a DocumentDraft; both pass the node's UUID, remote
						// path and local path, and a SubProgressMonitor taking 40 units of the
						// parent monitor.
						if (_targetObj instanceof Document) {
							UploadUtil.uploadDocumentDraftByDocumentId(
									_shell, new SubProgressMonitor(monitor, 40), 
									_targetObj.getServer().getServerUrl(), 
									_targetObj.getUUID(), _targetObj.getPath(), 
									null, localPath);
						} 
						
						else if (_targetObj instanceof DocumentDraft) {
							UploadUtil.uploadDocumentDraftByDraftId(
									_shell, 
									new SubProgressMonitor(monitor, 40), 
									_targetObj.getServer().getServerUrl(), 
									_targetObj.getUUID(), 
									_targetObj.getPath(), 
									null, 
									localPath);
							
						}
						
						// The local draft is deleted only after the upload call returns, passing
						// the node's last-modified time in milliseconds; if the upload throws,
						// this line is skipped and the local draft remains.
						cfgRegistry.deleteLocalDraft(localPath, _targetObj.getLastModified().getTimeInMillis());
					}
					
					// These 40 units are reported whether or not a draft was uploaded.
					if (null != monitor) {
						monitor.worked(40);
					}
					
					// These 100 units go to the check-in command itself; this monitor is not
					// passed to it.
					final int WORK = 100;
					// The path passed to the command is trimmed of its draft postfix by
					// ContentPathUtil, for both documents and drafts.
					new CheckInDocumentCommand(
							_targetObj.getServer().getServerUrl(), 
							ContentPathUtil.trimDraftPostfix(_targetObj.getPath()), 
							WORK).execute(_targetObj);
					
					// Reported only when the command returns normally; a caught failure skips it
					// and the final 20 units below.
					if (null != monitor) {
						monitor.worked(20);
					}
					
					StatusLineUtil.setMessage(UIMessages.Status_Check_In_End, false);
				} 
				catch (ServerDisconnectedException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Check_In_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.CheckInAction_Check_In_Failed, e.getLocalizedMessage()), 
							false);
				} 
				catch (ServiceInternalException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Check_In_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.CheckInAction_Check_In_Failed, e.getLocalizedMessage()), 
							false);
				} 
				catch (LoginFailedException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Check_In_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.CheckInAction_Check_In_Failed, e.getLocalizedMessage()), 
							false);
				}
				catch (BusinessLogicException e) {
					StatusLineUtil.setErrorMessage(UIMessages.Status_Check_In_Failed, false);
					
					MessageDlg.openError(
							_shell, 
							UIMessages.Quickr_Dialog_Title, 
							null, 
							NLS.bind(UIMessages.CheckInAction_Check_In_Failed, e.getLocalizedMessage()), 
							e.getDetailsMessage(), 
							false);
				} 
				
				// Runs after success or after any of the four caught failures, so the task is
				// always closed in those cases.
				if (null != monitor) {
					monitor.worked(20);
					monitor.done();
				}
				
			}
		};
		
		// Exceptions escaping the operation are logged at FINE only, with no dialog or status-line
		// error.
		try {
			new ProgressMonitorDlg(_shell).run(true, false, op);
		} 
		catch (InvocationTargetException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		} 
		catch (InterruptedException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run");
		}
	}
}
