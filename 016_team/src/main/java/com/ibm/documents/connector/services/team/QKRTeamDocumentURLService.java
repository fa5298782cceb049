/*
 * Resolves URLs for documents, folders and document versions through a remote document web
 * service. The constructor takes a port stub from the shared stub manager. Each supported method
 * sends either an id or a path, with the other slot null, together with a ClbContentURLMode
 * (Download, Edit or View) and the caller's inline flag unchanged, and returns the URL string from
 * the response. A null response, or one carrying an error, goes to the inherited
 * handleServiceError. LoginException, ServiceException and RemoteException go to the matching
 * inherited handlers. Collection view URLs are not supported and throw.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbContentURLResponse;
import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbContentURLMode;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.rmi.RemoteException;
import java.util.logging.Logger;

/**
 * The Documents service for accessing URLs of documents, folders and version of
 * documents.
 */
public class QKRTeamDocumentURLService extends QKRTeamBaseService implements IDocumentURLExtension
{
    /**
     * Named through Class.toString(), so the logger name starts with "class " before the qualified
     * class name.
     */
    private static final Logger LOGGER = Logger.getLogger(QKRTeamDocumentURLService.class.toString());

    /**
     * Assigned once in the constructor; every URL method below calls through this single stub.
     */
    private DocumentService_PortType documentService = null;

    /**
     * Constructor.
     */
    protected QKRTeamDocumentURLService(String serverUrl, String userId, String password, ISignonToken token)
    {
	super(serverUrl, userId, password, token);
	// The stub is chosen by the server URL and user id stored by super(...); password and token
	// are not part of the lookup.
	documentService = QKRServiceStubManager.getServiceStubManager().getDocumentService(this._serverUrl, this._userId);
    }

    /*
     * (non-Javadoc)
     * 
     * @seecom.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#
     * getCollectionViewURLById(java.lang.String, boolean)
     */
    @Override
    public String getCollectionViewURLById(String collectionId, boolean inline) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	// Throws for every input, without logging or checking the id.
	throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @seecom.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#
     * getDocumentDownloadURLById(java.lang.String, boolean)
     */
    @Override
    public String getDocumentDownloadURLById(String docId, boolean inline) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getDocumentDownloadURLById");
	// A null id fails immediately with NullPointerException, before the service is contacted.
	if (docId == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // Download mode with the id in the first slot; the inline flag is passed through
	    // untouched.
	    ClbContentURLResponse docURLResp = this.documentService.getDocumentURL(docId, null, ClbContentURLMode.Download, inline);

	    // if there is no error
	    if (docURLResp != null && docURLResp.getError() == null)
		rtv = docURLResp.getUrl();
	    else
	    {
		// A missing response and an error response both end up here; for a missing one the handler
		// gets null.
		handleServiceError((docURLResp == null) ? null : docURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getDocumentDownloadURLById");
	// Null if the service call failed and the handler returned normally. Otherwise it is the URL
	// string exactly as the response supplied it.
	return rtv;
    }

    /*
     * (non-Javadoc)
     * 
     * @seecom.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#
     * getDocumentDownloadURLByPath(java.lang.String, boolean)
     */
    @Override
    public String getDocumentDownloadURLByPath(String docPath, boolean inline) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getDocumentDownloadURLByPath");
	// Null paths are rejected the same way as null ids.
	if (docPath == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // Same download request as the by-id form, with the id slot null and the path in the
	    // second slot.
	    ClbContentURLResponse docURLResp = this.documentService.getDocumentURL(null, docPath, ClbContentURLMode.Download, inline);

	    // if there is no error
	    if (docURLResp != null && docURLResp.getError() == null)
		rtv = docURLResp.getUrl();
	    else
	    {
		handleServiceError((docURLResp == null) ? null : docURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getDocumentDownloadURLByPath");
	// Null after a handled failure, otherwise the server's URL.
	return rtv;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#getDocumentEditURLById
     * (java.lang.String, boolean)
     */
    @Override
    public String getDocumentEditURLById(String docId, boolean inline) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getDocumentEditURLById");
	if (docId == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // Edit mode, addressed by id. Only documents have an edit variant in this class.
	    ClbContentURLResponse docURLResp = this.documentService.getDocumentURL(docId, null, ClbContentURLMode.Edit, inline);

	    // if there is no error
	    if (docURLResp != null && docURLResp.getError() == null)
		rtv = docURLResp.getUrl();
	    else
	    {
		handleServiceError((docURLResp == null) ? null : docURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getDocumentEditURLById");
	return rtv;
    }

    /*
     * (non-Javadoc)
     * 
     * @seecom.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#
     * getDocumentEditURLByPath(java.lang.String, boolean)
     */
    @Override
    public String getDocumentEditURLByPath(String docPath, boolean inline) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getDocumentEditURLByPath");
	if (docPath == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // Edit mode, addressed by path with the id slot null.
	    ClbContentURLResponse docURLResp = this.documentService.getDocumentURL(null, docPath, ClbContentURLMode.Edit, inline);

	    // if there is no error
	    if (docURLResp != null && docURLResp.getError() == null)
		rtv = docURLResp.getUrl();
	    else
	    {
		handleServiceError((docURLResp == null) ? null : docURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getDocumentEditURLByPath");
	return rtv;
    }

    /*
     * (non-Javadoc)
     * 
     * @seecom.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#
     * getDocumentViewURLById(java.lang.String, boolean)
     */
    @Override
    public String getDocumentViewURLById(String docId, boolean inline) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getDocumentViewURLById");
	if (docId == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // View mode, addressed by id.
	    ClbContentURLResponse docURLResp = this.documentService.getDocumentURL(docId, null, ClbContentURLMode.View, inline);

	    // if there is no error
	    if (docURLResp != null && docURLResp.getError() == null)
		rtv = docURLResp.getUrl();
	    else
	    {
		handleServiceError((docURLResp == null) ? null : docURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getDocumentViewURLById");
	return rtv;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#getDocumentViewURLByPath
     * (java.lang.String, boolean)
     */
    @Override
    public String getDocumentViewURLByPath(String docPath, boolean inline) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getDocumentViewURLByPath");
	if (docPath == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // View mode, addressed by path.
	    ClbContentURLResponse docURLResp = this.documentService.getDocumentURL(null, docPath, ClbContentURLMode.View, inline);

	    // if there is no error
	    if (docURLResp != null && docURLResp.getError() == null)
		rtv = docURLResp.getUrl();
	    else
	    {
		handleServiceError((docURLResp == null) ? null : docURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getDocumentViewURLByPath");
	// As with the other URL methods, null here means the request failed and the handler did not
	// throw.
	return rtv;
    }

    /*
     * (non-Javadoc)
     * 
     * @seecom.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#
     * getFolderDownloadURLById(java.lang.String, boolean)
     */
    @Override
    public String getFolderDownloadURLById(String folderId, boolean inline) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getFolderDownloadURLById");
	if (folderId == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // Folders use getFolderURL instead of getDocumentURL. Only Download and View modes are
	    // requested for them here.
	    ClbContentURLResponse folderURLResp = this.documentService.getFolderURL(folderId, null, ClbContentURLMode.Download, inline);

	    // if there is no error
	    if (folderURLResp != null && folderURLResp.getError() == null)
		rtv = folderURLResp.getUrl();
	    else
	    {
		handleServiceError((folderURLResp == null) ? null : folderURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getFolderDownloadURLById");
	return rtv;
    }

    /*
     * (non-Javadoc)
     * 
     * @seecom.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#
     * getFolderDownloadURLByPath(java.lang.String, boolean)
     */
    @Override
    public String getFolderDownloadURLByPath(String folderPath, boolean inline) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getFolderDownloadURLByPath");
	if (folderPath == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // Folder download by path; the id slot is null.
	    ClbContentURLResponse folderURLResp = this.documentService.getFolderURL(null, folderPath, ClbContentURLMode.Download, inline);

	    // if there is no error
	    if (folderURLResp != null && folderURLResp.getError() == null)
		rtv = folderURLResp.getUrl();
	    else
	    {
		handleServiceError((folderURLResp == null) ? null : folderURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getFolderDownloadURLByPath");
	return rtv;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#getFolderViewURLById
     * (java.lang.String, boolean)
     */
    @Override
    public String getFolderViewURLById(String folderId, boolean inline) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getFolderViewURLById");
	if (folderId == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // Folder view by id; the path slot is null.
	    ClbContentURLResponse folderURLResp = this.documentService.getFolderURL(folderId, null, ClbContentURLMode.View, inline);

	    // if there is no error
	    if (folderURLResp != null && folderURLResp.getError() == null)
		rtv = folderURLResp.getUrl();
	    else
	    {
		handleServiceError((folderURLResp == null) ? null : folderURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getFolderViewURLById");
	return rtv;
    }

    /*
     * (non-Javadoc)
     * 
     * @seecom.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#
     * getFolderViewURLByPath(java.lang.String, boolean)
     */
    @Override
    public String getFolderViewURLByPath(String folderPath, boolean inline) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
	    ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getFolderViewURLByPath");
	if (folderPath == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // Folder view by path; the id slot is null.
	    ClbContentURLResponse folderURLResp = this.documentService.getFolderURL(null, folderPath, ClbContentURLMode.View, inline);

	    // if there is no error
	    if (folderURLResp != null && folderURLResp.getError() == null)
		rtv = folderURLResp.getUrl();
	    else
	    {
		handleServiceError((folderURLResp == null) ? null : folderURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getFolderViewURLByPath");
	// Returns the folder URL, or null after a handled failure.
	return rtv;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension#getVersionURLById
     * (java.lang.String, java.lang.String, boolean)
     */
    @Override
    public String getVersionURLById(String docId, String versionNumber, boolean inline) throws BusinessLogicException, LoginFailedException,
	    ServiceInternalException, ServerDisconnectedException
    {
	LOGGER.entering(this.getClass().getName(), "getVersionURLById");
	// Only docId is checked. versionNumber is forwarded as given, null included.
	if (docId == null)
	    throw new NullPointerException();

	String rtv = null;

	try
	{
	    // The version call takes the id, a null path, the version number, then a fixed View mode
	    // and the inline flag. No by-path or other-mode variant exists in this class.
	    ClbContentURLResponse docURLResp = this.documentService.getVersionURL(docId, null, versionNumber, ClbContentURLMode.View, inline);

	    // if there is no error
	    if (docURLResp != null && docURLResp.getError() == null)
		rtv = docURLResp.getUrl();
	    else
	    {
		handleServiceError((docURLResp == null) ? null : docURLResp.getError());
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
	LOGGER.exiting(this.getClass().getName(), "getVersionURLById");
	// Returns the version URL, or null if a handler dealt with the failure and returned.
	return rtv;
    }
}
