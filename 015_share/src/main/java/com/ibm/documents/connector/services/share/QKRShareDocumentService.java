/*
 * Implements the document service of a connector that works with a remote document server over
 * HTTP, turning document calls into Atom entry and feed requests. Each operation builds a target
 * URL through the URL factory. For a known document id it first looks up the owner or library in
 * the static DocumentId2UserId and DocumentId2LibraryId maps of QKRServiceDataUtil. It then sends
 * the request through either the stub manager's AbderaClient or a fresh HttpClient, converts the
 * returned entry or feed to ServiceData, and passes other statuses to the inherited error
 * handlers. Copy, move and most folder operations throw UnsupportedOperationException, while
 * folder listings return empty arrays. init must succeed before getAdapter returns anything but
 * null, and session must be called before uploadReplaceDocument if a new version is wanted.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.UIMessages;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentCommentExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentDownloadExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentFavoriteExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentNotificationExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentRecommendationExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentTagExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentVersionExtension;
import com.ibm.documents.connector.services.util.FileRequestEntity;
import com.ibm.documents.connector.services.util.NumberFormatUtil;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.parser.ParseException;
import org.apache.abdera.parser.stax.FOMParser;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * Relies on _serverUrl, _userId, _password, _token and _accountToken and on helpers such as
 * getUrlFactory, handleServiceError, handleClientException, executeEncodedPost,
 * createTempHttpClient, encodeHeader and isDynParamSingleBooleanTrue, none of which are declared
 * in this class.
 */
public class QKRShareDocumentService extends QKRShareBaseService implements IDocumentService {

	/**
	 * The logger name comes from Class.toString(), so it carries the "class " prefix before the
	 * qualified name.
	 */
	private static final Logger LOGGER = Logger.getLogger(QKRShareDocumentService.class.toString());
	
	/**
	 * Extension services returned by getAdapter; all stay null until init succeeds, and each is
	 * then built with the same server URL and credentials as this service.
	 */
	private QKRShareDownloadService documentDownloadService;
	private QKRShareRecommendationService documentRecommendationService;
	private QKRShareShareService documentShareService;
	private QKRShareCommentService documentCommentService;
	private QKRShareTagService documentTagService;
	private QKRShareDocumentVersionService documentVersionService;
	private QKRShareDocumentURLService documentURLService;
	private QKRShareCollectionService documentCollectionService;
	private QKRShareNotificationService documentNotificationService;
	private QKRShareFavoriteService documentFavoriteService;
	private QKRShareLockingService documentLockingService;


	/**
	 * This method and the other copy and move methods throw UnsupportedOperationException, which
	 * is unchecked, so callers get it outside the declared exceptions.
	 */
	public ServiceData copyDocumentById(String sourceId, String targetId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	public ServiceData copyDocumentByPath(String sourcePath, String targetPath)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	public ServiceData copyFolderById(String sourceId, String targetId,
			boolean isCopyHierarchy) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	public ServiceData copyFolderByPath(String sourcePath, String targetPath,
			boolean isCopyHierarchy) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Creates a document entry in the owner's user library. The owner is looked up from the
	 * DOCUMENT_ID already in data, so data needs an id that QKRServiceDataUtil has mapped to a
	 * user; otherwise userId is null when it reaches the URL factory.
	 */
	public ServiceData createDocument(ServiceData data)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData serviceData = null;

		// The AbderaClient is obtained from the stub manager for this server URL and user rather
		// than created per call.
		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String documentId = (String) data.getData(DocumentMetaModel.DOCUMENT_ID);
		String userId = QKRServiceDataUtil.DocumentId2UserId.get(documentId);

		String url = getUrlFactory(_serverUrl, _userId).getUserLibraryFeedUrl(userId);
		RequestOptions options = new RequestOptions();
		// The Atom entry body is sent without chunked transfer encoding.
		options.setUseChunked(false);
		options.setContentType("application/atom+xml");

		ClientResponse clientResponse = null;
		try {
			// The body is the entry that convert2DocumentEntry builds from data, posted through
			// the inherited executeEncodedPost.
			clientResponse = executeEncodedPost(client, url, QKRServiceDataUtil.convert2DocumentEntry(data), options);

			// Only 201 Created counts as success; the returned entry is parsed back, so the result
			// reflects the server's copy of the document rather than the input.
			if (Constants.HTTP_STATUS_CREATED == clientResponse.getStatus()) {
				Entry documentEntry = (Entry) clientResponse.getDocument().getRoot();

				serviceData = QKRServiceDataUtil.convert2Document(documentEntry);
			} else {
				// Any other status goes to handleServiceError; if that call returns instead of
				// throwing, the method returns null.
				handleServiceError(clientResponse);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			// The response is released on every path, including after errors, so its connection is
			// not held.
			if (clientResponse != null)
				clientResponse.release();
		}

		return serviceData;
	}

	public ServiceData createFolder(ServiceData folder)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Deletes a document by id and returns a ServiceData holding only that id. A null id fails
	 * fast with NullPointerException before any request is made.
	 */
	public ServiceData deleteDocumentById(String documentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		if (documentId == null) throw new java.lang.NullPointerException();

		ServiceData serviceData = null;

		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl,_userId);

		String userId = QKRServiceDataUtil.DocumentId2UserId.get(documentId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);
		String url = null;

		Object entity = null;
		
		// The URL depends on whether the id is mapped to a user. With no user mapping, the library
		// entry URL is built from DocumentId2LibraryId; otherwise the user-library entry URL is
		// used. For example, an id present only in DocumentId2LibraryId takes the first branch.
		if(userId == null)
			url = getUrlFactory(_serverUrl,_userId).getDocumentEntryUrlById(libraryId, documentId);
		else
			url = getUrlFactory(_serverUrl,_userId).getUserLibraryDocumentEntryUrl(userId, documentId);
		
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		// The delete is sent as a POST with an X-Method-Override header naming DELETE, and the
		// body is the null entity cast to RequestEntity.
		options.setHeader("X-Method-Override", "DELETE");
		
		ClientResponse clientResponse = null;
		
		try {
			clientResponse = client.post(url, (RequestEntity) entity ,options);
			// Both 200 and 204 count as success; the result is built from the input id because a
			// 204 response carries no entry to convert.
			if (Constants.HTTP_STATUS_OK == clientResponse.getStatus() || Constants.HTTP_STATUS_NO_CONTENT == clientResponse.getStatus()) {
				serviceData = new ServiceData();
				serviceData.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
			} else {
				handleServiceError(clientResponse);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (null != clientResponse) {
				clientResponse.release();
			}
		}

		return serviceData;
	}

	/**
	 * Deletes by path. QKRServiceDataUtil splits the path into a component id and a document
	 * label, and the document is then addressed by that label.
	 */
	public ServiceData deleteDocumentByPath(String documentPath)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		if (documentPath == null) throw new java.lang.NullPointerException();

		ServiceData serviceData = null;

		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl,_userId);

		String libraryId = QKRServiceDataUtil.convert2ComponentId(documentPath);
		String label = QKRServiceDataUtil.convert2DocumentLabel(documentPath);
		
		String url = null;
		
		Object entity = null;
		
		// isDynParamSingleBooleanTrue() picks the URL family here and in the other path-based
		// methods. True selects getDocumentEntryUrlByLabel and false selects the user-library
		// variant; both take the component id from the path.
		if(isDynParamSingleBooleanTrue())
			url = getUrlFactory(_serverUrl,_userId).getDocumentEntryUrlByLabel(libraryId, label);
		else
			url = getUrlFactory(_serverUrl,_userId).getUserLibraryDocumentEntryUrlByLabel(libraryId, label);
			
		// Adds identifier=label so the request names the document by label; getDocumentByPath and
		// the path branches of the update helpers add the same parameter.
		url = getUrlFactory(_serverUrl,_userId).addParameterToUrl(url, "identifier", "label");
		
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setHeader("X-Method-Override", "DELETE");
		
		ClientResponse clientResponse = null;
		
		try {
			clientResponse = client.post(url, (RequestEntity) entity, options);

			if (Constants.HTTP_STATUS_OK == clientResponse.getStatus() || Constants.HTTP_STATUS_NO_CONTENT == clientResponse.getStatus()) {
				serviceData = new ServiceData();
				// The result echoes the input path, since no document id is known in this method.
				serviceData.setData(DocumentMetaModel.DOCUMENT_PATH, documentPath);
			} else {
				handleServiceError(clientResponse);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (clientResponse != null)
				clientResponse.release();
		}

		return serviceData;
	}

	public ServiceData deleteFolderById(String folderId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		
		throw new UnsupportedOperationException();
	}

	public ServiceData deleteFolderByPath(String folderPath)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Streams a document's media into targetFilePath and returns that path. It returns null when
	 * the server refuses, when an IOException ends the copy, or when the monitor cancels. The
	 * library used in the URL comes from DocumentId2LibraryId for docId.
	 */
	public String downloadDocument(ServerEntry serverId, LibraryEntry libraryId,
			String docId, String targetFilePath, long fileSize, SubProgressMonitor monitor)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException , ServerDisconnectedException {
		String realPath = null;
		
		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl,_userId);
		
		String libraryid = QKRServiceDataUtil.DocumentId2LibraryId.get(docId);
		String url = getUrlFactory(_serverUrl,_userId).getDocumentMediaUrl(libraryid, docId);

		ClientResponse clientResponse = null;
		InputStream input = null;
		OutputStream out = null;
		try {
			clientResponse = client.get(url);

			if (Constants.HTTP_STATUS_OK == clientResponse.getStatus()) {
				input = new BufferedInputStream(clientResponse.getInputStream());
				// The target file is opened only after a 200 response, so an error status leaves
				// any existing file at that path untouched.
				out = new FileOutputStream (new File(targetFilePath));
				byte[] buffer = new byte[4096];
				int len;
				long total = 0; 
				// Copies in 4096-byte chunks and checks for cancellation before each write. A
				// cancel throws FileRequestEntity.CancelException, which is caught below, leaving
				// a partly written file and a null result.
				while ((len = input.read(buffer)) != -1) {
					if((monitor != null)&& (monitor.isCanceled()))
					{
						throw new FileRequestEntity.CancelException();
					}
					out.write(buffer, 0, len);
					total = total + len;
					// Progress text is set only when a monitor is given and fileSize is positive,
					// because the formatted number is built from total and fileSize. For example,
					// after three full reads total is 12288 bytes.
					if((monitor != null)&& (fileSize > 0))
						monitor.subTask(NLS.bind(UIMessages.DOWNLOADING_FILE, new File(targetFilePath).getName(),
							NumberFormatUtil.getFormatNumber(total,fileSize)));
				}
				// realPath is assigned only after the stream is fully copied, so any earlier exit
				// returns null.
				realPath = targetFilePath;
			} else {
				handleServiceError(clientResponse);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (FileRequestEntity.CancelException e) {

		} catch (IOException e) {
			// I/O failures during the read or write are logged at WARNING and not rethrown, so the
			// caller sees only the null return.
			LOGGER.log(Level.WARNING, "IOException downloadDocument [As Local File]", e);
		} finally {
			if(input != null) {
				// Make sure to close input, and system errors are ignored
				try {
					input.close();
				} catch (IOException e) {

				}
			}
			if(out != null) {
				// Make sure to close output, and system errors are ignored
				try {
					out.close();
				} catch (IOException e) {

				}
			}
			// The response is released last, after both streams are closed.
			if (clientResponse != null)
				clientResponse.release();
		}

		return realPath;
	}

	/**
	 * Returns the media stream of a document, using a fresh HttpClient with an OAuth token instead
	 * of the shared AbderaClient. No releaseConnection is called here, so the caller owns the
	 * returned stream and the connection behind it, and should close it.
	 */
	public InputStream downloadDocument(String docId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException , ServerDisconnectedException {
		InputStream input = null;

		HttpClient client = createTempHttpClient();

		String libraryid = QKRServiceDataUtil.DocumentId2LibraryId.get(docId);
		String url = getUrlFactory(_serverUrl,_userId).getDocumentMediaUrl(libraryid, docId);

		GetMethod get = new GetMethod(url);
		// The token is added to the request before executeMethod sends it.
		AccountsHelper.addOAuthToken(get);
		try {
			int code = client.executeMethod(get);

			if (Constants.HTTP_STATUS_OK == get.getStatusCode()) {
				input = get.getResponseBodyAsStream();
			} else {
				try {
					// On an error status, the body is parsed as Atom and the first key from
					// extractErrorMessage is passed with the status to handleServiceError. A
					// ParseException falls back to the key GeneralInformation.
					handleServiceError(code, extractErrorMessage(new FOMParser().parse(get.getResponseBodyAsStream()))[0]);
				} catch (IRISyntaxException e) {
				} catch (ParseException e) {
					handleServiceError(code, "GeneralInformation");
				}
			}

		} catch (IOException e) {
			// An IOException is logged at WARNING, and the method then returns null.
			LOGGER.log(Level.WARNING, "IOException downloadDocument [As Local InputStream]", e);
		}

		return input;
	}

	public ServiceData getDocumentById(String documentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		// Delegates to the three-argument form with both flags false.
		return getDocumentById(documentId, false, false);
	}

	/**
	 * Fetches one document entry. When isDynParamSingleBooleanTrue() is true, the id is passed to
	 * getDocumentEntryUrlByLabel in place of a label. Otherwise, as in deleteDocumentById, a
	 * missing user mapping selects the library URL and a present one selects the user-library URL.
	 */
	public ServiceData getDocumentById(String documentId,
			boolean includeAllAttrs, boolean includeOIDs)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		if(documentId == null) throw new java.lang.NullPointerException();
		
		ServiceData serviceData = null;

		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl,_userId);

		String userId = QKRServiceDataUtil.DocumentId2UserId.get(documentId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);
		
		String url = null;
		if(isDynParamSingleBooleanTrue())
			url = getUrlFactory(_serverUrl, _userId).getDocumentEntryUrlByLabel(libraryId, documentId);
		else if(userId == null)
			url = getUrlFactory(_serverUrl, _userId).getDocumentEntryUrlById(libraryId,documentId);
		else
			url = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentEntryUrl(userId, documentId);
			
		//include recommendation, notification and tags
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "includeRecommendation", "true");
		// Each addParameterToUrl call returns the extended URL, so the result must be assigned
		// back or the parameter is lost.
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "includeNotification", "true");
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "includeTags", "true");
		//get ACLS information
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "acls", "true");
		
		ClientResponse clientResponse = null;

		try {
			clientResponse = client.get(url);
			if (Constants.HTTP_STATUS_OK == clientResponse.getStatus()) {
				// The response root is cast to Entry and converted with convert2Document, so the
				// method expects a single entry rather than a feed.
				serviceData = QKRServiceDataUtil.convert2Document((Entry) clientResponse.getDocument().getRoot());
			} else {
				handleServiceError(clientResponse);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		}finally {
			if (clientResponse != null)
				clientResponse.release();
		}

		return serviceData;
	}

	public ServiceData getDocumentByPath(String documentPath)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		return getDocumentByPath(documentPath, false, false);
	}

	/**
	 * Works like getDocumentById but addresses the document by label from its path. It also adds
	 * identifier=label and requests favorite information.
	 */
	public ServiceData getDocumentByPath(String documentPath,
			boolean includeAllAttrs, boolean includeOIDs)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		if(documentPath == null) throw new java.lang.NullPointerException();
		
		ServiceData serviceData = null;

		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl,_userId);

		String libraryId = QKRServiceDataUtil.convert2ComponentId(documentPath);
		String label = QKRServiceDataUtil.convert2DocumentLabel(documentPath);
		
		String url = null;
		
		if(isDynParamSingleBooleanTrue())
			url = getUrlFactory(_serverUrl, _userId).getDocumentEntryUrlByLabel(libraryId, label);
		else
			url = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentEntryUrlByLabel(libraryId, label);
		
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "identifier", "label");
		
		//include recommendation, notification and tags
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "includeRecommendation", "true");
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "includeNotification", "true");
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "includeTags", "true");
		//get ACLS information
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "acls", "true");
		//get favorite information
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "includeFavorite", "true");
		
		ClientResponse clientResponse = null;

		try {
			clientResponse = client.get(url);
			if (Constants.HTTP_STATUS_OK == clientResponse.getStatus()) {
				serviceData = QKRServiceDataUtil.convert2Document((Entry) clientResponse.getDocument().getRoot());
			} else {
				handleServiceError(clientResponse);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		}finally {
			if (clientResponse != null)
				clientResponse.release();
		}

		return serviceData;
	}

	public ServiceData getDocumentByPath(String documentPath,
			boolean includeInheritedPermissions, boolean includeOIDs,
			boolean includePermissions) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		// The includePermissions flag is not passed on; the call goes to the three-argument path
		// lookup.
		return getDocumentByPath(documentPath, includeInheritedPermissions, includeOIDs);
	}

	public ServiceData[] getDocumentsById(String folderId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		return getDocumentsById(folderId, false, false);
	}

	/**
	 * Lists the documents in the library feed for folderId with ACL information. PagingIterator
	 * issues the requests, and each page's Feed is converted with convert2Documents.
	 */
	public ServiceData[] getDocumentsById(String folderId,
			boolean includeInheritedPermissions, boolean includeOIDs)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		if(folderId == null) throw new java.lang.NullPointerException();
		
		ServiceData[] serviceData = null;

		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl,_userId);

		String url = getUrlFactory(_serverUrl, _userId).getLibraryFeedUrl(folderId);
		//get ACLS information
		url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "acls", "true");
		
		ClientResponse clientResponse = null;

		try {
			RequestOptions options = new RequestOptions();
			// Local caching is enabled for the listing requests.
			options.setUseLocalCache(true);
			
			// The anonymous subclass supplies only the page conversion; PagingIterator drives the
			// requests, and get() returns the ServiceData array.
			PagingIterator pi = new PagingIterator(client, url, options) {
				@Override
				protected ServiceData[] convertToServiceData(Document document) {
					return QKRServiceDataUtil.convert2Documents((Feed) document.getRoot());
				}
			};
			
			return pi.get();
		} catch (ProtocolException e) {
			// On a protocol failure handleClientException runs; if it returns, the method returns
			// null.
			handleClientException(e);
		} finally {
			if (clientResponse != null)
				clientResponse.release();
		}

		return serviceData;
	}

	public ServiceData[] getDocumentsByPath(String folderPath)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		return getDocumentsByPath(folderPath, false, false);
	}

	/**
	 * When isDynParamSingleBooleanTrue() is true, the component id taken from the path is treated
	 * as a library id and the call goes to getDocumentsById. Otherwise the user-library feed for
	 * that id is paged with ACL information.
	 */
	public ServiceData[] getDocumentsByPath(String folderPath,
			boolean includeInheritedPermissions, boolean includeOIDs)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		if(folderPath == null) throw new java.lang.NullPointerException();
		
		ServiceData[] serviceData = null;

		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl,_userId);

		String libraryId = QKRServiceDataUtil.convert2ComponentId(folderPath);
		
		if(isDynParamSingleBooleanTrue())
			return getDocumentsById(libraryId, includeInheritedPermissions, includeOIDs);
		else
		{
			String url = getUrlFactory(_serverUrl, _userId).getUserLibraryFeedUrl(libraryId);
			//get ACLS information
			url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "acls", "true");
			
			ClientResponse clientResponse = null;

			try {
				RequestOptions options = new RequestOptions();
				options.setUseLocalCache(true);
				
				// This iterator is given the extra arguments 300, true and 3000, which the by-id
				// listing does not pass.
				PagingIterator pi = 
					new PagingIterator(client, url, options, 300, true, 3000) 
					{
						@Override
						protected ServiceData[] convertToServiceData(Document document) {
							return QKRServiceDataUtil.convert2Documents((Feed)document.getRoot());
						}
					};
				
				return pi.get();
			} catch (ProtocolException e) {
				handleClientException(e);
			} finally {
				if (clientResponse != null)
					clientResponse.release();
			}
		}

		return serviceData;
	}

	public ServiceData getFolderById(String folderId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	public ServiceData getFolderByPath(String folderPath)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	public ServiceData[] getFoldersById(String folderId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		// Folder listings return an empty array rather than throwing, so a caller walking a
		// library finds documents but no subfolders.
		return new ServiceData[0];
	}

	public ServiceData[] getFoldersByPath(String folderPath)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		return new ServiceData[0];
	}

	public ServiceData moveDocumentById(String sourceId, String targetId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	public ServiceData moveDocumentByPath(String sourcePath, String targetPath)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	public ServiceData moveFolderById(String sourceId, String targetId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	public ServiceData moveFolderByPath(String sourcePath, String targetPath)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	/**
	 * A rename is an update that carries only the id and the new label. The flag picks the helper
	 * that builds the URL from the id.
	 */
	public ServiceData renameDocumentById(String documentId, String newDocName)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData source = new ServiceData();
		source.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
		source.setData(DocumentMetaModel.DOCUMENT_LABEL, newDocName);
		if(isDynParamSingleBooleanTrue())
			return internalUpdateCommunityDocument(source);
		else
			return internalUpdatePFSDocument(source);
	}

	/**
	 * Same as renameDocumentById but addressed by path, so the helpers take their label branch.
	 */
	public ServiceData renameDocumentByPath(String documentPath,
			String newDocName) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData source = new ServiceData();
		source.setData(DocumentMetaModel.DOCUMENT_PATH, documentPath);
		source.setData(DocumentMetaModel.DOCUMENT_LABEL, newDocName);
		if(isDynParamSingleBooleanTrue())
			return internalUpdateCommunityDocument(source);
		else
			return internalUpdatePFSDocument(source);
	}

	public ServiceData renameFolderById(String folderId, String newFolderName)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	public ServiceData renameFolderByPath(String folderPath, String newFolderName)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	/**
	 * data must hold either DOCUMENT_ID or DOCUMENT_PATH; both helpers check for the id first and
	 * fall back to the path.
	 */
	public ServiceData updateDocument(ServiceData data)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		if(isDynParamSingleBooleanTrue())
			return internalUpdateCommunityDocument(data);
		else
			return internalUpdatePFSDocument(data);
	}

	public ServiceData updateFolder(ServiceData folder)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	public ServiceData uploadCreateDocument(ServerEntry serverId, LibraryEntry libraryId, String folderId,
			String srcFilePath, String fname, String slug, boolean majorVersion, SubProgressMonitor monitor)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		
		// Delegates with encrypt and external set to null, so neither parameter is added to the
		// URL.
		return uploadCreateDocument(serverId, libraryId, folderId, srcFilePath, fname, slug, majorVersion, monitor, null, null);
	}

	/**
	 * Uploads a local file as a new document in the library feed of libraryId. The raw file is
	 * posted through a fresh HttpClient, and the created entry is returned as ServiceData, or null
	 * if the upload is cancelled.
	 */
	public ServiceData uploadCreateDocument(ServerEntry serverId, LibraryEntry libraryId, String folderId,
			String sourceFilePath, String fname, String slug, boolean majorVersion, SubProgressMonitor monitor, Boolean encrypt, Boolean external)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		ServiceData serviceData = null;

		HttpClient client = createTempHttpClient();

		String url = getUrlFactory(_serverUrl, _userId).getLibraryFeedUrl(libraryId.getId());
		// isExternal and encrypt are appended only when the Boolean is non-null; a null value
		// leaves the parameter out of the URL.
		if (null != external)
			url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "isExternal", Boolean.toString(external));
		if (null != encrypt)
			url = getUrlFactory(_serverUrl, _userId).addParameterToUrl(url, "encrypt", Boolean.toString(encrypt));

		PostMethod post = new PostMethod(url);

		// The body is sent unchunked; FileRequestEntity wraps the source file and the monitor.
		post.setContentChunked(false);
		AccountsHelper.addOAuthToken(post);

		//use the slug if given, otherwise the file name
		String s = null;
		// The Slug header names the new document: a non-empty slug is used, otherwise the file
		// name. For example, a null slug and sourceFilePath /tmp/a.txt give a Slug of
		// encodeHeader("a.txt").
		if (slug != null && slug.length() > 0) {
			s = encodeHeader(slug);
		} else {
			s = encodeHeader((new File(sourceFilePath)).getName());
		}
		post.setRequestHeader("Slug", s);

		try {
			post.setRequestEntity(new FileRequestEntity(new File(sourceFilePath), monitor));

			int code = client.executeMethod(post);

			// Only 201 counts as success; an IRISyntaxException while parsing the created entry
			// becomes a ServiceInternalException.
			if (Constants.HTTP_STATUS_CREATED == code) {
				Document<Entry> doc = null;
				try {
					doc = new FOMParser().parse(post.getResponseBodyAsStream());
				} catch (IRISyntaxException e) {
					throw new ServiceInternalException(e.getLocalizedMessage(), e);
				}
				serviceData = QKRServiceDataUtil.convert2Document(doc.getRoot());
			} else {
				try {
					// For errors, the first key from the Atom error body is read. A 403 whose key
					// equals AccessDenied, compared through CollatorDelegate, is reported with
					// that key when libraryId.isPFS() is true and as UploadToCollectionNotAllowed
					// otherwise.
					String errorKey = extractErrorMessage(new FOMParser().parse(post.getResponseBodyAsStream()))[0];
					if (Constants.HTTP_STATUS_FORBIDDEN == code && new CollatorDelegate().equals("AccessDenied", errorKey)) {
						if(libraryId.isPFS())
							handleServiceError(code, errorKey);
						else 
							handleServiceError(code, "UploadToCollectionNotAllowed");
					} else {
						handleServiceError(code, errorKey);
					}
				} catch (IRISyntaxException | ParseException e) {
					// If the error body can't be parsed, a 403 still takes the same isPFS() split
					// using AccessDenied, and any other status falls back to GeneralInformation.
					if (Constants.HTTP_STATUS_FORBIDDEN == code) {
						if(libraryId.isPFS())
							handleServiceError(code, "AccessDenied");
						else 
							handleServiceError(code, "UploadToCollectionNotAllowed");
					}
					else
						handleServiceError(code, "GeneralInformation");
				}
			}
		} catch (FileRequestEntity.CancelException e) {
			// A cancel thrown by FileRequestEntity ends the upload, and the method returns null.
			if((monitor != null)&&(monitor.isCanceled()))
			{
			}
		} catch (IOException e) {
			// Unlike the download methods, I/O and parse failures here are logged and then
			// rethrown as ServiceInternalException.
			LOGGER.log(Level.WARNING, "IOException uploadCreateDocument [using httpclient]", e);
			throw new ServiceInternalException(e.getLocalizedMessage(), e);
		} catch (ParseException e) {
			LOGGER.log(Level.WARNING, "Parse response wrong, ", e);
			throw new ServiceInternalException(e.getLocalizedMessage(), e);
		} finally {
			// The connection is released on every path, including cancel and error.
			post.releaseConnection();
		}
		return serviceData;
	}

	/**
	 * Set through session() and read by uploadReplaceDocument; the values stay on the instance
	 * across calls until session() changes them.
	 */
	private boolean createVersion = false;
	private String versionSummay = null;
	
	@Override
	public void session(Object key, Object value) {
		if (key.equals(IService.CREATE_VERSION_SESSION_DATA)) {
			createVersion = (Boolean) value;
		} else if (key.equals(IService.VERSION_SUMMARY_SESSION_DATA)) {
			versionSummay = (String) value;
		}
	}
	
	/**
	 * Replaces the content of an existing document with a local file. It sends a POST overridden
	 * to PUT, with an unknown/unknown content type, to the entry URL in the library that
	 * DocumentId2LibraryId gives for docId.
	 */
	public ServiceData uploadReplaceDocument(ServerEntry serverId, LibraryEntry libraryId, String docId,
			String sourceFilePath, String fname, String slug, boolean majorVersion, SubProgressMonitor monitor)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		ServiceData serviceData = null;

		HttpClient client = createTempHttpClient();

		String library = QKRServiceDataUtil.DocumentId2LibraryId.get(docId);
		String url = getUrlFactory(_serverUrl, _userId).getDocumentEntryUrl(library, docId);

		
		//create a new version with the given change summary
		if (createVersion == true) {
			// The version query is appended only when createVersion is true and a summary is set;
			// with no summary the URL gets no parameters. The summary is URL-encoded as UTF-8, so
			// "fix typo" becomes fix+typo.
			if (versionSummay != null) {
				// The query begins with '?', so the entry URL must not already carry a query
				// string.
				url += "?createVersion=true&replace=true&changeSummary=";
				String encodedSummary = versionSummay;
				try {
					encodedSummary = URLEncoder.encode(versionSummay, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				url += encodedSummary;
			}
		} 
		
		PostMethod post = new PostMethod(url);

		post.setContentChunked(false);
		post.setRequestHeader("Content-Type", "unknown/unknown");
		post.setRequestHeader("X-Method-Override", "PUT");
		AccountsHelper.addOAuthToken(post);

		//use the slug if given, otherwise the file name
		String s = null;
		if (slug != null && slug.length() > 0) {
			s = encodeHeader(slug);
		} else {
			s = encodeHeader((new File(sourceFilePath)).getName());
		}
		post.setRequestHeader("Slug", s);

		try {
			post.setRequestEntity(new FileRequestEntity(new File(sourceFilePath), monitor));

			
			int code = client.executeMethod(post);

			// Success here is 200, not 201 as in creation. Error bodies are mapped to a key, with
			// GeneralInformation as the fallback when parsing fails.
			if (Constants.HTTP_STATUS_OK == code) {
				Document<Entry> doc = null;
				try {
					doc = new FOMParser().parse(post.getResponseBodyAsStream());
				} catch (IRISyntaxException e) {
					throw new ServiceInternalException(e.getLocalizedMessage(), e);
				}
				serviceData = QKRServiceDataUtil.convert2Document(doc.getRoot());
			} else {
				try {
					handleServiceError(code, extractErrorMessage(new FOMParser().parse(post.getResponseBodyAsStream()))[0]);
				} catch (IRISyntaxException | ParseException e) {
					handleServiceError(code, "GeneralInformation");
				}
			}
		}  catch (FileRequestEntity.CancelException e) {
			if((monitor != null)&&(monitor.isCanceled()))
			{
			}
		}catch (IOException e) {
			LOGGER.log(Level.WARNING, "IOException uploadReplaceDocument [using httpclient]", e);
			throw new ServiceInternalException(e.getLocalizedMessage(), e);
		} catch (ParseException e) {
			LOGGER.log(Level.WARNING, "Parse response wrong, ", e);
			throw new ServiceInternalException(e.getLocalizedMessage(), e);
		}finally {
			post.releaseConnection();
		}
		return serviceData;
	}

	/**
	 * Maps each of the eleven extension interfaces to the service built in init. Any other class,
	 * or any call before init succeeds, returns null.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class clazz) {
		if (IDocumentDownloadExtension.class.equals(clazz))
			return documentDownloadService;
		else if (IDocumentRecommendationExtension.class.equals(clazz))
			return documentRecommendationService;
		else if (IDocumentShareExtension.class.equals(clazz))
			return documentShareService;
		else if (IDocumentCommentExtension.class.equals(clazz))
			return documentCommentService;
		else if (IDocumentTagExtension.class.equals(clazz))
			return documentTagService;
		else if (IDocumentVersionExtension.class.equals(clazz))
			return documentVersionService;
		else if (IDocumentURLExtension.class.equals(clazz))
			return documentURLService;
		else if (IDocumentCollectionExtension.class.equals(clazz))
			return documentCollectionService;
		else if (IDocumentNotificationExtension.class.equals(clazz))
			return documentNotificationService;
		else if (IDocumentFavoriteExtension.class.equals(clazz))
			return documentFavoriteService;
		else if (IDocumentLockExtension.class.equals(clazz))
			return documentLockingService;
		
		return null;
	}
	
	/**
	 * Builds the extension services only when the base init succeeds. If it fails, false is
	 * returned and the fields keep their earlier values.
	 */
	@Override
	public boolean init() throws ServiceProxyInitializeException {
		boolean status = super.init();
		if (status != true) {
			return false;
		}
		
		documentDownloadService = new QKRShareDownloadService(_serverUrl, _userId, _password, _token, _accountToken);
		documentRecommendationService = new QKRShareRecommendationService(_serverUrl, _userId, _password, _token, _accountToken);
		documentShareService = new QKRShareShareService(_serverUrl, _userId, _password, _token, _accountToken);
		documentCommentService = new QKRShareCommentService(_serverUrl, _userId, _password, _token, _accountToken);
		documentTagService = new QKRShareTagService(_serverUrl, _userId, _password, _token, _accountToken);
		documentVersionService = new QKRShareDocumentVersionService(_serverUrl, _userId, _password, _token, _accountToken);
		documentURLService = new QKRShareDocumentURLService(_serverUrl, _userId, _password, _token, _accountToken);
		documentCollectionService = new QKRShareCollectionService(_serverUrl, _userId, _password, _token, _accountToken);
		documentNotificationService = new QKRShareNotificationService(_serverUrl, _userId, _password, _token, _accountToken);
		documentFavoriteService = new QKRShareFavoriteService(_serverUrl, _userId, _password, _token, _accountToken);
		documentLockingService = new QKRShareLockingService(_serverUrl, _userId, _password, _token, _accountToken);
		return true;
	}


	/**
	 * Builds the update URL without the user mapping. With no id, the path is split into a
	 * component id and a label, and getDocumentEntryUrlByLabel is used with identifier=label. With
	 * an id, the library comes from DocumentId2LibraryId.
	 */
	private ServiceData internalUpdateCommunityDocument(ServiceData source) throws BusinessLogicException, ServiceInternalException, LoginFailedException, ServerDisconnectedException {
		String url = null;
		
		if(source.getData(DocumentMetaModel.DOCUMENT_ID) == null)
		{
			String docLabel = QKRServiceDataUtil.convert2DocumentLabel((String)(source.getData(DocumentMetaModel.DOCUMENT_PATH)));
			String libraryId = QKRServiceDataUtil.convert2ComponentId((String) (source.getData(DocumentMetaModel.DOCUMENT_PATH)));
			// The label is passed through convert2DocumentLabel a second time, this time taking
			// the label itself rather than the path.
			docLabel = QKRServiceDataUtil.convert2DocumentLabel(docLabel);
			
			url = getUrlFactory(_serverUrl,_userId).getDocumentEntryUrlByLabel(libraryId, docLabel);
			url = getUrlFactory(_serverUrl,_userId).addParameterToUrl(url, "identifier", "label");
		}
		else
		{
			String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(source.getData(DocumentMetaModel.DOCUMENT_ID));
			url = getUrlFactory(_serverUrl,_userId).getDocumentEntryUrl(libraryId, (String) source.getData(DocumentMetaModel.DOCUMENT_ID));
		}

		
		return internalUpdateDocument(url, source);
	}

	/**
	 * Follows the same steps as internalUpdateCommunityDocument but with user-library URLs. Path
	 * lookups use getUserLibraryDocumentEntryUrlByLabel, and id lookups take the owner from
	 * DocumentId2UserId.
	 */
	private ServiceData internalUpdatePFSDocument(ServiceData source) throws BusinessLogicException, ServiceInternalException, LoginFailedException, ServerDisconnectedException {
		String url = null;
		
		if(source.getData(DocumentMetaModel.DOCUMENT_ID) == null)
		{
			String docLabel = QKRServiceDataUtil.convert2DocumentLabel((String)(source.getData(DocumentMetaModel.DOCUMENT_PATH)));
			String libraryId = QKRServiceDataUtil.convert2ComponentId((String) (source.getData(DocumentMetaModel.DOCUMENT_PATH)));
			docLabel = QKRServiceDataUtil.convert2DocumentLabel(docLabel);
			
			url = getUrlFactory(_serverUrl,_userId).getUserLibraryDocumentEntryUrlByLabel(libraryId, docLabel);
			url = getUrlFactory(_serverUrl,_userId).addParameterToUrl(url, "identifier", "label");
		}
		else
		{
			String userId = QKRServiceDataUtil.DocumentId2UserId.get(source.getData(DocumentMetaModel.DOCUMENT_ID));
			url = getUrlFactory(_serverUrl,_userId).getUserLibraryDocumentEntryUrl(userId, (String) source.getData(DocumentMetaModel.DOCUMENT_ID));
		}

		
		return internalUpdateDocument(url, source);
	}

	/**
	 * Sends the entry built from source as a POST overridden to PUT with an Atom content type, and
	 * returns the server's updated entry converted to ServiceData.
	 */
	private ServiceData internalUpdateDocument(String url, ServiceData source) throws BusinessLogicException, ServiceInternalException, LoginFailedException, ServerDisconnectedException {
		ServiceData serviceData = null;

		Entry updateEntry = QKRServiceDataUtil.convert2DocumentEntry(source);

		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl,_userId);
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setContentType("application/atom+xml");
		options.setHeader("X-Method-Override", "PUT");

		ClientResponse clientResponse = null;
		try {
			clientResponse = executeEncodedPost(client, url, updateEntry, options);
			// Only 200 counts as success; other statuses go to handleServiceError, and the result
			// stays null if that call returns.
			if (Constants.HTTP_STATUS_OK == clientResponse.getStatus()) {
				Entry resultEntry = (Entry) clientResponse.getDocument().getRoot();

				serviceData = QKRServiceDataUtil.convert2Document(resultEntry);
				}
			 else {
				handleServiceError(clientResponse);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (clientResponse != null)
				clientResponse.release();
		}

		return serviceData;
	}
	
}
