/*
 * Checks that HandleOpenEmlFile.doOpen writes the server's content of an .eml document into the
 * library's local folder. This happens both when no local copy exists yet and when the local copy
 * differs. A TeamLibrary started once for the class supplies the server URL, library id and local
 * folder. The document is uploaded with UploadUtil and then fetched back through a
 * document-service session, so the Document carries the server's metadata.
 */
package com.ibm.documents.connector.notes.share.mime;

import static org.junit.Assert.assertArrayEquals;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.ui.TeamLibrary;
import com.ibm.documents.connector.ui.util.UploadUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * M8: an .eml document of a library is opened in the viewer from the library's local copy, which is
 * fetched from the server first: it may be missing or out of date. Against the stand-in document server's team library.
 */
public class HandleOpenEmlFileTest {

	/**
	 * Shared by the whole class; the AfterClass guard skips stopping it if construction failed.
	 */
	private static TeamLibrary team;

	@BeforeClass
	public static void startServer() throws Exception {
		team = new TeamLibrary();
	}

	@AfterClass
	public static void stopServer() {
		if (team != null)
			team.server.stop();
	}

	@Test
	public void theMailIsFetchedIntoTheLibraryCopy() throws Exception {
		byte[] mail = "Subject: Plan\r\nContent-Type: text/html\r\n\r\n<p>the plan</p>\r\n".getBytes(StandardCharsets.UTF_8);
		Path source = Files.write(Files.createTempDirectory("mails").resolve("plan.eml"), mail);
		// The upload returns the new document's id, which is used to fetch its server metadata
		// below.
		String id = UploadUtil.uploadNewDocument(null, null, team.url, team.id, "/Team Library/plan.eml", null,
				source.toString(), true, null, null);
		IDocumentService documents = TDServiceManager.getTDServiceManager().createSession(team.url, "alice", "secret", null, "TEAM", "QCS")
				.getDocumentService();
		Document document = new Document(new Server(team.url), documents.getDocumentById(id, true, false));

		new HandleOpenEmlFile().doOpen(document);
		// The local copy sits under the library's folder at the same relative path as the
		// document: Team Library/plan.eml.
		Path copy = team.local.resolve("Team Library").resolve("plan.eml");
		assertArrayEquals(mail, Files.readAllBytes(copy));

		// Replacing the copy with other bytes makes it out of date; the second doOpen must restore
		// the server's content instead of keeping the local file.
		Files.write(copy, "Subject: old\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		new HandleOpenEmlFile().doOpen(document);
		assertArrayEquals(mail, Files.readAllBytes(copy));
	}
}
