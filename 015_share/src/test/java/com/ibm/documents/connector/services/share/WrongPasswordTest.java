/*
 * Starts a DocServer that accepts one user and password, then saves a wrong password through the
 * account form. It checks that opening a session with that password fails with
 * ServerDisconnectedException. It then saves the right password and checks that a session opens
 * and reads the user's display name.
 */
package com.ibm.documents.connector.services.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.documents.connector.account.prefs.ConnectionsPreferencesImpl;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.docserver.DocServer;

/** A wrong password saved in the server account form opens no session; once corrected, the session opens. */
@RunWith(Equinox.class)
public class WrongPasswordTest {

	@Test
	public void refusesAWrongPassword() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("user", "alice");
		settings.setProperty("password", "secret");
		DocServer server = Equinox.startServer(settings);
		try {
			String url = server.baseUrl();
			// The form accepts the wrong password as well, so the refusal only shows once a
			// session is opened with it.
			assertTrue(new ConnectionsPreferencesImpl().performOkay("alice", "wrong", url));
			try {
				TDServiceManager.getTDServiceManager().createSession(url, "alice", "wrong", null, "SHARE", "QCS");
				// Reached only if the wrong password opened a session.
				fail();
			} catch (ServerDisconnectedException e) {
				// the sign-on was refused
			}
			assertTrue(new ConnectionsPreferencesImpl().performOkay("alice", "secret", url));
			assertEquals("Alice", TDServiceManager.getTDServiceManager().createSession(url, "alice", "secret", null, "SHARE", "QCS")
					.getUserService().getUser().getData(CoreMetaModel.USER_NAME));
		} finally {
			server.stop();
		}
	}
}
