package com.ibm.documents.connector.account.prefs;

import static org.junit.Assert.*;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceFeedUtilTest {

	private static FeedServer _feed;

	@BeforeClass
	public static void connectionsAccount() throws Exception {
		System.setProperty("osgi.instance.area", Files.createTempDirectory("instance").toString());
		_feed = new FeedServer();
		AccountsHelper.getDefault().setServerNameUsernameAndPassword(_feed.url, "alice", "secret");
	}

	@AfterClass
	public static void stopServer() {
		_feed.server.stop(0);
	}

	@Test
	public void theServiceFeedGivesPlainAndSslChildAccounts() {
		assertEquals(_feed.url + "/activities/serviceconfigs", ServiceFeedUtil.getServiceFeedUrl());
		ServiceFeedUtil.loadServiceMap();

		assertEquals(_feed.url + "/files", FilesAccountsHelper.getFilesAccount().getProperty("server"));
		assertEquals(_feed.url.replace("http:", "https:") + "/files", FilesAccountsHelper.getFilesAccountSsl().getProperty("server"));
		assertNotNull(AccountsManagerFactory.getAccountsManager().getAccountByName("activities_ssl"));
		assertNull(AccountsManagerFactory.getAccountsManager().getAccountByName("unknown"));
		assertTrue(FilesAccountsHelper.childFilesAccountCreated());
		assertTrue(FilesAccountsHelper.childAccountCreated(null, "files_ssl"));
	}

	@Test
	public void oneServiceIsLoadedAgainAndRemovedByName() {
		assertTrue(ServiceFeedUtil.loadServiceByName("files", true));
		Account files = FilesAccountsHelper.getFilesAccount();
		assertTrue(ServiceFeedUtil.loadServiceByName("files", false));
		assertSame(files, FilesAccountsHelper.getFilesAccount());

		assertTrue(ServiceFeedUtil.removeServiceByName("files"));
		assertNull(FilesAccountsHelper.getFilesAccount());
		assertNull(FilesAccountsHelper.getFilesAccountSsl());
		assertFalse(FilesAccountsHelper.childFilesAccountCreated());
	}
}
