// Stands for the content server's DocumentService port: folders, documents, drafts, versions, types, URLs, views, locks
// and page attachments; each (id, path) pair names an item by one of the two.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbContentURLMode;
import com.ibm.content.clb.xsd.model.ClbDocument;
import com.ibm.content.clb.xsd.model.ClbDraft;
import com.ibm.content.clb.xsd.model.ClbFolder;
import com.ibm.content.xsd.model.VersionType;

public interface DocumentService_PortType extends java.rmi.Remote {
	ClbDocumentResponse getDocument(String id, String path, ClbDownloadOption download, ClbServiceOption[] options) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentsResponse getDocuments(String folderId, String folderPath, ClbServiceOption[] options) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbFolderResponse getFolder(String id, String path, ClbServiceOption[] options) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbFoldersResponse getFolders(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentResponse createDocument(ClbDocument document) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbFolderResponse createFolder(ClbFolder folder) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse updateDocument(ClbDocument document) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse updateFolder(ClbFolder folder) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse deleteDocument(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse deleteFolder(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse renameDocument(String id, String path, String newName) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse renameFolder(String id, String path, String newName) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbCopyResponse copyDocument(String id, String path, String targetId, String targetPath, boolean overwrite) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbCopyResponse copyFolder(String id, String path, String targetId, String targetPath, boolean recursive) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbMoveResponse moveDocument(String id, String path, String targetId, String targetPath) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbMoveResponse moveFolder(String id, String path, String targetId, String targetPath) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbApproveDraftResponse approveDraft(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse rejectDraft(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDraftResponse createDraft(String docId, String docPath, ClbDraft draft) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDraftResponse getDraft(String id, String path, ClbDownloadOption download) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse updateDraft(ClbDraft draft, boolean submit) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDraftsResponse getApproveDrafts(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDraftsResponse getSubmittedDrafts(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDraftsResponse getPrivateDrafts(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentTypeResponse getDocumentType(String id, String path, ClbDownloadOption download) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentTypesResponse getDocumentTypes(String libraryId, String libraryPath, String folderId, ClbDocTypeOption option) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbContentURLResponse getDocumentURL(String id, String path, ClbContentURLMode mode, boolean inline) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbContentURLResponse getFolderURL(String id, String path, ClbContentURLMode mode, boolean inline) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbContentURLResponse getVersionURL(String id, String path, String version, ClbContentURLMode mode, boolean inline) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbVersionsResponse getDocumentVersions(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentResponse getDocumentVersion(String id, String path, String versionId, String versionLabel, ClbDownloadOption download) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbVersionResponse createVersion(String id, String path, String comment) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse restoreVersion(String id, String path, String version, VersionType type) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse addVersionLabel(String id, String path, String versionId, String label) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse removeVersionLabel(String id, String path, String versionId, String label) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbViewResultsResponse executeView(String viewId, ClbServiceOption[] options) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbViewResponse getView(String label) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbViewsResponse getPrivateViews(String owner) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbViewsResponse getSharedViews(String owner) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentsResponse getLockedDocuments(String user, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentResponse lockDocument(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentResponse unlockDocument(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentResponse checkoutDocument(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentResponse checkinDocument(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbDocumentResponse cancelCheckoutDocument(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbPropertySheetTypeResponse getPropertySheetType(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbAttachmentsResponse getAttachments(String docId, String docPath) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbAttachmentResponse getAttachment(String id, String path, boolean content) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse deleteAttachment(String id, String path) throws java.rmi.RemoteException, ServiceException, LoginException;
	ClbResponse renameAttachment(String id, String path, String newName) throws java.rmi.RemoteException, ServiceException, LoginException;
}
