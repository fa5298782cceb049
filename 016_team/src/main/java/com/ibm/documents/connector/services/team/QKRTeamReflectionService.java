package com.ibm.documents.connector.services.team;

import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IReflectionService;

/**
 * {@link QKRTeamReflectionService} implements the {@link IReflectionService} interface for the Quickr connector.
 */
public class QKRTeamReflectionService extends QKRTeamBaseService implements IReflectionService
{
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.IReflectionService#isCapable(com.ibm.documents.connector.services.spi.IReflectionService.Capability)
     */
    public boolean isCapable(Capability capability) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        //all functions of quickr team connector is supported
        return true;
    }
}
