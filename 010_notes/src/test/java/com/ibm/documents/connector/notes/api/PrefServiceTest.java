/*
 * Checks PrefService's static calls against a configuration registry set up once for the class:
 * one server and one library, both under the same URL. The tests write the send location straight
 * into the NOTES connector entry and read it back, and check library ownership. Each call reports
 * its outcome in the ErrorData passed to it, and the next call overwrites it, so the error is
 * checked right after the call it belongs to.
 */
package com.ibm.documents.connector.notes.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.notes.api.data.ErrorData;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * N1: the "send attachments" defaults kept in the NOTES connector entry, read and written the way
 * the mail client asks for them.
 */
public class PrefServiceTest {

	/**
	 * Server and library are tied together by this URL, not by id.
	 */
	private static final String URL = "http://127.0.0.1:1/files";

	@BeforeClass
	public static void registerServerAndLibrary() throws Exception {
		// Must be set before the registry is first used, so that entries go into a fresh temporary
		// directory.
		System.setProperty("osgi.instance.area", Files.createTempDirectory("notes-prefs").toString());
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		ServerEntry server = new ServerEntry();
		server.setId("srv1");
		server.setUrl(URL);
		server.setName("Team server");
		server.setServicePersonality("SHARE");
		registry.addServer(server);
		LibraryEntry library = new LibraryEntry();
		library.setId("lib1");
		library.setServerUrl(URL);
		library.setName("My Files");
		// Both flags are set, so isPFSLibrary answers true for lib1.
		library.setPFS(true);
		library.setMyPFS(true);
		registry.addLibrary(library);
	}

	@Test
	public void storedSendLocationIsReadBackWithTheServerName() {
		ConnectorEntry notes = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		notes.setProperty("SEND_SERVER_UUID", "srv1");
		notes.setProperty("SEND_LIBRARY_UUID", "lib1");
		notes.setProperty("SEND_LIBRARY_NAME", "My Files");
		ErrorData error = new ErrorData();

		assertEquals("srv1", PrefService.getServerId4Attachment(error));
		assertEquals("lib1", PrefService.getLibraryId4Attachment(error));
		assertEquals("My Files", PrefService.getLibraryName4Attachment(error));
		// The server name is not stored in the entry; it is looked up from the registered server
		// srv1.
		assertEquals("Team server", PrefService.getServerName4Attachment(error));
		// All four reads succeeded, so the error is still NONE_ERROR.
		assertEquals(ErrorData.NONE_ERROR, error.getError());
		// no folder stored: the library itself is the location
		assertNull(PrefService.getFolderPath4Attachment(error));
		// The failed folder read overwrites the NONE_ERROR from the calls before it.
		assertEquals(ErrorData.FOLDER_PATH_NOT_FOUND_ATTACHMENT, error.getError());
	}

	@Test(expected = IllegalArgumentException.class)
	public void anUnknownSendOptionIsRefused() {
		// 3 is refused with an exception, not with an error code.
		PrefService.setSendAttachmentOption(3, new ErrorData());
	}

	@Test
	public void libraryOwnershipTellsUnknownServerAndLibraryApart() {
		ErrorData error = new ErrorData();
		assertTrue(PrefService.isPFSLibrary("srv1", "lib1", error));

		assertFalse(PrefService.isPFSLibrary("srv1", "nolib", error));
		// The server is known and the library is not, which gives LIBRARY_NOT_REGISTERED.
		assertEquals(ErrorData.LIBRARY_NOT_REGISTERED, error.getError());
		assertFalse(PrefService.isPFSLibrary("nosrv", "lib1", error));
		// An unknown server gives SERVER_NOT_REGISTERED, even though lib1 itself is registered.
		assertEquals(ErrorData.SERVER_NOT_REGISTERED, error.getError());
	}
}
