package com.ibm.documents.connector.notes.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.notes.api.data.FileUploadResult;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.util.LinkUtil;
import com.ibm.documents.connector.ui.util.ServerInfoUtil;
import com.ibm.documents.connector.ui.util.UploadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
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

	private static DocServer server;
	private static String url;
	private static String libraryId;
	private static Path local;

	@BeforeClass
	public static void startServer() throws Exception {
		fillRegistry("../004_auth", "../014_services", "../016_team");
		local = Files.createTempDirectory("notes-links");
		System.setProperty("osgi.instance.area", local.resolve("instance").toString());
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		server = new DocServer(settings);
		server.start();
		url = server.baseUrl();
		libraryId = addTeamLibrary(url, local);
	}

	/** @return the id of the stand-in server's team library, added to the registry with its server (id "team") */
	static String addTeamLibrary(String url, Path local) throws Exception {
		ServerEntry entry = new ServerEntry();
		entry.setId("team");
		entry.setName("Team server");
		entry.setUrl(url);
		entry.setUserId("alice");
		entry.setPassword("secret");
		entry.setServicePersonality("TEAM");
		entry.setServiceTransport("QCS");
		ConfigurationRegistry.getConfigurationRegistry().addServer(entry);
		ServerInfoUtil.fillServerInfo(null, entry);
		String libraryId = null;
		for (ServiceData component : TDServiceManager.getTDServiceManager().createSession(url, "alice", "secret", null, "TEAM", "QCS")
				.getComponentService().getComponentsByPage(1, 50))
			if ("Team Library".equals(component.getData(ComponentMetaModel.COMPONENT_TITLE)))
				libraryId = (String) component.getData(ComponentMetaModel.COMPONENT_ID);
		LibraryEntry library = new LibraryEntry();
		library.setId(libraryId);
		library.setServerUrl(url);
		library.setTitle("Team Library");
		library.setRemotePath("/Team Library");
		library.setLocalPath(local.resolve("Team Library").toString());
		library.setLibraryType(0);
		ConfigurationRegistry.getConfigurationRegistry().addLibrary(library);
		return libraryId;
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
	}

	private static void fillRegistry(String... partDirs) throws Exception {
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
		for (String dir : partDirs) {
			Matcher m = Pattern.compile("Bundle-SymbolicName:\\s*([^;\\s]+)")
					.matcher(new String(Files.readAllBytes(new File(dir, "META-INF/MANIFEST.MF").toPath())));
			m.find();
			try (InputStream in = new FileInputStream(new File(dir, "plugin.xml"))) {
				registry.addContribution(in, ContributorFactorySimple.createContributor(m.group(1)), false, dir, null, token);
			}
		}
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	@Test
	public void uploadedAttachmentsGetLinksAndFailedOnesNone() throws Exception {
		Path source = Files.write(local.resolve("plan.txt"), "the plan".getBytes(StandardCharsets.UTF_8));
		String id = UploadUtil.uploadNewDocument(null, null, url, libraryId, "/Team Library/plan.txt", null,
				source.toString(), true, null, null);
		ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES").setProperty("DEFAULT_LINK_OPTION_NOTES", Integer.valueOf(1));
		QKRFolderLink folder = new QKRFolderLink();
		folder.setServerID("team");
		folder.setServerName("Team server");
		folder.setServerUrl(url);
		folder.setLibraryID(libraryId);
		AttachmentData[] items = { new AttachmentData(), new AttachmentData() };
		items[0].setFileName("plan.txt");
		items[0].setFilePath(source.toString());
		items[1].setFileName("figures.ods");
		FileUploadResult[] results = { new FileUploadResult(), new FileUploadResult() };
		results[1].setHasError(true);

		new LinkGenerationTask(null, 2, results, new String[] { id, null }, items, new LinkUtil(), folder).run(null);

		assertEquals(url, items[0].getServerUrl());
		assertEquals("Team server", items[0].getServerName());
		assertNotNull(items[0].getDocURL());
		assertNotNull(items[0].getQuickrURL());
		assertTrue(items[0].getDocHTML(), items[0].getDocHTML().contains("plan.txt"));
		assertNull(items[1].getDocHTML());
	}

	/**
	 * The library picked in the save and send prompts names its full location, which the dialog
	 * for several files of a team library shows (without it the dialog fails and nothing is saved).
	 */
	@Test
	public void aLibraryPickedForAttachmentsNamesItsFullLocation() throws Exception {
		ServiceData data = new ServiceData();
		data.setData(ComponentMetaModel.COMPONENT_ID, libraryId);
		data.setData(ComponentMetaModel.COMPONENT_LABEL, "Team Library");
		data.setData(ComponentMetaModel.COMPONENT_PATH, "/Team Library");
		DocumentLibrary library = new DocumentLibrary(new Server(url), data);
		QKRFolderLink picked = new QKRFolderLink();
		Method byNode = UIService.class.getDeclaredMethod("getFolderByNode", QKRFolderLink.class, IConcreteNode.class);
		byNode.setAccessible(true);
		byNode.invoke(null, picked, library);

		assertEquals("Team Library", picked.getFolderFullName());
	}
}
