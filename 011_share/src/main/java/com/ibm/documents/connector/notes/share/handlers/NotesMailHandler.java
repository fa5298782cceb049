package com.ibm.documents.connector.notes.share.handlers;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.ui.action.ISendMailHandler;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.ui.util.LinkUtil;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.dom.Message;
import org.apache.james.mime4j.message.BodyPartBuilder;
import org.apache.james.mime4j.message.DefaultMessageWriter;
import org.apache.james.mime4j.message.MultipartBuilder;
import org.apache.james.mime4j.stream.RawField;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

/**
 * Opens a new, unsent mail: subject, recipients, HTML body and attached files are written as a MIME
 * draft (.eml, marked unsent), which the mail program registered for it opens. Any thread may call;
 * the mail program is started on the UI thread. Also the provider of the send-mail extension point.
 */
public class NotesMailHandler implements ISendMailHandler {
	private static final String CLASS_NAME = NotesMailHandler.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * @return the path of the draft, or null when it could not be written
	 */
	public String createEmailWithAttachments(String subject, String[] filePaths, String body) {
		return createEmail(subject, "", body, filePaths);
	}

	/**
	 * @param to addresses separated by ';' or ',', e.g. "a@x; b@y; "; may be empty
	 * @return the path of the draft, or null when it could not be written
	 */
	public String createEmailWithHTMLBody(String subject, String html, String to) {
		return createEmail(subject, to, html, new String[0]);
	}

	public boolean sendAsLink(Object object, String to) {
		if (!(object instanceof Document))
			return false;
		Document doc = (Document) object;
		return createEmailWithHTMLBody(doc.getLabel(), new LinkUtil().createDocumentHTML(doc, false), to) != null;
	}

	/**
	 * Documents are downloaded into the disk cache and attached; other objects are left out.
	 */
	public boolean sendAsAttachment(Object[] objects, String to) {
		List<String> paths = new ArrayList<String>();
		try {
			for (Object object : objects) {
				if (object instanceof Document) {
					Document doc = (Document) object;
					String path = DiskCacheUtil.createCache(DiskCacheUtil.generateCachePath(doc.getLabel(), Long.toString(System.currentTimeMillis()), DiskCacheUtil.CACHE_PATH_TYPE_FILE), DiskCacheUtil.CACHE_PATH_TYPE_FILE);
					if (path != null && DownloadUtil.downloadDocument(null, null, doc.getServer().getServerUrl(), doc.getPath(), false, path) != null)
						paths.add(path);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "", e);
			return false;
		}
		return !paths.isEmpty() && createEmail(objects.length == 1 ? ((Document) objects[0]).getLabel() : "", to, "", paths.toArray(new String[paths.size()])) != null;
	}

	private String createEmail(String subject, String to, String html, String[] filePaths) {
		try {
			MultipartBuilder parts = MultipartBuilder.create("mixed")
					.addBodyPart(BodyPartBuilder.create().setBody(html == null ? "" : html, "html", StandardCharsets.UTF_8));
			for (String path : filePaths) {
				File file = new File(path);
				parts.addBodyPart(BodyPartBuilder.create().setBody(Files.readAllBytes(file.toPath()), "application/octet-stream")
						.setContentTransferEncoding("base64").setContentDisposition("attachment", file.getName()));
			}
			Message.Builder mail = Message.Builder.of().setSubject(subject).setDate(new Date()).setBody(parts.build());
			mail.addField(new RawField("X-Unsent", "1"));
			String[] recipients = Arrays.stream(to.split("[;,]")).map(String::trim).filter(a -> a.length() > 0).toArray(String[]::new);
			if (recipients.length > 0)
				mail.setTo(recipients);
			final File draft = File.createTempFile("mail", ".eml");
			try (OutputStream out = new FileOutputStream(draft)) {
				new DefaultMessageWriter().writeMessage(mail.build(), out);
			}
			Display.getDefault().asyncExec(() -> Program.launch(draft.getPath()));
			return draft.getPath();
		} catch (IOException | MimeException e) {
			LOGGER.log(Level.WARNING, "", e);
			return null;
		}
	}
}
