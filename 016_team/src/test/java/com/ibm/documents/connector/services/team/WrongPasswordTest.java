package com.ibm.documents.connector.services.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.ibm.documents.connector.services.TDServiceManager;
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
				TDServiceManager.getTDServiceManager().createSession(server.baseUrl(), "alice", "wrong", null, null, "QCS");
				fail();
			} catch (ServerDisconnectedException e) {
				// the server refused the sign-on while the services were set up
			}
			assertNull(TDServiceManager.getTDServiceManager().getSession(server.baseUrl(), "alice"));
			assertEquals("CN=alice,O=Standin", TDServiceManager.getTDServiceManager().createSession(server.baseUrl(), "alice", "right", null, null, "QCS")
					.getUserService().getUser().getData(CoreMetaModel.USER_DN));
		} finally {
			server.stop();
		}
	}
}
