/*
 * Uploads files into a share or entry library folder and resolves name clashes with existing
 * documents, either by skipping the file, raising an "Item Exists" error, uploading under a new
 * name or adding a new version. upload resets the per-call result and exception, records any
 * "apply to all" choice, then runs action either inside a progress dialog or on the caller's
 * monitor. action only writes _result or _exception, and upload rethrows the stored exception or
 * returns the new document id. The ignore-all and new-version-all flags and the last existing
 * document id persist across calls on one instance, so files are expected to go through the same
 * provider one after another.
 */
package com.ibm.documents.connector.ui.upload;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;
import com.ibm.documents.connector.ui.util.UploadUtil;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.lconn.client.base.common.platform.BiDiUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class ShareUploadProvider implements IUploadProvider {
	
	private static final String CLASS_NAME = ShareUploadProvider.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);		
	private String[] _files;
	private QKRFolderLink _folderLink;
	private Shell _parentShell;
	/**
	 * Holds the outcome of one upload call; it is reset at the start of upload and set either by
	 * action or by the catch blocks, then rethrown at the end.
	 */
	private Exception _exception = null;
	private String _result = null;
	/**
	 * Id of the existing document seen by the last FEEDBACK_NONE call that hit a clash; under
	 * new-version-all it becomes the document that receives the new version.
	 */
	private String _lastDocumentId;
	/**
	 * These flags are never cleared once set, so one "apply to all" answer governs every later
	 * file handled by this instance.
	 */
	private boolean _alwaysNewVersion = false;
	private String _newVersionSummary = null;
	private boolean _alwaysIgnore = false;

	public ShareUploadProvider(String[] files, QKRFolderLink folderLink, Shell parentShell) {		
		this._files = files;
		this._folderLink = folderLink;
		this._parentShell = parentShell;	
	}
	
	/**
	 * Only entry and share libraries are handled here; any other type returns false.
	 */
	public boolean isSupport(int libraryType) {
		if (libraryType == LibraryEntry.TYPE_ENTRY 
				|| libraryType == LibraryEntry.TYPE_SHARE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the id produced by the upload, or null when the file was skipped, cancelled or
	 * matched no branch in action; any failure is shown to the user and then rethrown.
	 */
	public String upload(final int index, final UploadData documentData, IProgressMonitor progressMonitor, final int operation, final List operationExtraParams) throws Exception {		
		this._result = null;
		this._exception = null;
		
		// Ignore-all uploads nothing for the current file and returns null right away, but it
		// makes later clashing files return their existing id without uploading.
		if ((operation & IControlProvider.FEEDBACK_IGNORE_ALL) != 0) {
			_alwaysIgnore = true;
			return _result;
		}else if ((operation & IControlProvider.FEEDBACK_NEW_VERSION_ALL) != 0) {
			// The first extra parameter is the version summary reused for every later new-version
			// upload.
			if(operationExtraParams != null) {
				_newVersionSummary = (String)operationExtraParams.get(0);
			}
			_alwaysNewVersion = true;
		}

		// Without a caller monitor, the work runs inside a progress dialog, so the results have to
		// travel back through the _result and _exception fields.
		if(progressMonitor == null) {	
			IRunnableWithProgress action = new IRunnableWithProgress() {				
				public void run(IProgressMonitor monitor){
					try {
						action(index, documentData, operation, operationExtraParams, monitor);
					} catch (com.ibm.documents.connector.services.exception.ServerDisconnectedException t) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, t.getLocalizedMessage(), false);						
						_exception = t;
					} catch (com.ibm.documents.connector.services.exception.BusinessLogicException t) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, null, t.getLocalizedMessage(), t.getDetailsMessage(), false);	
						_exception = t;
					}catch(com.ibm.documents.connector.services.exception.ServiceInternalException t) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, t.getLocalizedMessage(), false);
						_exception = t;
					}catch(com.ibm.documents.connector.services.exception.LoginFailedException t) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, t.getLocalizedMessage(), false);
						_exception = t;
					}catch(Exception t) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.setPersonality("SHARE");
						MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, t.getLocalizedMessage(), false);
						_exception = t;
					}		
				}		
			};		
			// Every failure inside the runnable is already caught and stored, so only the dialog's
			// own exceptions reach here, and they are logged at FINE rather than rethrown.
			try {
				new ProgressMonitorDlg(_parentShell).run(true, true, action);
			} catch (InvocationTargetException e) {
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
			} catch (InterruptedException e) {
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
			}
		} else {
			// With a caller monitor, action runs on this thread, with the same reporting as the
			// runnable: a status-line error, an error dialog and a stored exception.
			try {
				action(index, documentData, operation, operationExtraParams, progressMonitor);
			} catch (com.ibm.documents.connector.services.exception.ServerDisconnectedException t) {

				StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, t.getLocalizedMessage(), false);
				_exception = t;
			} catch (com.ibm.documents.connector.services.exception.BusinessLogicException t) {
				StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, null, t.getLocalizedMessage(), t.getDetailsMessage(), false);
				_exception = t;
			}catch(com.ibm.documents.connector.services.exception.ServiceInternalException t) {
				StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, t.getLocalizedMessage(), false);
				_exception = t;
			}catch(com.ibm.documents.connector.services.exception.LoginFailedException t) {
				StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, t.getLocalizedMessage(), false);
				_exception = t;
			}catch(Exception t) {
				StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
				MessageDlg.setPersonality("SHARE");
				MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, t.getLocalizedMessage(), false);
				_exception = t;
			}
		}
		// This also rethrows the "Item Exists" exception that action stores without throwing,
		// which lets the caller ask the user how to resolve the clash.
		if(_exception != null) {
			throw _exception;
		} else {
			return _result;
		}
	}	

	/**
	 * Resolves any clash with an existing document, builds the target path, then uploads as new,
	 * renamed or as a new version according to the operation bits and the sticky flags.
	 */
	protected void action(int index, UploadData documentData, int operation, List operationExtraParams, IProgressMonitor monitor) throws Exception {		
		
		StatusLineUtil.setMessage(UIMessages.Status_Create_Document_Start, false);
		File file = new File(documentData.getDocumentPath());	
		String displayFileName = BiDiUtils.wrapLREStringInBiDiMode(file.getName());
		if (monitor != null) {	
			// A cancel before starting leaves _result null, so upload returns null with no error.
			if(monitor.isCanceled()) {
				return;
			}   
			monitor.setTaskName(NLS.bind( UIMessages.UploadUtil_ProgressMonitor_Task_Name, displayFileName));
		}
		String targetPath;		
		// Clash handling runs only on the first attempt (FEEDBACK_NONE); later attempts carry the
		// user's answer in the operation bits instead.
		if ((operation == IControlProvider.FEEDBACK_NONE) && documentData.getExistDocument() != null) {
			_lastDocumentId = (String)documentData.getExistDocument()[0].getData(DocumentMetaModel.DOCUMENT_ID);
			if (_alwaysIgnore) {
				_result = _lastDocumentId;
				return;
			} else if (!_alwaysNewVersion) {
				BusinessLogicException ble = new BusinessLogicException("Item Exists", BusinessLogicException.ItemExists, null);
				ble.setErrorData(documentData.getExistDocument());
				this._exception = ble;				
				return ;
			} 
		} 			
		// A slash is added only when missing, so both "/docs" and "/docs/" with "a.txt" give
		// "/docs/a.txt".
		StringBuffer sb = new StringBuffer(_folderLink.getFolderPath());
		if (!sb.toString().endsWith("/")){
			sb.append('/');
		}
		sb.append(file.getName());
		targetPath = sb.toString();	
		
		// extract encryption and external share attributes from input data 
		Boolean encrypt = null;
		// Encryption is passed only for SmartCloud accounts; otherwise it stays null.
		if (AccountsHelper.getDefault().isSmartCloudAccount()) {
			encrypt = documentData.getEncrypt();
		}
		
		Boolean allowExternalShare = documentData.getAllowExternalShare();
		
		// Get the community id and parent collection id from the upload data
		String parentCollectionUUID = documentData.getParentCollectionId();
		String communityID = documentData.getCommunityId();
		
		boolean hasParentCollection = false;
		// A null or empty parent collection id both count as no parent collection.
		if (parentCollectionUUID != null && !parentCollectionUUID.isEmpty()) {
			hasParentCollection = true;
		}
		
		boolean isRestricted = 
			(documentData.getPrivacyLavel() == UploadData.PRIVACY_LEVEL_PUBLIC);
		
		// A plain or renamed upload is done only when no new-version choice is active; an
		// operation that has neither the CREATE_NEW bit nor equals FEEDBACK_NONE falls through
		// without uploading.
		if(!_alwaysNewVersion && ((operation & IControlProvider.FEEDBACK_NEW_VERSION) == 0) && ((operation & IControlProvider.FEEDBACK_NEW_VERSION_ALL) == 0)){
			if ((operation & IControlProvider.FEEDBACK_CREATE_NEW) != 0){
				// The new name replaces only the file-name part, e.g. "/docs/a.txt" with "b.txt"
				// becomes "/docs/b.txt".
				String newName = (String)operationExtraParams.get(0);
				String fileFolder = targetPath.substring(0, targetPath.lastIndexOf('/')+1);
				String newTargetPath = fileFolder + newName;				
				// Do upload as a new item				
				this._result = UploadUtil.uploadNewDocument(this._parentShell,null, this._folderLink.getServerUrl(),
						this._folderLink.getFolderID(), newTargetPath, null, documentData.getDocumentPath(), true,
						isRestricted, encrypt, allowExternalShare, hasParentCollection, communityID);
			} else if (operation == IControlProvider.FEEDBACK_NONE){
				// Do upload				
				this._result = UploadUtil.uploadNewDocument(this._parentShell, null, this._folderLink.getServerUrl(),
						this._folderLink.getFolderID(), targetPath, null, documentData.getDocumentPath(), true,
						isRestricted, encrypt, allowExternalShare, hasParentCollection, communityID);
			}
		} else {
			String versionSummary;
			String existingDocumentId;
			// Under new-version-all, the summary and target come from stored state; for a single
			// new version they come from extra parameters 0 and 1.
			if (_alwaysNewVersion) {
				versionSummary = _newVersionSummary;
				existingDocumentId = _lastDocumentId;
			} else {
				versionSummary = (String)operationExtraParams.get(0);
				existingDocumentId = (String)operationExtraParams.get(1);
			}
			// A new version is only possible when an existing document is on record; otherwise the
			// file goes up as a new document.
			if (documentData.getExistDocument() != null) {
				// Do new version upload
				ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().
					getServer(this._folderLink.getServerUrl());
				// The session is built from the server entry registered for the folder's server
				// URL, with that entry's credentials and transport.
				TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(
					server.getUrl(), server.getUserId(), server.getPassword(),
					server.getAuthModuleId(), server.getServicePersonality(),
					server.getServiceTransport());
				// The version flags are set on the document service only around this upload and
				// are reset once it ends, whether or not it succeeds.
				session.getDocumentService().session(IService.CREATE_VERSION_SESSION_DATA, Boolean.TRUE);
				session.getDocumentService().session(IService.VERSION_SUMMARY_SESSION_DATA, versionSummary);

				// The finally block clears both flags even when the upload throws, so later plain
				// uploads through this service do not turn into versions.
				try {
					this._result = UploadUtil.uploadDocument(this._parentShell, null, this._folderLink.getServerUrl(),
							existingDocumentId, targetPath, null, documentData.getDocumentPath(), true);
				} finally {
					session.getDocumentService().session(IService.CREATE_VERSION_SESSION_DATA, Boolean.FALSE);
					session.getDocumentService().session(IService.VERSION_SUMMARY_SESSION_DATA, null);
				}
			} else {
				// Do upload
				this._result = UploadUtil.uploadNewDocument(this._parentShell,null, this._folderLink.getServerUrl(),
						this._folderLink.getFolderID(), targetPath, null, documentData.getDocumentPath(), true,
						isRestricted, encrypt, allowExternalShare, hasParentCollection, communityID);
			}
		}
		// The monitor advances one unit per uploaded file, and only after an upload branch has
		// run.
		if (monitor != null) {
			monitor.worked(1);
		}
		StatusLineUtil.setMessage(UIMessages.Status_Create_Document_End, false);
	}
}
