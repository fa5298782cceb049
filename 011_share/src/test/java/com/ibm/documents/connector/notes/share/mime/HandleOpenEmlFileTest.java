package com.ibm.documents.connector.notes.share.mime;

import static org.junit.Assert.assertArrayEquals;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.ui.util.ServerInfoUtil;
import com.ibm.documents.connector.ui.util.UploadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
 * M8: an .eml document of a library is opened in the viewer from the library's local copy, which is
 * fetched from the server first: it may be missing or out of date. Against the stand-in document server's team library.
 */
public class HandleOpenEmlFileTest {

	private static DocServer server;
	private static String url;
	private static String libraryId;
	private static Path local;

	@BeforeClass
	public static void startServer() throws Exception {
		fillRegistry("../004_auth", "../014_services", "../016_team");
		local = Files.createTempDirectory("notes-eml");
		System.setProperty("osgi.instance.area", local.resolve("instance").toString());
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		server = new DocServer(settings);
		server.start();
		url = server.baseUrl();

		ServerEntry entry = new ServerEntry();
		entry.setId("team");
		entry.setUrl(url);
		entry.setUserId("alice");
		entry.setPassword("secret");
		entry.setServicePersonality("TEAM");
		entry.setServiceTransport("QCS");
		ConfigurationRegistry.getConfigurationRegistry().addServer(entry);
		ServerInfoUtil.fillServerInfo(null, entry);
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
	public void theMailIsFetchedIntoTheLibraryCopy() throws Exception {
		byte[] mail = "Subject: Plan\r\nContent-Type: text/html\r\n\r\n<p>the plan</p>\r\n".getBytes(StandardCharsets.UTF_8);
		Path source = Files.write(Files.createTempDirectory("mails").resolve("plan.eml"), mail);
		String id = UploadUtil.uploadNewDocument(null, null, url, libraryId, "/Team Library/plan.eml", null,
				source.toString(), true, null, null);
		IDocumentService documents = TDServiceManager.getTDServiceManager().createSession(url, "alice", "secret", null, "TEAM", "QCS")
				.getDocumentService();
		Document document = new Document(new Server(url), documents.getDocumentById(id, true, false));

		new HandleOpenEmlFile().doOpen(document);
		Path copy = local.resolve("Team Library").resolve("plan.eml");
		assertArrayEquals(mail, Files.readAllBytes(copy));

		Files.write(copy, "Subject: old\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		new HandleOpenEmlFile().doOpen(document);
		assertArrayEquals(mail, Files.readAllBytes(copy));
	}
}
