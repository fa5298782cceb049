/*
 * Emails one or more selected documents as attachments. Enablement captures every selected
 * Document into _targetObjs, and run asks for confirmation when some of them are not
 * share-enabled. A background Job then downloads each document into a new disk-cache file and
 * hands the resulting paths to NotesMailHandler to compose a message. Failures inside the job are
 * shown in an error dialog and end the job with a cancel status.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.notes.share.UIMessages;
import com.ibm.documents.connector.notes.share.handlers.NotesMailHandler;
import com.ibm.documents.connector.ui.action.QAction;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

public class SendAsAttachmentAction extends QAction {

	private static final String CLASS_NAME = SendAsAttachmentAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private IConcreteNode[] _targetObjs;

	public SendAsAttachmentAction() {
		super(null, CLASS_NAME);
	}

	public SendAsAttachmentAction(Shell shell) {
		super(shell, CLASS_NAME);
	}

	protected SendAsAttachmentAction(Shell shell, String text) {
		super(shell, text);
	}

	public void run() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run");
		}
		if (canShareDocuments()) {
			String title = UIMessages.SendAsAttachmentAction_Task_Name;
			// Copied to a final local so the job keeps the array it started with; a later
			// selection assigns a new array to _targetObjs and leaves this one alone.
			final IConcreteNode[] targets = _targetObjs;

			Job job = new Job(title) {
				public IStatus run(IProgressMonitor monitor) {
					try {
						ArrayList<String> attachments = new ArrayList<String>();

						for (int i = 0; i < targets.length; i++) {
							String url = targets[i].getServer().getServerUrl();
							String time = Long.toString(System.currentTimeMillis());
							String fileFullPath = DiskCacheUtil.generateCachePath(targets[i].getLabel(), time, DiskCacheUtil.CACHE_PATH_TYPE_FILE);
							fileFullPath = DiskCacheUtil.createCache(fileFullPath, DiskCacheUtil.CACHE_PATH_TYPE_FILE);

							// createCache may return null. That target is then neither downloaded
							// nor attached, while the remaining targets still proceed.
							if (fileFullPath != null) {
								DownloadUtil.downloadDocument(_shell, null, url, targets[i].getPath(), false, fileFullPath);

								attachments.add(fileFullPath);
							}
						}

						if (attachments.size() > 0) {
							String subject = null;

							// The subject is the first selected document's label only when exactly
							// one attachment was produced; otherwise it stays empty.
							if (attachments.size() == 1) {
								subject = targets[0].getLabel();
							}

							if (subject == null)
								subject = "";

							String[] atts = attachments.toArray(new String[attachments.size()]);

							String emailBody = "";

							NotesMailHandler mailHandler = new NotesMailHandler();
							mailHandler.createEmailWithAttachments(subject, atts, emailBody);
						}
					} catch (Exception e) {
						MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, null,
								NLS.bind(UIMessages.SendAsAttachmentAction_Failed, e.getLocalizedMessage()), null, false);

						return Status.CANCEL_STATUS;
					}

					return Status.OK_STATUS;
				}
			};

			job.schedule();
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run");
		}
	}

	/**
	 * Expects the selection as an Object array. It returns false at the first element that is not
	 * a Document and returns true only when every element is a Document.
	 */
	private boolean isSupportedBy(Object selected) {
		boolean isEnabled = false;

		_targetObjs = new IConcreteNode[((Object[]) selected).length];
		for (int i = 0; i < ((Object[]) selected).length; i++) {
			if (!((((Object[]) selected)[i] instanceof Document))) {
				isEnabled = false;
				return isEnabled;
			} else {
				isEnabled = true;
				_targetObjs[i] = (IConcreteNode) ((Object[]) selected)[i];
			}
		}
		return isEnabled;
	}

	/**
	 * Empty or non-structured selections disable the action without touching _targetObjs.
	 */
	protected boolean shouldEnabled() {
		boolean isEnabled = false;
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection structured = (IStructuredSelection) _selection;
			if (structured.isEmpty())
				return false;
			return isSupportedBy(structured.toArray());
		}
		return isEnabled;
	}

	/**
	 * Collects the labels of documents whose IActionFilter answers false to SHARE_ENABLE=true.
	 * With none, sharing proceeds without a prompt; otherwise the confirm dialog decides. Two
	 * blocked files a.doc and b.pdf are listed as "\ta.doc\n\tb.pdf\n".
	 */
	private boolean canShareDocuments() {
		boolean canShare = true;
		ArrayList<String> canShareList = new ArrayList<String>();

		for (int j = 0; j < _targetObjs.length; j++) {
			if (_targetObjs[j] instanceof Document) {
				IActionFilter filter = _targetObjs[j].getAdapter(IActionFilter.class);
				boolean b = filter.testAttribute(_targetObjs[j], "SHARE_ENABLE", Boolean.toString(true));
				if (!b)
					canShareList.add(_targetObjs[j].getLabel());
			}
		}

		if (canShareList.size() > 0) {
			StringBuffer labels = new StringBuffer();
			for (int i = 0; i < canShareList.size(); i++) {
				labels.append("\t");
				labels.append(canShareList.get(i));
				labels.append("\n");
			}

			String msg = NLS.bind(UIMessages.SendAsAttachmentAction_Confirm_Text, labels.toString());
			canShare = MessageDlg.openConfirm(_shell, UIMessages.SendAsAttachmentAction_Confirm_Title, msg);
		}

		return canShare;
	}
}
