/*
 * Resolves view and download links for documents, folders and collections by fetching one Atom
 * entry from the share server and passing it to a QKRServiceDataUtil converter. Each working
 * method builds a URL with the URL factory and takes the AbderaClient for this server and user
 * from the shared stub manager. It then issues one GET and converts the root entry only on status
 * 200. Other statuses go to handleServiceError and ProtocolExceptions to handleClientException. Id
 * lookups depend on the shared DocumentId2UserId and DocumentId2LibraryId maps, while path lookups
 * split the path into a connection name and a label.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import org.apache.abdera.model.Document;
import org.apache.abdera.model.Entry;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.error.ProtocolException;

public class QKRShareDocumentURLService extends QKRShareBaseService implements IDocumentURLExtension
{
	/**
	 * Protected constructor, so instances come from subclasses or package code; the credentials
	 * and tokens go straight to QKRShareBaseService, which supplies the _serverUrl and _userId
	 * that every request in this class is built from.
	 */
	protected QKRShareDocumentURLService(String serverUrl, String userId, String password, ISignonToken accessToken, SingleSignonToken ssoToken)
	{
		super(serverUrl, userId, password, accessToken, ssoToken);
	}

	/**
	 * Looks the document up in the user library of the owner recorded in DocumentId2UserId. As in
	 * getDocumentViewURLById, a missing owner falls back to DocumentId2LibraryId. Returns null
	 * unless the server answers 200 or an error handler throws.
	 */
	@Override
	public String getDocumentDownloadURLById(String documentId, boolean isUser) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		// A null id is rejected before any map lookup or request is made.
		if (documentId == null)
		{
			throw new NullPointerException();
		}
		String downloadUrl = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);
		
		String userId = QKRServiceDataUtil.DocumentId2UserId.get(documentId);
		String reqUrl = null;
		// No recorded owner, so the document is addressed through its library instead; if neither
		// map knows the id, libraryId is null and is handed to the factory as it is.
		if (userId == null){
			String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);
			reqUrl = getUrlFactory(_serverUrl, _userId).getDocumentEntryUrlById(libraryId, documentId);
		} else {
			reqUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentEntryUrl(userId, documentId);
		}
		// Each addParameterToUrl call receives the previous result, so the final URL carries all
		// three include flags; removing one assignment drops only that flag.
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeRecommendation", "true");
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeNotification", "true");
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeTags", "true");
		
		ClientResponse resp = null;
		// The finally block releases the response on every path, including when handleServiceError
		// or handleClientException throws; the null check covers a get that threw before returning
		// a response.
		try {
			resp = client.get(reqUrl);

			if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
				Document<Entry> entryDoc = resp.getDocument();
				Entry entry = entryDoc.getRoot();
				downloadUrl = QKRServiceDataUtil.convert2DocumentDownloadURL(entry);

			} else {
				handleServiceError(resp);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return downloadUrl;
	}

	/**
	 * If the caller already placed a ServiceData in dynParameters[0], its raw data is cast to an
	 * Atom Entry and converted with no request at all; otherwise the entry is fetched by label. A
	 * raw data object that is not an Entry makes the cast throw ClassCastException.
	 */
	@Override
	public String getDocumentDownloadURLByPath(String path, boolean isUser) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		if (path == null)
		{
			throw new NullPointerException();
		}
		String downloadUrl = null;
		
		if(dynParameters != null && dynParameters.length>0 && dynParameters[0] instanceof ServiceData){
			ServiceData serviceData = (ServiceData)dynParameters[0];
			return QKRServiceDataUtil.convert2DocumentDownloadURL((Entry)serviceData.getRawData());
		}
		
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);

		// The path yields two parts: the connection name that picks the library, and the document
		// label inside it.
		String connectionName = QKRServiceDataUtil.convert2ComponentId(path);
		String label = QKRServiceDataUtil.convert2DocumentLabel(path);
		
		String reqUrl = null;
		// With a single dynamic boolean parameter set to true, the label is resolved through
		// getDocumentEntryUrlByLabel; in every other case, including no parameters, through the
		// user-library form.
		if (isDynParamSingleBooleanTrue())
		{
			reqUrl = getUrlFactory(_serverUrl, _userId).getDocumentEntryUrlByLabel(connectionName, label);
		}else
		{
			reqUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentEntryUrlByLabel(connectionName, label);
		}
						
		// identifier=label is added on both branches, because both URLs name the document by its
		// label rather than by an id.
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "identifier", "label");
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeRecommendation", "true");
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeNotification", "true");
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeTags", "true");
						
		ClientResponse resp = null;
		try {
			resp = client.get(reqUrl);

			if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
				Document<Entry> entryDoc = resp.getDocument();
				Entry entry = entryDoc.getRoot();
				downloadUrl = QKRServiceDataUtil.convert2DocumentDownloadURL(entry);

			} else {
				// On a non-200 status downloadUrl stays null unless handleServiceError throws.
				handleServiceError(resp);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return downloadUrl;
	}

	/**
	 * Same lookup as getDocumentDownloadURLById, including the owner-then-library fallback and the
	 * three include flags, but the entry is converted with convert2DocumentViewURL.
	 */
	@Override
	public String getDocumentViewURLById(String documentId, boolean isUser) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		if (documentId == null)
		{
			throw new NullPointerException();
		}
		String viewUrl = null;
		String reqUrl = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);
		
		String userId = QKRServiceDataUtil.DocumentId2UserId.get(documentId);
		if (userId == null){
			
			String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);
			reqUrl = getUrlFactory(_serverUrl, _userId).getDocumentEntryUrlById(libraryId, documentId);
		} else {
			reqUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentEntryUrl(userId, documentId);
		}
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeRecommendation", "true");
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeNotification", "true");
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeTags", "true");
		
		ClientResponse resp = null;
		try {
			resp = client.get(reqUrl);

			if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
				Document<Entry> entryDoc = resp.getDocument();
				Entry entry = entryDoc.getRoot();
				viewUrl = QKRServiceDataUtil.convert2DocumentViewURL(entry);

			} else {
				handleServiceError(resp);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return viewUrl;
	}

	/**
	 * Mirrors getDocumentDownloadURLByPath: the same ServiceData shortcut, the same choice between
	 * library and user-library label URLs and the same parameters. Only the converter differs, so
	 * a change to one method usually belongs in the other as well.
	 */
	@Override
	public String getDocumentViewURLByPath(String path, boolean isUser)	throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
	{
		if (path == null)
		{
			throw new NullPointerException();
		}
		String viewUrl = null;
		
		if(dynParameters != null && dynParameters.length>0 && dynParameters[0] instanceof ServiceData){
			ServiceData serviceData = (ServiceData)dynParameters[0];
			return QKRServiceDataUtil.convert2DocumentViewURL((Entry)serviceData.getRawData());
		}
		
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);

		String connectionName = QKRServiceDataUtil.convert2ComponentId(path);
		String label = QKRServiceDataUtil.convert2DocumentLabel(path);
		
		String reqUrl = null;
		if (isDynParamSingleBooleanTrue())
		{
			reqUrl = getUrlFactory(_serverUrl, _userId).getDocumentEntryUrlByLabel(connectionName, label);
		}else
		{
			reqUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentEntryUrlByLabel(connectionName, label);	
		}
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "identifier", "label");
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeRecommendation", "true");
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeNotification", "true");
		reqUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(reqUrl, "includeTags", "true");
						
		ClientResponse resp = null;
		try {
			resp = client.get(reqUrl);

			if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
				Document<Entry> entryDoc = resp.getDocument();
				Entry entry = entryDoc.getRoot();
				viewUrl = QKRServiceDataUtil.convert2DocumentViewURL(entry);

			} else {
				handleServiceError(resp);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return viewUrl;
	}

	/**
	 * Folder download links are not offered; both folder download overrides throw
	 * UnsupportedOperationException instead of returning null.
	 */
	@Override
	public String getFolderDownloadURLById(String idString, boolean isUserApp)	throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getFolderDownloadURLByPath(String pathString, boolean isUserApp)	throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The folder id is used directly as the library id. The request fetches that library entry
	 * with no extra query parameters and converts it with convert2FolderViewURL.
	 */
	@Override
	public String getFolderViewURLById(String folderId, boolean isUser)	throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		if (folderId == null)
		{
			throw new NullPointerException();
		}
		String viewUrl = null;
		
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);

		String catalogUrl = getUrlFactory(_serverUrl, _userId).getLibraryEntryUrl(folderId);
		ClientResponse resp = null;
		try {
			resp = client.get(catalogUrl);
			
			if (Constants.HTTP_STATUS_OK == resp.getStatus())
			{
				Document<Entry> entryDoc = resp.getDocument();
				Entry entry = entryDoc.getRoot();
				viewUrl = QKRServiceDataUtil.convert2FolderViewURL(entry);
				
			} else {
				handleServiceError(resp);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}

		return viewUrl;
	}

	/**
	 * Only the connection part of the path is used, and any document label in it is ignored. A
	 * single true dynamic boolean selects getLibraryEntryUrl; otherwise getUserLibraryEntryUrl is
	 * used.
	 */
	@Override
	public String getFolderViewURLByPath(String path, boolean isUser) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		if (path == null)
		{
			throw new NullPointerException();
		}
		String viewUrl = null;
		
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);
		
		String connectionName = QKRServiceDataUtil.convert2ComponentId(path);
		String reqUrl = null;
		if (isDynParamSingleBooleanTrue())
		{
			reqUrl = getUrlFactory(_serverUrl, _userId).getLibraryEntryUrl(connectionName);
			
		}else
		{
			reqUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryEntryUrl(connectionName);	
		}
		
		ClientResponse resp = null;
		try {
			resp = client.get(reqUrl);
			if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
				Document<Entry> entryDoc = resp.getDocument();
				Entry entry = entryDoc.getRoot();
				viewUrl = QKRServiceDataUtil.convert2FolderViewURL(entry);
			} else {
				handleServiceError(resp);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}

		return viewUrl;
	}

	/**
	 * Edit and version links are not supported, so these three overrides always throw
	 * UnsupportedOperationException.
	 */
	@Override
	public String getDocumentEditURLById(String documentId, boolean isUserApplicationDocument) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getDocumentEditURLByPath(String path, boolean isUserApplicationDocument) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getVersionURLById(String documentId, String versionId, boolean isUser) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Fetches the collection entry for id, with the factory's second argument fixed to false, and
	 * converts it with convert2CollectionViewURL; non-200 statuses and protocol errors follow the
	 * same handling as the other lookups.
	 */
	@Override
	public String getCollectionViewURLById(String id, boolean isUserApplicationCollection)	throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		if (id == null)
		{
			throw new NullPointerException();
		}
		String viewUrl = null;
		
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);

		String collectionUrl = getUrlFactory(_serverUrl, _userId).getCollectionEntryUrl(id, false);
		ClientResponse resp = null;
		try {
			resp = client.get(collectionUrl);
			if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
				Document<Entry> entryDoc = resp.getDocument();
				Entry entry = entryDoc.getRoot();
				viewUrl = QKRServiceDataUtil.convert2CollectionViewURL(entry);
			} else {
				handleServiceError(resp);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return viewUrl;
	}
}
