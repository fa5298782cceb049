/*
 * Uploads a local file into a composite document as an attachment. The action is enabled only when
 * its fixed target node is a composite document. run asks for a file, checks that it exists, and
 * runs the upload in a runnable shown in a progress dialog. Inside the runnable, a lookup by
 * parent path and file name decides between uploading a new item and, after the user confirms,
 * replacing the existing one by its document ID. A service failure in the lookup or the upload
 * ends in a status-line error and an error dialog.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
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
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class CreateAttachmentAction extends QAction {

	final static private String CLASS_NAME = CreateAttachmentAction.class.getName();
    final static private Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Node the attachment goes under. The runnable reads its server URL, path and UUID, and only
     * the two-argument constructor sets it.
     */
    private IConcreteNode _targetObj;
    
    /**
     * Leaves both shell and target null. With no target, isSupportedBy fails its instanceof test,
     * so the action stays disabled.
     */
    public CreateAttachmentAction() {
        super(null, CLASS_NAME);
    }

	public CreateAttachmentAction(Shell shell, IConcreteNode targetObj) {

		super(shell, CLASS_NAME);
        this._targetObj = targetObj;
        
		setText(UIMessages.CreateDocumentAction_Action_Text1);		
	}		

	@Override
	protected boolean shouldEnabled() {
		// Enablement depends only on the target given at construction, not on the current
		// selection.
		return isSupportedBy(this._targetObj);
	}

	/**
	 * True only for a Document whose category is COMPOSITE_DOCUMENT; null or any other node gives
	 * false. On success it stores elem back into _targetObj, which shouldEnabled passes in as that
	 * same object.
	 */
	private boolean isSupportedBy(Object elem) {
	    if (elem instanceof Document) {
			Document document = (Document)elem;
			if (document.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
				this._targetObj = (IConcreteNode)elem;
				return true;			    
			}	    	
	    }

		return false;
	}
	
	@Override
	public void run() {
        if (LOGGER.isLoggable(Level.FINER)) 
            LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$

		FileDialog dialog = new FileDialog(this._shell, SWT.OPEN);
		dialog.setText(UIMessages.UploadAction_Directory_Dialog_Message);
		
		// open returns null when the user cancels, and the action then ends without uploading
		// anything.
		final String filePath = dialog.open();
		if (filePath == null) {
	        if (LOGGER.isLoggable(Level.FINER)) 
	            LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
		    return;
		}
		
		File selectedFile = new File(filePath);
		// Rejects a path that names a directory or a file that no longer exists, before any
		// progress dialog is shown.
		if (!(selectedFile.isFile() && selectedFile.exists())) {
            MessageDlg.openError(this._shell, UIMessages.Quickr_Dialog_Title, UIMessages.CreateDocumentAction_Select_Path_Dont_Exist);
		    return;
		}
		
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				
				if (monitor != null) {
					// Progress is counted out of 100: 20 here, 70 through the SubProgressMonitor
					// handed to the upload, and the last 10 at the end, so 20 + 70 + 10 = 100.
					// When no upload happens, the 70 are never reported and done closes the task
					// anyway.
					monitor.beginTask(NLS.bind(UIMessages.UploadAction_Task_Name, new File(filePath).getName()), 100);
					monitor.worked(20);
				}
				
				try {
                    StatusLineUtil.setMessage(UIMessages.Status_Create_Document_Start, false);
					
					final String serverUrl = _targetObj.getServer().getServerUrl();
					final String fileName = new File(filePath).getName();
		            // The new item's path is the target's path, a slash and the bare file name.
		            // For example, a target at /lib/doc and a chosen /home/u/a.txt give
		            // /lib/doc/a.txt.
		            final StringBuffer docPath = new StringBuffer(_targetObj.getPath())
		            .append("/").append(fileName);
		            final String docPathStr = docPath.toString();
					
		            // A service failure during the lookup is reported by the handlers below, and
		            // nothing is uploaded.
		            ServiceData docMeta = isDocumentExist(fileName);
		            // A null result means no item with this file name exists under the target, so
		            // a new document is created under the target's UUID.
		            if (docMeta == null){
		                // Upload not exist item
		                UploadUtil.uploadNewDocument(_shell,
		                        new SubProgressMonitor(monitor, 70), serverUrl,
		                        _targetObj.getUUID(), 
		                        docPathStr, 
		                        null, filePath, false, null, null);        
		            }else {
		                // Upload an already exist item
		                if (MessageDlg.openQuestion(_shell,
		                        UIMessages.Quickr_Dialog_Title, NLS.bind(
		                                UIMessages.CreateAttachmentAction_Replacement, fileName),
		                                false)) {
		                    // replace the whole document
		                    final String documentId  = (String) docMeta.getData(DocumentMetaModel.DOCUMENT_ID);
		                    // Reached only when the user confirms, and the existing item is
		                    // replaced using the ID from its metadata. Declining uploads nothing,
		                    // yet the end status message below is still set.
		                    UploadUtil.uploadDocument(_shell,
		                            new SubProgressMonitor(monitor, 70), serverUrl,
		                            documentId, docPathStr, null, filePath, false);
		                }
		            }	            

					StatusLineUtil.setMessage(UIMessages.Status_Create_Document_End, false);
				} catch (ServerDisconnectedException e) {
	                StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
					MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
							UIMessages.CreateAttachmentAction_Upload_Failed, e.getLocalizedMessage()), false);
				} catch (BusinessLogicException e) {
	                StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
	                // Only this handler passes the exception's details message to the dialog as
	                // extra text.
	                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, 
	                        NLS.bind(UIMessages.CreateAttachmentAction_Upload_Failed, e.getLocalizedMessage()), e.getDetailsMessage(), false);
				} catch (LoginFailedException e) {
	                StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
                    MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
                            UIMessages.CreateAttachmentAction_Upload_Failed, e.getLocalizedMessage()), false);
				} catch (ServiceInternalException e) {
	                StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);

	                MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
	                        UIMessages.CreateAttachmentAction_Upload_Failed, e.getLocalizedMessage()), false);
				}
			
				if (monitor != null) {
					monitor.worked(10);
					monitor.done();
				}
			}
		};
		
		try {
			// A failure thrown out of the runnable, or an interruption, is only logged at FINE.
			// Service errors never reach this point, because the runnable already reports them to
			// the user.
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
     * run, which reports it. The value 100 is passed through unchanged.
     */
    private ServiceData isDocumentExist(String docName) throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException, ServiceInternalException {
        // Sends the target's server URL and path with the DOCUMENT_PATH key type and the file name
        // as the item to find. The metadata it returns supplies the ID used for replacement.
        return new CheckItemExistenceCommand(this._targetObj
                .getServer().getServerUrl(), this._targetObj
                .getPath(), ItemKeyType.DOCUMENT_PATH, docName)
                .execute();
    }
}
