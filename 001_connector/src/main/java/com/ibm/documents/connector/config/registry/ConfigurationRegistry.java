package com.ibm.documents.connector.config.registry;

import com.ibm.documents.connector.config.AbstractConfigurationRegistry;
import com.ibm.documents.connector.config.ConfigConstants;
import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ProxyEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.internal.RegistryUtil;
import com.ibm.lotus.connectors.api.ClientSettingsImpl;
import com.ibm.lotus.connectors.api.IClientSettings;
import com.ibm.lotus.connectors.api.ILibrary;
import com.ibm.lotus.connectors.api.IServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Registry backed by ClientSettingsImpl. Server and library changes go through IClientSettings and
 * IServer. Connector preferences are kept there too, each property as text.
 */
public class ConfigurationRegistry extends AbstractConfigurationRegistry 
{
	private static final Logger LOGGER = Logger.getLogger(ConfigurationRegistry.class.toString());
	private static ConfigurationRegistry _configurationRegistry = null;
	private IClientSettings _clientSettings;

	/**
	 * This method is used to get the instance of this registry, if it is not there,
	 * then a new instance will be created.
	 */
	public static ConfigurationRegistry getConfigurationRegistry()
	{
		LOGGER.entering(ConfigurationRegistry.class.getName(), "getConfigurationRegistry"); //$NON-NLS-1$
		
		// Checking and creating under the class lock makes concurrent first callers share one
		// instance. Creating the instance also loads every server, so a second instance would load
		// everything again.
		synchronized(ConfigurationRegistry.class)
		{
			if(_configurationRegistry == null)
			{
				_configurationRegistry = new ConfigurationRegistry();
			}
		}
		
		LOGGER.exiting(ConfigurationRegistry.class.getName(), "getConfigurationRegistry"); //$NON-NLS-1$
		return _configurationRegistry;
	}
	
	
	/**
	 * Constructor
	 */
	private ConfigurationRegistry()
	{
		LOGGER.entering(getClass().getName(), "ConfigurationRegistry"); //$NON-NLS-1$
		
		// Loading runs inside the constructor, so getConfigurationRegistry always returns an
		// instance that is already populated.
		init();
		
		LOGGER.exiting(getClass().getName(), "ConfigurationRegistry"); //$NON-NLS-1$
	}
	
	
	//override the parent class's internal load method to load data from storage
	protected boolean internalLoad()
	{
		LOGGER.entering(getClass().getName(), "internalLoad"); //$NON-NLS-1$
		boolean success = true;
		// A null server collection makes the load return false, but the default connector entry
		// below is still added.
		Collection iServers = _clientSettings.getServers();
		if(iServers != null)
		{
			IServer servers[] = (IServer[])iServers.toArray(new IServer[iServers.size()]);
			for(int i=0; i<servers.length; i++)
			{
				// Null servers and null libraries are skipped rather than stopping the load.
				if(servers[i] != null)
				{
					ServerEntry serverEntry = RegistryUtil.convertFromServerInfo(servers[i]);
					// Servers are keyed by their files URL, so a later server with the same URL
					// replaces the earlier entry.
					_serverEntries.put(serverEntry.getUrl(), serverEntry);
					
					Collection iLibs = servers[i].getLibraries();
					if(iLibs != null)
					{
						// Each server's libraries go into their own map keyed by library id. That
						// map is stored under the server's files URL, the same key used for the
						// server entry.
						Map libraryMap = new HashMap();
						ILibrary libraries[] = (ILibrary[])iLibs.toArray(new ILibrary[iServers.size()]);
						for(int k=0; k<libraries.length; k++)
						{
							if(libraries[k] != null)
							{
								LibraryEntry libEntry = RegistryUtil.convertFromLibraryInfo(libraries[k]);
								libraryMap.put(libEntry.getId(), libEntry);
							}
						}
						
						_libraryEntries.put(servers[i].getFilesURL(), libraryMap);
					}
				}
			}
		}
		else
		{
			success = false;
		}
		
		// for connector preference settings
		ConnectorEntry connector = new ConnectorEntry("SYMPHONY"); //$NON-NLS-1$
		connector.setProperty("CHECK_IN_ON_UPLOAD", new Boolean(false)); //$NON-NLS-1$
		connector.setProperty("CHECK_OUT_ON_DOWNLOAD", new Boolean(false)); //$NON-NLS-1$
		connector.setProperty("OPTION_ON_CHECK_IN", new Integer(ConfigConstants.PROMPT_ON_CHECKIN)); //$NON-NLS-1$
		connector.setProperty("OPTION_ON_CLOSE", new Integer(ConfigConstants.PROMPT_ON_CLOSE)); //$NON-NLS-1$
		connector.setProperty("DEFAULT_ADD_OPTION", new Integer(LibraryEntry.PUBLISH_ON_ADD)); //$NON-NLS-1$
		connector.setProperty("DEFAULT_DOUBLE_CLICK_OPTION", new Integer(LibraryEntry.LOCK_ON_DOUBLE_CLICK)); //$NON-NLS-1$
		connector.setProperty("MAIL_PROGRAM", ""); //$NON-NLS-1$ //$NON-NLS-2$
		connector.setProperty("USE_DEFAULT_MAIL_PROGRAM", new Boolean(false)); //$NON-NLS-1$
		connector.setProperty("REMEMBER_PASSWORD", new Boolean(true)); //$NON-NLS-1$
		
		ConnectorEntry notes = new ConnectorEntry("NOTES"); //$NON-NLS-1$
		notes.setProperty("DEFAULT_SEND_OPTION_NOTES", new Integer(ConfigConstants.SEND_OPTION_NOTES_PROMPT)); //$NON-NLS-1$
		notes.setProperty("DEFAULT_ATTACH_OPTION_NOTES", new Integer(ConfigConstants.ATTACH_OPTION_NOTES_KEEP)); //$NON-NLS-1$
		notes.setProperty("DEFAULT_LINK_OPTION_NOTES", new Integer(ConfigConstants.LINK_OPTION_NOTES_QKR_FILE)); //$NON-NLS-1$
		notes.setProperty("REPLACE_ATTACHMENT_LINK", new Integer(ConfigConstants.REPLACE_ATTACHMENTS_PROMPT)); //$NON-NLS-1$
		notes.setProperty("DEFAULT_SHARE_ADD_OPTION_NOTES", new Boolean(true)); //$NON-NLS-1$
		notes.setProperty("DEFAULT_SHARE_ATTACH_OPTION_NOTES", new Integer(0)); //$NON-NLS-1$
		loadConnectorEntry(connector);
		loadConnectorEntry(notes);
		
		// a reload keeps the entries already in the map
		if(!_connectorEntries.containsKey(connector.getConnectorId())) _connectorEntries.put(connector.getConnectorId(), connector);
		if(!_connectorEntries.containsKey(notes.getConnectorId())) _connectorEntries.put(notes.getConnectorId(), notes);
		
		LOGGER.exiting(getClass().getName(), "internalLoad"); //$NON-NLS-1$
		return success;
	}
	
	
	//override the parent class's internal store method to store data to the storage
	protected boolean internalStore()
	{
		LOGGER.entering(getClass().getName(), "internalStore"); //$NON-NLS-1$
		boolean success = true;
		
		// Every library is written back through its own server. internalUpdateLibrary always
		// returns true, so the result depends only on the connector loop below.
		Collection libraries = _libraryEntries.values();
		for(Iterator it=libraries.iterator(); it.hasNext(); )
		{	
			Map _libraries = (Map)it.next();
			LibraryEntry[] libEntries = (LibraryEntry[])_libraries.values().toArray(new LibraryEntry[0]);
			for(int i=0; i<libEntries.length; i++)
			{
				success = internalUpdateLibrary(libEntries[i]);
			}
		}
		
		Collection connectors = _connectorEntries.values();
		// Stops at the first connector entry that fails to update.
		for(Iterator it=connectors.iterator(); it.hasNext(); )
		{
			ConnectorEntry connEntry = (ConnectorEntry)it.next();
			success = success && internalUpdateConnectorEntry(connEntry);
			if(!success) break;
		}
		
		LOGGER.exiting(getClass().getName(), "internalStore"); //$NON-NLS-1$
		return success;
	}
	
	
	//internal method for adding library
	protected boolean internalAddLibrary(LibraryEntry libEntry)
	{
		LOGGER.entering(getClass().getName(), "internalAddLibrary"); //$NON-NLS-1$
		
		int response = 0;
		
		// The second argument is ignored, so each call wraps the entry in a new LibraryImpl.
		ILibrary lib = RegistryUtil.convertFromLibraryEntry(libEntry, new Object());
		response = lib.getServer().addLibrary(lib);
		
		// Only a response of 0 counts as success; any other code is reported as false.
		boolean success = (response == 0);
		
		LOGGER.exiting(getClass().getName(), "internalAddLibrary"); //$NON-NLS-1$
		return success;
	}
	
	
	//internal method for adding server
	protected boolean internalAddServer(ServerEntry serverEntry)
	{
		LOGGER.entering(getClass().getName(), "internalAddServer"); //$NON-NLS-1$
		
		int response = 0;
		
		IServer server = RegistryUtil.convertFromServerEntry(serverEntry, new Object());
		response = _clientSettings.addServer(server);
		
		boolean success = (response == 0);
		
		LOGGER.exiting(getClass().getName(), "internalAddServer"); //$NON-NLS-1$
		return success;
	}
	
	
	//internal method for removing library
	protected boolean internalRemoveLibrary(LibraryEntry libEntry)
	{
		LOGGER.entering(getClass().getName(), "internalRemoveLibrary"); //$NON-NLS-1$
		
		int response = 0;
		
		ILibrary lib = RegistryUtil.convertFromLibraryEntry(libEntry, new Object());
		IServer server = lib.getServer();
		// The removal result is not checked, so this method always returns true.
		server.removeLibrary(lib.getId());
		
		boolean success = true;
		
		LOGGER.exiting(getClass().getName(), "internalRemoveLibrary"); //$NON-NLS-1$
		return success;
	}
	
	
	//internal method for removing server
	protected boolean internalRemoveServer(ServerEntry serverEntry)
	{
		LOGGER.entering(getClass().getName(), "internalRemoveServer"); //$NON-NLS-1$
		
		// The removal result is not checked, so this method always returns true.
		_clientSettings.removeServer(serverEntry.getId());
		
		boolean success = true;
		
		LOGGER.exiting(getClass().getName(), "internalRemoveServer"); //$NON-NLS-1$
		return success;
	}
	
	
	//internal method for updating library
	protected boolean internalUpdateLibrary(LibraryEntry libEntry)
	{
		LOGGER.entering(getClass().getName(), "internalUpdateLibrary"); //$NON-NLS-1$
		
		int response = 0;
		
		ILibrary lib = RegistryUtil.convertFromLibraryEntry(libEntry, new Object());
		IServer server = lib.getServer();
		// The code returned by updateLibrary is ignored. Unlike internalUpdateServer, this method
		// always reports success.
		server.updateLibrary(lib);
		
		boolean success = true;
		
		LOGGER.exiting(getClass().getName(), "internalUpdateLibrary"); //$NON-NLS-1$
		return success;
	}
	
	//internal method for updating server
	protected boolean internalUpdateServer(ServerEntry serverEntry)
	{
		LOGGER.entering(getClass().getName(), "internalUpdateServer"); //$NON-NLS-1$
		
		int response = 0;
		
		IServer server = RegistryUtil.convertFromServerEntry(serverEntry, new Object());
		response = _clientSettings.updateServer(server);
		
		boolean success = (response == 0);
		
		LOGGER.exiting(getClass().getName(), "internalUpdateServer"); //$NON-NLS-1$
		return success;
	}
	
	//internal method for updating connector entry: its properties are stored as text
	protected boolean internalUpdateConnectorEntry(ConnectorEntry connectorEntry)
	{
		LOGGER.entering(getClass().getName(), "internalUpdateConnectorEntry"); //$NON-NLS-1$
		Properties settings = new Properties();
		for(Iterator it=connectorEntry.getPropertyNames().iterator(); it.hasNext(); )
		{
			String name = (String)it.next();
			settings.setProperty(name, connectorEntry.getProperty(name).toString());
		}
		boolean success = (_clientSettings.updateConnectorSettings(connectorEntry.getConnectorId(), settings) == 0);

		LOGGER.exiting(getClass().getName(), "internalUpdateConnectorEntry");
		return success;
	}
	
	// the stored properties replace the defaults, each read back in the type of its default (text without one)
	private void loadConnectorEntry(ConnectorEntry entry)
	{
		Properties stored = _clientSettings.getConnectorSettings(entry.getConnectorId());
		for(Iterator it=stored.stringPropertyNames().iterator(); it.hasNext(); )
		{
			String name = (String)it.next();
			Object value = entry.getProperty(name);
			entry.setProperty(name, value instanceof Integer ? Integer.valueOf(stored.getProperty(name))
					: value instanceof Boolean ? (Object)Boolean.valueOf(stored.getProperty(name)) : stored.getProperty(name));
		}
	}
	
	// the offline feature is not enabled
	public boolean isOfflineEnabled()
	{
		return false;
	}
	
	// Installed or not ?
	public boolean isDIInstalled()
	{
		return false;
	}

	// To see if a file is uploading
	public boolean isUploading(String fileName)
	{
		return false;
	}
	
	// To see if a file has a local draft, marked by a ".lck" file next to it
	public boolean hasLocalDraft(String filePath)
	{
		// A draft exists exactly when filePath + ".lck" exists, e.g. "/tmp/a.odt" is checked as
		// "/tmp/a.odt.lck".
		File lkFile = new File(filePath+".lck"); //$NON-NLS-1$
		if(lkFile.exists())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	// Removes the local draft marker and reports whether it was removed
	public boolean deleteLocalDraft(String filePath, long docId)
	{
		boolean success = false;
		// docId is not used; only the marker file is removed. The result is false when there was
		// no marker to delete.
		File lkFile = new File(filePath+".lck"); //$NON-NLS-1$
		
		if(lkFile != null)
		{
			success = lkFile.delete();
		}
		
		return success;
	}
	
	// to synch a draft based on an attachment name
	public boolean sync(String attachmentName)
	{
		// Draft sync and the file monitor calls do nothing here and always report success.
		return true;
	}
	
	// to suspend and resume the file monitor
	public boolean suspendFileMonitor(String webUrl)
	{
		return true;
	}
	
	public boolean resumeFileMonitor(String libPath, long sleep)
	{
		return true;
	}
	
	//initialize the registry object
	private void init()
	{
		LOGGER.entering(getClass().getName(), "init"); //$NON-NLS-1$
		
		_clientSettings = new ClientSettingsImpl();
		internalLoad();
		
		LOGGER.exiting(getClass().getName(), "init"); //$NON-NLS-1$
	}

	/**
	 * Cookies are neither stored nor cleared here, and loadCookies always returns an empty string.
	 */
	public void clearCookies(String url, String serverId)
	{
		return;
	}
	
	public String loadCookies(String url, String serverId)
	{
		return ""; //$NON-NLS-1$
	}
	
	public void storeCookies(String url, String serverId, String cookies)
	{
		return;
	}

	
	/**
	 * Returns the first HTTP proxy the default ProxySelector picks for destURL. Returns null when
	 * no server name could be taken from it.
	 */
	public ProxyEntry sharedProxySetting(String destURL)
	{
		ProxyEntry entry = new ProxyEntry();
		
		ProxySelector proxySelector = ProxySelector.getDefault();
		if(proxySelector != null)
		{
			URI destURI = null;
			try 
			{
				// A malformed destURL is logged and the method returns null; a null destURL throws
				// NullPointerException.
				destURI = new URI(destURL.toString());
			} 
			catch (URISyntaxException e) 
			{
				LOGGER.log(Level.SEVERE, e.getMessage(), e);
			}
			
			if(destURI != null)
			{
				List<Proxy> proxyList = proxySelector.select(destURI);
				Iterator<Proxy> itr = proxyList.iterator();
			    while(itr.hasNext())
			    {
			    	Proxy proxy = itr.next();
			    	
			    	// A DIRECT proxy has a null address and fails the check below.
			    	InetSocketAddress socketAddr = (InetSocketAddress) proxy.address();
			    	if(socketAddr != null && proxy.type() == Proxy.Type.HTTP)
			    	{
			    		// Strip out the "<scheme>=" prefix the JVM may leave in the host name for PAC-based proxies
			    		if(socketAddr.getHostName()!= null && socketAddr.getHostName().startsWith("http=")) {
			    			entry.setServer(socketAddr.getHostName().substring("http=".length()));
			    		}else if(socketAddr.getHostName()!= null && socketAddr.getHostName().startsWith("https=")){
			    			entry.setServer(socketAddr.getHostName().substring("https=".length()));
			    		}else if(socketAddr.getAddress() != null)
			    		{
			    			// With no scheme prefix, a resolved address supplies the host name. An
			    			// unresolved name is used only if it contains no ':'.
			    			entry.setServer(socketAddr.getAddress().getHostName());
			    	   	}else if(socketAddr.getHostName()!= null && !socketAddr.getHostName().contains(":")) {
			    		    entry.setServer(socketAddr.getHostName());
			    		} 

			    		// The port is set only when positive; otherwise it is left unset here.
			    		if(socketAddr.getPort() > 0)
			    		{
			    			entry.setPort(socketAddr.getPort());
			    		}
			
			    		// The selector supplies no bypass list or credentials, so these are
			    		// cleared.
			    		entry.setByPassServer(null);
			    		entry.setUserId(null);
			    		entry.setPassword(null);
			    		// Only the first matching proxy is used.
			    		break;
			    	}	
			    }
			}
		}

   		// A matching proxy that yielded no server name is treated as no proxy at all.
   		return entry.getServer() != null ? entry : null;
	}
	/**
	 * Same lookup as sharedProxySetting but for SOCKS proxies. Without a "socks=" prefix the host
	 * name is used as given, and a name containing ':' yields no server.
	 */
	public ProxyEntry socksProxySetting(	String destURL)
	{
		
		ProxyEntry entry = new ProxyEntry();
		
		ProxySelector proxySelector = ProxySelector.getDefault();
		if(proxySelector != null)
		{
			URI destURI = null;
			try 
			{
				destURI = new URI(destURL.toString());
			} 
			catch (URISyntaxException e) 
			{
				LOGGER.log(Level.SEVERE, e.getMessage(), e);
			}
			
			if(destURI != null)
			{
				List<Proxy> proxyList = proxySelector.select(destURI);
				Iterator<Proxy> itr = proxyList.iterator();
			    while(itr.hasNext())
			    {
			    	Proxy proxy = itr.next();
			    	
			    	InetSocketAddress socketAddr = (InetSocketAddress) proxy.address();
			    	if(socketAddr != null && proxy.type() == Proxy.Type.SOCKS)
			    	{
			    		// Strip out the "socks=" prefix the JVM may leave in the host name for PAC-based proxies
			    		if(socketAddr.getHostName()!= null && socketAddr.getHostName().startsWith("socks=")) {
			    			entry.setServer(socketAddr.getHostName().substring("socks=".length()));
			    		}else if(socketAddr.getHostName()!= null && !socketAddr.getHostName().contains(":")) {
			    		    entry.setServer(socketAddr.getHostName());
			    		} 

			    		if(socketAddr.getPort() > 0)
			    		{
			    			entry.setPort(socketAddr.getPort());
			    		}
			
			    		entry.setByPassServer(null);
			    		entry.setUserId(null);
			    		entry.setPassword(null);
			    		break;
			    	}	
			    }
			}
		}
   		return entry.getServer() != null ? entry : null;
	}	
	/**
	 * The default authentication module id, kept for this session.
	 */
	private String _defaultAuthentication;
	
	public String getDefaultAuthentication()
	{
		return _defaultAuthentication;
	}
	
	public void setDefaultAuthentication(String userId) { _defaultAuthentication = userId; }
}
