// Stand-in for the client platform's accounts exception, thrown when the account store refuses a change.
package com.ibm.rcp.accounts;

public class AccountsException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AccountsException(String message)
	{
		super(message);
	}
}
