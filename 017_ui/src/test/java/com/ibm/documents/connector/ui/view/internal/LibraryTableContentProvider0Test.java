/*
 * Starts DocServer with its port setting at 0 and reads its address back through baseUrl. It then
 * asks LibraryTableContentProvider0 for the libraries of a TEAM entry at that address. Besides
 * listing two libraries, the call must fill in the entry's binary URL and version.
 */
package com.ibm.documents.connector.ui.view.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.PluginRegistry;

import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.docserver.DocServer;

/**
 * The library list of the add-library dialog, loaded from the stand-in document server's team libraries.
 */
public class LibraryTableContentProvider0Test {

	private static DocServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Plug-ins are loaded from the auth, services and team modules and from this one before
		// the server starts.
		PluginRegistry.fill("../004_auth", "../014_services", "../016_team", ".");
		System.setProperty("osgi.instance.area", Files.createTempDirectory("ui-libraries").toString());
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		server = new DocServer(settings);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		// server stays null if startup failed before it was assigned, so stop is only called on a
		// server that was made.
		if (server != null)
			server.stop();
	}

	@Test
	public void listingTheLibrariesFillsTheServerInfoTheFileTransferNeeds() {
		ServerEntry entry = new ServerEntry();
		entry.setUrl(server.baseUrl());
		entry.setUserId("alice");
		entry.setPassword("secret");
		entry.setServicePersonality("TEAM");
		LibraryTableContentProvider0 provider = new LibraryTableContentProvider0(1, 50);
		// Synchronous mode is set before getElements, so the length and the entry's fields are
		// checked on the result of that one call.
		provider.setSynchronous(true);

		assertEquals(2, provider.getElements(entry).length);
		assertNotNull(entry.getBinaryURL());
		assertNotNull(entry.getVersion());
	}
}
