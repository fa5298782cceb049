/*
 * Lists, downloads and restores document versions on the share server through Atom requests, using
 * the AbderaClient that the shared stub manager holds for this server and user. Listing fetches a
 * version feed and converts it with convert2Versions; only if versions came back does it fetch the
 * document entry to flag the active version. Downloading streams a version's media into a local
 * file in reads of up to 1 KB and checks the progress monitor for cancellation between reads.
 * Restoring posts an entry naming the version UUID with a PUT override, and every response is
 * released in a finally block.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.VersionMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.share.internal.QNameConstants;
import com.ibm.documents.connector.services.spi.ext.IDocumentVersionExtension;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.abdera.Abdera;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.eclipse.core.runtime.SubProgressMonitor;

public class QKRShareDocumentVersionService extends QKRShareBaseService implements IDocumentVersionExtension
{
	protected QKRShareDocumentVersionService(String serverUrl, String userId, String password, ISignonToken accessToken, SingleSignonToken ssoToken)
	{
		super(serverUrl, userId, password, accessToken, ssoToken);
	}

	/**
	 * Version labels, version creation, single-version lookups and path-based restore are not
	 * supported; each of those overrides throws UnsupportedOperationException unconditionally.
	 */
	@Override
	public ServiceData addVersionLabelByDocumentId(String documentId, String versionId, String versionLabel)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData addVersionLabelByDocumentPath(String path, String versionId, String versionLabel) 
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData createVersionByDocumentId(String documentId, String reason) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData createVersionByDocumentPath(String path, String reason) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes the media of versionId into destinationFile and returns that same path on success.
	 * Only library.getId() is taken from the library argument, and server is not read. The result
	 * is null on an I/O failure, on cancellation, or when a non-200 status reaches
	 * handleServiceError and it returns normally.
	 */
	@Override
	public String downloadVersionByDocumentId(ServerEntry server, LibraryEntry library, String documentId, String versionId, String destinationFile, SubProgressMonitor monitor) 
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		String fileName = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);

		String reqUrl = getUrlFactory(_serverUrl, _userId).getVersionMediaUrl(library.getId(), documentId, versionId, false);
		
		ClientResponse resp = null;
		try {
			resp = client.get(reqUrl);
			
			if (Constants.HTTP_STATUS_OK == resp.getStatus())
			{
				// FileOutputStream creates or truncates the destination as soon as the body is
				// available, before any byte has been copied.
				InputStream is = resp.getInputStream();
				File localFile = new File(destinationFile);
				OutputStream os = new FileOutputStream(localFile);
				try {
					// At most 1024 bytes per read; for example, a 2500-byte body read in full
					// chunks takes reads of 1024, 1024 and 452 bytes before read returns -1.
					byte b[] = new byte[1024];
					int len = 0;
					long count = 0;
					while ((len = is.read(b)) != -1) {
						// Cancellation is checked before each write, so only chunks already
						// written stay in the file; the bare Exception thrown here is picked up by
						// the catch-all below as the cancel signal.
						if (monitor != null && monitor.isCanceled()) {
							throw new Exception();
						}
						os.write(b, 0, len);
						count += len;
					}
				} finally {
					// The file stream is closed even when a read, a write or the cancel throws;
					// the response itself is released in the outer finally.
					os.close();
				}
				fileName = destinationFile;
			} else {
				handleServiceError(resp);
			}
		} catch (ProtocolException pe) {
			// Any exception that handleClientException throws leaves the method directly, since
			// catch clauses of one try do not catch each other's exceptions.
			handleClientException(pe);
		} catch (IOException e) {
			// download failed; null is returned
		} catch (Exception e) {
			// The catch-all also sees the service exceptions that handleServiceError may throw
			// inside the try, so each declared type is rethrown unchanged. Anything else,
			// including the cancel signal and runtime exceptions, is swallowed here.
			if (e instanceof BusinessLogicException) {
				throw (BusinessLogicException) e;
			}
			if (e instanceof LoginFailedException) {
				throw (LoginFailedException) e;
			}
			if (e instanceof ServiceInternalException) {
				throw (ServiceInternalException) e;
			}
			if (e instanceof ServerDisconnectedException) {
				throw (ServerDisconnectedException) e;
			}
			// download cancelled; null is returned
		} finally {
			if (resp != null) {
				resp.release();
			}
		}

		return fileName;
	}

	@Override
	public ServiceData getVersionByDocumentId(String documentId, String versionId) 
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData getVersionByDocumentPath(String path, String versionId) 
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Takes the owner only from DocumentId2UserId, with no library fallback; a missing owner is
	 * passed to the factory as null. The feed URL adds category=version, while the entry URL does
	 * not.
	 */
	@Override
	public ServiceData[] getVersionsByDocumentId(String documentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException 
	{
		if (documentId == null)
		{
			throw new NullPointerException();
		}
		// Starts as an empty array rather than null, so a failed feed request that
		// handleServiceError returns from yields an empty result and skips the second request.
		ServiceData[] versions = new ServiceData[0];
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);

		String userId = QKRServiceDataUtil.DocumentId2UserId.get(documentId);
		String feedUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentFeedUrl(userId, documentId);
		feedUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(feedUrl, "category", "version");
		
		// Built now but requested only when the feed holds at least one version.
		String documentUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentEntryUrl(userId, documentId);
		
		// The two responses are tracked separately so the finally block can release whichever of
		// them was obtained.
		ClientResponse feedResp = null, docuResp = null;
		try {
			
			feedResp = client.get(feedUrl);
			
			if (Constants.HTTP_STATUS_OK == feedResp.getStatus()) {
				Document<Feed> feedDoc = feedResp.getDocument();
				Feed feed = feedDoc.getRoot();
				versions = QKRServiceDataUtil.convert2Versions(feed);

			} else {
				handleServiceError(feedResp);
			}
			
			if (versions.length > 0)
			{
				docuResp = client.get(documentUrl);
				if (Constants.HTTP_STATUS_OK == docuResp.getStatus())
				{
					Document<Entry> doc = docuResp.getDocument();
					Entry docuEntry = doc.getRoot();
					
					// mark the version whose label matches the document's current label as active
					String activeVersionLabel = docuEntry.getExtension(QNameConstants.QNAME_VERSIOLABEL).getText();
					for (int index=0; index < versions.length; index++)
					{
						ServiceData version = versions[index];
						String versionLabel = (String)version.getData(VersionMetaModel.VERSION_NAME);
						// Every version whose name compares equal under CollatorDelegate is
						// marked, and the rest keep whatever convert2Versions set. For example,
						// with names 1.0, 2.0 and 3.0 and a current label of 3.0, only the third
						// is flagged.
						if (new CollatorDelegate().equals(versionLabel, activeVersionLabel)){
							version.setData(VersionMetaModel.VERSION_IS_ACTIVE, new Boolean(true));
						}
					}
						
				} else {
					handleServiceError(docuResp);
				}
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (feedResp != null) {
				feedResp.release();
			}
			if (docuResp != null) {
				docuResp.release();
			}
		}
		return versions;
	}

	/**
	 * Path variant of getVersionsByDocumentId. The path gives a connection id and a label, and a
	 * single true dynamic boolean selects the library URLs, otherwise the user-library ones. Both
	 * URLs carry identifier=label, and only the feed URL also gets category=version.
	 */
	@Override
	public ServiceData[] getVersionsByDocumentPath(String path)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		if (path == null) {
			throw new NullPointerException();
		}
		ServiceData[] versions = new ServiceData[0];
		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);

		String connectionId = QKRServiceDataUtil.convert2ComponentId(path);
		String label = QKRServiceDataUtil.convert2DocumentLabel(path);
		
		String feedUrl = null, documentUrl = null;
		
		if (isDynParamSingleBooleanTrue()) {
			feedUrl = getUrlFactory(_serverUrl, _userId).getDocumentFeedUrlByLabel(connectionId, label);
			documentUrl = getUrlFactory(_serverUrl, _userId).getDocumentEntryUrl(connectionId, label);
		} else {
			feedUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentFeedUrlByLabel(connectionId, label);
			documentUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentEntryUrl(connectionId, label);
		}

		feedUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(feedUrl, "identifier", "label");
		feedUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(feedUrl, "category", "version");
		
		documentUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(documentUrl, "identifier", "label");
		ClientResponse feedResp = null, docuResp = null;
		try {

			feedResp = client.get(feedUrl);

			if (Constants.HTTP_STATUS_OK == feedResp.getStatus()) {
				Document<Feed> feedDoc = feedResp.getDocument();
				Feed feed = feedDoc.getRoot();
				versions = QKRServiceDataUtil.convert2Versions(feed);

			} else {
				handleServiceError(feedResp);
			}
			
			if (versions.length > 0)
			{
				docuResp = client.get(documentUrl);
				if (Constants.HTTP_STATUS_OK == docuResp.getStatus())
				{
					Document<Entry> doc = docuResp.getDocument();
					Entry docuEntry = doc.getRoot();
					
					// mark the version whose label matches the document's current label as active
					String activeVersionLabel = docuEntry.getExtension(QNameConstants.QNAME_VERSIOLABEL).getText();
					for (int index=0; index < versions.length; index++)
					{
						ServiceData version = versions[index];
						String versionLabel = (String)version.getData(VersionMetaModel.VERSION_NAME);
						// Matching is by version name, not by version id; a new CollatorDelegate
						// is created for each comparison.
						if (new CollatorDelegate().equals(versionLabel, activeVersionLabel)){
							version.setData(VersionMetaModel.VERSION_IS_ACTIVE, new Boolean(true));
						}
					}
						
				} else {
					handleServiceError(docuResp);
				}
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (feedResp != null) {
				feedResp.release();
			}
			if (docuResp != null) {
				docuResp.release();
			}
		}

		return versions;
	}

	@Override
	public ServiceData removeVersionLabelByDocumentId(String documentId, String versionId, String versionLabel)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException 
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ServiceData removeVersionLabelByDocumentPath(String path, String versionId, String versionLabel) 
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Asks the server to make versionId current by posting to the document's user-library entry
	 * URL, again taking the owner only from DocumentId2UserId. On 200 the returned entry is
	 * converted with convert2Document; otherwise null is returned unless handleServiceError
	 * throws.
	 */
	@Override
	public ServiceData restoreVersionByDocumentId(String documentId,  String versionId) 
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
	{
		if (documentId == null || versionId == null){
			throw new NullPointerException();
		}
		
		ServiceData document = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);

		String userId = QKRServiceDataUtil.DocumentId2UserId.get(documentId);
		String entryUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentEntryUrl(userId, documentId);

		// The request body is a new Atom entry holding one extension element whose text is the
		// version UUID.
		Entry entry = new Abdera().getFactory().newEntry();
		Element verionOfElement = entry.addExtension(QNameConstants.QNAME_VERSIONUUID);
		verionOfElement.setText(versionId);

		// The body is sent unchunked as application/atom+xml, and the X-Method-Override header
		// marks the POST to be handled as a PUT of the entry.
		RequestOptions requestOpts = new RequestOptions();
		requestOpts.setUseChunked(false);
		requestOpts.setContentType("application/atom+xml");
		requestOpts.setHeader("X-Method-Override", "PUT");

		ClientResponse resp = null;
		try {
			resp = client.post(entryUrl, entry, requestOpts);

			if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
				Document<Entry> entryDoc = resp.getDocument();
				Entry revertEntry = entryDoc.getRoot();
				document = QKRServiceDataUtil.convert2Document(revertEntry);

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

		return document;
	}

	@Override
	public ServiceData restoreVersionByDocumentPath(String path,
			String versionId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		throw new UnsupportedOperationException();
	}

}
