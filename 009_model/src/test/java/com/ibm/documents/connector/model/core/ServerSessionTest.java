package com.ibm.documents.connector.model.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.junit.Test;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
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
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
		String[][] plugins = { { "com.ibm.documents.connector.files.auth", "../004_auth" },
				{ "com.ibm.documents.connector.service", "../014_services" }, { "com.ibm.documents.connector.service.team", "../016_team" } };
		for (String[] p : plugins)
			try (FileInputStream in = new FileInputStream(p[1] + "/plugin.xml")) {
				registry.addContribution(in, ContributorFactorySimple.createContributor(p[0]), false, p[0], null, token);
			}
		RegistryFactory.setDefaultRegistryProvider(() -> registry);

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
