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
import com.ibm.documents.connector.services.spi.ext.list.IListRecommendationExtension;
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
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * The service implementation of recommendation related operations for documents
 * Share
 */
public class QKRShareListRecommendationService extends QKRShareBaseService implements IListRecommendationExtension {
	protected QKRShareListRecommendationService(String serverUrl, String userId, String password, ISignonToken token,
			SingleSignonToken accountToken) {
		super(serverUrl, userId, password, token, accountToken);
	}

	/**
	 * Recommend a designated document
	 * 
	 * @param documentId
	 *            The document id needs to recommend
	 * @return ServiceData Contains the basic information about the
	 *         recommendation Please refer
	 *         CoreMetaModel.RECOMMENDATION_DOCUMENT_ID for more information
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException 
	 */
	@Override
	public ServiceData createRecommendation(String documentId) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData recommendation = null;
		AbderaClient abderaClient = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);

		String libId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);

		String posturl = getListUrlFactory(_serverUrl, _userId).getDocumentFeedUrl(libId, documentId);

		// Construct new entity to be posted. set the category
		Entry entry = (new Abdera().getFactory()).newEntry();
		try {
			// The posted entry holds only this category, with scheme "tag:ibm.com,2006:td/type"
			// and term and label "recommendation". It marks the post to the document feed as a
			// recommendation rather than another kind of entry.
			entry.addCategory("tag:ibm.com,2006:td/type", "recommendation",
					"recommendation");
		} catch (IRISyntaxException e) {
		}

		// set the content type on the Request Options
		RequestOptions ro = abderaClient.getDefaultRequestOptions();
		ro.setContentType("application/atom+xml");

		// Send to the server
		ClientResponse resp = null;
		try {
			resp = abderaClient.post(posturl, entry, ro);
			// Creating a recommendation counts as success only on 201. The body is the entry the
			// server created.
			if (Constants.HTTP_STATUS_CREATED == resp.getStatus()) {
				// The response for this 'POST' is the recommendation entry that
				// it just created on the server
				Document<Entry> entDoc = resp.getDocument();
				Entry recEntry = entDoc.getRoot();

				recommendation = QKRServiceDataUtil.convert2Recommendation(recEntry);

			} else {
				handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null)
				resp.release();
		}
		return recommendation;
	}

	/**
	 * Cancel a recommendation of a designated document
	 * 
	 * @param documentId
	 *            The recommended document id
	 * @param recommendationId
	 *            The designated document's recommendation id
	 * @return ServiceData Contains the basic information about the operation
	 *         result Please refer
	 *         CoreMetaModel.RECOMMENDATION_DOCUMENT_ID for more information
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException 
	 */
	@Override
	public ServiceData deleteRecommendation(String documentId, String recommendationId) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		ServiceData deleteResult = null;
		AbderaClient abderaClient = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);

		String libId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);

		// Note the argument order: the recommendation id comes before the document id, unlike the
		// comment entry URLs.
		String recommendationDeletedUrl = getListUrlFactory(_serverUrl, _userId).getRecommendationEntryUrl(recommendationId,
				libId, documentId);

		// Start the request
		ClientResponse response = null;
		RequestEntity emptyEntity = null;

		RequestOptions requestOptions = new RequestOptions();
		requestOptions.setUseChunked(false);
		// Sent as POST with no body. Chunking is turned off so the request has a fixed length.
		requestOptions.setHeader("X-Method-Override", "DELETE"); // Sent as POST, handled by the server as DELETE

		try {
			response = abderaClient.post(recommendationDeletedUrl, emptyEntity, requestOptions);

			if (Constants.HTTP_STATUS_OK == response.getStatus()) {

				deleteResult = new ServiceData();
				// Only the document id is reported back; the recommendation id is not put in the
				// result.
				deleteResult.setData(CoreMetaModel.RECOMMENDATION_DOCUMENT_ID, documentId);
			} else {
				handleServiceError(response);
			}

		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null)
				response.release();
		}
		return deleteResult;
	}

	/**
	 * Get the designated recommendation of the designated document from the
	 * server
	 * 
	 * @param documentId
	 *            The recommended document id
	 * @param recommendationId
	 *            The designated document's recommendation id
	 * @return ServiceData Contains the basic information about the
	 *         recommendation Please refer
	 *         CoreMetaModel.RECOMMENDATION_DOCUMENT_ID for more information
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException 
	 */
	@Override
	public ServiceData getRecommendation(String documentId, String recommendationId) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException, ServerDisconnectedException {

		ServiceData recommendation = null;
		AbderaClient abderaClient = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);

		String libId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);

		// Use the recommendation id and document id to locate the recommendation
		String getUrl = getListUrlFactory(_serverUrl, _userId).getRecommendationEntryUrl(recommendationId, libId, documentId);

		// Start the request
		ClientResponse recommendresponse = null;
		try {
			recommendresponse = abderaClient.get(getUrl);

			if (Constants.HTTP_STATUS_OK == recommendresponse.getStatus()) {

				Document<Entry> recommendationDoc = recommendresponse.getDocument();
				Entry recommendationEntry = recommendationDoc.getRoot();

				recommendation = QKRServiceDataUtil.convert2Recommendation(recommendationEntry);
			} else {
				handleServiceError(recommendresponse);
			}

		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (recommendresponse != null)
				recommendresponse.release();
		}
		// This is null unless the server answered 200.
		return recommendation;
	}

	/**
	 * Get users who have recommended the designated document
	 * 
	 * @param documentId
	 *            The recommended document id
	 * @return ServiceData[] Contains the basic information about each
	 *         recommended user Please refer
	 *         CoreMetaModel.RECOMMENDATION_DOCUMENT_ID for more information
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException 
	 */
	@Override
	public ServiceData[] getRecommendation(String documentId) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		// This starts empty, so a failed request returns an empty array rather than null.
		ServiceData[] recommendations = new ServiceData[0];
		AbderaClient abderaClient = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);

		String libId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);

		// Use the library id and document id to locate the recommended-by feed
		String getUrl = getListUrlFactory(_serverUrl, _userId).getRecommendedByFeedUrl(libId, documentId, false);
		// format=XML is added, so the answer is a plain XML document rather than an Atom feed. It
		// is therefore read as an ExtensibleElement, not as a Feed.
		getUrl = getListUrlFactory(_serverUrl, _userId).addParameterToUrl(getUrl, "format",
				"XML");

		ClientResponse response = null;

		try {
			response = abderaClient.get(getUrl);

			if (Constants.HTTP_STATUS_OK == response.getStatus()) {

				Document<ExtensibleElement> doc = response.getDocument();
				ExtensibleElement recInfoType = doc.getRoot();

				// The QName has no namespace, so only un-namespaced "items" children of the root
				// are matched.
				List<Element> recommendationsElement = recInfoType.getExtensions(new QName("items"));

				// The array is sized to the number of items found; no items gives an empty array.
				recommendations = new ServiceData[recommendationsElement.size()];

				for (int i = 0; i < recommendationsElement.size(); i++) {
					recommendations[i] = QKRServiceDataUtil.convert2Recommendation(recommendationsElement.get(i));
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
		return recommendations;
	}
}
