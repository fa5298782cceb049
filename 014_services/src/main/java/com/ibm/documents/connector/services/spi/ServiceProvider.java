/*
 * Caches one instance of each of six service types for a single provider id. On the first request
 * for a type, a getter fetches a new service from ServiceProviderManager.getServiceManager() using
 * that id, passes it through initialized to apply the connection arguments and run init, and
 * stores it. Later requests return the stored instance. The four-argument getters delegate to the
 * five-argument ones with a null account token. The six fields are independent, so a caller may
 * hold a document service while the user service has not yet been created.
 */
package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.spi.list.IListService;
import com.ibm.rcp.security.auth.SingleSignonToken;

public class ServiceProvider {
	
	/**
	 * Key handed to the service manager on every lookup; it is the only state set at construction.
	 */
	private String _serviceProviderId;
	private IRepositoryService _repositoryService;
	private IUserService _userService;
	private IComponentService _componentService;
	private IDocumentService _documentService;
	private IViewService _viewService;
	private IListService _listService;
	/**
	 * Stores the id only; no service is fetched until a getter asks for one.
	 */
	public ServiceProvider(String collaborationService) {
		this._serviceProviderId = collaborationService;
	}
	
	public IRepositoryService getRepositoryService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		// Passes null as the account token, so setAccountSignonToken receives null on a service
		// this call creates.
		return getRepositoryService(server, userId, password, token, null);
	}
	
	/**
	 * Server, user, password and tokens are applied only on the first call. Later calls return the
	 * cached service and ignore the arguments passed in. The setters run before init() so that
	 * init sees them. If init throws, the field stays unset, and the next call creates and
	 * initializes the service again.
	 */
	public IRepositoryService getRepositoryService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_repositoryService == null) {
			_repositoryService = initialized(ServiceProviderManager.getServiceManager().getRepositoryService(_serviceProviderId),
					server, userId, password, token, accountToken);
		}
		
		return _repositoryService;
	}
	
	public IUserService getUserService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getUserService(server, userId, password, token, null);
	}
	
	/**
	 * Same cache-on-first-success rule as getRepositoryService, with its own field. For example,
	 * getUserService("s1", "u", "p", t) creates and initializes a service for s1. A later
	 * getUserService("s2", ...) returns that same s1 service.
	 */
	public IUserService getUserService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_userService == null) {
			_userService = initialized(ServiceProviderManager.getServiceManager().getUserService(_serviceProviderId),
					server, userId, password, token, accountToken);
		}
		
		return _userService;
	}
	
	public IComponentService getComponentService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getComponentService(server, userId, password, token, null);
	}
	
	public IComponentService getComponentService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_componentService == null) {
			_componentService = initialized(ServiceProviderManager.getServiceManager().getComponentService(_serviceProviderId),
					server, userId, password, token, accountToken);
		}
		
		return _componentService;
	}
	
	public IDocumentService getDocumentService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getDocumentService(server, userId, password, token, null);
	}
	
	public IDocumentService getDocumentService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_documentService == null) {
			_documentService = initialized(ServiceProviderManager.getServiceManager().getDocumentService(_serviceProviderId),
					server, userId, password, token, accountToken);
		}
		
		return _documentService;
	}
	
	public IViewService getViewService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getViewService(server, userId, password, token, null);
	}
	
	public IViewService getViewService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_viewService == null) {
			_viewService = initialized(ServiceProviderManager.getServiceManager().getViewService(_serviceProviderId),
					server, userId, password, token, accountToken);
		}
		
		return _viewService;
	}
	
	public IListService getListService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getListService(server, userId, password, token, null);
	}
	
	
	public IListService getListService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		// IListService comes from the list subpackage, but it must extend IService to pass through
		// initialized, so it is cached and initialized the same way as the five types above.
		if (_listService == null) {
			_listService = initialized(ServiceProviderManager.getServiceManager().getListService(_serviceProviderId),
					server, userId, password, token, accountToken);
		}
		
		return _listService;
	}
	
	/**
	 * Hands the arguments to a new service and initializes it. The service is returned only once
	 * init has succeeded, so a getter stores it only then.
	 */
	private static <T extends IService> T initialized(T service, String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		// The account token is applied even when it is null, which is what the four-argument
		// getters pass.
		service.setServerUrl(server);
		service.setUserId(userId);
		service.setPassword(password);
		service.setSignonToken(token);
		service.setAccountSignonToken(accountToken);
		// The boolean that init returns is ignored here, so an implementation that reports it was
		// already initialized is still returned.
		service.init();
		return service;
	}
	
}
