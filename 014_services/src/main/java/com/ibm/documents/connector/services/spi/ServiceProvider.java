package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.spi.list.IListService;
import com.ibm.rcp.security.auth.SingleSignonToken;

/**
 * This class holds at most one service of each kind for a single provider id. Each getter creates
 * and initializes its service on the first call, then returns that same instance.
 */
public class ServiceProvider {
	
	private String _serviceProviderId;
	private IRepositoryService _repositoryService;
	private IUserService _userService;
	private IComponentService _componentService;
	private IDocumentService _documentService;
	private IViewService _viewService;
	private IListService _listService;
	/**
	 * The argument is kept as the provider id passed to ServiceProviderManager for every service
	 * lookup.
	 */
	public ServiceProvider(String collaborationService) {
		this._serviceProviderId = collaborationService;
	}
	
	/**
	 * The four-argument forms all delegate with a null account token.
	 */
	public IRepositoryService getRepositoryService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getRepositoryService(server, userId, password, token, null);
	}
	
	/**
	 * Server, user, password and tokens are applied only on the first call. Later calls return the
	 * cached service and ignore the arguments passed in. The setters run before init() so that
	 * init sees them. If init throws, the field already holds the service, and the next call
	 * returns it without calling init again.
	 */
	public IRepositoryService getRepositoryService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_repositoryService == null) {
			_repositoryService = ServiceProviderManager.getServiceManager().getRepositoryService(_serviceProviderId);
			_repositoryService.setServerUrl(server);
			_repositoryService.setUserId(userId);
			_repositoryService.setPassword(password);
			_repositoryService.setSignonToken(token);
			_repositoryService.setAccountSignonToken(accountToken);
			_repositoryService.init();
		}
		
		return _repositoryService;
	}
	
	public IUserService getUserService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getUserService(server, userId, password, token, null);
	}
	
	/**
	 * This follows the same lazy pattern as getRepositoryService: the arguments take effect only
	 * on the first call.
	 */
	public IUserService getUserService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_userService == null) {
			_userService = ServiceProviderManager.getServiceManager().getUserService(_serviceProviderId);
			_userService.setServerUrl(server);
			_userService.setUserId(userId);
			_userService.setPassword(password);
			_userService.setSignonToken(token);
			_userService.setAccountSignonToken(accountToken);
			_userService.init();
		}
		
		return _userService;
	}
	
	public IComponentService getComponentService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getComponentService(server, userId, password, token, null);
	}
	
	/**
	 * This follows the same lazy pattern as getRepositoryService: the arguments take effect only
	 * on the first call.
	 */
	public IComponentService getComponentService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_componentService == null) {
			_componentService = ServiceProviderManager.getServiceManager().getComponentService(_serviceProviderId);
			_componentService.setServerUrl(server);
			_componentService.setUserId(userId);
			_componentService.setPassword(password);
			_componentService.setSignonToken(token);
			_componentService.setAccountSignonToken(accountToken);
			_componentService.init();
		}
		
		return _componentService;
	}
	
	public IDocumentService getDocumentService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getDocumentService(server, userId, password, token, null);
	}
	
	/**
	 * This follows the same lazy pattern as getRepositoryService: the arguments take effect only
	 * on the first call.
	 */
	public IDocumentService getDocumentService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_documentService == null) {
			_documentService = ServiceProviderManager.getServiceManager().getDocumentService(_serviceProviderId);
			_documentService.setServerUrl(server);
			_documentService.setUserId(userId);
			_documentService.setPassword(password);
			_documentService.setSignonToken(token);
			_documentService.setAccountSignonToken(accountToken);
			_documentService.init();
		}
		
		return _documentService;
	}
	
	public IViewService getViewService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getViewService(server, userId, password, token, null);
	}
	
	/**
	 * This follows the same lazy pattern as getRepositoryService: the arguments take effect only
	 * on the first call.
	 */
	public IViewService getViewService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_viewService == null) {
			_viewService = ServiceProviderManager.getServiceManager().getViewService(_serviceProviderId);
			_viewService.setServerUrl(server);
			_viewService.setUserId(userId);
			_viewService.setPassword(password);
			_viewService.setSignonToken(token);
			_viewService.setAccountSignonToken(accountToken);
			_viewService.init();
		}
		
		return _viewService;
	}
	
	public IListService getListService(String server, String userId, String password, ISignonToken token) throws ServiceProxyInitializeException {
		return getListService(server, userId, password, token, null);
	}
	
	
	/**
	 * This follows the same lazy pattern as getRepositoryService: the arguments take effect only
	 * on the first call.
	 */
	public IListService getListService(String server, String userId, String password, ISignonToken token, SingleSignonToken accountToken) throws ServiceProxyInitializeException {
		if (_listService == null) {
			_listService = ServiceProviderManager.getServiceManager().getListService(_serviceProviderId);
			_listService.setServerUrl(server);
			_listService.setUserId(userId);
			_listService.setPassword(password);
			_listService.setSignonToken(token);
			_listService.setAccountSignonToken(accountToken);
			_listService.init();
		}
		
		return _listService;
	}
	
}
