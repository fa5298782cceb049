/*
 * Reads the service feed of a local DocServer for a master account and checks the child accounts
 * that result. The feed URL is the server URL plus /activities/serviceconfigs. Loading the feed
 * gives a plain and an SSL Files account and an SSL wikis account, but no account named
 * activities. Single services can then be loaded again or removed by name.
 */
package com.ibm.documents.connector.account.prefs;

import static org.junit.Assert.*;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.docserver.DocServer;

public class ServiceFeedUtilTest {

	private static DocServer _server;
	private static String _url;

	@BeforeClass
	public static void connectionsAccount() throws Exception {
		System.setProperty("osgi.instance.area", Files.createTempDirectory("instance").toString());
		Properties settings = new Properties();
		settings.setProperty("port", "0");
		_server = new DocServer(settings);
		_server.start();
		_url = _server.baseUrl();
		AccountsHelper.getDefault().setServerNameUsernameAndPassword(_url, "alice", "secret");
	}

	@AfterClass
	public static void stopServer() {
		_server.stop();
	}

	@Test
	public void theServiceFeedGivesPlainAndSslChildAccounts() {
		// The feed URL derives from the master account's server: its base URL with
		// "/activities/serviceconfigs" appended.
		assertEquals(_url + "/activities/serviceconfigs", ServiceFeedUtil.getServiceFeedUrl());
		ServiceFeedUtil.loadServiceMap();

		assertEquals(_url + "/files", FilesAccountsHelper.getFilesAccount().getProperty("server"));
		// The SSL account's server is the plain one with its scheme changed from http to https,
		// followed by /files.
		assertEquals(_url.replace("http:", "https:") + "/files", FilesAccountsHelper.getFilesAccountSsl().getProperty("server"));
		assertNotNull(AccountsManagerFactory.getAccountsManager().getAccountByName("wikis_ssl"));
		// Not every service in the feed becomes an account: "wikis_ssl" exists after loading,
		// while "activities" does not.
		assertNull(AccountsManagerFactory.getAccountsManager().getAccountByName("activities"));
		assertTrue(FilesAccountsHelper.childFilesAccountCreated());
		assertTrue(FilesAccountsHelper.childAccountCreated(null, "files_ssl"));
	}

	@Test
	public void oneServiceIsLoadedAgainAndRemovedByName() {
		// With true the Files service is loaded anew; with false the account already there is
		// kept, as assertSame shows.
		assertTrue(ServiceFeedUtil.loadServiceByName("files", true));
		Account files = FilesAccountsHelper.getFilesAccount();
		assertTrue(ServiceFeedUtil.loadServiceByName("files", false));
		assertSame(files, FilesAccountsHelper.getFilesAccount());

		// Removing the service by name drops both the plain and the SSL Files account, so
		// childFilesAccountCreated turns false.
		assertTrue(ServiceFeedUtil.removeServiceByName("files"));
		assertNull(FilesAccountsHelper.getFilesAccount());
		assertNull(FilesAccountsHelper.getFilesAccountSsl());
		assertFalse(FilesAccountsHelper.childFilesAccountCreated());
	}
}
