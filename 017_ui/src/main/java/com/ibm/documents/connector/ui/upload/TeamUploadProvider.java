/*
 * Uploads files into a team library folder, checks whether a document of the same name already
 * exists, and can overwrite it. upload resets the per-call result and exception, records a
 * retry-overwrite-all choice, then runs action inside a progress dialog or on the caller's
 * monitor. action stores the existence check result together with the file index, so a retry of
 * the same file can skip the check. A clash without overwrite is stored as an "Item Exists"
 * exception that upload rethrows, and a successful upload returns the new document id.
 */
package com.ibm.documents.connector.ui.upload;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.CheckItemExistenceCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.command.NewDocumentCommand;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

@SuppressWarnings("rawtypes")
public class TeamUploadProvider implements IUploadProvider {
	
	private static final String CLASS_NAME = TeamUploadProvider.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);		
	private String[] _files;
	private QKRFolderLink _folderLink;
	private Shell _parentShell;
	private Exception _exception = null;
	private String _result = null;
	/**
	 * Once set by a retry-overwrite-all call, overwrite stays on for every later file on this
	 * instance.
	 */
	private boolean _alwaysOverwrite = false;
	/**
	 * Index of the file whose existence check filled _existDocument; upload clears the cached
	 * document when a different index arrives.
	 */
	private int _existDocumentIndex = -1;
	private ServiceData _existDocument;

	public TeamUploadProvider(String[] files, QKRFolderLink folderLink, Shell parentShell) {		
		this._files = files;
		this._folderLink = folderLink;
		this._parentShell = parentShell;	
	}
	
	/**
	 * Only team libraries are handled here.
	 */
	public boolean isSupport(int libraryType) {
		if (libraryType == LibraryEntry.TYPE_TEAM) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the new document id, or null when the upload did not finish; stored failures are
	 * shown to the user and rethrown after the work ends.
	 */
	public String upload(final int index, final UploadData documentData, IProgressMonitor progressMonitor, final int operation, final List operationExtraParams) throws Exception {
		this._result = null;
		this._exception = null;
		
		if ((operation & IControlProvider.FEEDBACK_RETRY_OVERWRITE_ALL) != 0) {
			this._alwaysOverwrite = true;
		}
		
		// The cached document is reused only when the same file is retried, e.g. index 2 then
		// index 2 again after the user chose overwrite.
		if(this._existDocumentIndex != index) {
			this._existDocument = null;
		}
		
		// The progress dialog path runs action through a runnable, so the results come back
		// through the _result and _exception fields.
		if(progressMonitor == null) {	
			IRunnableWithProgress action = new IRunnableWithProgress() {				
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						action(index, documentData, operation, operationExtraParams, monitor);
					} catch (com.ibm.documents.connector.services.exception.ServerDisconnectedException t) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						// After a cancel, a generic cancellation message replaces the server error
						// text.
						if(monitor.isCanceled()) {
							MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, null, UIMessages.UploadAction_Cancel_Error_Message, null, false);
						} else {
							MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, t.getLocalizedMessage(), false);
						}
						_exception = t;
					} catch (com.ibm.documents.connector.services.exception.BusinessLogicException t) {
						// This exception is shown but not stored, so upload returns normally with
						// whatever _result holds.
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, null, t.getLocalizedMessage(), t.getDetailsMessage(), false);	
					}catch(com.ibm.documents.connector.services.exception.ServiceInternalException t) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, t.getLocalizedMessage(), false);
						_exception = t;
					}catch(com.ibm.documents.connector.services.exception.LoginFailedException t) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, t.getLocalizedMessage(), false);
						_exception = t;
					}catch(Exception t) {
						StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
						MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, t.getLocalizedMessage(), false);
						LOGGER.log(Level.FINE, t.getLocalizedMessage());
						_exception = t;
					}					
				}				
			};			
			// Failures inside the runnable are caught and stored, so only the dialog's own
			// exceptions reach here, and they are logged at FINE.
			try {
				new ProgressMonitorDlg(_parentShell).run(true, true, action);
			} catch (InvocationTargetException e) {
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
			} catch (InterruptedException e) {
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
			}
		} else {
			try {
				action(index, documentData, operation, operationExtraParams, progressMonitor);
			} catch (com.ibm.documents.connector.services.exception.ServerDisconnectedException t) {
				StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
				if(progressMonitor.isCanceled()) {
					MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, null, UIMessages.UploadAction_Cancel_Error_Message, null, false);
				} else {
					MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, t.getLocalizedMessage(), false);
				}
				_exception = t;
			} catch (com.ibm.documents.connector.services.exception.BusinessLogicException t) {
				StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
				MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, null, t.getLocalizedMessage(), t.getDetailsMessage(), false);	
			}catch(com.ibm.documents.connector.services.exception.ServiceInternalException t) {
				StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
				MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, t.getLocalizedMessage(), false);
				_exception = t;
			}catch(com.ibm.documents.connector.services.exception.LoginFailedException t) {
				StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
				MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, t.getLocalizedMessage(), false);
				_exception = t;
			}catch(Exception t) {
				StatusLineUtil.setErrorMessage(UIMessages.Status_Create_Document_Failed, false);
				MessageDlg.openError(_parentShell, UIMessages.Quickr_Dialog_Title, t.getLocalizedMessage(), false);
				LOGGER.log(Level.FINE, t.getLocalizedMessage());
				_exception = t;
			}
		}
		// This also rethrows the "Item Exists" exception that action stores without throwing.
		if(_exception != null) {
			throw _exception;
		} else {
			return _result;
		}
	}	

	/**
	 * Updates the overall progress, checks for a same-named document when needed, then creates the
	 * document and takes its id as the result.
	 */
	protected void action(int index, UploadData documentData, int operation, List operationExtraParams, IProgressMonitor monitor) throws Exception {
		StatusLineUtil.setMessage(UIMessages.Status_Create_Document_Start, false);
		File file = new File(documentData.getDocumentPath());			
		if (monitor != null) {						
			monitor.beginTask(NLS.bind( UIMessages.Status_Upload_File, file.getName() ), 100);
			monitor.subTask(NLS.bind( UIMessages.Status_Upload_Percentage, new Integer(index + 1).toString(), new Integer(this._files.length).toString()));
			// Progress starts at this file's share of the 100 units, e.g. 4 files at index 2 gives
			// 100*2/4 = 50; _files must not be empty or this division throws ArithmeticException.
			monitor.worked(100 * index / this._files.length);
		}
		// The existence check is skipped when 8 is set, or when overwrite is on and the existing
		// document is already known. With overwrite on, a document found is overwritten.
		boolean overwrite = (operation & IControlProvider.FEEDBACK_RETRY_OVERWRITE_ALL) != 0 || this._alwaysOverwrite;
		if ((operation & 8) == 0 
				&& !(overwrite && this._existDocument != null)) {		
			// The lookup uses the folder path and the bare file name, and its result is cached
			// together with the index for a possible retry.
			CheckItemExistenceCommand command = new CheckItemExistenceCommand(
					this._folderLink.getServerUrl(), this._folderLink.getFolderPath(), ItemKeyType.FOLDER_PATH, file.getName());
			this._existDocument = command.execute();
			this._existDocumentIndex = index;
			// Finding a document without overwrite stores the clash, with the document as error
			// data, and skips the upload.
			if (_existDocument != null && !overwrite) {
				BusinessLogicException ble = new BusinessLogicException("Item Exists", BusinessLogicException.ItemExists, null);
				ble.setErrorData(_existDocument);
				this._exception = ble;
				return ;
			}
		}
		
		// Each file's share of progress, e.g. 100/3 = 33 with integer division, is also passed to
		// the command.
		int fileLength = 100 / this._files.length;
		NewDocumentCommand command = new NewDocumentCommand(this._folderLink.getServerUrl(), null);		
		// _existDocument is non-null only when a same-named document was found for this index;
		// otherwise null is passed.
		command.setParam(this._folderLink, documentData, this._parentShell,
				file, NewDocumentCommand.STYLE_SINGLE_CONTENT, monitor, fileLength, this._existDocument);
		
		ServiceData data = command.execute(); 
		// The result is the DOCUMENT_ID taken from the data the command returns.
		this._result = (String)data.getData(DocumentMetaModel.DOCUMENT_ID);
		if (monitor != null) {
			monitor.worked(fileLength);	
		}
		StatusLineUtil.setMessage(UIMessages.Status_Create_Document_End, false);		
	}
}
