/*
 * Maps lock, unlock, check-out, check-in and cancel-check-out requests onto the document web
 * service stub. Each public method passes an operation code and either an id or a path to the
 * private call. call picks the stub method, hands error responses and web-service exceptions to
 * the base class handlers, and converts any returned document with the current context. The stub
 * is fetched once in the constructor for this server URL and user, and every call on the instance
 * shares it.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbDocumentResponse;
import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbDocument;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.rmi.RemoteException;
import java.util.logging.Logger;

/**
 * Locking and check-out through the document web service. Every method names the document by id
 * or by path and returns the document as the server leaves it; a cancelled check-out that removed
 * the document returns data holding only DOCUMENT_DELETED.
 */
public class QKRTeamDocumentLockService extends QKRTeamBaseService implements IDocumentLockExtension
{
    private static final Logger LOGGER = Logger.getLogger(QKRTeamDocumentLockService.class.toString());

    /**
     * Operation codes for call. CANCEL_CHECKOUT has no case of its own and reaches the switch's
     * default branch, so any code outside 0 to 3 would also cancel a check-out. It is compared
     * again after the switch to set DOCUMENT_DELETED.
     */
    private static final int LOCK = 0, UNLOCK = 1, CHECKOUT = 2, CHECKIN = 3, CANCEL_CHECKOUT = 4;

    private DocumentService_PortType documentService;

    /**
     * Constructor.
     */
    protected QKRTeamDocumentLockService(String serverUrl, String userId, String password, ISignonToken token)
    {
	super(serverUrl, userId, password, token);
	// Looked up after super has run with the constructor's arguments, because the lookup reads the
	// inherited _serverUrl and _userId fields. The stub is then shared by every operation on this
	// service.
	documentService = QKRServiceStubManager.getServiceStubManager().getDocumentService(this._serverUrl, this._userId);
    }

    private ServiceData call(int operation, String docId, String docPath) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "call");
	// At least one key is required. The other is sent to the service as null, and when both are
	// given both reach the service.
	if (docId == null && docPath == null)
	    throw new NullPointerException();

	ClbDocument rtv = null;
	ClbDocumentResponse resp = null;
	try
	{
	    switch (operation)
	    {
	    case LOCK:
		resp = this.documentService.lockDocument(docId, docPath);
		break;
	    case UNLOCK:
		resp = this.documentService.unlockDocument(docId, docPath);
		break;
	    case CHECKOUT:
		resp = this.documentService.checkoutDocument(docId, docPath);
		break;
	    case CHECKIN:
		resp = this.documentService.checkinDocument(docId, docPath);
		break;
	    default:
		resp = this.documentService.cancelCheckoutDocument(docId, docPath);
	    }
	    // rtv is set only from a response without an error. A missing response reaches
	    // handleServiceError as a null error.
	    if (resp != null && resp.getError() == null)
		rtv = resp.getDocument();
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
	// While rtv is still null, for whatever reason, an empty ServiceData is built instead of
	// converting null, so the caller always gets an object to read keys from.
	ServiceData data = rtv == null ? new ServiceData() : QKRServiceDataUtil.convert2ServiceData(rtv, getContext());
	// A document that came back means it still exists. For example, a document that existed before
	// its check-out returns here, so DOCUMENT_DELETED is FALSE, as locksAndChecksOut in
	// TeamJobsTest expects.
	if (operation == CANCEL_CHECKOUT)
	    data.setData(DocumentMetaModel.DOCUMENT_DELETED, Boolean.valueOf(rtv == null));
	LOGGER.exiting(this.getClass().getName(), "call");
	return data;
    }

    /**
     * Lock and unlock are offered by id only, while check-out, check-in and cancel each have an id
     * and a path variant.
     */
    @Override
    public ServiceData lockDocumentById(String docId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	return call(LOCK, docId, null);
    }

    @Override
    public ServiceData unlockDocumentById(String docId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	return call(UNLOCK, docId, null);
    }

    @Override
    public ServiceData checkoutDocumentById(String docId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	return call(CHECKOUT, docId, null);
    }

    @Override
    public ServiceData checkoutDocumentByPath(String docPath) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	return call(CHECKOUT, null, docPath);
    }

    @Override
    public ServiceData checkinDocumentById(String docId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	return call(CHECKIN, docId, null);
    }

    @Override
    public ServiceData checkinDocumentByPath(String docPath) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	return call(CHECKIN, null, docPath);
    }

    @Override
    public ServiceData cancelCheckoutDocumentById(String docId) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	return call(CANCEL_CHECKOUT, docId, null);
    }

    @Override
    public ServiceData cancelCheckoutDocumentByPath(String docPath) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	return call(CANCEL_CHECKOUT, null, docPath);
    }
}
