/*
 * Resolves the user name and password for an account, preferring its parent when a parent id is
 * set and the accounts manager finds it, otherwise using the account's own values. Both methods
 * follow this same lookup order and return null for a null account.
 */
package com.ibm.documents.connector.services.util;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;

/**
 * This class is used to get account's user name and password.
 * 
 */
public class AccountUtil {

	/**
	 * Get account user name.
	 * 
	 * @param account
	 * @return
	 */
    public static String getAccountUserName(Account account) {
        if (account == null) {
            return null;
        }
        String parentId = account.getParent();
        if (parentId == null) {
            return account.getProperty("username");
        }
        // A parent id that matches no known account falls back to this account's own user name.
        Account parentAccount = AccountsManagerFactory.getAccountsManager().getAccount(parentId);
        if (parentAccount == null) {
            return account.getProperty("username");
        }
        return parentAccount.getProperty("username");
    }

    /**
     * Get account user's password.
     * 
     * @param account
     * @return
     */
    public static char[] getAccountUserPwd(Account account) {
        if (account == null) {
            return null;
        }
        String parentId = account.getParent();
        if (parentId == null) {
            return account.getLoginContext().getAccountPassword();
        }
        // Same parent lookup as for the user name, so name and password come from one account.
        Account parentAccount = AccountsManagerFactory.getAccountsManager().getAccount(parentId);
        if (parentAccount == null) {
            return account.getLoginContext().getAccountPassword();
        }
        return parentAccount.getLoginContext().getAccountPassword();
    }
}
