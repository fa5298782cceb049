/*
 * Fetches document-type records from a remote document web service and turns them into connector
 * ServiceData, either one type by id or path, or a list of types for a component filtered by
 * scope. The constructor takes a port stub from the shared stub manager, and every public method
 * then makes exactly one remote call on it. A null response, or one carrying an error, is passed
 * to the inherited handleServiceError. Login, service and remote exceptions go to the matching
 * inherited handlers. List results pass through normalizeDominoDocType, which changes the returned
 * type objects in place before they are converted.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbDocTypeOption;
import com.ibm.content.clb.webservices.ClbDocumentTypeResponse;
import com.ibm.content.clb.webservices.ClbDocumentTypesResponse;
import com.ibm.content.clb.webservices.ClbDownloadOption;
import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbDocument;
import com.ibm.content.clb.xsd.model.ClbDocumentType;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.DocumentTypeScopeEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.util.ContentPathUtil;

import java.rmi.RemoteException;
import java.util.logging.Logger;

/**
 * Builds on the team base service for the server URL, user id, context and error handlers, and
 * provides the document-type extension lookups on top of it.
 */
public class QKRTeamDocumentTypeService extends QKRTeamBaseService implements IDocumentTypeExtension
{
    /**
     * Class.toString() prefixes the name with "class ", so this logger's name is "class " followed
     * by the fully qualified class name rather than the bare class name.
     */
    private static final Logger LOGGER = Logger.getLogger(QKRTeamDocumentTypeService.class.toString());

    /**
     * Set once in the constructor and shared by all four lookups; nothing reassigns it afterwards.
     */
    private DocumentService_PortType documentService;

    /**
     * Constructor.
     */
    protected QKRTeamDocumentTypeService(String serverUrl, String userId, String password, ISignonToken token)
    {
	super(serverUrl, userId, password, token);
	// The stub lookup is keyed only by server URL and user id, which super(...) has already
	// stored; the password and token do not take part in choosing the stub.
	documentService = QKRServiceStubManager.getServiceStubManager().getDocumentService(this._serverUrl, this._userId);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension#
     * getDocumentTypeById(java.lang.String)
     */
    @Override
    public ServiceData getDocumentTypeById(String docTypeId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getDocumentTypeById");
	// A null id fails with a bare NullPointerException before any remote call is made.
	if (docTypeId == null)
	    throw new NullPointerException();

	ClbDocumentType rtv = null;

	try
	{
	    // The id goes in the first argument and the path slot is null; the by-path variant below
	    // swaps the two.
	    ClbDocumentTypeResponse docTypeResp = this.documentService.getDocumentType(docTypeId, null, ClbDownloadOption.None);

	    // if there is no error
	    if (docTypeResp != null && docTypeResp.getError() == null)
		rtv = docTypeResp.getDocumentType();
	    else
	    {
		// A missing response is treated like an error response, but the handler then receives null
		// instead of an error object.
		handleServiceError((docTypeResp == null) ? null : docTypeResp.getError());
	    }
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
	LOGGER.exiting(this.getClass().getName(), "getDocumentTypeById");
	// This line is also reached if one of the handlers returns normally; rtv is then still null,
	// and that null is what gets converted.
	return QKRServiceDataUtil.convert2ServiceData(rtv, getContext());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension#
     * getDocumentTypeByPath(java.lang.String)
     */
    @Override
    public ServiceData getDocumentTypeByPath(String docTypePath) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getDocumentTypeByPath");
	if (docTypePath == null)
	    throw new NullPointerException();

	ClbDocumentType rtv = null;

	try
	{
	    // Same request as the by-id lookup, with the id slot null and the path filled in.
	    ClbDocumentTypeResponse docTypeResp = this.documentService.getDocumentType(null, docTypePath, ClbDownloadOption.None);

	    // if there is no error
	    if (docTypeResp != null && docTypeResp.getError() == null)
		rtv = docTypeResp.getDocumentType();
	    else
	    {
		handleServiceError((docTypeResp == null) ? null : docTypeResp.getError());
	    }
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
	LOGGER.exiting(this.getClass().getName(), "getDocumentTypeByPath");
	return QKRServiceDataUtil.convert2ServiceData(rtv, getContext());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension#
     * getDocumentTypesById(java.lang.String, DocumentTypeScopeEnum)
     */
    @Override
    public ServiceData[] getDocumentTypesById(String componentId, DocumentTypeScopeEnum scopeEnum) throws BusinessLogicException,
	    LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getDocumentTypesById");
	if (componentId == null || scopeEnum == null)
	    throw new NullPointerException();

	// Stays null unless the call succeeds, so a handler that returns normally leads to a null
	// array being converted.
	ClbDocumentType[] rtv = (ClbDocumentType[]) (null);

	try
	{
	    ClbDocTypeOption scope = null;

	    // Maps ALL_SCOPE to All and COMPONENT_SCOPE to LibraryScope. Any other constant raises
	    // IllegalStateException, which none of the catch clauses below intercept.
	    if (DocumentTypeScopeEnum.ALL_SCOPE.equals(scopeEnum))
		scope = ClbDocTypeOption.All;
	    else if (DocumentTypeScopeEnum.COMPONENT_SCOPE.equals(scopeEnum))
		scope = ClbDocTypeOption.LibraryScope;
	    else
		throw new IllegalStateException();

	    // The component id is the first argument; the path and the third argument are null.
	    ClbDocumentTypesResponse resp = this.documentService.getDocumentTypes(componentId, null, null, scope);

	    // if there is no error
	    if (resp != null && resp.getError() == null)
	    {
		// A response with no type list becomes a zero-length array, so the normalizing loop has
		// something to iterate and the caller receives an empty result rather than a converted
		// null.
		if (resp.getDocumentTypes() != null)
		    rtv = resp.getDocumentTypes();
		else
		    rtv = new ClbDocumentType[0];
		// Runs only on success, before conversion, so the converted data already includes any
		// template documents added here.
		normalizeDominoDocType(rtv);
	    }
	    else
	    {
		handleServiceError((resp == null) ? null : resp.getError());
	    }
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
	LOGGER.exiting(this.getClass().getName(), "getDocumentTypesById");
	return QKRServiceDataUtil.convert2ServiceDataArray(rtv, getContext());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension#
     * getDocumentTypesByPath(java.lang.String, DocumentTypeScopeEnum)
     */
    @Override
    public ServiceData[] getDocumentTypesByPath(String componentPath, DocumentTypeScopeEnum scopeEnum) throws BusinessLogicException,
	    LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getDocumentTypesByPath");
	if (componentPath == null || scopeEnum == null)
	    throw new NullPointerException();

	ClbDocumentType[] rtv = (ClbDocumentType[]) (null);

	try
	{
	    ClbDocTypeOption scope = null;

	    if (DocumentTypeScopeEnum.ALL_SCOPE.equals(scopeEnum))
		scope = ClbDocTypeOption.All;
	    else if (DocumentTypeScopeEnum.COMPONENT_SCOPE.equals(scopeEnum))
		scope = ClbDocTypeOption.LibraryScope;
	    else
		throw new IllegalStateException();

	    // Mirrors the by-id list call, with the id slot null and the component path in the second
	    // slot.
	    ClbDocumentTypesResponse resp = this.documentService.getDocumentTypes(null, componentPath, null, scope);

	    // if there is no error
	    if (resp != null && resp.getError() == null)
	    {
		if (resp.getDocumentTypes() != null)
		    rtv = resp.getDocumentTypes();
		else
		    rtv = new ClbDocumentType[0];
		normalizeDominoDocType(rtv);
	    }
	    else
	    {
		handleServiceError((resp == null) ? null : resp.getError());
	    }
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
	LOGGER.exiting(this.getClass().getName(), "getDocumentTypesByPath");
	return QKRServiceDataUtil.convert2ServiceDataArray(rtv, getContext());
    }

    /**
     * Example: a type whose path is not a template path and whose template extension is non-empty
     * gets a ClbDocument carrying that type's own id and path. A type with a null or "" extension
     * is left unchanged.
     */
    private void normalizeDominoDocType(ClbDocumentType[] docTypes)
    {
	// A doc type outside the template path that has a template extension
	// gets a template document pointing at the doc type itself.
	for (int i = 0; i < docTypes.length; i++)
	{
	    // Evaluated left to right, so the null check on the extension runs before length() is
	    // called on it.
	    if (!ContentPathUtil.isTemplatePath(docTypes[i].getPath()) && docTypes[i].getTemplateExtension() != null
		    && docTypes[i].getTemplateExtension().length() != 0)
	    {
		ClbDocument clbDoc = new ClbDocument();
		clbDoc.setId(docTypes[i].getId());
		clbDoc.setPath(docTypes[i].getPath());
		// Overwrites whatever template the server sent for this type.
		docTypes[i].setTemplate(clbDoc);
	    }
	}
    }

}
