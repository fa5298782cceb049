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
import com.ibm.documents.connector.services.spi.ext.list.IListCommentExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import org.apache.abdera.model.Document;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * The service implementation of comment related operations for files Share
 */
public class QKRShareListCommentService extends QKRShareBaseService implements IListCommentExtension {

	protected QKRShareListCommentService(String serverUrl, String userId, String password, ISignonToken token,
			SingleSignonToken accountToken) {
		super(serverUrl, userId, password, token, accountToken);
	}

	/**
	 * Create comment to the designated document
	 * 
	 * @param documentId
	 *            The document id that needs to create a comment to
	 * @param commentMeta
	 *            Contains the basic information for the comment
	 * @return ServiceData - contains the basic information about the comment
	 *         created Please refer CoreMetaModel.COMMENT_CONTENT for more
	 *         information
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException 
	 */
	@Override
	public ServiceData createComment(String documentId, ServiceData commentMeta) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException, ServerDisconnectedException {

		ServiceData result = null;

		AbderaClient abderaClient = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);

		// A new comment is posted to the document's own feed URL. There is no separate comments
		// URL; the same feed is read back, filtered by category, in getComment(String).
		String commentsCollectionUrl = getListUrlFactory(_serverUrl, _userId).getDocumentFeedUrl(libraryId, documentId);

		// Commentary is an Entry
		Entry entry = QKRServiceDataUtil.convert2CommentEntry(commentMeta);

		RequestOptions ro = abderaClient.getDefaultRequestOptions();
		ro.setContentType("application/atom+xml");

		ClientResponse response = null;

		try {
			response = abderaClient.post(commentsCollectionUrl, entry, ro);

			// Creating a comment counts as success only on 201 Created. Any other status,
			// including 200, goes to handleServiceError, and result is then not set.
			if (Constants.HTTP_STATUS_CREATED == response.getStatus()) {

				// The response for creating comment operation is the server
				// created comment entry
				Document<Entry> docNew = response.getDocument();
				Entry newCommentEntry = docNew.getRoot();

				result = QKRServiceDataUtil.convert2Comment(newCommentEntry);

			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			// The response is null when post threw before returning. Otherwise it is released here
			// on every path, so the connection is freed even when conversion or error handling
			// throws.
			if (response != null)
				response.release();
		}
		// This is null unless the server answered 201 and the returned entry was converted.
		return result;

	}

	/**
	 * Delete comment from the designated document
	 * 
	 * @param documentId
	 *            The document id contains the comment to delete
	 * @param commentId
	 *            The designated comment's id to be deleted
	 * @return ServiceData - contains the basic information about the operation
	 *         result Please refer CoreMetaModel.COMMENT_ID and
	 *         CoreMetaModel.COMMENT_DOCUMENT_ID for more information
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException 
	 */
	@Override
	public ServiceData deleteComment(String documentId, String commentId) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException, ServerDisconnectedException {

		ServiceData deleteResult = null;
		AbderaClient abderaClient = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);

		String commentDeleteUrl = getListUrlFactory(_serverUrl, _userId).getCommentEntryUrl(libraryId, documentId, commentId);

		// Start the request
		ClientResponse response = null;
		// The delete request carries no body; the URL and the override header identify the
		// comment.
		RequestEntity emptyEntity = null;

		// Fresh options are used instead of the client defaults, so the override header applies to
		// this request only.
		RequestOptions requestOptions = new RequestOptions();
		// Chunking is off, so the request goes out with a fixed length instead of chunked
		// transfer.
		requestOptions.setUseChunked(false);
		requestOptions.setHeader("X-Method-Override", "DELETE"); // Sent as POST, handled by the server as DELETE
		try {
			response = abderaClient.post(commentDeleteUrl, emptyEntity, requestOptions);

			// Delete expects 200. The result is built from the caller's ids, not from the response
			// body.
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				deleteResult = new ServiceData();
				deleteResult.setData(CoreMetaModel.COMMENT_ID, commentId);
				deleteResult.setData(CoreMetaModel.COMMENT_DOCUMENT_ID, documentId);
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
	 * Get one by one comment from the document
	 * 
	 * @param documentId
	 *            The document id that contains the comment
	 * @param commentId
	 *            The comment id
	 * @return ServiceData - contains the basic information about the comment
	 *         Please refer CoreMetaModel.COMMENT_CONTENT for more information
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException 
	 */
	@Override
	public ServiceData getComment(String documentId, String commentId) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException, ServerDisconnectedException {

		ServiceData commentData = null;

		// No request options are passed; the plain GET uses the client's defaults.
		AbderaClient abderaClient = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
		ClientResponse response = null;

		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);
		String commentUrl = getListUrlFactory(_serverUrl, _userId).getCommentEntryUrl(libraryId, documentId,
				commentId);

		try {
			response = abderaClient.get(commentUrl);

			// On any other status, commentData stays null after handleServiceError.
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				// The response for getting comment operation is the comment
				// entry
				Document<Entry> docComment = response.getDocument();
				Entry commentEntry = docComment.getRoot();

				commentData = QKRServiceDataUtil.convert2Comment(commentEntry);

			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null)
				response.release();
		}

		return commentData;
	}

	/**
	 * Gets all the document comments which were shared to the user
	 * 
	 * @param documentId
	 *            The designated document's id
	 * @return ServiceData[] - The array contains all the comments' basic
	 *         information Please refer CoreMetaModel.COMMENT_CONTENT for more
	 *         information
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException 
	 */
	@Override
	public ServiceData[] getComment(String documentId) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		// This starts as an empty array, so a non-200 answer that handleServiceError returns from,
		// or a handled protocol error, yields an empty array rather than null. The single-comment
		// methods return null in that case.
		ServiceData[] comments = new ServiceData[0];

		AbderaClient abderaClient = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);

		String documentFeedUrl = getListUrlFactory(_serverUrl, _userId).getDocumentFeedUrl(libraryId, documentId);

		String categoryComment = "comment";
		// This is the document feed from createComment with a "comment" category parameter added.
		String expandUrl = getListUrlFactory(_serverUrl, _userId).addCategoryParams(documentFeedUrl,
				new String[] { categoryComment });
		ClientResponse response = null;

		try {
			response = abderaClient.get(expandUrl);
			// Handle response
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				Document<Feed> docComments = response.getDocument();
				Feed commentalFeed = docComments.getRoot();
				comments = QKRServiceDataUtil.convert2Comments(commentalFeed);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null)
				response.release();
		}

		return comments;
	}

	/**
	 * Update the designated document's comment
	 * 
	 * @param documentId
	 *            The document id that contains the comment to update
	 * @param commentMeta
	 *            The comment content data to update
	 * @return ServiceData - contains the basic information about the comment
	 *         updated Please refer CoreMetaModel.COMMENT_CONTENT for more
	 *         information
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException 
	 */
	@Override
	public ServiceData updateComment(String documentId, ServiceData commentMeta) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException, ServerDisconnectedException {

		ServiceData result = null;

		AbderaClient abderaClient = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);

		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);
		// commentMeta must carry COMMENT_ID, because the entry URL is built from it. The whole
		// commentMeta is also converted into the request body.
		String commentId = (String) commentMeta.getData(CoreMetaModel.COMMENT_ID);

		String commentUpdateUrl = getListUrlFactory(_serverUrl, _userId).getCommentEntryUrl(libraryId, documentId, commentId);

		// Use PUT request to update comment
		Entry entry = QKRServiceDataUtil.convert2CommentEntry(commentMeta);
		RequestOptions requestOptions = new RequestOptions();
		// The update is sent with a fixed length rather than chunked, like the delete.
		requestOptions.setUseChunked(false);
		requestOptions.setContentType("application/atom+xml");
		requestOptions.setHeader("X-Method-Override", "PUT"); // Sent as POST, handled by the server as PUT
		ClientResponse response = null;

		try {
			response = abderaClient.post(commentUpdateUrl, entry, requestOptions);

			// Update expects 200, not 201. The server returns the updated entry, so result
			// reflects the stored comment rather than the input.
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {

				// The response for updating comment entry
				Document<Entry> docUpdated = response.getDocument();
				Entry updatedCommentEntry = docUpdated.getRoot();
				result = QKRServiceDataUtil.convert2Comment(updatedCommentEntry);

			} else {
				handleServiceError(response);
			}

		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (response != null)
				response.release();
		}
		// This is null unless the server answered 200.
		return result;
	}
}
