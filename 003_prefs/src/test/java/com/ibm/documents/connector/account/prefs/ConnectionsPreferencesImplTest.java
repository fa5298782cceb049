package com.ibm.documents.connector.account.prefs;

import static org.junit.Assert.*;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionsPreferencesImplTest {

	private static FeedServer _feed;

	@BeforeClass
	public static void connectionsAccount() throws Exception {
		System.setProperty("osgi.instance.area", Files.createTempDirectory("instance").toString());
		_feed = new FeedServer();
		AccountsHelper.getDefault().setServerNameUsernameAndPassword(_feed.url, "alice", "old");
	}

	@AfterClass
	public static void stopServer() {
		_feed.server.stop(0);
	}

	@Test
	public void savingTheFormWritesTheCredentialsAndLoadsTheServices() {
		ConnectionsPreferencesImpl preferences = new ConnectionsPreferencesImpl();
		assertEquals(_feed.url, preferences.getConnectionSettingFromStore().get("serverPref"));

		assertTrue(preferences.performOkay("alice", "new", _feed.url));
		assertEquals("new", AccountsHelper.getDefault().getUserPassword());
		assertTrue(FilesAccountsHelper.childFilesAccountCreated());

		preferences.deleteAllAccounts();
		assertNull(AccountsHelper.getDefault().getConnectionsAccount());
		assertNull(FilesAccountsHelper.getFilesAccount());
	}
}
