package com.ibm.documents.connector.config.registry.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.lotus.connectors.api.ILibrary;
import com.ibm.lotus.connectors.api.IServer;

/**
 * ILibrary view over a LibraryEntry, the inverse of RegistryUtil.convertFromLibraryInfo. Its server is
 * the registry's entry for the library's server URL.
 */
public class LibraryImpl implements ILibrary 
{
	private LibraryEntry _libraryEntry;
	
	public LibraryImpl(LibraryEntry entry)
	{
		_libraryEntry = entry;
	}

	public IServer getServer()
	{
		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_libraryEntry.getServerUrl());
		if(server == null)
		{
			// not registered: the store is asked by URL only, and refuses it
			server = new ServerEntry();
			server.setUrl(_libraryEntry.getServerUrl());
		}
		return new ServerImpl(server);
	}

	public String getId()
	{
		return _libraryEntry.getId();
	}

	public String getName()
	{
		return _libraryEntry.getName();
	}

	public String getDisplayName()
	{
		return _libraryEntry.getDisplayName();
	}

	public String getLocalDir()
	{
		return _libraryEntry.getLocalPath();
	}

	public String getULID()
	{
		String remotePath = _libraryEntry.getRemotePath();
		return remotePath != null && remotePath.startsWith("/") ? remotePath.substring(1) : remotePath;  //$NON-NLS-1$
	}

	public boolean isMine()
	{
		return _libraryEntry.isMyPFS();
	}

	public boolean isUserLibrary()
	{
		return _libraryEntry.isPFS() && !_libraryEntry.isMyPFS();
	}

	public boolean isAlwaysPublish()
	{
		return _libraryEntry.isAutoPublish();
	}

	public boolean isShowViews()
	{
		return _libraryEntry.isShowViews();
	}
}
