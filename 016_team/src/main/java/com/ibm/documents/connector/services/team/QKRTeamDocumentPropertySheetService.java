/*
 * Looks up one property sheet type by id through the document web service stub fetched in the
 * constructor, and converts the result to ServiceData with the current context. Error responses go
 * to handleServiceError, and login, service and remote exceptions go to the base class handlers.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbPropertySheetTypeResponse;
import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbPropertySheetType;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentPropertySheetExtension;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.rmi.RemoteException;
import java.util.logging.Logger;

/**
 * Property sheet type lookups through the document web service, converted to ServiceData with the
 * current context.
 */
public class QKRTeamDocumentPropertySheetService extends QKRTeamBaseService implements IDocumentPropertySheetExtension
{
    private static final Logger LOGGER = Logger.getLogger(QKRTeamDocumentPropertySheetService.class.toString());

    private DocumentService_PortType documentService;

    /**
     * Constructor.
     */
    protected QKRTeamDocumentPropertySheetService(String serverUrl, String userId, String password, ISignonToken token)
    {
	super(serverUrl, userId, password, token);
	// Looked up once, after super has set the inherited server URL and user fields the lookup
	// reads.
	documentService = QKRServiceStubManager.getServiceStubManager().getDocumentService(this._serverUrl, this._userId);
    }

    @Override
    public ServiceData getPropertySheetType(String propertySheetTypeId) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getPropertySheetType");
	// Only lookup by id is offered here, so the id is required.
	if (propertySheetTypeId == null)
	    throw new NullPointerException();

	ClbPropertySheetType rtv = null;
	try
	{
	    // The second argument is always null, so the lookup depends on the id alone.
	    ClbPropertySheetTypeResponse resp = this.documentService.getPropertySheetType(propertySheetTypeId, null);
	    if (resp != null && resp.getError() == null)
		rtv = resp.getPropertySheetType();
	    else
		handleServiceError((resp == null) ? null : resp.getError());
	}
	catch (LoginException err)
	{
	    handleLoginException(err);
	}
	catch (ServiceException err)
	{
	    handleServiceException(err);
	}
	catch (RemoteException err)
	{
	    handleRemoteException(err);
	}
	LOGGER.exiting(this.getClass().getName(), "getPropertySheetType");
	// rtv is still null if the response was missing or carried an error and the handler returned.
	// It is passed on to the conversion unchanged.
	return QKRServiceDataUtil.convert2ServiceData(rtv, getContext());
    }
}
