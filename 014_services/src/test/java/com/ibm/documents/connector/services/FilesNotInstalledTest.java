/*
 * Starts a loopback HTTP server that answers every path with 404 and no body. The tests then check
 * that both the manager path and the direct session path fail with a message about a component
 * that is not installed. The two paths raise different exception types with different wording.
 */
package com.ibm.documents.connector.services;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.spi.ServicePersonality;
import com.ibm.documents.connector.services.spi.ServiceTransport;
import com.sun.net.httpserver.HttpServer;

/**
 * A share session to a server that answers 404 at the files introspection address reports that the
 * files component is missing, instead of looking for an account.
 */
public class FilesNotInstalledTest {

	private static HttpServer server;
	private static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends no response body, and closing the exchange ends it.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		// The real port can only be read from the bound address after create, so the URL is built
		// here.
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void managerReportsMissingFiles() {
		try {
			TDServiceManager.getTDServiceManager().createSession(url, "user", "pw", null, "SHARE", "QCS");
			// This is reached only if createSession returns without throwing.
			fail();
		} catch (ServerDisconnectedException e) {
			// Passing the message as the assertion text shows the actual wording if the check
			// fails; the manager wording here is "did not install".
			assertTrue(e.getMessage(), e.getMessage().contains("did not install"));
		}
	}

	@Test
	public void sessionReportsMissingFiles() throws Exception {
		try {
			new TDServiceSession(url).connect("user", "pw", null, ServiceTransport.QCS_TRANSPORT,
					ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY);
			fail();
		} catch (LoginFailedException e) {
			// The session reports a LoginFailedException with the wording "do not install", unlike
			// the manager's ServerDisconnectedException.
			assertTrue(e.getMessage(), e.getMessage().contains("do not install"));
		}
	}
}
