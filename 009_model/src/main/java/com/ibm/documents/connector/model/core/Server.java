package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * Represents remote servers.
 * 
 * Abstracts server/service specific implementation 
 * that provides remote document (library) information.
 */
public class Server
{
	/**
	 * Class.toString() yields "class com.ibm.documents.connector.model.core.Server", so logging
	 * configuration must use that name, prefix included.
	 */
	private static final Logger LOGGER = Logger.getLogger(Server.class.toString());
	
	public static final String SUPPORTED_VERSION_SERVER_PROPERTY = "supported.versions";
	public static final String CONNECTOR_INSTALL_URL_SERVER_PROPERTY = "connectors.install.url";
	public static final String TEAM_SEARCH_PAGE_URL = "searchPage.url";
	
	/**
	 * Describes the remote server.
	 */
	private ServiceData _serverInfo;

	/**
	 * Describes the user on the server.
	 */
	private ServiceData _userInfo;
	
	/**
	 * Server Url.
	 */
	private String _serverUrl;	
	
	/**
	 * Constructor.
	 * @param serverUrl
	 * 		Address of remote server to connect to.
	 */
	public Server(String serverUrl)
	{
		if (serverUrl == null)
		{
			throw new NullPointerException();
		}
			
		// Save the server url.
		_serverUrl = serverUrl;
	}

	/**
	 * Connect to the remote server setup through the constructor.
	 * 
	 * @param user
	 * 		User name.
	 * 
	 * @param password
	 * 		User password.
	 * 
	 * @param appname
	 * 		The name of the application making the request
	 * 
	 * @param proxyServer
	 * 		The URL of the proxy server to use for the request
	 * 
	 * @param userAgent
	 * 		The user-agent string to use for the request
	 * 
	 * @return
	 * 		True if user authentication was successful.
	 */
	public boolean connect(String user, String password, String appname, String proxyServer, String userAgent) 
	throws ServerDisconnectedException, BusinessLogicException, ServiceInternalException, LoginFailedException
	{
		LOGGER.entering(getClass().getName(), "connect", new Object[]{user});

		// User name and password are required.
		if ((user == null) || (password == null))
		{
			throw new NullPointerException();
		}
		
		// Create a session with the remote server.
		boolean connected = false;
		// The method either returns true or throws. It never returns false.
		try
		{
			// Connect to the server through Core Service.
			TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(_serverUrl, user, password, appname, proxyServer, userAgent);

			// Get the server and user information from the core service.
			_serverInfo = serviceSession.getRepositoryService().getServer();
			// If this call fails after _serverInfo was set, the catch below clears both fields. A
			// failed attempt therefore never leaves half-filled or stale data from an earlier
			// connection.
			_userInfo = serviceSession.getUserService().getUser();

			// No exception means we've connected.
			connected = true;
		}
		catch (ServerDisconnectedException e)
		{
			// Clear internal cache
			clearData();
			// Only these four exception types clear the cached data. Any other exception
			// propagates with the fields unchanged.
			throw e;
		}
		catch (BusinessLogicException e)
		{
			// Clear internal cache
			clearData();
			throw e;
		}					
		catch (ServiceInternalException e)
		{
			// Clear internal cache
			clearData();
			throw e;
		}				
		catch (LoginFailedException e)
		{
			// Clear internal cache
			clearData();
			throw e;
		}				
		
		LOGGER.exiting(getClass().getName(), "connect", new Object[]{user});
		
		return connected;
	}
	
	/**
	 * Connect to the remote server setup through the constructor.
	 * 
	 * @param user
	 * 		User name.
	 * 
	 * @param password
	 * 		User password.
	 * 
	 * @return
	 * 		True if user authentication was successful.
	 */
	public boolean connect(String user, String password) throws ServerDisconnectedException, BusinessLogicException, ServiceInternalException, LoginFailedException
	{
		LOGGER.entering(getClass().getName(), "connect");

		// Create a session with the remote server.
		boolean connected = false;
		// Unlike the five-argument overload, user and password are passed on without a null check.
		try
		{
			// Connect to the server through Core Service.
			TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(_serverUrl, user, password);
	
			// Get the server and user information from the core service.
			_serverInfo = serviceSession.getRepositoryService().getServer();
			_userInfo = serviceSession.getUserService().getUser();

			// No exception means we've connected.
			connected = true;
		}
		catch (ServerDisconnectedException e)
		{
			// Clear internal cache
			clearData();

			throw e;
		}
		catch (BusinessLogicException e)
		{
			// Clear internal cache
			clearData();

			throw e;
		}					
		catch (ServiceInternalException e)
		{
			// Clear internal cache
			clearData();

			throw e;
		}				
		catch (LoginFailedException e)
		{
			// Clear internal cache
			clearData();

			throw e;
		}			
		
		LOGGER.exiting(getClass().getName(), "connect");
		
		return connected;
	}
	
	// Accessors.
	
	/**
	 * Get the version of the server as returned by the repository service.
	 * @return
	 * 		Server version.
	 */
	public String getVersion()
	{
		String version = null;
		if (_serverInfo != null)
		{
			version = (String) _serverInfo.getData(CoreMetaModel.SERVER_VERSION);	
		}

		return version;
	}
	
	/**
	 * Get the locale string of the server as returned by the repository service.
	 * @return
	 * 		Server locale.
	 */
	public String getLocale()
	{
		String locale = null;
		if (_serverInfo != null)
		{
			locale = (String) _serverInfo.getData(CoreMetaModel.SERVER_LOCALE);	
		}

		return locale;
	}		
	
	/**
	 * Get the user DN for the connected user.
	 * @return
	 * 		The user DN.
	 */
	public String getUserDn()
	{
		String dn = null;
		if (_userInfo != null)
		{
			dn = (String) _userInfo.getData(CoreMetaModel.USER_DN);	
		}

		return dn;
	}		
	
	/**
	 * Get the nested folder value for the connected user.
	 * @return
	 * 		The nested folder flag, false if not connected.
	 */
	public boolean getNestedFolderFlag()
	{
		if (_userInfo != null)
		{
			return Boolean.TRUE.equals(_userInfo.getData(CoreMetaModel.NESTED_FOLDER_FLAG));
		}

		return false;
	}
	
	/**
	 * Returns the UTC offset of the server as returned by the repository service.
	 * 
	 * @return
	 * 		The UTC offset or null if not connected.
	 */
	public Integer getUtcOffset()
	{
		Integer utcOffset = null;
		if (_serverInfo != null)
		{
			utcOffset = (Integer)_serverInfo.getData(CoreMetaModel.SERVER_UTC_OFFSET);
		}
		
		return utcOffset;
	}
	
	/**
	 * Get the server properties as a dynamic data map.
	 * @return
	 * 		Returns the available server properties as key/values.
	 */
	public Properties getServerProperties()
	{
		if (_serverInfo == null)
		{
			return null;
		}
		
		Properties map = new Properties();
		Object key = _serverInfo.getData(CoreMetaModel.SERVER_PROPERTIES_KEY);
		// Keys and values are parallel arrays matched by index. The value array must be at least
		// as long as the key array. Each value must be non-null, because Properties rejects null
		// values. For example, keys {"a","b"} with values {"1","2"} give {a=1, b=2}, and a
		// repeated key keeps its last value.
		if ((key != null) && (key instanceof String[]))
		{
			// Assuming keys and values coincide.
			int length = ((String[])key).length;
			for (int i = 0; i < length; i++)
			{
				map.put(((String[])_serverInfo.getData(CoreMetaModel.SERVER_PROPERTIES_KEY))[i],
					((String[])_serverInfo.getData(CoreMetaModel.SERVER_PROPERTIES_VALUE))[i]);
			}
		}
		else
		{
			// No data means no map.
			return null;
		}
		
		return map;
	}
	
    /**
     * Get a specific server property.
     *
     * @param key
     *      Name of the property to fetch.
     *
     * @return
     *      The value of the property or null otherwise.
     */
    public String getServerProperties(String key)
    {
        // Run parameters check.
        if (key == null)
        {
            throw new NullPointerException();
        }
        
        // nothing to do if the server is not connected
        if (_serverInfo == null)
        {
            return null;
        }

        // If possible, get data from server.
        String value = null;

        Object dynamicPropertiesKeys = _serverInfo.getData(CoreMetaModel.SERVER_PROPERTIES_KEY);
        if ((dynamicPropertiesKeys != null) && (dynamicPropertiesKeys instanceof String[]))
        {
            // Assuming keys and values coincide.
            int length = ((String[])dynamicPropertiesKeys).length;
            // There is no break, so if a key repeats, the last matching index wins, as in the map
            // version above. Matching is case-sensitive.
            for (int i = 0; i < length; i++)
            {
                if (key.equals(((String[])_serverInfo.getData(CoreMetaModel.SERVER_PROPERTIES_KEY))[i]))
                {
                    value = ((String[])_serverInfo.getData(CoreMetaModel.SERVER_PROPERTIES_VALUE))[i];
                }
            }
        }
        else
        {
            // No data means no value.
            return null;
        }

        return value;
    }
    

	/**
	 * Get the user mail address for the connected user.
	 * @return
	 * 		The user mail address.
	 */
	public String getUserMailAddress()
	{
		String mail = null;
		if (_userInfo != null)
		{
			mail = (String)_userInfo.getData(CoreMetaModel.USER_EMAIL);	
		}

		return mail;
	}	
	
	/**
	 * Server address information.
	 * @return
	 * 		The server address.
	 */
	public String getServerUrl()
	{
		return _serverUrl;
	}
	
	public TDServiceSession getServiceSession()
	{
		TDServiceSession serviceSession = null;
		// The session is looked up by the URL and the user id from the configuration registry, not
		// by the user passed to connect(). The method returns null when the URL has no configured
		// entry.
		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_serverUrl);
		if (server != null)
		{
			TDServiceManager manager = TDServiceManager.getTDServiceManager();
			serviceSession = manager.getSession(_serverUrl, server.getUserId());
		}
		
		return serviceSession;
	}
	
	private void clearData()
	{
		_serverInfo = null;
		_userInfo = null;
	}
	
	/**
	 * Indicates whether or not this server has nested folders enabled.
	 * @return boolean
	 * 		True if nested folders are enabled; False otherwise.
	 */
	public boolean areNestedFoldersEnabled()
	{
		// Get data from server.
		if (_userInfo != null)
		{
			Object data = _userInfo.getData(CoreMetaModel.NESTED_FOLDER_FLAG);
			// If the flag is absent while connected, the result is false.
			if (Boolean.TRUE.equals(data))
			{
				return true;
			} else
			{
				return false;
			}
		}		
		return false;
	}

	/**
	 * Convenience method to determine if this is a cloud server.
	 * @return true if server is of cloud type.
	 */
	public boolean isServerCloud()
	{
		boolean isCloud = false;
		if (_serverInfo != null)
		{
			String env = (String)_serverInfo.getData(CoreMetaModel.SERVER_ENVIRONMENT);
			// When connected, the environment value must be a non-null String. The comparison
			// ignores case.
			isCloud = env.equalsIgnoreCase("lotuslive");
		}
		return isCloud;
	}

    /**
     * Convenience method to determine if the server is multi tenant.
     * @return true if the server reports itself as multi tenant.
     */
    public boolean isServerMT()
    {
        boolean isMT = false;
        if (_serverInfo != null)
        {
            String env = (String)_serverInfo.getData(CoreMetaModel.SERVER_MULTI_TENANT);
            // Only a String value equal to "true", ignoring case, counts. Any other String,
            // including "yes", gives false.
            isMT = env.equalsIgnoreCase("true");
        }
        return isMT;
    }

	/**
	 * @return true if Visitor Model enabled
	 */
	public boolean isVisitorModelEnabled()
	{
		boolean isVisitorModel = false;
		if (_serverInfo != null)
		{
			String env = (String) _serverInfo.getData(CoreMetaModel.SERVER_VISITOR_MODEL);
			isVisitorModel = env.equalsIgnoreCase("true");
		}
		return isVisitorModel;
	}
}
