/*
 * Translates the connector's document-service calls into calls on a remote document web-service
 * port and converts the replies into ServiceData through QKRServiceDataUtil. Most operations share
 * one shape: a null argument is rejected with NullPointerException, the port is fetched from
 * QKRServiceStubManager for the base-class server URL and user, and the item is addressed either
 * by ID or by path, with null passed for the other form. On success the reply's fields are copied
 * out; otherwise the reply's error goes to handleServiceError, and LoginException,
 * ServiceException and RemoteException each go to a matching base-class handler. File uploads and
 * downloads go through APPTransport, with this service's password placed on the caller's
 * ServerEntry only for the duration of the transfer. init must succeed before getAdapter can
 * return the extension services, because init is what builds them.
 */
package com.ibm.documents.connector.services.team;

import com.ibm.content.clb.webservices.ClbCopyResponse;
import com.ibm.content.clb.webservices.ClbDocumentResponse;
import com.ibm.content.clb.webservices.ClbDocumentsResponse;
import com.ibm.content.clb.webservices.ClbDownloadOption;
import com.ibm.content.clb.webservices.ClbFolderResponse;
import com.ibm.content.clb.webservices.ClbFoldersResponse;
import com.ibm.content.clb.webservices.ClbMoveResponse;
import com.ibm.content.clb.webservices.ClbResponse;
import com.ibm.content.clb.webservices.ClbServiceOption;
import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbDocument;
import com.ibm.content.clb.xsd.model.ClbFolder;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentNotificationExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentPropertySheetExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentVersionExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentWorkflowExtension;
import com.ibm.documents.connector.services.team.internal.APPTransport;
import com.ibm.documents.connector.services.team.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.team.internal.QKRServiceStubManager;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Quickr Service implementation for Document service
 */

public class QKRTeamDocumentService extends QKRTeamBaseService implements IDocumentService {

    /**
     * The logger name comes from Class.toString(), so it includes the "class " prefix before the
     * qualified class name. Every public method writes an entering record and, when it reaches its
     * normal end, an exiting record.
     */
    private static final Logger LOGGER = Logger.getLogger(QKRTeamDocumentService.class.toString());

    /**
     * These nine fields hold the extension services that getAdapter returns. All of them stay null
     * until init succeeds. Each one is built with the same server URL, user, password and token as
     * this service, so they all act for the same session.
     */
    private QKRTeamDocumentDraftService                documentDraftService;
    private QKRTeamDocumentLockService                 documentLockService;
    private QKRTeamDocumentPropertySheetService        documentPropertySheetService;
    private QKRTeamDocumentTypeService                 documentTypeService;
    private QKRTeamDocumentURLService                  documentURLService;
    private QKRTeamDocumentVersionService              documentVersionService;
    private QKRTeamDocumentWorkflowService             documentWorkflowService;
    private QKRTeamDocumentPageService	                documentPageService;
    /**
     * This field is returned for IDocumentNotificationExtension. Like the other extension fields,
     * it is created in init, and calling init again replaces it with a new instance.
     */
    private QKRTeamNotificationService documentNotificationService;

    /**
     * {@inheritDoc}
     */
    public ServiceData copyDocumentById(final String documentId, final String targetFolderId) throws BusinessLogicException,
                                                                                             LoginFailedException,
                                                                                             ServiceInternalException,
                                                                                             ServerDisconnectedException {
        // The matching exiting record is written only when control reaches the end of the method.
        // A null check or a handler that throws skips it.
        LOGGER.entering(this.getClass().getName(), "copyDocumentById");

        // Both identifiers are required. A null value fails at once with a bare
        // NullPointerException, before any port is fetched or any remote call is made.
        if (null == documentId || null == targetFolderId) {
            throw new NullPointerException();
        }

        // This value stays null unless the copy succeeds. If handleServiceError or one of the
        // exception handlers returns instead of throwing, the caller receives null.
        ServiceData serviceData = null;
        try {
            // A port is fetched on every call, keyed by the base-class _serverUrl and _userId.
            // Because the copy is addressed by ID, both path arguments are null. The final flag is
            // passed as false for document copies.
            ClbCopyResponse copyResponse = QKRServiceStubManager.getServiceStubManager()
                                                                .getDocumentService(_serverUrl, _userId)
                                                                .copyDocument(documentId, null, targetFolderId, null, false);
            // Success means two things: the reply is non-null and its error field is null. Only
            // then is the result filled in from the reply.
            if (null != copyResponse && null == copyResponse.getError()) {
                serviceData = new ServiceData();
                // The ID and path are taken from the copy reply, not echoed from the arguments.
                // The caller therefore gets whatever item the server reports for the copy.
                serviceData.setData(DocumentMetaModel.DOCUMENT_ID, copyResponse.getId());
                serviceData.setData(DocumentMetaModel.DOCUMENT_PATH, copyResponse.getPath());
            } else {
                // A null reply is handled like an error. In that case handleServiceError receives
                // null; otherwise it receives the reply's own error object.
                handleServiceError(null != copyResponse ? copyResponse.getError() : null);
            }
        } catch (LoginException e) {
            // Login, service and transport failures raised by the stub go to three separate
            // base-class handlers. Which connector exception a caller finally sees is decided
            // inside those handlers.
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "copyDocumentById");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData copyDocumentByPath(final String documentPath, final String targetFolderPath) throws BusinessLogicException,
                                                                                                     LoginFailedException,
                                                                                                     ServiceInternalException,
                                                                                                     ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "copyDocumentByPath");

        // The null rule matches copyDocumentById: both the source path and the target folder path
        // must be present.
        if (null == documentPath || null == targetFolderPath) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            // This is the same flow as copyDocumentById, but addressed by path. The two ID
            // arguments are null, and the path arguments carry the source and the target folder.
            ClbCopyResponse copyResponse = QKRServiceStubManager.getServiceStubManager()
                                                                .getDocumentService(_serverUrl, _userId)
                                                                .copyDocument(null, documentPath, null, targetFolderPath, false);
            if (null != copyResponse && null == copyResponse.getError()) {
                serviceData = new ServiceData();
                // Even for a copy by path, the returned ID comes from the server reply. A caller
                // that only knew paths gets the new item's ID as well.
                serviceData.setData(DocumentMetaModel.DOCUMENT_ID, copyResponse.getId());
                serviceData.setData(DocumentMetaModel.DOCUMENT_PATH, copyResponse.getPath());
            } else {
                handleServiceError(null != copyResponse ? copyResponse.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "copyDocumentByPath");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData copyFolderById(final String folderId, final String targetFolderId, final boolean recursive) throws BusinessLogicException,
                                                                                                                   LoginFailedException,
                                                                                                                   ServiceInternalException,
                                                                                                                   ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "copyFolderById");

        // Both the folder ID and the target folder ID are required. The recursive flag is a
        // primitive, so it cannot be null.
        if (null == folderId || null == targetFolderId) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            // For folder copies, the caller's recursive flag is passed straight to copyFolder in
            // the last argument, instead of the fixed false that document copies use.
            ClbCopyResponse copyResponse = QKRServiceStubManager.getServiceStubManager()
                                                                .getDocumentService(_serverUrl, _userId)
                                                                .copyFolder(folderId, null, targetFolderId, null, recursive);
            if (null != copyResponse && null == copyResponse.getError()) {
                serviceData = new ServiceData();
                // Folder results are stored under FolderMetaModel keys rather than
                // DocumentMetaModel keys. Consumers must read FOLDER_ID and FOLDER_PATH from what
                // this method returns.
                serviceData.setData(FolderMetaModel.FOLDER_ID, copyResponse.getId());
                serviceData.setData(FolderMetaModel.FOLDER_PATH, copyResponse.getPath());
            } else {
                handleServiceError(null != copyResponse ? copyResponse.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "copyFolderById");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData copyFolderByPath(final String folderPath, final String targetFolderPath, final boolean recursive) throws BusinessLogicException,
                                                                                                                        LoginFailedException,
                                                                                                                        ServiceInternalException,
                                                                                                                        ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "copyFolderByPath");

        if (null == folderPath || null == targetFolderPath) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            // This is the path-addressed form of copyFolderById. The source and target folder
            // paths fill the path arguments, the ID arguments are null, and recursive is passed
            // through unchanged.
            ClbCopyResponse copyResponse = QKRServiceStubManager.getServiceStubManager()
                                                                .getDocumentService(_serverUrl, _userId)
                                                                .copyFolder(null, folderPath, null, targetFolderPath, recursive);
            if (null != copyResponse && null == copyResponse.getError()) {
                serviceData = new ServiceData();
                // The ID and path are again read from the copy reply, so a caller that addressed
                // folders only by path also gets the copy's server ID.
                serviceData.setData(FolderMetaModel.FOLDER_ID, copyResponse.getId());
                serviceData.setData(FolderMetaModel.FOLDER_PATH, copyResponse.getPath());
            } else {
                handleServiceError(null != copyResponse ? copyResponse.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "copyFolderByPath");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData createDocument(ServiceData doc) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                      ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "createDocument");

        // The whole input object is required. Its individual fields are not checked here, and they
        // reach the server exactly as the converter produces them.
        if (null == doc) {
            throw new NullPointerException();
        }

        ClbDocument document = null;
        try {
            // The ServiceData is converted into a ClbDocument before it is sent. The cast depends
            // on convert2ClbData returning an instance of the class it is asked for.
            ClbDocumentResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                            .getDocumentService(_serverUrl, _userId)
                                                            .createDocument((ClbDocument) QKRServiceDataUtil.convert2ClbData(doc, ClbDocument.class));
            if (null != resp && null == resp.getError()) {
                // The server's returned document becomes the result, not the input, so any fields
                // the server assigns appear in what the caller receives.
                document = resp.getDocument();
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "createDocument");
        // The result is converted back using the current context. If the call failed and a handler
        // returned normally, document is still null when it is passed to the converter.
        return QKRServiceDataUtil.convert2ServiceData(document, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData createFolder(ServiceData folder) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                       ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "createFolder");

        // The folder description must be non-null. Any missing fields inside it are left for the
        // server to reject.
        if (null == folder) {
            throw new NullPointerException();
        }

        ClbFolder fld = null;
        try {
            // The folder follows the same flow as createDocument: convert to ClbFolder, send it,
            // and keep the folder the server returns.
            ClbFolderResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                          .getDocumentService(_serverUrl, _userId)
                                                          .createFolder((ClbFolder) QKRServiceDataUtil.convert2ClbData(folder, ClbFolder.class));
            if (null != resp && null == resp.getError()) {
                fld = resp.getFolder();
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "createFolder");
        // The returned ClbFolder, or null after a failure that a handler did not turn into an
        // exception, is converted with the same context used for document results.
        return QKRServiceDataUtil.convert2ServiceData(fld, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData deleteDocumentById(String documentId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                       ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "deleteDocumentById");

        // Only the ID is needed. The path argument of deleteDocument is passed as null below.
        if (null == documentId) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            // A delete returns a plain ClbResponse, which carries no document data. Only its error
            // field is inspected.
            ClbResponse response = QKRServiceStubManager.getServiceStubManager()
                                                        .getDocumentService(_serverUrl, _userId)
                                                        .deleteDocument(documentId, null);
            if (null != response && null == response.getError()) {
                serviceData = new ServiceData();
                // The result simply echoes the ID the caller passed in, because the reply has
                // nothing else to report. No path is set.
                serviceData.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
            } else {
                handleServiceError(null != response ? response.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "deleteDocumentById");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData deleteDocumentByPath(String documentPath) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                       ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "deleteDocumentByPath");

        if (null == documentPath) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            ClbResponse response = QKRServiceStubManager.getServiceStubManager()
                                                        .getDocumentService(_serverUrl, _userId)
                                                        .deleteDocument(null, documentPath);
            if (null != response && null == response.getError()) {
                serviceData = new ServiceData();
                // Deleting by path echoes the path under DOCUMENT_PATH. The result has no ID,
                // since the server reply does not supply one.
                serviceData.setData(DocumentMetaModel.DOCUMENT_PATH, documentPath);
            } else {
                handleServiceError(null != response ? response.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "deleteDocumentByPath");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData deleteFolderById(String folderId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                     ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "deleteFolderById");

        if (null == folderId) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            // This is the folder counterpart of deleteDocumentById: the folder is addressed by ID,
            // and the path argument is null.
            ClbResponse response = QKRServiceStubManager.getServiceStubManager()
                                                        .getDocumentService(_serverUrl, _userId)
                                                        .deleteFolder(folderId, null);
            if (null != response && null == response.getError()) {
                serviceData = new ServiceData();
                // On success the result holds only the caller's folder ID under FOLDER_ID.
                serviceData.setData(FolderMetaModel.FOLDER_ID, folderId);
            } else {
                handleServiceError(null != response ? response.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "deleteFolderById");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData deleteFolderByPath(String folderPath) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                     ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "deleteFolderByPath");

        if (null == folderPath) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            // The folder is addressed by path only, with the ID argument null.
            ClbResponse response = QKRServiceStubManager.getServiceStubManager()
                                                        .getDocumentService(_serverUrl, _userId)
                                                        .deleteFolder(null, folderPath);
            if (null != response && null == response.getError()) {
                serviceData = new ServiceData();
                // Only the caller's folder path is echoed, under FOLDER_PATH.
                serviceData.setData(FolderMetaModel.FOLDER_PATH, folderPath);
            } else {
                handleServiceError(null != response ? response.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "deleteFolderByPath");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("restriction")
    public String downloadDocument(ServerEntry serverEntry,
                                 LibraryEntry libraryEntry,
                                 String documentId,
                                 String fileName,
                                 long rev,
                                 SubProgressMonitor subProgressMonitor) throws BusinessLogicException,
                                                                       LoginFailedException,
                                                                       ServiceInternalException,
                                                                       ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "downloadDocument");

        // The server entry, library entry and document ID are required. fileName and
        // subProgressMonitor are not checked and are passed through exactly as given.
        if (null == serverEntry || null == libraryEntry || null == documentId) {
            throw new NullPointerException();
        }

        String destinationPath = null;
        try{
            // The caller's password is saved here so it can be put back afterwards. During the
            // transfer, the entry carries this service's _password, so the transport authenticates
            // with the same credentials as the stub calls.
            String pwd = serverEntry.getPassword();
            serverEntry.setPassword(_password);
            try {
                // The revision, file name, progress monitor and base-class _token all go to
                // APPTransport unchanged. The string it returns is handed back as the destination
                // path.
                destinationPath = APPTransport.downloadDocument(serverEntry, libraryEntry, documentId, fileName, rev, subProgressMonitor,_token);
            } finally {
                // The password is restored in a finally block, so the caller's ServerEntry gets
                // its own password back whether the download returns or throws.
                serverEntry.setPassword(pwd);
            }
        } catch(LoginException e) {
            handleLoginException(e);
        } catch(ServiceException e) {
            handleServiceException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "downloadDocument");
        return destinationPath;
    }

    /**
     * {@inheritDoc}
     */
    public InputStream downloadDocument(String documentId) throws BusinessLogicException,
                                                          LoginFailedException,
                                                          ServiceInternalException,
                                                          ServerDisconnectedException {
        // This service does not offer a stream download. Callers must use the ServerEntry
        // overload, which returns a destination path instead.
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData getDocumentById(final String docId) throws BusinessLogicException,
                                                          LoginFailedException,
                                                          ServiceInternalException,
                                                          ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getDocumentById");

        // The ID is required before the option array is built.
        if (null == docId) {
            throw new NullPointerException();
        }

        ClbDocument document = null;
        // The plain ID lookup asks for permissions, the resolved lock owner and the download URL.
        // It does not request references, drafts or property sheets, unlike the path lookup and
        // the flagged variants.
        ClbServiceOption[] options =
            { ClbServiceOption.IncludePermissions, ClbServiceOption.ResolveLockOwner, ClbServiceOption.RetrieveDownloadURL };
        try {
            ClbDocumentResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                            .getDocumentService(_serverUrl, _userId)
                                                            .getDocument(docId, null, ClbDownloadOption.None, options);
            if (null != resp && null == resp.getError()) {
                document = resp.getDocument();
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getDocumentById");
        // The conversion happens after the exiting trace. On a handled failure, it receives a null
        // document.
        return QKRServiceDataUtil.convert2ServiceData(document, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData getDocumentById(final String docId,
                                       final boolean resolveDrafts,
                                       final boolean resolvePropertySheets) throws BusinessLogicException,
                                                                           LoginFailedException,
                                                                           ServiceInternalException,
                                                                           ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getDocumentById");

        if (null == docId) {
            throw new NullPointerException();
        }

        ClbDocument document = null;
        ClbServiceOption[] options = null;
        // Each of the four flag combinations picks a fixed option array. All of them share
        // permissions, references, lock owner and download URL; the flags only add IncludeDrafts
        // and IncludePropertySheets. For example, resolveDrafts=true with
        // resolvePropertySheets=false gives five options, ending with IncludeDrafts.
        if (resolveDrafts && resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.RetrieveDownloadURL, ClbServiceOption.IncludeDrafts,
                         ClbServiceOption.IncludePropertySheets };
        } else if (resolveDrafts && !resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.RetrieveDownloadURL, ClbServiceOption.IncludeDrafts };
        } else if (!resolveDrafts && resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.RetrieveDownloadURL, ClbServiceOption.IncludePropertySheets };
        } else if (!resolveDrafts && !resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.RetrieveDownloadURL };
        } else {
            // The four branches above cover every pair of boolean values, so control never reaches
            // this throw.
            throw new IllegalStateException();
        }

        try {
            ClbDocumentResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                            .getDocumentService(_serverUrl, _userId)
                                                            .getDocument(docId, null, ClbDownloadOption.None, options);
            if (null != resp && null == resp.getError()) {
                document = resp.getDocument();
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }

            // Drafts are resolved only for a document that came back locked. The parent folder is
            // derived from the document's own path and then looked up inside findDrafts, which
            // swallows its checked failures so the fetched document is still returned.
            if (resolveDrafts && null != document && document.isLocked()) {
                // The single document is wrapped in a one-element array because findDrafts works
                // on batches. The folder ID is left null so that findDrafts resolves it from the
                // parent path.
                findDrafts(new ClbDocument[] { document }, null, resolveParentFromRemotePath(document.getPath()));
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getDocumentById");
        return QKRServiceDataUtil.convert2ServiceData(document, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData getDocumentByPath(String path) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                     ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getDocumentByPath");

        // The path is required. It is passed as the second argument of getDocument, and the ID
        // argument is null.
        if (null == path) {
            throw new NullPointerException();
        }

        ClbDocument document = null;
        // Unlike the plain ID lookup, the plain path lookup also requests IncludeReferences. The
        // two one-argument getters therefore return different levels of detail for the same
        // document.
        ClbServiceOption[] options =
            { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences, ClbServiceOption.ResolveLockOwner,
                      ClbServiceOption.RetrieveDownloadURL };
        try {
            ClbDocumentResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                            .getDocumentService(_serverUrl, _userId)
                                                            .getDocument(null, path, ClbDownloadOption.None, options);
            if (null != resp && null == resp.getError()) {
                document = resp.getDocument();
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getDocumentByPath");
        return QKRServiceDataUtil.convert2ServiceData(document, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData getDocumentByPath(String path, boolean resolveDrafts, boolean resolvePropertySheets) throws BusinessLogicException,
                                                                                                        LoginFailedException,
                                                                                                        ServiceInternalException,
                                                                                                        ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getDocumentByPath");

        if (null == path) {
            throw new NullPointerException();
        }

        ClbDocument document = null;
        ClbServiceOption[] options = null;
        // The option table matches the ID-based flagged lookup: four base options, plus
        // IncludeDrafts and/or IncludePropertySheets as the flags ask.
        if (resolveDrafts && resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.RetrieveDownloadURL, ClbServiceOption.IncludeDrafts,
                         ClbServiceOption.IncludePropertySheets };
        } else if (resolveDrafts && !resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.RetrieveDownloadURL, ClbServiceOption.IncludeDrafts };
        } else if (!resolveDrafts && resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.RetrieveDownloadURL, ClbServiceOption.IncludePropertySheets };
        } else if (!resolveDrafts && !resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.RetrieveDownloadURL };
        } else {
            throw new IllegalStateException();
        }

        try {
            ClbDocumentResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                            .getDocumentService(_serverUrl, _userId)
                                                            .getDocument(null, path, ClbDownloadOption.None, options);
            if (null != resp && null == resp.getError()) {
                document = resp.getDocument();
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }

            // The same locked-only rule applies here. The parent folder is resolved from the path
            // the server returns, not from the caller's path argument.
            if (resolveDrafts && null != document && document.isLocked()) {
                findDrafts(new ClbDocument[] { document }, null, resolveParentFromRemotePath(document.getPath()));
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getDocumentByPath");
        return QKRServiceDataUtil.convert2ServiceData(document, getContext());
    }

	/**
	 * {@inheritDoc}
	 */
	public ServiceData getDocumentByPath(String path, boolean resolveDrafts,
			boolean resolvePropertySheets, boolean resolveDefaultDocumentType)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "getDocumentByPath");

		// A null path is rejected before the server version is queried, so a bad call costs no
		// remote round trip.
		if (null == path) {
			throw new NullPointerException();
		}

		try {
			// The server version is read through the content-service port, not the document port.
			// compareVersion expects it as dotted integers such as "8.0.5".
			String serverVersion = QKRServiceStubManager.getServiceStubManager().
					getContentService(_serverUrl, _userId).getServerInfo().
					getServerInfo().getVersion();
			// Servers older than 8.0.5 fall back to the three-flag lookup, which drops
			// resolveDefaultDocumentType. For example, "8.0.4" compares as false and falls back,
			// while "8.1" compares as true and continues below.
			if (!compareVersion(
					serverVersion,
					"8.0.5")) {
				// The delegated method writes its own entering and exiting records under the same
				// method name, so this early return still leaves a complete trace.
				return getDocumentByPath(path, resolveDrafts,
						resolvePropertySheets);
			}
		} catch (LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}

		ClbDocument document = null;
		// The options are collected in a list so that each of the three flags can be added on its
		// own. The four base options always come first, followed in order by drafts, property
		// sheets and default document type. With all three flags set, seven options are sent.
		List<ClbServiceOption> optionList = new ArrayList<ClbServiceOption>();
		optionList.add(ClbServiceOption.IncludePermissions);
		optionList.add(ClbServiceOption.IncludeReferences);
		optionList.add(ClbServiceOption.ResolveLockOwner);
		optionList.add(ClbServiceOption.RetrieveDownloadURL);
		if (resolveDrafts) {
			optionList.add(ClbServiceOption.IncludeDrafts);
		}
		if (resolvePropertySheets) {
			optionList.add(ClbServiceOption.IncludePropertySheets);
		}
		if (resolveDefaultDocumentType) {
			optionList.add(ClbServiceOption.ResolveDefaultDocumentType);
		}
		// getDocument takes an array, so the list is copied into an array of exactly its size,
		// keeping the insertion order.
		ClbServiceOption[] options = new ClbServiceOption[optionList.size()];
		for (int i = 0; i < optionList.size(); i++) {
			options[i] = optionList.get(i);
		}

		try {
			ClbDocumentResponse resp = QKRServiceStubManager
					.getServiceStubManager().getDocumentService(_serverUrl,
							_userId).getDocument(null, path,
							ClbDownloadOption.None, options);
			if (resolveDefaultDocumentType) {
				document = resp.getDocument();
			} else if (null != resp && null == resp.getError()) {
				document = resp.getDocument();
			} else {
				handleServiceError(null != resp ? resp.getError() : null);
			}

			// As in the other path lookups, drafts are looked up only for a locked document, using
			// the parent of the returned path.
			if (resolveDrafts && null != document && document.isLocked()) {
				findDrafts(new ClbDocument[] { document }, null,
						resolveParentFromRemotePath(document.getPath()));
			}
		} catch (LoginException e) {
			handleLoginException(e);
		} catch (ServiceException e) {
			handleServiceException(e);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}

		LOGGER.exiting(this.getClass().getName(), "getDocumentByPath");
		return QKRServiceDataUtil.convert2ServiceData(document, getContext());
	}

    /**
     * {@inheritDoc}
     */
    public ServiceData[] getDocumentsById(String folderId) throws BusinessLogicException,
                                                          LoginFailedException,
                                                          ServiceInternalException,
                                                          ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getDocumentsById");

        // The folder ID is required. The path argument of getDocuments is passed as null.
        if (null == folderId) {
            throw new NullPointerException();
        }

        ClbDocument[] info = null;
        // Folder listings request permissions, references and lock owner, but not the download URL
        // that single-document reads request.
        ClbServiceOption[] options =
            { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences, ClbServiceOption.ResolveLockOwner };
        try {
            ClbDocumentsResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                             .getDocumentService(_serverUrl, _userId)
                                                             .getDocuments(folderId, null, options);
            if (null != resp && null == resp.getError()) {
                // A successful reply with no documents array becomes a zero-length array. info
                // therefore stays null only on the failure path.
                if (resp.getDocuments() != null) {
                    info = resp.getDocuments();
                } else {
                    info = new ClbDocument[0];
                }
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getDocumentsById");
        // The whole array, possibly empty, is converted in one call with the current context.
        return QKRServiceDataUtil.convert2ServiceDataArray(info, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData[] getDocumentsById(String folderId,
                                          boolean resolveDrafts,
                                          boolean resolvePropertySheets) throws BusinessLogicException,
                                                                          LoginFailedException,
                                                                          ServiceInternalException,
                                                                          ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getDocumentsById");

        if (null == folderId) {
            throw new NullPointerException();
        }

        ClbServiceOption[] options = null;
        ClbDocument[] info = null;
        if (resolveDrafts && resolvePropertySheets) {
            // The ID-based listing variants keep IncludeReferences in every combination; the flags
            // add IncludeDrafts and IncludePropertySheets. For example, both flags true gives five
            // options.
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.IncludeDrafts, ClbServiceOption.IncludePropertySheets };
        } else if (resolveDrafts && !resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.IncludeDrafts };
        } else if (!resolveDrafts && resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner, ClbServiceOption.IncludePropertySheets };
        } else if (!resolveDrafts && !resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences,
                         ClbServiceOption.ResolveLockOwner };
        } else {
            throw new IllegalStateException();
        }

        try {
            ClbDocumentsResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                             .getDocumentService(_serverUrl, _userId)
                                                             .getDocuments(folderId, null, options);
            if (null != resp && null == resp.getError()) {
                if (resp.getDocuments() != null) {
                    info = resp.getDocuments();
                } else {
                    info = new ClbDocument[0];
                }
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }

            // Unlike single-document reads, the listing asks for drafts for the whole batch
            // regardless of lock state. It passes the folder ID already known, so findDrafts needs
            // no folder lookup.
            if (resolveDrafts) {
                findDrafts(info, folderId, null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getDocumentsById");
        return QKRServiceDataUtil.convert2ServiceDataArray(info, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData[] getDocumentsByPath(String folderPath) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                           ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getDocumentsByPath");

        if (null == folderPath) {
            throw new NullPointerException();
        }

        ClbDocument[] info = null;
        // The plain path listing uses the same three options as the plain ID listing, so both
        // forms return the same detail.
        ClbServiceOption[] options =
            { ClbServiceOption.IncludePermissions, ClbServiceOption.IncludeReferences, ClbServiceOption.ResolveLockOwner };
        try {
            ClbDocumentsResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                             .getDocumentService(_serverUrl, _userId)
                                                             .getDocuments(null, folderPath, options);
            if (null != resp && null == resp.getError()) {
                // As in the ID listing, a missing documents array from a successful reply becomes
                // an empty array.
                if (resp.getDocuments() != null) {
                    info = resp.getDocuments();
                } else {
                    info = new ClbDocument[0];
                }
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getDocumentsByPath");
        return QKRServiceDataUtil.convert2ServiceDataArray(info, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData[] getDocumentsByPath(String folderPath, boolean resolveDrafts, boolean resolvePropertySheets) throws BusinessLogicException,
                                                                                                                   LoginFailedException,
                                                                                                                   ServiceInternalException,
                                                                                                                   ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getDocumentsByPath");

        if (null == folderPath) {
            throw new NullPointerException();
        }

        ClbServiceOption[] options = null;
        ClbDocument[] info = null;
        if (resolveDrafts && resolvePropertySheets) {
            // The path-based flagged listing omits IncludeReferences in all four combinations,
            // whereas the ID-based flagged listing includes it. For example, both flags false
            // sends just permissions and lock owner.
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.ResolveLockOwner, ClbServiceOption.IncludeDrafts,
                         ClbServiceOption.IncludePropertySheets };
        } else if (resolveDrafts && !resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.ResolveLockOwner, ClbServiceOption.IncludeDrafts };
        } else if (!resolveDrafts && resolvePropertySheets) {
            options =
                new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.ResolveLockOwner,
                         ClbServiceOption.IncludePropertySheets };
        } else if (!resolveDrafts && !resolvePropertySheets) {
            options = new ClbServiceOption[] { ClbServiceOption.IncludePermissions, ClbServiceOption.ResolveLockOwner };
        } else {
            throw new IllegalStateException();
        }

        try {
            ClbDocumentsResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                             .getDocumentService(_serverUrl, _userId)
                                                             .getDocuments(null, folderPath, options);
            if (null != resp && null == resp.getError()) {
                if (resp.getDocuments() != null) {
                    info = resp.getDocuments();
                } else {
                    info = new ClbDocument[0];
                }
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }

            if (resolveDrafts) {
                // Here only the folder path is known, so findDrafts first resolves the folder ID
                // through getFolderByPath. That adds one remote call before the drafts are looked
                // up.
                findDrafts(info, null, folderPath);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getDocumentsByPath");
        return QKRServiceDataUtil.convert2ServiceDataArray(info, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData getFolderById(String folderId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                     ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getFolderById");

        if (null == folderId) {
            throw new NullPointerException();
        }

        ClbFolder folder = null;
        try {
            ClbFolderResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                          .getDocumentService(_serverUrl, _userId)
                                                          .getFolder(folderId, null, null);
            if (null != resp && null == resp.getError()) {
                folder = resp.getFolder();
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getFolderById");
        // On a handled failure, folder is still null when it reaches the converter.
        return QKRServiceDataUtil.convert2ServiceData(folder, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData getFolderByPath(String path) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                     ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getFolderByPath");

        if (null == path) {
            throw new NullPointerException();
        }

        ClbFolder folder = null;
        try {
            ClbFolderResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                          .getDocumentService(_serverUrl, _userId)
                                                          .getFolder(null, path, null);
            if (null != resp && null == resp.getError()) {
                folder = resp.getFolder();
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getFolderByPath");
        return QKRServiceDataUtil.convert2ServiceData(folder, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData[] getFoldersById(String folderId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                       ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getFoldersById");

        if (null == folderId) {
            throw new NullPointerException();
        }

        ClbFolder[] folders = null;
        try {
            ClbFoldersResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                           .getDocumentService(_serverUrl, _userId)
                                                           .getFolders(folderId, null);
            if (null != resp && null == resp.getError()) {
                // A successful reply with no folders array becomes an empty array, so an empty
                // folder is converted as a zero-length array rather than null.
                if (resp.getFolders() != null) {
                    folders = resp.getFolders();
                } else {
                    folders = new ClbFolder[0];
                }
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getFoldersById");
        return QKRServiceDataUtil.convert2ServiceDataArray(folders, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData[] getFoldersByPath(String path) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                                       ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "getContainedFoldersByPath");

        if (null == path) {
            throw new NullPointerException();
        }

        ClbFolder[] folders = null;
        try {
            ClbFoldersResponse resp = QKRServiceStubManager.getServiceStubManager()
                                                           .getDocumentService(_serverUrl, _userId)
                                                           .getFolders(null, path);
            if (null != resp && null == resp.getError()) {
                if (resp.getFolders() != null) {
                    // The same null-to-empty rule applies as in getFoldersById.
                    folders = resp.getFolders();
                } else {
                    folders = new ClbFolder[0];
                }
            } else {
                handleServiceError(null != resp ? resp.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "getContainedFoldersByPath");
        return QKRServiceDataUtil.convert2ServiceDataArray(folders, getContext());
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData moveDocumentById(String documentId, String targetFolderId) throws BusinessLogicException, LoginFailedException,
                                                                          ServiceInternalException, ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "moveDocumentById");

        // Both the document ID and the target folder ID are required.
        if (null == documentId || null == targetFolderId) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            ClbMoveResponse moveResponse = QKRServiceStubManager.getServiceStubManager()
                                                                .getDocumentService(_serverUrl, _userId)
                                                                .moveDocument(documentId, null, targetFolderId, null);
            if (null != moveResponse && null == moveResponse.getError()) {
                serviceData = new ServiceData();
                // The path comes from the move reply because the document's path changes when it
                // moves. The ID is read from the reply as well, not echoed from the argument.
                serviceData.setData(DocumentMetaModel.DOCUMENT_ID, moveResponse.getId());
                serviceData.setData(DocumentMetaModel.DOCUMENT_PATH, moveResponse.getPath());
            } else {
                handleServiceError(null != moveResponse ? moveResponse.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "moveDocumentById");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData moveDocumentByPath(String documentPath, String targetFolderPath) throws BusinessLogicException,
                                                                                        LoginFailedException,
                                                                                        ServiceInternalException,
                                                                                        ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "moveDocumentByPath");

        if (null == documentPath || null == targetFolderPath) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            ClbMoveResponse moveResponse = QKRServiceStubManager.getServiceStubManager()
                                                                .getDocumentService(_serverUrl, _userId)
                                                                .moveDocument(null, documentPath, null, targetFolderPath);
            if (null != moveResponse && null == moveResponse.getError()) {
                serviceData = new ServiceData();
                serviceData.setData(DocumentMetaModel.DOCUMENT_ID, moveResponse.getId());
                serviceData.setData(DocumentMetaModel.DOCUMENT_PATH, moveResponse.getPath());
            } else {
                handleServiceError(null != moveResponse ? moveResponse.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "moveDocumentByPath");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData moveFolderById(String folderId, String targetFolderId) throws BusinessLogicException, LoginFailedException,
                                                                 ServiceInternalException, ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "moveFolderById");

        if (null == folderId || null == targetFolderId) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            ClbMoveResponse moveResponse = QKRServiceStubManager.getServiceStubManager()
                                                                .getDocumentService(_serverUrl, _userId)
                                                                .moveFolder(folderId, null, targetFolderId, null);
            if (null != moveResponse && null == moveResponse.getError()) {
                serviceData = new ServiceData();
                serviceData.setData(FolderMetaModel.FOLDER_ID, moveResponse.getId());
                serviceData.setData(FolderMetaModel.FOLDER_PATH, moveResponse.getPath());
            } else {
                handleServiceError(null != moveResponse ? moveResponse.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "moveFolderById");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData moveFolderByPath(String folderPath, String targetFolderPath) throws BusinessLogicException, LoginFailedException,
                                                                 ServiceInternalException, ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "moveFolderByPath");

        if (null == folderPath || null == targetFolderPath) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            ClbMoveResponse moveResponse = QKRServiceStubManager.getServiceStubManager()
                                                                .getDocumentService(_serverUrl, _userId)
                                                                .moveFolder(null, folderPath, null, targetFolderPath);
            if (null != moveResponse && null == moveResponse.getError()) {
                serviceData = new ServiceData();
                serviceData.setData(FolderMetaModel.FOLDER_ID, moveResponse.getId());
                serviceData.setData(FolderMetaModel.FOLDER_PATH, moveResponse.getPath());
            } else {
                handleServiceError(null != moveResponse ? moveResponse.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "moveFolderByPath");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData renameDocumentById(String documentId, String newName) throws BusinessLogicException, LoginFailedException,
                                                     ServiceInternalException, ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "renameDocumentById");

        // Both the ID and the new name are required. The name is not otherwise validated here.
        if (null == documentId || null == newName) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            ClbResponse response = QKRServiceStubManager.getServiceStubManager()
                                                        .getDocumentService(_serverUrl, _userId)
                                                        .renameDocument(documentId, null, newName);
            // A rename returns a plain ClbResponse with no data, so the result is built locally.
            // The caller's ID is echoed, and newName is used for both the label and the title.
            if (null != response && null == response.getError()) {
                serviceData = new ServiceData();
                serviceData.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
                serviceData.setData(DocumentMetaModel.DOCUMENT_LABEL, newName);
                serviceData.setData(DocumentMetaModel.DOCUMENT_TITLE, newName);
            } else {
                handleServiceError(null != response ? response.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "renameDocumentById");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData renameDocumentByPath(String documentPath, String newName) throws BusinessLogicException,
                                                                                 LoginFailedException,
                                                                                 ServiceInternalException,
                                                                                 ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "renameDocumentByPath");

        if (null == documentPath || null == newName) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            ClbResponse response = QKRServiceStubManager.getServiceStubManager()
                                                        .getDocumentService(_serverUrl, _userId)
                                                        .renameDocument(null, documentPath, newName);
            if (null != response && null == response.getError()) {
                serviceData = new ServiceData();
                // The new path keeps everything up to and including the last '/' and then appends
                // newName. For example, "/lib/folder/old.doc" renamed to "new.doc" becomes
                // "/lib/folder/new.doc". A path with no '/' becomes just newName, because
                // lastIndexOf gives -1 and substring(0, 0) is empty.
                String targetPath = documentPath.substring(0, documentPath.lastIndexOf('/') + 1);
                StringBuffer sbu = new StringBuffer(targetPath);
                sbu.append(newName);
                serviceData.setData(DocumentMetaModel.DOCUMENT_PATH, sbu.toString());
                // Label and title are both set to the new name, matching renameDocumentById.
                serviceData.setData(DocumentMetaModel.DOCUMENT_LABEL, newName);
                serviceData.setData(DocumentMetaModel.DOCUMENT_TITLE, newName);
            } else {
                handleServiceError(null != response ? response.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "renameDocumentByPath");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData renameFolderById(String folderId, String newName) throws BusinessLogicException, LoginFailedException,
                                                          ServiceInternalException, ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "renameFolderById");

        if (null == folderId || null == newName) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            ClbResponse response = QKRServiceStubManager.getServiceStubManager()
                                                        .getDocumentService(_serverUrl, _userId)
                                                        .renameFolder(folderId, null, newName);
            if (null != response && null == response.getError()) {
                serviceData = new ServiceData();
                // The folder rename by ID echoes the ID and reports the new name as both label and
                // title. No path is computed, because the old path is not known here.
                serviceData.setData(FolderMetaModel.FOLDER_ID, folderId);
                serviceData.setData(FolderMetaModel.FOLDER_LABEL, newName);
                serviceData.setData(FolderMetaModel.FOLDER_TITLE, newName);
            } else {
                handleServiceError(null != response ? response.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "renameFolderById");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData renameFolderByPath(String folderPath, String newName) throws BusinessLogicException, LoginFailedException,
                                                          ServiceInternalException, ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "renameFolderByPath");

        if (null == folderPath || null == newName) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            ClbResponse response = QKRServiceStubManager.getServiceStubManager()
                                                        .getDocumentService(_serverUrl, _userId)
                                                        .renameFolder(null, folderPath, newName);
            if (null != response && null == response.getError()) {
                serviceData = new ServiceData();
                // Folders in .nsf databases other than @RMain.nsf keep their original path
                if ((-1 == folderPath.indexOf("@RMain.nsf")) && (-1 != folderPath.indexOf(".nsf"))) {
                	// The check looks for literal substrings and is case-sensitive. For example,
                	// "/a/lib.nsf/f" is returned unchanged, while a path containing "@RMain.nsf"
                	// or no ".nsf" at all is rebuilt below.
                	serviceData.setData(FolderMetaModel.FOLDER_PATH, folderPath);
                }
                else {
                    // The rebuild works like renameDocumentByPath: keep everything through the
                    // last '/' and append newName. For example, "/a/@RMain.nsf/old" renamed to
                    // "new" becomes "/a/@RMain.nsf/new".
                    String targetPath = folderPath.substring(0, folderPath.lastIndexOf('/') + 1);
                    StringBuffer sbu = new StringBuffer(targetPath);
                    sbu.append(newName);
                    serviceData.setData(FolderMetaModel.FOLDER_PATH, sbu.toString());
                }
                // Label and title are set to the new name on both path branches.
                serviceData.setData(FolderMetaModel.FOLDER_LABEL, newName);
                serviceData.setData(FolderMetaModel.FOLDER_TITLE, newName);
            } else {
                handleServiceError(null != response ? response.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "renameFolderByPath");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData updateDocument(ServiceData updatedDoc) throws BusinessLogicException, LoginFailedException,
                                                          ServiceInternalException, ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "updateDocument");

        if (null == updatedDoc) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            // The port is fetched once and reused for the update. The read-back below goes through
            // the public getters instead, and those fetch their own port.
            final DocumentService_PortType service = QKRServiceStubManager.getServiceStubManager()
                                                                          .getDocumentService(_serverUrl, _userId);

            // The converted document is kept in a variable because its ID or path is needed after
            // the update to read the stored state back.
            ClbDocument doc = (ClbDocument) QKRServiceDataUtil.convert2ClbData(updatedDoc, ClbDocument.class);
            final ClbResponse response = service.updateDocument(doc);

            if (null != response && null == response.getError()) {
                // After a successful update, the document is read back, preferring its ID over its
                // path. If neither is set, the method returns null even though the update
                // succeeded.
                if (null != doc.getId()) {
                    // The read-back uses the one-argument ID getter with its fixed option set. It
                    // writes its own nested trace records, and its own handlers can throw.
                    serviceData = getDocumentById(doc.getId());
                } else if (null != doc.getPath()) {
                    // The path read-back uses the one-argument path getter. That getter also
                    // requests references, so the result can carry more detail than an ID
                    // read-back.
                    serviceData = getDocumentByPath(doc.getPath());
                }
            } else {
                handleServiceError(null != response ? response.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "updateDocument");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData updateFolder(ServiceData updatedFolder) throws BusinessLogicException, LoginFailedException,
                                                              ServiceInternalException, ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "updateFolder");

        if (null == updatedFolder) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;
        try {
            final DocumentService_PortType service = QKRServiceStubManager.getServiceStubManager().getDocumentService(_serverUrl, _userId);

            // The converted folder is kept so its ID or path can drive the read-back once the
            // update succeeds.
            ClbFolder fldr = (ClbFolder) QKRServiceDataUtil.convert2ClbData(updatedFolder, ClbFolder.class);
            final ClbResponse response = service.updateFolder(fldr);

            if (null != response && null == response.getError()) {
                // As in updateDocument, the ID is preferred, the path is the fallback, and null is
                // returned when both are absent.
                if (null != fldr.getId()) {
                    serviceData = getFolderById(fldr.getId());
                } else if (null != fldr.getPath()) {
                    serviceData = getFolderByPath(fldr.getPath());
                }
            } else {
                handleServiceError(null != response ? response.getError() : null);
            }
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (RemoteException e) {
            handleRemoteException(e);
        }

        LOGGER.exiting(this.getClass().getName(), "updateFolder");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData uploadCreateDocument(ServerEntry serverEntry,
                              LibraryEntry libraryEntry,
                              String parentPath,
                              String filePath,
                              String title,
                              String comment,
                              boolean majorVersion,
                              SubProgressMonitor subProgressMonitor,
                              Boolean isChineseInputted,
                              Boolean mixLanguageUploadRequired) throws BusinessLogicException,
                                             LoginFailedException,
                                             ServiceInternalException,
                                             ServerDisconnectedException {
	    // The two Boolean flags are accepted but not used. The call delegates to the
	    // eight-argument overload with the remaining arguments unchanged.
	    return uploadCreateDocument(serverEntry, libraryEntry, parentPath, filePath, title, comment, majorVersion, subProgressMonitor);
    }

    /**
     * {@inheritDoc}
     */
    public ServiceData uploadCreateDocument(ServerEntry serverEntry,
                              LibraryEntry libraryEntry,
                              String parentPath,
                              String filePath,
                              String title,
                              String comment,
                              boolean majorVersion,
                              SubProgressMonitor subProgressMonitor) throws BusinessLogicException,
                                                  LoginFailedException,
                                                  ServiceInternalException,
                                                  ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "uploadCreateDocument");

        // The entries, the parent path and the local file path are required. title and comment may
        // be null and are passed on as given.
        if (null == serverEntry || null == libraryEntry || null == parentPath || null == filePath) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;

        String newPath = null;
        // create=true tells APPTransport.upload to make a new document rather than replace one.
        // uploadReplaceDocument passes false in the same position.
        final boolean create = true;
        try {
        	// serviceData is created before the transfer. If a login or service handler returns
        	// instead of throwing, the caller gets an empty ServiceData rather than null.
        	serviceData = new ServiceData();
        	String pwd = serverEntry.getPassword();
        	// The password is swapped onto the caller's entry exactly as in downloadDocument, so
        	// the transport authenticates with this service's credentials.
        	serverEntry.setPassword(_password);
        	try {
        		// parentPath goes in the argument position that uploadReplaceDocument fills with
        		// docId. The two restore flags that replace sets are both false when creating.
        		newPath = APPTransport.upload(filePath,
                                                serverEntry,
                                                libraryEntry,
                                                parentPath,
                                                create,
                                                title,
                                                comment,
                                                majorVersion,
                                                false,
                                                false,
                                                subProgressMonitor,_token);
        	} finally {
        		// The password is restored in a finally block, so the caller's ServerEntry is
        		// unchanged after the call even when the upload throws.
        		serverEntry.setPassword(pwd);
        	}
            // The string returned by the upload is stored under DOCUMENT_ID. No other field is
            // set.
            serviceData.setData(DocumentMetaModel.DOCUMENT_ID, newPath);
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (BusinessLogicException e) {
            // A BusinessLogicException from the transport is logged at FINE with its stack trace
            // and rethrown unchanged. No base-class handler is involved.
            LOGGER.log(Level.FINE, e.getMessage(), e);
            throw e;
        }

        LOGGER.exiting(this.getClass().getName(), "uploadCreateDocument");
        return serviceData;
    }


    /**
     * {@inheritDoc}
     */
    public ServiceData uploadReplaceDocument(ServerEntry serverEntry,
                               LibraryEntry libraryEntry,
                               String docId,
                               String filePath,
                               String title,
                               String comment,
                               boolean majorVersion,
                               SubProgressMonitor subProgressMonitor) throws BusinessLogicException,
                                                   LoginFailedException,
                                                   ServiceInternalException,
                                                   ServerDisconnectedException {
        LOGGER.entering(this.getClass().getName(), "uploadReplaceDocument");

        // The entries, the document ID and the file path are required. title, comment and the
        // monitor are passed through unchecked.
        if (null == serverEntry || null == libraryEntry || null == docId || null == filePath) {
            throw new NullPointerException();
        }

        ServiceData serviceData = null;

        String newPath = null;
        final boolean create = false;
        // restoreCancelled is always true for a replace. restoreCheckedOut is true for every
        // library type except LibraryEntry.TYPE_ENTRY.
        final boolean restoreCancelled = true;
        final boolean restoreCheckedOut = LibraryEntry.TYPE_ENTRY != libraryEntry.getLibraryType();
        try {
        	serviceData = new ServiceData();
        	String pwd = serverEntry.getPassword();
        	// The same save, swap and restore of the caller's password applies here, around the
        	// transfer.
        	serverEntry.setPassword(_password);
        	try {
        		// The replace passes docId where the create passes parentPath, with create false
        		// and the two restore flags computed above.
        		newPath = APPTransport.upload(filePath,
                                                serverEntry,
                                                libraryEntry,
                                                docId,
                                                create,
                                                title,
                                                comment,
                                                majorVersion,
                                                restoreCancelled,
                                                restoreCheckedOut,
                                                subProgressMonitor,_token);
        	} finally {
        		serverEntry.setPassword(pwd);
        	}
            // As in uploadCreateDocument, the returned string becomes DOCUMENT_ID in the result.
            serviceData.setData(DocumentMetaModel.DOCUMENT_ID, newPath);
        } catch (LoginException e) {
            handleLoginException(e);
        } catch (ServiceException e) {
            handleServiceException(e);
        } catch (BusinessLogicException e) {
            // Business-rule failures are logged at FINE and rethrown as the same object.
            LOGGER.log(Level.FINE, e.getMessage(), e);
            throw e;
        }

        LOGGER.exiting(this.getClass().getName(), "uploadReplaceDocument");
        return serviceData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean init() throws ServiceProxyInitializeException {
        // Initialize Root service
        if (!super.init()) {
            // If the base initialisation fails, the method returns false before any extension
            // service is built. All adapter fields then stay null, and getAdapter returns null for
            // every type.
            return false;
        }

        // Each extension service receives the base-class URL, user, password and token as they are
        // at this moment. Calling init again replaces all nine with new instances.
        documentDraftService = new QKRTeamDocumentDraftService(_serverUrl, _userId, _password, _token);
        documentLockService = new QKRTeamDocumentLockService(_serverUrl, _userId, _password, _token);
        documentPropertySheetService = new QKRTeamDocumentPropertySheetService(_serverUrl, _userId, _password, _token);
        documentTypeService = new QKRTeamDocumentTypeService(_serverUrl, _userId, _password, _token);
        documentURLService = new QKRTeamDocumentURLService(_serverUrl, _userId, _password, _token);
        documentVersionService = new QKRTeamDocumentVersionService(_serverUrl, _userId, _password, _token);
        documentWorkflowService = new QKRTeamDocumentWorkflowService(_serverUrl, _userId, _password, _token);
        documentPageService = new QKRTeamDocumentPageService(_serverUrl, _userId, _password, _token);
        documentNotificationService = new QKRTeamNotificationService(_serverUrl, _userId, _password, _token);

        // A true result means both the base service and all nine extension services were created.
        return true;
    }

    /**
     * getAdapter returns the extension service whose interface exactly equals adapterType, using
     * Class.equals. A subinterface or an implementing class passed in therefore yields null.
     */
    @Override
    public Object getAdapter(Class adapterType) {
        if (IDocumentDraftExtension.class.equals(adapterType)) {
            return documentDraftService;
        } else if (IDocumentLockExtension.class.equals(adapterType)) {
            return documentLockService;
        } else if (IDocumentVersionExtension.class.equals(adapterType)) {
            return documentVersionService;
        } else if (IDocumentTypeExtension.class.equals(adapterType)) {
            return documentTypeService;
        } else if (IDocumentURLExtension.class.equals(adapterType)) {
            return documentURLService;
        } else if (IDocumentPropertySheetExtension.class.equals(adapterType)) {
            return documentPropertySheetService;
        } else if (IDocumentWorkflowExtension.class.equals(adapterType)) {
            return documentWorkflowService;
        } else if (IDocumentPageExtension.class.equals(adapterType)) {
            return documentPageService;
        }
        else if(IDocumentNotificationExtension.class.equals(adapterType)){
            return documentNotificationService;
        }

        // Unknown types get null. So does any type requested before a successful init, because the
        // fields are still null then.
        return null;
    }

    /**
     * findDrafts fills in a folder ID when only the parent path is known, then hands the documents
     * to the two-argument findDrafts from the base class. Its checked failures are swallowed, so
     * callers still return the documents they fetched.
     */
    private void findDrafts(ClbDocument[] managedDocuments, String folderId, String parentPath) {
        try {
            // A folder ID supplied by the caller is used as it is. The path is consulted only when
            // the ID is missing.
            if (null == folderId) {
                if (null != parentPath) {
                    // The folder is read back through getFolderByPath, and its raw data is cast to
                    // ClbFolder to get the ID. This costs one extra remote call.
                    folderId = ((ClbFolder) getFolderByPath(parentPath).getRawData()).getId();
                }
            }

            // If both folderId and parentPath were null, null is passed on as the folder ID.
            findDrafts(managedDocuments, folderId);
        } catch (BusinessLogicException e) {
            // draft lookup failures are ignored
        } catch (LoginFailedException e) {
            // draft lookup failures are ignored
        } catch (ServiceInternalException e) {
            // draft lookup failures are ignored
        } catch (ServerDisconnectedException e) {
            // draft lookup failures are ignored
        }
    }

    private String resolveParentFromRemotePath(String remotePath) {
        if (null == remotePath) {
            throw new NullPointerException();
        }

        String parentPath = null;
        if (remotePath.startsWith("@")) {
            // The inner substring removes the last segment, and the outer one removes the segment
            // before it.
            parentPath = remotePath.substring(0, remotePath.substring(0, remotePath.lastIndexOf('/')).lastIndexOf('/'));
        } else {
            parentPath = remotePath.substring(0, remotePath.lastIndexOf('/'));
        }

        return parentPath;
    }

    /**
	 * Checks whether the specified current version of the Quickr server
	 * is the same as or later than the specified reference version.
	 * @param version
	 *            The current version of Quickr server
	 * @param reference
	 *            The reference version of Quickr server
	 * @return true if the current version is the same as or later than the
	 *         reference version, or false otherwise
	 */
	private boolean compareVersion(String version, String reference) {
		// Each dot-separated component must parse as an int. Something like "8.0.5a" makes
		// Integer.parseInt throw NumberFormatException, and the exception is not caught here.
		String[] versionItems = version.split("\\.");
		int[] versionInts = new int[versionItems.length];
		for (int i = 0; i < versionItems.length; i++) {
			versionInts[i] = Integer.parseInt(versionItems[i]);
		}
		String[] referenceItems = reference.split("\\.");
		int[] referenceInts = new int[referenceItems.length];
		for (int i = 0; i < referenceItems.length; i++) {
			referenceInts[i] = Integer.parseInt(referenceItems[i]);
		}

		// Components are compared left to right only as far as the reference has components. For
		// example, "8.0.5" against "8.0.5" matches at every position and returns true, and "8.1"
		// against "8.0.5" returns true at the second component because 1 > 0.
		for (int i = 0; i < referenceInts.length; i++) {
			if (i < versionInts.length) {
				if (versionInts[i] > referenceInts[i]) {
					return true;
				} else if (referenceInts[i] > versionInts[i]) {
					return false;
				} else {
					// continue checking next digit
				}
			} else {
				// A version shorter than the reference at a position still being compared counts
				// as older. For example, "8.0" against "8.0.5" runs out at the third component and
				// returns false.
				return false;
			}
		}
		return true;
	}
}
