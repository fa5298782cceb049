/*
 * Deletes the documents, drafts and folders selected in a view, running the work inside a
 * ProgressMonitorDlg. shouldEnabled checks the current selection and, through isSupportedBy, fills
 * _targetObjs with the nodes to delete. run and checkOutPageDocument only read that array, so
 * either the enabling check or the three-argument constructor must supply it before run is called.
 * When the first target is an attachment, checkOutPageDocument may first offer to check its page
 * out. One confirmation then covers the whole batch, and each target is removed by a
 * DeleteItemCommand keyed by path or UUID according to its kind, with the first service failure
 * stopping the remaining deletions.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.CheckOutDocumentCommand;
import com.ibm.documents.connector.ui.command.DeleteItemCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.LoginDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

public class DeleteAction extends QAction {
    static private final String CLASS_NAME = DeleteAction.class.getName();
    static private final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Nodes to delete, in selection order. shouldEnabled replaces it on every check of a non-empty
     * structured selection, and run reads element 0 before anything else, so run needs a non-null,
     * non-empty array.
     */
    private IConcreteNode[] _targetObjs;
    
    /**
     * Leaves the text unset and _targetObjs null until shouldEnabled fills it from a selection.
     */
    public DeleteAction()
    {
        super(null, CLASS_NAME);
    }
    
    public DeleteAction(Shell shell)
    {
        super(shell, CLASS_NAME);
        setText(UIMessages.DeleteAction_Action_Text);
    }
    
    /**
     * Lets a caller name the targets directly instead of going through the selection; the array
     * reference is stored as given.
     */
    public DeleteAction(Shell shell, IConcreteNode[] targetObjs)
    {
        super(shell, CLASS_NAME);
        setText(UIMessages.DeleteAction_Action_Text);
        this._targetObjs = targetObjs;
    }
    
    @Override
    protected boolean shouldEnabled() {
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection)_selection;
            if (selection.isEmpty())
                return false;
            
            return isSupportedBy(selection.toArray());
        }
        
        return false;
    }
    
    /**
     * Takes the selection as an Object that must really be an Object[], or the cast throws. It
     * allocates a fresh _targetObjs and copies elements into it, returning false at the first
     * element that is not a Document, DocumentFolder or DocumentDraft, or at the first draft
     * already submitted. On a false return the array is left partly filled: for [folder, submitted
     * draft, doc], slots 0 and 1 are set, slot 2 stays null, and the result is false.
     */
    private boolean isSupportedBy(Object element) {
        Object[] objs = (Object[])element;
        _targetObjs = new IConcreteNode[objs.length];
        for (int i = 0; i < objs.length; i++)
        {
            if ((objs[i] instanceof Document) || (objs[i] instanceof DocumentFolder)) {
                _targetObjs[i] = (IConcreteNode)objs[i];
            } else if (objs[i] instanceof DocumentDraft) {
                _targetObjs[i] = (IConcreteNode)objs[i];
                // The submitted flag is unboxed from the draft's service data, so a missing (null)
                // value throws a NullPointerException here instead of returning false.
                boolean submitted = ((Boolean)((DocumentDraft)_targetObjs[i]).getServiceData().getData(DraftMetaModel.DRAFT_SUBMITTED)).booleanValue();
                if (submitted)
                    return false;
            } else {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Every dialog in this run, progress and message alike, takes its personality from the server
     * of the first target only, and MessageDlg.setPersonality is called again before each message
     * dialog opens.
     */
    public void run() {
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.entering(CLASS_NAME, "run");
        try {
            final ProgressMonitorDlg dlg = new ProgressMonitorDlg(_shell);
            final String personality = ConfigurationRegistry.getConfigurationRegistry().getServer(_targetObjs[0].getServer().getServerUrl()).getServicePersonality();
            dlg.setPersonality(personality);
            dlg.run(true, true, new IRunnableWithProgress() {
                public void run( final IProgressMonitor monitor )
                    throws InvocationTargetException, InterruptedException
                {
                    // Progress uses 100 units per target: 20 when its name is shown and 80 after
                    // it is deleted or skipped. Three targets therefore span 300 units and reach
                    // 300 when all complete.
                    if (monitor != null) {
                        // A single target is labelled by the local file name mapped from its
                        // remote path through the configuration registry; several targets are
                        // labelled by their count instead.
                        if (_targetObjs.length == 1) {
                            String localPath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_targetObjs[0].getServer().getServerUrl(), _targetObjs[0].getPath());
                            String name = new File(localPath).getName();
                           monitor.beginTask(NLS.bind(UIMessages.DeleteAction_Task_Name,
                                                name),
                                                100);
                        } else if (_targetObjs.length < 1) {
                            throw new IllegalStateException();
                        } else {
                            monitor.beginTask(NLS.bind(UIMessages.DeleteAction_Multi_Task_Name,
                                                String.valueOf(_targetObjs.length)),
                                                100 * _targetObjs.length);
                        }
                    }
                    // Declining the check-out question in checkOutPageDocument ends the whole
                    // operation before the batch confirmation is shown.
                    if (!checkOutPageDocument()) {
                        if (monitor != null) {
                            monitor.done();
                        }
                        return;
                    }
                    boolean confirmed = false;
                    MessageDlg.setPersonality(personality);
                    // One confirmation for the whole batch; declining skips the loop and only
                    // closes the monitor task.
                    confirmed = MessageDlg.openConfirm(dlg.getShell(),
                                                UIMessages.Delete_Confirmation,
                                                UIMessages.Delete_Confirmation_Details,
                                                false);
                    if (confirmed) {
                        boolean confirmEach = false;
                        for (int i=0; i<_targetObjs.length; i++) {
                            if (monitor != null) {
                                String localPath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_targetObjs[i].getServer().getServerUrl(), _targetObjs[i].getPath());
                                String name = new File(localPath).getName();
                                monitor.setTaskName(NLS.bind(UIMessages.DeleteAction_Task_Name,
                                                        name));
                                monitor.worked(20);
                            }
                            // Cancellation is polled after this target's first 20 units are
                            // reported, so canceling leaves this and all later targets undeleted
                            // while earlier deletions remain.
                            if ((monitor != null) && monitor.isCanceled())
                                break;
                            
                            // Title and message are picked by kind. For a document, a link file
                            // (tested by ContentPathUtil on its label) comes first, then the
                            // attachment category, then any other document. Folders get their own
                            // texts, and anything else, such as a draft, gets the generic ones.
                            // The texts feed only the per-item confirmation.
                            String title = null;
                            String message = null;
                            if (_targetObjs[i] instanceof Document)
                            {
                                // get Document detail info
                                if (ContentPathUtil.isQkrFile(((Document)_targetObjs[i]).getLabel()))
                                {
                                    title = UIMessages.DeleteAction_Confirm_Delete_Link;
                                    message = UIMessages.DeleteAction_Confirm_Delete_Link_Info;
                                }
                                else if (((Document)_targetObjs[i]).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT)
                                {
                                    title = UIMessages.DeleteAction_Confirm_Delete_Attachment;
                                    message = UIMessages.DeleteAction_Confirm_Delete_Attachment_Info;
                                }
                                else {
                                    title = UIMessages.DeleteAction_Confirm_Delete_Document;
                                    message = UIMessages.DeleteAction_Confirm_Delete_Document_Info;
                                }
                            } else if (_targetObjs[i] instanceof DocumentFolder)
                            {
                                title = UIMessages.DeleteAction_Confirm_Delete_Folder;
                                message = UIMessages.DeleteAction_Confirm_Delete_Folder_Info;
                            } else {
                                title = UIMessages.Quickr_Dialog_Title;
                                message = UIMessages.DeleteAction_Confirm_Delete;
                            }
                            MessageDlg.setPersonality(personality);
                            // A declined item still consumes its 80 units, so the monitor total
                            // stays consistent with the units begun.
                            if (confirmEach) {
                                boolean decision = MessageDlg.openConfirm(dlg.getShell(),
                                                            title,
                                                            message,
                                                            false);
                                if (!decision) {
                                    if (monitor != null) {
                                        monitor.worked(80);
                                    }
                                    continue;
                                }
                            }
                            try {
                                StatusLineUtil.setMessage(UIMessages.Status_Delete_Start, false);
                                // The personal flag compares, by reference, the category stored in
                                // the node's service data with PERSONAL_DOCUMENT, and is passed to
                                // whichever command runs below.
                                boolean personal = (DocumentCategoryEnum.PERSONAL_DOCUMENT == _targetObjs[i].getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY));
                                // The delete key depends on kind: attachments go by remote path
                                // with ATTACHMENT_PATH, other documents and drafts by UUID with
                                // DOCUMENT_ID, and folders by path with FOLDER_PATH. Each command
                                // is executed on the node itself.
                                if (_targetObjs[i] instanceof Document)
                                {
                                    if (((Document)_targetObjs[i]).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT)
                                    {
                                        DeleteItemCommand command = new DeleteItemCommand(_targetObjs[i].getServer().getServerUrl(),
                                                                _targetObjs[i].getPath(),
                                                                ItemKeyType.ATTACHMENT_PATH,
                                                                personal);
                                        command.execute(_targetObjs[i]);
                                    }
                                    else
                                    {
                                        DeleteItemCommand command = new DeleteItemCommand(_targetObjs[i].getServer().getServerUrl(),
                                                                    _targetObjs[i].getUUID(),
                                                                    ItemKeyType.DOCUMENT_ID,
                                                                    personal);
                                        command.execute(_targetObjs[i]);
                                    }
                                } else if (_targetObjs[i] instanceof DocumentDraft)
                                {
                                    DeleteItemCommand command = new DeleteItemCommand(_targetObjs[i].getServer().getServerUrl(),
                                                        _targetObjs[i].getUUID(),
                                                        ItemKeyType.DOCUMENT_ID,
                                                        personal);
                                    command.execute(_targetObjs[i]);
                                } else if (_targetObjs[i] instanceof DocumentFolder)
                                {
                                    DeleteItemCommand command = new DeleteItemCommand(_targetObjs[i].getServer().getServerUrl(),
                                                                _targetObjs[i].getPath(),
                                                                ItemKeyType.FOLDER_PATH,
                                                                personal);
                                    command.execute(_targetObjs[i]);
                                }
                                if (monitor != null) {
                                    monitor.worked(80);
                                }
                                StatusLineUtil.setMessage(UIMessages.Status_Delete_End, false);
                            } catch (BusinessLogicException e) {
                                StatusLineUtil.setErrorMessage(UIMessages.Status_Delete_Failed, false);
                                MessageDlg.setPersonality(personality);
                                MessageDlg.openError(dlg.getShell(), null,
                                            NLS.bind(UIMessages.DeleteAction_Delete_Failed, e.getLocalizedMessage()), false);
                                break;
                            } catch (ServerDisconnectedException e) {
                                StatusLineUtil.setErrorMessage(UIMessages.Status_Delete_Failed, false);
                                MessageDlg.setPersonality(personality);
                                MessageDlg.openError(dlg.getShell(), null,
                                            NLS.bind(UIMessages.DeleteAction_Delete_Failed, e.getLocalizedMessage()), false);
                                break;
                            } catch (ServiceInternalException e) {
                                StatusLineUtil.setErrorMessage(UIMessages.Status_Delete_Failed, false);
                                MessageDlg.setPersonality(personality);
                                MessageDlg.openError(dlg.getShell(), null,
                                            NLS.bind(UIMessages.DeleteAction_Delete_Failed, e.getLocalizedMessage()), false);
                                break;
                            } catch (LoginFailedException e) {
                                StatusLineUtil.setErrorMessage(UIMessages.Status_Delete_Failed, false);
                                MessageDlg.setPersonality(personality);
                                MessageDlg.openError(dlg.getShell(), null,
                                            NLS.bind(UIMessages.DeleteAction_Delete_Failed, e.getLocalizedMessage()), false);
                                break;
                            }
                        }
                    }
                    // Reached both after the loop and when the batch confirmation is declined, so
                    // the task is always closed on a normal return.
                    if (monitor != null) {
                        monitor.done();
                    }
                }
            });
        } catch (InvocationTargetException ie)
        {
            // Runtime exceptions thrown inside the runnable arrive here wrapped. They are logged
            // and reported to the user as a failed deletion.
            LOGGER.log(Level.WARNING, ie.getLocalizedMessage(), ie);
            // The dialog text uses the message of the wrapped target exception, not the wrapper's.
            StatusLineUtil.setErrorMessage(UIMessages.Status_Delete_Failed, false);
            MessageDlg.openError(_shell, null,
                        NLS.bind(UIMessages.DeleteAction_Delete_Failed, ie.getTargetException().getLocalizedMessage()), false);
        } catch (InterruptedException ie)
        {
            // Interruption is only logged at FINE; the user sees nothing.
            LOGGER.log(Level.FINE, ie.getLocalizedMessage());
        }
        if (LOGGER.isLoggable(Level.FINER))
            LOGGER.exiting(CLASS_NAME, "run");
    }
    
    /**
     * Acts only when the first target is an attachment document; other targets are never examined.
     * If the document's IActionFilter reports CHECK_OUT_ENABLE as "true", the user is asked
     * whether to check the page out first, and No returns false, which cancels the whole delete.
     * Yes runs a CheckOutDocumentCommand keyed by UUID. Each check-out failure is shown in its own
     * dialog, except a login failure, which opens the LoginDialog for that server instead, and the
     * method still returns true, so the deletion proceeds after any check-out outcome.
     */
    private boolean checkOutPageDocument()
    {
        boolean pageFile = false;
        if ((_targetObjs[0] instanceof Document) && (((Document)_targetObjs[0]).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT))
        {
            pageFile = true;
        }
        if (pageFile)
        {
            Document doc = (Document)((Document)_targetObjs[0]).getAdapter(Document.class);
            IActionFilter filter = (IActionFilter)doc.getAdapter(IActionFilter.class);
            if (filter.testAttribute(doc, "CHECK_OUT_ENABLE", Boolean.toString(true)))
            {
                String title = UIMessages.DeleteAction_Confirm_Delete_Check_Out_Question;
                String message = UIMessages.DeleteAction_Confirm_Delete_Check_Out_Question_Info;
                boolean decision = MessageDlg.openConfirm(_shell,
                        title,
                        message,
                        false);
                if (!decision)
                {
                    return false;
                }
                String serverUrl = doc.getServer().getServerUrl();
                String remotePath = doc.getPath();
                CheckOutDocumentCommand command = new CheckOutDocumentCommand(serverUrl, doc.getUUID(), ItemKeyType.DOCUMENT_ID);
                try {
                    command.execute(doc);
                } catch (ServerDisconnectedException e) {
                    MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
                            NLS.bind(UIMessages.CheckOutAction_Check_Out_Failed, e.getLocalizedMessage()),
                            false);
                } catch (BusinessLogicException e) {
                    MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null,
                            NLS.bind(UIMessages.CheckOutAction_Check_Out_Failed, e.getLocalizedMessage()), e.getDetailsMessage(),
                            false);
                } catch (LoginFailedException e) {
                    ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
                    LoginDialog dialog = new LoginDialog(_shell, serverEntry);
                    dialog.openInUI();
                } catch (ServiceInternalException e) {
                    MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title,
                            NLS.bind(UIMessages.CheckOutAction_Check_Out_Failed, e.getLocalizedMessage()),
                            false);
                }
            }
        }
        return true;
    }
}
