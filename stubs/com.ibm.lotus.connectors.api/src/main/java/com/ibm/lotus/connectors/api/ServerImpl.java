// Stand-in for the client platform's connector settings API: the library and cookie store of one server,
// found in ClientSettingsImpl's file by the server's files URL.
package com.ibm.lotus.connectors.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class ServerImpl
{
	private final IServer _server;

	public ServerImpl(IServer server)
	{
		_server = server;
	}

	private String prefix()
	{
		return _server.getFilesURL() + ClientSettingsImpl.SEP;
	}

	public int addLibrary(ILibrary library)
	{
		return ClientSettingsImpl.putLibrary(_server.getFilesURL(), library);
	}

	public int updateLibrary(ILibrary library)
	{
		return ClientSettingsImpl.putLibrary(_server.getFilesURL(), library);
	}

	public void removeLibrary(String libId)
	{
		synchronized (ClientSettingsImpl.class)
		{
			Properties p = ClientSettingsImpl.load();
			p.keySet().removeIf(k -> ((String) k).startsWith(prefix() + libId + ClientSettingsImpl.SEP));
			ClientSettingsImpl.save(p);
		}
	}

	public Collection getLibraries()
	{
		Properties p = ClientSettingsImpl.load();
		Collection libraries = new ArrayList();
		for (String id : ClientSettingsImpl.keys(p, prefix()))
			libraries.add(ClientSettingsImpl.view(ILibrary.class, p, prefix() + id + ClientSettingsImpl.SEP, _server));
		return libraries;
	}

	public ILibrary getLibraryById(String id)
	{
		for (Iterator it = getLibraries().iterator(); it.hasNext(); )
		{
			ILibrary library = (ILibrary) it.next();
			if (library.getId().equals(id))
				return library;
		}
		return null;
	}

	public ILibrary getMyLibrary()
	{
		for (Iterator it = getLibraries().iterator(); it.hasNext(); )
		{
			ILibrary library = (ILibrary) it.next();
			if (library.isMine())
				return library;
		}
		return null;
	}

	public String getCookies()
	{
		return ClientSettingsImpl.load().getProperty(prefix() + "Cookies");
	}

	public void storeCookies(String cookies)
	{
		synchronized (ClientSettingsImpl.class)
		{
			Properties p = ClientSettingsImpl.load();
			if (p.containsKey(prefix() + "FilesURL"))
				ClientSettingsImpl.put(p, prefix() + "Cookies", cookies);
			ClientSettingsImpl.save(p);
		}
	}

	public void clearCookies()
	{
		storeCookies(null);
	}
}
