// Stand-in for a mail of the mail client: subject, sender, recipients, creation time, HTML body (plain text when it
// has no markup), attachments (local files) and whether it was sent. It is the open document, a mail list entry, a
// document of the client's Java API (published under its URL) and its own MIME stream.
package com.ibm.workplace.noteswc.internal;

import com.ibm.content.operations.common.api.DataAsMIMEStream;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.notes.java.api.util.NotesPlatform;
import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesOpenDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import lotus.domino.DateTime;
import lotus.domino.Document;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.dom.Message;
import org.apache.james.mime4j.message.BodyPartBuilder;
import org.apache.james.mime4j.message.DefaultMessageWriter;
import org.apache.james.mime4j.message.MultipartBuilder;
import org.eclipse.core.runtime.IProgressMonitor;

public class Mail implements INotesOpenDocument, Document, DocumentSummary, DataAsMIMEStream
{
	final String url = "notes://localhost/mail.nsf/0/" + UUID.randomUUID().toString().replace("-", "");
	final Date created = new Date();
	final List<Attachment> attachments = new CopyOnWriteArrayList<Attachment>();
	String subject;
	String from;
	String to;
	volatile String html;
	volatile boolean sent;
	Runnable changed = () -> {};

	public Mail(String subject, String from, String to, String html)
	{
		this.subject = subject;
		this.from = from;
		this.to = to;
		this.html = html;
		NotesPlatform.getInstance().publish(url, this);
	}

	public void attach(File file)
	{
		attachments.add(new Attachment(this, file));
		changed.run();
	}

	public INotesAttachment[] getAllAttachments()
	{
		return attachments.toArray(new INotesAttachment[0]);
	}

	public void removeAttachment(INotesAttachment attachment)
	{
		attachments.remove(attachment);
		changed.run();
	}

	public void insertHTML(String text)
	{
		html = html + text;
		changed.run();
	}

	/**
	 * The encoded flag is ignored; both values return the same URL.
	 */
	public String getUrl(boolean encoded)
	{
		return url;
	}

	public DateTime getCreated()
	{
		return () -> created;
	}

	public String getItemValueString(String name)
	{
		switch (name.toLowerCase())
		{
		case "subject": return subject;
		case "from": return from;
		case "sendto": return to;
		case "body": return html;
		case "form": return "Memo";
		default: return "";
		}
	}

	public boolean hasEmbedded()
	{
		return !attachments.isEmpty();
	}

	public InputStream getDataInputStream(URI uri, IProgressMonitor monitor) throws IOException
	{
		MultipartBuilder parts = MultipartBuilder.create("mixed")
				.addBodyPart(BodyPartBuilder.create().setBody(html, html.indexOf('<') < 0 ? "plain" : "html", StandardCharsets.UTF_8));
		for (Attachment a : attachments)
			parts.addBodyPart(BodyPartBuilder.create().setBody(Files.readAllBytes(a.file.toPath()), "application/octet-stream")
					.setContentTransferEncoding("base64").setContentDisposition("attachment", a.getName()));
		try
		{
			Message message = Message.Builder.of().setSubject(subject).setFrom(from).setTo(to).setDate(created)
					.setBody(parts.build()).build();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			new DefaultMessageWriter().writeMessage(message, out);
			return new ByteArrayInputStream(out.toByteArray());
		}
		catch (MimeException e)
		{
			throw new IOException(e);
		}
	}
}
