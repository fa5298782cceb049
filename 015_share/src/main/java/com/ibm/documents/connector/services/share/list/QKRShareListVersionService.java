/*
 * Lists, downloads and restores versions of a document held in a remote library, using an
 * AbderaClient from the shared stub manager for this server and user. Listing and downloading
 * resolve the library id through QKRServiceDataUtil.DocumentId2LibraryId. Restoring instead
 * resolves a user id through DocumentId2UserId and addresses the user library entry. Non-OK
 * statuses go to handleServiceError, ProtocolException goes to handleClientException, and every
 * response obtained is released in a finally block.
 */
package com.ibm.documents.connector.services.share.list;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.VersionMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.QKRShareBaseService;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.share.internal.QNameConstants;
import com.ibm.documents.connector.services.spi.ext.list.IListVersionExtension;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.abdera.Abdera;
import org.apache.abdera.factory.Factory;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.eclipse.core.runtime.SubProgressMonitor;

public class QKRShareListVersionService extends QKRShareBaseService implements
		IListVersionExtension {

	protected QKRShareListVersionService(String serverUrl, String userId,
			String password, ISignonToken signonToken,
			SingleSignonToken rcpToken) {
		super(serverUrl, userId, password, signonToken, rcpToken);
	}

	/**
	 * Streams the media of one version into the file at savePath in 1024-byte chunks and returns
	 * savePath on HTTP OK. On any other status it returns null unless handleServiceError throws.
	 * FileOutputStream overwrites any existing file at savePath.
	 */
	public String downloadVersion(String documentUuid, String versionUuid,
			String savePath, SubProgressMonitor subProgMonitor)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		String outcome = null;
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentUuid);
		String versionDownloadUrl = getListUrlFactory(_serverUrl, _userId)
				.getVersionMediaUrl(libraryId, documentUuid, versionUuid, false);
		ClientResponse response = null;
		try {
			response = abderaClient.get(versionDownloadUrl);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				InputStream is = response.getInputStream();
				OutputStream os = new FileOutputStream(new File(savePath));
				try {
					int len;
					byte[] buff = new byte[1024];
					long fileReadedLength = 0;
					while ((len = is.read(buff)) != -1) {
						// Cancellation is checked before each chunk is written. Throwing here
						// leaves the bytes already written in the file, and the inner finally
						// still closes it.
						if (null != subProgMonitor && subProgMonitor.isCanceled()) {
							throw new ServiceInternalException();
						}
						os.write(buff, 0, len);
						fileReadedLength += len;
					}
				} finally {
					os.close();
				}

				// Returning from inside the try still runs the outer finally, so the response is
				// released on this path too.
				return savePath;
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} catch (IOException e) {
			throw new ServiceInternalException();
		} finally {
			if (null != response)
				response.release();
		}

		return outcome;
	}

	/**
	 * Lists a document's versions from its document feed filtered with category=version, then
	 * flags the active one. A null documentUuid throws NullPointerException before any lookup.
	 */
	public ServiceData[] getVersions(String documentUuid)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		if (documentUuid == null)
			throw new NullPointerException();
		ServiceData[] serviceDatas = new ServiceData[] {};
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentUuid);
		String documentFeedUrl = getListUrlFactory(_serverUrl, _userId)
				.getDocumentFeedUrl(libraryId, documentUuid);
		String url = getListUrlFactory(_serverUrl, _userId).addParameterToUrl(
				documentFeedUrl, "category", "version");
		String documentEntryUrl = getListUrlFactory(_serverUrl, _userId)
				.getDocumentEntryUrl(libraryId, documentUuid);
		ClientResponse response = null;
		ClientResponse documentResponse = null;
		try {
			response = abderaClient.get(url);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				Document<Feed> document = response.getDocument();
				Feed feed = document.getRoot();
				serviceDatas = QKRServiceDataUtil.convert2Versions(feed);
			} else {
				handleServiceError(response);
			}
			// The document entry is fetched only when at least one version was parsed, so an empty
			// or failed listing makes just one request.
			if (serviceDatas.length > 0) {
				documentResponse = abderaClient.get(documentEntryUrl);
				if (Constants.HTTP_STATUS_OK == documentResponse.getStatus()) {
					Document<Entry> entryDoc = documentResponse.getDocument();
					Entry entry = entryDoc.getRoot();
					// versionUuid receives the text of the QNAME_VERSIOLABEL extension. Matching
					// uses CollatorDelegate, and versions that do not match keep whatever
					// convert2Versions set.
					String versionUuid = entry.getExtension(
							QNameConstants.QNAME_VERSIOLABEL).getText();
					ServiceData serviceData;
					// mark every version whose name matches the document's current label
					for (int index = 0; index < serviceDatas.length; index++) {
						serviceData = serviceDatas[index];

						String id = (String) serviceData
								.getData(VersionMetaModel.VERSION_NAME);
						if (new CollatorDelegate().equals(id, versionUuid)) {
							serviceData.setData(
									VersionMetaModel.VERSION_IS_ACTIVE,
									new Boolean(true));
						}
					}
				} else {
					handleServiceError(documentResponse);
				}
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			// Each response is released separately, since either may still be null when a call
			// fails early.
			if (null != response)
				response.release();
			if (null != documentResponse)
				documentResponse.release();
		}

		return serviceDatas;
	}

	/**
	 * Restores a version with a POST, overridden to PUT, sent to the user library entry URL. The
	 * Atom body carries versionUuid in a QNAME_VERSIONUUID extension. On OK the returned entry is
	 * converted to document ServiceData; otherwise the result is null unless handleServiceError
	 * throws. A null argument throws NullPointerException first.
	 */
	public ServiceData restoreVersion(String documentUuid, String versionUuid)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		if (documentUuid == null || versionUuid == null)
			throw new NullPointerException();
		ServiceData serviceData = null;
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		Entry responseEntry;
		Document<Entry> entryDoc;
		// A user id is looked up here instead of a library id, because
		// getUserLibraryDocumentEntryUrl builds the target URL from the user and document ids.
		String userUuid = QKRServiceDataUtil.DocumentId2UserId
				.get(documentUuid);
		String internalUrl = getListUrlFactory(_serverUrl, _userId)
				.getUserLibraryDocumentEntryUrl(userUuid, documentUuid);
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();
		Element element = entry.addExtension(QNameConstants.QNAME_VERSIONUUID);
		element.setText(versionUuid);
		ClientResponse response = null;
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setContentType("application/atom+xml");
		options.setHeader("X-Method-Override", "PUT");
		try {
			response = abderaClient.post(internalUrl, entry, options);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				entryDoc = response.getDocument();
				responseEntry = entryDoc.getRoot();
				serviceData = QKRServiceDataUtil.convert2Document(responseEntry);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != response)
				response.release();
		}

		return serviceData;
	}
}
