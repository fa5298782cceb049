/*
 * Reads, deletes and renames the attachments of a composite document through the document web
 * service stub fetched once in the constructor. getAttachment and getAttachments convert the
 * stub's attachment objects to ServiceData with the current context. Delete and rename share the
 * private change, which picks the stub call by whether a new name is given. Every path first
 * checks that an id or a path is present, then hands error responses to handleServiceError and
 * login, service and remote exceptions to the base class handlers.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbAttachmentResponse;
import com.ibm.content.clb.webservices.ClbAttachmentsResponse;
import com.ibm.content.clb.webservices.ClbResponse;
import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbAttachment;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.rmi.RemoteException;
import java.util.logging.Logger;

/**
 * The attachments of a page (a composite document) through the document web service. Deleting or
 * renaming one returns data holding its id or path.
 */
public class QKRTeamDocumentPageService extends QKRTeamBaseService implements IDocumentPageExtension
{
    private static final Logger LOGGER = Logger.getLogger(QKRTeamDocumentPageService.class.toString());

    private DocumentService_PortType documentService;

    /**
     * Constructor.
     */
    protected QKRTeamDocumentPageService(String serverUrl, String userId, String password, ISignonToken token)
    {
	super(serverUrl, userId, password, token);
	// Looked up after super so the inherited _serverUrl and _userId are available. The stub is
	// shared by all calls on this instance.
	documentService = QKRServiceStubManager.getServiceStubManager().getDocumentService(this._serverUrl, this._userId);
    }

    @Override
    public ServiceData getAttachment(String attachmentId, String attachmentPath, boolean isContentInMessage) throws BusinessLogicException,
	    LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getAttachment");
	// Either key may be null but not both. The null one is passed to the service as it is.
	if (attachmentId == null && attachmentPath == null)
	    throw new NullPointerException();

	ClbAttachment rtv = null;
	try
	{
	    // isContentInMessage is passed through unchanged.
	    ClbAttachmentResponse resp = this.documentService.getAttachment(attachmentId, attachmentPath, isContentInMessage);
	    if (resp != null && resp.getError() == null)
		rtv = resp.getAttachment();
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
	LOGGER.exiting(this.getClass().getName(), "getAttachment");
	// Unlike the lock service, this method has no fallback to an empty ServiceData. A null rtv,
	// left by a missing or failed response whose handler returned, is handed to
	// convert2ServiceData as it is.
	return QKRServiceDataUtil.convert2ServiceData(rtv, getContext());
    }

    @Override
    public ServiceData[] getAttachments(String docId, String docPath) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getAttachments");
	if (docId == null && docPath == null)
	    throw new NullPointerException();

	// Starts as an empty array, so a response without an attachment list converts an empty array
	// rather than null.
	ClbAttachment[] rtv = new ClbAttachment[0];
	try
	{
	    ClbAttachmentsResponse resp = this.documentService.getAttachments(docId, docPath);
	    if (resp != null && resp.getError() == null)
	    {
		// A successful response whose list is null keeps the empty array.
		if (resp.getAttachments() != null)
		    rtv = resp.getAttachments();
	    }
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
	LOGGER.exiting(this.getClass().getName(), "getAttachments");
	return QKRServiceDataUtil.convert2ServiceDataArray(rtv, getContext());
    }

    /**
     * Deletes, or with a new name renames, the attachment an id or path names.
     */
    private ServiceData change(String attachmentId, String attachmentPath, String newName) throws BusinessLogicException,
	    LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
	// Shared by the two delete methods, which pass a null name, and the two rename methods, which
	// pass a name they have already checked.
	LOGGER.entering(this.getClass().getName(), "change");
	if (attachmentId == null && attachmentPath == null)
	    throw new NullPointerException();

	try
	{
	    // A null newName selects delete. Any non-null name, even an empty one, selects rename.
	    ClbResponse resp = newName == null ? this.documentService.deleteAttachment(attachmentId, attachmentPath)
		    : this.documentService.renameAttachment(attachmentId, attachmentPath, newName);
	    // Only the error is checked, because nothing else in the response is used.
	    if (resp == null || resp.getError() != null)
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
	// The result echoes the keys the caller gave, not data from the server. For example,
	// deleteAttachmentById("a1") returns DOCUMENT_ID "a1", with null passed for DOCUMENT_PATH.
	ServiceData data = new ServiceData();
	data.setData(DocumentMetaModel.DOCUMENT_ID, attachmentId);
	data.setData(DocumentMetaModel.DOCUMENT_PATH, attachmentPath);
	LOGGER.exiting(this.getClass().getName(), "change");
	return data;
    }

    @Override
    public ServiceData deleteAttachmentById(String attachmentId) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	return change(attachmentId, null, null);
    }

    @Override
    public ServiceData deleteAttachmentByPath(String attachmentPath) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	return change(null, attachmentPath, null);
    }

    @Override
    public ServiceData renameAttachmentById(String attachmentId, String newName) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	// Checked here because change would read a null name as a delete request and remove the
	// attachment.
	if (newName == null)
	    throw new NullPointerException();
	return change(attachmentId, null, newName);
    }

    @Override
    public ServiceData renameAttachmentByPath(String attachmentPath, String newName) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	// Same guard as renameAttachmentById, for the same reason.
	if (newName == null)
	    throw new NullPointerException();
	return change(null, attachmentPath, newName);
    }
}
