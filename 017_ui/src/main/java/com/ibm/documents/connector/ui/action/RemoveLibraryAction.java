/*
 * Removes a selected document library from the connector. shouldEnabled accepts only a single
 * selected DocumentLibrary that is not a share-type MyPFS library, and stores it as the target
 * that run later works on. So enablement must be evaluated on the current selection before run is
 * invoked. After the user confirms, run drops the library's configuration entry and offers to
 * delete its local cache. It then detaches the library node from its parent in the model, with
 * status-line messages before and after.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class RemoveLibraryAction extends QAction {

	private final static String CLASS_NAME = RemoveLibraryAction.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	/**
	 * Assigned only when shouldEnabled accepts a selection and not cleared when a later selection
	 * is rejected; run reads it without a null check.
	 */
	private DocumentLibrary _targetObj;
	
	public RemoveLibraryAction() {
		super(null, RemoveLibraryAction.class.getName());
	}
	
	/**
	 * create RemoveLibraryAction
	 * @param shell : the parent shell
	 */
	public RemoveLibraryAction(Shell shell) {
		super(shell, CLASS_NAME);
		setText(UIMessages.RemoveLibraryAction_Action_Text);
	}
	
	
	@Override
	protected boolean shouldEnabled() {
		
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection selections = (IStructuredSelection)_selection;
			
			// Single selection only
			if (selections.size() == 1) {
				// continue to check with the first selected node
				Object selectedObj = selections.getFirstElement();
				
				if (selectedObj instanceof DocumentLibrary) {
					LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
							((DocumentLibrary)selectedObj).getServer().getServerUrl(),
							((DocumentLibrary)selectedObj).getUUID());
					// Share-type libraries flagged MyPFS disable the action, so they cannot be
					// removed through it.
					if (library.getLibraryType() == LibraryEntry.TYPE_SHARE && library.isMyPFS()) {
						return false;
					}
					
					_targetObj = (DocumentLibrary)selectedObj;
					
				} else {
					return false;
				}
				
			} else {
				return false;
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void run() {
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "run");
		
		boolean confirm = MessageDlg.openConfirm(_shell, UIMessages.Quickr_Dialog_Title,
				UIMessages.RemoveLibrary_Confirm_Remove);
		if (confirm) {
			
			StatusLineUtil.setMessage(
				UIMessages.Status_Remove_Library_Start);
			
			String serverUrl = _targetObj.getServer().getServerUrl();
			String libraryId = _targetObj.getUUID();
			
			// remove the library from the configuration
			LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverUrl, libraryId);
			// Name and path are read from the entry before it is removed from the registry; the
			// delete prompt below shows them.
			String libName = library.getDisplayName();
			String localPath = library.getLocalPath();
			ConfigurationRegistry.getConfigurationRegistry().removeLibrary(serverUrl, libraryId);
			
			// remove local files
			boolean deleteLocal = MessageDlg.openConfirm(_shell, UIMessages.Quickr_Dialog_Title,
					NLS.bind(UIMessages.RemoveLibrary_Confirm_Delete, libName, localPath));
			if (deleteLocal) {
				DiskCacheUtil.deleteCache(library.getLocalPath(),
						1);
				
				// failed to delete local files
				File f = new File(library.getLocalPath());
				// The deleteCache outcome is judged only by whether the library's local path still
				// exists afterwards.
				if (f.exists()) {
					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
							NLS.bind(UIMessages.Delete_Local_Cache_Failed, library.getTitle()));
				}
			}
			
			// Runs whenever removal was confirmed, whether or not the local files were deleted.
			this._targetObj.getParent().removeDescendant(this._targetObj);
	
			StatusLineUtil.setMessage(
					UIMessages.Status_Remove_Library_End);
			
		}
		
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "run");
	}
	

}
