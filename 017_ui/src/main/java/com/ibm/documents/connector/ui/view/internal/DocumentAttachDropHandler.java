/*
 * Uploads local files, dropped from a file transfer or pasted, into the server folder behind a
 * target node. Both entry points record the node, turn it into a QKRFolderLink and hand the file
 * paths to a FileUploadTemplate together with two inner helpers. AttachmentControlProvider answers
 * per-file questions: what to upload, what to do on a name clash and what to do after success.
 * AttachmentUploadProvider performs one file's upload inside a progress dialog. An existing item
 * is signalled by upload throwing a BusinessLogicException that carries the found item's
 * ServiceData, the shape onDuplicate reads, and upload reads overwrite choices as FEEDBACK flags
 * in its option argument.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.event.EventConstants;
import com.ibm.documents.connector.model.event.ModelChangeEvent;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.CheckItemExistenceCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.ConfirmOverwriteDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.upload.FileUploadTemplate;
import com.ibm.documents.connector.ui.upload.IControlProvider;
import com.ibm.documents.connector.ui.upload.IUploadProvider;
import com.ibm.documents.connector.ui.upload.UploadData;
import com.ibm.documents.connector.ui.util.FolderLinkUtil;
import com.ibm.documents.connector.ui.util.StatusLineUtil;
import com.ibm.documents.connector.ui.util.UploadUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Uploads files dropped or pasted onto a node into the node's folder.
 * 
 */
public class DocumentAttachDropHandler 
{
    /**
     * Set by each entry point and read by onSuccess, which names it in the change event; a new
     * call replaces it.
     */
    private IConcreteNode   _targetObj;

    /**
     * Receives dropped files and uploads them.
     * 
     * @param event
     *            the drop event
     */
    public void handleFileTransfer(DropTargetEvent event, IConcreteNode targetObj, Shell shell)
    {
        this._targetObj = targetObj;
        // Assumes a file transfer, whose event data is an array of local file paths.
        String[] files = (String[]) event.data;
        AttachmentControlProvider controlProvider = new AttachmentControlProvider();

        // Brings the shell to the front before the upload's dialogs open on it.
        shell.forceActive();        

        // Open document upload dialog
        QKRFolderLink folderLink = FolderLinkUtil.node2FolderLink((ContentBase) targetObj);
        // targetObj must be a ContentBase for the cast on the line above; the same files array
        // goes to both the provider and the template.
        AttachmentUploadProvider uploadProvider = new AttachmentUploadProvider(files, folderLink, shell);
        IUploadProvider[] uploadProviders = {uploadProvider};
        FileUploadTemplate uploadTemplate = new FileUploadTemplate(folderLink, uploadProviders, controlProvider, shell, files);

        uploadTemplate.upload();
    }

    /**
     * Same flow as handleFileTransfer, with the paths already in hand instead of read from a drop
     * event.
     */
    public void handleAttachPaste(String[] files, IConcreteNode targetObj, Shell shell)
    {
        _targetObj = targetObj;
        AttachmentControlProvider controlProvider = new AttachmentControlProvider();

        shell.forceActive();        

        // Open document upload dialog
        QKRFolderLink folderLink = FolderLinkUtil.node2FolderLink((ContentBase) targetObj);
        AttachmentUploadProvider uploadProvider = new AttachmentUploadProvider(files, folderLink, shell);
        IUploadProvider[] uploadProviders = {uploadProvider};
        FileUploadTemplate uploadTemplate = new FileUploadTemplate(folderLink, uploadProviders, controlProvider, shell, files);
        
        uploadTemplate.upload();        
    }
    
    /**
     * This class is control provider for upload
     *
     */
    private class AttachmentControlProvider implements IControlProvider
    {
        Shell       _parentShell;
        /**
         * Set by a Yes-to-all answer and cleared in start, so the choice lasts for one upload run.
         */
        boolean     _alwaysOverwrite    = false;
        String[]    _files;
        /**
         * The data from the latest onUpload, whose document name onDuplicate shows in its dialog.
         */
        UploadData  _uploadData;
        QKRFolderLink _folderLink;

        @Override
        public void start(Shell parentShell, String[] files, QKRFolderLink currentFolderLink, Boolean isContinueWhenError, Boolean isAbort)
        {
            // isContinueWhenError and isAbort are not kept.
            this._parentShell = parentShell;
            this._folderLink = currentFolderLink;
            this._files = files;
            this._alwaysOverwrite = false;
        }

        @Override
        public void end()
        {
        }

        @Override
        public UploadData onUpload(int index)
        {
            UploadData uploadData = new UploadData();
            File file = new File(_files[index]);
            uploadData.setDocumentName(file.getName());
            uploadData.setDocumentPath(_files[index]);
            // Folders are marked cancelled instead of being uploaded, so only plain files go
            // through.
            if (file.isDirectory())
            {
                uploadData.setCancel(true);
            }
            this._uploadData = uploadData;
            return uploadData;
        }

        @Override
        public UploadData onUploadIntoCollection(int index)
        {
            // not support
            return null;
        }        

        @Override
        public int onDuplicate(int index, Exception e, List allExistsFiles)
        {
            // Once Yes to all has been picked, later clashes are overwritten without asking.
            if (_alwaysOverwrite)
                return IControlProvider.FEEDBACK_RETRY_OVERWRITE_ALL;

            File file = new File(_files[index]);
            Date currentFileDate = new Date(file.lastModified());
            ServiceData existsDocument = null;

            // The exception must be a BusinessLogicException holding the existing item's
            // ServiceData, as upload builds it. Otherwise Assert throws AssertionFailedException,
            // or a NullPointerException is thrown when the error data is missing.
            Assert.isNotNull(e);
            Assert.isTrue(e instanceof BusinessLogicException);
            Object errorData = ((BusinessLogicException) e).getErrorData();
            if (errorData == null)
                throw new NullPointerException();
            Assert.isTrue(errorData instanceof ServiceData);
            existsDocument =  (ServiceData) errorData;


            // The server copy's size and modified date are shown beside the local file's length
            // and lastModified so the user can compare them.
            Long oldDocSize = (Long)existsDocument.getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH);
            GregorianCalendar oldDocDate = (GregorianCalendar)existsDocument.getData(DocumentMetaModel.DOCUMENT_MODIFIED);

            // The dialog is given the total number of files in this run.
            ConfirmOverwriteDialog confirmOverwriteDialog  = new ConfirmOverwriteDialog(_parentShell, _files.length);
            confirmOverwriteDialog.setValue(_uploadData.getDocumentName(), new Date(oldDocDate.getTimeInMillis()), oldDocSize, currentFileDate, file.length());
            confirmOverwriteDialog.open();

            switch (confirmOverwriteDialog.getResult())
            {
                case ConfirmOverwriteDialog.YES_ID:
                    return IControlProvider.FEEDBACK_RETRY_OVERWRITE;
                case ConfirmOverwriteDialog.YES_TO_ALL_ID:
                    _alwaysOverwrite = true;
                    return IControlProvider.FEEDBACK_RETRY_OVERWRITE_ALL;
                case ConfirmOverwriteDialog.NO_ID:
                    return IControlProvider.FEEDBACK_IGNORE;
                case ConfirmOverwriteDialog.CANCEL_ID:
                    return IControlProvider.FEEDBACK_STOP;
            }
            // Any result other than the four buttons falls through to ignore, which skips the
            // file.
            return IControlProvider.FEEDBACK_IGNORE;
        }

        @Override
        public int onFailure(int index, Exception e)
        {
            // Don't notify
            return IControlProvider.FEEDBACK_NONE;
        }

        @Override
        public void onSuccess(int index, String documentId)
        {
            // Notify listeners that the target node changed
            ModelChangeEvent newDocumentEvent = new ModelChangeEvent(_targetObj, EventConstants.NODE_ADD, null, null);
            // Fires once per uploaded file, each time naming the drop target as the node that
            // gained an item.
            ModelManager.getModelManager().fireModelChangeEvent(newDocumentEvent);
        }

        @Override
        public int onCancel(int index)
        {
            // Not support
            return IControlProvider.FEEDBACK_NONE;
        }

        @Override
        public UploadData onUploadInUI(int index)
        {
            // Not suppot this callback
            return null;
        }

        @Override
        public UploadData onUploadIntoCollectionInUI(int index)
        {
            // Not suppot this callback
            return null;
        }

        @Override
        public int onDuplicateInUI(int index, Exception e, List allExistsFiles)
        {
            // Not suppot this callback
            return IControlProvider.FEEDBACK_NONE;
        }

        @Override
        public int onFailureInUI(int index, Exception e)
        {
            // Not suppot this callback
            return IControlProvider.FEEDBACK_NONE;
        }

        @Override
        public void onSuccessInUI(int index, String documentId)
        {
            // Not suppot this callback            
        }

        @Override
        public int onCancelInUI(int index)
        {
            // Not suppot this callback
            return IControlProvider.FEEDBACK_NONE;
        }
    }

    // Upload provider
    private class AttachmentUploadProvider implements IUploadProvider
    {
        private String[]        _files;
        private QKRFolderLink   _folderLink;
        private Shell           _parentShell;
        /**
         * These carry the runnable's outcome out of the progress dialog, because its run method
         * may only throw InvocationTargetException or InterruptedException.
         */
        private Exception       _exception      = null;
        private String          _result         = null;
        /**
         * Once set by an overwrite-all flag it stays set for every later file this provider
         * uploads.
         */
        private boolean         _alwaysOverwrite = false;

        // Use by each upload
        private int             _existDocumentIndex = -1;
        /**
         * Holds the existence result for the file at _existDocumentIndex; null means the file is
         * new or not yet checked.
         */
        private ServiceData    _existDocument; // Cached result of the existence check

        public AttachmentUploadProvider(String[] files, QKRFolderLink folderLink, Shell parentShell)
        {
            this._files = files;
            this._folderLink = folderLink;
            this._parentShell = parentShell;
        }

        @Override
        public boolean isSupport(int option)
        {
            // Option 0 is the only one supported.
            if (option == 0)
            {
                return true;
            }
            return false;
        }

        @Override
        public String upload(final int index, final UploadData documentData, IProgressMonitor monitor, int option, List existsFileList) throws Exception
        {
            // Reset on each call so an earlier file's result or error is not returned for this
            // one.
            _result = null;
            _exception = null;

            if ((option & IControlProvider.FEEDBACK_RETRY_OVERWRITE_ALL) != 0)
                _alwaysOverwrite = true;

            // A cached existence result is reused only when the same index is retried.
            if (_existDocumentIndex != index)
                _existDocument = null;

            IRunnableWithProgress uploadRunnable = new IRunnableWithProgress()
            {
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                {
                    try
                    {
                        action(monitor);
                    }
                    catch (ServerDisconnectedException e)
                    {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
                        MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title,e.getLocalizedMessage(), false);
                        _exception = e;
                    }
                    catch (BusinessLogicException e)
                    {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
                        MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, null, e.getLocalizedMessage(), e.getDetailsMessage(), false);
                        _exception = e;
                    }
                    catch (ServiceInternalException e)
                    {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
                        MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title,e.getLocalizedMessage(), false);
                        _exception = e;
                    }
                    catch (LoginFailedException e)
                    {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
                        MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title,e.getLocalizedMessage(), false);
                        _exception = e;
                    }
                    catch (Exception e)
                    {
                        StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
                        MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title,e.getLocalizedMessage(), false);
                        _exception = e;
                    }
                }

                protected void action(IProgressMonitor monitor) throws Exception
                {
                    StatusLineUtil.setMessage(UIMessages.Status_Create_Document_Start, false);
                    File file = new File(documentData.getDocumentPath());

                    if (monitor != null)
                    {
                        monitor.beginTask(NLS.bind(UIMessages.Status_Upload_File, file.getName()), 100);
                        monitor.subTask(NLS.bind(UIMessages.Status_Upload_Percentage, new Integer(index + 1).toString(), new Integer(_files.length).toString()));
                        // Example with 4 files at index 2: the subtask reads 3 and 4, and
                        // worked(2*100/4) marks 50 of the 100 units.
                        monitor.worked((index * 100 / _files.length));
                    }

                    // Firstly check the document existence so that we can display them once to notify user
                    if ((option & IControlProvider.FEEDBACK_RETRY_OVERWRITE) == 0)
                    {
                        // With overwrite-all set, a file already checked under this index is not
                        // checked again.
                        if (_alwaysOverwrite == false || _existDocumentIndex != index)
                        {
                            // Check doc existence
                            CheckItemExistenceCommand checkItemExistenceCommand = new CheckItemExistenceCommand(_folderLink.getServerUrl(), _folderLink.getFolderPath(), ItemKeyType.DOCUMENT_PATH, file.getName());
                            _existDocument = checkItemExistenceCommand.execute();
                            _existDocumentIndex = index;

                            // A clash without overwrite-all ends the run here with an ItemExists
                            // error carrying the found item, which upload then throws.
                            if (_existDocument != null && _alwaysOverwrite == false)
                            {
                                BusinessLogicException e = new BusinessLogicException("Item Exists", BusinessLogicException.ItemExists, null);
                                e.setErrorData(_existDocument);
                                _exception = e;
                                return;
                            }
                        }
                    }

                    // Build the document path in the target folder
                    StringBuffer docPath = new StringBuffer(_folderLink.getFolderPath()); 
                    // Example: folder path /Docs and file a.txt give /Docs/a.txt.
                    docPath.append("/");
                    docPath.append(file.getName());
                    String docPathAndName = docPath.toString();

                    // With no existing item a new document is created. An existing one is replaced
                    // by a new draft from its document ID when an overwrite flag is set. If
                    // neither holds, nothing is uploaded and _result stays null.
                    if (_existDocument == null)
                    {
                        // Create new doc
                        _result = UploadUtil.uploadNewDocument(_parentShell, new SubProgressMonitor(monitor, 70),
                                        _folderLink.getServerUrl(), _folderLink.getFolderID(), docPathAndName, null,
                                        documentData.getDocumentPath(), false, documentData.getEncrypt(), documentData.getAllowExternalShare());
                    }
                    else if ((option & IControlProvider.FEEDBACK_RETRY_OVERWRITE) != 0 || (option & IControlProvider.FEEDBACK_RETRY_OVERWRITE_ALL) != 0 || _alwaysOverwrite == true)
                    {
                        // Create a new draft from doc ID indicate it is for new version
                        String doccumentID = (String) _existDocument.getData(DocumentMetaModel.DOCUMENT_ID);
                        _result = UploadUtil.uploadDocumentDraftByDraftId(_parentShell, new SubProgressMonitor(monitor, 70),
                                        _folderLink.getServerUrl(), doccumentID, docPathAndName, null,
                                        documentData.getDocumentPath());
                    }

                    if (monitor != null)
                    {
                        // Example with 4 files: 100/4 adds 25 more units after the upload's 70.
                        monitor.worked(100 / _files.length);
                    }

                    StatusLineUtil.setMessage(UIMessages.Status_Create_Document_End, false);
                }
            };

            try 
            {
                // Exceptions from the dialog itself are dropped below, so the outcome comes only
                // from _exception and _result.
                new ProgressMonitorDlg(_parentShell).run(true, true, uploadRunnable);
            }
            catch (InvocationTargetException e)
            {

            }
            catch (InterruptedException e)
            {

            }
            catch (Exception e)
            {
            }

            if (_exception != null)
            {
                // Rethrows the stored failure, including the ItemExists case, so the caller gets
                // it in place of a result.
                throw _exception;
            }

            // The value UploadUtil returned, or null when nothing was uploaded.
            return _result;
        }
    }
}
