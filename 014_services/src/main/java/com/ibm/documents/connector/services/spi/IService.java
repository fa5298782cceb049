/*
 * Base contract that every service shares. init and uninit bracket a service's life, and setters
 * supply the server address, user, password and sign-on tokens. session attaches data under a key
 * object, and callWithDynParam runs an IDynParamCaller against the service. ServiceProvider calls
 * the setters before init, so an implementation can rely on them being set when init runs.
 */
package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.internal.ServiceDataType;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.exception.ServiceProxyUninitializeException;
import com.ibm.rcp.security.auth.SingleSignonToken;

import org.eclipse.core.runtime.IAdaptable;

public interface IService extends IAdaptable {

	/**
	 * Session keys. The first three are bare Object instances, each equal only to itself under
	 * Object.equals. The two scope keys are ServiceDataType values built from a name string.
	 */
	public static final Object LIBRARY_ID_SESSION_DATA = new Object();
	public static final Object CREATE_VERSION_SESSION_DATA = new Object();
	public static final Object VERSION_SUMMARY_SESSION_DATA = new Object();
	public static final ServiceDataType SCOPE_ID_SESSION_DATA = new ServiceDataType(
			"scope.id");
	public static final ServiceDataType SCOPE_PATH_SESSION_DATA = new ServiceDataType(
			"scope.path");

	/**
	 * 
	 * @return 如果已被初始化过，则false
	 */
	public boolean init() throws ServiceProxyInitializeException;

	/**
	 * Counterpart of init. None of the ServiceProvider getters call it.
	 */
	public boolean uninit() throws ServiceProxyUninitializeException;

	/**
	 * 设置服务的地址
	 */
	public void setServerUrl(String server);

	/**
	 * 设置服务的用户
	 */
	public void setUserId(String userId);

	/**
	 * 设置密码
	 */
	public void setPassword(String password);

	/**
	 * 设置用户token
	 */
	public void setSignonToken(ISignonToken token);

	/**
	 * 
	 * @return 获取用户token
	 */
	public ISignonToken getSignonToken();

	/**
	 * 设置账号token
	 */
	public void setAccountSignonToken(SingleSignonToken token);

	/**
	 * 
	 * @return 获取账号token
	 */
	public SingleSignonToken getAccountSignonToken();

	/**
	 * 设置服务的Session数据
	 */
	public void session(Object type, Object obj);

	/**
	 * 给service call传参数
	 */
	public Object callWithDynParam(Object[] paramProfiles,
			IDynParamCaller dynCaller) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException;
}
