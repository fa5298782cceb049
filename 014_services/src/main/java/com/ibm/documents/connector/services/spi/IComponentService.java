/*
 * Declares the component lookups a backend offers, each returning ServiceData: full listings,
 * listings filtered by category or split into pages, single components found by id, parent id,
 * path or user, the current user's own and shared components, and a title search. It extends
 * IService, so an implementation is configured and initialized through that contract before these
 * calls, as ServiceProvider.getComponentService does. Every method declares the same four checked
 * exceptions, so callers handle business errors, failed login, internal faults and lost
 * connections at each call.
 */
package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

/**
 * 此接口提供与 Component 相关的服务
 */
public interface IComponentService extends IService {
	/**
	 * 获得所有组件
	 */
	public ServiceData[] getAllComponents()
			throws BusinessLogicException,
			LoginFailedException,
			ServiceInternalException,
			ServerDisconnectedException;
	
	/**
	 * 类别筛选获得所有组件
	 */
	public ServiceData[] getTypedComponents(ComponentCategoryEnum[] componentCategories)
			throws BusinessLogicException,
			LoginFailedException,
			ServiceInternalException,
			ServerDisconnectedException;
	
	/**
	 * 翻页获得所有组件
	 */
	public ServiceData[] getComponentsByPage(int from, int pageSize)
			throws BusinessLogicException,
			LoginFailedException,
			ServiceInternalException,
			ServerDisconnectedException;
	
	/**
	 * 获得组件
	 */
	public ServiceData getComponentById(String id)
			throws BusinessLogicException,
			LoginFailedException,
			ServiceInternalException,
			ServerDisconnectedException;
	
	/**
	 * 获得应用服务器中特定的组件
	 */
	public ServiceData getComponentByParentId(String groupId)
			throws BusinessLogicException,
			LoginFailedException,
			ServiceInternalException,
			ServerDisconnectedException;
	
	/**
	 * 获得应用服务器中特定的组件
	 */
	public ServiceData getComponentByPath(String path)
			throws BusinessLogicException,
			LoginFailedException,
			ServiceInternalException,
			ServerDisconnectedException;
	
	/**
	 * 获取特定用户的个人组件
	 */
	public ServiceData getComponentByUserId(String userId)
	throws BusinessLogicException,
			LoginFailedException,
			ServiceInternalException,
			ServerDisconnectedException;
	
	/**
	 * 获取当前用户的个人组件
	 */
	public ServiceData getMyComponent()
			throws BusinessLogicException,
			LoginFailedException,
			ServiceInternalException,
			ServerDisconnectedException;
	
	/**
	 * 获取当前用户的共享组件
	 */
	public ServiceData[] getMyShareComponents()
			throws BusinessLogicException,
			LoginFailedException,
			ServiceInternalException,
			ServerDisconnectedException;

	/**
	 * Title search returns an array, so several components may match one title. It takes no paging
	 * arguments, unlike getComponentsByPage.
	 */
	public ServiceData[] findComponentsByTitle(String title)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;
	
}
