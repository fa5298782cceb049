package com.ibm.documents.connector.account.prefs.helper;

import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.lconn.client.base.common.platform.PolicyDelegate;
import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class FilesAccountsHelper {

	public final static String ACCOUNT_TYPE = "accounttype"; //$NON-NLS-1$
	private static final String ACCOUNT_TYPE_FILES = "Files";
	public final static String ACCOUNT_DISPLAY_TAG = "FilesDispName"; //$NON-NLS-1$

	private static AccountsManager _accountsManager = AccountsManagerFactory
			.getAccountsManager();
	/**
	 * Cached result of resolveCurrentFilesAccount or the setters; null means not yet resolved.
	 */
	private static Account _currentFilesAccount = null;
	private final static String _filesName = ACCOUNT_TYPE_FILES;

	
	// ================================
	// Files account
	// ================================
	
	public static Account getFilesAccount() {
		return AccountsHelper.getDefault().getAccountByName(
				"files"); //$NON-NLS-1$
	}

	
	/**
	 * Null means the Notes version has not been read yet.
	 */
	private static String _NotesVersion = null;


	
	// ================================
	// Active Files account
	// ================================
	
	public static Account getFilesAccountSsl() {
		return AccountsHelper.getDefault().getAccountByName(
				"files_ssl"); //$NON-NLS-1$
	}

	
	public static Account getAccountByName(String accountName) {
		return AccountsHelper.getDefault().getAccountByName(accountName);
	}

	/**
	 * Resolve the current Files account: the files account if it is
	 * accessible, otherwise the Connections account.
	 * 
	 * @return the resolved account; null if there is none
	 */
	public static Account resolveCurrentFilesAccount() {

		Account account = AccountsHelper.getDefault().getAccountByName(
				"files"); //$NON-NLS-1$
		// Falls back to the Connections account when "files" is missing or not accessible. The
		// result may still be null.
		if (account == null || !AccountsHelper.isAccessible(account)) {
			account = AccountsHelper.getDefault().getConnectionsAccount();
		}

		_currentFilesAccount = account;

		return account;
	}

	/**
	 * 
	 * @return the current active Files account; null if there is none
	 */
	public static Account getCurrentFilesAccount() {
		// Resolution only runs while nothing is cached. Once an account is set or resolved, it
		// stays current until replaced. If resolution finds nothing, it runs again on the next
		// call.
		if (_currentFilesAccount == null)
			_currentFilesAccount = resolveCurrentFilesAccount();
		return _currentFilesAccount;
	}
	
    
    /**
     * Set the current Files account; null is ignored.
     * 
     * @param cAccount
     */
    public static void setCurrentFilesAccount(Account cAccount) {
        if (cAccount != null)
            _currentFilesAccount = cAccount;
    }
    
    /**
     * Set the current Files account by name
     * 
     * @param accName
     */
    public static void setCurrentFilesAccount(String accName) {
        // An unknown name leaves the current account unchanged.
        Account cAcc = getAccountByName(accName);
        if (cAcc != null)
            _currentFilesAccount = cAcc;
    }
    
	/**
	 *
	 * <p>
	 * Create a new account
	 * 
	 * @param url
	 *            the URL of the server
	 */
	public static Account createSecondaryAccount(String url, String name) {

		// The name argument goes in as the user name, and the tag is derived from the URL. The
		// account may be null, and the "files_secondary" preference below is set only when it is not.
		Account account = createAccountWithTag(url, name, null, null, null,
				null);
		// Set preference indicating that a secondary account was created
		if (account != null) {
			AccountsHelper.getPref().setValue("files_secondary", true); //$NON-NLS-1$
		}
		return account;
	}

	/**
	 *
	 * <p>
	 * Get an account by tag.
	 *
	 * @param tag
	 *            the tag of the account
	 * @return the account; null if not found.
	 */
	public static Account getAccountByTag(String tag) {
		if (tag == null) {
			return null;
		}
		// If several accounts share the tag, only the first one returned by the manager is used.
		List list = _accountsManager.getAccounts(ACCOUNT_DISPLAY_TAG, tag);
		if (list != null && !list.isEmpty()) {
			return (Account) list.get(0);
		}
		return null;
	}

	/**
	 *
	 * <p>
	 * Get the server URL from account.
	 *
	 * @param account
	 *            the account
	 * @return the server URL associated with the account
	 */
	public static String getServerForAccount(Account account) {
		// A null account means the current Files account, which may itself give null.
		if (account == null)
			return getCurrentFilesServer();
		return account.getProperty("server"); //$NON-NLS-1$
	}

	/**
	 *
	 * @return the Server URL of the current Files account, or null if
	 *         there is none
	 */
	public static String getCurrentFilesServer() {
		String server = null;
		Account account = getCurrentFilesAccount();
		if (account != null) {
			server = account.getProperty("server"); //$NON-NLS-1$
		}
		return server;
	}

	/**
	 * @param account
	 *            the account (not used)
	 * @return the user name from the default accounts helper
	 */
	public static String getUserNameForAccount(Account account) {

		String userName = null;

		userName = AccountsHelper.getDefault().getUserName();

		return userName;
	}

	/**
	 *
	 * @param account
	 *            the account
	 * @return the userName return the user name associated with the Connections
	 *         account. If the account is connected, the master account's user
	 *         name is returned
	 */
	private static String resolveUserName(Account account) {
		if (account == null) {
			return null;
		}
		String masterAccountUID = account
				.getProperty("masterprops"); //$NON-NLS-1$
		if (masterAccountUID == null) {
			return account.getProperty("username"); //$NON-NLS-1$
		}
		// "masterprops" holds the master account's UID. When the master is accessible, its user
		// name is returned even if it is null; the child's name is used only when the master is
		// missing or not accessible.
		Account master = _accountsManager.getAccount(masterAccountUID);
		if (master != null && AccountsHelper.isAccessible(master)) {
			return master.getProperty("username"); //$NON-NLS-1$
		}
		return account.getProperty("username"); //$NON-NLS-1$
	}

	/**
	 *
	 * @return the user name of the current Files account, or null if there is
	 *         none
	 */
	public static String getCurrentFilesUserName() {
		Account cFiles = getCurrentFilesAccount();
		return resolveUserName(cFiles);
	}

	/**
	 *
	 * <p>
	 * Create an account object with the given properties.
	 *
	 * @param url
	 *            the URL of the Connections server
	 * @param user
	 *            the user name
	 * @param password
	 *            (can be null)
	 * @param tag
	 *            the display tag of the account
	 * @param authtype
	 *            (can be null); if null default to j2ee form
	 * @param authserver
	 *            (can be null); if null default endpoint
	 * @return the newly create account object, or null if
	 *         <ul>
	 *         <li>url is null; or
	 *         <li>there is already an account for the server being connected to;
	 *         or
	 *         <li>create account failed.
	 *         </ul>
	 */
	private static Account createAccountWithTag(String url, String user,
			String password, String tag, final String authtype,
			final String authserver) {

		if (url == null) {
			return null;
		}

		// if account already exists (does not have to be accessible), return
		List list = _accountsManager.getAccountsByServer(url);
		// Any existing account for this exact server URL blocks creation, even one that is not
		// accessible. Callers get null in that case, the same as for a null URL or a failed add.
		if (list != null && !list.isEmpty()) {
			traceMessage("createAccountWithTag", //$NON-NLS-1$
					"Account for server already exists: " + url); //$NON-NLS-1$
			return null;
		}

		String at = authtype;

		if (at == null) {

			at = "J2EE-FORM"; //$NON-NLS-1$

		}

		// The name given by the manager here is replaced at once by a unique "Files.N" name.
		Account account = _accountsManager.newAccount("DefaultAccount"); //$NON-NLS-1$
		{
			String name = getUniqueAccountName(_accountsManager, _filesName);
			account.setName(name);
		}
		account.setType("HTTP"); //$NON-NLS-1$
		account.setProperty("hideinui", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		account.setProperty("server", url); //$NON-NLS-1$

		// A null tag takes the default tag for the server, and that value is used for both the
		// display tag and the description.
		String accountTag = (tag == null) ? getDefaultAccountTag(url) : tag;

		if (user != null) {
			account.setProperty("username", user); //$NON-NLS-1$
		}
		account.setProperty(ACCOUNT_DISPLAY_TAG, accountTag);
		account.setProperty(ACCOUNT_TYPE, ACCOUNT_TYPE_FILES);
		account.setProperty("description", accountTag); //$NON-NLS-1$
		account.setAuthType(at);

		try {
			URL url0 = new URL(url);
			account.setProperty("portnumber", new StringBuffer() //$NON-NLS-1$
					.append(url0.getPort()).toString());
		} catch (MalformedURLException e) {

		}

		// Uses the resolved auth type, so a null authtype looks up the auth server for
		// "J2EE-FORM". If no auth server is found, "authserver" is left unset.
		String as = (authserver == null) ? AccountsHelper.getDefault()
				.getAuthServerUrl(url, at) : authserver;
		if (as != null) {
			account.setProperty("authserver", as); //$NON-NLS-1$
		}

		account.setProperty("version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			traceMessage("createAccountWithTag", //$NON-NLS-1$
					new StringBuffer().append("Creating Account for server '") //$NON-NLS-1$
							.append(url).append("' with tag '") //$NON-NLS-1$
							.append(accountTag).append("'").toString()); //$NON-NLS-1$
			// The password is set on the login context before addAccount, so it is stored together
			// with the new account.
			if (password != null) {
				account.getLoginContext().setAccountPassword(
						password.toCharArray());
			}
			_accountsManager.addAccount(account);
			return account;
		} catch (AccountsException e) {
			return null;
		}
	}

	private static void traceMessage(String method, String message) {
		System.out.println(new StringBuffer()
				.append("FilesAccountsHelper:").append(method).append(": ").append(message).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static String getUniqueAccountName(AccountsManager am,
			String prefix) {
		// Tries the names "Files.1" through "Files.19" in order and returns the first one with no
		// account. If all nineteen are taken, "Files.99" is returned without checking whether it
		// is already in use.
		for (int count = 1; count < 20; count++) {
			String filesName = new StringBuffer().append(prefix).append(".") //$NON-NLS-1$
					.append(count).toString();
			if (am.getAccountByName(filesName) == null) {
				return filesName;
			}
		}
		return new StringBuffer().append(prefix).append(".").append(99) //$NON-NLS-1$
				.toString();
	}

	/**
	 *
	 * @param server
	 *            the server URL
	 * @return the display tag of the default account connected to the given
	 *         server.
	 */
	private static String getDefaultAccountTag(String server) {
		return AccountsHelper.getDefaultAccountTag(server);
	}

	public static boolean isAccountAvailable(String name) {
		return AccountsHelper.getDefault().isAccountAvailable(name);
	}

	/**
	 *
	 * @return true if the Connections account is enabled; false otherwise
	 */
	public static boolean isConnectionAccountEnabled() {
		return AccountsHelper.getDefault().isAccountEnabled();
	}

	/**
	 *
	 * @param url
	 *            of the server
	 * @return the auth server of the server at the given URL
	 */
	public static String getAuthServerUrl(String url) {
		return AccountsHelper.getDefault().getAuthServerUrl(url);
	}

	/**
	 *
	 * @return the auth type of the current Files account; null if there is
	 *         none
	 */
	public static String getAuthType() {
		String atype = null;
		Account faccount = getCurrentFilesAccount();
		if (faccount == null) {
			return null;
		}
		atype = faccount.getAuthType();
		return atype;
	}

	public static String getServerWithContextRootUrl() {
		return AccountsHelper.getServerWithContextRootUrl(getCurrentFilesServer());
	}

	/**
	 *
	 * @return the password of the current Files account; null if there is no
	 *         current account or the password is not set
	 */
	public static String getCurrentFilesPassword() {
		String password = null;
		Account faccount = getCurrentFilesAccount();
		if (faccount == null) {
			return null;
		}
		password = resolvePassword(faccount);
		return password;
	}

	/**
	 * @param account
	 *            null for current files account
	 * @return the password to use for given account
	 */
	public static String getPasswordForAccount(Account account) {

		if (account == null) {

			return getCurrentFilesPassword();

		}else{
		
			return resolvePassword(account);
	
		}
	}

	/**
	 *
	 * @param account
	 *            the account
	 * @return the password of the given account; null if account is null or the
	 *         password is not set
	 */
	private static String resolvePassword(Account account) {
		if (account == null) {
			return null;
		}
		// No "masterprops" means the account has no master, so only its own saved password counts.
		String masterUid = account
				.getProperty("masterprops"); //$NON-NLS-1$
		// master account
		if (masterUid == null) {
			char[] chars = account.getLoginContext().getAccountPassword();
			if (chars == null) {
				return null;
			}
			return new String(chars);
		}
		// child account:
		// first, try master
		Account master = _accountsManager.getAccount(masterUid);
		// For a child account, the master's saved password wins. The child's own password is used
		// when the master has none, is missing, or is not accessible.
		if (master != null && AccountsHelper.isAccessible(master)) {
			char[] chars = master.getLoginContext().getAccountPassword();
			if (chars == null) {
				// no saved password in master, try child
				chars = account.getLoginContext().getAccountPassword();
			}
			if (chars == null) {
				return null;
			}
			return new String(chars);
		}
		// master is not accessible, try child
		char[] chars = account.getLoginContext().getAccountPassword();
		if (chars == null) {
			return null;
		}
		// password found in child account
		return new String(chars);
	}

	/**
	 *
	 * @param id
	 *            the account id
	 * @return true if the account has any children
	 */
	public static boolean isParent(String id) {
		return AccountsHelper.getDefault().isParent(id);
	}

	/**
	 *
	 * <p>
	 * Set the authtype
	 *
	 * @param atype
	 */
	public static void setAuthType(String atype) {

		try {
			Account ccAccount = getCurrentFilesAccount();
			if (ccAccount == null) {
				return;
			}
			ccAccount.setAuthType(atype);
			_accountsManager.updateAccount(ccAccount);
		} catch (AccountsException e) {

		}

	}

	private static boolean isMac() {
		String os = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
		if (os.indexOf("mac") >= 0) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	private static void checkNotesVersion() {
		NotesSessionJob job = new NotesSessionJob("GetNotesVersion") {

			@Override
			protected IStatus runInNotesThread(Session session,
					IProgressMonitor monitor) throws NotesException {

				_NotesVersion = session.getNotesVersion();
				return Status.OK_STATUS;
			}

		};
		job.schedule();
		try {
			// Blocks the calling thread until the Notes job has run. An interrupt ends the wait
			// early, possibly before the version is set.
			job.join();
		} catch (InterruptedException e) {

		}
	}


	/**
	 * @return the Notes version
	 */
	public static String getNotesVersion() {
		// Reads the version once and caches it. If the read leaves it null, an empty string is
		// returned and the read is tried again on the next call.
		if (_NotesVersion == null) {
			checkNotesVersion();
		}
		return _NotesVersion == null ? "" : _NotesVersion;
	}

	/**
	 *
	 * @param account
	 *            the master account
	 * @param name
	 *            the name of the child account
	 * @return true if the given child account exists and is the child of the
	 *         given account
	 */
	public static boolean childAccountCreated(Account account, String name) {

		// A null or empty name means the "files" account. A null master means the Connections
		// account.
		if (name == null || name.equals("")) { //$NON-NLS-1$
			name = "files"; //$NON-NLS-1$
		}
		Account child = _accountsManager.getAccountByName(name);
		if (child == null) {
			return false;
		}
		if (account == null) {
			account = AccountsHelper.getDefault().getConnectionsAccount();
		}
		if (account == null) {
			return false;
		}
		String masterprops = child.getProperty("masterprops"); //$NON-NLS-1$
		if (masterprops == null || masterprops.equals("")) { //$NON-NLS-1$
			return false;
		}
		// The child must point at this master by UID and match its type and auth type. Any missing
		// or empty value means no match.
		if (!masterprops.equals(account.getUID())) {
			return false;
		}
		String ptype = child.getProperty("type"); //$NON-NLS-1$
		if (ptype == null || ptype.equals("")) { //$NON-NLS-1$
			return false;
		}
		if (!ptype.equals(account.getType())) {
			return false;
		}
		String patype = child.getProperty("authtype"); //$NON-NLS-1$
		if (patype == null || patype.equals("")) { //$NON-NLS-1$
			return false;
		}
		if (!patype.equals(account.getAuthType())) {
			return false;
		}
		// Auth servers are compared only when both accounts have one. If either is missing or
		// empty, the accounts count as matching.
		String pas = child.getProperty("authserver"); //$NON-NLS-1$
		if (pas == null || pas.equals("")) { //$NON-NLS-1$
			return true;
		}
		String as = account.getProperty("authserver"); //$NON-NLS-1$
		if (as == null || as.equals("")) { //$NON-NLS-1$
			return true;
		}
		if (!pas.equals(as)) {
			return false;
		}
		return true;
	}

	/**
	 *
	 * @return true if the child Files account has been created
	 */
	public static boolean childFilesAccountCreated() {
		return childAccountCreated(
				AccountsHelper.getDefault().getConnectionsAccount(),
				"files"); //$NON-NLS-1$
	}
	/**
	 * @return the proxy account. If it does not exist, return null.
	 */
	public static Account getProxyAccount() {
		return AccountsManagerFactory.getAccountsManager().getAccountByName("PROXY.ACCOUNT"); //$NON-NLS-1$
	}

	
	/**
	 * @return true if the server policies changed; false, otherwise
	 */
	public static boolean didServerPoliciesChange() {
		return PolicyDelegate.didServerPoliciesChange();
	}


	/**
	 * @return the SSL protocol provided by the accounts helper
	 */
	public static String getSslProtocol() {
		return AccountsHelper.getSslProtocol();
	}


}
