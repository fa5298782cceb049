package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

/**
 * 此接口应该由 Repository 来实现
 * Repository 提供内容 store 的 API
 */
public interface IRepositoryService extends IService {
	/**
	 * 获得仓库
	 * @return 仓库
	 */
	public ServiceData getServer()
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	
}
