/*
 * Lets the user upload a new version of one selected document or draft, and only does so for a
 * server entry whose personality is "SHARE" while offline mode is off. run() schedules a
 * background job that opens a session, syncs the node and compares its version rank with the
 * user's last downloaded version. A UI job then shows the upload dialog, and the background job
 * waits for it to finish. The two jobs pass the dialog result through the _filePath,
 * _changeSummary and _isCancel fields. After lock and edit-permission checks, the chosen file is
 * uploaded with version session flags set, and the document is renamed to carry the new file's
 * extension.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentDownloadExtension;
import com.ibm.documents.connector.services.util.PermissionUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.command.RenameItemCommand;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.UploadNewVersionDialog2;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.documents.connector.ui.util.UploadUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.io.File;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class UploadNewVersionAction extends QAction {
	private static final String CLASS_NAME = UploadNewVersionAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Cached by isSupportedBy during the enablement check; run() copies it into the job when the
	 * job is created, so later selection changes do not affect a running upload.
	 */
	private IConcreteNode _targetObj;
	/**
	 * These three fields are written on the UI thread when the dialog closes and read by the
	 * background job only after it joins the dialog job.
	 */
	private String _filePath;
	private String _changeSummary;
	private boolean _isCancel;

	public UploadNewVersionAction() {
		super(null, CLASS_NAME);
	}

	public UploadNewVersionAction(Shell shell) {
		super(shell, CLASS_NAME);		
		setText(UIMessages.UploadNewVersionAction_Text);
	}

	@Override
	protected boolean shouldEnabled() {
		Object obj = null;
		
		// An empty selection disables the action before the structured-selection check.
		if(_selection.isEmpty()){
			return false;
		}
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) _selection;

			// Only a selection of exactly one element can enable the action.
			if (selection.size() != 1) {
				return false;
			}

			obj = selection.getFirstElement();
			
			return isSupportedBy(obj);
		}
		
		return false;
	}
	
	private boolean isSupportedBy(Object obj) {
		
		// An element that is neither a Document nor a DocumentDraft is rejected without touching
		// _targetObj, so the node cached earlier stays in place.
		if(!(obj instanceof Document || obj instanceof DocumentDraft)) return false;
		_targetObj = (IConcreteNode)obj;
		
		return true;
	}


	@Override
	public void run() {

		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
		}
		
		// The job body runs off the UI thread; the dialog is opened through a separate UIJob
		// further down.
		Job job = new Job(UIMessages.UploadNewVersionAction_Text) {
			// Target as it was when run() created this job.
			private final IConcreteNode _targetObj = UploadNewVersionAction.this._targetObj;
			
			@Override
			public IStatus run(IProgressMonitor monitor) {
				
				if(monitor != null){
					// The total is 100 ticks: the upload takes 70 through a SubProgressMonitor and
					// the end of the job adds 10.
					monitor.beginTask(
							NLS.bind(UIMessages.UploadAction_Task_Name, _targetObj.getLabel())
							, 100);
					monitor.worked(0);
				}
				
				try {
					
					// These values are read before the sync below, so the upload target is the
					// node's UUID and path as they were cached.
					String serverUrl = _targetObj.getServer().getServerUrl();
					String targetPath = _targetObj.getPath();
					String targetUUID = _targetObj.getUUID();
					String userDn = _targetObj.getServer().getUserDn();
					ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);

					// For any other personality, or when offline mode is enabled, the whole body
					// is skipped and the job only finishes progress and returns OK.
					if("SHARE"
							.equals(serverEntry.getServicePersonality())
							&& ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()==false){

						// The session is built from the registry entry's credentials. It is used
						// both for the download record and for the version session flags set
						// before the upload.
						TDServiceSession sess = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(),
								serverEntry.getUserId(),  
								serverEntry.getPassword(),
								serverEntry.getAuthModuleId(),
								serverEntry.getServicePersonality(),
								serverEntry.getServiceTransport());

						// Refreshes the node by path before its version rank, lock state and
						// permissions are read below.
						_targetObj.sync(IConcreteNode.BY_PATH);
						
						IDocumentDownloadExtension downloadExtension = sess.getDocumentService().getAdapter(
								IDocumentDownloadExtension.class);
						ServiceData dlData = downloadExtension.getDownload(targetUUID, userDn);
						// When there is no download record, the downloaded version counts as 0.
						Integer downloadedVersion = dlData == null ? 0 : (Integer) dlData.getData(CoreMetaModel.DOWNLOAD_VERSION_NUMBER); 
						
						final int currentVersion = (Integer)_targetObj.getServiceData().getData(DocumentMetaModel.DOCUMENT_VERSION_RANK);
						final int latestDownloadedVersion = downloadedVersion;
						UIJob job = new UIJob ("") {

							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								UploadNewVersionDialog2 dlg = null;
								// The dialog's flag is true only when the ranks differ and the
								// last modifier is not the current user, compared with
								// CollatorDelegate. For example, rank 3 with a downloaded version
								// of 2 and another modifier gives true, while the same ranks with
								// the current user as modifier give false.
								if (currentVersion != latestDownloadedVersion && (new CollatorDelegate(true)).equals(_targetObj.getLastModifierDN(), userDn) == false) {
									dlg = new UploadNewVersionDialog2(_shell, (Document )_targetObj, true);
								}
								else {
									dlg = new UploadNewVersionDialog2(_shell, (Document )_targetObj, false);
								}

								dlg.setPersonality("SHARE");
								// OK stores the chosen path and summary; any other return code
								// marks the upload as cancelled.
								if(dlg.open() == Dialog.OK)
								{
									_isCancel = false;
									_filePath = dlg.getLocalFilePath();
									_changeSummary = dlg.getChangeSummary();
								}
								else {
									_isCancel = true;
								}
								return Status.OK_STATUS;
							}
						};
						
						job.schedule();

						try {
							// Blocks the background job until the dialog closes. An interrupt is
							// only logged, and execution goes on to read _isCancel.
							job.join();
						} catch (InterruptedException e) {
							LOGGER.log(Level.FINE, e.getLocalizedMessage());
						}

						
						// Returns before the lock check, the upload and the final progress ticks.
						if (_isCancel) {
							return Status.CANCEL_STATUS;
						}

						if(_targetObj instanceof Document){
							Document document = (Document)_targetObj;
							
							// The lock check applies only to a Document. A lock held by another
							// user shows an error naming the lock owner and ends the job with OK
							// status.
							boolean isLocked = (Boolean) document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCKED);
							if(isLocked){
								String ownerDN = (String)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
								String currentUserDN = document.getServer().getUserDn();
								String lockOwner = (String)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);
								if(!(new CollatorDelegate(true)).equals(currentUserDN, ownerDN)){
									MessageDlg.setPersonality("SHARE");
									MessageDlg.openError(_shell, null, NLS.bind(UIMessages.UploadNewVersionAction_LockError, lockOwner), true);	
									return Status.OK_STATUS;
								}
							}
						}

						//check permission first
						Vector<PermissionEnum> permission = (Vector<PermissionEnum>)_targetObj.getServiceData().getData(DocumentMetaModel.DOCUMENT_PERMISSION);
						// Without edit permission, the else branch shows an error and nothing is
						// uploaded.
						if(PermissionUtil.hasPermission(permission, PermissionEnum.EDIT_PERMISSON)){
							// These session flags make the upload create a version with this summary.
							// They are reset once the upload ends, whether or not it succeeds.
							sess.getDocumentService().session(IService.CREATE_VERSION_SESSION_DATA, Boolean.TRUE);
							sess.getDocumentService().session(IService.VERSION_SUMMARY_SESSION_DATA, _changeSummary);
							Object newDoc;
							try {
								// Uploads the chosen local file against the cached UUID and path,
								// using 70 of the job's 100 progress ticks.
								newDoc = UploadUtil.uploadDocument(_shell, new SubProgressMonitor(monitor,70), serverEntry.getUrl(), targetUUID, targetPath, null, _filePath, true);
							} finally {
								sess.getDocumentService().session(IService.CREATE_VERSION_SESSION_DATA, Boolean.FALSE);
								sess.getDocumentService().session(IService.VERSION_SUMMARY_SESSION_DATA, null);
							}
							// A null result skips the rename, so the document keeps its current
							// label.
							if(newDoc != null){
								//update label
								String name = NameUtil.trimFileExtension(_targetObj.getLabel());
								String ext = NameUtil.getFileExtension(new File(_filePath).getName());
								if(ext != null){
									name = NameUtil.appendFileExtension(name, ext);
								}
								
								Object cat = _targetObj.getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY);
								// Compares by identity with the enum constant; any other category,
								// including null, is treated as non-personal.
								boolean isPersonal = DocumentCategoryEnum.PERSONAL_DOCUMENT == cat;
								RenameItemCommand renameCmd = new RenameItemCommand(serverEntry.getUrl(), _targetObj.getUUID(), ItemKeyType.DOCUMENT_ID, name, isPersonal);
								renameCmd.execute(_targetObj);								
							}
						}
						else{
							MessageDlg.setPersonality("SHARE");
							MessageDlg.openError(_shell, null, UIMessages.UploadNewVersionAction_Error, true);
							return Status.OK_STATUS;
						}
					}

				} catch (ServerDisconnectedException e) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg.openError(_shell, null, NLS.bind(UIMessages.UploadAction_Download_Failed,e.getLocalizedMessage()), false);
					
				} catch (BusinessLogicException e) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg.openError(_shell, null, null, NLS.bind(UIMessages.UploadAction_Download_Failed,e.getLocalizedMessage()),e.getDetailsMessage(), false);
					
				} catch (LoginFailedException e) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg.openError(_shell, null, NLS.bind(UIMessages.UploadAction_Download_Failed,e.getLocalizedMessage()), false);
					
				} catch (ServiceInternalException e) {
					MessageDlg.setPersonality("SHARE");
					MessageDlg.openError(_shell, null, NLS.bind(UIMessages.UploadAction_Download_Failed,e.getLocalizedMessage()), false);
				}

				// Adds the last 10 ticks before completing the monitor.
				if(monitor != null){
					monitor.worked(10);
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		
		// run() returns as soon as the job is scheduled; the upload continues in the background.
		job.schedule();
		
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
		}
	}
}
