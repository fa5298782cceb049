/*
 * Carries out draft operations for the team edition: approve, reject, get, create and update go
 * through a document web-service stub fetched once in the constructor, while draft download and
 * upload go through APPTransport. Every method rejects null required arguments with
 * NullPointerException, makes one remote call, and passes a null or error-bearing response to the
 * inherited handleServiceError. LoginException and ServiceException are routed to inherited
 * handlers, and the stub-based methods also route RemoteException. Results come back as
 * ServiceData, either filled directly with DraftMetaModel or DocumentMetaModel keys or converted
 * from a ClbDraft with QKRServiceDataUtil and getContext(). The transport methods briefly replace
 * the caller's ServerEntry password with this service's own and always restore it.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbApproveDraftResponse;
import com.ibm.content.clb.webservices.ClbDownloadOption;
import com.ibm.content.clb.webservices.ClbDraftResponse;
import com.ibm.content.clb.webservices.ClbResponse;
import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbDraft;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;
import com.ibm.documents.connector.services.team.internal.APPTransport;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Implementation of IDocumentDraftExtension in team edition.
 */
public class QKRTeamDocumentDraftService extends QKRTeamBaseService implements IDocumentDraftExtension
{
    /**
     * The logger name comes from Class.toString(), which includes the "class " prefix before the
     * qualified name, so logging configuration has to match that exact form.
     */
    private final static Logger LOGGER = Logger.getLogger(QKRTeamDocumentDraftService.class.toString());
    /**
     * Shared by every stub-based method in this service. It is set once and never replaced, so a
     * service instance stays bound to the server URL and user it was built with.
     */
    private DocumentService_PortType documentService;

    protected QKRTeamDocumentDraftService(String serverUrl, String userId, String password, ISignonToken token)
    {
        super(serverUrl, userId, password, token);

        // The stub is looked up using only the server URL and user id that the base constructor
        // stored. The password and token are not passed here; the transport methods use them
        // later.
        documentService = QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl, _userId);
    }

    @Override
    public ServiceData approveDraftById(String id) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "approveDraftById");

        // A null id throws before the try block, so the entering record is logged without a
        // matching exiting record.
        if (id == null)
            throw new NullPointerException();

        ServiceData service = null;
        try
        {
            service = new ServiceData();
            // The stub takes an id and a path, and exactly one is supplied. This method sends the
            // id and leaves the path null.
            ClbApproveDraftResponse response = this.documentService.approveDraft(id, null);
            if (response != null && response.getError() == null)
            {
                service.setData(DraftMetaModel.DRAFT_ID, id);
                // The published flag comes straight from the response. It records whether
                // approving the draft also published it.
                service.setData(DraftMetaModel.DRAFT_PUBLISHED, new Boolean(response.isDraftPublished()));
            }
            else
            {
                // A null response is passed on as a null error, so the handler deals with both the
                // missing-response case and the server-error case.
                handleServiceError((response != null ? response.getError() : null));
            }
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "approveDraftById");

        // If handleServiceError returns normally, the caller gets a ServiceData with neither key
        // set, not null.
        return service;
    }

    @Override
    public ServiceData approveDraftByPath(String path) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "approveDraftByPath");

        if (path == null)
            throw new NullPointerException();

        ServiceData service = null;
        try
        {
            service = new ServiceData();
            // This is the same approve call as approveDraftById, but it sends the path with a null
            // id, and the result echoes back DRAFT_PATH instead of DRAFT_ID.
            ClbApproveDraftResponse response = this.documentService.approveDraft(null, path);
            if (response != null && response.getError() == null)
            {
                service.setData(DraftMetaModel.DRAFT_PATH, path);
                service.setData(DraftMetaModel.DRAFT_PUBLISHED, new Boolean(response.isDraftPublished()));
            }
            else
            {
                handleServiceError((response != null ? response.getError() : null));
            }
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "approveDraftByPath");

        return service;
    }

    @Override
    public ServiceData createDraft(ServiceData document, ServiceData draft) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "createDraft");

        if (document == null)
            throw new NullPointerException();

        // The target document can be named by id, path or both. Both values go to the stub
        // unchanged. For example, id "abc" with a null path sends createDraft("abc", null, draft).
        String id = (String) document.getData(DocumentMetaModel.DOCUMENT_ID);
        String path = (String) document.getData(DocumentMetaModel.DOCUMENT_PATH);
        // The check only fails when both are null, so a document carrying just a path is accepted.
        if (id == null && path == null)
            throw new NullPointerException();

        ClbDraft result = null;
        try
        {
            // The draft argument is not null-checked here. Whatever QKRServiceDataUtil does with a
            // null draft decides what reaches the stub.
            ClbDraft draftToBeCreated =
                (ClbDraft) QKRServiceDataUtil.convert2ClbData(draft, com.ibm.content.clb.xsd.model.ClbDraft.class);

            ClbDraftResponse response = this.documentService.createDraft(id, path, draftToBeCreated);
            if (response != null && response.getError() == null)
            {
                // Only the server-returned ClbDraft is kept. It is converted after the try block.
                result = response.getDraft();
            }
            else
            {
                handleServiceError((response != null ? response.getError() : null));
            }
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        LOGGER.exiting(this.getClass().getName(), "createDraft");

        // The conversion runs outside the try, so any exception from the converter skips the
        // handlers. It also runs with a null result when the handler returned after an error.
        return QKRServiceDataUtil.convert2ServiceData(result, getContext());
    }

    @Override
    public String downloadDraftByDocumentId(ServerEntry serverEntry, LibraryEntry libraryEntry, String documentId,
            String path, long offset, SubProgressMonitor progressMonitor) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "downloadDraftByDocumentId");
        // The path argument may be null. Only the server entry, library entry and document id are
        // required.
        if (serverEntry == null || libraryEntry == null || documentId == null)
            throw new NullPointerException();

        String result = null;
        try
        {
            // The caller's password is saved before the swap so the finally block can put it back,
            // even when it was null.
            String pw = serverEntry.getPassword();
            // The caller's ServerEntry password is swapped for this service's own password so
            // APPTransport signs on with the same credentials as the web-service stub. The
            // caller's value is put back once the download returns or throws.
            serverEntry.setPassword(_password);
            try
            {
                // Only LoginException and ServiceException are caught below. This transport call
                // path has no RemoteException handler, unlike the stub-based methods.
                result =
                    APPTransport.download(serverEntry, libraryEntry, documentId, path, offset, progressMonitor, _token);
            }
            finally
            {
                serverEntry.setPassword(pw);
            }
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        LOGGER.exiting(this.getClass().getName(), "downloadDraftByDocumentId");

        // The result is whatever string the transport returned, or null if a handler returned
        // without throwing.
        return result;
    }

    @Override
    public String downloadDraftByDraftId(ServerEntry serverEntry, LibraryEntry libraryEntry, String draftId,
            String path, long offset, SubProgressMonitor progressMonitor) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "downloadDraftByDraftId");
        // The same requirements apply as in downloadDraftByDocumentId, with the draft id taking
        // the place of the document id.
        if (serverEntry == null || libraryEntry == null || draftId == null)
            throw new NullPointerException();

        String result = null;
        try
        {
            String pw = serverEntry.getPassword();
            // The password is swapped for this service's credentials for the transfer and restored
            // after it returns or throws, the same as in downloadDraftByDocumentId.
            serverEntry.setPassword(_password);
            try
            {
                // This calls APPTransport.downloadDraft keyed by draft id, not
                // APPTransport.download keyed by document id.
                result =
                    APPTransport.downloadDraft(serverEntry, libraryEntry, draftId, path, offset, progressMonitor, _token);
            }
            finally
            {
                serverEntry.setPassword(pw);
            }
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        LOGGER.exiting(this.getClass().getName(), "downloadDraftByDraftId");

        return result;
    }

    @Override
    public ServiceData getDraftById(String id) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "getDraftById");
        if (id == null)
            throw new NullPointerException();

        ClbDraft result = null;
        try
        {
            // The lookup is by id only, with a null path and ClbDownloadOption.None passed to the
            // stub.
            ClbDraftResponse response = this.documentService.getDraft(id, null, ClbDownloadOption.None);

            if (response != null && response.getError() == null)
                result = response.getDraft();
            else
                handleServiceError((response != null ? response.getError() : null));
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getDraftById");

        // The ClbDraft is converted using this service's context, the same way createDraft builds
        // its result.
        return QKRServiceDataUtil.convert2ServiceData(result, getContext());
    }

    @Override
    public ServiceData getDraftByPath(String path) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "getDraftByPath");
        if (path == null)
            throw new NullPointerException();

        ClbDraft result = null;
        try
        {
            // This mirrors getDraftById but looks the draft up by path, with a null id.
            ClbDraftResponse response = this.documentService.getDraft(null, path, ClbDownloadOption.None);

            if (response != null && response.getError() == null)
                result = response.getDraft();
            else
                handleServiceError((response != null ? response.getError() : null));
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getDraftByPath");

        return QKRServiceDataUtil.convert2ServiceData(result, getContext());
    }

    @Override
    public ServiceData rejectDraftById(String id) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "rejectDraftById");

        if (id == null)
            throw new NullPointerException();

        ServiceData service = null;
        try
        {
            service = new ServiceData();
            // A reject response carries only a possible error and no draft data, so the result
            // holds nothing but the id that was passed in.
            ClbResponse response = this.documentService.rejectDraft(id, null);
            if (response != null && response.getError() == null)
            {
                service.setData(DraftMetaModel.DRAFT_ID, id);
            }
            else
            {
                handleServiceError((response != null ? response.getError() : null));
            }
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "rejectDraftById");

        return service;
    }

    @Override
    public ServiceData rejectDraftByPath(String path) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "rejectDraftByPath");

        if (path == null)
            throw new NullPointerException();

        ServiceData service = null;
        try
        {
            service = new ServiceData();
            // The path is sent with a null id, and on success only DRAFT_PATH is set in the
            // result.
            ClbResponse response = this.documentService.rejectDraft(null, path);
            if (response != null && response.getError() == null)
            {
                service.setData(DraftMetaModel.DRAFT_PATH, path);
            }
            else
            {
                handleServiceError((response != null ? response.getError() : null));
            }
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "rejectDraftByPath");

        return service;
    }

    @Override
    public ServiceData updateDraft(ServiceData draft) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "updateDraft");
        // The whole draft ServiceData is converted to a ClbDraft, so the keys it holds decide
        // which draft the server updates.
        if (draft == null)
            throw new NullPointerException();

        ServiceData result = null;
        try
        {
            ClbDraft draftForUpdate =
                (ClbDraft) QKRServiceDataUtil.convert2ClbData(draft, com.ibm.content.clb.xsd.model.ClbDraft.class);

            // The second argument to updateDraft is fixed at false for every call made from here.
            ClbResponse response = this.documentService.updateDraft(draftForUpdate, false);
            if (response != null && response.getError() == null)
            {
                // On success the caller's own input object is returned, not a fresh copy from the
                // server. Server-side changes are therefore not reflected in the result.
                result = draft;
            }
            else
            {
                handleServiceError((response != null ? response.getError() : null));
            }
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "updateDraft");

        return result;
    }

    @Override
    public ServiceData uploadDraftByDraftId(ServerEntry serverEntry, LibraryEntry libraryEntry, String draftId,
            String localPath, String title, String comments, SubProgressMonitor progressMonitor)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        LOGGER.entering(this.getClass().getName(), "uploadDraftByDraftId");
        // An upload needs a local file path in addition to the target draft id. Title and comments
        // may be null.
        if (serverEntry == null || libraryEntry == null || draftId == null || localPath == null)
            throw new NullPointerException();

        ServiceData service = null;
        try
        {
            service = new ServiceData();
            String pw = serverEntry.getPassword();
            // The ServerEntry password is swapped for this service's password for the upload and
            // put back after the transport returns or throws.
            serverEntry.setPassword(_password);
            String newDraftId;
            try
            {
                // The boolean flags passed to the transport are fixed, so every upload from this
                // method uses the same options.
                newDraftId =
                    APPTransport.uploadDraft(localPath, serverEntry, libraryEntry, draftId, false, title, comments, false,
                        true, false, progressMonitor, _token);
            }
            finally
            {
                serverEntry.setPassword(pw);
            }
            // The id stored is the one the transport returns, which can differ from the draftId
            // argument. Callers should use this value from then on.
            service.setData(DraftMetaModel.DRAFT_ID, newDraftId);
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (BusinessLogicException e)
        {
            // A BusinessLogicException from the transport is logged at FINE with its stack trace
            // and rethrown unchanged. Other types are routed through the handlers.
            LOGGER.log(Level.FINE, e.getMessage(), e);
            throw (e);
        }
        LOGGER.exiting(this.getClass().getName(), "uploadDraftByDraftId");

        return service;
    }

    @Override
    public ServiceData uploadDraftByDocumentId(ServerEntry serverEntry, LibraryEntry libraryEntry, String documentId,
            String localPath, String title, String comments, SubProgressMonitor progressMonitor)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        // Entry and exit for this method are logged under the name "uploadDraft", so log searches
        // must use that name.
        LOGGER.entering(this.getClass().getName(), "uploadDraft");
        if (serverEntry == null || libraryEntry == null || documentId == null || localPath == null)
            throw new NullPointerException();

        ServiceData service = null;
        try
        {
            service = new ServiceData();
            String pw = serverEntry.getPassword();
            serverEntry.setPassword(_password);
            String newDocumentId;
            try
            {
                // This uses APPTransport.upload targeting a document id, where
                // uploadDraftByDraftId uses uploadDraft targeting a draft.
                newDocumentId =
                    APPTransport.upload(localPath, serverEntry, libraryEntry, documentId, false, title, comments, false,
                        true, false, progressMonitor, _token);
            }
            finally
            {
                serverEntry.setPassword(pw);
            }
            // The returned identifier is stored under DocumentMetaModel.DOCUMENT_ID, not a draft
            // key. Callers must read it with that key.
            service.setData(DocumentMetaModel.DOCUMENT_ID, newDocumentId);
        }
        catch (LoginException e)
        {
            handleLoginException(e);
        }
        catch (ServiceException e)
        {
            handleServiceException(e);
        }
        catch (BusinessLogicException e)
        {
            LOGGER.log(Level.FINE, e.getMessage(), e);
            // The exception is rethrown as the same object, so callers see the original type and
            // message.
            throw (e);
        }
        LOGGER.exiting(this.getClass().getName(), "uploadDraft");

        return service;
    }

}
