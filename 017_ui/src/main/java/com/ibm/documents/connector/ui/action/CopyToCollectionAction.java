/*
 * Copies selected documents into a target folder on a background Job, reporting progress and
 * failures through an IControlProvider. setParam must supply the documents, provider, folder link
 * and whether the destination is public before run is called. For a public destination,
 * validateDocsOwnership first removes documents whose library fails the isMyPFS check, and each
 * remaining non-public document raises a dialog asking whether to make it public, whose answer can
 * be reused for the rest. Dialogs run through Display.syncExec, so the Job thread waits for the
 * user's choice.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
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

public class CopyToCollectionAction extends QAction {
	/**
	 * Caps how many titles getFilenameList lists before it appends an ellipsis.
	 */
	private static final int	MAX_FILES_TO_SHOW	= 5;

	/**
	 * run and validateDocsOwnership cast these elements to Document and IConcreteNode without
	 * checks; validateDocsOwnership may replace this array with a shorter one.
	 */
	Object[]					_targetObjs;
	private QKRFolderLink		_folderLink;
	private IControlProvider	_controlProvider;
	/**
	 * Set from the last setParam argument; true turns on the ownership check and the per-document
	 * make-public prompt.
	 */
	private boolean				_isDestFolderPublic;
	/**
	 * Answer for the current document; false makes run skip a non-public document bound for a
	 * public folder, and the value is also passed to copyDocumentInCollection for each copied
	 * document.
	 */
	private boolean				_makeMinePublic;
	/**
	 * When true, the last prompt's answer is reused with no further prompt; it is set false only
	 * in the constructor, so it carries over between runs of the same instance.
	 */
	private boolean				_doSameForRest;
	/**
	 * Written only when some but not all documents fail the ownership check; otherwise it keeps
	 * its earlier value, which is false on first use.
	 */
	private boolean				_continueSharing;

	public CopyToCollectionAction(Shell shell_) {
		super(shell_, CopyToCollectionAction.class.getName());
		_shell = shell_;
		_doSameForRest = false;
	}

	/**
	 * Must be called before run, which reads these fields from its Job thread.
	 */
	public void setParam(Object targetObjs[], IControlProvider controlProvider_, QKRFolderLink folderLink_, boolean api) {
		_targetObjs = targetObjs;
		_controlProvider = controlProvider_;
		_folderLink = folderLink_;
		_isDestFolderPublic = api;
	}

	@Override
	protected boolean shouldEnabled() {
		return true;
	}

	@Override
	public void run() {
		Job createDoc = new Job(UIMessages.UploadAction_Action_Text) {
			public IStatus run(IProgressMonitor monitor) {
				try {
					// A false result from the ownership check cancels the whole copy before any
					// document is started.
					if (_isDestFolderPublic)
						if (!validateDocsOwnership())
							return Status.CANCEL_STATUS;

					for (int i = 0; i < _targetObjs.length; i++) {
						ServiceData serviceData = ((Document) _targetObjs[i]).getServiceData();
						String libraryId = (String) serviceData.getData(DocumentMetaModel.DOCUMENT_LIBRARY_ID);
						boolean isPublic = ((Boolean) serviceData.getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue();
						// Only non-public documents going to a public folder need a decision.
						// isMulti is true while more than one document remains: with three
						// documents it is true at i = 0 and 1 and false at i = 2. Once
						// _doSameForRest is set, the previous _makeMinePublic answer applies
						// without a prompt.
						if (_isDestFolderPublic && !isPublic) {
							if (!_doSameForRest) {
								String docTitle = (String) serviceData.getData(DocumentMetaModel.DOCUMENT_TITLE);
								promptForMakingDocPublic(docTitle, _targetObjs.length - i > 1);
							}
							if (!_makeMinePublic)
								continue;
						}
						monitor.beginTask(UIMessages.UploadAction_Action_Text, IProgressMonitor.UNKNOWN);

						// The provider is told about each document just before it is copied, and
						// it receives that document's index on success.
						_controlProvider.start(_shell, new String[] { ((IConcreteNode) _targetObjs[i]).getUUID() }, _folderLink, null, null);
						UploadUtil.copyDocumentInCollection(_shell, null,
							_folderLink.getServerUrl(), _folderLink.getFolderID(), ((IConcreteNode) _targetObjs[i]).getUUID(),
							_makeMinePublic, libraryId);

						_controlProvider.onSuccessInUI(i, ((IConcreteNode) _targetObjs[i]).getUUID());
					}
					_controlProvider.end();
					return Status.OK_STATUS;
				} catch (BusinessLogicException e) {
					_controlProvider.onFailureInUI(0, e);
				} catch (ServiceInternalException e) {
					_controlProvider.onFailureInUI(0, e);
				} catch (LoginFailedException e) {
					_controlProvider.onFailureInUI(0, e);
				} catch (ServerDisconnectedException e) {
					_controlProvider.onFailureInUI(0, e);
				}
				_controlProvider.end();
				return Status.CANCEL_STATUS;
			}
		};
		createDoc.schedule();
	}

	/**
	 * Resets the answer first so that every path through the dialog sets it explicitly; syncExec
	 * blocks the Job thread until the dialog closes. Cancelling skips this document and, because
	 * it sets _doSameForRest, every later non-public one in the run as well.
	 */
	void promptForMakingDocPublic(final String docName, final boolean isMulti) {
		_makeMinePublic = false;
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				AddToCollectionAndMakePublicDialog dialog = new AddToCollectionAndMakePublicDialog(_shell, docName, isMulti);
				if (dialog.open() == Window.OK) {
					_makeMinePublic = dialog.shouldMakeMinePublic();
					_doSameForRest = dialog.shouldDoSameForRest();
				} else {
					_makeMinePublic = false;
					_doSameForRest = true;
				}

			}
		});
	}

	/**
	 * Collects documents whose library is unknown to the registry or fails isMyPFS, then removes
	 * them from _targetObjs. If all are removed, a warning is shown and the result is
	 * _continueSharing's earlier value; if only some are, the user's confirm answer decides. An
	 * empty set returns true without changing _targetObjs.
	 */
	boolean validateDocsOwnership() {
		final Set<Object> docsToPurgeSet = new HashSet<Object>();
		Document document;
		for (int i = 0; i < _targetObjs.length; i++) {
			document = (Document) _targetObjs[i];
			String urlOfDoc = document.getServer().getServerUrl();
			String libIdOfDoc = document.getLibraryId();
			LibraryEntry libOfDoc = ConfigurationRegistry.getConfigurationRegistry().getLibrary(urlOfDoc, libIdOfDoc);

			if (libOfDoc == null || !libOfDoc.isMyPFS()) {
				docsToPurgeSet.add(document);
			}
		}

		if (docsToPurgeSet.size() == 0)
			return true;

		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				MessageDlg.setPersonality("SHARE");
				if (docsToPurgeSet.size() == _targetObjs.length)
					MessageDlg.openWarning(_shell, UIMessages.CreateDocumentInCollectionDialog_Title,
						NLS.bind(UIMessages.CopyToCollectionAction_CannotCopyAllFiles, getFilenameList(docsToPurgeSet.toArray())));
				else {
					_continueSharing = MessageDlg.openConfirm(_shell, UIMessages.CreateDocumentInCollectionDialog_Title,
						NLS.bind(UIMessages.CopyToCollectionAction_CannotCopySomeFiles, getFilenameList(docsToPurgeSet.toArray())),
						MessageDialog.WARNING);
				}
			}
		});

		// Keeps the remaining documents in their original order.
		List<Object> targetList = new ArrayList<Object>();
		for (int i = 0; i < _targetObjs.length; i++) {
			if (!docsToPurgeSet.contains(_targetObjs[i]))
				targetList.add(_targetObjs[i]);
		}
		_targetObjs = targetList.toArray();
		return _continueSharing;
	}

	/**
	 * Lists up to MAX_FILES_TO_SHOW Document titles, each wrapped by BidiUtil when needed and
	 * followed by a newline. With more objects than the cap, an ellipsis follows the last newline;
	 * otherwise the trailing newline is removed, so titles A and B give A, newline, B. Null or
	 * empty input gives an empty string.
	 */
	private static String getFilenameList(Object[] objects) {
		if (objects == null || objects.length == 0)
			return "";

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Math.min(objects.length, MAX_FILES_TO_SHOW); i++) {
			if (objects[i] instanceof Document)
				sb.append(BidiUtil.wrapLREStringIfNeed(((Document) objects[i]).getTitle()) + "\n");
		}
		String retval;
		if (objects.length > MAX_FILES_TO_SHOW) {
			sb.append("...");
			retval = sb.substring(0, sb.length());
		} else
			retval = sb.substring(0, sb.length() - 1); // Remove trailing newline

		return retval;
	}
}
