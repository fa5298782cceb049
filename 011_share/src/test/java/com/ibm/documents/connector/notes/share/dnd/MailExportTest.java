/*
 * Tests the conversion of a mail into an .eml file and the reading of that file back. A
 * class-level setup creates one mail with a text attachment, and the tests that use it share it.
 * ConvertToMIME and NotesDropHandler turn the mail's URL into files. OpenMimeDocument's private
 * parseFile is then invoked by reflection, and its private fields are read through the field
 * helper. The drop-handler tests keep this order: doMetaData, set new_filename, doConvert,
 * optionally doEmlUpload, then doFinally, which removes the produced files.
 */
package com.ibm.documents.connector.notes.share.dnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.notes.share.mime.OpenMimeDocument;
import com.ibm.documents.connector.notes.share.preferences.DocumentPreferencePageTest;
import com.ibm.documents.connector.notes.share.preferences.QuickrPreferences;
import com.ibm.documents.connector.ui.dnd.NotesData;
import com.ibm.documents.connector.ui.dnd.NotesMailDropHandler;
import com.ibm.workplace.noteswc.internal.Mail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * M5/M6: a mail of the mail client stored as an .eml file, as the "Files for Mail" choice says;
 * M8: that file read back by the viewer.
 * The mails come from the stand-in mail client.
 */
public class MailExportTest {

	/**
	 * Static, so every test that uses them shares the one file and mail built in
	 * mailWithAttachment.
	 */
	private static File plan;
	private static Mail mail;

	@BeforeClass
	public static void mailWithAttachment() throws Exception {
		// Points the instance area at a fresh temporary folder before any plug-in code reads the
		// property, so whatever is stored there is thrown away with it.
		System.setProperty("osgi.instance.area", Files.createTempDirectory("notes-share").toString());
		plan = new File(Files.createTempDirectory("files").toFile(), "plan.txt");
		Files.write(plan.toPath(), "budget 2027".getBytes("UTF-8"));
		// The colon and question mark in the subject are what the file-name checks below expect to
		// see replaced by underscores: "Q1: plan?" becomes "Q1_ plan_".
		mail = new Mail("Q1: plan?", "Alex Sample <alex@example.com>", "Sam Example <sam@example.com>", "<p>See the plan.</p>");
		mail.attach(plan);
	}

	@Test
	public void aMailIsStoredAsEmlInTheTempFolderAndViewedBack() throws Exception {
		// the connector hands on URLs lower-cased
		String url = mail.getUrl(true).toLowerCase();
		// The converter takes an array of URLs; getFilePaths()[0] is the file made for the only
		// one given.
		ConvertToMIME converter = new ConvertToMIME(new String[] { url });
		assertTrue(converter.convert());
		File eml = new File(converter.getFilePaths()[0]);
		try {
			// Comparing canonical files lets the check pass when the temporary folder is reached
			// through a link or a relative form.
			assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(), eml.getParentFile().getCanonicalFile());
			// Only the sanitized-subject prefix and the .eml suffix are checked, so whatever the
			// converter puts between them may vary.
			assertTrue(eml.getName(), eml.getName().startsWith("Q1_ plan_") && eml.getName().endsWith(".eml"));

			OpenMimeDocument viewer = new OpenMimeDocument("Q1: plan?.eml", eml.getPath(), "doc1");
			// parseFile is private, so reflection is needed; it fills the fields read below.
			Method parse = OpenMimeDocument.class.getDeclaredMethod("parseFile");
			parse.setAccessible(true);
			parse.invoke(viewer);

			assertEquals("Q1: plan?", field(viewer, "_subject"));
			assertEquals("Alex Sample <alex@example.com>", field(viewer, "_from"));
			assertEquals("Sam Example <sam@example.com>", field(viewer, "_to"));
			// The parsed URL must equal the lower-cased one, which shows the source URL survives
			// the trip through the file.
			assertEquals(url, field(viewer, "notesURL"));
			assertTrue((String) field(viewer, "htmlBody"), ((String) field(viewer, "htmlBody")).contains("See the plan."));
			// The map goes from the extracted file's path to a String array whose index 1 holds
			// the attachment's original name; the extracted bytes must match the original file.
			Map attaches = (Map) field(viewer, "_attaches");
			assertEquals(1, attaches.size());
			String extracted = (String) attaches.keySet().iterator().next();
			assertEquals("plan.txt", ((String[]) attaches.get(extracted))[1]);
			assertArrayEquals(Files.readAllBytes(plan.toPath()), Files.readAllBytes(new File(extracted).toPath()));
		} finally {
			eml.delete();
		}
	}

	@Test
	public void aDroppedMailBecomesOneEmlFileUnderItsNewName() throws Exception {
		String url = mail.getUrl(true).toLowerCase();
		NotesDropHandler handler = new NotesDropHandler();

		NotesData[] data = handler.doMetaData(new String[] { url });
		assertEquals("Q1: plan?", data[0].subject);
		// The file name is the sanitized subject plus .eml: "Q1: plan?" becomes "Q1_ plan_.eml".
		assertEquals("Q1_ plan_.eml", data[0].filename);
		assertEquals("Memo", data[0].form);
		assertTrue(data[0].hasAttachments);
		assertNotNull(data[0].date);

		// nanoTime keeps the new name unique, so files left over from an earlier run do not
		// collide with it.
		data[0].new_filename = "report-" + System.nanoTime() + ".eml";
		// With the archive option the attachment stays inside the mail, so exactly one file comes
		// back.
		Object[] files = handler.doConvert(url, data[0], File.class, NotesMailDropHandler.OPTIONS_ARCHIVE_ATTACHMENT);
		assertEquals(1, files.length);
		File eml = new File((String) files[0]);
		assertEquals(data[0].new_filename, eml.getName());
		// The file must begin with a header carrying the source URL followed by a semicolon.
		assertTrue(new String(Files.readAllBytes(eml.toPath()), "UTF-8").startsWith("X-Notes-Item: " + url + ";"));

		// doFinally deletes the files that doConvert produced.
		handler.doFinally(files);
		assertFalse(eml.exists());
	}

	/** "Store the attachments and put links in the mail": they go up first, the mail without them and with their links. */
	@Test
	public void aMailStoredWithLinksHasItsAttachmentsApartAndLinksToThem() throws Exception {
		// Installs a plug-in whose preferences live in memory, so the replace-links choice set
		// next is kept off disk and is what the handler reads.
		DocumentPreferencePageTest.preferencesInMemory();
		QuickrPreferences.getDefault().setAddDocAttachmentPreference(QuickrPreferences.ADD_DOC_ATTACHES_REPLACE_LINKS);
		String url = mail.getUrl(true).toLowerCase();
		NotesDropHandler handler = new NotesDropHandler() {
			{
				// The instance initializer preloads uploadParam at key 0 with link markup for the
				// first attachment; the stored body is expected to contain it.
				uploadParam.put(Integer.valueOf(0), "<a href=\"http://files.example.com/plan\">plan.txt</a>");
			}
		};
		assertEquals(QuickrPreferences.ADD_DOC_ATTACHES_REPLACE_LINKS, handler.getAddDocAttachmentOption());

		NotesData data = handler.doMetaData(new String[] { url })[0];
		data.new_filename = "links-" + System.nanoTime() + ".eml";
		// With the link option two files come back: files[0] is the extracted attachment, and
		// files[1] is the mail without it.
		Object[] files = handler.doConvert(url, data, File.class, NotesMailDropHandler.OPTIONS_LINK_ATTACHMENT);
		try {
			assertEquals(2, files.length);
			assertEquals("plan.txt", new File((String) files[0]).getName());
			assertArrayEquals(Files.readAllBytes(plan.toPath()), Files.readAllBytes(new File((String) files[0]).toPath()));
			// doEmlUpload runs before the mail is parsed; the parsed mail must then have no
			// attachments and its body must hold the link.
			handler.doEmlUpload();

			OpenMimeDocument viewer = new OpenMimeDocument(data.new_filename, (String) files[1], "doc2");
			Method parse = OpenMimeDocument.class.getDeclaredMethod("parseFile");
			parse.setAccessible(true);
			parse.invoke(viewer);
			assertTrue(((Map) field(viewer, "_attaches")).isEmpty());
			String html = (String) field(viewer, "htmlBody");
			assertTrue(html, html.contains("See the plan.") && html.contains("plan.txt</a>"));
		} finally {
			// In the finally block, so both files are removed even when an assertion fails.
			handler.doFinally(files);
		}
	}

	/** A mail of plain text only, stored with links: they go into its text, each with its name. */
	@Test
	public void aPlainTextMailStoredWithLinksHasTheLinksInItsText() throws Exception {
		// A plain-text body with no HTML, so the links cannot go in as markup.
		Mail plain = new Mail("Plain", "Alex Sample <alex@example.com>", "Sam Example <sam@example.com>", "See the plan.");
		plain.attach(plan);
		String url = plain.getUrl(true);
		NotesDropHandler handler = new NotesDropHandler() {
			{
				// The link is wrapped in <b>, carries an extra attribute and contains &amp;. The
				// expected text shows the tags dropped and the entity decoded to &, with the
				// link's name, a space and its address added on a new line after the body.
				uploadParam.put(Integer.valueOf(0), "<b><a style=\"x\" href=\"http://files.example.com/plan?a&amp;b\">plan.txt</a></b>");
			}
		};
		NotesData data = handler.doMetaData(new String[] { url })[0];
		data.new_filename = "plain-" + System.nanoTime() + ".eml";
		Object[] files = handler.doConvert(url, data, File.class, NotesMailDropHandler.OPTIONS_LINK_ATTACHMENT);
		handler.doEmlUpload();
		// The mail is read into memory before doFinally deletes it.
		String eml = new String(Files.readAllBytes(new File((String) files[1]).toPath()), "UTF-8");
		handler.doFinally(files);
		assertTrue(eml, eml.contains("See the plan.\nplan.txt http://files.example.com/plan?a&b"));
	}

	/**
	 * Looks the field up only on the object's own class, so a field declared in a superclass would
	 * throw NoSuchFieldException.
	 */
	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
