package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.command.RenameItemCommand;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.dialog.RenameDialog;
import com.ibm.documents.connector.ui.util.LocationUtil;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.Collator;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * This action is used to rename a document or folder.
 */
public class RenameAction extends QAction {

	private final static String CLASS_NAME = RenameAction.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	/**
	 * Set by isSupportedBy during enablement checks and reused by subclasses. run() assumes it is
	 * non-null.
	 */
	protected IConcreteNode _targetObj;
	
	public RenameAction() {
		super(null, RenameAction.class.getName());
	}
	
	
	/**
	 * Create a Rename action
	 * @param shell the parent shell.
	 */
	public RenameAction(Shell shell) {
		super(shell, CLASS_NAME);
		setText(UIMessages.RenameAction_Action_Text);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#shouldEnabled()
	 */
	@Override
	protected boolean shouldEnabled() {
		
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection selections = (IStructuredSelection)_selection;
			
			// Single selection only
			if (selections.size() == 1) {
				// continue to check with the first selected node
				Object selectedObj = selections.getFirstElement();
				
				// further check the identity of the first selected object
				return isSupportedBy(selectedObj);
				
			} else {
				// Multiple selection. Turn off
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Checks whether the given node can be renamed and remembers it as target.
	 */
	private boolean isSupportedBy(Object obj) {
		// Documents are stored as the target before the lock checks, so the target changes even
		// when this returns false. Attachments are renamable only while locked. Other documents
		// are renamable when unlocked or locked by the current user. Folders are always renamable.
		if(obj instanceof Document) {
			this._targetObj = (IConcreteNode)obj;
			
			// Unboxing to boolean requires DOCUMENT_LOCKED to hold a Boolean. A missing value
			// throws NullPointerException here.
			boolean lockStatus = (Boolean)((Document)obj).getServiceData().getData(
					DocumentMetaModel.DOCUMENT_LOCKED); 
			boolean isLockOwner = false;
		
			if (lockStatus) {
				Document doc = (Document)obj;
				String lockOwnerDn = (String)doc.getServiceData().getData(
						DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
				String userDn = doc.getServer().getUserDn();
					
				// The lock owner DN is compared with the collator rather than String.equals.
				CollatorDelegate coll = new CollatorDelegate(true);
				if (coll.equals(userDn, lockOwnerDn)) {
					isLockOwner = true;
				}
			}
			
			boolean isAttachment = (((Document)obj).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT);
			
			// Further check document status to turn-on/off Rename action
			if (isAttachment) {
				if(lockStatus) {
					return true;
				} else {
					return false;
				}
			} else {
				if (lockStatus) {
					if (isLockOwner) {
						// locked by current user
						return true;
					} else {
						// locked by others
						return false;
					}
					
				} else {
					// unlocked for all other standard nodes
					return true;
				}
			}
		} else if(obj instanceof DocumentFolder) {
			this._targetObj = (IConcreteNode)obj;
			
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void run() {
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "run");
		// The target's path, not its UUID, is used both to find the library entry and to resolve
		// the local file.
		String serverUrl = _targetObj.getServer().getServerUrl();
		final String targetPath = _targetObj.getPath();
		final String baseName = _targetObj.getLabel();
		LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, targetPath);
		String location = LocationUtil.adjustLocation(lib, this._targetObj);
		
		RenameDialog renameDialog = null;
		// isSupportedBy only ever stores a Document or a DocumentFolder, so one of these branches
		// creates the dialog before open() is called.
		if (_targetObj instanceof Document) {
			renameDialog = new RenameDialog(_shell, location, baseName, true);
			renameDialog.setPersonality(ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl).getServicePersonality());
		} else if (_targetObj instanceof DocumentFolder) {
			renameDialog = new RenameDialog(_shell, location, baseName, false);
			renameDialog.setPersonality(ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl).getServicePersonality());
		}
		
		int result = renameDialog.open();
		if (result == Window.OK) {

			final String newName = renameDialog.getName();
			CollatorDelegate coll = new CollatorDelegate(Collator.SECONDARY);
			// rename only when the name actually changed
			if (!coll.equals(newName, baseName)) {
			
				// Old and new local files of an offline rename, restored if the server rename fails
				final File[] localRename = new File[2];
				// Check to see if the library is offline library,
				// If it is: rename the offline file first
				if (ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()
						&& LibraryEntry.TYPE_SHARE == lib.getLibraryType()
						&& lib.isMyPFS()) {
					// In the offline MyPFS case the local file is renamed first. If that fails,
					// the method returns before any server call is made.
					String fullPath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(serverUrl, targetPath);
					File oldFile = new File(fullPath);
					// The new name replaces only the last path segment, for example <parent>/a.doc
					// renamed to b.doc becomes <parent>/b.doc.
					String newFullPath = (oldFile.getParentFile().getAbsolutePath()).concat((File.separator+newName));
					File newFile = new File(newFullPath);
					boolean renameSucc = oldFile.renameTo(newFile);
					if( !renameSucc ){
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
								UIMessages.Determine_Local_Cached_Content_Failed);
						return;
					}
					localRename[0] = oldFile;
					localRename[1] = newFile;
					
				}
											
				// construct the operation
				IRunnableWithProgress invokingRun = new IRunnableWithProgress() {
					// Progress ticks 20 + 60 + 20 add up to the 100 passed to beginTask. All
					// updates are skipped when no monitor is supplied.
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						
						if (monitor != null) {
							// Begin the task
							String taskName = NLS.bind(
									UIMessages.RenameAction_Task_Name,
									baseName);
							monitor.beginTask(taskName, 100);
				
							// Inserting a "breakpoint" to the progress monitor
							monitor.worked(20);
						}
						
						try {
							if (_targetObj instanceof Document) {
									// The category is compared by reference against the enum
									// constant.
									boolean isPersonal = (DocumentCategoryEnum.PERSONAL_DOCUMENT == _targetObj.getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY));
								// Attachments and folders are addressed by path (targetPath), while
								// other documents are addressed by UUID. Folders are never sent as
								// personal.
								if (((Document) _targetObj).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT) {
									RenameItemCommand cmd = new RenameItemCommand(
											serverUrl, targetPath,
											ItemKeyType.ATTACHMENT_PATH, newName, isPersonal);
									cmd.execute(_targetObj);
								} else {
									RenameItemCommand cmd = new RenameItemCommand(
											serverUrl, _targetObj.getUUID(),
											ItemKeyType.DOCUMENT_ID, newName, isPersonal);
									cmd.execute(_targetObj);
								}
							} else if (_targetObj instanceof DocumentFolder) {
															
								RenameItemCommand renameItemCmd = new RenameItemCommand(
										serverUrl, targetPath,
										ItemKeyType.FOLDER_PATH, newName,
										false);
								renameItemCmd.execute(_targetObj);
							}
							localRename[0] = null;
						} catch (ServerDisconnectedException e) {
							// Service failures are reported inside the runnable, so they never
							// reach the InvocationTargetException handler, and the progress still
							// runs to done().
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
										NLS.bind(UIMessages.RenameAction_Rename_Failed, e.getLocalizedMessage()), false);
						} catch (ServiceInternalException e) {
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
									NLS.bind(UIMessages.RenameAction_Rename_Failed, e.getLocalizedMessage()), false);
						} catch (LoginFailedException e) {
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
									NLS.bind(UIMessages.RenameAction_Rename_Failed, e.getLocalizedMessage()), false);
						} catch  (BusinessLogicException e) {
							MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
									null, NLS.bind(UIMessages.RenameAction_Rename_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false); 
						}
						if (localRename[0] != null) {
							localRename[1].renameTo(localRename[0]);
						}
		
						if (monitor != null) {
							// Inserting a "break point" to the progress monitor
							monitor.worked(60);
						}
		
						if (monitor != null) {
							// Inserting a "break point" to the progress monitor
							monitor.worked(20);
							monitor.done();
						}
					}
				};
		
				// Run the operation under progress monitor
				ProgressMonitorDlg pmDlg = new ProgressMonitorDlg(_shell);
				try {
					pmDlg.run(true, false, invokingRun);
				} catch (InvocationTargetException e1) {
					// Only failures that escape the runnable arrive here. They are logged at FINE
					// with no dialog shown.
					LOGGER.log(Level.FINE, e1.getLocalizedMessage());
				} catch (InterruptedException e1) {
					LOGGER.log(Level.FINE, e1.getLocalizedMessage());
				}
			}

		}
		
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "run");
	}	
}
