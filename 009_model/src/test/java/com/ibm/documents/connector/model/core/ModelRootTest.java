/*
 * Checks that the model manager builds its tree from configuration alone. The class setup
 * registers one server and two libraries at a loopback address where no request is expected. Both
 * tests then read the same registry state. The first test walks the model root, the document root
 * and the share node and asserts their counts, order, paths and categories. The second builds a
 * view folder of type 800 directly and checks its label.
 */
package com.ibm.documents.connector.model.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.UIMessages;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;

/**
 * The model builds its root, the three library folders and the libraries of the configured servers
 * without calling a server.
 */
public class ModelRootTest {

	/**
	 * Every registered library and the favorites folder use this one address, so the asserted
	 * server URL matches across the tests.
	 */
	private static final String URL = "http://127.0.0.1:9";

	@BeforeClass
	public static void configureServer() throws Exception {
		// Set before getConfigurationRegistry is first called, so anything reading the instance
		// area from here on sees a new temporary folder.
		System.setProperty("osgi.instance.area", Files.createTempDirectory("model").toString());
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		ServerEntry server = new ServerEntry();
		server.setUrl(URL);
		server.setName("local");
		registry.addServer(server);
		// The first library has both PFS flags true and the second has both false; the assertions
		// below expect the model to put the first one first and classify it as SHARE_DOCUMENT.
		registry.addLibrary(library("files", true));
		registry.addLibrary(library("community1", false));
	}

	/**
	 * The remote path is "/" plus the id, so "files" becomes "/files", which is what the path
	 * assertions compare against; both libraries get type 2.
	 */
	private static LibraryEntry library(String id, boolean myPFS) {
		LibraryEntry library = new LibraryEntry();
		library.setId(id);
		library.setServerUrl(URL);
		library.setRemotePath("/" + id);
		library.setTitle(id);
		library.setLibraryType(2);
		library.setPFS(myPFS);
		library.setMyPFS(myPFS);
		return library;
	}

	@Test
	public void buildsLibrariesOfConfiguredServers() {
		ModelManager manager = ModelManager.getModelManager();
		assertTrue(manager.getModelRoot().getDescendants()[0] instanceof DocumentRoot);

		// Three library folders sit under the document root, whatever the registry holds.
		assertEquals(3, manager.getDocumentRoot().getDescendants().length);

		// the user's own files library comes first, with its views and view folders, then the
		// community library
		INode[] share = manager.getShareNode().getDescendants();
		// Eight nodes: the files library at index 0, its views and view folders at 1 to 6, and the
		// community library at 7.
		assertEquals(8, share.length);
		assertEquals("/files", share[0].getPath());
		assertEquals(ComponentCategoryEnum.SHARE_DOCUMENT, ((DocumentLibrary) share[0]).getServiceData().getData(ComponentMetaModel.COMPONENT_CATEGORY));
		assertEquals(URL, ((DocumentLibrary) share[0]).getServer().getServerUrl());
		// The last view folder of the files library has type 800, the same type the favorites test
		// constructs.
		assertEquals(800, ((DocumentViewFolder) share[6]).getType());
		assertEquals("/community1", share[7].getPath());
		assertEquals(ComponentCategoryEnum.COMMUNITY_FILES, ((DocumentLibrary) share[7]).getServiceData().getData(ComponentMetaModel.COMPONENT_CATEGORY));
	}

	@Test
	public void favoritesFolderIsLabelledFavorites() {
		// Built without the model manager, so the favorites label is decided by the type 800
		// alone.
		DocumentViewFolder favorites = new DocumentViewFolder(new Server(URL), "files", 800);
		assertEquals(UIMessages.DocumentViewFolder_Favorite_Collection_Label, favorites.getTitle());
	}
}
