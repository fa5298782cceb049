/*
 * Opens the single selected document or draft in its desktop application. Before that it decides
 * whether to download the server copy, keep a local draft, or ask the user to resolve a conflict.
 * shouldEnabled and isSupportedBy store the selected node in _targetObj, and run reads it to build
 * an IRunnableWithProgress that ProgressMonitorDlg executes. Inside the runnable, the local path
 * is resolved through ConfigurationRegistry, a cache path is obtained from DiskCacheUtil, and the
 * node is synced to detect server changes. DownloadUtil then refreshes the cache when needed, and
 * DesktopServices opens it.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.ConflictDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * The action to edit a document.
 * 
 */
public class EditAction extends QAction {
	
	//********************************  Static Fields ********************************//
	
	/**
	 * Class name
	 */
	private static final String CLASS_NAME = EditAction.class.getName();
	
	/**
	 * Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	//********************************  Instance Fields ********************************//
	
	/**
	 * The target object
	 */
	private IConcreteNode _targetObj = null;
	
	//********************************  Constructors ********************************//
	
	/**
	 * Constructor for interface.
	 */
	public EditAction() {
		super(null, CLASS_NAME);
	}
	
	/**
	 * Constructor for implementation.
	 * 
	 * @param shell the shell
	 */
	public EditAction(Shell shell) {
		super(shell, CLASS_NAME);
		
		setText(UIMessages.EditAction_Action_Text);
	}
	
	//********************************  Override Methods ********************************//
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#shouldEnabled()
	 */
	protected boolean shouldEnabled() {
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
	 * Judge that the specified object supported by this action
	 * 
	 * @param obj the specified object
	 * 
	 * @return whether the input object is supported by this action or not
	 */
	private boolean isSupportedBy(Object obj) {
		// Together with shouldEnabled's size check, this enables the action only for exactly one
		// Document or DocumentDraft, and it stores that node for run as a side effect.
		if((obj instanceof Document) || (obj instanceof DocumentDraft)) {
			_targetObj = (IConcreteNode)obj;
			
			return true;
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
			LOGGER.entering(CLASS_NAME, "run");
		}
		
		// Both values are captured before the runnable is built, and the draft postfix is trimmed
		// so that the local path and the download use the document's path rather than the draft's.
		final String serverUrl = _targetObj.getServer().getServerUrl();
		final String documentRemotePath = ContentPathUtil.trimDraftPostfix(_targetObj.getPath());
		
		/**
		 * The runnable to prepare and open the document.
		 */
		IRunnableWithProgress job = new IRunnableWithProgress() {
			
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				try {					
					// Populate the library info
					LibraryEntry library = populateLibrary(_targetObj);
					// Progress totals 100 units: 15 here, 70 for the download sub-monitor (or
					// marked done when no cache exists), and 15 at the end.
					if(monitor != null) {
						File localFile = new File(ConfigurationRegistry.getConfigurationRegistry().
											resolveFromRemotePath(serverUrl, documentRemotePath));
						
						monitor.beginTask(NLS.bind(UIMessages.EditAction_Action_Task_Name, localFile.getName()), 100);
						monitor.worked(15);
					}
					
					String documentPath = ConfigurationRegistry.getConfigurationRegistry().
											resolveFromRemotePath(serverUrl, documentRemotePath);
					
					// If the document draft exists
					boolean isOfflineDraftFIAndOffline = false;
					File localDraft = new File(documentPath);
					// The flag is set whenever any file exists at the resolved local path; it is
					// only used for entry-type libraries below.
					if(localDraft.exists()){
						isOfflineDraftFIAndOffline = true;
					}
					
					// Get the local cached content
					String cachePath = DiskCacheUtil.createCache(documentPath, DiskCacheUtil.CACHE_PATH_TYPE_FILE);
					
					// Cached content is not exist
					if(cachePath == null) {
						// Without a cache path nothing is downloaded or opened; the 70 download
						// units are still marked done so the progress bar completes.
						MessageDlg.openError(_shell, 
									UIMessages.Quickr_Dialog_Title, 
									UIMessages.Determine_Local_Cached_Content_Failed,
									false);
						
						if(monitor != null) {
							monitor.worked(70);
						}
					}
					else {
						// Offline My PFS library: open the cached content directly
						if(ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()
								&& LibraryEntry.TYPE_SHARE == library.getLibraryType() && library.isMyPFS()) {
							// For a My PFS share library in offline mode, the cached content is
							// opened as it is, with no sync, download or conflict check, and the
							// runnable returns early.
							if(!DesktopServices.getDesktopServices().open(cachePath)) {
								MessageDlg.openError(_shell, 
											UIMessages.Quickr_Dialog_Title, 
											UIMessages.Launch_Program_Failed, 
											false);
							}
							return;
						}
						
						// If the proper document draft is exist
						if(LibraryEntry.TYPE_ENTRY == library.getLibraryType() && isOfflineDraftFIAndOffline) {
							// Answering yes opens the cached content without contacting the server
							// and then syncs the node; the runnable returns whether or not the
							// launch succeeded. Answering no falls through to the server check
							// below.
							if(MessageDlg.openQuestion(_shell, 
										UIMessages.Quickr_Dialog_Title, 
										UIMessages.EditAction_Action_Draft_Exist, 
										UIMessages.EditAction_Action_Draft_Exist_Tip, 
										false)) {
								if(DesktopServices.getDesktopServices().open(cachePath)) {
									_targetObj.sync(IConcreteNode.BY_PATH);
									return;
								}
								else {
									MessageDlg.openError(_shell, 
												UIMessages.Quickr_Dialog_Title, 
												UIMessages.Launch_Program_Failed, 
												false);
									return;
								}
							}
						}
						
						// Judge to download or not, and whether the local draft should be deleted or not
						boolean shouldDownload = true;
						boolean shouldRemoveLocalDraft = false;
						
						// Unlike documentPath, this path is resolved from the node's untrimmed
						// path, and it is the one checked for and removed as a local draft.
						String draftPath = ConfigurationRegistry.getConfigurationRegistry().
													resolveFromRemotePath(_targetObj.getServer().getServerUrl(), _targetObj.getPath());
						Calendar preCal = _targetObj.getLastModified();
						// The date is read before the sync so that a change shows the server copy
						// moved on; for example, 10:00 before and 10:05 after gives isModified
						// true.
						_targetObj.sync(IConcreteNode.BY_PATH);
						// Whether the modified date changed by the sync
						boolean isModified = !(_targetObj.getLastModified().equals(preCal));
						
						boolean hasLocalDraft = ConfigurationRegistry.getConfigurationRegistry().hasLocalDraft(draftPath);
						
						// Modified on the server with no local draft means the document is
						// downloaded and the draft record removed without asking. A local draft,
						// whether or not the server changed, leads to the conflict dialog. With
						// neither, the document is simply downloaded.
						if(isModified && !hasLocalDraft) {
							shouldRemoveLocalDraft =true;
						}
						else if(isModified || hasLocalDraft) {
							// Conflict dialog, choice is "Client version" or "Server version".
							int warnResult;
							// This branch is reached only with a local draft. An unchanged server
							// copy shows the client-copy warning; a changed one shows the server
							// warning naming the last modifier.
							if(!isModified) {	
								warnResult = ConflictDialog.openConflictDialog(
										new ConflictDialog(_shell,
												UIMessages.EditAction_Conflict, 
												UIMessages.EditAction_Client_Copy_Warnning,
												UIMessages.EditAction_Client_Ask,
												UIMessages.EditAction_Server_Ask,
												new File(draftPath),
												_targetObj));
							}
							else {
								warnResult =  ConflictDialog.openConflictDialog(
										new ConflictDialog(_shell,
												UIMessages.EditAction_Conflict, 
												NLS.bind(UIMessages.EditAction_Server_Copy_Warnning, _targetObj.getLastModifierName()),
												UIMessages.EditAction_Client_Ask,
												UIMessages.EditAction_Server_Ask,
												new File(draftPath),
												_targetObj));
							}
							
							// Result 0 keeps the client version, so the download is skipped and
							// the existing cache is opened. Result 1 takes the server version, so
							// the document is downloaded and the draft removed. Any other value
							// cancels.
							if(warnResult == 0) {
								shouldDownload = false;
							}
							else if(warnResult == 1) {
								shouldRemoveLocalDraft =true;
							}
							else {
								// Cancel
								// Keep the original modified Date
								
								_targetObj.getServiceData().setData(DocumentMetaModel.DOCUMENT_MODIFIED, preCal);
								return ;
							}
						}
						
						if(monitor != null && monitor.isCanceled()) {
							return;
						}
						
						// Download the file with progress bar.
						if(shouldDownload) {
							// Attachment documents pass true as the final download argument; all
							// other nodes pass false.
							boolean mimType = false;
							if(_targetObj instanceof Document && 
									((Document)_targetObj).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT ) {
								mimType = true;
							}
							// cachePath is replaced by the download's result, and a null result
							// means nothing is opened below.
							cachePath = DownloadUtil.downloadDocument(_shell,
										new SubProgressMonitor(monitor, 70),
										serverUrl,
										ContentPathUtil.trimDraftPostfix(documentRemotePath),
										true,
										cachePath,
										_targetObj,
										mimType);
						}
						
						if(shouldRemoveLocalDraft) {
							// The draft is removed using the server modification time, in
							// milliseconds, that the sync above produced.
							ConfigurationRegistry.getConfigurationRegistry().deleteLocalDraft(
									draftPath , 
									_targetObj.getLastModified().getTimeInMillis());
						}
						
						if(monitor != null && monitor.isCanceled()) {
							return;
						}
						
						// Launch the local content directly.
						if (cachePath != null){
							// After launching, the node is synced again to refresh its state; for
							// attachments, the Document obtained through getAdapter is synced as
							// well.
							if(!DesktopServices.getDesktopServices().open(cachePath)) {
								MessageDlg.openError(_shell, 
											UIMessages.Quickr_Dialog_Title, 
											UIMessages.Launch_Program_Failed, 
											false);
							}
							// Refresh the node
							_targetObj.sync(IConcreteNode.BY_PATH);
							if(_targetObj instanceof Document && 
									((Document)_targetObj).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT ) {
								Document attachment = _targetObj.getAdapter(Document.class);
								attachment.sync(IConcreteNode.BY_PATH);
							}
						} 
					}
				}
				catch(ServerDisconnectedException e) {
					MessageDlg.openError(_shell, 
								UIMessages.Quickr_Dialog_Title, 
								NLS.bind(UIMessages.EditAction_Action_Failed, e.getLocalizedMessage()),
								false);
				}
				catch(BusinessLogicException e) {
					MessageDlg.openError(_shell, 
								UIMessages.Quickr_Dialog_Title, 
								null, 
								NLS.bind(UIMessages.EditAction_Action_Failed, e.getLocalizedMessage()),
								e.getDetailsMessage(),
								false);
				}
				catch(ServiceInternalException e) {
					MessageDlg.openError(_shell, 
								UIMessages.Quickr_Dialog_Title, 
								NLS.bind(UIMessages.EditAction_Action_Failed, e.getLocalizedMessage()),
								false);
				}
				catch(LoginFailedException e) {
					MessageDlg.openError(_shell, 
								UIMessages.Quickr_Dialog_Title, 
								NLS.bind(UIMessages.EditAction_Action_Failed, e.getLocalizedMessage()),
								false);
				}
				
				if(monitor != null) {
					monitor.worked(15);
					monitor.done();
				}
			}
		};
		
		// Service failures are reported inside the runnable. Other failures that reach the first
		// catch are reported to the user; interruptions are only logged at FINE.
		try {
			ProgressMonitorDlg dialog = new ProgressMonitorDlg(_shell);
			dialog.run(true, true, job);
		}
		catch(InvocationTargetException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
			// The wrapped cause is shown when present; otherwise the InvocationTargetException's
			// own message is used.
			Throwable cause = (e.getCause() != null) ? e.getCause() : e;
			MessageDlg.openError(_shell, 
						UIMessages.Quickr_Dialog_Title, 
						NLS.bind(UIMessages.EditAction_Action_Failed, cause.getLocalizedMessage()),
						false);
		}
		catch(InterruptedException e) {
			// Interruption of the progress dialog is only logged, and nothing is shown to the
			// user.
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}
		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run");
		}
	}

}
