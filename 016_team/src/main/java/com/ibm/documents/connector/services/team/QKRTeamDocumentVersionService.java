/*
 * Exposes document version operations over a document web-service stub: labelling, creating,
 * reading, listing and restoring versions, plus downloading one. Most operations come in an id
 * form and a path form that call the same stub method, leaving the other locator null. Each
 * stub-based method follows one pattern: reject null arguments, call the stub, and treat a null
 * response or one carrying an error as a failure for the inherited error handler. Login, service
 * and remote exceptions go to matching inherited handlers. Download instead uses a transport
 * helper with the caller's server entry and this service's credentials.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbDocumentResponse;
import com.ibm.content.clb.webservices.ClbDownloadOption;
import com.ibm.content.clb.webservices.ClbResponse;
import com.ibm.content.clb.webservices.ClbVersionResponse;
import com.ibm.content.clb.webservices.ClbVersionsResponse;
import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbDocument;
import com.ibm.content.xsd.model.Version;
import com.ibm.content.xsd.model.VersionType;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.VersionMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentVersionExtension;
import com.ibm.documents.connector.services.team.internal.APPTransport;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.rmi.RemoteException;
import java.util.logging.Logger;

import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * {@link QKRTeamDocumentVersionService} implements the {@link IDocumentVersionExtension} interface
 */
public class QKRTeamDocumentVersionService extends QKRTeamBaseService implements IDocumentVersionExtension
{
    //logger
    private static final Logger LOGGER = Logger.getLogger(QKRTeamDocumentVersionService.class.toString());

    //document service stub
    private DocumentService_PortType documentService;

    /**
     * Constructor of the {@link QKRTeamDocumentVersionService}
     * 
     * @param serverUrl
     *            Server url
     * @param userId
     *            User Id
     * @param password
     *            Password
     * @param signonToken
     *            Sign-on token
     */
    protected QKRTeamDocumentVersionService(String serverUrl, String userId, String password, ISignonToken signonToken)
    {
        super(serverUrl, userId, password, signonToken);
        // The stub is looked up once, using the server URL and user id that the base constructor
        // has just stored. Every stub-based method of this instance then reuses it; nothing in
        // this class reassigns the field afterwards.
        documentService = QKRServiceStubManager.getServiceStubManager().getDocumentService(this._serverUrl, this._userId);
    }

    /**
     * Adds one label to a version. The returned ServiceData is built from the inputs, not from the
     * server's reply: it echoes the document id, stores versionId as both VERSION_ID and
     * VERSION_NAME, and wraps the label in a one-element array. The method returns null if an
     * error handler returns instead of throwing.
     */
    public ServiceData addVersionLabelByDocumentId(String documentId, String versionId, String label) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "addVersionLabelByDocumentId");

        // Arguments are checked before any remote call, so a null never reaches the stub. The
        // entering record has already been logged, and no exiting record follows the thrown
        // exception.
        if (documentId == null || versionId == null || label == null)
        {
            throw new NullPointerException();
        }

        ClbResponse clbResponse = null;
        ServiceData sd = null;
        try
        {
            // The path argument is left null so the document is addressed by id only; the path
            // variant swaps which of the two locators is null.
            clbResponse = this.documentService.addVersionLabel(documentId, null, versionId, label);

            // A missing response and an error-bearing response both count as failure. The ternary
            // avoids dereferencing a null response and hands the handler null in that case.
            if (clbResponse == null || clbResponse.getError() != null)
            {
                handleServiceError(null != clbResponse ? clbResponse.getError() : null);
            }
            else
            {
                sd = new ServiceData();
                sd.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
                sd.setData(VersionMetaModel.VERSION_ID, versionId);
                sd.setData(VersionMetaModel.VERSION_NAME, versionId);
                sd.setData(VersionMetaModel.VERSION_LABELS, new String[]
                { label });
            }
        }
        catch (LoginException le)
        {
            // Each catch maps one kind of remote failure to an inherited handler. If a handler
            // returns normally, control falls through to the exiting log with sd still null.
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

        // Reached only when no exception escapes, so a thrown failure leaves an entering record
        // with no matching exiting record.
        LOGGER.exiting(this.getClass().getName(), "addVersionLabelByDocumentId");

        return sd;
    }

    /**
     * Path twin of addVersionLabelByDocumentId, with the same checks, stub call and result shape.
     * The only difference is that the result carries DOCUMENT_PATH instead of DOCUMENT_ID.
     */
    public ServiceData addVersionLabelByDocumentPath(String documentPath, String versionId, String label) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "addVersionLabelByDocumentPath");

        if (documentPath == null || versionId == null || label == null)
        {
            throw new NullPointerException();
        }

        ClbResponse clbResponse = null;
        ServiceData sd = null;
        try
        {
            clbResponse = this.documentService.addVersionLabel(null, documentPath, versionId, label);

            if (clbResponse == null || clbResponse.getError() != null)
            {
                handleServiceError(null != clbResponse ? clbResponse.getError() : null);
            }
            else
            {
                sd = new ServiceData();
                sd.setData(DocumentMetaModel.DOCUMENT_PATH, documentPath);
                sd.setData(VersionMetaModel.VERSION_ID, versionId);
                sd.setData(VersionMetaModel.VERSION_NAME, versionId);
                sd.setData(VersionMetaModel.VERSION_LABELS, new String[]
                { label });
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

        LOGGER.exiting(this.getClass().getName(), "addVersionLabelByDocumentPath");

        return sd;

    }

    /**
     * Asks the server to create a new version carrying the given comment. Unlike the label
     * methods, the version name comes from the response, and that single value is stored as both
     * VERSION_ID and VERSION_NAME. The comment stored in the result is the caller's input, not a
     * value read back from the server.
     */
    public ServiceData createVersionByDocumentId(String documentId, String versionComment) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "createVersionByDocumentId");

        if (documentId == null || versionComment == null)
        {
            throw new NullPointerException();
        }

        ClbVersionResponse clbVersionResponse = null;
        ServiceData sd = null;
        try
        {
            clbVersionResponse = this.documentService.createVersion(documentId, null, versionComment);

            if (clbVersionResponse == null || clbVersionResponse.getError() != null)
            {

                handleServiceError(null != clbVersionResponse ? clbVersionResponse.getError() : null);
            }
            else
            {
                // The name is not checked for null, so a successful response without a name yields
                // a result whose version id and name are both null.
                String versionName = clbVersionResponse.getVersionName();
                sd = new ServiceData();
                sd.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
                sd.setData(VersionMetaModel.VERSION_ID, versionName);
                sd.setData(VersionMetaModel.VERSION_NAME, versionName);
                sd.setData(VersionMetaModel.VERSION_COMMENT, versionComment);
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

        LOGGER.exiting(this.getClass().getName(), "createVersionByDocumentId");

        return sd;
    }

    /**
     * Path twin of createVersionByDocumentId: the same stub call with the id left null, and
     * DOCUMENT_PATH recorded instead of DOCUMENT_ID.
     */
    public ServiceData createVersionByDocumentPath(String documentPath, String versionComment) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "createVersionByDocumentPath");

        if (documentPath == null || versionComment == null)
        {
            throw new NullPointerException();
        }

        ClbVersionResponse clbVersionResponse = null;
        ServiceData sd = null;
        try
        {
            clbVersionResponse = this.documentService.createVersion(null, documentPath, versionComment);

            if (clbVersionResponse == null || clbVersionResponse.getError() != null)
            {

                handleServiceError(null != clbVersionResponse ? clbVersionResponse.getError() : null);
            }
            else
            {
                String versionName = clbVersionResponse.getVersionName();
                sd = new ServiceData();
                sd.setData(DocumentMetaModel.DOCUMENT_PATH, documentPath);
                sd.setData(VersionMetaModel.VERSION_ID, versionName);
                sd.setData(VersionMetaModel.VERSION_NAME, versionName);
                sd.setData(VersionMetaModel.VERSION_COMMENT, versionComment);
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

        LOGGER.exiting(this.getClass().getName(), "createVersionByDocumentPath");

        return sd;
    }

    /**
     * Downloads a version through APPTransport instead of the document stub and returns the
     * helper's string result. Only serverEntry, libraryEntry and documentId are null-checked;
     * version, downloadPath and monitor go to the helper as given. Only login and service
     * exceptions are caught here; others propagate to the caller.
     */
    public String downloadVersionByDocumentId(ServerEntry serverEntry, LibraryEntry libraryEntry, String documentId, String version,
            String downloadPath, SubProgressMonitor monitor) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "downloadVersionByDocumentId");

        if (serverEntry == null || libraryEntry == null || documentId == null)
        {
            throw new NullPointerException();
        }

        // Stays null if a handler returns instead of throwing.
        String ret = null;
        try
        {
            // The caller's entry temporarily holds this service's password for the transfer. The
            // original value is put back once downloadVersion returns or throws.
            String password = serverEntry.getPassword();
            serverEntry.setPassword(this._password);
            try
            {
                // This service's sign-on token is passed along with the swapped-in password, so
                // the transfer runs under this service's credentials rather than the entry's own.
                ret = APPTransport.downloadVersion(serverEntry, libraryEntry, documentId, version, downloadPath, 0L, monitor, this._token);
            }
            finally
            {
                serverEntry.setPassword(password);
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

        LOGGER.exiting(this.getClass().getName(), "downloadVersionByDocumentId");

        return ret;
    }

    /**
     * Fetches one version's document record through the stub and converts it with
     * QKRServiceDataUtil using this service's context. The stub call also passes null for its
     * fourth argument and ClbDownloadOption.None.
     */
    public ServiceData getVersionByDocumentId(String documentId, String versionId) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "getVersionByDocumentId");

        if (documentId == null || versionId == null)
        {
            throw new NullPointerException();
        }

        ClbDocument document = null;

        try
        {
            // Get the existing document version content
            ClbDocumentResponse clbDocumentResponse = this.documentService.getDocumentVersion(documentId, null, versionId,
                    null, ClbDownloadOption.None);

            if (clbDocumentResponse == null || clbDocumentResponse.getError() != null)
            {

                handleServiceError(null != clbDocumentResponse ? clbDocumentResponse.getError() : null);
            }
            else
            {
                // Only the document object is kept from the response; everything else in it is
                // dropped.
                document = clbDocumentResponse.getDocument();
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

        LOGGER.exiting(this.getClass().getName(), "getVersionByDocumentId");

        // Conversion runs after the exiting log and outside the try, so any exception it raises
        // bypasses the catch blocks above. On the error path it receives a null document whenever
        // a handler returns.
        return QKRServiceDataUtil.convert2ServiceData(document, getContext());

    }

    /**
     * Path twin of getVersionByDocumentId, with the same stub call, checks and conversion; only
     * the locator differs.
     */
    public ServiceData getVersionByDocumentPath(String documentPath, String versionId) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "getVersionByDocumentPath");

        if (documentPath == null || versionId == null)
        {
            throw new NullPointerException();
        }

        ClbDocument document = null;

        try
        {
            // Get the existing document version content
            ClbDocumentResponse clbDocumentResponse = this.documentService.getDocumentVersion(null, documentPath, versionId,
                    null, ClbDownloadOption.None);

            if (clbDocumentResponse == null || clbDocumentResponse.getError() != null)
            {
                handleServiceError(null != clbDocumentResponse ? clbDocumentResponse.getError() : null);
            }
            else
            {
                document = clbDocumentResponse.getDocument();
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

        LOGGER.exiting(this.getClass().getName(), "getVersionByDocumentPath");

        return QKRServiceDataUtil.convert2ServiceData(document, getContext());
    }

    /**
     * Lists the versions of a document and converts them to a ServiceData array. A successful
     * response that carries no version array is normalised to an empty array, so the converter
     * sees null only on the error path.
     */
    public ServiceData[] getVersionsByDocumentId(String documentId) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "getVersionsByDocumentId");

        if (documentId == null)
        {
            throw new NullPointerException();
        }

        Version[] versions = null;
        
        try
        {
            // Get the versions of the document
            ClbVersionsResponse clbDocumentResponse = this.documentService.getDocumentVersions(documentId, null);

            if (clbDocumentResponse == null || clbDocumentResponse.getError() != null)
            {
                handleServiceError(null != clbDocumentResponse ? clbDocumentResponse.getError() : null);
            }else if(clbDocumentResponse.getVersions() != null)
            {
                versions = clbDocumentResponse.getVersions();
            }else
            {
                // For example, a document whose reply has a null version list is passed to the
                // converter as new Version[0], not as null.
                versions = new Version[0];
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

        LOGGER.exiting(this.getClass().getName(), "getVersionsByDocumentId");

        return QKRServiceDataUtil.convert2ServiceDataArray(versions, getContext());
    }

    /**
     * Path twin of getVersionsByDocumentId, including the same normalisation of a missing version
     * array to an empty one.
     */
    public ServiceData[] getVersionsByDocumentPath(String documentPath) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "getVersionsByDocumentPath");

        if (documentPath == null)
        {
            throw new NullPointerException();
        }

        Version[] versions = null;
        
        try
        {
            // Get the versions of the document
            ClbVersionsResponse clbDocumentResponse = this.documentService.getDocumentVersions(null, documentPath);

            if (clbDocumentResponse == null || clbDocumentResponse.getError() != null)
            {
                handleServiceError(null != clbDocumentResponse ? clbDocumentResponse.getError() : null);
            }else if(clbDocumentResponse.getVersions() != null)
            {
                versions = clbDocumentResponse.getVersions();
            }else
            {
                versions = new Version[0];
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

        LOGGER.exiting(this.getClass().getName(), "getVersionsByDocumentPath");

        return QKRServiceDataUtil.convert2ServiceDataArray(versions, getContext());
    }

    /**
     * Removes a label from a version. The result has the same shape as the add methods, with the
     * removed label in VERSION_LABELS, so callers cannot tell an add from a remove by the returned
     * data alone.
     */
    public ServiceData removeVersionLabelByDocumentId(String documentId, String versionId, String label) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "removeVersionLabelByDocumentId");

        if (documentId == null || versionId == null || label == null)
        {
            throw new NullPointerException();
        }

        ClbResponse clbResponse = null;
        ServiceData sd = null;
        try
        {
            clbResponse = this.documentService.removeVersionLabel(documentId, null, versionId, label);

            if (clbResponse == null || clbResponse.getError() != null)
            {
                handleServiceError(null != clbResponse ? clbResponse.getError() : null);
            }
            else
            {
                sd = new ServiceData();
                sd.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
                sd.setData(VersionMetaModel.VERSION_ID, versionId);
                sd.setData(VersionMetaModel.VERSION_NAME, versionId);
                sd.setData(VersionMetaModel.VERSION_LABELS, new String[]
                { label });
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

        LOGGER.exiting(this.getClass().getName(), "removeVersionLabelByDocumentId");

        return sd;

    }

    /**
     * Path twin of removeVersionLabelByDocumentId, returning DOCUMENT_PATH in place of
     * DOCUMENT_ID.
     */
    public ServiceData removeVersionLabelByDocumentPath(String documentPath, String versionId, String label) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "removeVersionLabelByDocumentPath");

        if (documentPath == null || versionId == null || label == null)
        {
            throw new NullPointerException();
        }

        ClbResponse clbResponse = null;
        ServiceData sd = null;
        try
        {
            clbResponse = this.documentService.removeVersionLabel(null, documentPath, versionId, label);

            if (clbResponse == null || clbResponse.getError() != null)
            {
                handleServiceError(null != clbResponse ? clbResponse.getError() : null);
            }
            else
            {
                sd = new ServiceData();
                sd.setData(DocumentMetaModel.DOCUMENT_PATH, documentPath);
                sd.setData(VersionMetaModel.VERSION_ID, versionId);
                sd.setData(VersionMetaModel.VERSION_NAME, versionId);
                sd.setData(VersionMetaModel.VERSION_LABELS, new String[]
                { label });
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

        LOGGER.exiting(this.getClass().getName(), "removeVersionLabelByDocumentPath");

        return sd;

    }

    /**
     * Restores a document to the version identified by softCopyId, which is sent with the
     * VersionType.Name type. The result echoes softCopyId as both version id and name and carries
     * no labels or comment.
     */
    public ServiceData restoreVersionByDocumentId(String documentId, String softCopyId) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "restoreVersionByDocumentId");

        if (documentId == null || softCopyId == null)
        {
            throw new NullPointerException();
        }

        ClbResponse clbResponse = null;
        ServiceData sd = null;
        try
        {
            clbResponse = this.documentService.restoreVersion(documentId, null, softCopyId, VersionType.Name);

            if (clbResponse == null || clbResponse.getError() != null)
            {
                handleServiceError(null != clbResponse ? clbResponse.getError() : null);
            }
            else
            {
                sd = new ServiceData();
                sd.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
                sd.setData(VersionMetaModel.VERSION_ID, softCopyId);
                sd.setData(VersionMetaModel.VERSION_NAME, softCopyId);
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

        LOGGER.exiting(this.getClass().getName(), "restoreVersionByDocumentId");

        return sd;
    }

    /**
     * Path twin of restoreVersionByDocumentId, with the same VersionType.Name argument and result
     * shape.
     */
    public ServiceData restoreVersionByDocumentPath(String documentPath, String softCopyId) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "restoreVersionByDocumentPath");

        if (documentPath == null || softCopyId == null)
        {
            throw new NullPointerException();
        }

        ClbResponse clbResponse = null;
        ServiceData sd = null;
        try
        {
            clbResponse = this.documentService.restoreVersion(null, documentPath, softCopyId, VersionType.Name);

            if (clbResponse == null || clbResponse.getError() != null)
            {
                handleServiceError(null != clbResponse ? clbResponse.getError() : null);
            }
            else
            {
                sd = new ServiceData();
                sd.setData(DocumentMetaModel.DOCUMENT_PATH, documentPath);
                sd.setData(VersionMetaModel.VERSION_ID, softCopyId);
                sd.setData(VersionMetaModel.VERSION_NAME, softCopyId);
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

        LOGGER.exiting(this.getClass().getName(), "restoreVersionByDocumentPath");

        return sd;

    }

}
