/*
 * Renames a document, extension included, in a single step on the UI thread with no progress
 * dialog. Enablement and the _targetObj it renames come from RenameAction's shouldEnabled and
 * isSupportedBy. run shows a dialog pre-filled with the current label and continues only if the
 * new name differs. For a share-type MyPFS library with offline mode on, the local file is renamed
 * first. The server rename by UUID follows, and the local rename is reverted if that step does not
 * complete.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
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
import com.ibm.documents.connector.ui.dialog.RenameWithExtensionDialog;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.Collator;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * This action is used to rename a document including its extension.
 */
public class RenameWithExtensionAction extends RenameAction {

	private final static String CLASS_NAME = RenameAction.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Create a Rename action
	 * @param shell the parent shell.
	 */
	public RenameWithExtensionAction(Shell shell) {
		super(shell);
	}
	
	public RenameWithExtensionAction() {
		super();
	}

	
	@Override
	public void run() {
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "run");
		String serverUrl = _targetObj.getServer().getServerUrl();
		final String targetPath = _targetObj.getPath();
		final String baseName = _targetObj.getLabel();
		LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, targetPath);
		// Read once so every error path can reapply it to MessageDlg before showing its dialog.
		String savedPersonality = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl).getServicePersonality(); 
		RenameWithExtensionDialog renameDialog = null;
		// Documents and folders get the same dialog, pre-filled with the current label.
		if (_targetObj instanceof Document) {
			renameDialog = new RenameWithExtensionDialog(_shell, baseName);
			renameDialog.setPersonality(ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl).getServicePersonality());
		} else if (_targetObj instanceof DocumentFolder) {
			renameDialog = new RenameWithExtensionDialog(_shell, baseName);
			renameDialog.setPersonality(ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl).getServicePersonality());
		}
		
		int result = renameDialog.open();
		if (result == Window.OK) {

			final String newName = renameDialog.getName();
			// Names are compared through CollatorDelegate at Collator.SECONDARY strength; nothing
			// is renamed when they compare equal at that strength.
			CollatorDelegate coll = new CollatorDelegate(Collator.SECONDARY);
			// rename only when the name actually changed
			if (!coll.equals(newName, baseName)) {
				// Remain null unless the offline local rename succeeded; the finally block uses
				// localNew to decide whether there is a local rename to undo.
				File localOld = null;
				File localNew = null;
			
				// Check to see if the library is offline library,
				// If it is: rename the offline file first
				if (ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()
						&& LibraryEntry.TYPE_SHARE == lib.getLibraryType()
						&& lib.isMyPFS()) {
					String fullPath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(serverUrl, targetPath);
					File oldFile = new File(fullPath);
					// The new local file is a sibling of the old one, e.g. resolved path
					// /cache/lib/a.txt renamed to b.txt becomes /cache/lib/b.txt.
					String newFullPath = (oldFile.getParentFile().getAbsolutePath()).concat((File.separator+newName));
					File newFile = new File(newFullPath);
					boolean renameSucc = oldFile.renameTo(newFile);
					if( !renameSucc ){
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
								UIMessages.Determine_Local_Cached_Content_Failed);
						// A failed local rename stops before any server call, so local and server
						// names stay consistent; the exit trace is skipped on this path.
						return;
					}
					localOld = oldFile;
					localNew = newFile;
					
				}
											
				boolean serverRenamed = false;
				try {
					// Only documents are sent to the server, keyed by UUID; for a folder no
					// command runs and serverRenamed still becomes true.
					if (_targetObj instanceof Document) {
							// True only when the category metadata is the PERSONAL_DOCUMENT
							// constant, compared by reference.
							boolean isPersonal = (DocumentCategoryEnum.PERSONAL_DOCUMENT == _targetObj.getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY));
						RenameItemCommand cmd = new RenameItemCommand(
								serverUrl, _targetObj.getUUID(),
								ItemKeyType.DOCUMENT_ID, newName, isPersonal);
						cmd.execute(_targetObj);
					}
					// Reached only when execute returned without throwing.
					serverRenamed = true;
				} catch (ServerDisconnectedException e) {
					// Each catch restores the personality captured above before opening its error
					// dialog.
					MessageDlg.setPersonality(savedPersonality);
					MessageDlg.openError(_shell, null, 
								NLS.bind(UIMessages.RenameAction_Rename_Failed, e.getLocalizedMessage()));
				} catch (ServiceInternalException e) {
					MessageDlg.setPersonality(savedPersonality);
					MessageDlg.openError(_shell, null, 
							NLS.bind(UIMessages.RenameAction_Rename_Failed, e.getLocalizedMessage()));
				} catch (LoginFailedException e) {
					MessageDlg.setPersonality(savedPersonality);
					MessageDlg.openError(_shell, null, 
							NLS.bind(UIMessages.RenameAction_Rename_Failed, e.getLocalizedMessage()));
				} catch  (BusinessLogicException e) {
					MessageDlg.setPersonality(savedPersonality);
					MessageDlg.openError(_shell, null, 
							null, NLS.bind(UIMessages.RenameAction_Rename_Failed, e.getLocalizedMessage()), e.getDetailsMessage()); 
				} finally {
					// The finally block also runs when an unchecked exception escapes, so the
					// local file is renamed back in that case too; the renameTo result is not
					// checked.
					if (!serverRenamed && localNew != null) {
						localNew.renameTo(localOld);
					}
				}
			}
		}
		
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "run");
	}
}
