/*
 * Carries out comment operations on a document (create, fetch one, list all, update and delete)
 * against a server's Atom feeds through an Abdera client. Every method takes the same path: get a
 * client for the server URL and user from the shared stub manager, look up the document's library
 * ID in a shared mapping, build a feed or entry URL, send one request, and turn the Atom Entry or
 * Feed in the reply into ServiceData. Unexpected statuses go to the inherited handleServiceError
 * and a ProtocolException goes to handleClientException. The reply is released in a finally block.
 * Update and delete are sent as POST with an X-Method-Override header.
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
import com.ibm.documents.connector.services.spi.ext.IDocumentCommentExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.RequestEntity;

public class QKRShareCommentService extends QKRShareBaseService implements
		IDocumentCommentExtension {

	/**
	 * The constructor is protected, so instances come from within the package or from subclasses;
	 * all connection and credential values go straight to the base service.
	 */
	protected QKRShareCommentService(String serverUrl, String authMode,
			String baseAuth, ISignonToken isToken, SingleSignonToken sToken) {
		super(serverUrl, authMode, baseAuth, isToken, sToken);
	}

	@Override
	public ServiceData createComment(String documentId, ServiceData commentData)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData newComment = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);
		// The URL factory needs both the library ID and the document ID, so the library is looked
		// up by document ID in a mapping shared through QKRServiceDataUtil.
		String parentId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String commentFeedUrl = getUrlFactory(_serverUrl, _userId)
				.getDocumentFeedUrl(parentId, documentId);
		// The new comment is posted to the document's feed URL, the same URL that the list method
		// filters by category.
		Entry entity = QKRServiceDataUtil.convert2CommentEntry(commentData);
		RequestOptions ro = client.getDefaultRequestOptions();
		// The request body is an Atom entry, so the content type tells the server how to parse it.
		ro.setContentType("application/atom+xml");
		ClientResponse response = null;
		try {
			response = client.post(commentFeedUrl, entity, ro);
			// Only 201 Created counts as success here. If handleServiceError or
			// handleClientException returns without throwing, newComment stays null and the method
			// returns null.
			if (HttpStatus.SC_CREATED == response.getStatus()) {
				Entry newCommentEntry = (Entry) response.getDocument()
						.getRoot();
				newComment = QKRServiceDataUtil.convert2Comment(newCommentEntry);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != response) {
				// The response is null when post threw before it was assigned; otherwise it is
				// released whatever the outcome.
				response.release();
			}
		}
		return newComment;
	}

	@Override
	public ServiceData deleteComment(String documentId, String commentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData comment = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);
		String parentId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		// Share delete comment by passing through POST method with method
		// override.
		String commentEntryUrl = getUrlFactory(_serverUrl, _userId)
				.getCommentEntryUrl(parentId, documentId, commentId);
		// A delete carries no body. Chunking is turned off so the empty POST is not sent with
		// chunked transfer encoding.
		RequestEntity requestEntity = null;
		RequestOptions ro = new RequestOptions();
		ro.setUseChunked(false);
		ro.setHeader("X-Method-Override", "DELETE");
		ClientResponse response = null;
		try {
			response = client.post(commentEntryUrl, requestEntity, ro);
			// A successful delete returns 200 with nothing to parse, so the result is built
			// locally from the two IDs the caller passed in.
			if (HttpStatus.SC_OK == response.getStatus()) {
				comment = new ServiceData();
				comment.setData(CoreMetaModel.COMMENT_ID, commentId);
				comment.setData(CoreMetaModel.COMMENT_DOCUMENT_ID, documentId);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != response) {
				response.release();
			}
		}
		return comment;
	}

	@Override
	public ServiceData getComment(String documentId, String commentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData comment = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);
		String parentId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String commentEntryUrl = getUrlFactory(_serverUrl, _userId)
				.getCommentEntryUrl(parentId, documentId, commentId);
		ClientResponse response = null;
		try {
			response = client.get(commentEntryUrl);
			if (HttpStatus.SC_OK == response.getStatus()) {
				Entry commentEntry = (Entry) response.getDocument().getRoot();
				comment = QKRServiceDataUtil.convert2Comment(commentEntry);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != response) {
				response.release();
			}
		}
		return comment;
	}

	@Override
	public ServiceData[] getComment(String documentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		// The array starts empty rather than null, so a failure that is handled without throwing
		// still gives callers an array they can iterate.
		ServiceData[] comments = new ServiceData[0];
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);
		String parentId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		String commentFeedUrl = getUrlFactory(_serverUrl, _userId)
				.getDocumentFeedUrl(parentId, documentId);
		// Limiting the document feed to the "comment" category returns only the comments and
		// leaves out other entries in that feed.
		commentFeedUrl = getUrlFactory(_serverUrl, _userId).addCategoryParams(
				commentFeedUrl, new String[] { "comment" });
		ClientResponse response = null;
		try {
			response = client.get(commentFeedUrl);
			if (HttpStatus.SC_OK == response.getStatus()) {
				Feed commentFeed = (Feed) response.getDocument().getRoot();

				// convert2Comments maps the whole Feed at once; the size of the array follows from
				// what the feed holds.
				comments = QKRServiceDataUtil.convert2Comments(commentFeed);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != response) {
				response.release();
			}
		}
		return comments;
	}

	@Override
	public ServiceData updateComment(String documentId, ServiceData commentData)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData comment = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);
		String parentId = QKRServiceDataUtil.DocumentId2LibraryId
				.get(documentId);
		// The comment to update is identified by the COMMENT_ID inside commentData itself. The
		// value is cast to String, so any other type raises ClassCastException before a request is
		// made.
		String commentId = (String) commentData
				.getData(CoreMetaModel.COMMENT_ID);
		String commentEntryUrl = getUrlFactory(_serverUrl, _userId)
				.getCommentEntryUrl(parentId, documentId, commentId);
		Entry entity = QKRServiceDataUtil
				.convert2CommentEntry(commentData);
		// A fresh RequestOptions is built here, unlike in createComment, which takes the client's
		// default options.
		RequestOptions ro = new RequestOptions();
		ro.setUseChunked(false);
		ro.setContentType("application/atom+xml");
		// Share update comment by passing through POST method with method
		// override.
		ro.setHeader("X-Method-Override", "PUT");
		ClientResponse response = null;
		try {
			// The header set above makes this POST act as a PUT on the comment entry URL.
			response = client.post(commentEntryUrl, entity, ro);
			// Update success is 200, not the 201 that create expects. The reply carries the
			// updated entry as the server now holds it, and that entry is converted and returned.
			if (HttpStatus.SC_OK == response.getStatus()) {
				Entry updatedCommentEntry = (Entry) response.getDocument()
						.getRoot();
				comment = QKRServiceDataUtil
						.convert2Comment(updatedCommentEntry);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException pe) {
			handleClientException(pe);
		} finally {
			if (null != response) {
				response.release();
			}
		}
		return comment;
	}
}
