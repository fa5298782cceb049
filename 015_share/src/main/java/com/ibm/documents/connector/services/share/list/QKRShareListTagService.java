/*
 * Manages tags on documents in a remote library through Atom requests, sent with an AbderaClient
 * taken from the shared stub manager for this server and user. Each per-document call first maps
 * the document UUID to its library id through QKRServiceDataUtil.DocumentId2LibraryId. It then
 * builds the target URL with the list URL factory and sends either a GET, or a POST whose
 * X-Method-Override header asks the server to treat it as PUT or DELETE. Results come back as
 * ServiceData objects carrying CoreMetaModel.TAG_NAME. A non-OK status goes to handleServiceError,
 * a ProtocolException goes to handleClientException, and each response is released in a finally
 * block.
 */
package com.ibm.documents.connector.services.share.list;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.QKRShareBaseService;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.ext.list.IListTagExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.util.List;

import javax.xml.namespace.QName;

import org.apache.abdera.Abdera;
import org.apache.abdera.factory.Factory;
import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.ExtensibleElement;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * Implements IListTagExtension on top of QKRShareBaseService, which supplies _serverUrl, _userId,
 * getListUrlFactory and the error handlers used by every method here.
 */
public class QKRShareListTagService extends QKRShareBaseService implements
		IListTagExtension {

	/**
	 * Protected, so instances come only from this package or subclasses; all arguments go
	 * unchanged to the base service.
	 */
	protected QKRShareListTagService(String serverUrl, String userId,
			String password, ISignonToken signonToken,
			SingleSignonToken rcpToken) {
		super(serverUrl, userId, password, signonToken, rcpToken);
	}

	/**
	 * Adds one tag to a document. The tag travels as a tag query parameter on the document entry
	 * URL. The body is a minimal Atom entry whose id is the document UUID and whose category marks
	 * it as a document. On HTTP OK it returns a ServiceData holding only the tag name; otherwise
	 * the result stays null unless handleServiceError throws.
	 */
	public ServiceData createTag(String documentUuid, String tag)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData tagResult = null;
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		// The library id is looked up by document UUID; the URL factory needs it to address the
		// document entry, so the document must already be known to that map.
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentUuid);
		String documentUrl = getListUrlFactory(_serverUrl, _userId)
				.getDocumentEntryUrl(libraryId, documentUuid);
		String url = getListUrlFactory(_serverUrl, _userId).addParameterToUrl(
				documentUrl, "tag", tag);

		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();
		try {
			entry.addCategory("tag:ibm.com,2006:td/type", "document",
					"document");
			entry.setId(documentUuid);
		} catch (IRISyntaxException e) {
		}
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setContentType("application/atom+xml");
		// The request goes out as a POST, and this header makes the server handle it as a PUT; the
		// deletion methods use the same pattern with DELETE.
		options.setHeader("X-Method-Override", "PUT");
		ClientResponse response = null;
		try {
			response = abderaClient.post(url, entry, options);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				tagResult = new ServiceData();
				tagResult.setData(CoreMetaModel.TAG_NAME, tag);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != response)
				response.release();
		}

		return tagResult;
	}

	/**
	 * Adds several tags in one request by putting one tag parameter per element on the document
	 * entry URL; two tags give two tag parameters. On OK the result holds one ServiceData per
	 * input tag, in input order. Otherwise it is an empty array rather than null. An empty tags
	 * array still sends the request, with no tag parameter.
	 */
	public ServiceData[] createTag(String documentUuid, String[] tags)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData[] tagResult = new ServiceData[] {};
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentUuid);
		String documentUrl = getListUrlFactory(_serverUrl, _userId)
				.getDocumentEntryUrl(libraryId, documentUuid);
		// documentUrl is reassigned on each round so the parameters accumulate on a single URL.
		for (int index = 0; index < tags.length; index++) {
			documentUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(documentUrl, "tag", tags[index]);
		}

		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();
		try {
			entry.addCategory("tag:ibm.com,2006:td/type", "document",
					"document");
			entry.setId(documentUuid);
		} catch (IRISyntaxException e) {
		}
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setContentType("application/atom+xml");
		options.setHeader("X-Method-Override", "PUT");
		ClientResponse response = null;
		try {
			response = abderaClient.post(documentUrl, entry, options);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				tagResult = new ServiceData[tags.length];
				for (int index = 0; index < tags.length; index++) {
					tagResult[index] = new ServiceData();
					tagResult[index].setData(CoreMetaModel.TAG_NAME, tags[index]);
				}
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != response)
				response.release();
		}

		return tagResult;
	}

	/**
	 * Removes one tag with a POST that has no body, the tag as a query parameter on the document
	 * entry URL, and a DELETE override. It returns the removed tag's name on OK, else null.
	 */
	public ServiceData deleteTag(String documentUuid, String tag)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData tagResult = null;
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);

		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentUuid);
		String documentUrl = getListUrlFactory(_serverUrl, _userId)
				.getDocumentEntryUrl(libraryId, documentUuid);
		String url = getListUrlFactory(_serverUrl, _userId).addParameterToUrl(
				documentUrl, "tag", tag);
		ClientResponse response = null;
		// The body is a null RequestEntity, and unlike the tag-adding calls no content type is
		// set.
		RequestEntity entry = null;

		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setHeader("X-Method-Override", "DELETE");
		try {
			response = abderaClient.post(url, entry, options);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				tagResult = new ServiceData();
				tagResult.setData(CoreMetaModel.TAG_NAME, tag);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != response)
				response.release();
		}

		return tagResult;
	}

	/**
	 * Removes several tags at once. It addresses the document feed URL filtered with category=tag,
	 * not the entry URL that deleteTag uses, and adds one tag parameter per element. On OK there
	 * is one ServiceData per tag; otherwise the result is an empty array.
	 */
	public ServiceData[] deleteTags(String documentUuid, String[] tags)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData[] tagResult = new ServiceData[] {};
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);

		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentUuid);
		String documentFeedUrl = getListUrlFactory(_serverUrl, _userId)
				.getDocumentFeedUrl(libraryId, documentUuid);
		String url = getListUrlFactory(_serverUrl, _userId).addParameterToUrl(
				documentFeedUrl, "category", "tag");
		for (int index = 0; index < tags.length; index++) {
			url = getListUrlFactory(_serverUrl, _userId).addParameterToUrl(url,
					"tag", tags[index]);
		}
		ClientResponse response = null;
		RequestEntity entry = null;

		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setHeader("X-Method-Override", "DELETE");

		try {
			response = abderaClient.post(url, entry, options);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				tagResult = new ServiceData[tags.length];
				for (int index = 0; index < tags.length; index++) {
					tagResult[index] = new ServiceData();
					tagResult[index].setData(CoreMetaModel.TAG_NAME, tags[index]);
				}
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != response)
				response.release();
		}

		return tagResult;
	}

	/**
	 * Reads a document's tags by fetching its entry with includeTags=true. The response root is
	 * cast to Entry and converted by convert2Tags. A non-OK status leaves the empty array.
	 */
	public ServiceData[] getTag(String documentUuid)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData[] serviceData = new ServiceData[] {};
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentUuid);
		String documentUrl = getListUrlFactory(_serverUrl, _userId)
				.getDocumentEntryUrl(libraryId, documentUuid);
		String getTagUrl = getListUrlFactory(_serverUrl, _userId)
				.addParameterToUrl(documentUrl, "includeTags", Boolean.TRUE.toString());
		ClientResponse DocumentTagResponse = null;
		try {
			DocumentTagResponse = abderaClient.get(getTagUrl);
			if (Constants.HTTP_STATUS_OK == DocumentTagResponse
					.getStatus()) {
				serviceData = QKRServiceDataUtil.convert2Tags((Entry) DocumentTagResponse
						.getDocument().getRoot());
			} else {
				handleServiceError(DocumentTagResponse);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != DocumentTagResponse)
				DocumentTagResponse.release();
		}
		return serviceData;
	}

	/**
	 * Searches tags across the server rather than per document: the tags feed URL gets tagName as
	 * its filter parameter, plus format=XML. Every child extension of the root named items (no
	 * namespace) becomes one ServiceData, so three items elements give an array of three.
	 */
	public ServiceData[] findTags(String tagName) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData[] serviceData = new ServiceData[] {};
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);

		String tagsFeedUrl = getListUrlFactory(_serverUrl, _userId)
				.getTagsFeedUrl(false);
		String url1 = getListUrlFactory(_serverUrl, _userId).addParameterToUrl(
				tagsFeedUrl, "filter", tagName);
		String getTagUrl = getListUrlFactory(_serverUrl, _userId)
				.addParameterToUrl(url1, "format", "XML");
		ClientResponse DocumentTagResponse = null;
		try {
			DocumentTagResponse = abderaClient.get(getTagUrl);
			if (Constants.HTTP_STATUS_OK == DocumentTagResponse
					.getStatus()) {
				Document<Element> document = DocumentTagResponse.getDocument();
				List<Element> exts = ((ExtensibleElement) document.getRoot())
						.getExtensions(new QName("items"));
				serviceData = new ServiceData[exts.size()];
				for (int index = 0; index < exts.size(); index++) {
					serviceData[index] = QKRServiceDataUtil.convert2Tag(exts
							.get(index));
				}

			} else {
				handleServiceError(DocumentTagResponse);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != DocumentTagResponse)
				DocumentTagResponse.release();
		}
		return serviceData;
	}

	/**
	 * Sends exactly the same request and performs the same conversion as getTag.
	 */
	public ServiceData[] getTags(String documentUuid)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData[] serviceData = new ServiceData[] {};
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentUuid);
		String documentUrl = getListUrlFactory(_serverUrl, _userId)
				.getDocumentEntryUrl(libraryId, documentUuid);
		String getTagUrl = getListUrlFactory(_serverUrl, _userId)
				.addParameterToUrl(documentUrl, "includeTags", Boolean.TRUE.toString());
		ClientResponse DocumentTagResponse = null;
		try {
			DocumentTagResponse = abderaClient.get(getTagUrl);
			if (Constants.HTTP_STATUS_OK == DocumentTagResponse
					.getStatus()) {
				serviceData = QKRServiceDataUtil.convert2Tags((Entry) DocumentTagResponse
						.getDocument().getRoot());
			} else {
				handleServiceError(DocumentTagResponse);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != DocumentTagResponse)
				DocumentTagResponse.release();
		}
		return serviceData;
	}

}
