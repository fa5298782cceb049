// Stand-in for the client platform's account change event.
package com.ibm.rcp.accounts;

public class AccountEvent
{
	public static final int ACCOUNT_ADDED = 100;
	public static final int ACCOUNT_UPDATED = 102;
	public static final int ACCOUNT_REMOVED = 104;

	private final Account _account;
	private final int _event;

	public AccountEvent(Account account, int event)
	{
		_account = account;
		_event = event;
	}

	public Account getAccount()
	{
		return _account;
	}

	/** @return ACCOUNT_ADDED, ACCOUNT_UPDATED or ACCOUNT_REMOVED */
	public int getEvent()
	{
		return _event;
	}
}
