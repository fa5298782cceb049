/*
 * Reads the repository's server information from the content web service and returns it as
 * ServiceData, built with this service's context. The content stub is looked up on every call by
 * server URL and user id rather than held in a field. A null or error-bearing reply goes to the
 * inherited error handler, and login, service and remote exceptions go to their matching inherited
 * handlers.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ServerInfo;
import com.ibm.content.clb.webservices.ServerInfoResponse;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IRepositoryService;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.rmi.RemoteException;
import java.util.logging.Logger;

/**
 * {@link QKRTeamRepositoryService} is the Quickr specified implementation of {@link IRepositoryService}
 */
public class QKRTeamRepositoryService extends QKRTeamBaseService implements IRepositoryService
{
    private static final Logger LOGGER = Logger.getLogger(QKRTeamRepositoryService.class.toString());

    /**
     * {@inheritDoc}<br>
     * Retrieves the server information from the content service.
     */
    public ServiceData getServer() throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException
    {
        // The entering and exiting records name the method getServerInfo rather than getServer, so
        // log searches must use that name.
        LOGGER.entering(this.getClass().getName(), "getServerInfo");

        ServerInfo serverInfo = null;

        try
        {
            ServerInfoResponse serverInfoResp = QKRServiceStubManager.getServiceStubManager().getContentService(
                    this._serverUrl, this._userId).getServerInfo();

            if (serverInfoResp == null || serverInfoResp.getError() != null)
            {
                // If the handler returns instead of throwing, serverInfo stays null and is still
                // passed to the converter.
                handleServiceError(null != serverInfoResp ? serverInfoResp.getError() : null);
            }
            else
            {
                serverInfo = serverInfoResp.getServerInfo();
            }
        }
        catch (LoginException le)
        {
            this.handleLoginException(le);
        }
        catch (ServiceException se)
        {
            this.handleServiceException(se);
        }
        catch (RemoteException re)
        {
            this.handleRemoteException(re);
        }

        LOGGER.exiting(this.getClass().getName(), "getServerInfo");

        // Conversion runs outside the try and after the exiting log, so an exception it throws is
        // not mapped by the catch blocks above.
        return QKRServiceDataUtil.convert2ServiceData(serverInfo, getContext());
    }
}
