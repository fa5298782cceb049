package com.ibm.documents.connector.notes.share.handlers;

import com.ibm.documents.connector.notes.api.PrefService;
import com.ibm.documents.connector.notes.api.UIService;
import com.ibm.documents.connector.notes.api.WSService;
import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.notes.api.data.ErrorData;
import com.ibm.documents.connector.notes.api.data.FileUploadResult;
import com.ibm.documents.connector.notes.share.UIMessages;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.StatusLineUtil;
import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesOpenDocument;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Shell;

/**
 * Saves mail attachments into a library folder. Each attachment is copied to a temporary file; the
 * user picks the folder (starting at the stored send location), the attachments with their names,
 * and whether they are replaced by links; the picked files are uploaded, and on request each
 * uploaded attachment is taken out of its mail and a link to the new document added to the mail.
 */
public class SaveAttachmentHandler {
	private static final String CLASS_NAME = SaveAttachmentHandler.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private Shell _shell;

	public SaveAttachmentHandler(Shell shell) {
		_shell = shell;
	}

	/**
	 * A null or empty array (a selection without attachments) does nothing.
	 */
	public void saveAttaches(INotesAttachment[] attaches) {
		if (attaches == null || attaches.length == 0)
			return;
		StatusLineUtil.setMessage(UIMessages.str_status_save_attachment, false);
		AttachmentData[] datas = new AttachmentData[attaches.length];
		try {
			File dir = Files.createTempDirectory("attachments").toFile();
			for (int i = 0; i < attaches.length; i++) {
				// one folder per attachment, so attachments of the same name keep apart
				File file = new File(new File(dir, Integer.toString(i)), new File(attaches[i].getName()).getName());
				file.getParentFile().mkdir();
				attaches[i].extractFile(file.getPath());
				datas[i] = new AttachmentData();
				datas[i].setFileName(attaches[i].getName());
				datas[i].setFilePath(file.getPath());
			}
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "", e);
			for (int i = 0; i < datas.length; i++)
				if (datas[i] != null)
					new File(datas[i].getFilePath()).delete();
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, UIMessages.SaveAttachmentError);
			return;
		}

		QKRFolderLink folder = getDefaultFolder();
		boolean[] replace = new boolean[1];
		if (UIService.promptSaveAttachmentDlg(folder, datas, replace)) {
			List<AttachmentData> copies = new ArrayList<AttachmentData>();
			List<INotesAttachment> copied = new ArrayList<INotesAttachment>();
			for (int i = 0; i < datas.length; i++) {
				if (datas[i].getIsCopyFile()) {
					copies.add(datas[i]);
					copied.add(attaches[i]);
				}
			}
			FileUploadResult[] results = new FileUploadResult[copies.size()];
			for (int i = 0; i < results.length; i++)
				results[i] = new FileUploadResult();
			WSService.upLoadFile(folder, copies.toArray(new AttachmentData[copies.size()]), results);

			// links exist only for the attachments that were uploaded
			for (int i = 0; i < results.length; i++) {
				if (replace[0] && copies.get(i).getDocHTML() != null) {
					INotesOpenDocument mail = copied.get(i).getDocument();
					mail.removeAttachment(copied.get(i));
					mail.insertHTML(copies.get(i).getDocHTML());
				}
			}
		}
		for (int i = 0; i < datas.length; i++)
			new File(datas[i].getFilePath()).delete();
	}

	/**
	 * The stored send location; fields that are not stored stay null.
	 */
	private static QKRFolderLink getDefaultFolder() {
		ErrorData error = new ErrorData();
		QKRFolderLink folder = new QKRFolderLink();
		folder.setServerID(PrefService.getServerId4Attachment(error));
		folder.setServerName(PrefService.getServerName4Attachment(error));
		folder.setLibraryID(PrefService.getLibraryId4Attachment(error));
		folder.setLibraryName(PrefService.getLibraryName4Attachment(error));
		folder.setFolderPath(PrefService.getFolderPath4Attachment(error));
		folder.setFolderName(PrefService.getFolderName4Attachment(error));
		return folder;
	}
}
