package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

/**
 * 此接口应该由 UserManagement 来实现
 * UserManagement 提供用户的查询服务
 */
public interface IUserService extends IService {

	/**
	 * 获得当前登录用户
	 * @return 当前登录用户
	 */
	public ServiceData getUser()
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 查询用户
	 * @param key 查询用户条件（可能是部分字段名）
	 * @return 用户列表
	 */
	public ServiceData[] findUsers(String key)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 按照给定的条件查询LDAP用户
	 * @param key 查询LDAP用户条件（可能是部分字段名）
	 * @return LDAP用户列表
	 */
	public ServiceData[] findDirectoryUsers(String key)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 按照给定的条件查询用户组
	 * @param key 查询用户组条件（可能是部分字段名）
	 * @return 用户组列表
	 */
	public ServiceData[] findGroups(String key)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
}
