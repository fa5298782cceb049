// Stand-in for the social client base's account data: what the host's connection preference form hands to
// IPreference.updateAccounts.
package com.ibm.lconn.client.base.common.platform;

public class AccountData
{
	private final String _server;
	private final String _userName;
	private final String _password;
	private final String _authType;

	public AccountData(String server, String userName, String password, String authType)
	{
		_server = server;
		_userName = userName;
		_password = password;
		_authType = authType;
	}

	public String getServer()
	{
		return _server;
	}

	public String getUserName()
	{
		return _userName;
	}

	public String getPassword()
	{
		return _password;
	}

	public String getAuthType()
	{
		return _authType;
	}
}
