/*
 * Declares one lookup that returns the users items can be shared with, as ServiceData records,
 * with any failure reported through four checked exceptions.
 */
package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

/**
 * Unlike the other extension interfaces here, this one does not extend IServiceExtension, so
 * implementing it does not by itself make a class a service extension.
 */
public interface IUserShareExtension {
    /**
     * @return users to share items with.
     * @throws BusinessLogicException
     * @throws LoginFailedException
     * @throws ServiceInternalException
     * @throws ServerDisconnectedException
     */
    ServiceData[] getMyShareUsers() throws BusinessLogicException, LoginFailedException,
        ServiceInternalException, ServerDisconnectedException;
}
