/*
 * Checks how FilesAccountsHelper finds the current Files account and makes secondary ones. The
 * setup leaves a master account and a child named "Files" whose server is the master's server plus
 * /files. The current Files account is expected to take its user name and password from that
 * master, with J2EE-FORM as the auth type.
 */
package com.ibm.documents.connector.account.prefs.helper;

import static org.junit.Assert.*;

import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.rcp.accounts.Account;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class FilesAccountsHelperTest {

	private static final String SERVER = "http://127.0.0.1:9099";

	/** A master account with a "Files" child of its own, as the service feed leaves them. */
	@BeforeClass
	public static void accounts() throws Exception {
		System.setProperty("osgi.instance.area", Files.createTempDirectory("instance").toString());
		AccountsHelper.getDefault().setServerNameUsernameAndPassword(SERVER, "alice", "secret");
		// The child's server is the master's server with /files appended, as the service feed
		// would set it.
		AccountsHelper.createChildAccount(false, "Files", SERVER + "/files");
	}

	@Test
	public void theCurrentFilesAccountIsTheFilesChildWithItsMastersCredentials() {
		Account files = FilesAccountsHelper.resolveCurrentFilesAccount();
		assertEquals("Files", files.getName());
		assertEquals(SERVER + "/files", FilesAccountsHelper.getCurrentFilesServer());
		assertEquals("alice", FilesAccountsHelper.getCurrentFilesUserName());
		assertEquals("secret", FilesAccountsHelper.getCurrentFilesPassword());
		assertEquals("J2EE-FORM", FilesAccountsHelper.getAuthType());
		assertTrue(FilesAccountsHelper.childFilesAccountCreated());
	}

	@Test
	public void aSecondaryAccountIsCreatedOncePerServer() {
		// A secondary account for another server is named "Files.1", takes the given user name and
		// has "Files" as its ACCOUNT_TYPE.
		Account account = FilesAccountsHelper.createSecondaryAccount("http://127.0.0.2:9099/files", "bob");
		assertEquals("Files.1", account.getName());
		assertEquals("bob", account.getProperty("username"));
		assertEquals("http://127.0.0.2:9099/files", FilesAccountsHelper.getServerForAccount(account));
		assertEquals("Files", account.getProperty(FilesAccountsHelper.ACCOUNT_TYPE));
		// getAccountByTag finds the account by the host part of its server URL.
		assertSame(account, FilesAccountsHelper.getAccountByTag("127.0.0.2"));
		// A second request for the same server returns null even with another user name.
		assertNull(FilesAccountsHelper.createSecondaryAccount("http://127.0.0.2:9099/files", "carol"));
	}
}
