/*
 * Pastes local files from the clipboard as attachments of a composite document. shouldEnabled
 * takes the first selected element or the viewer input, and isSupportedBy resolves it to the
 * target document, storing it in _targetObj and enabling only when the clipboard offers a file
 * list. run opens the clipboard and calls copyFiles, which rejects folders, may check the document
 * out after the user confirms, and then hands the files to DocumentAttachDropHandler.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.CheckOutDocumentCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.view.internal.DocumentAttachDropHandler;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

/**
 * Copy external files as attachments. 
 */
public class PasteAsAttachmentAction extends QAction {
    private static final String CLASS_NAME = PasteAsAttachmentAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    /**
     * Target document, reset to null at the start of each isSupportedBy call; copyFiles needs it
     * non-null.
     */
    private IConcreteNode _targetObj;
    
    public PasteAsAttachmentAction() {
        super(null, PasteAsAttachmentAction.class.getName());
    }
    
    public PasteAsAttachmentAction(Shell window) {
        super(window, CLASS_NAME);
        setText(UIMessages.PasteAsAttachmentAction_Action_Text);
    }
    
	/**
	 * @see QAction#shouldEnabled
	 */
	protected boolean shouldEnabled() {
		Object targetObj = null;
		// With a null or empty selection the viewer input is used; otherwise only the first
		// selected element counts, even when several are selected.
		if (_selection == null || _selection.isEmpty()) {
			targetObj = _viewer.getInput();
		} else {
			targetObj = ((IStructuredSelection) _selection)
					.getFirstElement();
		}		
		return isSupportedBy(targetObj);
	}
	
    /**
     * Check whether the action supported by the selection.
     * 
     * @param targetObj - the target object.
     * @return true if it supported, otherwise false.
     */
    private boolean isSupportedBy(Object targetObj) {
        // Cleared first so a failed check leaves no earlier target behind.
        _targetObj = null;
        if (!(targetObj instanceof Document))
        {
            return false;
        }
        if (((Document)targetObj).getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT){
            _targetObj = (IConcreteNode)targetObj;
        }else if (((Document)targetObj).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT){
        	// For an attachment, the target is the Document returned by its Document adapter; a
        	// null result disables the action.
        	_targetObj = (Document) ((Document)targetObj).getAdapter(Document.class);
        }
        if (_targetObj == null){
            return false;
        }
        if (_shell != null) {
            TransferData[] data = null;
            // A fresh clipboard is opened for each check and disposed once its types are read.
            Clipboard clipboard = new Clipboard(_shell.getDisplay());
            data = clipboard.getAvailableTypes();
            boolean fileCopy = false;
            for (int i = 0; i < data.length; i ++) {
                if (FileTransfer.getInstance().isSupportedType(data[i])) {
                    fileCopy = true;
                    break;
                }
            }
            clipboard.dispose();
            
            if (fileCopy) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS_NAME, "run");
        Clipboard cb = null;
        try {
            // The clipboard is disposed in the finally block even if copyFiles throws.
            cb = new Clipboard(_shell.getDisplay());
            copyFiles(cb);
        } finally {
            if (cb != null && !cb.isDisposed()) {
                cb.dispose();
                cb = null;
            }
        }
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(CLASS_NAME, "run");
    }

    private void copyFiles(Clipboard cb) {
        String[] upfiles = (String[]) cb.getContents(FileTransfer
                .getInstance());
        for (int i = 0; upfiles != null && i < upfiles.length; i++) {
        	// A single directory in the list cancels the whole paste before any file is attached.
        	if (new File(upfiles[i]).isDirectory()) {
        		MessageDlg.openInformation(_shell, UIMessages.Quickr_Dialog_Title, 
        				UIMessages.Paste_Error, UIMessages.Paste_Error_Copy_Local_Folder, false);
        		return;
        	}
        }
        IActionFilter filter = _targetObj.getAdapter(IActionFilter.class);
        // When the document can be checked out, the user must confirm. Declining attaches nothing,
        // and accepting checks the document out before attaching.
        boolean ischeckout = filter.testAttribute(_targetObj, "CHECK_OUT_ENABLE", Boolean.toString(Boolean.TRUE));
        if (ischeckout) {
        	if (MessageDlg.openConfirm(_shell, UIMessages.PasteAsAttachmentAction_Action_Confirm_Check_Out_Question,
        			UIMessages.PasteAsAttachmentAction_Action_Confirm_Check_Out_Question_Info)){
        		try {
        			// If the check-out throws, the attach step is skipped and a check-out failure
        			// dialog is shown instead.
        			new CheckOutDocumentCommand(
        					_targetObj.getServer().getServerUrl(),_targetObj.getPath(),ItemKeyType.DOCUMENT_PATH)
        					.execute(_targetObj);	
            		DocumentAttachDropHandler dadh = new DocumentAttachDropHandler();
                    dadh.handleAttachPaste(upfiles, _targetObj,_shell);
        		} catch (ServerDisconnectedException e) {
        			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
        					UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed, e
        					.getLocalizedMessage()));
        		} catch (ServiceInternalException e) {
        			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
        					UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed, e
        					.getLocalizedMessage()));
        		} catch (LoginFailedException e) {
        			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, NLS.bind(
        					UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed, e
        					.getLocalizedMessage()));
        		} catch (BusinessLogicException e) {
        			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null, NLS.bind(
        					UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed, e
        					.getLocalizedMessage()), e.getDetailsMessage());
        		}
        	}
        }else{
        	// Documents that cannot be checked out get the files attached directly, with no
        	// confirmation.
        	DocumentAttachDropHandler dadh = new DocumentAttachDropHandler();
        	dadh.handleAttachPaste(upfiles, _targetObj,_shell);
        }
    }
}
