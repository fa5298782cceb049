package com.ibm.documents.connector.services;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.documents.connector.auth.api.AuthConstants;
import com.ibm.documents.connector.auth.api.AuthenticationModuleManager;
import com.ibm.documents.connector.auth.api.IAuthenticationModule;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ProxyEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.api.ICredentialCallback;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.exception.ServiceProxyUninitializeException;
import com.ibm.documents.connector.services.spi.IComponentService;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IRepositoryService;
import com.ibm.documents.connector.services.spi.IUserService;
import com.ibm.documents.connector.services.spi.IViewService;
import com.ibm.documents.connector.services.spi.ServicePersonality;
import com.ibm.documents.connector.services.spi.ServiceProvider;
import com.ibm.documents.connector.services.spi.ServiceProviderManager;
import com.ibm.documents.connector.services.spi.ServiceTransport;
import com.ibm.documents.connector.services.spi.list.IListService;
import com.ibm.documents.connector.services.util.URLUtil;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import org.apache.axis.AxisProperties;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * A connection to one server. A session holds the repository, user, component, document, view and list
 * service instances created for that connection, so that one session gives access to all of them.
 */
public class TDServiceSession {

    /**
     * Logger names come from Class.toString(), so this logger is named "class " followed by the
     * qualified class name, and logging configuration must use that exact name.
     */
    private static final Logger LOGGER = Logger.getLogger(TDServiceSession.class
	    .toString());

    /*
     * The credential callback (if any...)
     */
    private static ICredentialCallback _credentialCallback;

    /*
     * Saves the callback if any has been set while it is temporarily disabled.
     */
    private static ICredentialCallback _preservedCallback;

    /**
     * An instance of repository service
     */
    private IRepositoryService _repositoryService;

    /**
     * An instance of user service
     */
    private IUserService _userService;

    /**
     * An instance of component service
     */
    private IComponentService _componentService;

    /**
     * An instance of document service
     */
    private IDocumentService _documentService;

    /**
     * An instance of view service
     */
    private IViewService _viewService;

    /**
     * An instance of list service
     */
    private IListService _listService;

    /**
     * Url of the server
     */
    private String _serverUrl;

    /**
     * User id for the connection
     */
    private String _userId;

    /**
     * Password for the connection
     */
    private String _password;

    /**
     * Whether save password for the connection
     */
    private Boolean _savePwd;

    /**
     * Authentication extension module id
     */
    private String _authExtensionModuleId;

    /**
     * Service type supported by the session instance
     */
    private ServiceTransport _serviceTransport;

    /**
     * Service personality supported by the session instance
     */
    private ServicePersonality _servicePersonality;

    /**
     * Account associated with the server for the social share personality.
     */
    private Account _anAccount;
    
    /**
     * Sessions are built with only the URL; the services stay null until a connect call creates
     * them. serverUrl must be non-null or Assert fails.
     */
    protected TDServiceSession(String serverUrl) {
	LOGGER.entering(this.getClass().getName(), "TDServiceSession");

	Assert.isNotNull(serverUrl);
	_serverUrl = serverUrl;

	LOGGER.exiting(this.getClass().getName(), "TDServiceSession");
    }

    public static ICredentialCallback getCredentialCallback() {
	return _credentialCallback;
    }

    /**
     * 
     * The clients should call this method to set the callback object.
     * 
     * @param credentialCallback
     *            The callback object. If this parameter is null, the current
     *            callback is unregistered.
     */
    public static void setCredentialCallback(
	    ICredentialCallback credentialCallback) {
	TDServiceSession._credentialCallback = credentialCallback;
    }

    /**
     * 
     * The clients should call this method to temporarily unset the callback
     * object.
     * 
     */
    public static void deactivateCallback() {
	// These fields are static, so all sessions share one callback. Calls must be paired and not
	// nested: a second deactivate in a row overwrites the preserved callback with null, and it is
	// lost.
	TDServiceSession._preservedCallback = _credentialCallback;
	TDServiceSession._credentialCallback = null;
    }

    /**
     * 
     * The clients should call this method to reset the callback to the object
     * previously set, if any.
     * 
     * @see #deactivateCallback()
     */
    public static void activateCallback() {
	// Calling this without a prior deactivate sets the callback to null, because the preserved
	// slot is empty.
	TDServiceSession._credentialCallback = TDServiceSession.
		_preservedCallback;

	TDServiceSession._preservedCallback = null;
    }

    /**
     * The clients should call this method to make sure a server entry is working. The stored entry of an already
     * known server is updated.
     * 
     * @param serverUrl
     *            - The server URL.
     * @param userId
     *            - The user Id for the server.
     * @param password
     *            - The password for the server.
     * @param savePassword
     *            - whether the password is kept in the stored server entry.
     * @param serviceTransport
     *            - The ServiceTransport
     * @param servicePersonality
     *            - The ServicePersonality
     * @param authModuleId
     *            - The authentication module id.
     * @return Success / Failure
     */
    public static boolean validateConnection(String serverUrl, String userId,
	    String password, boolean savePassword, String serviceTransport,
	    String servicePersonality, String authModuleId) {

	boolean status = false;

	ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().
		getServer(serverUrl);
	// An unknown server gets an entry that is only built here and never stored, because the
	// updateServer call below runs only for servers already in the registry. It still supplies the
	// URL and user id for removeSession and the library loop.
	if (null == server) {
	    server = new ServerEntry();
	    server.setUrl(serverUrl);
	    server.setUserId(userId);
	}
	// remove existing session for that server for the new connection.
	TDServiceManager.getTDServiceManager().removeSession(server.getUrl(),
		server.getUserId());

	try {
	    // The callback is switched off so that createSession cannot prompt the user while a
	    // connection is only being checked. It is restored once the session creation attempt ends.
	    TDServiceSession.deactivateCallback();

	    // get the session

	    TDServiceSession session;
	    try {
		session = TDServiceManager.getTDServiceManager()
		    .createSession(serverUrl, userId, password,
			    serviceTransport, servicePersonality, authModuleId);
	    } finally {
		TDServiceSession.activateCallback();
	    }

	    // update the server entry with the information from the providers
	    ServiceData userData = session.getUserService().getUser();
	    server.setUserCommonName((String) userData.getData(CoreMetaModel.USER_NAME));
	    server.setUserDomain((String) userData.getData(CoreMetaModel.USER_DN));
	    server.setLoginAnonymous(false);
	    server.setUserId(session.getUserId());
	    server.setPassword(session.getPassword());
	    server.setAuthModuleId(session.getAuthModuleId());
	    if (session.isSavePwd() != null) {
		server.setRememberPassword(session.isSavePwd());
	    }
	    if (servicePersonality == null) {
		// A null personality is stored as "TEAM".
		server.setServicePersonality("TEAM");

	    } else {
		server.setServicePersonality(servicePersonality);
	    }

	    // If I am an existing server, we should be holding a password,
	    // otherwise, this should be empty if
	    // the user has just uncheck the remember password option.
	    if (ConfigurationRegistry.getConfigurationRegistry().getServer(
	    		serverUrl) != null) {
	    	// Any password set from the session above is replaced: it is kept only when
	    	// savePassword is true and is otherwise cleared to "".
	    	server.setPassword(savePassword ? password : "");
	    server = ConfigurationRegistry.getConfigurationRegistry().
	    		updateServer(server);
	    }
	    
	    // now update all the libraries that are part of this server entry.
	    // update myPFS tag on all the libraries.
	    LibraryEntry[] libraries = ConfigurationRegistry
		    .getConfigurationRegistry().getLibraries(serverUrl);
	    if (libraries != null) {
		for (int i = 0; i < libraries.length; i++) {
		    // library types 1 and 2 are the user library types
		    if ((LibraryEntry.TYPE_ENTRY == libraries[i].getLibraryType()) ||
			    (LibraryEntry.TYPE_SHARE == libraries[i].getLibraryType())) {

			ServiceData component = session.getComponentService()
				.getComponentById(libraries[i].getId());
			// private files is of type user only.
			/*
			 * If the domain user id of the server matches the
			 * component owner, then this a private files library.
			 */

			boolean myPFS = new CollatorDelegate(true)
				.equals(server.getUserDomain(),
					(String) component
						.getData(ComponentMetaModel.COMPONENT_OWNER_DN));

			libraries[i].setMyPFS(myPFS);

			ConfigurationRegistry.getConfigurationRegistry()
				.updateLibrary(libraries[i]);
		    }
		}
	    }

	    status = true;

	} catch (ServerDisconnectedException ex) {
	    LOGGER.log(Level.FINE, ex.getMessage(), ex);
	} catch (BusinessLogicException ex) {
	    LOGGER.log(Level.FINE, ex.getMessage(), ex);
	} catch (LoginFailedException ex) {
	    LOGGER.log(Level.FINE, ex.getMessage(), ex);
	} catch (ServiceInternalException ex) {
	    LOGGER.log(Level.FINE, ex.getMessage(), ex);
	}

	return status;
    }

    /**
     * This method creates the various service instances.
     * 
     * @param account
     *            - the account
     * @param serviceTransport
     *            - the service transport
     * @param servicePersonality
     *            - the service personality
     * @return success or failure.
     * @throws ServerDisconnectedException
     * @throws LoginFailedException
     */
    public boolean connect(Account account, ServiceTransport serviceTransport,
	    ServicePersonality servicePersonality)
	    throws ServerDisconnectedException, LoginFailedException {
    	// An account is required for every auth type.
    	if (account == null) {
    	    throw new NullPointerException();
    	}
    	// OAuth accounts may connect without a user id.
    	boolean useAccount = false;
    	// OAuth accounts skip the user id check below. All other accounts need a non-empty user
    	// name or login is aborted.
    	useAccount = "OAUTH".equalsIgnoreCase(account.getAuthType());
    	
    	_userId = FilesAccountsHelper.getUserNameForAccount(account);
    	if (!useAccount && (_userId == null || _userId.compareToIgnoreCase("") == 0)) {
    		System.err.println("[Files Connector] User ID is NULL, Authentication Terminated");
    		throw new ServerDisconnectedException(new LoginFailedException());
    	}
    	boolean loggedin = false;
    	_serviceTransport = serviceTransport;
    	_servicePersonality = servicePersonality;
    
    	// locate the service provider.
    	String[] providerIDs = ServiceProviderManager.getServiceManager()
    		.locateServiceProvider(_serviceTransport, _servicePersonality);
    
    	// use the first service provider to create proxy instances.
    	ServiceProvider serviceProvider = new ServiceProvider(providerIDs[0]);
    
    	// Auth type "http" uses the account's stored password, and a null password aborts.
    	// "WinIntegrated" matches neither branch, so no services are created and false is
    	// returned. Every other type uses an empty password and relies on the login token.
    	if ("http".equalsIgnoreCase(account.getAuthType())) {
    		System.out.println("[Files Connector] " +
    				"******************************************************");
    		System.out.println("[Files Connector] Basic");
    		System.out.println("[Files Connector] " + account.getName());
    		System.out.println("[Files Connector] " + _serverUrl);
    		System.out.println("[Files Connector] " + _userId);
    	    _password = FilesAccountsHelper.getPasswordForAccount(account);
    		if (_password == null) {
    			System.err.println("[Files Connector] Password is NULL, Authentication Terminated");
    			throw new ServerDisconnectedException(new LoginFailedException());
    		}
    	    SingleSignonToken token = retrieveTokenFromLoginContext(account);

    	    try {
    		_repositoryService = serviceProvider
    			.getRepositoryService(_serverUrl, _userId,
    				_password, null, token);
    		_userService = serviceProvider.getUserService(
    			_serverUrl, _userId, _password, null, token);
    		_componentService = serviceProvider
    			.getComponentService(_serverUrl, _userId, _password,
    				null, token);
    		_documentService = serviceProvider
    			.getDocumentService(_serverUrl, _userId, _password,
    				null, token);
    		_viewService = serviceProvider.getViewService(
    			_serverUrl, _userId, _password, null, token);
    		_listService = serviceProvider.getListService(
    			_serverUrl, _userId, _password, null, token);
    
    		// we assume that all services were instantiated correctly.
    		_authExtensionModuleId = account.getName();
    		loggedin = true;
    	    } catch (ServiceProxyInitializeException e) {
    		// A malformed URL cause is passed on so callers can tell a bad server address from
    		// other connection failures.
    		if (e.getCause() instanceof MalformedURLException) {
    		    throw new ServerDisconnectedException(
    			    (MalformedURLException) e.getCause());
    		}
    		throw new ServerDisconnectedException();
    	    }
    	    
    	} else if (!"WinIntegrated".equalsIgnoreCase(account.getAuthType())) {
		    // Non-http accounts authenticate with the token alone; the empty password is only
		    // passed along to the providers.
		    _password = "";
		    try {
		    System.out.println("[Files Connector] "
		    		+ "******************************************************");
		    System.out.println("[Files Connector] " + account.getAuthType());
		    System.out.println("[Files Connector] " + account.getName());
		    System.out.println("[Files Connector] " + _serverUrl);
		    System.out.println("[Files Connector] " +
		    		account.getProperty("authserver"));
		    System.out.println("[Files Connector] " +
		    		((_userId == null) ? "" : _userId));
		    SingleSignonToken token = retrieveTokenFromLoginContext(account);
		    if (useAccount && (_userId == null || _userId.isEmpty())) {
		    	_userId = FilesAccountsHelper.getUserNameForAccount(account);
		    	System.out.println("[Files Connector] " +
		    			"now have uid: " + _userId);
		    }
		    
		    // we assume that all services were instantiated correctly.
			_authExtensionModuleId = account.getName();
			
			_repositoryService = serviceProvider.getRepositoryService(
					_serverUrl, _userId, _password, null, token);
			_userService = serviceProvider.getUserService(_serverUrl, _userId,
					_password, null, token);
			_componentService = serviceProvider.getComponentService(
					_serverUrl, _userId, _password, null, token);
			_documentService = serviceProvider.getDocumentService(_serverUrl,
					_userId, _password, null, token);
			_viewService = serviceProvider.getViewService(_serverUrl, _userId,
					_password, null, token);
			_listService = serviceProvider.getListService(_serverUrl, _userId,
					_password, null, token);
			loggedin = true;
			
		    } catch (ServiceProxyInitializeException e) {
		    	if (e.getCause() instanceof MalformedURLException) {
		    		throw new ServerDisconnectedException((MalformedURLException) e.getCause());
		    	}
		    	throw new ServerDisconnectedException();
		    }
		}
    	return loggedin;

    }
    
    /**
     * Retrieves the SingleSignOnToken from the LoginContext.
     * @param account the account
     * @return the SingleSignonToken
     * @throws LoginFailedException if anything goes wrong.
     */
    public SingleSignonToken retrieveTokenFromLoginContext(Account account) 
		throws LoginFailedException {
	    SingleSignonToken token = null;

	    try {
	    	Account parent = null;
	    	if (account.getParent() != null) {
	    		parent = AccountsManagerFactory.getAccountsManager()
	    			.getAccount(account.getParent());
	    	}
	    	
	    	if (parent != null) {
	    		System.out.println("[Files Connector] " + 
	    				parent.getName() + " Account Login Started");
	    		parent.getLoginContext().login();
	    		System.out.println("[Files Connector] " + 
	    				parent.getName() + " Account Login Ended");
	    	} else {
	    		System.out.println("[Files Connector] " + 
	    				account.getName() + " Account Login Started");
	    		account.getLoginContext().login();
	    		System.out.println("[Files Connector] " + 
	    				account.getName() + " Account Login Ended");
	    	}
				
	    	Object[] objs = account.getLoginContext().getSubject()
	    		.getPrivateCredentials(SingleSignonToken.class).toArray();
	    	if (objs.length == 0) {
	    		System.err.println("[Files Connector] Token is NULL, Authentication Terminated");
	    		return null;
	    	}
	    	token = (SingleSignonToken) objs[0];
	    } catch (LoginException e) {
	    	System.err.println("[Files Connector] " +
	    			"Account Login Failed, Authentication Terminated");
	    	// Login failures are rethrown as LoginFailedException with the original exception as
	    	// cause.
	    	throw new LoginFailedException(e.getMessage(), e);
	    }
	    return token;
	}

    private void keepTrafficTrace() {
    }
    
    /**
     * These settings are process-wide: the Axis secure socket factory property and the global
     * "https" protocol on port 443 change every HTTPS connection in the process, not only this
     * session's.
     */
    private void hackSSL() {
	    // register the platform's default certificate-validating socket factories for https.
    	AxisProperties.setProperty("axis.socketSecureFactory",
    			"org.apache.axis.components.net.JSSESocketFactory");
		Protocol myhttps = new Protocol("https", new SSLProtocolSocketFactory(), 443);
		Protocol.registerProtocol("https", myhttps);
    }
    
    /**
     * This method creates the various service instances.
     * 
     * @param userId
     *            - the userId
     * @param password
     *            - the password
     * @param authExtensionModuleId
     *            - the authentication module id
     * @param serviceTransport
     *            - the service transport
     * @param servicePersonality
     *            - the service personality
     * @return the result of the account connection for the social share personality, otherwise false.
     * @throws ServerDisconnectedException
     * @throws LoginFailedException
     */
    public boolean connect(String userId, String password,
	    String authExtensionModuleId, ServiceTransport serviceTransport,
	    ServicePersonality servicePersonality)
	    throws LoginFailedException, ServerDisconnectedException {

	LOGGER.entering(this.getClass().getName(), "connect");

	boolean status = false;

	_userId = userId;
	_password = password;
	_authExtensionModuleId = authExtensionModuleId;
	_serviceTransport = serviceTransport;
	_servicePersonality = servicePersonality;

	// Only this branch sets status. For other personalities the method returns false even after a
	// successful login, so success there means no exception was thrown.
	if (ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY
		.equals(_servicePersonality)) {

	    //
	    // the social share personality connects through the account
	    // associated with the server
	    //

		_anAccount = null;
		if (URLUtil.getResponseCode(_serverUrl + "/basic/anonymous/api/introspection") == 404)
		{
	    	throw new LoginFailedException(
	    		"This server do not install Files components. " +
	    		"Please contact with the administrator for details.", 
	    		null);
	    } else {
	    	try {
			_anAccount = AccountAssociationManager.
			associateAccount(_serverUrl, _authExtensionModuleId);
	    	} catch (AccountConflictException ace) {
	    		throw new LoginFailedException(
	    		"No valid Account is found for this Files server. " +
	    		"Please contact with the administrator to provision " +
	    		"an valid account for you.", ace);    		
	    	}
	    }
	    
	    if (_anAccount == null) {
			throw new LoginFailedException(
				"No valid Account is found for this Files server. " +
				"Please contact with the administrator to provision " +
				"an valid account for you.", 
				null);
		}

	    // The account found for the server replaces the user id and password passed in.
	    status = connect(_anAccount, _serviceTransport,
		    _servicePersonality);
	} else {
	    // Outside the social share branch a user id is required.
	    if (userId == null) {
	        throw new NullPointerException();
	    }

	    // The HTTPS setup is skipped only when that bundle is present and ACTIVE.
	    Bundle notesBundle = Platform.getBundle("com.ibm.notes.client");
	    if (notesBundle == null) {
	    	hackSSL();
	    } else if (notesBundle.getState() != Bundle.ACTIVE) {
	    	hackSSL();
	    }
	    keepTrafficTrace();

	    IAuthenticationModule authModule = null;
	    // Both exception handlers prompt through the callback once. The lookup repeated after the
	    // prompt is not guarded, so a second failure propagates to the caller.
	    try {
		// let us see if the auth module id that we wish to use is
		// available.
		// if not - we throw an illegal argument exception.
		authModule = AuthenticationModuleManager
			.getAuthModuleManager().getAuthModule(
				_authExtensionModuleId);
	    } catch (IllegalArgumentException ex) {
		// if no auth module found - > ask for callback
		// if callback not available, then we fail.
    	if (_credentialCallback == null) {
			throw new LoginFailedException();
    	}

		// we have a callback!
		// let us use the callback to query for _userId, _password and
		// auth module id to use.
		if (!_credentialCallback.prompt(_serverUrl, _userId)) {
			throw new LoginFailedException();
		}

		_userId = _credentialCallback.getUserId();
		_password = _credentialCallback.getPassword();
		// The save-password flag is set only when the callback is used. Otherwise it stays null
		// and MODULE_SAVE_PASSWORD is not passed to the module.
		_savePwd = new Boolean(_credentialCallback.isRememberPassword());
		_authExtensionModuleId = _credentialCallback
			.getAuthenticationModuleId();

		// retry getting the auth module manager.
		authModule = AuthenticationModuleManager
			.getAuthModuleManager().getAuthModule(
				_authExtensionModuleId);
	    } catch (NullPointerException ex) {
		// if no auth module found - > ask for callback
		// if callback not available, then we fail.
    	if (_credentialCallback == null) {
			throw new LoginFailedException();
    	}

		// we have a callback!
		// let us use the callback to query for _userId, _password and
		// auth module id to use.
		if (!_credentialCallback.prompt(_serverUrl, _userId)) {
			throw new LoginFailedException();
		}

		_userId = _credentialCallback.getUserId();
		_password = _credentialCallback.getPassword();
		_savePwd = new Boolean(_credentialCallback.isRememberPassword());
		_authExtensionModuleId = _credentialCallback
			.getAuthenticationModuleId();

		// retry getting the auth module manager.
		authModule = AuthenticationModuleManager
			.getAuthModuleManager().getAuthModule(
				_authExtensionModuleId);
	    }

	    // An empty password prompts again unless the module is of SSO type. A null password throws
	    // NullPointerException here.
	    if (_password.length() == 0
		    && !(authModule.getType().intValue() == AuthConstants.SSO_AUTH_TYPE
			    .intValue())) {
		if (_credentialCallback == null) {
		    throw new LoginFailedException();
		}

		if (!_credentialCallback.prompt(_serverUrl, _userId)) {
		    throw new LoginFailedException();
		}

		_userId = _credentialCallback.getUserId();
		_password = _credentialCallback.getPassword();
		_savePwd = new Boolean(_credentialCallback.isRememberPassword());
		_authExtensionModuleId = _credentialCallback
			.getAuthenticationModuleId();

		// retry getting the auth module manager.
		authModule = AuthenticationModuleManager
			.getAuthModuleManager().getAuthModule(
				_authExtensionModuleId);
	    }

	    ProxyEntry proxyEntry = ConfigurationRegistry
		    .getConfigurationRegistry().sharedProxySetting(_serverUrl);

	    if (proxyEntry != null) {
		Account proxyAccount = FilesAccountsHelper.getProxyAccount();
		// A proxy account that has a user name overrides the credentials stored in the proxy
		// entry.
		if (proxyAccount != null && proxyAccount.getUsername() != null) {
		    proxyEntry.setUserId(proxyAccount.getUsername());
		    proxyEntry.setPassword(proxyAccount.getPassword());
		}
		// Written as server, colon, port; for example server "gw" and port 8080 give "gw:8080".
		authModule.setProperty("MODULE_PROXY_SERVER",
			(proxyEntry.getServer() + ':' + proxyEntry.getPort()));
		if (proxyEntry.isCredentialEnabled()) {
		    authModule.setProperty(
			    "MODULE_PROXY_USERNAME",
			    proxyEntry.getUserId());
		    authModule.setProperty(
			    "MODULE_PROXY_PASSWORD",
			    proxyEntry.getPassword());
		}
	    }
	    authModule.setProperty("MODULE_USERNAME", _userId);
	    authModule.setProperty("MODULE_PASSWORD", _password);
	    authModule.setProperty("MODULE_ID",
		    _authExtensionModuleId);
	    if (_savePwd != null) {
		authModule.setProperty("MODULE_SAVE_PASSWORD",
			_savePwd);
	    }

	    // locate the service provider.
	    String[] providerIDs = ServiceProviderManager.getServiceManager()
		    .locateServiceProvider(_serviceTransport, _servicePersonality);
	    String path = ServiceProviderManager.getServiceManager()
		    .getServiceEndpoint(providerIDs[0]);

	    // The endpoint path is appended directly to the server URL, so any separator must come
	    // from one of the two values.
	    if (authModule.login(_serverUrl + path, _userId, _password)) {
		// if there was a successful login we'll try to create the
		// service instances with the sso token we got
		ISignonToken token = authModule.getSsoTokens();
		// save results from the auth module.
		if (authModule.getProperty("MODULE_USERNAME") != null) {
		    _userId = (String) authModule
			    .getProperty("MODULE_USERNAME");
		}
		if (authModule.getProperty("MODULE_PASSWORD") != null) {
		    _password = (String) authModule
			    .getProperty("MODULE_PASSWORD");
		}
		if (authModule.getProperty("MODULE_ID") != null) {
		    _authExtensionModuleId = (String) authModule
			    .getProperty("MODULE_ID");
		}
		if (authModule.getProperty("MODULE_SAVE_PASSWORD") != null) {
		    _savePwd = (Boolean) authModule
			    .getProperty("MODULE_SAVE_PASSWORD");
		}
		ServiceProvider serviceProvider = new ServiceProvider(
			providerIDs[0]);
		try {
		    _repositoryService = serviceProvider
			    .getRepositoryService(_serverUrl, _userId,
				    _password, token);
		    _userService = serviceProvider
			    .getUserService(_serverUrl, _userId, _password,
				    token);
		    _componentService = serviceProvider
			    .getComponentService(_serverUrl, _userId, _password,
				    token);
		    _documentService = serviceProvider
			    .getDocumentService(_serverUrl, _userId, _password,
				    token);
		    _viewService = serviceProvider
			    .getViewService(_serverUrl, _userId, _password,
				    token);
		    _listService = serviceProvider.getListService(
			    _serverUrl, _userId, _password, token);
		} catch (ServiceProxyInitializeException e) {
		    if (e.getCause() instanceof MalformedURLException) {
			throw new ServerDisconnectedException(
				(MalformedURLException) e.getCause());
		    }
		    throw new ServerDisconnectedException();
		}
	    } else {
		// Error code 0 is reported as an unknown host, 404 as a refused connection, and every
		// other code as a login failure.
		switch (authModule.getErrorCode()) {
		case 0:
		    throw new ServerDisconnectedException(
			    new UnknownHostException());
		case 404:
		    throw new ServerDisconnectedException(
			    new ConnectException());
		default:
		    throw new LoginFailedException();
		}
	    }

	    // The exit is logged only on this branch, not on the social share branch.
	    LOGGER.exiting(this.getClass().getName(), "connect");

	}
	return status;
    }

    /**
     * This method closes the session with the account.
     * 
     * @param account
     *            - the account
     * @return true if the logout went through properly, false if an error occurred
     */
    public boolean disconnect(Account account) {
		// A null account counts as logged out.
		boolean logged = true;
		try {
		    if (account != null) {
                account.getLoginContext().logout();
		    }
		} catch (LoginException ex) {
		    logged = false;
		}

		return logged;
    }

    /**
     * This method shuts down the Services and releases all resources allocated at init time.
     * 
     * @return true is successfully closed, false otherwise.
     */
    public boolean disconnect() {

	// in case of ShareInnerBrowser, it used disconnect for inner account.
	if (ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY
		.equals(_servicePersonality)) {
	    // Under social share only the account is logged out; the services are not uninitialized.
	    return disconnect(_anAccount);
	}

	boolean status = false;
	try {
	    // This needs a prior connect that created all six services, and a null service throws
	    // NullPointerException. Every service is uninitialized even when an earlier one returns
	    // false.
	    status = _repositoryService.uninit() & _userService.uninit()
		    & _componentService.uninit() & _documentService.uninit()
		    & _viewService.uninit() & _listService.uninit();
	} catch (ServiceProxyUninitializeException e) {

	    LOGGER.log(Level.FINE, "", e);
	    status = false;
	}
	return status;
    }

    /**
     * This method returns the instance of the repository service for interacting with the repository.
     * 
     * @return the instance of the repository service
     */
    public IRepositoryService getRepositoryService() {
	return _repositoryService;
    }

    /**
     * This method returns the instance of the user service for interacting with the user profiles and related
     * information.
     * 
     * @return the instance of the user service
     */
    public IUserService getUserService() {
	return _userService;
    }

    /**
     * This method returns the instance of the component service for interacting with the repository.
     * 
     * @return the instance of the component service
     */
    public IComponentService getComponentService() {
	return _componentService;
    }

    /**
     * This method returns the instance of the document service for interacting with the components.
     * 
     * @return the instance of the document service
     */
    public IDocumentService getDocumentService() {
	return _documentService;
    }

    /**
     * This method returns the instance of the view service for interacting with the collections.
     * 
     * @return the instance of the view service
     */
    public IViewService getViewService() {
	return _viewService;
    }

    /**
     * This method returns the instance of the list service for interacting with the List Service
     * 
     * @return the instance of the list service
     */
    public IListService getListService() {
	return _listService;
    }

    /**
     * This method returns the URL of the server
     * 
     * @return the URL
     */
    public String getServerUrl() {
	return _serverUrl;
    }

    /**
     * This method returns the user id of the session
     * 
     * @return the user id
     */
    public String getUserId() {
	return _userId;
    }

    /**
     * This method returns the Password of the session
     * 
     * @return the Password
     */
    public String getPassword() {
	return _password;
    }

    /**
     * This method returns whether save password of the session
     * 
     * @return whether save password
     */
    public Boolean isSavePwd() {
	return _savePwd;
    }

    /**
     * This method returns the authentication module id of the session
     * 
     * @return the authentication module id
     */
    public String getAuthModuleId() {
	return _authExtensionModuleId;
    }

    /**
     * Allows adaptability between SingleSignonToken and ISignonToken
     * 
     * @param c
     *            - the class token to adapt to
     * @return the adapted token
     */
    @SuppressWarnings("unchecked")
    public Object getAdapter(Class c) {
	// Both tokens come from the repository service, so both are null before a connect has created
	// it.
	if (c.equals(ISignonToken.class)) {
	    return _repositoryService != null ? _repositoryService
		    .getSignonToken() : null;
	}

	if (c.equals(SingleSignonToken.class)) {
	    return _repositoryService != null ? _repositoryService
		    .getAccountSignonToken() : null;
	}

	// If we didn't find a match then return null
	return null;
    }
}
