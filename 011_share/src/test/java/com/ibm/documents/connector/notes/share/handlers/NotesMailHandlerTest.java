/*
 * Checks the draft mails that NotesMailHandler writes to disk by parsing them back with mime4j's
 * DefaultMessageBuilder. One draft carries a cached file as an attachment. The other puts an HTML
 * link in its body and a semicolon-separated list of addresses in its To field. Each test deletes
 * its draft at the end.
 */
package com.ibm.documents.connector.notes.share.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.james.mime4j.dom.BinaryBody;
import org.apache.james.mime4j.dom.Entity;
import org.apache.james.mime4j.dom.Message;
import org.apache.james.mime4j.dom.Multipart;
import org.apache.james.mime4j.dom.TextBody;
import org.apache.james.mime4j.dom.address.Mailbox;
import org.apache.james.mime4j.message.DefaultMessageBuilder;
import org.junit.Test;

/**
 * M2 (send documents as attachments) and M3 (send a link to everyone the document is shared with):
 * the new, unsent mail the connector opens.
 */
public class NotesMailHandlerTest {

	/**
	 * The try-with-resources closes the file stream once mime4j has parsed it.
	 */
	private static Message read(String path) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			return new DefaultMessageBuilder().parseMessage(in);
		}
	}

	@Test
	public void documentsGoAsAttachmentsOfAnUnsentMail() throws Exception {
		File report = new File(Files.createTempDirectory("cache").toFile(), "report.ods");
		Files.write(report.toPath(), new byte[] { 1, 2, 3, 4 });

		// The empty third argument means no recipients, which is why getTo is null below.
		String draft = new NotesMailHandler().createEmailWithAttachments("report.ods", new String[] { report.getPath() }, "");

		Message mail = read(draft);
		assertEquals("report.ods", mail.getSubject());
		// X-Unsent set to 1 marks the file as a draft that has not been sent.
		assertEquals("1", mail.getHeader().getField("X-Unsent").getBody());
		assertNull(mail.getTo());
		List<Entity> parts = ((Multipart) mail.getBody()).getBodyParts();
		// Two parts: the body at index 0 and the attachment at index 1, with its name and bytes
		// kept.
		assertEquals(2, parts.size());
		assertEquals("report.ods", parts.get(1).getFilename());
		try (InputStream in = ((BinaryBody) parts.get(1).getBody()).getInputStream()) {
			assertArrayEquals(new byte[] { 1, 2, 3, 4 }, in.readAllBytes());
		}
		new File(draft).delete();
	}

	@Test
	public void aLinkGoesToEveryoneTheDocumentIsSharedWith() throws Exception {
		String html = "<a href=\"http://127.0.0.1:1/files/doc/1\">plan.odt</a>";

		// The list ends in "; ", and the check for two mailboxes shows that the empty entry after
		// the last separator is dropped.
		String draft = new NotesMailHandler().createEmailWithHTMLBody("plan.odt", html, "alex@example.com; sam@example.com; ");

		Message mail = read(draft);
		assertEquals(2, mail.getTo().size());
		assertEquals("sam@example.com", ((Mailbox) mail.getTo().get(1)).getAddress());
		Entity body = ((Multipart) mail.getBody()).getBodyParts().get(0);
		assertEquals("text/html", body.getMimeType());
		// The body part, decoded as UTF-8, must contain the given HTML unchanged.
		assertTrue(new String(((TextBody) body.getBody()).getInputStream().readAllBytes(), "UTF-8").contains(html));
		new File(draft).delete();
	}
}
