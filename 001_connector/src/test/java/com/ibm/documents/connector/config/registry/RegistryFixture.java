/*
 * Helpers shared by the registry tests: a fresh instance area for the store, a second registry
 * object built as after a restart, and filled-in server and library entries. The restarted object
 * reads only what the store holds at the moment it is built.
 */
package com.ibm.documents.connector.config.registry;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

/** Entries and a fresh registry object (as after a restart) for the registry tests; the store lives in a new instance area. */
class RegistryFixture {

	static void newInstanceArea() throws IOException {
		// createTempDirectory makes a new empty folder each time, so each test class that calls
		// this starts from an empty store.
		System.setProperty("osgi.instance.area", Files.createTempDirectory("instance").toString());
	}

	static ConfigurationRegistry restartedRegistry() throws Exception {
		// The no-argument constructor is reached by reflection, so a new registry object is built
		// without going through the singleton getter.
		Constructor<ConfigurationRegistry> constructor = ConfigurationRegistry.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	/**
	 * Every fixture server gets the same credentials, remember-password flag and basic auth module
	 * id; only id, URL, name and personality differ.
	 */
	static ServerEntry server(String id, String url, String personality) {
		ServerEntry server = new ServerEntry();
		server.setId(id);
		server.setUrl(url);
		server.setName("Server " + id);
		server.setUserId("alice");
		server.setPassword("secret");
		server.setRememberPassword(true);
		server.setAuthModuleId("com.ibm.documents.connector.files.auth.basic");
		server.setServicePersonality(personality);
		return server;
	}

	/**
	 * mine sets both PFS and MyPFS, so a fixture library is either the user's own share or not a
	 * PFS at all, and never a PFS of another user.
	 */
	static LibraryEntry library(String url, String id, String remotePath, String localPath, boolean mine) {
		LibraryEntry library = new LibraryEntry();
		library.setId(id);
		library.setServerUrl(url);
		library.setName("Library " + id);
		library.setDisplayName("Library " + id + " on server");
		library.setRemotePath(remotePath);
		library.setLocalPath(localPath);
		library.setPFS(mine);
		library.setMyPFS(mine);
		return library;
	}
}
