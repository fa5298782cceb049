// Stands for the content server's Axis 1.4 client binding stub, one for the three ports: every operation is one
// SOAP RPC/encoded call through an Axis Call set up from this stub's endpoint, port name, credentials, timeout,
// session and properties, so the Axis JAX-RPC handlers, type mappings and HTTP transport run as usual.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.webservices.exception.LoginException;
import com.ibm.content.clb.webservices.exception.ServiceException;
import com.ibm.content.clb.xsd.model.ClbCategoryType;
import com.ibm.content.clb.xsd.model.ClbContentURLMode;
import com.ibm.content.clb.xsd.model.ClbDocument;
import com.ibm.content.clb.xsd.model.ClbDraft;
import com.ibm.content.clb.xsd.model.ClbFolder;
import com.ibm.content.xsd.model.VersionType;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;

public class ClbPortStub extends org.apache.axis.client.Stub implements ContentService_PortType, LibraryService_PortType,
		DocumentService_PortType {
	public static final String NS = "http://webservices.clb.content.ibm.com";

	/** The beans and enumerations the ports exchange, each under its package's namespace. */
	public static final Class[] TYPES = { com.ibm.content.clb.webservices.ClbResponse.class,
		com.ibm.content.clb.webservices.ServerInfoResponse.class,
		com.ibm.content.clb.webservices.UserResponse.class,
		com.ibm.content.clb.webservices.ClbLibraryResponse.class,
		com.ibm.content.clb.webservices.ClbLibrariesResponse.class,
		com.ibm.content.clb.webservices.ClbDocumentResponse.class,
		com.ibm.content.clb.webservices.ClbDocumentsResponse.class,
		com.ibm.content.clb.webservices.ClbFolderResponse.class,
		com.ibm.content.clb.webservices.ClbFoldersResponse.class,
		com.ibm.content.clb.webservices.ClbCopyResponse.class,
		com.ibm.content.clb.webservices.ClbMoveResponse.class,
		com.ibm.content.clb.webservices.ClbApproveDraftResponse.class,
		com.ibm.content.clb.webservices.ClbDraftResponse.class,
		com.ibm.content.clb.webservices.ClbDraftsResponse.class,
		com.ibm.content.clb.webservices.ClbDocumentTypeResponse.class,
		com.ibm.content.clb.webservices.ClbDocumentTypesResponse.class,
		com.ibm.content.clb.webservices.ClbContentURLResponse.class,
		com.ibm.content.clb.webservices.ClbVersionResponse.class,
		com.ibm.content.clb.webservices.ClbVersionsResponse.class,
		com.ibm.content.clb.webservices.ClbViewResultsResponse.class,
		com.ibm.content.clb.webservices.ClbViewsResponse.class,
		com.ibm.content.clb.webservices.ClbViewResponse.class,
		com.ibm.content.clb.webservices.ClbAttachmentsResponse.class,
		com.ibm.content.clb.webservices.ClbAttachmentResponse.class,
		com.ibm.content.clb.webservices.ClbPropertySheetTypeResponse.class,
		com.ibm.content.clb.webservices.ClbError.class,
		com.ibm.content.clb.webservices.ServerInfo.class,
		com.ibm.content.clb.webservices.Property.class,
		com.ibm.content.clb.webservices.UserInfo.class,
		com.ibm.content.clb.xsd.model.ClbDocument.class,
		com.ibm.content.clb.xsd.model.ClbDraft.class,
		com.ibm.content.clb.xsd.model.ClbFolder.class,
		com.ibm.content.clb.xsd.model.ClbLibrary.class,
		com.ibm.content.clb.xsd.model.ClbView.class,
		com.ibm.content.clb.xsd.model.ClbDocumentType.class,
		com.ibm.content.clb.xsd.model.ClbPropertySheetType.class,
		com.ibm.content.clb.xsd.model.ClbPropertySheet.class,
		com.ibm.content.clb.xsd.model.ClbDynamicStringValue.class,
		com.ibm.content.clb.xsd.model.ClbDynamicDateValue.class,
		com.ibm.content.clb.xsd.model.ClbDynamicLongValue.class,
		com.ibm.content.clb.xsd.model.ClbDynamicDoubleValue.class,
		com.ibm.content.clb.xsd.model.ClbDynamicBooleanValue.class,
		com.ibm.content.clb.xsd.model.ClbAttachment.class,
		com.ibm.content.clb.xsd.model.ClbViewFormatColumn.class,
		com.ibm.content.clb.xsd.model.ClbPropertyType.class,
		com.ibm.content.clb.xsd.model.ClbOptionType.class,
		com.ibm.content.clb.xsd.model.ClbLabel.class,
		com.ibm.content.clb.xsd.model.ClbViewResult.class,
		com.ibm.content.clb.xsd.model.ClbColumn.class,
		com.ibm.content.xsd.model.Version.class,
		com.ibm.content.clb.webservices.ClbErrorType.class,
		com.ibm.content.clb.webservices.ClbServiceOption.class,
		com.ibm.content.clb.webservices.ClbDownloadOption.class,
		com.ibm.content.clb.webservices.ClbDocTypeOption.class,
		com.ibm.content.clb.xsd.model.ClbCategoryType.class,
		com.ibm.content.clb.xsd.model.ClbContentURLMode.class,
		com.ibm.content.clb.xsd.model.ClbDraftApprovalState.class,
		com.ibm.content.clb.xsd.model.ClbDraftApprovalType.class,
		com.ibm.content.clb.xsd.model.ClbVersioning.class,
		com.ibm.content.xsd.model.VersionType.class,
		ServiceException.class, LoginException.class };

	ClbPortStub(URL endpoint, javax.xml.rpc.Service service, String port) {
		this.cachedEndpoint = endpoint;
		this.service = service;
		this.cachedPortName = new QName(NS, port);
	}

	/** The XML type of a class: its simple name in the namespace its package maps from. */
	public static QName xmlType(Class cls) {
		String[] parts = cls.getPackage().getName().split("\\.");
		StringBuffer ns = new StringBuffer("http://");
		for (int i = parts.length - 1; i >= 0; i--)
			ns.append(parts[i]).append(i > 0 ? "." : "");
		return new QName(ns.toString(), cls.getSimpleName());
	}

	/** Registers every exchanged type on a SOAP-encoding type mapping (used by the server side too). */
	public static void register(TypeMapping tm) {
		for (Class cls : TYPES) {
			QName q = xmlType(cls);
			if (cls.isEnum())
				tm.register(cls, q, new EnumSerializerFactory(cls, q), new EnumDeserializerFactory(cls, q));
			else
				tm.register(cls, q, new BeanSerializerFactory(cls, q), new BeanDeserializerFactory(cls, q));
		}
	}

	/**
	 * Unlike a WSDL2Java-generated Axis 1.4 stub, which throws NoEndPointException when
	 * cachedEndpoint is null, this stub makes no such check and hands the null endpoint to the
	 * Call.
	 */
	private Object invoke(String operation, Object... args) throws RemoteException {
		Call call;
		try {
			call = _createCall();
		} catch (javax.xml.rpc.ServiceException e) {
			throw new AxisFault("Failure trying to get the Call object", e);
		}
		if (maintainSessionSet)
			call.setMaintainSession(maintainSession);
		if (cachedUsername != null)
			call.setUsername(cachedUsername);
		if (cachedPassword != null)
			call.setPassword(cachedPassword);
		if (cachedTimeout != null)
			call.setTimeout(cachedTimeout);
		call.setTargetEndpointAddress(cachedEndpoint);
		call.setPortName(cachedPortName);
		for (Map.Entry e : cachedProperties.entrySet())
			call.setProperty((String) e.getKey(), e.getValue());
		call.setEncodingStyle(Constants.URI_SOAP11_ENC);
		TypeMapping tm = call.getTypeMapping();
		if (!tm.isRegistered(ClbResponse.class, xmlType(ClbResponse.class)))
			register(tm);
		call.setOperationName(new QName(NS, operation));
		call.addFault(xmlType(LoginException.class), LoginException.class, xmlType(LoginException.class), true);
		call.addFault(xmlType(ServiceException.class), ServiceException.class, xmlType(ServiceException.class), true);
		setRequestHeaders(call);
		setAttachments(call);
		try {
			return call.invoke(args);
		} finally {
			// Here extractAttachments sits in finally, so it also runs after a fault. A generated
			// Axis stub extracts attachments only once a result has come back.
			extractAttachments(call);
		}
	}

	/**
	 * Each result is a plain cast. A generated Axis stub falls back to JavaUtils.convert when the
	 * cast fails, whereas here a response of another class throws ClassCastException.
	 */
	public ClbDocumentResponse getDocument(String id, String path, ClbDownloadOption download, ClbServiceOption[] options) throws RemoteException { return (ClbDocumentResponse) invoke("getDocument", id, path, download, options); }
	public ClbDocumentsResponse getDocuments(String folderId, String folderPath, ClbServiceOption[] options) throws RemoteException { return (ClbDocumentsResponse) invoke("getDocuments", folderId, folderPath, options); }
	public ClbFolderResponse getFolder(String id, String path, ClbServiceOption[] options) throws RemoteException { return (ClbFolderResponse) invoke("getFolder", id, path, options); }
	public ClbFoldersResponse getFolders(String id, String path) throws RemoteException { return (ClbFoldersResponse) invoke("getFolders", id, path); }
	public ClbDocumentResponse createDocument(ClbDocument document) throws RemoteException { return (ClbDocumentResponse) invoke("createDocument", document); }
	public ClbFolderResponse createFolder(ClbFolder folder) throws RemoteException { return (ClbFolderResponse) invoke("createFolder", folder); }
	public ClbResponse updateDocument(ClbDocument document) throws RemoteException { return (ClbResponse) invoke("updateDocument", document); }
	public ClbResponse updateFolder(ClbFolder folder) throws RemoteException { return (ClbResponse) invoke("updateFolder", folder); }
	public ClbResponse deleteDocument(String id, String path) throws RemoteException { return (ClbResponse) invoke("deleteDocument", id, path); }
	public ClbResponse deleteFolder(String id, String path) throws RemoteException { return (ClbResponse) invoke("deleteFolder", id, path); }
	public ClbResponse renameDocument(String id, String path, String newName) throws RemoteException { return (ClbResponse) invoke("renameDocument", id, path, newName); }
	public ClbResponse renameFolder(String id, String path, String newName) throws RemoteException { return (ClbResponse) invoke("renameFolder", id, path, newName); }
	public ClbCopyResponse copyDocument(String id, String path, String targetId, String targetPath, boolean overwrite) throws RemoteException { return (ClbCopyResponse) invoke("copyDocument", id, path, targetId, targetPath, overwrite); }
	public ClbCopyResponse copyFolder(String id, String path, String targetId, String targetPath, boolean recursive) throws RemoteException { return (ClbCopyResponse) invoke("copyFolder", id, path, targetId, targetPath, recursive); }
	public ClbMoveResponse moveDocument(String id, String path, String targetId, String targetPath) throws RemoteException { return (ClbMoveResponse) invoke("moveDocument", id, path, targetId, targetPath); }
	public ClbMoveResponse moveFolder(String id, String path, String targetId, String targetPath) throws RemoteException { return (ClbMoveResponse) invoke("moveFolder", id, path, targetId, targetPath); }
	public ClbApproveDraftResponse approveDraft(String id, String path) throws RemoteException { return (ClbApproveDraftResponse) invoke("approveDraft", id, path); }
	public ClbResponse rejectDraft(String id, String path) throws RemoteException { return (ClbResponse) invoke("rejectDraft", id, path); }
	public ClbDraftResponse createDraft(String docId, String docPath, ClbDraft draft) throws RemoteException { return (ClbDraftResponse) invoke("createDraft", docId, docPath, draft); }
	public ClbDraftResponse getDraft(String id, String path, ClbDownloadOption download) throws RemoteException { return (ClbDraftResponse) invoke("getDraft", id, path, download); }
	public ClbResponse updateDraft(ClbDraft draft, boolean submit) throws RemoteException { return (ClbResponse) invoke("updateDraft", draft, submit); }
	public ClbDraftsResponse getApproveDrafts(String id, String path) throws RemoteException { return (ClbDraftsResponse) invoke("getApproveDrafts", id, path); }
	public ClbDraftsResponse getSubmittedDrafts(String id, String path) throws RemoteException { return (ClbDraftsResponse) invoke("getSubmittedDrafts", id, path); }
	public ClbDraftsResponse getPrivateDrafts(String id, String path) throws RemoteException { return (ClbDraftsResponse) invoke("getPrivateDrafts", id, path); }
	public ClbDocumentTypeResponse getDocumentType(String id, String path, ClbDownloadOption download) throws RemoteException { return (ClbDocumentTypeResponse) invoke("getDocumentType", id, path, download); }
	public ClbDocumentTypesResponse getDocumentTypes(String libraryId, String libraryPath, String folderId, ClbDocTypeOption option) throws RemoteException { return (ClbDocumentTypesResponse) invoke("getDocumentTypes", libraryId, libraryPath, folderId, option); }
	public ClbContentURLResponse getDocumentURL(String id, String path, ClbContentURLMode mode, boolean inline) throws RemoteException { return (ClbContentURLResponse) invoke("getDocumentURL", id, path, mode, inline); }
	public ClbContentURLResponse getFolderURL(String id, String path, ClbContentURLMode mode, boolean inline) throws RemoteException { return (ClbContentURLResponse) invoke("getFolderURL", id, path, mode, inline); }
	public ClbContentURLResponse getVersionURL(String id, String path, String version, ClbContentURLMode mode, boolean inline) throws RemoteException { return (ClbContentURLResponse) invoke("getVersionURL", id, path, version, mode, inline); }
	public ClbVersionsResponse getDocumentVersions(String id, String path) throws RemoteException { return (ClbVersionsResponse) invoke("getDocumentVersions", id, path); }
	public ClbDocumentResponse getDocumentVersion(String id, String path, String versionId, String versionLabel, ClbDownloadOption download) throws RemoteException { return (ClbDocumentResponse) invoke("getDocumentVersion", id, path, versionId, versionLabel, download); }
	public ClbVersionResponse createVersion(String id, String path, String comment) throws RemoteException { return (ClbVersionResponse) invoke("createVersion", id, path, comment); }
	public ClbResponse restoreVersion(String id, String path, String version, VersionType type) throws RemoteException { return (ClbResponse) invoke("restoreVersion", id, path, version, type); }
	public ClbResponse addVersionLabel(String id, String path, String versionId, String label) throws RemoteException { return (ClbResponse) invoke("addVersionLabel", id, path, versionId, label); }
	public ClbResponse removeVersionLabel(String id, String path, String versionId, String label) throws RemoteException { return (ClbResponse) invoke("removeVersionLabel", id, path, versionId, label); }
	public ClbViewResultsResponse executeView(String viewId, ClbServiceOption[] options) throws RemoteException { return (ClbViewResultsResponse) invoke("executeView", viewId, options); }
	public ClbViewResponse getView(String label) throws RemoteException { return (ClbViewResponse) invoke("getView", label); }
	public ClbViewsResponse getPrivateViews(String owner) throws RemoteException { return (ClbViewsResponse) invoke("getPrivateViews", owner); }
	public ClbViewsResponse getSharedViews(String owner) throws RemoteException { return (ClbViewsResponse) invoke("getSharedViews", owner); }
	public ClbDocumentsResponse getLockedDocuments(String user, String path) throws RemoteException { return (ClbDocumentsResponse) invoke("getLockedDocuments", user, path); }
	public ClbDocumentResponse lockDocument(String id, String path) throws RemoteException { return (ClbDocumentResponse) invoke("lockDocument", id, path); }
	public ClbDocumentResponse unlockDocument(String id, String path) throws RemoteException { return (ClbDocumentResponse) invoke("unlockDocument", id, path); }
	public ClbDocumentResponse checkoutDocument(String id, String path) throws RemoteException { return (ClbDocumentResponse) invoke("checkoutDocument", id, path); }
	public ClbDocumentResponse checkinDocument(String id, String path) throws RemoteException { return (ClbDocumentResponse) invoke("checkinDocument", id, path); }
	public ClbDocumentResponse cancelCheckoutDocument(String id, String path) throws RemoteException { return (ClbDocumentResponse) invoke("cancelCheckoutDocument", id, path); }
	public ClbPropertySheetTypeResponse getPropertySheetType(String id, String path) throws RemoteException { return (ClbPropertySheetTypeResponse) invoke("getPropertySheetType", id, path); }
	public ClbAttachmentsResponse getAttachments(String docId, String docPath) throws RemoteException { return (ClbAttachmentsResponse) invoke("getAttachments", docId, docPath); }
	public ClbAttachmentResponse getAttachment(String id, String path, boolean content) throws RemoteException { return (ClbAttachmentResponse) invoke("getAttachment", id, path, content); }
	public ClbResponse deleteAttachment(String id, String path) throws RemoteException { return (ClbResponse) invoke("deleteAttachment", id, path); }
	public ClbResponse renameAttachment(String id, String path, String newName) throws RemoteException { return (ClbResponse) invoke("renameAttachment", id, path, newName); }
	public ServerInfoResponse getServerInfo() throws RemoteException { return (ServerInfoResponse) invoke("getServerInfo"); }
	public UserResponse getUser() throws RemoteException { return (UserResponse) invoke("getUser"); }
	public ClbLibraryResponse getBusinessComponent(String id, String path) throws RemoteException { return (ClbLibraryResponse) invoke("getBusinessComponent", id, path); }
	public ClbLibrariesResponse getBusinessComponents(String id, String path, ClbCategoryType[] categories) throws RemoteException { return (ClbLibrariesResponse) invoke("getBusinessComponents", id, path, categories); }
}
