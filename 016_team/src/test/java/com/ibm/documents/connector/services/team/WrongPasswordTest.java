/*
 * Checks that signing on to a document server with a wrong password opens no session and keeps the
 * sign-on prompt, while the right password works. Each test first calls TeamJobsTest.registry(),
 * then starts a server with "right" as its password and stops it in a finally block. Both tests
 * work on state that TDServiceManager and TDServiceSession hold statically, so each test restores
 * what it changed before it ends.
 */
package com.ibm.documents.connector.services.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.api.ICredentialCallback;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;

import org.junit.Test;

import standin.docserver.DocServer;

/** A wrong password opens no session to the team server; the right one does. */
public class WrongPasswordTest {

	@Test
	public void refusesAWrongPassword() throws Exception {
		TeamJobsTest.registry();
		DocServer server = TeamJobsTest.start("right");
		try {
			try {
				// A wrong password must end in ServerDisconnectedException; reaching fail() means
				// a session was opened anyway.
				TDServiceManager.getTDServiceManager().createSession(server.baseUrl(), "alice", "wrong", null, null, "QCS");
				fail();
			} catch (ServerDisconnectedException e) {
				// the server refused the sign-on while the services were set up
			}
			// The refused attempt must leave nothing registered for this URL and user, so the next
			// createSession is not handed a broken session.
			assertNull(TDServiceManager.getTDServiceManager().getSession(server.baseUrl(), "alice"));
			// The same user then signs on with "right", and reading the user's DN from the server
			// shows the session really works.
			assertEquals("CN=alice,O=Standin", TDServiceManager.getTDServiceManager().createSession(server.baseUrl(), "alice", "right", null, null, "QCS")
					.getUserService().getUser().getData(CoreMetaModel.USER_DN));
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the server running for
			// later tests.
			server.stop();
		}
	}

	/** A connection checked with a wrong password leaves the sign-on prompt to the connections after it. */
	@Test
	public void aFailedCheckKeepsThePrompt() throws Exception {
		TeamJobsTest.registry();
		DocServer server = TeamJobsTest.start("right");
		// This callback turns down every prompt and supplies no credentials, so validation cannot
		// get past the wrong password by asking again.
		ICredentialCallback prompt = new ICredentialCallback() {
			public boolean prompt(String userName, String password) { return false; }
			public void setPreconnect(boolean preconnect) { }
			public String getUserId() { return null; }
			public String getPassword() { return null; }
			public boolean isRememberPassword() { return false; }
			public String getAuthenticationModuleId() { return null; }
		};
		// The callback is static and shared by all sessions, which is why the finally block clears
		// it.
		TDServiceSession.setCredentialCallback(prompt);
		try {
			// A wrong password has to come back as false here rather than as an exception.
			assertFalse(TDServiceSession.validateConnection(server.baseUrl(), "alice", "wrong", false, null, null, "QCS"));
			// assertSame checks identity: the failed check must leave this same callback in place,
			// not clear it or swap it.
			assertSame(prompt, TDServiceSession.getCredentialCallback());
		} finally {
			TDServiceSession.setCredentialCallback(null);
			server.stop();
		}
	}
}
