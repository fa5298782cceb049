/*
 * Moves the chosen documents into a collection folder as a background job, and `setParam` must be
 * called before `run` to supply the targets, control provider, destination folder link and the
 * destination's public flag. When the destination is public, the job first drops private documents
 * that other users own: it warns or asks on the UI thread, then keeps only the rest. For each
 * remaining document it may ask whether to make the document public, moves it on the server,
 * reports success to the control provider and removes the node from its old parent view. The flags
 * `_makeMinePublic`, `_doSameForRest`, `_continueSharing` and `_currentDocIndex` are written on
 * the UI thread and read by the job thread.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.core.NodeBase;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.AddToCollectionAndMakePublicDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.upload.IControlProvider;
import com.ibm.documents.connector.ui.util.BidiUtil;
import com.ibm.documents.connector.ui.util.UploadUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class MoveToCollectionAction extends QAction {
	/**
	 * Targets are cast to `IConcreteNode` and, where their parent is a `DocumentView`, to
	 * `Document`. The array is replaced by the filtered array when private documents of other
	 * owners are dropped, so later indexes refer to the filtered list.
	 */
	Object[]					_targetObjs;
	private QKRFolderLink		_folderLink;
	private IControlProvider	_controlProvider;
	private boolean				_isDestFolderPublic;
	/**
	 * This is the last answer from the make-public dialog and is passed to the server move for
	 * each document. If the destination is not public, this run never assigns it, so the move
	 * receives its existing value.
	 */
	private boolean				_makeMinePublic;
	/**
	 * Once this is true, the make-public dialog is no longer shown and the last `_makeMinePublic`
	 * applies to the following documents. Only the constructor sets it back to false, so it
	 * persists for the life of this instance.
	 */
	private boolean				_doSameForRest;
	/**
	 * This is set on the UI thread by the confirm dialog and read by the job thread after the
	 * blocking `syncExec` returns.
	 */
	private boolean				_continueSharing;
	/**
	 * This is the index of the document being processed. The
	 * `PrivateFilesNotAllowedInPublicCollection` error handler uses it to name that document's
	 * title in its message.
	 */
	private int                 _currentDocIndex;
	
    /**
     * `getFilenameList` lists at most this many titles and then appends "...".
     */
    private final static int    MAX_FILES_TO_SHOW = 5;	
	public MoveToCollectionAction(Shell shell) {
		super(shell, MoveToCollectionAction.class.getName());
		this._shell = shell;
		this._doSameForRest = false;
		_currentDocIndex = 0;
	}

	/**
	 * `run` reads all four values, so this must be called before `run`. `folderLink` supplies the
	 * server URL and folder ID for the move.
	 */
	public void setParam(Object[] targets, IControlProvider controlProvider, QKRFolderLink folderLink,
			boolean isDestFolderPublic) {
		_targetObjs = targets;
		_controlProvider = controlProvider;
		_folderLink = folderLink;
		_isDestFolderPublic = isDestFolderPublic;
		
	}

	@Override
	protected boolean shouldEnabled() {
		// The action is always enabled; whether it applies to the targets is decided inside the
		// job.
		return true;
	}

	@Override
	public void run() {



		// All of the work runs in a background `Job`, so every dialog is sent to the UI thread
		// through `syncExec` or a `UIJob`.
		Job job = new Job(UIMessages.UploadAction_Action_Text) {
			@Override
			public IStatus run(IProgressMonitor monitor) {

				// if destination folder is public, check if any documents are private.
				if (_isDestFolderPublic) {
					// This collects documents whose parent is a `DocumentView`, whose visibility
					// flag is false and whose owner DN differs from the server's user DN. The
					// user's own private documents are not collected here; they reach the
					// per-document make-public prompt later.
					Set<Object> docsToPurge = new HashSet<Object>();
					for (int i = 0; i < _targetObjs.length; i++) {
						_currentDocIndex = i;
						if (((IConcreteNode) _targetObjs[i]).getParent() instanceof DocumentView){
							DocumentView folderView = (DocumentView) ((IConcreteNode) _targetObjs[i]).getParent();
							ServiceData serviceData = ((Document) _targetObjs[i]).getServiceData();
							boolean isDocPublic = (Boolean)(serviceData.getData(DocumentMetaModel.DOCUMENT_VISIBILITY));
							if (!isDocPublic) {
								String userDn = folderView.getCollectionLibrary().getServer().getUserDn();
								String docOwnerDn = (String)serviceData.getData(DocumentMetaModel.DOCUMENT_OWNER_DN);
								if (!userDn.equals(docOwnerDn)) {
								docsToPurge.add(_targetObjs[i]);
								}
							}
						}
					}

					// do we want to purge these documents?
					if (!docsToPurge.isEmpty()) {

						// This is reset before the dialog so that the warning-only branch leaves
						// it false and the job returns `CANCEL_STATUS`.
						_continueSharing = false;
						final Object[] docsToPurgeArray = docsToPurge.toArray();

						// `syncExec` blocks the job until the user answers, which guarantees
						// `_continueSharing` is set before it is tested below.
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
							// Example: with 3 targets of which all 3 are purged, only a warning is
							// shown and the job cancels. With 3 targets of which 1 is purged, a
							// confirm is shown; "yes" continues with the other 2.
							if (docsToPurgeArray.length == _targetObjs.length) {
								MessageDlg.openWarning(_shell, 
										UIMessages.CreateDocumentInCollectionDialog_Title, 
										NLS.bind(UIMessages.MoveToCollectionAction_CannotMoveAllPrivateFiles,
										getFilenameList(docsToPurgeArray)));
							} else {
								_continueSharing = MessageDlg.openConfirm(_shell,
										UIMessages.CreateDocumentInCollectionDialog_Title, 
										NLS.bind(UIMessages.MoveToCollectionAction_CannotMoveSomePrivateFiles,
										getFilenameList(docsToPurgeArray)),
										MessageDialog.WARNING);
							}								
							}
						});
						if (_continueSharing) {
							List<Object> list = new ArrayList<Object>();
							for (int i = 0; i < _targetObjs.length; i++) {
								if (!docsToPurge.contains(_targetObjs[i])) {
									list.add(_targetObjs[i]);
								}
							}
							// The remaining targets keep their original order.
							_targetObjs = list.toArray();
						} else {
							return Status.CANCEL_STATUS;
						}
					}
				}
				
				try {
					// A total of -1 is `IProgressMonitor.UNKNOWN`, which gives an indeterminate
					// progress bar.
					monitor.beginTask(UIMessages.UploadAction_Action_Text, -1);
					for (int j = 0; j < _targetObjs.length; j++) {
						_currentDocIndex = j;
						// This stays null when the parent is not a `DocumentView` and is passed to
						// the control provider as is.
						Boolean isExternal = null;
						boolean isMyPublicAndDraft = false;						
						if (((IConcreteNode) _targetObjs[j]).getParent() instanceof DocumentView) {
						    isExternal = (Boolean) ((DocumentView) ((IConcreteNode) _targetObjs[j]).getParent())
								.getServiceData().getData(CoreMetaModel.COLLECTION_ISEXTERNAL);
							
							int visibility = ((DocumentView) ((IConcreteNode) _targetObjs[j]).getParent()).getVisibility();
							// A document whose source collection is public needs no prompt and is
							// moved unchanged.
							isMyPublicAndDraft = (visibility == DocumentView.PUBLIC_COLLECTION);
							if (_isDestFolderPublic && !isMyPublicAndDraft) {
								if (!_doSameForRest) {
									String docTitle = (String) (((Document)_targetObjs[j]).getServiceData().getData(
	                                        DocumentMetaModel.DOCUMENT_TITLE));
	                                // This is true when at least one document follows this one.
	                                // Example: with 4 targets, j=2 gives 4-2=2>1, so true; j=3
	                                // gives 1, so false. If `_makeMinePublic` ends up false, the
	                                // document is skipped entirely.
	                                boolean isMulti = ( (_targetObjs.length - j) > 1);
									promptForMakingDocPublic( docTitle, isMulti);
								}
								// dont do anything 
								if (!_makeMinePublic)
									continue;
							}
						}
						// The control provider is started separately for each document, with a
						// one-element UUID array.
						_controlProvider.start(_shell,
								new String[] { ((IConcreteNode) _targetObjs[j]).getUUID() }, _folderLink, isExternal,
								null);
						// get parent info
						String parentId;
						// The tree parent's UUID is preferred; otherwise the parent-ID metadata is
						// used. String concatenation turns a null parent ID into "null".
						if (((IConcreteNode) _targetObjs[j]).getParent() != null) {
							parentId = ((IConcreteNode) ((IConcreteNode) _targetObjs[j]).getParent()).getUUID();
						} else {
							parentId = ((IConcreteNode) _targetObjs[j]).getServiceData().getData(
									DocumentMetaModel.DOCUMENT_PARENT_ID) + "";
						}

						// The server move uses the destination folder ID from `_folderLink` and
						// the current `_makeMinePublic` flag.
						UploadUtil.moveDocumentInCollection(_shell, null, _folderLink.getServerUrl(), parentId,
								_folderLink.getFolderID(), ((IConcreteNode) _targetObjs[j]).getUUID(), _makeMinePublic);

						//update UI , move the document to new folder and refresh, must call first
						_controlProvider.onSuccessInUI(j, ((IConcreteNode) _targetObjs[j]).getUUID());
						// When the node has no parent, the old folder is found under the share
						// node by the node's server URL and `parentId`.
						DocumentView parentFolder = (DocumentView) ((IConcreteNode) _targetObjs[j]).getParent();
						if (parentFolder == null) {
						    parentFolder = (DocumentView) ((NodeBase)ModelManager.getModelManager().getShareNode()).locate2(((IConcreteNode) _targetObjs[j]).getServer().getServerUrl(),parentId);
						}
						// Removing the node from its old view keeps the tree from showing the
						// document in both folders.
						parentFolder.removeDescendant(((IConcreteNode) _targetObjs[j]));
						
					}
					// On success the control provider is ended here and `OK_STATUS` is returned;
					// the lines after the catch blocks run only after an exception.
					_controlProvider.end();
					monitor.done();
					return Status.OK_STATUS;
				} catch (BusinessLogicException e) {
				    // This error code gets its own dialog, whose message template is bound to the
				    // title of the document at `_currentDocIndex`. It is scheduled as a `UIJob`
				    // because this code runs on the job thread.
				    if(e.getErrorCode() == BusinessLogicException.PrivateFilesNotAllowedInPublicCollection){
                        UIJob uiJob = new UIJob(""){
                            @Override
                            public IStatus runInUIThread(IProgressMonitor arg0) {
                                String message = NLS.bind(
                                        e.getLocalizedMessage(),
                                        ((IConcreteNode) _targetObjs[_currentDocIndex]).getServiceData().getData(
                                                DocumentMetaModel.DOCUMENT_TITLE));
                                MessageDlg.openError(_shell, UIMessages.DocumentTreeViewDropTargetAdapter_ExtShareWarning_Title,
                                        message);
                                return Status.OK_STATUS;
                            }};
                        uiJob.schedule();;
				    }else{
				        // Other failures are reported to the control provider with index 0,
				        // whichever document failed.
				        _controlProvider.onFailureInUI(0, e);
				    }
				} catch (ServiceInternalException e) {
					_controlProvider.onFailureInUI(0, e);
				} catch (LoginFailedException e) {
					_controlProvider.onFailureInUI(0, e);
				} catch (ServerDisconnectedException e) {
					_controlProvider.onFailureInUI(0, e);
				}
				// This point is reached only after a caught exception, so the job always reports
				// `CANCEL_STATUS` here.
				_controlProvider.end();
				monitor.done();
				return Status.CANCEL_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * This resets `_makeMinePublic` and then opens the dialog synchronously on the UI thread. OK
	 * takes both choices from the dialog. Cancel sets "do not make public" and "same for rest",
	 * which skips this document and every later one that would have prompted.
	 */
	void promptForMakingDocPublic(final String docName, final boolean isMulti) {
		_makeMinePublic = false;
		Display.getDefault().syncExec(new Runnable(){
			@Override
			public void run() {
        		AddToCollectionAndMakePublicDialog dialog = new AddToCollectionAndMakePublicDialog(_shell, 
        				docName, isMulti);
        		if (dialog.open() == Window.OK) {
	    			_makeMinePublic = dialog.shouldMakeMinePublic();
					_doSameForRest = dialog.shouldDoSameForRest();
        		}
        		else {
					_makeMinePublic = false;
					_doSameForRest = true;
        		}			
			}
		});
		}

    /**
     * Get formatted string of a list of filenames separate by line-breaks
     * @param documents documents whose titles are listed
     * @return string of filenames separate by line-breaks
     */
    private static String getFilenameList(Object[] documents){
        // Null or empty input yields an empty string without touching the builder.
        if(documents == null || documents.length == 0)
            return "";

        Document document = null;
        StringBuilder builder = new StringBuilder();
        // Only the first `MAX_FILES_TO_SHOW` entries are examined, and entries that are not
        // `Document` are skipped.
        for(int i=0; i< Math.min(documents.length, MAX_FILES_TO_SHOW); i++){
            if( !(documents[i] instanceof Document)){
                continue;
            }
            document = (Document)documents[i];
            // Each title is passed through `BidiUtil.wrapLREStringIfNeed` and followed by a
            // newline.
            builder.append(BidiUtil.wrapLREStringIfNeed(document.getTitle()) + "\n"); //$NON-NLS-1$
        }
        String filenameString = ""; //$NON-NLS-1$
        // When the number of files to show exceeds max, it shows "..." to indicate there are more files to show
        if (documents.length > MAX_FILES_TO_SHOW) {
            builder.append("..."); //$NON-NLS-1$
            filenameString = builder.substring(0, builder.length());
        } else {
            // Get rid of the last newline character to resize the string
            filenameString = builder.substring(0, builder.length() - 1);
        }
        return filenameString;
    }
}
