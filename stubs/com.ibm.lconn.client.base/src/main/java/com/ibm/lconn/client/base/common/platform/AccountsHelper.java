// Stand-in for the social client base's accounts helper. It keeps the master "Connections" account (server,
// user, password, auth type) and its child service accounts ("Files", "Files_ssl", ...) in the platform
// account store. A child points at its master through its parent, the property "masterprops" (the master's
// UID) and copies of the master's type, auth type and auth server. The service set is the services this
// client knows, in lower case, each also with "_ssl".
package com.ibm.lconn.client.base.common.platform;

import com.ibm.lconn.client.base.common.preferences.ConnectionPreferencePage;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.httpclient.HttpMethod;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class AccountsHelper
{
	private static final String[] SERVICES = {"activities", "blogs", "bookmarks", "communities", "files", "forums", "homepage", "news", "profiles", "search", "wikis"};
	private static final AccountsHelper _default = new AccountsHelper();
	private static IPreferenceStore _pref;
	private static String _connectionsName = "Connections";
	private static boolean _oauthUserCancelLogin;

	public static AccountsHelper getDefault()
	{
		return _default;
	}

	private static AccountsManager manager()
	{
		return AccountsManagerFactory.getAccountsManager();
	}

	/** The preferences of the social client base (kept in the instance scope when the platform runs). */
	public static synchronized IPreferenceStore getPref()
	{
		if (_pref == null)
			_pref = Platform.isRunning() ? new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.ibm.lconn.client.base") : new PreferenceStore();
		return _pref;
	}

	public static Set getServiceSet()
	{
		Set<String> services = new HashSet<String>();
		for (String service : SERVICES)
		{
			services.add(service);
			services.add(service + "_ssl");
		}
		return services;
	}

	/** Creates the named child account of the Connections account for a service URL, or updates its URL. */
	public static Account createChildAccount(boolean hidden, String name, String url)
	{
		Account master = getDefault().getConnectionsAccount();
		if (master == null)
			return null;
		Account child = manager().getAccountByName(name);
		boolean exists = child != null;
		if (!exists)
			child = manager().newAccount(name);
		child.setType(master.getType());
		child.setAuthType(master.getAuthType());
		child.setParent(master.getUID());
		child.setProperty("name", name);
		child.setProperty("server", url);
		child.setProperty("username", master.getProperty("username"));
		child.setProperty("masterprops", master.getUID());
		child.setProperty("type", master.getType());
		child.setProperty("authtype", master.getAuthType());
		child.setProperty("authserver", master.getProperty("authserver"));
		child.setProperty("hideinui", String.valueOf(hidden));
		try
		{
			if (exists)
				manager().updateAccount(child);
			else
				manager().addAccount(child);
			return child;
		}
		catch (AccountsException e)
		{
			return null;
		}
	}

	private static List<Account> childAccounts()
	{
		List<Account> children = new ArrayList<Account>();
		Account master = getDefault().getConnectionsAccount();
		if (master != null)
			children.addAll(manager().getAccounts("masterprops", master.getUID()));
		return children;
	}

	public static void deleteServicesAccounts()
	{
		for (Account child : childAccounts())
			remove(child);
	}

	public static void removeAllAccounts()
	{
		Account master = getDefault().getConnectionsAccount();
		deleteServicesAccounts();
		if (master != null)
			remove(master);
	}

	private static void remove(Account account)
	{
		try
		{
			manager().removeAccount(account.getUID());
		}
		catch (AccountsException e)
		{
			// already gone
		}
	}

	public static void setAuthTypesforChildAccounts(String authType)
	{
		for (Account child : childAccounts())
		{
			child.setAuthType(authType);
			child.setProperty("authtype", authType);
			update(child);
		}
	}

	private static void update(Account account)
	{
		try
		{
			manager().updateAccount(account);
		}
		catch (AccountsException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** @return the URL without a trailing "/", with the context root "/activities" when it has no path */
	public static String getServerWithContextRootUrl(String server)
	{
		if (server == null)
			return null;
		String url = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		try
		{
			return new URL(url).getPath().length() == 0 ? url + "/activities" : url;
		}
		catch (MalformedURLException e)
		{
			return url;
		}
	}

	/** @return the host of the server URL, the tag under which its default account is shown */
	public static String getDefaultAccountTag(String server)
	{
		try
		{
			return new URL(server).getHost();
		}
		catch (MalformedURLException e)
		{
			return server;
		}
	}

	/** An account is accessible when it has a server and a user and is not disabled. */
	public static boolean isAccessible(Account account)
	{
		return account != null && account.getProperty("server") != null && account.getProperty("username") != null
				&& !"false".equals(account.getProperty("enabled"));
	}

	/** @return the managed setting "ssl.protocol" of com.ibm.lconn.client.base, else "TLS" */
	public static String getSslProtocol()
	{
		return new ManagedSettingsScope().getNode("com.ibm.lconn.client.base").get("ssl.protocol", "TLS");
	}

	/** Makes the named account the one used as the Connections account. */
	public static void switchToAccount(String name)
	{
		if (manager().getAccountByName(name) != null)
			_connectionsName = name;
	}

	public static void createAccount(String name)
	{
		Account account = manager().newAccount(name);
		account.setType("HTTP");
		try
		{
			manager().addAccount(account);
		}
		catch (AccountsException e)
		{
			// an account of that name exists
		}
	}

	public static Account getAccount(String name)
	{
		return manager().getAccountByName(name);
	}

	/** OAuth is in use when the Connections account's auth type is OAUTH. */
	public static boolean isOAuth()
	{
		Account master = getDefault().getConnectionsAccount();
		return master != null && "OAUTH".equalsIgnoreCase(master.getAuthType());
	}

	/** @return the access token kept in the Connections account (property "oauth.token"), or null */
	public static String getOAuthAccessToken()
	{
		Account master = getDefault().getConnectionsAccount();
		return master == null || _oauthUserCancelLogin ? null : master.getProperty("oauth.token");
	}

	/** No login dialog exists here, so prompting and retrying give the kept token as well. */
	public static String getOAuthAccessToken(boolean prompt, boolean retry)
	{
		return getOAuthAccessToken();
	}

	public static void resetTokens()
	{
		Account master = getDefault().getConnectionsAccount();
		if (master != null && master.getProperty("oauth.token") != null)
		{
			master.setProperty("oauth.token", null);
			update(master);
		}
	}

	public static void setOAUTH_USER_CANCEL_LOGIN(boolean cancelled)
	{
		_oauthUserCancelLogin = cancelled;
	}

	public static void addOAuthToken(HttpMethod method)
	{
		String token = isOAuth() ? getOAuthAccessToken() : null;
		if (token != null)
			method.setRequestHeader("Authorization", "Bearer " + token);
	}

	/** The API endpoints are the same for every auth type here. */
	public static String adjustApiEndpoint(String url)
	{
		return url;
	}

	/** Network calls are never suspended here, so there is nothing to resume. */
	public static void resumeNetworkCalls()
	{
	}

	public Account getAccountByName(String name)
	{
		return manager().getAccountByName(name);
	}

	public Account getConnectionsAccount()
	{
		return manager().getAccountByName(_connectionsName);
	}

	/** Creates or updates the Connections account. */
	public void setServerNameUsernameAndPassword(String server, String userName, String password)
	{
		Account master = getConnectionsAccount();
		boolean exists = master != null;
		if (!exists)
		{
			master = manager().newAccount(_connectionsName);
			master.setType("HTTP");
			master.setAuthType(ConnectionPreferencePage.getDefaultAuthType());
		}
		master.setProperty("server", server);
		master.setProperty("username", userName);
		master.setProperty("authserver", getAuthServerUrl(server, master.getAuthType()));
		master.getLoginContext().setAccountPassword(password == null ? null : password.toCharArray());
		try
		{
			if (exists)
				manager().updateAccount(master);
			else
				manager().addAccount(master);
		}
		catch (AccountsException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void updateAccount(AccountData data)
	{
		setServerNameUsernameAndPassword(data.getServer(), data.getUserName(), data.getPassword());
		if (data.getAuthType() != null)
		{
			Account master = getConnectionsAccount();
			master.setAuthType(data.getAuthType());
			master.setProperty("authserver", getAuthServerUrl(data.getServer(), data.getAuthType()));
			update(master);
			setAuthTypesforChildAccounts(data.getAuthType());
		}
	}

	public String getServerName()
	{
		Account master = getConnectionsAccount();
		return master == null ? null : master.getProperty("server");
	}

	public String getUserName()
	{
		Account master = getConnectionsAccount();
		return master == null ? null : master.getProperty("username");
	}

	public String getUserPassword()
	{
		Account master = getConnectionsAccount();
		return master == null ? null : master.getPassword();
	}

	/** @return true if the named account has child accounts */
	public boolean isParent(String name)
	{
		Account account = manager().getAccountByName(name);
		return account != null && !manager().getAccounts("masterprops", account.getUID()).isEmpty();
	}

	/** This store keeps no per-user account of the older model, so the name is empty. */
	public String getUserSpecificAccount()
	{
		return "";
	}

	/** Makes the named account of the older model the Connections account. */
	public void upgradeAccounts(String name)
	{
		Account account = manager().getAccountByName(name);
		if (account != null && getConnectionsAccount() == null)
		{
			account.setName(_connectionsName);
			update(account);
		}
	}

	public boolean isAccountAvailable(String name)
	{
		return isAccessible(manager().getAccountByName(name));
	}

	public boolean isAccountEnabled()
	{
		return isAccessible(getConnectionsAccount());
	}

	/** A cloud account is one whose Connections account has the property "cloud" set to true. */
	public boolean isSmartCloudAccount()
	{
		Account master = getConnectionsAccount();
		return master != null && Boolean.parseBoolean(master.getProperty("cloud"));
	}

	public String getAuthServerUrl(String url)
	{
		Account master = getConnectionsAccount();
		return getAuthServerUrl(url, master == null ? ConnectionPreferencePage.getDefaultAuthType() : master.getAuthType());
	}

	/** @return the form login address under the server's context root for a form auth type, else null */
	public String getAuthServerUrl(String url, String authType)
	{
		return url != null && authType != null && authType.toUpperCase().contains("FORM") ? getServerWithContextRootUrl(url) + "/j_security_check" : null;
	}
}
