/*
 * Checks that the configuration registry writes servers, libraries, per-library flags and
 * connector preferences to its store, so that a newly built registry object reads them back. It
 * also checks that a library whose server is not registered is refused, that connector values
 * survive a reload, that proxy settings come from the default ProxySelector, and that a local
 * draft is found and deleted through a ".lck" file beside the document. All tests share the one
 * singleton registry and the instance area set once for the class, so entries added by one test
 * stay visible to the others. Servers added here therefore sit on distinct URLs.
 */
package com.ibm.documents.connector.config.registry;

import static com.ibm.documents.connector.config.registry.RegistryFixture.*;
import static org.junit.Assert.*;

import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ProxyEntry;
import com.ibm.documents.connector.config.ServerEntry;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigurationRegistryTest {

	/**
	 * Key under which the first test registers its server and library; getServer and getLibrary
	 * look entries up by this exact string.
	 */
	private static final String URL = "http://127.0.0.1:9080/files";

	@BeforeClass
	public static void instanceArea() throws IOException {
		// Points osgi.instance.area at a new empty temporary folder, so the registry's store
		// starts without entries from earlier runs.
		newInstanceArea();
	}

	@Test
	public void serversAndLibrariesAreThereAgainAfterARestart() throws Exception {
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		// addServer gives a non-null entry for a new server, and the server must be there before
		// addLibrary will take a library for its URL.
		assertNotNull(registry.addServer(server("1", URL, "SHARE")));
		assertNotNull(registry.addLibrary(library(URL, "lib1", "/lib1", "/home/u/lib1", true)));

		// A second registry object, built outside the singleton getter, holds only what it reads
		// from the store, so every value checked below went through the store and not the
		// singleton's memory.
		ConfigurationRegistry restarted = restartedRegistry();
		ServerEntry server = restarted.getServer(URL);
		// The fixture's credentials and auth module id come back unchanged, the password included;
		// the fixture sets remember-password to true.
		assertEquals("alice", server.getUserId());
		assertEquals("secret", server.getPassword());
		assertEquals("com.ibm.documents.connector.files.auth.basic", server.getAuthModuleId());
		LibraryEntry library = restarted.getLibrary(URL, "lib1");
		assertEquals("/lib1", library.getRemotePath());
		assertEquals("/home/u/lib1", library.getLocalPath());
		// A library made with mine = true has both PFS and MyPFS set, and the restarted registry
		// gives that same library object as its own share library.
		assertTrue(library.isMyPFS());
		assertSame(library, restarted.getMyShareLibrary());

		// Removal goes through the original registry, and a new restarted object after each
		// removal shows that it reached the store.
		registry.removeLibrary(URL, "lib1");
		assertNull(restartedRegistry().getLibrary(URL, "lib1"));
		registry.removeServer(URL);
		assertNull(restartedRegistry().getServer(URL));
	}

	@Test
	public void libraryTypesFollowTheServerPersonalityAfterARestart() throws Exception {
		String url = "http://127.0.0.1:9082/team";
		// updateServer, not addServer, is used here, and the test expects it to register a server
		// that did not exist yet.
		ConfigurationRegistry.getConfigurationRegistry().updateServer(server("3", url, "TEAM"));
		ConfigurationRegistry.getConfigurationRegistry().addLibrary(library(url, "team", "/team", "/home/u/team", false));
		ConfigurationRegistry.getConfigurationRegistry().addLibrary(library(url, "entry", "/entry", "/home/u/entry", true));
		String files = "http://127.0.0.1:9083/files";
		ConfigurationRegistry.getConfigurationRegistry().updateServer(server("4", files, "SHARE"));
		ConfigurationRegistry.getConfigurationRegistry().addLibrary(library(files, "files", "/files", "/home/u/files", true));

		ConfigurationRegistry restarted = restartedRegistry();
		// The type follows from the server personality and the mine flag: TEAM and not mine gives
		// 0, TEAM and mine gives 1, SHARE and mine gives 2.
		assertEquals(0, restarted.getLibrary(url, "team").getLibraryType());
		assertEquals(1, restarted.getLibrary(url, "entry").getLibraryType());
		assertEquals(2, restarted.getLibrary(files, "files").getLibraryType());
	}

	/** "Show views" is stored with the library's other values and read back after a restart. */
	@Test
	public void showViewsIsThereAgainAfterARestart() throws Exception {
		String url = "http://127.0.0.1:9084/team";
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		registry.updateServer(server("5", url, "TEAM"));
		registry.addLibrary(library(url, "views", "/views", "/home/u/views", false));
		// The flag is changed on the registry's own entry object, and no add or update call
		// follows, so store() has to be called before the restarted registry can read it.
		registry.getLibrary(url, "views").setShowViews(true);
		assertTrue(registry.store());
		assertTrue(restartedRegistry().getLibrary(url, "views").isShowViews());
	}

	@Test
	public void aLibraryOfAnUnknownServerIsRefused() {
		// No server is registered for this URL, so addLibrary returns null and the registry lists
		// no library for it.
		assertNull(ConfigurationRegistry.getConfigurationRegistry().addLibrary(library("http://127.0.0.1:1/none", "x", "/x", "/home/u/x", false)));
		assertEquals(0, ConfigurationRegistry.getConfigurationRegistry().getLibraries("http://127.0.0.1:1/none").length);
	}

	@Test
	public void connectorPreferencesKeepTheirValuesAcrossAReload() {
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		ConnectorEntry symphony = registry.getConnectorEntry("SYMPHONY");
		symphony.setProperty("CHECK_IN_ON_UPLOAD", Boolean.TRUE);
		registry.updateConnectorEntry(symphony);

		// The test expects the property set through updateConnectorEntry to survive the reload
		// that getServers(true) triggers.
		registry.getServers(true);
		assertEquals(Boolean.TRUE, registry.getConnectorEntry("SYMPHONY").getProperty("CHECK_IN_ON_UPLOAD"));
	}

	/** What the settings pages set is stored on OK and read back, in its own type, after a restart. */
	@Test
	public void connectorPreferencesAreThereAgainAfterARestart() throws Exception {
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		// Each value comes back in the type it was set with: the Integer stays an Integer and the
		// path stays a String.
		registry.getConnectorEntry("SYMPHONY").setProperty("OPTION_ON_CLOSE", Integer.valueOf(1));
		registry.getConnectorEntry("NOTES").setProperty("SEND_FOLDER_PATH", "/Team Library/Reports");
		assertTrue(registry.store());

		ConfigurationRegistry restarted = restartedRegistry();
		assertEquals(Integer.valueOf(1), restarted.getConnectorEntry("SYMPHONY").getProperty("OPTION_ON_CLOSE"));
		assertEquals("/Team Library/Reports", restarted.getConnectorEntry("NOTES").getProperty("SEND_FOLDER_PATH"));
	}

	@Test
	public void theHttpProxyOfTheDefaultSelectorIsFound() {
		ProxySelector old = ProxySelector.getDefault();
		// Replaces the JVM-wide default selector with one that answers every URI with the same
		// HTTP proxy; the finally block restores the old selector so later tests see it again.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.test", 3128)));
			}
			public void connectFailed(URI uri, SocketAddress sa, java.io.IOException e) {
			}
		});
		try {
			// Host and port come from the selector's HTTP proxy, and the SOCKS lookup gives null
			// because the selector offers no SOCKS proxy.
			ProxyEntry proxy = ConfigurationRegistry.getConfigurationRegistry().sharedProxySetting(URL);
			assertEquals("proxy.test", proxy.getServer());
			assertEquals(3128, proxy.getPort());
			assertNull(ConfigurationRegistry.getConfigurationRegistry().socksProxySetting(URL));
		} finally {
			ProxySelector.setDefault(old);
		}
	}

	@Test
	public void aLocalDraftIsTheLckFileBesideTheDocument() throws IOException {
		File document = Files.createTempFile("draft", ".odt").toFile();
		// hasLocalDraft looks for this marker, which is the document path with ".lck" appended.
		File marker = new File(document.getPath() + ".lck");
		assertFalse(ConfigurationRegistry.getConfigurationRegistry().hasLocalDraft(document.getPath()));
		assertTrue(marker.createNewFile());
		assertTrue(ConfigurationRegistry.getConfigurationRegistry().hasLocalDraft(document.getPath()));
		// Deleting the draft removes the marker file, not the document.
		assertTrue(ConfigurationRegistry.getConfigurationRegistry().deleteLocalDraft(document.getPath(), 0));
		assertFalse(marker.exists());
	}
}
