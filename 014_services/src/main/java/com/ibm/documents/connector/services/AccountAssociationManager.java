package com.ibm.documents.connector.services;

import com.ibm.documents.connector.services.util.URLUtil;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * Associate Files service with a specific files server <br>
 */
public class AccountAssociationManager
{

    /**
     * Never reassigned in this class, so the Activities fallback in associateAccount always runs
     * when no Files account matches.
     */
    private static boolean isActivitiesSSO = true;
    
    
    
    /** Base context root for files **/
    public static final String FILES_CONTEXT_ROOT = "/files/";
    public static final String ACTIVITIES_CONTEXT_ROOT = "/activities/";
    public static final String PREFER_CONNECTIONS_ACCOUNT_NAME = "connections";
    /**
     * Not final: the account listener below can change it after class load, so read it at each use
     * instead of caching it.
     */
    public static String PREFER_FILES_ACCOUNT_NAME;
    
    static {
        //won't use SSL connection by default
        IPreferencesService preferences = Platform.getPreferencesService();
        // Reads ENABLE_SSL from the default scope only. When it is true, the scheme is fixed to
        // "files_ssl" and no account listener is registered.
        if (preferences.getBoolean("com.ibm.documents.connector.service", "ENABLE_SSL", false, new IScopeContext[] {new DefaultScope()})) {
            PREFER_FILES_ACCOUNT_NAME = "files_ssl";
        } else {
            //lookup the connections account
            AccountsManager manager = AccountsManagerFactory.getAccountsManager();
            // With SSL not forced, the scheme follows the "connections" account's server URL, or
            // falls back to "files" if that account does not exist.
            Account account = manager.getAccountByName(PREFER_CONNECTIONS_ACCOUNT_NAME);
            if (account == null) {
                //in case that there is no such account
                PREFER_FILES_ACCOUNT_NAME = "files";
            } else if (URLUtil.isSecure(account.getProperty("server"))) {
                //in case that we want to connect with the SSL account
                //even though ENABLE_SSL is set to false
                PREFER_FILES_ACCOUNT_NAME = "files_ssl";
            } else {
                PREFER_FILES_ACCOUNT_NAME = "files";
            }
            
            // Keeps the scheme in step with later changes to the "connections" account. It is
            // registered only on the non-SSL branch.
            AccountChangeListener accountListener = new AccountChangeListener()
            {
                public void accountChanged(AccountEvent event)
                {
                    // Only the "connections" account matters here, and its name is matched
                    // ignoring case.
                    if (PREFER_CONNECTIONS_ACCOUNT_NAME.equalsIgnoreCase(event.getAccount().getName()))
                    {
                        String server_url = event.getAccount().getProperty("server");
                        
                        // Events 100 and 102 both derive the scheme again from the server URL. Any
                        // other event code resets it to "files".
                        if (event.getEvent() == 100)
                        {
                            if (URLUtil.isSecure(server_url))
                            {
                                PREFER_FILES_ACCOUNT_NAME = "files_ssl";
                            } 
                            else
                            {
                                PREFER_FILES_ACCOUNT_NAME = "files";
                            }
                        }
                        else if (event.getEvent() == 102)
                        {
                            if (URLUtil.isSecure(server_url))
                            {
                                PREFER_FILES_ACCOUNT_NAME = "files_ssl";
                            } 
                            else
                            {
                                PREFER_FILES_ACCOUNT_NAME = "files";
                            }
                        }
                        else
                        {
                            PREFER_FILES_ACCOUNT_NAME = "files"; 
                        }
                        System.err.println("[Files Connector] Files Account Scheme: " + PREFER_FILES_ACCOUNT_NAME);
                    }   
                }
            };  

            AccountsManagerFactory.getAccountsManager().addAccountChangeListener(accountListener, null);
        }
        System.err.println("[Files Connector] Files Account Scheme: " + PREFER_FILES_ACCOUNT_NAME);
    }
    
    /**
     * Try to find a best matching account
     * 
     * @param url
     *            the url of the container
     * 
     * @param defaultAccount
     *            name of the account to look for first
     * 
     * @return the matching account, or null if none was found
     * 
     * @throws AccountConflictException
     *             2 or more accounts in the same server
     */
    public static Account associateAccount(String url, String defaultAccount)
    {
        if ((url + "/").lastIndexOf(FILES_CONTEXT_ROOT) != -1)
        {
            url = url.substring(0, (url + "/").lastIndexOf(FILES_CONTEXT_ROOT)); // trim
                                                                         // the
                                                                         // context
                                                                         // for
                                                                         // shortcuts
        }
        
        // Look for default account first
        if (defaultAccount != null)
        {
            // A named default account wins whatever the url is. Only when it is missing does the
            // server search run.
            AccountsManager accountsManager = AccountsManagerFactory.getAccountsManager();
            // Get the Account object
            Account account = accountsManager.getAccountByName(defaultAccount);
            if (account != null)
            {
                return account;
            }
        }
        
        String context_root = FILES_CONTEXT_ROOT.substring(0, FILES_CONTEXT_ROOT.length() - 1);
        AccountsManager accountsManager = AccountsManagerFactory.getAccountsManager();
       
        // Get the Accounts list for the Files server
        List result = accountsManager.getAccountsByServer(url + context_root);
        if (result.isEmpty())
        {
            if(isActivitiesSSO)
            {
            // Get the Accounts list for the Activities server, if no file account was found
                result = accountsManager.getAccountsByServer(url + ACTIVITIES_CONTEXT_ROOT);
                if (result.isEmpty())
                {     
                    return null;
                }
                if (result.size() == 1)
                {
                    return (Account) result.get(0); // return the unique search
                                                    // result
                }
            
                // Several Activities accounts are never narrowed by name. All of them go into the
                // exception.
                Account[] ambAccounts = new Account[result.size()];
                int i = 0;
                for (Iterator iterator = result.iterator(); iterator.hasNext();)
                {
                    Account account = (Account) iterator.next();
                    ambAccounts[i] = account;
                    i++;
                }
                throw new AccountConflictException(ambAccounts); // otherwise we
                                                             // have 2 or more
                                                             // matching
                                                             // Accounts
            }
            return null;
        }
        if (result.size() == 1)
        {
            return (Account) result.get(0); // return the unique search result
        }
        
        // Several Files accounts are narrowed to the first one whose name equals
        // PREFER_FILES_ACCOUNT_NAME, ignoring case. If none does, every match is reported.
        int i = 0;
        Account[] ambAccounts = new Account[result.size()];
        for (Iterator iterator = result.iterator(); iterator.hasNext();)
        {
            Account account = (Account) iterator.next();
            if (PREFER_FILES_ACCOUNT_NAME.equalsIgnoreCase(account.getName()))
            {
                return account;
            }
            ambAccounts[i] = account;
            i++;
        }
        throw new AccountConflictException(ambAccounts); // otherwise we have 2
                                                         // or more matching
                                                         // Accounts
    }
    
    /**
     * Associate account 
     * 
     * @return the account with the fixed lookup name, or null
     */
    public static Account associateAccount()
    {
        // Looks up this exact literal name. Returns null when no account carries it.
        return AccountsManagerFactory.getAccountsManager().getAccountByName("[FileShare] or [LotusLive]?");
    }
}
