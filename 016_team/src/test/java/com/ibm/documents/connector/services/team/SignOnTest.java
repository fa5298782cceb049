/*
 * Opens a session through the form sign-on against a DocServer whose sessions last one second,
 * uploads a document, then waits past the session's end. The next file download and the next user
 * lookup both fail with LoginFailedException. A third lookup on the same session object succeeds,
 * so the session recovers without being reopened.
 */
package com.ibm.documents.connector.services.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.LoginFailedException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import standin.docserver.DocServer;

/** A session signed on through the portal form, whose cookie the server stops taking after a second. */
public class SignOnTest {

	@Test
	public void endedSessionIsRefused() throws Exception {
		// Fills the extension registry when none exists, so the sign-on named below can be found
		// outside OSGi.
		TeamJobsTest.registry();
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("password", "secret");
		// One-second sessions. The sleep of 1500 ms below is what pushes the session past its end.
		settings.setProperty("team.sessionSeconds", "1");
		DocServer server = new DocServer(settings);
		server.start();
		try {
			TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(server.baseUrl(), "alice", "secret",
					"com.ibm.documents.connector.files.auth.form", null, "QCS");
			ServerEntry entry = new ServerEntry();
			entry.setUrl(server.baseUrl());
			entry.setUserId("alice");
			entry.setPassword("secret");
			// The binary URL that uploads and downloads read from entry is the first server
			// property value the server reports.
			entry.setBinaryURL(((String[]) session.getRepositoryService().getServer().getData(CoreMetaModel.SERVER_PROPERTIES_VALUE))[0]);
			LibraryEntry library = new LibraryEntry();
			library.setId((String) session.getComponentService().getTypedComponents(new ComponentCategoryEnum[] { ComponentCategoryEnum.DOCUMENT_MANAGER })[0]
					.getData(ComponentMetaModel.COMPONENT_ID));
			File file = new File(Files.createTempDirectory("signon").toFile(), "s.txt");
			Files.write(file.toPath(), "signed".getBytes(StandardCharsets.UTF_8));
			String doc = (String) session.getDocumentService().uploadCreateDocument(entry, library, library.getId(), file.getPath(), null, "s.txt", true, null)
					.getData(DocumentMetaModel.DOCUMENT_ID);
			Thread.sleep(1500);
			try {
				// 6 is the length of the uploaded content "signed", as each download call in these
				// tests passes the content's byte count.
				session.getDocumentService().downloadDocument(entry, library, doc, file.getPath() + ".down", 6, null);
				fail();
			} catch (LoginFailedException e) {
				// the file transfer was forbidden: the session is over
			}
			try {
				session.getUserService().getUser();
				fail();
			} catch (LoginFailedException e) {
				// forbidden too; the provider signed on again meanwhile and rebuilt its stubs
			}
			// the next call goes through: the same token carries the new cookie
			assertEquals("CN=alice,O=Standin", session.getUserService().getUser().getData(CoreMetaModel.USER_DN));
		} finally {
			server.stop();
		}
	}
}
