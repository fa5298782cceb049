package com.ibm.documents.connector.model.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.PluginRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;

import standin.docserver.DocServer;

/**
 * A model server connects to a team server: TDServiceManager opens a session through the provider
 * located in the extension registry (filled from the project's plugin.xml files) and hands the same
 * session out again.
 */
public class ServerSessionTest {

	private static final String AUTH = "com.ibm.documents.connector.files.auth.basic";

	@Test
	public void sessionIsOpenedAndReused() throws Exception {
		PluginRegistry.fill("../004_auth", "../014_services", "../016_team");

		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("user", "alice");
		settings.setProperty("password", "secret");
		DocServer docServer = new DocServer(settings);
		docServer.start();
		try {
			// the model finds the session of a configured server by the server's user
			System.setProperty("osgi.instance.area", Files.createTempDirectory("session").toString());
			ServerEntry entry = new ServerEntry();
			entry.setUrl(docServer.baseUrl());
			entry.setUserId("alice");
			ConfigurationRegistry.getConfigurationRegistry().addServer(entry);

			Server server = new Server(docServer.baseUrl());
			assertTrue(server.connect("alice", "secret", AUTH, null, "QCS"));
			assertNotNull(server.getVersion());

			TDServiceSession session = server.getServiceSession();
			assertNotNull(session);
			assertSame(session, TDServiceManager.getTDServiceManager().createSession(docServer.baseUrl(), "alice", "secret", AUTH, null, "QCS"));

			// a second model server for the same address and user reuses the session
			Server again = new Server(docServer.baseUrl());
			assertTrue(again.connect("alice", "secret", AUTH, null, "QCS"));
			assertSame(session, again.getServiceSession());
			assertEquals(server.getVersion(), again.getVersion());
		} finally {
			docServer.stop();
		}
	}
}
