/*
 * Answers capability queries for this connector by returning true for every Capability, without a
 * server call or any use of the argument.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IReflectionService;

/**
 * <code>QKRShareReflectionService</code> implements the reflection operations.
 */
public class QKRShareReflectionService extends QKRShareBaseService implements
		IReflectionService {

	@Override
	public boolean isCapable(Capability _capability)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		// No case is checked, so callers see every operation as supported.
		return true;
	}
}
