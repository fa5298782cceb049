/*
 * Handles dropped Notes items. doMetaData builds a NotesData for each URL. doConvert converts one
 * URL to an .eml file in a background job and renames the file to the NotesData name. With the
 * link or remove option it also strips the attachments through processAttachments, which records
 * the mail in emlFile. doEmlUpload must come after that: it writes the links of the uploaded
 * attachments from uploadParam into that mail. doFinally deletes the files that doConvert
 * returned.
 */
package com.ibm.documents.connector.notes.share.dnd;

import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.notes.share.UIMessages;
import com.ibm.documents.connector.notes.share.preferences.QuickrPreferences;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dnd.NotesData;
import com.ibm.documents.connector.ui.dnd.NotesMailDropHandler;
import com.ibm.documents.connector.ui.util.HTMLUtil;
import com.ibm.documents.connector.ui.util.StatusLineUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.james.mime4j.dom.Entity;
import org.apache.james.mime4j.dom.Message;
import org.apache.james.mime4j.dom.Multipart;
import org.apache.james.mime4j.dom.SingleBody;
import org.apache.james.mime4j.dom.TextBody;
import org.apache.james.mime4j.message.BasicBodyFactory;
import org.apache.james.mime4j.message.DefaultMessageBuilder;
import org.apache.james.mime4j.message.DefaultMessageWriter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Handles dropped Notes document(s) by converting them to MIME files.
 */
public class NotesDropHandler extends NotesMailDropHandler {
	private static Logger log = Logger.getLogger(NotesDropHandler.class.getName());
	private static final String CLASS_NAME = NotesDropHandler.class.getName();

	/** A link's anchor: its address and its words. */
	private static final Pattern ANCHOR = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>");

	private String _notes[];
	private ConvertToMIME mimeConverter = null;

	private ConfigurationRegistry cfg = null;
	private ConnectorEntry cfgEntry = null;

	/**
	 * Each doConvert call overwrites this value, and processAttachments receives the option
	 * directly.
	 */
	private int options = OPTIONS_ARCHIVE_ATTACHMENT;

	/**
	 * The .eml file whose attachments processAttachments stored apart; doEmlUpload puts their links
	 * into it.
	 */
	private String emlFile = null;

	/**
	 * Constructs a Notes Mail Drop Handler.
	 */
	public NotesDropHandler() {
		init();
	}

	public NotesDropHandler(ArrayList uri, Object t) {
		// uris and target are fields inherited from NotesMailDropHandler.
		uris = new String[uri.size()];
		for (int i = 0; i < uri.size(); i++)
			uris[i] = (String) uri.get(i);
		target = t;
		init();
	}

	private void init() {
		cfg = ConfigurationRegistry.getConfigurationRegistry();
		cfgEntry = cfg.getConnectorEntry("NOTES");
	}

	/**
	 * Called to start conversion.
	 * 
	 * @param id
	 *            URL of the Notes document to convert
	 * @param data
	 *            meta data holding the file name to use
	 * @param clazz
	 *            not used
	 * @param options
	 *            conversion options
	 * 
	 * @return paths of the converted files, or null if the conversion was
	 *         cancelled
	 */
	public Object[] doConvert(String id, NotesData data, Class clazz, int options) {
		// The id fills the pattern's {0} placeholder.
		if (log.isLoggable(Level.FINEST))
			log.logp(Level.FINEST,
					CLASS_NAME, "doConvert", "Exporting notes with URLs of {0}", id);

		ArrayList export_files = new ArrayList(); // will hold list of all
		// files to upload

		this.options = options;

		// _notes holds only this one id, so the converter sees a single URL and fpaths has one
		// entry.
		_notes = new String[1];

		_notes[0] = id;

		String fpaths[] = null;
		String fnames[] = null;

		mimeConverter = new ConvertToMIME(_notes);

		final ConvertToMIME converter = mimeConverter;
		Job job = new Job(UIMessages.str_converting_note) {
			protected IStatus run(IProgressMonitor arg0) {
				IStatus status = Status.OK_STATUS;
				try {
					StatusLineUtil.setMessage(
							UIMessages.str_status_convert_note, false);

					// A false result means the item had no MIME stream. The converter has already
					// scheduled its own error dialog, so only the status is set here.
					if (!converter.convert()) {
						status = Status.CANCEL_STATUS;
					}

				}  catch (URISyntaxException urisex) {
					if (log.isLoggable(Level.WARNING))
						log.log(Level.WARNING, "", urisex);

					status = Status.CANCEL_STATUS;
					// The error dialog is opened from the job's thread with the workbench window's
					// shell.
					MessageDlg.openError(
							parentShell(),
							UIMessages.str_product_title, NLS.bind(
									UIMessages.err_saving_notes_item, urisex
											.getLocalizedMessage()), false);
				} catch (IOException ioex) {
					if (log.isLoggable(Level.WARNING))
						log.log(Level.WARNING, "", ioex);

					status = Status.CANCEL_STATUS;
					MessageDlg.openError(
							parentShell(),
							UIMessages.str_product_title, NLS.bind(
									UIMessages.err_saving_notes_item, ioex
											.getLocalizedMessage()), false);
				}
				return status;
			}
		};
		job.schedule();
		try {
			// join waits for the job before the paths are read. A cancelled result returns null,
			// while an interrupt falls through and returns an empty array.
			job.join();
			if (job.getResult() == Status.CANCEL_STATUS) {
				return null;
			}
			fpaths = converter.getFilePaths();
			fnames = converter.getFileNames();

			// debug output only
			if (log.isLoggable(Level.FINEST) && fpaths != null)
				log.logp(Level.FINEST,
						CLASS_NAME, "doConvert", "parser returned number of files: {0}",
						Integer.toString(fpaths.length));
			// renameFiles writes into the converter's own arrays. For example, /tmp/Status_2.eml
			// becomes /tmp/Report.eml when new_filename is Report.eml and the rename succeeds.
			renameFiles(fpaths, fnames, data);

			for (int i = 0; i < fpaths.length; i++) {
				// processAttachments first adds any extracted attachment files to export_files,
				// then the mail path is added, so attachments come before their mail in the
				// result.
				if (options == OPTIONS_LINK_ATTACHMENT || options == OPTIONS_REMOVE_ATTACHMENT) {
					processAttachments(export_files, fpaths[i], options);
				}
				export_files.add(fpaths[i]);
			}

		} catch (InterruptedException intex) {
			if (log.isLoggable(Level.WARNING))
				log.log(Level.WARNING, "", intex);

			MessageDlg.openError(parentShell(),
					UIMessages.str_product_title,
					UIMessages.str_status_convert_note_cancelled, false);
		}

		if (fpaths != null) {
			if (log.isLoggable(Level.FINEST))
			{
				log.logp(Level.FINEST,
						CLASS_NAME, "doConvert", "total # of files passed to upload: {0} ", Integer.toString(export_files.size()));
			}
		}
		return (String[]) export_files.toArray(new String[export_files.size()]);

	}

	/**
	 * The workbench window's shell: the messages are asked for on the upload's worker thread,
	 * which has no display of its own.
	 */
	private static Shell parentShell() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	}

	/**
	 * Adds the links of the attachments uploaded before the mail (uploadParam, in upload order) to
	 * the end of the mail's HTML text; a mail of plain text only gets each link's anchors there, a
	 * line each with their words and address.
	 */
	public int doEmlUpload() {
		// Without an earlier processAttachments call or without uploaded links there is nothing to
		// add, and the method returns 0 as on success.
		if (emlFile == null || uploadParam.isEmpty())
			return 0;
		try {
			Message message = readMail(emlFile);
			Entity html = textPart(message, "text/html");
			// The first text/html part is preferred. Only when there is none does the text/plain
			// part get used, and plain records that fallback.
			boolean plain = html == null && (html = textPart(message, "text/plain")) != null;
			if (html != null) {
				StringWriter text = new StringWriter();
				try (Reader reader = ((TextBody) html.getBody()).getReader()) {
					reader.transferTo(text);
				}
				// The TreeMap copy visits the links in ascending key order. HTML gets each value
				// appended as it is. Plain text gets a line for each anchor instead: <a
				// href="files/42">Spec.pdf</a> becomes "Spec.pdf files/42" after unescaping.
				for (Object link : new TreeMap(uploadParam).values()) {
					if (!plain)
						text.append((String) link);
					else
						for (Matcher anchor = ANCHOR.matcher((String) link); anchor.find();)
							text.append("\n" + HTMLUtil.unescapeHtml(anchor.group(2) + " " + anchor.group(1)));
				}
				// The old body is removed before a new text body with the part's charset is set,
				// and the whole message is then written back over emlFile.
				html.removeBody();
				html.setBody(new BasicBodyFactory().textBody(text.toString(), html.getCharset()));
				writeMail(message, emlFile);
			}
		} catch (IOException e) {
			// A read or write failure is logged and reported as -1.
			log.log(Level.WARNING, "", e);
			return -1;
		}
		return 0;
	}

	/**
	 * Cleans up after exporting files.
	 * */
	public void doFinally(Object[] export_files) {
		if (log.isLoggable(Level.FINEST))
			log.entering(CLASS_NAME, "doFinally");
		// The cast needs a String[], which doConvert returns. The result of delete is not checked,
		// so files that cannot be deleted are left in place.
		String filesToDelete[] = (String[]) export_files;

		for (int i = 0; i < filesToDelete.length; i++) {
			File f = new File(filesToDelete[i]);

			f.delete();
		}

		mimeConverter = null;

		if (log.isLoggable(Level.FINEST))
			log.exiting(CLASS_NAME, "doFinally");
	}

	public NotesData[] doMetaData(String notes_uris[]) {
		if (log.isLoggable(Level.FINEST))
			log.entering(CLASS_NAME, "doMetaData");
		NotesData[] nd = null;

		// nd stays null if any URL fails, and an error dialog is shown.
		ExtractNotesMetaData metaData = new ExtractNotesMetaData(notes_uris);
		try {
			nd = metaData.getMetaData();
		} catch (MalformedURLException e) {
			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "", e);
			}
			MessageDlg.openError(parentShell(),
					UIMessages.str_product_title,
					NLS.bind(UIMessages.err_saving_notes_item, e.getLocalizedMessage()), false);
		} catch (InterruptedException e) {
			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "", e);
			}
			MessageDlg.openError(parentShell(),
					UIMessages.str_product_title,
					NLS.bind(UIMessages.err_saving_notes_item, e.getLocalizedMessage()), false);
		} catch (URISyntaxException e) {
			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "", e);
			}
			MessageDlg.openError(parentShell(),
					UIMessages.str_product_title,
					NLS.bind(UIMessages.err_saving_notes_item, e.getLocalizedMessage()), false);
		}

		if (log.isLoggable(Level.FINEST))
			log.exiting(CLASS_NAME, "doMetaData");
		return nd;
	}

	public boolean getAddDocPromptOption() {
		return QuickrPreferences.getDefault().getAddDocPromptOption();
	}

	public int getAddDocAttachmentOption() {
		return QuickrPreferences.getDefault().getAddDocAttachmentOption();
	}

	/**
	 * Takes the attachments out of the .eml file. With OPTIONS_LINK_ATTACHMENT each one is
	 * written to a file of its own name, added to files ahead of the mail, so it is uploaded first
	 * and doEmlUpload can link it.
	 */
	private boolean processAttachments(ArrayList files, String filename,
			int options) {
		boolean status = true;
		try {
			// Only a multipart body is searched. The message is written back and emlFile is set
			// even when nothing was removed.
			Message message = readMail(filename);
			if (message.getBody() instanceof Multipart)
				removeAttachments((Multipart) message.getBody(), files,
						Files.createTempDirectory("attachments").toFile(), options);
			writeMail(message, filename);
			emlFile = filename;
		} catch (IOException e) {
			log.log(Level.WARNING, "", e);
			status = false;
		}
		return status;
	}

	private static void removeAttachments(Multipart multipart, ArrayList files,
			File dir, int options) throws IOException {
		List<Entity> kept = new ArrayList<Entity>();
		// Nested multiparts are handled first, then the part itself. A part is kept only if it has
		// no file name and its disposition is not attachment. Any other part is dropped, and with
		// the link option its body is first saved to dir/n/name, where n is the current size of
		// files: 0 for the first file in an empty list.
		for (Entity part : multipart.getBodyParts()) {
			if (part.getBody() instanceof Multipart)
				removeAttachments((Multipart) part.getBody(), files, dir, options);
			if (part.getFilename() == null && !"attachment".equalsIgnoreCase(part.getDispositionType())) {
				kept.add(part);
			} else if (options == OPTIONS_LINK_ATTACHMENT) {
				// one folder per attachment, so attachments of the same name keep apart
				File file = new File(new File(dir, Integer.toString(files.size())),
						part.getFilename() != null ? new File(part.getFilename()).getName() : "attachment");
				file.getParentFile().mkdir();
				try (OutputStream out = new FileOutputStream(file)) {
					// A single body is written with its own writeTo; other bodies, such as nested
					// messages or multiparts, go through DefaultMessageWriter.
					if (part.getBody() instanceof SingleBody)
						((SingleBody) part.getBody()).writeTo(out);
					else
						new DefaultMessageWriter().writeBody(part.getBody(), out);
				}
				files.add(file.getPath());
			}
		}
		// Setting the kept list is what removes the dropped parts from the message.
		multipart.setBodyParts(kept);
	}

	/**
	 * Depth first: returns the first matching part among the children, in order, and checks the
	 * entity itself only when none of them matches.
	 */
	private static Entity textPart(Entity entity, String type) {
		if (entity.getBody() instanceof Multipart)
			for (Entity part : ((Multipart) entity.getBody()).getBodyParts()) {
				Entity html = textPart(part, type);
				if (html != null)
					return html;
			}
		return type.equalsIgnoreCase(entity.getMimeType()) ? entity : null;
	}

	private static Message readMail(String filename) throws IOException {
		try (InputStream in = new FileInputStream(filename)) {
			return new DefaultMessageBuilder().parseMessage(in);
		}
	}

	private static void writeMail(Message message, String filename) throws IOException {
		// The file is overwritten in place, so the mail read from it is replaced.
		try (OutputStream out = new FileOutputStream(filename)) {
			new DefaultMessageWriter().writeMessage(message, out);
		}
	}

	private String getLoggedinUser(String id) {
		String loggedin_user = null;
		ServerEntry se = ConfigurationRegistry.getConfigurationRegistry()
				.getServer(id);
		if (se != null) {
			loggedin_user = se.getUserCommonName();
		}

		return loggedin_user;
	}

	private void renameFiles(String filePaths[], String fileNames[],
			NotesData data) {
		// Each existing file is moved to data.new_filename in the same directory. Both arrays at
		// that index are updated only if renameTo succeeds, and a missing file or a failed rename
		// keeps the old name.
		for (int i = 0; i < filePaths.length; i++)
		{
			File file = new File(filePaths[i]);
			if (file.exists())
			{
				String parent = file.getParent();
				if (parent.charAt(parent.length() - 1) != File.separatorChar)
				{
					parent = parent + File.separatorChar;
				}
				parent = parent + data.new_filename;
				File dst_file = new File(parent);
				if (file.renameTo(dst_file))
				{
					filePaths[i] = parent;

					fileNames[i] = data.new_filename;
				}
			}
		}
	}

	public void doStatus(int type, String target) {
		// Each transfer status maps to its status-line message. Any other type changes nothing,
		// and target is not used.
		switch (type) {
		case STATUS_TRANSFER_START: // start
			StatusLineUtil.setMessage(UIMessages.str_status_convert_note_start,
					false);
			break;
		case STATUS_TRANSFER_COMPLETE: // completed
			StatusLineUtil.setMessage(
					UIMessages.str_status_convert_note_complete, false);
			break;
		case STATUS_TRANSFER_CANCELLED: // cancelled
			StatusLineUtil.setMessage(
					UIMessages.str_status_convert_note_cancelled, false);
			break;
		case STATUS_TRANSFER_ABORTED: // aborted
			StatusLineUtil.setMessage(UIMessages.str_status_convert_note_aborted,
					false);
			break;
		default:
			break;
		}
	}
}
