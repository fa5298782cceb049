// Stand-in for the client platform's accounts manager factory: one manager per process.
package com.ibm.rcp.accounts;

public class AccountsManagerFactory
{
	private static AccountsManager _manager;

	public static synchronized AccountsManager getAccountsManager()
	{
		if (_manager == null)
			_manager = new AccountsManager();
		return _manager;
	}
}
