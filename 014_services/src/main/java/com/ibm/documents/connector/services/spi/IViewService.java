package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

/**
 * 此接口应该由 ViewService 来实现
 * ViewService 提供各种视图的查询
 *
 */
public interface IViewService extends IService {
	/**
	 * 检索用于当前登录用户组件或指定用户组件的私域视图（自定义视图CabinetViews）
	 * @param componentId 指定组件
	 * @return 视图列表
	 */	
	public ServiceData[] getPrivateViews(String componentId)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 查询对用户组件、指定用户组件或共享组件共享的共享视图
	 * @param componentId 指定组件
	 * @return	视图列表
	 */
	public ServiceData[] getSharedViews(String componentId)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * This runs the view with the given id, passing serviceData along with it. Unlike getView,
	 * which returns the view object, it returns an array, like the other view queries.
	 */
	public ServiceData[] execute(String viewId, ServiceData serviceData)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;

	
	/**
	 * 根据 viewId 取得 View
	 * @param viewId 指定视图 id
	 * @return	视图对象
	 */
	public ServiceData getView(String viewId)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 获取给定用户拥有或被给定用户共享的已锁文档
	 * @param userId 指定用户
	 * @return	已锁文档列表
	 */
	public ServiceData[] getLockedDocumentsById(String userId)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * 获取审批通过的草稿
	 * @param userId 指定用户
	 * @return	草稿列表
	 */
	public ServiceData[] getApprovedDrafts(String userId)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 *  获取被提交草稿
	 * @param userId 指定用户
	 * @return	草稿列表
	 */
	public ServiceData[] getSubmittedDrafts(String userId)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 *  获取私有草稿
	 * @param userId 指定用户
	 * @return	草稿列表
	 */
	public ServiceData[] getPrivateDrafts(String userId)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * 获取当前用户组件中与我共享的共享文件
	 * @return	共享文档列表
	 */
	public ServiceData[] getSharesSharedWithMe()
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	/**
	 * 获取当前用户共享出去的共享文件
	 * @return	共享文档列表
	 */
	public ServiceData[] getSharesSharedByMe()
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;

	
}
