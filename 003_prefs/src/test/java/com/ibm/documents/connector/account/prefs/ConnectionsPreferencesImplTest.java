/*
 * Runs the account preferences form against a local DocServer, with a master account already
 * holding the server URL, a user name and an old password. Saving the form with a new password
 * should write it to the account and load the services, which creates the Files child account.
 * Deleting all accounts then removes both the master and the Files account.
 */
package com.ibm.documents.connector.account.prefs;

import static org.junit.Assert.*;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;

import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.docserver.DocServer;

public class ConnectionsPreferencesImplTest {

	private static DocServer _server;
	private static String _url;

	@BeforeClass
	public static void connectionsAccount() throws Exception {
		System.setProperty("osgi.instance.area", Files.createTempDirectory("instance").toString());
		Properties settings = new Properties();
		// The port is not fixed here; the actual URL is read back from baseUrl after start.
		settings.setProperty("port", "0");
		_server = new DocServer(settings);
		_server.start();
		_url = _server.baseUrl();
		AccountsHelper.getDefault().setServerNameUsernameAndPassword(_url, "alice", "old");
	}

	@AfterClass
	public static void stopServer() {
		_server.stop();
	}

	@Test
	public void savingTheFormWritesTheCredentialsAndLoadsTheServices() {
		ConnectionsPreferencesImpl preferences = new ConnectionsPreferencesImpl();
		// The form's server field starts from the master account set up in the class setup.
		assertEquals(_url, preferences.getConnectionSettingFromStore().get("serverPref"));

		assertTrue(preferences.performOkay("alice", "new", _url));
		// The new password from performOkay is now what the master account holds.
		assertEquals("new", AccountsHelper.getDefault().getUserPassword());
		assertTrue(FilesAccountsHelper.childFilesAccountCreated());

		preferences.deleteAllAccounts();
		assertNull(AccountsHelper.getDefault().getConnectionsAccount());
		assertNull(FilesAccountsHelper.getFilesAccount());
	}
}
