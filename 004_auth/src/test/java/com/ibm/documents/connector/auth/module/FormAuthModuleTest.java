/*
 * Logs in through FormAuthModule against a local DocServer whose sessions are set to last two
 * seconds. A good login gives a token whose first cookie is LtpaToken with a 36-character
 * hex-and-dash value. After three seconds the token is no longer current; refresh gets a new
 * cookie value and makes it current again, and destroy marks it destroyed. A wrong password gives
 * false and no token.
 */
package com.ibm.documents.connector.auth.module;

import static org.junit.Assert.*;

import com.ibm.documents.connector.auth.api.ISignonToken;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.docserver.DocServer;

/** The portal form login of the stand-in server, whose sessions last two seconds and whose cookies say so after the value. */
public class FormAuthModuleTest {

	private static DocServer _server;

	@BeforeClass
	public static void startServer() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("team.sessionSeconds", "2");
		_server = new DocServer(settings);
		_server.start();
	}

	@AfterClass
	public static void stopServer() {
		_server.stop();
	}

	@Test
	public void aFormLoginKeepsItsLtpaTokenCookieAsTokenUntilItExpires() throws Exception {
		FormAuthModule module = new FormAuthModule();
		assertTrue(module.login(_server.baseUrl() + "/", "alice", "secret"));
		ISignonToken token = module.getSsoTokens();
		String cookie = token.getCookies()[0];
		// The cookie text is passed as the assertion message, so a failed match shows the actual
		// value.
		assertTrue(cookie, cookie.matches("LtpaToken=[-0-9a-f]{36}"));
		assertTrue(token.isCurrent());
		// Three seconds is one more than the session length, so the session has run out by the
		// next check.
		Thread.sleep(3000);
		assertFalse(token.isCurrent());
		token.refresh();
		// refresh logs in again, so the cookie value differs from the first one.
		assertNotEquals(cookie, token.getCookies()[0]);
		assertTrue(token.isCurrent());
		token.destroy();
		assertTrue(token.isDestroyed());
	}

	@Test
	public void aWrongPasswordGivesNoLogin() {
		FormAuthModule module = new FormAuthModule();
		assertFalse(module.login(_server.baseUrl() + "/", "alice", "wrong"));
		assertNull(module.getSsoTokens());
	}
}
