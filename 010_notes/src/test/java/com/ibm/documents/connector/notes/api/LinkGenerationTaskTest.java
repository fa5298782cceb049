/*
 * Tests LinkGenerationTask against a team library that TeamLibrary starts once for the class, and
 * tests UIService's private getFolderByNode through reflection. The first test uploads one real
 * file, runs the task on two attachments whose second result is already marked failed, and checks
 * which ones got links. The second uploads to a separate server, stops that server, and expects
 * the task to mark the result failed. The third checks the full name a picked library yields.
 */
package com.ibm.documents.connector.notes.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.notes.api.data.FileUploadResult;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.TeamLibrary;
import com.ibm.documents.connector.ui.util.LinkUtil;
import com.ibm.documents.connector.ui.util.UploadUtil;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.docserver.DocServer;

/**
 * N7, its second half: once the mail's attachments are uploaded, each uploaded one gets its links
 * and HTML; one whose upload failed gets none. And where several attachments go: the library
 * picked for them. Against the stand-in document server's team library.
 */
public class LinkGenerationTaskTest {

	/**
	 * Shared by all tests, which use its server, URL, library id and local folder.
	 */
	private static TeamLibrary team;

	@BeforeClass
	public static void startServer() throws Exception {
		team = new TeamLibrary();
	}

	@AfterClass
	public static void stopServer() {
		// Guards against a failed setup, where team stayed null and stopping would throw.
		if (team != null)
			team.server.stop();
	}

	@Test
	public void uploadedAttachmentsGetLinksAndFailedOnesNone() throws Exception {
		Path source = Files.write(team.local.resolve("plan.txt"), "the plan".getBytes(StandardCharsets.UTF_8));
		// The returned document id is handed to the task as the id of the first attachment.
		String id = UploadUtil.uploadNewDocument(null, null, team.url, team.id, "/Team Library/plan.txt", null,
				source.toString(), true, null, null);
		// Set before the task runs, so the outcome does not depend on whatever value the Notes
		// connector configuration already held.
		ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES").setProperty("DEFAULT_LINK_OPTION_NOTES", Integer.valueOf(1));
		QKRFolderLink folder = new QKRFolderLink();
		folder.setServerID("team");
		folder.setServerName("Team server");
		folder.setServerUrl(team.url);
		folder.setLibraryID(team.id);
		// The first attachment points at the uploaded file; the second has only a name and is
		// never uploaded.
		AttachmentData[] items = { new AttachmentData(), new AttachmentData() };
		items[0].setFileName("plan.txt");
		items[0].setFilePath(source.toString());
		items[1].setFileName("figures.ods");
		FileUploadResult[] results = { new FileUploadResult(), new FileUploadResult() };
		// Paired with a null id in the ids array, this marks the second attachment as a failed
		// upload.
		results[1].setHasError(true);

		// A count of 2 matches the lengths of the arrays, and run is given null.
		new LinkGenerationTask(null, 2, results, new String[] { id, null }, items, new LinkUtil(), folder).run(null);

		// Server URL and name are copied from the folder link onto the successful attachment.
		assertEquals(team.url, items[0].getServerUrl());
		assertEquals("Team server", items[0].getServerName());
		assertNotNull(items[0].getDocURL());
		assertNotNull(items[0].getQuickrURL());
		// The HTML is passed as the assertion message, so a failure shows what was generated.
		assertTrue(items[0].getDocHTML(), items[0].getDocHTML().contains("plan.txt"));
		// The failed attachment is left without HTML.
		assertNull(items[1].getDocHTML());
	}

	/** A file whose links cannot be built, here as the server has gone, is reported failed. */
	@Test
	public void aFileWhoseLinksFailIsReportedFailed() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		DocServer other = new DocServer(settings);
		other.start();
		try {
			// Registers a library on the second server, kept in a subfolder of the team's local
			// folder so its files stay apart from the first test's.
			String library = TeamLibrary.add(other.baseUrl(), team.local.resolve("other"));
			Path source = Files.write(team.local.resolve("report.txt"), "the report".getBytes(StandardCharsets.UTF_8));
			String id = UploadUtil.uploadNewDocument(null, null, other.baseUrl(), library, "/Team Library/report.txt", null,
					source.toString(), true, null, null);
			// Stopped after the upload and before the task, so building the links cannot reach the
			// server.
			other.stop();
			QKRFolderLink folder = new QKRFolderLink();
			folder.setServerUrl(other.baseUrl());
			folder.setLibraryID(library);
			AttachmentData[] items = { new AttachmentData() };
			items[0].setFileName("report.txt");
			// Starts without an error, so only the task can have set hasError.
			FileUploadResult[] results = { new FileUploadResult() };

			new LinkGenerationTask(null, 1, results, new String[] { id }, items, new LinkUtil(), folder).run(null);

			assertTrue(results[0].getHasError());
		} finally {
			other.stop();
		}
	}

	/**
	 * The library picked in the save and send prompts names its full location, which the dialog
	 * for several files of a team library shows (without it the dialog fails and nothing is saved).
	 */
	@Test
	public void aLibraryPickedForAttachmentsNamesItsFullLocation() throws Exception {
		// Only id, label and path are given; the expected full name equals the label.
		ServiceData data = new ServiceData();
		data.setData(ComponentMetaModel.COMPONENT_ID, team.id);
		data.setData(ComponentMetaModel.COMPONENT_LABEL, "Team Library");
		data.setData(ComponentMetaModel.COMPONENT_PATH, "/Team Library");
		DocumentLibrary library = new DocumentLibrary(new Server(team.url), data);
		QKRFolderLink picked = new QKRFolderLink();
		// getFolderByNode is private, hence the reflective lookup; invoking it with a null target
		// works only because it is static.
		Method byNode = UIService.class.getDeclaredMethod("getFolderByNode", QKRFolderLink.class, IConcreteNode.class);
		byNode.setAccessible(true);
		byNode.invoke(null, picked, library);

		// Without this name the dialog for several files of a team library fails, as the method's
		// doc says.
		assertEquals("Team Library", picked.getFolderFullName());
	}
}
