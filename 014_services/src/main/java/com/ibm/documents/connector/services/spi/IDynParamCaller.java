/*
 * Callback passed to IService.callWithDynParam. Its execute method receives a service and returns
 * an untyped result that callers must cast, and it may throw the same four checked exceptions as
 * service calls.
 */
package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

public interface IDynParamCaller {
	public Object execute(IService service)
		throws BusinessLogicException,
		LoginFailedException,
		ServiceInternalException,
		ServerDisconnectedException;
}
