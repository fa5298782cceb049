package com.ibm.documents.connector.auth.module;

import static org.junit.Assert.*;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FormAuthModuleTest {

	private static HttpServer _server;
	/** The Set-Cookie value the portal login answers with. */
	private static volatile String _cookie;

	/** A portal login form on 127.0.0.1: alice/secret is redirected with the cookie, anything else gets the form again. */
	@BeforeClass
	public static void startServer() throws Exception {
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_server.createContext("/lotus/quickr/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			in.transferTo(body);
			String form = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
			if ("POST".equals(exchange.getRequestMethod()) && form.contains("wps.portlets.userid=alice") && form.contains("password=secret")) {
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
				exchange.getResponseHeaders().add("Set-Cookie", _cookie);
				exchange.getResponseHeaders().add("Location", "/lotus/quickr/home");
				exchange.sendResponseHeaders(302, -1);
			} else {
				exchange.sendResponseHeaders(200, -1);
			}
			exchange.close();
		});
		_server.start();
	}

	@AfterClass
	public static void stopServer() {
		_server.stop(0);
	}

	private static String url() {
		return "http://127.0.0.1:" + _server.getAddress().getPort() + "/";
	}

	@Test
	public void aFormLoginKeepsItsLtpaTokenCookieAsToken() throws Exception {
		_cookie = "LtpaToken=abc123; Path=/";
		FormAuthModule module = new FormAuthModule();
		assertTrue(module.login(url(), "alice", "secret"));
		ISignonToken token = module.getSsoTokens();
		assertArrayEquals(new String[] {"LtpaToken=abc123"}, token.getCookies());
		assertTrue(token.isCurrent());
		token.refresh();
		token.destroy();
		assertTrue(token.isDestroyed());
	}

	@Test
	public void aWrongPasswordGivesNoLogin() {
		_cookie = "LtpaToken=abc123; Path=/";
		FormAuthModule module = new FormAuthModule();
		assertFalse(module.login(url(), "alice", "wrong"));
		assertNull(module.getSsoTokens());
	}

	@Test
	public void cookieAttributesAfterTheValueDoNotReplaceIt() {
		_cookie = "LtpaToken=xyz; Path=/; Max-Age=3600; SameSite=Lax";
		FormAuthModule module = new FormAuthModule();
		assertTrue(module.login(url(), "alice", "secret"));
		assertArrayEquals(new String[] {"LtpaToken=xyz"}, module.getSsoTokens().getCookies());
	}

	@Test
	public void anExpiredCookieIsNotCurrent() {
		_cookie = "LtpaToken=old; Path=/; Expires=Thu, 01 Jan 2015 00:00:00 GMT";
		FormAuthModule module = new FormAuthModule();
		assertTrue(module.login(url(), "alice", "secret"));
		assertFalse(module.getSsoTokens().isCurrent());
	}
}
