/*
 * Checks how the registry maps paths between one library's remote folder and its local folder. The
 * library is registered once for the class with remote path /lib/a and local path /home/u/docs.
 * Remote /lib/a/b.txt therefore maps to local /home/u/docs/b.txt and back, its path relative to
 * the library is /b.txt, and a remote path outside /lib/a gives null.
 */
package com.ibm.documents.connector.config.registry;

import static com.ibm.documents.connector.config.registry.RegistryFixture.*;
import static org.junit.Assert.*;

import com.ibm.documents.connector.config.LibraryEntry;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

public class PathMappingTest {

	private static final String URL = "http://127.0.0.1:9090/files";
	/**
	 * Kept so that the tests can check that both getLibraryByPath lookups return the very object
	 * addLibrary gave back.
	 */
	private static LibraryEntry _library;

	@BeforeClass
	public static void registerLibrary() throws IOException {
		newInstanceArea();
		ConfigurationRegistry.getConfigurationRegistry().addServer(server("1", URL, "SHARE"));
		_library = ConfigurationRegistry.getConfigurationRegistry().addLibrary(library(URL, "a", "/lib/a", "/home/u/docs", false));
	}

	@Test
	public void remoteAndLocalPathsMapOntoEachOther() {
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		assertEquals("/home/u/docs/b.txt", registry.resolveFromRemotePath(URL, "/lib/a/b.txt"));
		assertEquals("/lib/a/b.txt", registry.resolveFromLocalPath(URL, "/home/u/docs/b.txt"));
		assertEquals("/b.txt", registry.resolveRelativePath(URL, "/lib/a/b.txt"));
		assertSame(_library, registry.getLibraryByPath("/home/u/docs/b.txt"));
		assertSame(_library, registry.getLibraryByPath(URL, "/lib/a/b.txt"));
		assertNull(registry.resolveFromRemotePath(URL, "/lib/other/b.txt"));
	}

	@Test
	public void aLocalFileNameWithAnAtSignMapsByPrefix() {
		// An at sign in the file name does not stop the mapping: the local prefix /home/u/docs is
		// swapped for the remote /lib/a and the name is kept as is.
		assertEquals("/lib/a/me@home.txt", ConfigurationRegistry.getConfigurationRegistry().resolveFromLocalPath(URL, "/home/u/docs/me@home.txt"));
	}
}
