package com.ibm.documents.connector.ui;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.PluginRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.util.ServerInfoUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

import standin.docserver.DocServer;

/**
 * The stand-in document server's team library, kept in the configuration registry with its server (id "team") as
 * the program keeps an added library. Outside OSGi the constructor fills the extension registry from the plugin.xml
 * of 004, 014, 016 and the given parts, keeps the instance area and the library's local copy in a new folder and
 * starts the server; add() alone adds the library of a server already running.
 */
public class TeamLibrary {

	public final Path local;
	public final DocServer server;
	public final String url;
	public final String id;

	public TeamLibrary(String... parts) throws Exception {
		PluginRegistry.fill(Stream.concat(Stream.of("../004_auth", "../014_services", "../016_team"), Stream.of(parts)).toArray(String[]::new));
		local = Files.createTempDirectory("team");
		System.setProperty("osgi.instance.area", local.resolve("instance").toString());
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		server = new DocServer(settings);
		server.start();
		url = server.baseUrl();
		id = add(url, local);
	}

	/** @return the id of the team library of the server at url, added with its server; its local copy under local */
	public static String add(String url, Path local) throws Exception {
		ServerEntry entry = new ServerEntry();
		entry.setId("team");
		entry.setName("Team server");
		entry.setUrl(url);
		entry.setUserId("alice");
		entry.setPassword("secret");
		entry.setServicePersonality("TEAM");
		entry.setServiceTransport("QCS");
		ServerInfoUtil.fillServerInfo(null, entry);
		ConfigurationRegistry.getConfigurationRegistry().addServer(entry);
		String libraryId = null;
		for (ServiceData component : TDServiceManager.getTDServiceManager().createSession(url, "alice", "secret", null, "TEAM", "QCS")
				.getComponentService().getComponentsByPage(1, 50))
			if ("Team Library".equals(component.getData(ComponentMetaModel.COMPONENT_TITLE)))
				libraryId = (String) component.getData(ComponentMetaModel.COMPONENT_ID);
		LibraryEntry library = new LibraryEntry();
		library.setId(libraryId);
		library.setServerUrl(url);
		library.setTitle("Team Library");
		library.setName("Team Library");
		library.setDisplayName("Team Library on Team server");
		library.setRemotePath("/Team Library");
		library.setLocalPath(local.resolve("Team Library").toString());
		library.setLibraryType(0);
		ConfigurationRegistry.getConfigurationRegistry().addLibrary(library);
		return libraryId;
	}
}
