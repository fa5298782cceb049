// Stand-in for the client platform's accounts manager: the account store. Accounts are kept in memory and
// written, as serialized objects, to a file in the Eclipse instance area (else the folder named by the
// system property osgi.instance.area, else java.io.tmpdir), so they survive a restart. Names are looked up
// ignoring case. Listeners hear of every add (100), update (102) and remove (104).
package com.ibm.rcp.accounts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.Platform;

public class AccountsManager
{
	private final List<Account> _accounts;
	private final List<AccountChangeListener> _listeners = new CopyOnWriteArrayList<AccountChangeListener>();

	AccountsManager()
	{
		_accounts = load();
	}

	public synchronized Account getAccount(String uid)
	{
		for (Account account : _accounts)
			if (account.getUID().equals(uid))
				return account;
		return null;
	}

	public synchronized Account getAccountByName(String name)
	{
		for (Account account : _accounts)
			if (account.getName() != null && account.getName().equalsIgnoreCase(name))
				return account;
		return null;
	}

	/** @return the accounts whose property has the given value */
	public synchronized List getAccounts(String property, String value)
	{
		List<Account> result = new ArrayList<Account>();
		for (Account account : _accounts)
			if (Objects.equals(account.getProperty(property), value))
				result.add(account);
		return result;
	}

	public List getAccountsByServer(String server)
	{
		return getAccounts("server", server);
	}

	/** @return a new account, not yet in the store */
	public Account newAccount(String name)
	{
		return new Account(UUID.randomUUID().toString(), name);
	}

	public void addAccount(Account account) throws AccountsException
	{
		synchronized (this)
		{
			if (getAccount(account.getUID()) != null || getAccountByName(account.getName()) != null)
				throw new AccountsException("Account exists: " + account.getName());
			_accounts.add(account);
			save();
		}
		fire(account, AccountEvent.ACCOUNT_ADDED);
	}

	public void updateAccount(Account account) throws AccountsException
	{
		synchronized (this)
		{
			Account stored = getAccount(account.getUID());
			if (stored == null)
				throw new AccountsException("No such account: " + account.getName());
			_accounts.set(_accounts.indexOf(stored), account);
			save();
		}
		fire(account, AccountEvent.ACCOUNT_UPDATED);
	}

	public void removeAccount(String uid) throws AccountsException
	{
		Account account;
		synchronized (this)
		{
			account = getAccount(uid);
			if (account == null)
				throw new AccountsException("No such account: " + uid);
			_accounts.remove(account);
			save();
		}
		fire(account, AccountEvent.ACCOUNT_REMOVED);
	}

	/** @param accountName when not null, only changes of the account with this name are told */
	public void addAccountChangeListener(AccountChangeListener listener, String accountName)
	{
		_listeners.add(accountName == null ? listener : event -> {
			if (accountName.equalsIgnoreCase(event.getAccount().getName()))
				listener.accountChanged(event);
		});
	}

	/** Removes a listener added without an account name. */
	public void removeAccountChangeListener(AccountChangeListener listener)
	{
		_listeners.remove(listener);
	}

	private void fire(Account account, int type)
	{
		AccountEvent event = new AccountEvent(account, type);
		for (AccountChangeListener listener : _listeners)
			listener.accountChanged(event);
	}

	private static File getFile()
	{
		String area = Platform.isRunning() && Platform.getInstanceLocation() != null && Platform.getInstanceLocation().getURL() != null
				? Platform.getInstanceLocation().getURL().getPath() : System.getProperty("osgi.instance.area", System.getProperty("java.io.tmpdir"));
		return new File(area.startsWith("file:") ? area.substring(5) : area, "com.ibm.rcp.accounts.ser");
	}

	private static List<Account> load()
	{
		File file = getFile();
		if (!file.exists())
			return new ArrayList<Account>();
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
		{
			return (List<Account>) in.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new IllegalStateException("Cannot read the account store " + file, e);
		}
	}

	private void save()
	{
		File file = getFile();
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeObject(new ArrayList<Account>(_accounts));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
