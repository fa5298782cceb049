/*
 * Uploads a local file as a document into the selected library or folder. shouldEnabled finds the
 * target from a single selected element or, with nothing selected, from a table viewer's input;
 * isSupportedBy stores it in _targetObj for run. run asks for a file and runs the upload in a
 * progress dialog. There, a lookup by folder path and file name decides between a new upload and a
 * replacement. The library type from the configuration registry picks the upload call and any
 * check before it. A service failure ends in a status-line error and an error dialog.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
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
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

public class CreateDocumentAction extends QAction {
	final static private String CLASS_NAME = CreateDocumentAction.class.getName();
    final static private Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Library or folder the file goes into. isSupportedBy sets it, and the runnable reads it for
     * its server, path and UUID, and adds any new document under it.
     */
    private IConcreteNode _targetObj;
    
    public CreateDocumentAction() {
        super(null, CLASS_NAME);
    }

	public CreateDocumentAction(Shell shell) {
		super(shell, CLASS_NAME);
		setText(UIMessages.CreateDocumentAction_Action_Text1);
	}	

	@Override
	protected boolean shouldEnabled() {
		
		Object elem = null;
		
		// A non-empty selection must be structured and hold exactly one element, or the action is
		// disabled.
		if (!_selection.isEmpty()) {
			//not empty space on table viewer
	        if (!(_selection instanceof IStructuredSelection)){
	        	return false;
	        }
	        IStructuredSelection structuredSelection = (IStructuredSelection)_selection;
	        if (structuredSelection.size() != 1) {
	        	return false;
	        } else {
	        	elem = structuredSelection.getFirstElement();
	        }
		} else {
			// With nothing selected, only the two table viewer kinds supply their input as the
			// target; any other viewer disables the action.
			if (_viewer instanceof TableViewer) {
				elem = _viewer.getInput();
			} else if (_viewer instanceof com.ibm.rcp.jface.viewers.TableViewer) {
				elem = _viewer.getInput();
			} else {
				return false;
			}
		}
		return isSupportedBy(elem);
	}

	private boolean isSupportedBy(Object elem) {
	    // Only a library or a folder can take a new document, and a successful test caches it as
	    // the target.
	    if (!(elem instanceof DocumentLibrary) && !(elem instanceof DocumentFolder)){
	    	return false;
	    }
	    	
	    this._targetObj = (IConcreteNode)elem;
	    return true;
	}
	
	@Override
	public void run() {
        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
        
		FileDialog dialog = new FileDialog(this._shell, SWT.OPEN);
		dialog.setText(UIMessages.UploadAction_Directory_Dialog_Message);
		
		final String filePath = dialog.open();
		if (filePath == null) {
	        if (LOGGER.isLoggable(Level.FINER)) 
	            LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
		    return;
		}
		
		File selectedFile = new File(filePath);
		// Rejects directories and files that no longer exist, before any progress is shown.
		if (!(selectedFile.isFile() && selectedFile.exists())) {
            MessageDlg.openError(this._shell, UIMessages.Quickr_Dialog_Title, UIMessages.CreateDocumentAction_Select_Path_Dont_Exist);
		    return;
		}
		
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				
				if (monitor != null) {
					// Progress is counted out of 100: 20 here, 70 through the upload's
					// SubProgressMonitor, and 10 at the end. Paths without an upload skip the 70,
					// and done closes the task.
					monitor.beginTask(NLS.bind(UIMessages.UploadAction_Task_Name, new File(filePath).getName()), 100);
					monitor.worked(20);
				}
				
				try {
                    StatusLineUtil.setMessage(UIMessages.Status_Create_Document_Start, false);
					
					final String serverUrl = _targetObj.getServer().getServerUrl();
					// For example, a folder at /lib/f and a chosen /home/u/a.txt give
					// /lib/f/a.txt.
					final String docPath = _targetObj.getPath() + "/" + new File(filePath).getName(); //$NON-NLS-1$		
				
					// A lookup failure is reported by the handlers below, and nothing is uploaded.
					ServiceData docMeta = isDocumentExist(new File(filePath).getName());
					// The library is looked up by the new document's full path on the same server.
					// Its type drives every branch below.
					final LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, docPath);
					
					if (docMeta == null) {
							// A new upload is skipped when the library is a share type, offline
							// mode is on and isMyPFS is true. In that case nothing is uploaded and
							// no node is added.
							if ( !(LibraryEntry.TYPE_SHARE == library.getLibraryType()
	                            && ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()
	                            && library.isMyPFS())) {
								UploadUtil.uploadNewDocument(_shell,
										new SubProgressMonitor(monitor, 70), serverUrl,
										_targetObj.getUUID(), docPath, null, filePath, true, null, null);
								
								// After the upload, a session built from the server's stored user,
								// password, auth module, personality and transport fetches the new
								// document by its path. The result is added as a descendant of the
								// target, so the model gains the new node.
								ServerEntry se = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObj.getServer().getServerUrl());
				        		ServiceData metaData = TDServiceManager.getTDServiceManager().createSession(
										_targetObj.getServer().getServerUrl(),
										se.getUserId(),
										se.getPassword(),
										se.getAuthModuleId(),
										se.getServicePersonality(),
										se.getServiceTransport())
										.getDocumentService().getDocumentByPath(docPath, true, true);
								_targetObj.addDescendant(new Document(_targetObj.getServer(), metaData));
							}
					} else {
							// An existing item is handled only for entry, share and team
							// libraries; any other type uploads nothing. For an entry library the
							// user must confirm, and uploadEntryDocument then replaces the item by
							// its ID.
							if (LibraryEntry.TYPE_ENTRY == library.getLibraryType()) {
								if (MessageDlg.openQuestion(_shell, UIMessages.Quickr_Dialog_Title,
										NLS.bind(UIMessages.UploadAction_Replacement, docMeta.getData(DocumentMetaModel.DOCUMENT_LABEL)), false)) {
									// replace the whole document
									final String documentId  = (String) docMeta.getData(DocumentMetaModel.DOCUMENT_ID);
									UploadUtil.uploadEntryDocument(_shell,
											new SubProgressMonitor(monitor, 70), serverUrl,
											documentId, docPath, null, filePath, true);
								}
								
							} 
							else if (LibraryEntry.TYPE_SHARE == library.getLibraryType()) {
								// A share library allows replacement only while offline mode is
								// off. Otherwise the existing file is left as it is, without any
								// prompt.
								if (!ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()){
									if (MessageDlg.openQuestion(_shell, UIMessages.Quickr_Dialog_Title,
											NLS.bind(UIMessages.UploadAction_Replacement, docMeta.getData(DocumentMetaModel.DOCUMENT_LABEL)), false)) {
										// replace the whole document
										final String documentId  = (String) docMeta.getData(DocumentMetaModel.DOCUMENT_ID);
										UploadUtil.uploadDocument(_shell,
												new SubProgressMonitor(monitor, 70), serverUrl,
												documentId, docPath, null, filePath, true);
									}
								}
							} else if (library.getLibraryType() == LibraryEntry.TYPE_TEAM) {
								// For type 0, replacement requires the existing document's
								// CHECK_IN_ENABLE attribute to test as "true".
								final Document existing = new Document(_targetObj.getServer(), docMeta);
								final IActionFilter actionFilter = (IActionFilter) existing.getAdapter(IActionFilter.class);
								if (!actionFilter.testAttribute(existing, "CHECK_IN_ENABLE", Boolean.toString(true))){ //$NON-NLS-1$
					                MessageDlg.openInformation(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.UploadAction_Replacement_Error, existing.getLabel()), false);
					                // This return leaves the runnable at once, so neither the end
					                // status message nor the closing worked and done calls run.
					                return;
								}
								
								if (MessageDlg.openQuestion(_shell, UIMessages.Quickr_Dialog_Title,
										NLS.bind(UIMessages.UploadAction_Replacement, existing.getLabel()), false)) {
									// replace the whole document
									final String documentId  = (String) docMeta.getData(DocumentMetaModel.DOCUMENT_ID);
									// After confirmation, the file is uploaded as a draft of the
									// existing document, found by its ID.
									UploadUtil.uploadDocumentDraftByDocumentId(_shell,
											new SubProgressMonitor(monitor, 70), serverUrl,
											documentId, docPath, null, filePath);
								}
							}
					}
		            
					StatusLineUtil.setMessage(UIMessages.Status_Create_Document_End, false);
				} catch (ServerDisconnectedException e) {
	                StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
							UIMessages.UploadAction_Download_Failed, e.getLocalizedMessage()), false);
				} catch (BusinessLogicException e) {
	                StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
	                // Only this handler passes the exception's details message to the dialog as
	                // extra text.
	                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, 
	                        NLS.bind(UIMessages.UploadAction_Download_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false);
				} catch (LoginFailedException e) {
	                StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
                    MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
                            UIMessages.UploadAction_Download_Failed, e.getLocalizedMessage()), false);
				} catch (ServiceInternalException e) {
	                StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);

	                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
	                        UIMessages.UploadAction_Download_Failed, e.getLocalizedMessage()), false);
				}
			
				if (monitor != null) {
					monitor.worked(10);
					monitor.done();
				}
			}
		};
		
		try {
			// A failure thrown out of the runnable, or an interruption, is only logged at FINE,
			// because service errors are already shown to the user inside the runnable.
			new ProgressMonitorDlg(this._shell).run(true,true, op);
        } catch (InvocationTargetException e) {
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
        } catch (InterruptedException e) {
            LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}
        
        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
    }
    
    /**
     * Returns the matching item's metadata, or null when it is absent. A service exception goes to
     * run, which reports it. The value 200 is passed through unchanged.
     */
    private ServiceData isDocumentExist(String docName) throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException, ServiceInternalException {
        // Sends the target's path with the FOLDER_PATH key type and the file name as the item to
        // find. The metadata returned supplies the label and ID used by the replacement prompts
        // and uploads.
        return new CheckItemExistenceCommand(this._targetObj
                .getServer().getServerUrl(), this._targetObj
                .getPath(), ItemKeyType.FOLDER_PATH, docName)
                .execute();
    }
}
