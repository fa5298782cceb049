/*
 * Sends IBM Connections recommendation requests for a document over Atom and turns the replies
 * into ServiceData. Every method follows one pattern. It gets the shared AbderaClient for this
 * server and user from QKRServiceStubManager, looks up the document's library id in
 * QKRServiceDataUtil.DocumentId2LibraryId, and builds the URL with the base class's URL factory.
 * It then sends the request and converts the body only when the expected status comes back. Any
 * other status goes to handleServiceError and a ProtocolException goes to handleClientException,
 * and the response is released whatever the outcome.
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
import com.ibm.documents.connector.services.spi.ext.IDocumentRecommendationExtension;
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
 * <code>QKRShareRecommendationService</code> provides the implementations of
 * IBM Connections recommendation operations.
 */
public class QKRShareRecommendationService extends QKRShareBaseService implements IDocumentRecommendationExtension {

	/**
	 * Creates a QKRShareRecommendationService instance with the given server
	 * URL, user name, credential, and the {@link ISignonToken} obtained from
	 * the authentication service.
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
	protected QKRShareRecommendationService(String serverUrl, String userId,
			String credential, ISignonToken token, SingleSignonToken ssoToken) {
		// The server URL and user id kept by the base class are what every method here uses to
		// pick its client and URL factory.
		super(serverUrl, userId, credential, token, ssoToken);
	}

	/**
	 * Creating a recommendation is a POST to the document feed of an otherwise empty Atom entry
	 * whose only content is a category of type recommendation. The server's reply entry is turned
	 * into the result by convert2Recommendation. If handleServiceError returns without throwing,
	 * the method returns null.
	 */
	@Override
	public ServiceData createRecommendation(String documentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData recommenddata = null;
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String documentFeedUrl = getUrlFactory(_serverUrl, _userId)
				.getDocumentFeedUrl(libraryId, documentId);

		Entry entry = new Abdera().getFactory().newEntry();
		try {
			entry.addCategory("tag:ibm.com,2006:td/type", "recommendation",
					"recommendation");
		} catch (IRISyntaxException e) {
			// no need to handle it.
		}

		RequestOptions requestOptions = abderaClient
				.getDefaultRequestOptions();
		requestOptions.setContentType("application/atom+xml");
		ClientResponse response = null;
		try {
			response = abderaClient.post(documentFeedUrl, entry,
					requestOptions);
			// Only 201 Created counts as success here; even a 200 reply is passed to
			// handleServiceError.
			if (HttpStatus.SC_CREATED == response.getStatus()) {
				Document<Entry> document = response.getDocument();
				recommenddata = QKRServiceDataUtil
						.convert2Recommendation(document.getRoot());
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			// response stays null when post throws before returning, hence the check; releasing
			// here also runs when handleServiceError or handleClientException throws.
			if (response != null) {
				response.release();
			}
		}
		return recommenddata;
	}

	/**
	 * Deletion sends a POST with no body and an X-Method-Override: DELETE header, so the server
	 * treats it as a DELETE of the recommendation entry. On 200 the result holds only the caller's
	 * document id under RECOMMENDATION_DOCUMENT_ID; nothing from the reply is read.
	 */
	@Override
	public ServiceData deleteRecommendation(String documentId,
			String recommendationId) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData recommenddata = null;
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String recommendationEntryUrl = getUrlFactory(_serverUrl, _userId)
				.getRecommendationEntryUrl(recommendationId, libraryId,
						documentId);

		RequestEntity requestEntity = null;
		RequestOptions requestOptions = new RequestOptions();
		// With a null entity and chunking off, the request goes out as an ordinary empty POST
		// carrying the override header.
		requestOptions.setUseChunked(false);
		requestOptions.setHeader("X-Method-Override", "DELETE");
		ClientResponse response = null;
		try {
			response = abderaClient.post(recommendationEntryUrl,
					requestEntity, requestOptions);
			if (HttpStatus.SC_OK == response.getStatus()) {
				recommenddata = new ServiceData();
				recommenddata.setData(
						CoreMetaModel.RECOMMENDATION_DOCUMENT_ID, documentId);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null) {
				response.release();
			}
		}
		return recommenddata;
	}

	/**
	 * Fetches one recommendation entry by a plain GET of its entry URL and converts the returned
	 * Atom entry. Null is returned when the status is not 200 and handleServiceError returns
	 * normally.
	 */
	@Override
	public ServiceData getRecommendation(String documentId,
			String recommendationId) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {

		ServiceData recommenddata = null;
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String lbraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String recommendationEntryUrl = getUrlFactory(_serverUrl, _userId)
				.getRecommendationEntryUrl(recommendationId, lbraryId,
						documentId);
		ClientResponse response = null;
		try {
			response = abderaClient.get(recommendationEntryUrl);
			if (HttpStatus.SC_OK == response.getStatus()) {
				Document<Entry> entry = response.getDocument();
				recommenddata = QKRServiceDataUtil
						.convert2Recommendation(entry.getRoot());
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null) {
				response.release();
			}
		}

		return recommenddata;
	}

	/**
	 * Gets the recommendations of the given document from the
	 * recommended-by feed, requested in XML format.
	 * */
	@Override
	public ServiceData[] getRecommendation(String documentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		// Starts as an empty array, so a non-200 reply that handleServiceError does not turn into
		// an exception yields no recommendations rather than null.
		ServiceData[] recommendedBy = new ServiceData[0];
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String lbraryId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String recommendedByFeedUrl = getUrlFactory(_serverUrl, _userId)
				.getRecommendedByFeedUrl(lbraryId, documentId, false);
		// The format=XML parameter asks for the XML form of the recommended-by feed, whose root
		// holds one items child per recommendation.
		recommendedByFeedUrl = getUrlFactory(_serverUrl, _userId)
				.addParameterToUrl(recommendedByFeedUrl, "format", "XML");
		ClientResponse response = null;
		try {
			response = abderaClient.get(recommendedByFeedUrl);
			if (HttpStatus.SC_OK == response.getStatus()) {
				Document<ExtensibleElement> responseDoc = response
						.getDocument();
				// Only children named items with no namespace are read. Each becomes one array
				// slot in document order, so three items give a three-element result.
				List<Element> list = responseDoc.getRoot().getExtensions(
						new QName("items"));
				recommendedBy = new ServiceData[list.size()];
				for (int i = 0; i < list.size(); i++) {
					recommendedBy[i] = QKRServiceDataUtil
							.convert2Recommendation(list.get(i));
				}
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null) {
				response.release();
			}
		}
		return recommendedBy;
	}

}
