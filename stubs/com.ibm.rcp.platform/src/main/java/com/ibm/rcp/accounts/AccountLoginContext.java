// Stand-in for the client platform's account login context: it keeps the account's password, and login()
// signs on at the account's auth server (property "authserver", else "<server>/j_security_check") with a
// form login, keeping the SingleSignonToken as a private credential of its Subject. A child account
// without a login of its own shares its parent's Subject.
package com.ibm.rcp.accounts;

import com.ibm.rcp.security.auth.SingleSignonToken;

import java.io.Serializable;

import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public class AccountLoginContext implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Account _account;
	private char[] _password;
	private transient Subject _subject;

	AccountLoginContext(Account account)
	{
		_account = account;
	}

	public char[] getAccountPassword()
	{
		return _password == null ? null : _password.clone();
	}

	public void setAccountPassword(char[] password)
	{
		_password = password == null ? null : password.clone();
	}

	public void login() throws LoginException
	{
		String user = _account.getProperty("username");
		String authServer = _account.getProperty("authserver");
		if (user == null || _password == null)
			throw new LoginException("No user name or password for account " + _account.getName());
		SingleSignonToken token = new SingleSignonToken(authServer != null && authServer.length() > 0 ? authServer
				: _account.getProperty("server") + "/j_security_check", user, _password);
		try
		{
			token.refresh();
		}
		catch (RefreshFailedException e)
		{
			throw (LoginException) new LoginException(e.getMessage()).initCause(e);
		}
		Subject subject = new Subject();
		subject.getPrivateCredentials().add(token);
		_subject = subject;
	}

	public void logout() throws LoginException
	{
		if (_subject == null)
			throw new LoginException("Account " + _account.getName() + " is not logged in");
		_subject = null;
	}

	/** @return the Subject of the last login (the parent's for a child not logged in itself), else an empty one */
	public Subject getSubject()
	{
		Account parent = _account.getParent() == null ? null : AccountsManagerFactory.getAccountsManager().getAccount(_account.getParent());
		return _subject != null ? _subject : parent != null && parent != _account ? parent.getLoginContext().getSubject() : new Subject();
	}
}
