package com.ibm.documents.connector.services.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.account.prefs.ConnectionsPreferencesImpl;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.docserver.DocServer;

/** When the server's session ends, the next call is challenged and the session token signs on again. */
@RunWith(Equinox.class)
public class SessionExpiryTest {

	@Test
	public void logsInAgainWhenTheSessionEnds() throws Exception {
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		settings.setProperty("user", "alice");
		settings.setProperty("password", "secret");
		settings.setProperty("share.sessionSeconds", "1");
		DocServer server = ShareJobsTest.startServer(settings);
		try {
			String url = server.baseUrl();
			assertTrue(new ConnectionsPreferencesImpl().performOkay("alice", "secret", url));
			TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(url, "alice", "secret", null, "SHARE", "QCS");
			assertEquals("Alice", session.getUserService().getUser().getData(CoreMetaModel.USER_NAME));
			Thread.sleep(1500);
			assertEquals("Alice", session.getUserService().getUser().getData(CoreMetaModel.USER_NAME));
		} finally {
			server.stop();
		}
	}
}
