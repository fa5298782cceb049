/*
 * Runs two tests against a DocServer whose sessions last a set number of seconds, each starting
 * the server and saving the account through the preference form first. One test lets a one-second
 * session lapse between two user lookups and expects the second lookup to succeed too. The other
 * test uses a zero-second setting and checks that a call leaves the value of the account's first
 * SSO token as the sign-on set it. Each test stops its server in finally.
 */
package com.ibm.documents.connector.services.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.account.prefs.ConnectionsPreferencesImpl;
import com.ibm.documents.connector.services.AccountAssociationManager;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.docserver.DocServer;

/** When the server's session ends, the next call is challenged and the session token signs on again. */
@RunWith(Equinox.class)
public class SessionExpiryTest {

	/**
	 * Starts a server on a free port with the given session length, passed as text in
	 * share.sessionSeconds, and asserts that the preference form accepts the account at its base
	 * url; the caller owns stopping the returned server.
	 */
	private static DocServer start(String sessionSeconds) throws Exception {
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("user", "alice");
		settings.setProperty("password", "secret");
		settings.setProperty("share.sessionSeconds", sessionSeconds);
		DocServer server = Equinox.startServer(settings);
		assertTrue(new ConnectionsPreferencesImpl().performOkay("alice", "secret", server.baseUrl()));
		return server;
	}

	@Test
	public void logsInAgainWhenTheSessionEnds() throws Exception {
		// With a session length of "1", the server ends the session one second after it starts.
		DocServer server = start("1");
		try {
			// The first lookup runs within the session's second, so no new sign-on is needed yet.
			TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(server.baseUrl(), "alice", "secret", null, "SHARE", "QCS");
			assertEquals("Alice", session.getUserService().getUser().getData(CoreMetaModel.USER_NAME));
			// Sleeping 1500 ms outlasts the one-second session, so this lookup reaches the server
			// after it has ended the session and must still return the user's name.
			Thread.sleep(1500);
			assertEquals("Alice", session.getUserService().getUser().getData(CoreMetaModel.USER_NAME));
		} finally {
			server.stop();
		}
	}

	/** A new session (as after a log-in again) calls with the cookies its sign-on gave, not without them. */
	@Test
	public void callsWithTheSessionItsSignOnGave() throws Exception {
		// A zero-second setting; the test reads the token before and after one call.
		DocServer server = start("0");
		try {
			TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(server.baseUrl(), "alice", "secret", null, "SHARE", "QCS");
			// The token is the first SingleSignonToken among the private credentials of the files
			// account's login subject; iterator().next() throws if the sign-on stored none.
			SingleSignonToken token = AccountsManagerFactory.getAccountsManager().getAccountByName(AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME)
					.getLoginContext().getSubject().getPrivateCredentials(SingleSignonToken.class).iterator().next();
			// This records the value of the first SSO token before any service call.
			String signedOn = token.getSsoTokens()[0].getValue();
			session.getUserService().getUser();
			// The getUser call above must leave the first token's value as the sign-on set it.
			assertEquals(signedOn, token.getSsoTokens()[0].getValue());
		} finally {
			server.stop();
		}
	}
}
