/*
 * Holds one lazily created instance whose constructor loads the native library named by
 * DYNAMIC_LIBRARY_NAME, and exposes server, library and connector-entry storage only through
 * native methods bound to that library. Servers are reached by position or by identifier.
 * Libraries are reached by a server index or identifier together with a library index or
 * identifier. Connector entries are reached by connector identifier. Getting the instance through
 * getInstance is what makes the native methods callable, since the library is loaded before the
 * instance is returned.
 */
package com.ibm.documents.connector.config.registry.internal;

import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;

/**
 * This class is used to manipulate user's configuration information, the data may belong to multiple servers.
 */
public class ConfigurationStorageMgr 
{
	private static ConfigurationStorageMgr _mgr = null;
	private static final String DYNAMIC_LIBRARY_NAME = "QkrConnectorPreference"; //$NON-NLS-1$
	
	public static ConfigurationStorageMgr getInstance()
	{
		if(_mgr == null)
		{
			_mgr = new ConfigurationStorageMgr();
		}
		
		return _mgr;
	}
	
	private ConfigurationStorageMgr()
	{
		// If the library cannot be found, this throws UnsatisfiedLinkError out of getInstance and
		// leaves _mgr null, so the next getInstance call tries the load again.
		System.loadLibrary(DYNAMIC_LIBRARY_NAME);
	}
	
	//Functions for operation upon servers
	public native String addServer(ServerEntry server);
	
	public native boolean removeServerByIndex(int index);
	
	public native boolean removeServerByID(String serverId);
	
	public native ServerEntry getServerByIndex(int index);
	
	public native ServerEntry getServerByID(String id);
	
	public native int getServerCount();
	
	public native boolean updateServer(ServerEntry server);
	
	//Functions for operation upon libraries
	public native boolean addLibrary(String serverId, LibraryEntry library);
	
	public native boolean removeLibraryByIndex(String serverId, int index);
	
	public native boolean removeLibraryByID(String serverId, String libraryId);
	
	public native int getLibraryCountByServerIndex(int index);
	
	public native int getLibraryCountByServerID(String serverId);
	
	public native LibraryEntry getLibraryByServerIDAndLibraryIndex(String serverId, int index);
	 
	public native LibraryEntry getLibraryByServerIndexAndLibraryIndex(int serverIndex, int index);
	
	public native boolean updateLibrary(String serverId, LibraryEntry library);
	
	//Functions for operation upon connector info entry
	public native boolean addConnectorEntry(ConnectorEntry entry);
	
	public native boolean removeConnectorEntry(String connectorId);
	
	public native ConnectorEntry getConnectorEntry(String connectorId);
	
	public native boolean updateConnectorEntry(ConnectorEntry entry);
	
	public native boolean load();
	
	public native boolean flushServerNode();
	
	public native boolean flushConnectorEntry();
	
}
