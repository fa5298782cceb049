/*
 * Uploads one local file, picked in a file dialog, into the library or folder chosen from the
 * current selection, either as a new document or as a replacement for an item of the same name.
 * shouldEnabled picks the target and stores it in _targetObj through isSupportedBy, and run relies
 * on that field having been set by an earlier check. run asks isDocumentExist whether the name is
 * taken, looks up the library entry for the target path, and branches on the library type. The
 * work runs inside a cancellable progress dialog, and service errors are shown to the user in
 * error dialogs.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.CheckItemExistenceCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.UploadUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

public class UploadAction extends QAction
{
    private final static String CLASS_NAME = UploadAction.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Upload target written only by isSupportedBy; a failed enablement check leaves the value from
     * the last check that succeeded.
     */
    private IConcreteNode _targetObj;

    public UploadAction()
    {
        super(null, CLASS_NAME);
    }

    public UploadAction(Shell shell)
    {
        super(shell, CLASS_NAME);

        this.setText(UIMessages.UploadAction_Action_Text);
    }
            
    /**
     * Chooses the object whose type decides enablement. With no viewer it uses the My Library
     * node, and only if the share node has descendants. With an empty selection in a table viewer
     * it uses the table input. With a non-empty selection it uses the single selected element.
     * Every other case, including a multi-selection, disables the action.
     */
    @Override
    protected boolean shouldEnabled()
    {
        Object supportingObj = null;
        
        if (_selection.isEmpty()) {
            if (_viewer == null) {
                // Without a viewer, use the "My Library" node if the share node
                // has at least one library.
                if (ModelManager.getModelManager().getShareNode().getDescendants().length > 0) {
                    supportingObj = ModelManager.getModelManager().getShareMyLibraryNode();
                }
                else {
                    return false;
                }
            }
            else if (_viewer instanceof TableViewer) {
                // In a table viewer, the input of the table is used for the
                // supporting check.
                supportingObj = _viewer.getInput();
            }
            else if (_viewer instanceof com.ibm.rcp.jface.viewers.TableViewer) {
                // Handled the same way as the JFace table viewer above.
                supportingObj = _viewer.getInput();                                
            }
            else {
                return false;
            }
        }
        else {
            // With a selection but no viewer, the selection is ignored and the My Library node is
            // used, just as in the empty-selection case.
            if (_viewer == null) {
                // Without a viewer, use the "My Library" node if the share node
                // has at least one library.
                if (ModelManager.getModelManager().getShareNode().getDescendants().length > 0) {
                    supportingObj = ModelManager.getModelManager().getShareMyLibraryNode();
                }
                else {
                    return false;
                }
            }
            else if (_selection instanceof IStructuredSelection) {
                IStructuredSelection stSelect = (IStructuredSelection)_selection;
                
                if (stSelect.size() == 1) {
                    // only one element selected
                    supportingObj = stSelect.getFirstElement();
                }
                else {
                    return false;
                }
            }
            else {
                // other situations
                return false;
            }
        }
        
        return isSupportedBy(supportingObj);
    }

    /**
     * Only a library or a folder can receive an upload. As a side effect the accepted object
     * becomes _targetObj, so an enablement check is what sets the upload target. A null obj fails
     * both instanceof tests and returns false.
     */
    private boolean isSupportedBy(Object obj)
    {
        if (obj instanceof DocumentLibrary || obj instanceof DocumentFolder) {
            _targetObj = (IConcreteNode)obj;
            return true;
        }
        
        return false;
    }

    @Override
    public void run()
    {
    	if (LOGGER.isLoggable(Level.FINER)) {
    		LOGGER.entering(CLASS_NAME, "run");
    	}
    	
    	FileDialog dialog = new FileDialog(_shell);
		dialog.setText(UIMessages.UploadAction_Directory_Dialog_Message);
		
		// open returns null when the dialog is cancelled, and then nothing is uploaded.
		final String filePath = dialog.open();
		if(filePath != null){
			IRunnableWithProgress runnable = new IRunnableWithProgress() {
				
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
				InterruptedException {
					
					// The task has 100 units: 20 are marked here, 70 go to whichever upload call
					// runs through a SubProgressMonitor, and 10 are marked at the end. Paths that
					// upload nothing, such as a declined replacement, leave the 70 unmarked before
					// done is called.
					if (monitor != null) {
						monitor.beginTask(
								NLS.bind(UIMessages.UploadAction_Task_Name, new File(filePath).getName()),
								100);	
						monitor.worked(20);
					}
					
					try {
						String serverUrl = _targetObj.getServer().getServerUrl();
						// The server path is the target path, a slash and the local file name
						// only. For example, target path /Lib/Folder with local file /home/u/a.txt
						// gives /Lib/Folder/a.txt.
						String file_path = _targetObj.getPath() + "/" + new File(filePath).getName();
						String documentId = null;
						//try to get document id by path.
						ServiceData data = isDocumentExist(new File(filePath).getName());
						
						// The library entry found for this server and path decides which upload or
						// replace routine applies below.
						LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, file_path);
						
						//1. new document
						if(data == null){
							// A new document is uploaded in every case except one: a share library
							// that is the user's own (isMyPFS) while offline mode is on. In that
							// case nothing is uploaded and no node is added.
							if ((libEntry.getLibraryType() != LibraryEntry.TYPE_SHARE)
									|| (!ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled())
									|| (!libEntry.isMyPFS())) {
								
							
							//we don't need a title.
							documentId = UploadUtil.uploadNewDocument(_shell, new SubProgressMonitor(monitor, 70), serverUrl, _targetObj.getUUID(), file_path, null, filePath, true, null, null);
							
							// After the upload, a session is opened with the credentials stored
							// for this server, the new document is fetched by the returned id, and
							// the result is added as a Document node under the target.
							ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry()
							.getServer(_targetObj.getServer().getServerUrl());
					ServiceData serviceData = TDServiceManager.getTDServiceManager()
							.createSession(_targetObj.getServer().getServerUrl(),
							serverEntry.getUserId(), serverEntry.getPassword(),
							serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(),
							serverEntry.getServiceTransport())
							.getDocumentService()
							.getDocumentById(documentId, true, true);

							_targetObj.addDescendant(new Document(_targetObj
									.getServer(), serviceData));
							}
						}
						//2. over write
						else {
							//2.1 over write entries
							if(libEntry.getLibraryType() == LibraryEntry.TYPE_ENTRY){

								// Entry libraries replace the existing item only after the user
								// confirms; a negative answer skips the upload.
								if (MessageDlg.openQuestion(_shell, UIMessages.Quickr_Dialog_Title,
										NLS.bind(UIMessages.UploadAction_Replacement,
												(_targetObj).getLabel()),false)) {
									
									documentId = (String)data.getData(DocumentMetaModel.DOCUMENT_ID);
									UploadUtil.uploadEntryDocument(_shell, new SubProgressMonitor(monitor, 70), serverUrl, documentId, file_path, null, filePath, true);
								}
							//2.2 over write documents
							}else if(libEntry.getLibraryType() == LibraryEntry.TYPE_SHARE){

								// Share libraries are replaced only when offline mode is off.
								// Because of short-circuit evaluation, the question is not even
								// asked when offline mode is on.
								if ((!ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()) && (MessageDlg.openQuestion(_shell, UIMessages.Quickr_Dialog_Title,
										NLS.bind(UIMessages.UploadAction_Replacement,
												(_targetObj).getLabel()),false))) {
									
									documentId = (String)data.getData(DocumentMetaModel.DOCUMENT_ID);
									UploadUtil.uploadDocument(_shell, new SubProgressMonitor(monitor, 70), serverUrl, documentId, file_path, null, filePath, true);
								}
							}else if(libEntry.getLibraryType() == LibraryEntry.TYPE_TEAM){
								
								// Team libraries need the target's action filter to report
								// CHECK_IN_ENABLE as true. Otherwise an information dialog is
								// shown and the runnable returns early, skipping the final worked
								// and done calls.
								boolean canCheckIn = _targetObj.getAdapter(IActionFilter.class).
									testAttribute(_targetObj, "CHECK_IN_ENABLE", Boolean.toString(true));
								
								if(!canCheckIn){
									MessageDlg.openInformation(_shell, UIMessages.Quickr_Dialog_Title,
									NLS.bind(UIMessages.UploadAction_Replacement_Error,
											(_targetObj).getLabel()),false);
									return;
								}
								
								if (MessageDlg.openQuestion(_shell, UIMessages.Quickr_Dialog_Title,
										NLS.bind(UIMessages.UploadAction_Replacement,
												(_targetObj).getLabel()),false)) {
									
									documentId = (String)data.getData(DocumentMetaModel.DOCUMENT_ID);
									// For team libraries the replacement is uploaded as a draft of
									// the existing document id.
									UploadUtil.uploadDocumentDraftByDocumentId(_shell, new SubProgressMonitor(monitor, 70), serverUrl, documentId, file_path, null, filePath);
								}
							}
						}
					} catch (ServerDisconnectedException e) {
						// Targeted server has disconnected
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
								NLS.bind(UIMessages.UploadAction_Download_Failed,
										e.getLocalizedMessage()),false);
					} catch (BusinessLogicException e) {
						// Do business logic exception handling
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null,
								NLS.bind(UIMessages.UploadAction_Download_Failed,
										e.getLocalizedMessage()),
										e.getDetailsMessage(),false);
					} catch (LoginFailedException e) {
						// Show error message and do nothing
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
								NLS.bind(UIMessages.UploadAction_Download_Failed,
										e.getLocalizedMessage()),false);
					} catch (ServiceInternalException e) {
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
								NLS.bind(UIMessages.UploadAction_Download_Failed,
										e.getLocalizedMessage()),false);
					}
					// Reached both after success and after any of the four service exceptions,
					// which are each shown in an error dialog and not rethrown, so the progress
					// dialog sees a normal finish.
					if (monitor != null) {						
						monitor.worked(10);
						monitor.done();
					}
				}
			};
			
			try {
				// Other failures from the runnable are shown in an error dialog. Interruption is
				// only logged at FINE and not shown to the user.
				new ProgressMonitorDlg(_shell).run(true, true, runnable);
			} catch (InvocationTargetException e) {
					// The exception wraps an unchecked failure from the runnable; the cause's
					// message is preferred when there is one.
					LOGGER.log(Level.FINE, e.getLocalizedMessage());
					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
							NLS.bind(UIMessages.UploadAction_Download_Failed,
									e.getCause() != null ? e.getCause().getLocalizedMessage() : e.getLocalizedMessage()),false);
			} catch (InterruptedException e) {
					LOGGER.log(Level.FINE, e.getLocalizedMessage());
			}
		}
       if (LOGGER.isLoggable(Level.FINER)) {
    	   LOGGER.exiting(CLASS_NAME, "run");
       }
	}
	
	/**
	 * Returns null when no item with this name exists, and run treats that as a new document. A
	 * service exception from the check goes to run, which reports it like a failed upload.
	 */
	private ServiceData isDocumentExist(String fileName) throws ServerDisconnectedException,
			BusinessLogicException, LoginFailedException, ServiceInternalException {
		
		// Checks for the file name inside the target's folder path on the target's server, using
		// the folder path as the key.
		CheckItemExistenceCommand command = new CheckItemExistenceCommand(_targetObj.getServer().getServerUrl(), _targetObj.getPath(),
				ItemKeyType.FOLDER_PATH, fileName);
		return command.execute();
		
	}	
}
