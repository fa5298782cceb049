/*
 * Checks that the own-library id read through a session stays the same when the DocServer is
 * stopped and started again on the same port. The test saves the account through the preference
 * form and reads the id through a new session. It then stops the server and drops the session of
 * that url and user. Last, it starts a server on the port the first one picked and compares the id
 * read through a new session.
 */
package com.ibm.documents.connector.services.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.account.prefs.ConnectionsPreferencesImpl;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.docserver.DocServer;

/** The files server starts again (start.sh starts a new one with each program): the user's own library keeps the id the program stored. */
@RunWith(Equinox.class)
public class ServerRestartTest {

	@Test
	public void keepsTheOwnLibraryIdWhenTheServerStartsAgain() throws Exception {
		Properties settings = new Properties();
		// Port 0 lets the first server pick a free port; the chosen port is read back from baseUrl
		// below.
		settings.setProperty("port", "0");
		settings.setProperty("user", "alice");
		settings.setProperty("password", "secret");
		DocServer server = Equinox.startServer(settings);
		String url = server.baseUrl();
		// The preference form must accept the account before any session is opened against this
		// url.
		assertTrue(new ConnectionsPreferencesImpl().performOkay("alice", "secret", url));
		Object stored = myLibraryId(url);
		server.stop();
		// The session of this url and user is removed while the server is down, so the second
		// myLibraryId call opens a session of its own against the restarted server.
		TDServiceManager.getTDServiceManager().removeSession(url, "alice");
		// The port is the text after the last colon of the base url: a url ending in ":41234"
		// gives "41234", so the restarted server answers at the very same url.
		settings.setProperty("port", url.substring(url.lastIndexOf(':') + 1));
		server = Equinox.startServer(settings);
		try {
			// The server is stopped in finally, so a failed comparison does not leave the port
			// bound.
			assertEquals(stored, myLibraryId(url));
		} finally {
			server.stop();
		}
	}

	/**
	 * Opens a session with the SHARE personality over QCS and returns the component id of the
	 * user's own component; it is typed Object so assertEquals compares the values whatever their
	 * type.
	 */
	private static Object myLibraryId(String url) throws Exception {
		return TDServiceManager.getTDServiceManager().createSession(url, "alice", "secret", null, "SHARE", "QCS")
				.getComponentService().getMyComponent().getData(ComponentMetaModel.COMPONENT_ID);
	}
}
