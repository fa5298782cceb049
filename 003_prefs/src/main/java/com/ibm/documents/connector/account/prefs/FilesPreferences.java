package com.ibm.documents.connector.account.prefs;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.rcp.accounts.Account;

/**
 * Reads the current Files account through FilesAccountsHelper on each call and keeps no account
 * data of its own.
 */
public class FilesPreferences {

    static FilesPreferences _instance = null;

    public static FilesPreferences getDefault() {
        // Created on first use. The instance holds no state, so every instance reads the same
        // account.
        if (_instance == null) _instance = new FilesPreferences();

        return _instance;
    }

    FilesPreferences() {
    }

    /**
     * Gets the server associated with this connection
     * @see FilesAccountsHelper
     */
	public String getServerName() {
		return getAccountProperty("server");
	}
	
	/**
	 * Static form of the account lookup. It may return null when no Files account is current.
	 */
	public static Account getAccount()
	{
		return FilesAccountsHelper.getCurrentFilesAccount();
	}
	
    public String getAccountName(){
    	// Requires a current Files account.
    	Account currentAccount = FilesAccountsHelper.getCurrentFilesAccount();
    	return currentAccount.getName();
    }
	
	/**
	 * Gets the authentication server associated with this connection
	 * @see FilesAccountsHelper
	 */
	public String getAuthServer() {
		return getAccountProperty("authserver");
	}

    public String getServerWithContextRootUrl() {
        return FilesAccountsHelper.getServerWithContextRootUrl();
        }

    /**
	 * Gets the user name associated with the connection
	 * @see FilesAccountsHelper
	 */
    public String getUserName() {
        return FilesAccountsHelper.getCurrentFilesUserName();
    }

	/**
	 * Gets the preference for password
	 * @see FilesAccountsHelper
	 */
    public String getUserPassword() {
        return FilesAccountsHelper.getCurrentFilesPassword();
    }
	
	/**
	 * Sets the authentication type for the current account
	 * @see FilesAccountsHelper
	 */
    public void setAuthType(String type) {
        FilesAccountsHelper.setAuthType(type);
    }
	
	/**
	 * Get the authentication type for the current account
	 * @see FilesAccountsHelper
	 */
    public String getAuthType() {
        return FilesAccountsHelper.getAuthType();
    }
	
	/**
	 * Switches to the named account.
	 *
	 * @param accountName
	 * 
	 * @see AccountsHelper
	 */
	public static void switchToAccount(String accountName)
	{
		AccountsHelper.switchToAccount(accountName);
	}

	/**
	 * This is used to create an account.
	 *
	 * @param accountName
	 */
	public static void createAccount(String accountName)
	{
		AccountsHelper.createAccount(accountName);
	}

	/**
	 * Returns the named account.
	 * 
	 * @param accountName
	 * 
	 * @see AccountsHelper
	 */
	public static Account getAccount(String accountName)
	{
		return AccountsHelper.getAccount(accountName);
	}

	
    /**
	 * Returns the property set for the current account
	 * @param propName
	 * 
	 * @see FilesAccountsHelper
	 */
    private String getAccountProperty(String propName) {
        // Returns null when no Files account is current, so getServerName and getAuthServer can
        // also return null.
        Account account = FilesAccountsHelper.getCurrentFilesAccount();
        if (account != null) {
            return account.getProperty(propName);
        }
        return null;
    }
}
