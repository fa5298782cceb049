/*
 * Takes mail items dropped on a library node, turns them into lowercase URI strings, and runs a
 * background job. For each mail, the job fetches its metadata, may ask how to handle attachments,
 * converts the mail to files and uploads them into the target folder. Subclasses supply the
 * mail-specific steps through the abstract hooks: metadata, conversion, eml upload, cleanup, the
 * two preference getters and doStatus for progress. The drop call only schedules the job. The
 * dialog and the upload action run as UI jobs that the background job joins, so a mail's upload
 * finishes before its files reach doFinally and the next mail begins. The fields uris, target,
 * serverURL, attachmentOption and uploadParam carry state between these steps.
 */
package com.ibm.documents.connector.ui.dnd;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.action.UploadAction2;
import com.ibm.documents.connector.ui.command.CheckItemExistenceCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.ExportNotesDialog;
import com.ibm.documents.connector.ui.upload.DefautControlProvider;
import com.ibm.documents.connector.ui.upload.UploadData;
import com.ibm.documents.connector.ui.util.LinkUtil;
import com.ibm.rcp.swt.dnd.URIDescriptor;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public abstract class NotesMailDropHandler implements IObjectDropHandler {

	private static final String CLASS_NAME = NotesMailDropHandler.class
			.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	/**
	 * Flag values passed as the last argument of doConvert; getOption picks one of them from the
	 * user's attachment choice.
	 */
	public static final int OPTIONS_NO_ATTACHMENT = 1;
	public static final int OPTIONS_ARCHIVE_ATTACHMENT = 2;
	public static final int OPTIONS_LINK_ATTACHMENT = 4;
	public static final int OPTIONS_REMOVE_ATTACHMENT = 8;

	/**
	 * Codes reported through doStatus: START before the job is scheduled, ABORTED when metadata is
	 * missing, CANCELLED when the prompt is dismissed, COMPLETE after the last mail.
	 */
	public static final int STATUS_TRANSFER_START = 1;
	public static final int STATUS_TRANSFER_COMPLETE = 2;
	public static final int STATUS_TRANSFER_CANCELLED = 3;
	public static final int STATUS_TRANSFER_ABORTED = 4;

	/**
	 * Raw choice (0, 1 or 2) from getAddDocAttachmentOption or the dialog; getOption translates it
	 * into an OPTIONS_ flag.
	 */
	private int attachmentOption = 0;
	/**
	 * Keeps the last mapped flag, so a choice outside 0 to 2 reuses whatever was set before.
	 */
	private int option = OPTIONS_ARCHIVE_ATTACHMENT;
	/**
	 * Per-mail map from uploaded file index to an HTML link snippet; it is cleared before each
	 * mail, so entries always belong to the current mail's files.
	 */
	protected Map uploadParam = new Hashtable();

	protected String[] uris = null;
	protected Object target = null;
	protected String serverURL = null;

	/**
	 * parameter <code>dropped</code> will be a variable type, like : 1.
	 * org.eclipse.swt.dnd.URIDescriptor 2. java.lang.String[] 3. URIDescriptor[]
	 * 4. URL[]
	 * 
	 * parameter <code>target</code> is the node the items are dropped on; only
	 * an IConcreteNode is accepted.
	 */
	public boolean handleDrop(Object dropped, Object target) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "handleDrop");
		}

		if (dropped == null || target == null) {
			return false;
		}
		if (!(target instanceof IConcreteNode)) {
			return false;
		}

		// A descriptor whose URI cannot become a URL falls back to the URI's own string.
		if (dropped instanceof URIDescriptor[]) {
			URIDescriptor[] v = (URIDescriptor[]) dropped;
			uris = new String[v.length];
			for (int i = 0; i < v.length; ++i) {
				try {
					// Every URI is lowercased, whichever branch produces it.
					uris[i] = v[i].uri.toURL().toString().toLowerCase();
				} catch (MalformedURLException ex) {
					LOGGER.log(Level.FINER, ex.getLocalizedMessage());
					uris[i] = v[i].uri.toString().toLowerCase();
				}
			}
		}
		// A single descriptor uses the URI string directly, without the URL conversion the array
		// branch tries.
		if (dropped instanceof URIDescriptor) {
			URIDescriptor first = (URIDescriptor) dropped;
			uris = new String[1];
			try {
				uris[0] = first.uri.toString().toLowerCase();
			} catch (Exception ex) {
				LOGGER.log(Level.FINER, ex.getLocalizedMessage());
			}
		} else if (dropped instanceof URL[]) {
			URL[] v = (URL[]) dropped;
			uris = new String[v.length];
			for (int i = 0; i < v.length; ++i) {
				uris[i] = v[i].toString().toLowerCase();
			}
		} else if (dropped instanceof String[]) {
			try {
				if (dropped == null) {
					return false;
				}
				// Every path must end in "url" ignoring case, so "Inbox.URL" passes; one mismatch
				// rejects the whole drop before any file is opened.
				String[] sLst = (String[]) dropped;
				for (int i = 0; i < sLst.length; i++) {
					if (!sLst[i].toLowerCase().endsWith("url")) {
						return false;
					}
				}
				uris = new String[sLst.length];
				for (int i = 0; i < sLst.length; i++) {
					FileInputStream fstream = new FileInputStream(sLst[i]);
					DataInputStream in = new DataInputStream(fstream);
					BufferedReader br = new BufferedReader(
							new InputStreamReader(in));
					String strLine;
					// Only the last line of each file survives; an empty file leaves that entry
					// null.
					while ((strLine = br.readLine()) != null) {
						uris[i] = strLine.toLowerCase();
					}
					in.close();
				}
			} catch (Exception ex) {
				LOGGER.log(Level.FINER, ex.getLocalizedMessage());
				return false;
			}
		}

		if (uris == null) {
			return false;
		}
		this.target = target;
		// doTransfer only schedules the job, so true here means the transfer started, not that it
		// finished.
		doTransfer();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "handleDrop");
		}
		return true;
	}

	public boolean doTransfer() {

		// The stored preference is read before the job so the prompt can show it as the initial
		// choice.
		this.attachmentOption = getAddDocAttachmentOption();

		doStatus(STATUS_TRANSFER_START, "");

		final IConcreteNode targetObj = (IConcreteNode) target;
		final String[] uris = this.uris;

		Job job = new Job("Upload Main") {

			protected IStatus run(IProgressMonitor monitor) {

				// The server URL is taken from the target node inside the job and stored in the
				// shared field.
				serverURL = targetObj.getServer().getServerUrl();
				NotesData[] notesDatas = doMetaData(uris);

				// 1. Get all meta data of the mail
				if (notesDatas == null) {
					doStatus(STATUS_TRANSFER_ABORTED, "");
					return Status.CANCEL_STATUS;
				}

				// 2. Do Prompt if it is required
				if (getAddDocPromptOption()) {
					if (doPrompt(notesDatas, targetObj) == -1) {
						doStatus(STATUS_TRANSFER_CANCELLED, "");
						return Status.CANCEL_STATUS;
					}
				}
				// 3.Import the email according the attachmentOption
				final int option = getOption(attachmentOption);

				// notesDatas is indexed in step with uris, so doMetaData must return at least
				// uris.length entries.
				for (int i = 0; i < uris.length; i++) {

					NotesData data = notesDatas[i];
					uploadParam.clear();

					// Mails with attachments are converted with the chosen flag; mails without any
					// always use OPTIONS_NO_ATTACHMENT.
					if (data.hasAttachments) {
						if (option > 0) {
							Object[] files = doConvert(uris[i], notesDatas[i],
									File.class, option);
							String[] strFiles = new String[files.length];
							for (int j = 0; j < files.length; j++)
								strFiles[j] = files[j].toString();
							upload(strFiles, targetObj);

							// upload joins its UI job, so the converted files are handed to
							// doFinally only after the upload action has run.
							doFinally(files);
						} else {
							return Status.CANCEL_STATUS;
						}
					} else {
						if (option > 0) {
							Object[] files = doConvert(uris[i], notesDatas[i],
									File.class, OPTIONS_NO_ATTACHMENT);
							String[] strFiles = new String[files.length];
							for (int j = 0; j < files.length; j++)
								strFiles[j] = files[j].toString();
							upload(strFiles, targetObj);

							doFinally(files);
						} else {
							return Status.CANCEL_STATUS;
						}
					}
				}

				doStatus(STATUS_TRANSFER_COMPLETE, "");
				return Status.OK_STATUS;

			}

		};
		job.schedule();
		return true;
	}

	// upload eml and attachment to document server
	private void upload(String[] files, final IConcreteNode targetObj) {

		final LinkUtil linkUtil = new LinkUtil();

		final DefautControlProvider controlProvider = new DefautControlProvider() {

			private UploadData lastUploadData = null;

			public UploadData onUpload(int index) {
				// With several files the last index is handled differently; for 3 files, index 2
				// first triggers doEmlUpload, while indices 0 and 1 get link HTML in onSuccess; a
				// single file gets neither.
				if (_files.length > 1 && index == (_files.length - 1)) {
					doEmlUpload();
				}

				lastUploadData = super.onUpload(index);

				return lastUploadData;
			}

			public void onSuccess(int index, String message) {
				if (_files.length > 1 && (index < (_files.length - 1))) {
					// handling the html now for success upload
					try {
						// Looks up the item just uploaded by folder path and document name, so
						// lastUploadData must be the data from the matching onUpload.
						ServiceData serviceData = new CheckItemExistenceCommand(
								_folderLink.getServerUrl(),
								_folderLink.getFolderPath(), ItemKeyType.FOLDER_PATH,
								lastUploadData.getDocumentName()).execute();
						String html = linkUtil.createDocumentHTML(serviceData,
								_folderLink.getServerUrl(), true, null);
						html = String.valueOf(html) + "<p style=\"color: #000000;\">";
						// For 3 files this stores entries under keys 0 and 1 before index 2
						// reaches doEmlUpload.
						uploadParam.put(new Integer(index), html);
					} catch (Exception e1) {
						LOGGER.log(Level.FINE, e1.getLocalizedMessage());
					}

				}
				super.onSuccess(index, message);
			}

			public void end() {
				super.end();
				// The target node is marked not loaded only when at least one file succeeded.
				if (this.successCount > 0 && targetObj != null) {
					INode node = targetObj.getAdapter(INode.class);
					node.setLoaded(false);
				}
			}

		};

		// UploadAction2 needs the workbench window shell, so it is built and run on the UI thread.
		UIJob job = new UIJob("") {
			public IStatus runInUIThread(IProgressMonitor monitor) {

				UploadAction2 upload = new UploadAction2(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow().getShell());

				upload.setParam(files, controlProvider,
						NotesMailDropHandler.node2FolderLink(targetObj));

				upload.run();

				return Status.OK_STATUS;
			}
		};
		job.schedule();
		try {
			// Blocks the background job until the upload action returns, keeping mails strictly
			// sequential.
			job.join();
			if (Status.CANCEL_STATUS == job.getResult()) {
				return;
			}
		} catch (Exception ex) {
			LOGGER.log(Level.FINER, ex.getLocalizedMessage());
		}
	}

	public abstract NotesData[] doMetaData(String[] uris);

	public abstract Object[] doConvert(String uri, NotesData data, Class type,
			int option);

	public abstract int doEmlUpload();

	public abstract void doFinally(Object[] files);

	public abstract boolean getAddDocPromptOption();

	public abstract int getAddDocAttachmentOption();

	public abstract void doStatus(int status, String message);

	/**
	 * Shows ExportNotesDialog on the UI thread, preset with the current attachment choice, and
	 * waits for it. Returns -1 when the dialog is cancelled, no shell is active or the wait is
	 * interrupted; otherwise returns 0 after storing the user's choice in attachmentOption.
	 */
	private int doPrompt(final NotesData[] datas, final IConcreteNode node) {
		final NotesData[] data = datas;
		final int saveAttachments = attachmentOption;
		UIJob job = new UIJob("") {

			public IStatus runInUIThread(IProgressMonitor monitor) {
				// Display.getCurrent is usable here because a UIJob runs on the display thread;
				// having no active shell counts as a cancel.
				Shell shell = Display.getCurrent().getActiveShell();
				if (shell == null) {
					return Status.CANCEL_STATUS;
				}

				ExportNotesDialog dialog = new ExportNotesDialog(shell, data,
						saveAttachments);

				if (dialog.open() == Window.CANCEL) {
					return Status.CANCEL_STATUS;
				}

				// Written on the UI thread and read by getOption in the background job after join
				// returns.
				attachmentOption = dialog.getSaveAttachments();

				return Status.OK_STATUS;
			}
		};

		job.schedule();

		try {
			job.join();
			if (Status.CANCEL_STATUS == job.getResult()) {
				return -1;
			}

		} catch (InterruptedException ex) {
			return -1;
		}

		return 0;
	}

	/**
	 * Builds the folder link for UploadAction2 from the node's id, path and server URL, plus ids
	 * looked up in ConfigurationRegistry. It throws NullPointerException when the server URL or
	 * the node path has no registered server or library.
	 */
	private static QKRFolderLink node2FolderLink(IConcreteNode node) {
		String serverUrl = node.getServer().getServerUrl();
		QKRFolderLink link = new QKRFolderLink();
		link.setFolderID(node.getUUID());
		link.setFolderPath(node.getPath());
		link.setServerUrl(node.getServer().getServerUrl());

		ConfigurationRegistry configurationRegistry = ConfigurationRegistry
				.getConfigurationRegistry();

		// Configure the server
		ServerEntry server = configurationRegistry.getServer(serverUrl);
		if (server == null) {
			throw new NullPointerException();
		}
		link.setServerID(server.getId());

		// Configure the library
		LibraryEntry library = configurationRegistry.getLibraryByPath(serverUrl,
				node.getPath());

		if (library == null) {
			throw new NullPointerException();
		}

		link.setLibraryID(library.getId());
		return link;
	}

	/**
	 * Maps the raw choice onto a flag: 0 gives OPTIONS_ARCHIVE_ATTACHMENT (2), 1 gives
	 * OPTIONS_LINK_ATTACHMENT (4), 2 gives OPTIONS_REMOVE_ATTACHMENT (8). Any other value, such as
	 * 5, returns the previously stored flag.
	 */
	private int getOption(int attachmentOption) {
		if (attachmentOption == 0) {
			option = OPTIONS_ARCHIVE_ATTACHMENT;
		} else if (attachmentOption == 2) {
			option = OPTIONS_REMOVE_ATTACHMENT;
		} else if (attachmentOption == 1) {
			option = OPTIONS_LINK_ATTACHMENT;
		}
		return option;
	}
}
