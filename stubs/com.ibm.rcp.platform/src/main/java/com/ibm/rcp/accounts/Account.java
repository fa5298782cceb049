// Stand-in for the client platform's account: a named, typed set of properties with an auth type, an
// optional parent account and a login context that holds the password. Kept by AccountsManager.
package com.ibm.rcp.accounts;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Account implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _uid;
	private String _name;
	private String _type;
	private String _authType;
	private String _parent;
	private final Map<String, String> _properties = new HashMap<String, String>();
	private final AccountLoginContext _loginContext = new AccountLoginContext(this);

	Account(String uid, String name)
	{
		_uid = uid;
		_name = name;
	}

	public String getUID()
	{
		return _uid;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getType()
	{
		return _type;
	}

	public void setType(String type)
	{
		_type = type;
	}

	public String getAuthType()
	{
		return _authType;
	}

	public void setAuthType(String authType)
	{
		_authType = authType;
	}

	/** @return the UID of the parent account, or null */
	public String getParent()
	{
		return _parent;
	}

	public void setParent(String parentUid)
	{
		_parent = parentUid;
	}

	public String getProperty(String name)
	{
		return _properties.get(name);
	}

	public void setProperty(String name, String value)
	{
		if (value == null)
			_properties.remove(name);
		else
			_properties.put(name, value);
	}

	public String getUsername()
	{
		return getProperty("username");
	}

	/** @return the password kept in the login context, or null */
	public String getPassword()
	{
		char[] password = _loginContext.getAccountPassword();
		return password == null ? null : new String(password);
	}

	public AccountLoginContext getLoginContext()
	{
		return _loginContext;
	}
}
