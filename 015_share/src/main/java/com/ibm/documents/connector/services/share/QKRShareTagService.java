/*
 * Adds, removes, lists and searches tags on IBM Connections documents through Atom requests. Each
 * method takes the shared AbderaClient for the server and user from QKRServiceStubManager,
 * resolves the document's library through QKRServiceDataUtil.DocumentId2LibraryId, and builds the
 * URL with the base class's URL factory. Tag names travel as tag query parameters. Writes are
 * POSTs whose X-Method-Override header is PUT or DELETE; a 200 reply means success and anything
 * else goes to handleServiceError. Write results are built from the names the caller passed, and
 * only the two read methods parse returned XML.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.ext.IDocumentTagExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.util.List;

import javax.xml.namespace.QName;

import org.apache.abdera.Abdera;
import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.ExtensibleElement;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * <code>QKRShareTagService</code> provides the implementation of IBM Connections
 * document tagging operations.
 */
public class QKRShareTagService extends QKRShareBaseService implements
		IDocumentTagExtension {

	/**
	 * Creates a QKRShareTagService instance with the given server URL, user
	 * name, credential, and the {@link ISignonToken} obtained from the
	 * authentication service.
	 * 
	 * @param serverUrl
	 *            - the server URL.
	 * @param userId
	 *            - the user identifier.
	 * @param credential
	 *            - the user credential.
	 * @param token
	 *            - the signon token got from authentication service.
	 */
	protected QKRShareTagService(String serverUrl, String userId,
			String credential, ISignonToken token, SingleSignonToken ssoToken) {
		// The base keeps _serverUrl and _userId, which every method uses to choose its client and
		// URL factory.
		super(serverUrl, userId, credential, token, ssoToken);
	}

	/**
	 * The tag travels only in the tag query parameter. The body is a bare Atom entry typed as
	 * document and carrying the document id, sent as a PUT through the override header. On 200 the
	 * result simply echoes name under TAG_NAME.
	 */
	@Override
	/**
	 * PUT <document_entry_url>?tag=<tagName>
	 */
	public ServiceData createTag(String documentId, String name)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		ServiceData tagData = null;
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String documentEntryUrl = getUrlFactory(_serverUrl, _userId)
				.getDocumentEntryUrl(libraryId, documentId);
		documentEntryUrl = getUrlFactory(_serverUrl, _userId)
				.addParameterToUrl(documentEntryUrl, "tag", name);
		// Construct the document entry which tag will be added to
		Entry documentEntry = new Abdera().getFactory().newEntry();
		try {
			documentEntry.addCategory("tag:ibm.com,2006:td/type", "document",
					"document");
			// setId parses documentId as an IRI. If that throws, the catch below leaves an entry
			// with the category but no id, and the request is still sent.
			documentEntry.setId(documentId);
		} catch (IRISyntaxException e) {
			// no need to handle it.
		}

		// A fresh RequestOptions is used rather than the client defaults, with chunking off, the
		// Atom content type, and PUT as the overriding method.
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.setUseChunked(false);
		requestOptions.setContentType("application/atom+xml");
		requestOptions.setHeader("X-Method-Override", "PUT");
		ClientResponse response = null;
		try {
			response = abderaClient.post(documentEntryUrl, documentEntry,
					requestOptions);
			if (HttpStatus.SC_OK == response.getStatus()) {
				tagData = new ServiceData();
				tagData.setData(CoreMetaModel.TAG_NAME, name);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null)
				response.release();
		}
		return tagData;
	}

	/**
	 * Adds several tags in one request: each name is passed in turn to addParameterToUrl on the
	 * URL built so far, so all names ride on a single PUT. With an empty array the URL gets no tag
	 * parameter, the request is still sent, and a 200 reply gives an empty result.
	 */
	@Override
	public ServiceData[] createTag(String documentId, String[] names)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData[] tagData = new ServiceData[0];
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String documentEntryUrl = getUrlFactory(_serverUrl, _userId)
				.getDocumentEntryUrl(libraryId, documentId);
		for (int i = 0; i < names.length; i++) {
			documentEntryUrl = getUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(documentEntryUrl, "tag", names[i]);
		}

		// Construct the document entry which tags will be added to
		Entry documentEntry = new Abdera().getFactory().newEntry();
		try {
			documentEntry.addCategory("tag:ibm.com,2006:td/type", "document",
					"document");
			documentEntry.setId(documentId);
		} catch (IRISyntaxException e) {
			// no need to handle it.
		}

		RequestOptions requestOptions = new RequestOptions();
		requestOptions.setUseChunked(false);
		requestOptions.setContentType("application/atom+xml");
		requestOptions.setHeader("X-Method-Override", "PUT");
		ClientResponse response = null;
		try {
			response = abderaClient.post(documentEntryUrl, documentEntry,
					requestOptions);
			if (HttpStatus.SC_OK == response.getStatus()) {
				// The result length follows names, not the reply. For example, names {"a","b"}
				// yields two entries with TAG_NAME a and b, and a duplicated name appears twice.
				tagData = new ServiceData[names.length];
				for (int i = 0; i < names.length; i++) {
					tagData[i] = new ServiceData();
					tagData[i].setData(CoreMetaModel.TAG_NAME, names[i]);
				}
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null)
				response.release();
		}
		return tagData;
	}

	/**
	 * Removes one tag with a bodiless POST, overridden to DELETE, on the document entry URL with
	 * tag=name. On 200 the name is echoed back; otherwise null is returned if handleServiceError
	 * returns normally.
	 */
	@Override
	/**
	 * DELETE <document_entry_url>?tag=<tagName>
	 */
	public ServiceData deleteTag(String documentId, String name)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData tagData = null;
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String documentEntryUrl = getUrlFactory(_serverUrl, _userId)
				.getDocumentEntryUrl(libraryId, documentId);
		documentEntryUrl = getUrlFactory(_serverUrl, _userId)
				.addParameterToUrl(documentEntryUrl, "tag", name);
		RequestEntity requestEntity = null;
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.setUseChunked(false);
		requestOptions.setHeader("X-Method-Override", "DELETE");
		ClientResponse response = null;
		try {
			response = abderaClient.post(documentEntryUrl, requestEntity,
					requestOptions);
			if (HttpStatus.SC_OK == response.getStatus()) {
				tagData = new ServiceData();
				tagData.setData(CoreMetaModel.TAG_NAME, name);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null)
				response.release();
		}
		return tagData;
	}

	/**
	 * Unlike deleteTag, bulk removal targets the document feed URL with category=tag plus one tag
	 * parameter per name, in one request. A 200 reply yields one ServiceData per requested name,
	 * built from the input alone; the reply body is never read.
	 */
	@Override
	public ServiceData[] deleteTags(String documentId, String[] names)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		// Starts empty, so an error path that returns normally gives an empty array rather than
		// null.
		ServiceData[] tagData = new ServiceData[0];
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String documentFeedUrl = getUrlFactory(_serverUrl, _userId)
				.getDocumentFeedUrl(libraryId, documentId);
		documentFeedUrl = getUrlFactory(_serverUrl, _userId)
				.addParameterToUrl(documentFeedUrl, "category", "tag");
		for (int i = 0; i < names.length; i++) {
			documentFeedUrl = getUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(documentFeedUrl, "tag", names[i]);
		}

		RequestEntity requestEntity = null;
		RequestOptions requestOptions = new RequestOptions();
		requestOptions.setUseChunked(false);
		requestOptions.setHeader("X-Method-Override", "DELETE");
		ClientResponse response = null;
		try {
			response = abderaClient.post(documentFeedUrl, requestEntity,
					requestOptions);
			if (HttpStatus.SC_OK == response.getStatus()) {
				tagData = new ServiceData[names.length];
				for (int i = 0; i < names.length; i++) {
					tagData[i] = new ServiceData();
					tagData[i].setData(CoreMetaModel.TAG_NAME, names[i]);
				}
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null)
				response.release();
		}
		return tagData;
	}

	/**
	 * Reads tags by fetching the document entry with includeTags=true and handing its root entry
	 * to convert2Tags, which produces the whole array.
	 */
	@Override
	/**
	 * GET <document_entry_url>?includeTags=true
	 */
	public ServiceData[] getTags(String documentId) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData[] tagData = new ServiceData[0];
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String documentEntryUrl = getUrlFactory(_serverUrl, _userId)
				.getDocumentEntryUrl(libraryId, documentId);
		documentEntryUrl = getUrlFactory(_serverUrl, _userId)
				.addParameterToUrl(documentEntryUrl, "includeTags", Boolean.TRUE.toString());
		ClientResponse response = null;
		try {
			response = abderaClient.get(documentEntryUrl);
			if (HttpStatus.SC_OK == response.getStatus()) {
				Document<Entry> document = response.getDocument();
				tagData = QKRServiceDataUtil.convert2Tags(document
						.getRoot());
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null)
				response.release();
		}
		return tagData;
	}

	/**
	 * Searches the server's tag feed: filter and format=XML are added to the URL from
	 * getTagsFeedUrl(false). Each no-namespace items child of the reply's root becomes one tag
	 * through convert2Tag, in document order.
	 */
	@Override
	/**
	 * GET <tag_service_url>?filter=<filter>&format=XML
	 */
	public ServiceData[] findTags(String filter) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData[] tagData = new ServiceData[0];
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		// Construct request URL
		String tagServiceUrl = getUrlFactory(_serverUrl, _userId)
				.getTagsFeedUrl(false);
		tagServiceUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(
				tagServiceUrl, "filter", filter);
		tagServiceUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(
				tagServiceUrl, "format", "XML");
		ClientResponse response = null;
		try {
			response = abderaClient.get(tagServiceUrl);
			if (HttpStatus.SC_OK == response.getStatus()) {
				Document<ExtensibleElement> responseDoc = response
						.getDocument();
				// Only elements named items directly under the root are matched, so five such
				// children give a five-element array.
				List<Element> list = responseDoc.getRoot().getExtensions(new QName("items"));
				tagData = new ServiceData[list.size()];
				for (int i = 0; i < list.size(); i++) {
					tagData[i] = QKRServiceDataUtil
							.convert2Tag(list.get(i));
				}

			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null)
				response.release();
		}
		// When the status is not 200 and handleServiceError does not throw, the empty array set at
		// the start is returned.
		return tagData;
	}
}
