/*
 * Lets the user create a folder under a selected library or folder. shouldEnabled resolves one
 * element from the selection, or from a table viewer's input when the selection is empty.
 * isSupportedBy accepts any folder, and accepts a library unless its registry entry has type
 * TYPE_ENTRY or TYPE_SHARE; it records the target for run. run shows CreateFolderDialog with an
 * adjusted location, then runs CreateFolderCommand in a progress dialog. Service failures are
 * reported in the status line and an error dialog.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.CreateFolderCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.CreateFolderDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.LocationUtil;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class CreateFolderAction extends QAction {

	private static final String CLASS_NAME = CreateFolderAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Target parent node. Only isSupportedBy sets it, and run needs it set.
	 */
	private IConcreteNode _targetObj;
	
	public CreateFolderAction() {
		super(null, CLASS_NAME);
	}
	
	/**
	 * Only this constructor sets the label, tooltip and icon.
	 */
	public CreateFolderAction(Shell shell) {
		super(shell, CLASS_NAME);

		setText(UIMessages.CreateFolderAction_Action_Text1);
		setToolTipText(UIMessages.CreateFolderAction_Action_Tooltip);
		setImageDescriptor(UiPlugin.getImageDescriptor("CREATE_FOLDER")); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#shouldEnabled()
	 */
	@Override
	protected boolean shouldEnabled() {
		
		Object element = null;
		
		// An empty selection falls back to a JFace or RCP table viewer's input; other viewers
		// disable the action.
		if(_selection.isEmpty()) {
			if(_viewer instanceof TableViewer) {
				element = ((TableViewer)_viewer).getInput();
			} else if (_viewer instanceof com.ibm.rcp.jface.viewers.TableViewer) {
				element = ((com.ibm.rcp.jface.viewers.TableViewer)_viewer).getInput();
			} else {
				return false;
			}
		} else if (_selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection)_selection;
			if(ss.size() != 1) {
				return false;
			}
			element = ss.getFirstElement();
		}
		else {
			return false;
		}

		return isSupportedBy(element);
	}
	
	
	/**
	 * Each enablement check for a library looks up its registry entry by server URL and path. A
	 * rejected element leaves _targetObj unchanged.
	 */
	private boolean isSupportedBy(Object obj) {
		if(obj instanceof DocumentLibrary) {
			String serverUrl = ((DocumentLibrary)obj).getServer().getServerUrl();
		    String libraryPath = ((DocumentLibrary)obj).getPath();
		    LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry()
		    					.getLibraryByPath(serverUrl, libraryPath);
		    // library types 1 and 2 do not allow creating folders
		    if( LibraryEntry.TYPE_ENTRY == libEntry.getLibraryType() ||
		    	LibraryEntry.TYPE_SHARE == libEntry.getLibraryType() ){
		    	return false;
		    }
			_targetObj = (IConcreteNode)obj;
			return true;
		}
		else if(obj instanceof DocumentFolder){
			_targetObj = (IConcreteNode)obj;
			return true;
		}
		return false;
	}
	

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "run");
		}
		// Kept final so the runnable can capture them; the same values also feed the registry
		// lookup and the dialog.
		final String serverUrl = _targetObj.getServer().getServerUrl();
		final String itemPath = _targetObj.getPath();
		LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().			
		getLibraryByPath( serverUrl,
								itemPath);
		/* Adjust location */		
		String location = LocationUtil.adjustLocation(lib, _targetObj );
		
	
		CreateFolderDialog dialog = new CreateFolderDialog(_shell, 
				UIMessages.CreateFolderDialog_Dialog_Title,
				UiPlugin.getImage("QUICKR_ICON"),
				serverUrl,
				itemPath,
				location );
		if(dialog.open() == Window.OK) {
			final String folderName = dialog.getName();
			final String folderDescription = dialog.getDescription();
			
			IRunnableWithProgress op = new IRunnableWithProgress(){

				/* (non-Javadoc)
				 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
				 */
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// Progress totals 100 units: 20 before the command, then 60 and 20 after it,
					// including when a caught failure occurred.
					if(monitor != null){
						monitor.beginTask(NLS.bind(UIMessages.CreateFolderAction_Task_Name, folderName), 100);
						monitor.worked(20);
					}
					try {
						StatusLineUtil.setMessage(UIMessages.Status_Create_Folder_Start, false );
						// The command is keyed by the parent's path as FOLDER_PATH, and execute
						// receives the target node itself.
						CreateFolderCommand command = new CreateFolderCommand(serverUrl, itemPath, ItemKeyType.FOLDER_PATH, folderName,folderDescription );
						command.execute(_targetObj);
						StatusLineUtil.setMessage(UIMessages.Status_Create_Folder_End, false);
					} catch (BusinessLogicException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Folder_Failed, false);
						// Only the BusinessLogicException branch passes the details message to the
						// error dialog.
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(UIMessages.CreateFolderAction_Create_Folder_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false);
					} catch (LoginFailedException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Folder_Failed, false);
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.CreateFolderAction_Create_Folder_Failed, e.getLocalizedMessage()), false);
					} catch (ServiceInternalException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Folder_Failed, false);
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.CreateFolderAction_Create_Folder_Failed, e.getLocalizedMessage()), false);
					} catch (ServerDisconnectedException e) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Folder_Failed, false);
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.CreateFolderAction_Create_Folder_Failed, e.getLocalizedMessage()), false);
					}
					if(monitor != null){
						monitor.worked(60);
					}

					if(monitor != null){
						monitor.worked(20);
						monitor.done();
					}
				}
			};
			try {
				// Unlike the document action, exceptions escaping the runnable are only logged at
				// FINE and produce no message for the user.
				new ProgressMonitorDlg(_shell).run(true, false, op);
			} catch (InvocationTargetException e) {
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
			} catch (InterruptedException e) {
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
			}
		}		
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "run");
		}
	}
	
}
