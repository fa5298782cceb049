package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Utility class providing document upload methods
 */
public class UploadUtil {

  // Class name
  private static final String CLASS_NAME = UploadUtil.class.getName();

  // Logger instance
  private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

  /**
   * Uploads a new document to Docs
   * 
   * @param shell the parent shell to use
   * @param monitor a progress monitor to use to interact
   * @param serverId unique ID of the server
   * @param parentId Docs ID of the parent entity
   * @param libraryPath Docs path of the library in which to create the document
   * @param documentTypeId Docs ID of the document type for the new document
   * @param localFilePath local file path (absolute) to the local file
   * @param publish whether the document is to be published immediately
   * @param encrypt whether the document is to be encrypted immediately
   * @param allowExternalShare whether the document is to allow share with user external of the organization immediately
   * @return the document ID
   * @throws BusinessLogicException on exeption
   * @throws ServiceInternalException on exeption
   * @throws LoginFailedException exception if login fails
   * @throws ServerDisconnectedException if Docs server is disconnected
   */
  public static String uploadNewDocument(Shell shell, SubProgressMonitor monitor,
      String serverId, String parentId, String libraryPath, String documentTypeId,
      String localFilePath, boolean publish, boolean isPublic, Boolean encrypt, Boolean allowExternalShare, boolean useNested, String communityId) throws BusinessLogicException, ServiceInternalException,
      LoginFailedException, ServerDisconnectedException {
    // With useNested false the call goes to the plain upload, which takes neither isPublic nor
    // communityId. With true it goes to the nested upload, which takes both.
    if (!useNested)
      return uploadNewDocument(shell, monitor, serverId, parentId, libraryPath, documentTypeId,
          localFilePath, publish, encrypt, allowExternalShare);
    else
      return uploadNewNestedDocument(shell, monitor, serverId, parentId, libraryPath,
          documentTypeId, localFilePath, publish, isPublic, encrypt, allowExternalShare, communityId);
  }

  /**
   * Uploads a new document to Docs
   * 
   * @param shell the parent shell to use
   * @param monitor a progress monitor to use to interact
   * @param serverId unique ID of the server
   * @param parentId Docs ID of the parent entity
   * @param libraryPath Docs path of the library in which to create the document
   * @param documentTypeId Docs ID of the document type for the new document
   * @param localFilePath local file path (absolute) to the local file
   * @param publish whether the document is to be published immediately
   * @param encrypt whether the document is to be encrypted immediately
   * @param allowExternalShare whether to allow share with user external of the organization immediately
   * @return the document ID
   * @throws BusinessLogicException on exeption
   * @throws ServiceInternalException on exeption
   * @throws LoginFailedException exception if login fails
   * @throws ServerDisconnectedException if Docs server is disconnected
   */
  public static String uploadNewDocument(Shell shell, SubProgressMonitor monitor,
      String serverId, String parentId, String libraryPath, String documentTypeId,
      String localFilePath, boolean publish, Boolean encrypt, Boolean allowExternalShare) throws BusinessLogicException, ServiceInternalException,
      LoginFailedException, ServerDisconnectedException {
    // The FINER check is read once and reused for the exiting trace at the end of this call.
    boolean traceFiner = LOGGER.isLoggable(Level.FINER);
    if (traceFiner)
      LOGGER.entering(CLASS_NAME, "uploadNewDocument", new Object[] {serverId, parentId,
          libraryPath, documentTypeId, localFilePath});
    // Entry is traced before this check, so a call rejected here logs an entry with no matching
    // exit. documentTypeId, encrypt and allowExternalShare are not checked and may be null.
    if ((serverId == null) || (parentId == null) || (libraryPath == null) || (localFilePath == null))
      throw new NullPointerException();

    String result = null;

    // Gather required service information
    ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverId);
    // A new session is created on every call from the URL, credentials, auth module, personality
    // and transport stored for the server.
    final TDServiceSession tdServiceSession = TDServiceManager.getTDServiceManager().createSession(
        serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(),
        serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(),
        serverEntry.getServiceTransport());
    LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
        serverId, libraryPath);
    String remotePath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(
        serverId, libraryPath);
    // The document name is the last segment of the resolved remote path. For example,
    // "/Library/Reports/q3.docx" gives "q3.docx".
    final String documentName = new File(remotePath).getName();
    if (monitor != null) {
      // The task spans 100 units, all reported in one step after the service call returns. The
      // same monitor is also handed to the service call.
      monitor.beginTask("", 100);
      monitor.subTask(NLS.bind(UIMessages.UploadUtil_ProgressMonitor_Task_Name, documentName));
    }

    // Create the document in Docs
    ServiceData serviceData = null;
    // Final copies let the anonymous IDynParamCaller below capture these values.
    final ServerEntry serverEntry0 = serverEntry;
    final String parentId0 = parentId;
    final String localFilePath0 = localFilePath;
    final String documentTypeId0 = documentTypeId;
    final boolean publish0 = publish;
    final SubProgressMonitor monitor0 = monitor;
    final Boolean encrypt0 = encrypt;
    final Boolean allowExternalShare0 = allowExternalShare;

    // Only libraries of type 2 that are not PFS go through callWithDynParam with the extra
    // argument Boolean.TRUE. Every other library calls uploadCreateDocument directly with the same
    // arguments.
    if (((libraryEntry.getLibraryType() == LibraryEntry.TYPE_SHARE))
        && !libraryEntry.isPFS())
      serviceData = (ServiceData) tdServiceSession.getDocumentService().callWithDynParam(
          new Object[] {Boolean.TRUE}, new IDynParamCaller() {
            // The service argument is not used; the call goes through the document service of the
            // session created above.
            public Object execute(IService service) throws BusinessLogicException,
                LoginFailedException, ServiceInternalException, ServerDisconnectedException {
              return tdServiceSession.getDocumentService().uploadCreateDocument(serverEntry0,
                  libraryEntry, parentId0, localFilePath0, documentTypeId0, documentName, publish0,
                  monitor0, encrypt0, allowExternalShare0);
            }
          });
    else
      serviceData = tdServiceSession.getDocumentService().uploadCreateDocument(serverEntry,
          libraryEntry, parentId, localFilePath, documentTypeId, documentName, publish, monitor,
          encrypt, allowExternalShare);

    // A null response from the service yields a null document ID instead of an exception.
    if (serviceData != null)
      result = (String) serviceData.getData(DocumentMetaModel.DOCUMENT_ID);

    // Reached only when the upload returned normally.
    if (monitor != null) {
      monitor.worked(100);
      monitor.done();
    }

    if (traceFiner)
      LOGGER.exiting(CLASS_NAME, "uploadNewDocument", result);
    return result;
  }
  
  /**
   * Uploads a new nested document to Docs
   * 
   * @param shell the parent shell to use
   * @param monitor a progress monitor to use to interact
   * @param serverId unique ID of the server
   * @param parentId Docs ID of the parent entity
   * @param libraryPath Docs path of the library in which to create the document
   * @param documentTypeId Docs ID of the document type for the new document
   * @param localFilePath local file path (absolute) to the local file
   * @param publish whether the document is to be published immediately
   * @param encrypt whether the document is to be encrypted immediately
   * @param allowExternalShare whether the document is to allow share with user external of the organization immediately
   * @return the document ID
   * @throws BusinessLogicException on exeption
   * @throws ServiceInternalException on exeption
   * @throws LoginFailedException exception if login fails
   * @throws ServerDisconnectedException if Docs server is disconnected
   */
  public static String uploadNewNestedDocument(Shell shell, SubProgressMonitor monitor,
      String serverId, String parentId, String libraryPath, String documentTypeId,
      String localFilePath, boolean publish, boolean isPublic, Boolean encrypt, Boolean allowExternalShare, String communityId) throws BusinessLogicException, ServiceInternalException,
      LoginFailedException, ServerDisconnectedException {
    // Same flow as uploadNewDocument, but the document is created through the collection
    // extension's addNewDocument, which also receives isPublic and communityId.
    boolean traceFiner = LOGGER.isLoggable(Level.FINER);
    if (traceFiner)
      LOGGER.entering(CLASS_NAME, "uploadNewNestedDocument", new Object[] {serverId, parentId,
          libraryPath, documentTypeId, localFilePath });
    // communityId, encrypt and allowExternalShare are not checked and may be null.
    if ((serverId == null) || (parentId == null) || (libraryPath == null) || (localFilePath == null))
      throw new NullPointerException();

    String result = null;

    // Gather required service information
    ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverId);
    final TDServiceSession tdServiceSession = TDServiceManager.getTDServiceManager().createSession(
        serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(),
        serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(),
        serverEntry.getServiceTransport());
    LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
        serverId, libraryPath);
    String remotePath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(
        serverId, libraryPath);
    final String documentName = new File(remotePath).getName();
    // The document service is adapted to the collection extension before any progress is reported.
    // The cast relies on getAdapter returning that type.
    final IDocumentCollectionExtension collExt = tdServiceSession.getDocumentService().getAdapter(
        IDocumentCollectionExtension.class);
    if (monitor != null) {
      monitor.beginTask("", 100);
      monitor.subTask(NLS.bind(UIMessages.UploadUtil_ProgressMonitor_Task_Name, documentName));
    }

    // Create the document in Docs
    ServiceData serviceData = null;
    final ServerEntry serverEntry0 = serverEntry;
    final LibraryEntry libraryEntry0 = libraryEntry;
    final String parentId0 = parentId;
    final String localFilePath0 = localFilePath;
    final SubProgressMonitor monitor0 = monitor;
    final boolean isPublic0 = isPublic;
    final Boolean encrypt0 = encrypt;
    final Boolean allowExternalShare0 = allowExternalShare;
    final String communityId0 = communityId;
    // Same routing rule as for a plain upload: only non-PFS libraries of type 2 go through
    // callWithDynParam with Boolean.TRUE.
    if (((libraryEntry.getLibraryType() == LibraryEntry.TYPE_SHARE))
        && !libraryEntry.isPFS())
      serviceData = (ServiceData) tdServiceSession.getDocumentService().callWithDynParam(
          new Object[] {Boolean.TRUE}, new IDynParamCaller() {
            public Object execute(IService service) throws BusinessLogicException,
                LoginFailedException, ServiceInternalException, ServerDisconnectedException {
              return collExt.addNewDocument(serverEntry0, libraryEntry0, parentId0,
                  localFilePath0, documentName, monitor0, isPublic0, encrypt0, allowExternalShare0, communityId0);
            }
          });
    else
      serviceData = collExt.addNewDocument(serverEntry, libraryEntry, parentId, localFilePath,
          documentName, monitor, isPublic, encrypt, allowExternalShare, communityId);

    if (serviceData != null)
      result = (String) serviceData.getData(DocumentMetaModel.DOCUMENT_ID);

    if (monitor != null) {
      monitor.worked(100);
      monitor.done();
    }

    if (traceFiner)
      LOGGER.exiting(CLASS_NAME, "uploadNewNestedDocument", result);
    return result;
  }

  /**
   * Moves a document between two collections through the collection extension, passing shouldCopy
   * to moveDocument unchanged. Returns the DOCUMENT_ID from the response, or null when the service
   * returns nothing. There is no trace logging here, and no subtask name is set.
   */
  public static String moveDocumentInCollection(Shell shell, SubProgressMonitor monitor,
      String serverId, String documentId, String sourceCollectionId, String targetCollectionId,
      boolean shouldCopy) throws BusinessLogicException, ServiceInternalException,
      LoginFailedException, ServerDisconnectedException {
    if ((serverId == null) || (documentId == null) || (sourceCollectionId == null)
        || (targetCollectionId == null))
      throw new NullPointerException();

    String result = null;

    ServerEntry theServer = ConfigurationRegistry.getConfigurationRegistry().getServer(serverId);
    TDServiceSession tdServiceSession = TDServiceManager.getTDServiceManager().createSession(
        theServer.getUrl(), theServer.getUserId(), theServer.getPassword(),
        theServer.getAuthModuleId(), theServer.getServicePersonality(),
        theServer.getServiceTransport());
    IDocumentCollectionExtension collExt = tdServiceSession.getDocumentService().getAdapter(
        IDocumentCollectionExtension.class);

    if (monitor != null) {
      monitor.beginTask("", 100);
    }

    ServiceData serviceData = collExt.moveDocument(documentId, sourceCollectionId,
        targetCollectionId, shouldCopy);

    if (serviceData != null)
      result = (String) serviceData.getData(DocumentMetaModel.DOCUMENT_ID);

    if (monitor != null) {
      monitor.worked(100);
      monitor.done();
    }

    return result;
  }

  /**
   * Adds a document to the target collection through addDocument. No source collection is needed.
   * targetLib is passed through unchecked and may be null. Returns the DOCUMENT_ID from the
   * response, or null when the service returns nothing.
   */
  public static String copyDocumentInCollection(Shell shell, SubProgressMonitor monitor,
      String serverId, String documentId, String targetCollectionId, boolean shouldCopy,
      String targetLib) throws BusinessLogicException, ServiceInternalException,
      LoginFailedException, ServerDisconnectedException {
    if ((serverId == null) || (documentId == null) || (targetCollectionId == null))
      throw new NullPointerException();

    String result = null;

    ServerEntry theServer = ConfigurationRegistry.getConfigurationRegistry().getServer(serverId);
    TDServiceSession tdServiceSession = TDServiceManager.getTDServiceManager().createSession(
        theServer.getUrl(), theServer.getUserId(), theServer.getPassword(),
        theServer.getAuthModuleId(), theServer.getServicePersonality(),
        theServer.getServiceTransport());
    IDocumentCollectionExtension collExt = tdServiceSession.getDocumentService().getAdapter(
        IDocumentCollectionExtension.class);

    if (monitor != null) {
      monitor.beginTask("", 100);
    }

    ServiceData serviceData = collExt.addDocument(documentId, targetCollectionId, shouldCopy,
        targetLib);

    if (serviceData != null)
      result = (String) serviceData.getData(DocumentMetaModel.DOCUMENT_ID);

    if (monitor != null) {
      monitor.worked(100);
      monitor.done();
    }

    return result;
  }

  /**
   * Uploads a new version of the document to Docs
   * 
   * @param shell the parent shell to use
   * @param monitor a progress monitor to use to interact
   * @param serverId unique ID of the server
   * @param documentId Docs ID of the document
   * @param libraryPath Docs path of the library in which to create the document
   * @param documentTypeId Docs ID of the document type for the new document
   * @param localFilePath local file path (absolute) to the local file
   * @param publish whether the document is to be published immediately
   * @return the document ID
   * @throws LoginFailedException
   * @throws ServiceInternalException
   * @throws BusinessLogicException
   * @throws ServerDisconnectedException
   */
  public static String uploadEntryDocument(Shell shell, SubProgressMonitor monitor,
      String serverId, String documentId, String libraryPath, String documentTypeId,
      String localFilePath, boolean publish) throws LoginFailedException,
      ServiceInternalException, BusinessLogicException, ServerDisconnectedException {
    // Same replace upload as uploadDocument, with isEntry set to true.
    return uploadDocument(shell, monitor, serverId, documentId, libraryPath, documentTypeId,
        localFilePath, publish, true);
  }

  /**
   * Uploads a new version of the document to Docs
   * 
   * @param shell the parent shell to use
   * @param monitor a progress monitor to use to interact
   * @param serverId unique ID of the server
   * @param documentId Docs ID of the document
   * @param libraryPath Docs path of the library in which to create the document
   * @param documentTypeId Docs ID of the document type for the new document
   * @param localFilePath local file path (absolute) to the local file
   * @param publish whether the document is to be published immediately
   * @return the document ID
   * @throws LoginFailedException
   * @throws ServiceInternalException
   * @throws BusinessLogicException
   * @throws ServerDisconnectedException
   */
  public static String uploadDocument(Shell shell, SubProgressMonitor monitor, String serverId,
      String documentId, String libraryPath, String documentTypeId, String localFilePath,
      boolean publish) throws LoginFailedException, ServiceInternalException,
      BusinessLogicException, ServerDisconnectedException {
    // Delegates with isEntry set to false.
    return uploadDocument(shell, monitor, serverId, documentId, libraryPath, documentTypeId,
        localFilePath, publish, false);
  }

  /**
   * Uploads a new version of the document to Docs
   * 
   * @param shell the parent shell to use
   * @param monitor a progress monitor to use to interact
   * @param serverId unique ID of the server
   * @param documentId Docs ID of the document
   * @param libraryPath Docs path of the library in which to create the document
   * @param documentTypeId Docs ID of the document type for the new document
   * @param localFilePath local file path (absolute) to the local file
   * @param publish whether the document is to be published immediately
   * @return the document ID
   * @throws LoginFailedException
   * @throws ServiceInternalException
   * @throws BusinessLogicException
   * @throws ServerDisconnectedException
   */
  private static String uploadDocument(Shell shell, SubProgressMonitor monitor, String serverId,
      String documentId, String libraryPath, String documentTypeId, String localFilePath,
      boolean publish, boolean isEntry) throws LoginFailedException, ServiceInternalException,
      BusinessLogicException, ServerDisconnectedException {
    // Replaces the content of an existing document. The returned ID is the documentId passed in,
    // and it is returned only when the service answers with non-null data.
    boolean traceFiner = LOGGER.isLoggable(Level.FINER);
    if (traceFiner)
      LOGGER.entering(CLASS_NAME, "uploadDocument", new Object[] {serverId, documentId,
          libraryPath, documentTypeId, localFilePath});
    if ((serverId == null) || (documentId == null) || (libraryPath == null)
        || (localFilePath == null))
      throw new NullPointerException();

    String result = null;
    ServerEntry entry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverId);
    TDServiceSession tdServiceSession = TDServiceManager.getTDServiceManager().createSession(
        entry.getUrl(), entry.getUserId(), entry.getPassword(), entry.getAuthModuleId(),
        entry.getServicePersonality(), entry.getServiceTransport());
    LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
        serverId, libraryPath);
    // Here the name comes from the library path through ContentPathUtil, not from the resolved
    // remote path as in the other upload methods.
    String documentName = ContentPathUtil.extractDocumentName(libraryPath);
    if (monitor != null) {
      monitor.beginTask("", 100);
      monitor.subTask(NLS.bind(UIMessages.UploadUtil_ProgressMonitor_Task_Name, documentName));
    }

    ServiceData serviceData = tdServiceSession.getDocumentService().uploadReplaceDocument(entry,
        libraryEntry, documentId, localFilePath, documentTypeId, documentName, publish, monitor);
    // The response is only tested for null; its contents are not read.
    if (serviceData != null)
      result = documentId;

    if (monitor != null) {
      monitor.worked(100);
      monitor.done();
    }
    if (traceFiner)
      LOGGER.exiting(CLASS_NAME, "uploadDocument", result);
    return result;
  }

  /**
   * Uploads a new version of the draft for the document to Docs
   * 
   * @param shell the parent shell to use
   * @param monitor a progress monitor to use to interact
   * @param serverId unique ID of the server
   * @param documentId Docs ID of the document
   * @param libraryPath Docs path of the document
   * @param documentTypeId Docs ID of the document type for the new document
   * @param localFilePath local file path (absolute) to the local file
   * @return always null
   * @throws LoginFailedException
   * @throws ServiceInternalException
   * @throws BusinessLogicException
   * @throws ServerDisconnectedException
   */
  public static String uploadDocumentDraftByDocumentId(Shell shell, SubProgressMonitor monitor,
      String serverId, String documentId, String libraryPath, String documentTypeId,
      String localFilePath) throws LoginFailedException, ServiceInternalException,
      BusinessLogicException, ServerDisconnectedException {
    // result is never assigned, so this returns null even on success. Failures surface only as
    // exceptions.
    boolean traceFiner = LOGGER.isLoggable(Level.FINER);
    if (traceFiner)
      LOGGER.entering(CLASS_NAME, "uploadDocumentDraftByDocumentId", new Object[] {serverId,
          documentId, libraryPath, documentTypeId, localFilePath});
    if ((serverId == null) || (documentId == null) || (libraryPath == null)
        || (localFilePath == null))
      throw new NullPointerException();

    String result = null;
    ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverId);
    TDServiceSession tdServiceSession = TDServiceManager.getTDServiceManager().createSession(
        serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(),
        serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(),
        serverEntry.getServiceTransport());
    LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
        serverId, libraryPath);
    String remotePath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(
        serverId, libraryPath);
    String documentName = new File(remotePath).getName();
    if (monitor != null) {
      monitor.beginTask("", 100);
      monitor.subTask(NLS.bind(UIMessages.UploadUtil_ProgressMonitor_Task_Name, documentName));
    }

    IDocumentDraftExtension draftExt = tdServiceSession.getDocumentService().getAdapter(
        IDocumentDraftExtension.class);
    // Nothing from this call feeds the returned value.
    draftExt.uploadDraftByDocumentId(serverEntry, libraryEntry,
        documentId, localFilePath, documentTypeId, documentName, monitor);

    if (monitor != null) {
      monitor.worked(100);
      monitor.done();
    }
    if (traceFiner)
      LOGGER.exiting(CLASS_NAME, "uploadDocumentDraftByDocumentId", result);
    return result;
  }
  
  /**
   * Uploads a new version of the draft for the document to Docs
   * 
   * @param shell the parent shell to use
   * @param monitor a progress monitor to use to interact
   * @param serverId unique ID of the server
   * @param draftId Docs ID of the document draft entity
   * @param libraryPath Docs path of the document
   * @param documentTypeId Docs ID of the document type for the new document
   * @param localFilePath local file path (absolute) to the local file
   * @return always null
   * @throws LoginFailedException
   * @throws ServiceInternalException
   * @throws BusinessLogicException
   * @throws ServerDisconnectedException
   */
  public static String uploadDocumentDraftByDraftId(Shell shell, SubProgressMonitor monitor,
      String serverId, String draftId, String libraryPath, String documentTypeId,
      String localFilePath) throws LoginFailedException, ServiceInternalException,
      BusinessLogicException, ServerDisconnectedException {
    // Same as the upload by document ID, but the draft is addressed by draftId. This also always
    // returns null.
    boolean traceFiner = LOGGER.isLoggable(Level.FINER);
    if (traceFiner)
      LOGGER.entering(CLASS_NAME, "uploadDocumentDraftByDraftId", new Object[] {serverId, draftId,
          libraryPath, documentTypeId, localFilePath});
    if ((serverId == null) || (draftId == null) || (libraryPath == null)
        || (localFilePath == null))
      throw new NullPointerException();

    String result = null;
    ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverId);
    TDServiceSession tdServiceSession = TDServiceManager.getTDServiceManager().createSession(
        serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(),
        serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(),
        serverEntry.getServiceTransport());
    LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
        serverId, libraryPath);
    String remotePath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(
        serverId, libraryPath);
    String documentName = new File(remotePath).getName();
    if (monitor != null) {
      monitor.beginTask("", 100);
      monitor.subTask(NLS.bind(UIMessages.UploadUtil_ProgressMonitor_Task_Name, documentName));
    }

    IDocumentDraftExtension draftExt = tdServiceSession.getDocumentService().getAdapter(
        IDocumentDraftExtension.class);
    // Nothing from this call feeds the returned value.
    draftExt.uploadDraftByDraftId(serverEntry, libraryEntry, draftId,
        localFilePath, documentTypeId, documentName, monitor);

    if (monitor != null) {
      monitor.worked(100);
      monitor.done();
    }
    if (traceFiner)
      LOGGER.exiting(CLASS_NAME, "uploadDocumentDraftByDraftId", result);
    return result;
  }
}
