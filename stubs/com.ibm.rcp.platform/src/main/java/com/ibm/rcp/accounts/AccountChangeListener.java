// Stand-in for the client platform's account change listener.
package com.ibm.rcp.accounts;

public interface AccountChangeListener
{
	void accountChanged(AccountEvent event);
}
