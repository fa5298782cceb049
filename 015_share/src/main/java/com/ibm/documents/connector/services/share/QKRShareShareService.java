/*
 * Implements the share operations against an Atom-based document server: each method builds a feed
 * URL from the URL factory, sends a request through an Abdera client, and converts the reply to
 * ServiceData with QKRServiceDataUtil. The client comes from the stub manager, keyed by server URL
 * and user id. Updates and deletes are POSTs that carry an X-Method-Override header naming the
 * real verb. Unexpected statuses go to the inherited handleServiceError, ProtocolException goes to
 * handleClientException, and responses are released in finally blocks. getShare(String) chains
 * three paged reads that fill in the same result objects, and getShareWithPermissions builds on
 * its result.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.share.internal.QNameConstants;
import com.ibm.documents.connector.services.share.internal.UrlFactory;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.abdera.Abdera;
import org.apache.abdera.factory.Factory;
import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.ExtensibleElement;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * Connection fields (_serverUrl, _userId), getUrlFactory, executeEncodedPost and both error
 * handlers come from QKRShareBaseService; this class adds only the share requests.
 */
public class QKRShareShareService extends QKRShareBaseService implements
		IDocumentShareExtension {

	/**
	 * Passes the server address, credentials and both sign-on tokens to the base service
	 * unchanged, so every request made here uses that identity.
	 */
	protected QKRShareShareService(String serverUrl, String userId,
			String password, ISignonToken token, SingleSignonToken ssoToken) {
		super(serverUrl, userId, password, token, ssoToken);
	}

	/**
	 * Wraps the single target in a one-element array so it reuses the same entry converter as the
	 * multi-target overload, then POSTs the entry to the shares feed. The shared content is
	 * described only by shareData, since documentId is not placed in the request here. Only 201
	 * Created yields a result, converted from the returned entry; otherwise rt stays null unless
	 * handleServiceError throws.
	 */
	public ServiceData createShare(String documentId, String targetId,
			ServiceData shareData) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData rt = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		String sharesUrl = getUrlFactory(_serverUrl, _userId).getSharesFeedUrl();
		Entry entry = QKRServiceDataUtil
				.convert2ShareEntry(shareData, new String[]{targetId});

		try {
			// Marks the entry with a share category. If the category IRI is rejected, the
			// exception is ignored and the entry is posted without it.
			entry.addCategory("tag:ibm.com,2006:td/type", "share", "share");
		} catch (IRISyntaxException e) {
		}
		// The content type tells the server that the body is an Atom entry.
		RequestOptions options = client.getDefaultRequestOptions();
		options.setContentType("application/atom+xml");

		ClientResponse resp = null;
		try {
			// executeEncodedPost is the inherited helper that serialises and sends the entry with
			// these options.
			resp = executeEncodedPost(client, sharesUrl, entry, options);
			// Only 201 is treated as success, so even a 200 reply goes to the error handler.
			if (HttpStatus.SC_CREATED == resp.getStatus()) {
				rt = QKRServiceDataUtil.convert2Share((Entry) resp
						.getDocument().getRoot());
			} else {
				this.handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			// resp is still null when the request itself threw, so the null check keeps release
			// from being called on nothing.
			if (resp != null) {
				resp.release();
			}
		}

		return rt;
	}

	/**
	 * Finds one share by filtering the caller's own shares feed on both target and document. This
	 * is a single plain GET with no paging, and only the first converted share is returned; it
	 * returns null when the feed is empty.
	 */
	public ServiceData getShare(String documentId, String targetId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData rt = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		String sharesUrl = getUrlFactory(_serverUrl, _userId).getMySharesFeedUrl();
		// Each filter is appended through addParameterToUrl: sharedWith first, then sharedWhat.
		sharesUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(sharesUrl,
				"sharedWith", targetId);
		sharesUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(sharesUrl,
				"sharedWhat", documentId);

		ClientResponse resp = null;
		try {
			resp = client.get(sharesUrl);
			if (HttpStatus.SC_OK == resp.getStatus()) {
				ServiceData[] shares = QKRServiceDataUtil.convert2Shares(
						(Feed) resp.getDocument().getRoot());
				if (shares.length > 0) {
					rt = shares[0];
				}
			} else {
				this.handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return rt;
	}

	/**
	 * Sends the replacement share as a POST tunnelled as PUT to the shares feed and expects 200
	 * OK, unlike create, which expects 201. The returned entry is converted to the updated share.
	 */
	public ServiceData updateShare(String documentId, String targetId,
			ServiceData shareData) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData rt = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		String sharesUrl = getUrlFactory(_serverUrl, _userId).getSharesFeedUrl();

		Factory factory = new Abdera().getFactory();

		Entry entry = factory.newEntry();
		Entry postEntry = QKRServiceDataUtil
				.convert2ShareEntry(shareData, new String[]{targetId});

		// Fresh options are built instead of the client defaults, and chunking is turned off so
		// the body is sent with a fixed length.
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setContentType("application/atom+xml");

		// the update is tunnelled through POST
		options.setHeader("X-Method-Override", "PUT");

		ClientResponse resp = null;
		try {
			resp = executeEncodedPost(client, sharesUrl, postEntry, options);
			if (HttpStatus.SC_OK == resp.getStatus()) {
				rt = QKRServiceDataUtil.convert2Share((Entry) resp
						.getDocument().getRoot());
			} else {
				this.handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return rt;
	}

	/**
	 * Deletes the shares matching this document and target with a bodiless POST tunnelled as
	 * DELETE. The filters travel in the query string. Either 200 or 204 counts as success, and the
	 * result is built locally from the arguments rather than from the reply: documentId goes under
	 * SHARE_DOCUMENT_ID and the target under USER_DN.
	 */
	public ServiceData deleteShare(String documentId, String targetId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData rt = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		String sharesUrl = getUrlFactory(_serverUrl, _userId).getMySharesFeedUrl();
		sharesUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(sharesUrl,
				"sharedWith", targetId);
		sharesUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(sharesUrl,
				"sharedWhat", documentId);

		// A null request entity means the POST has no body; the server has only the URL and the
		// override header to go on.
		RequestEntity entry = null;
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setHeader("X-Method-Override", "DELETE");

		ClientResponse resp = null;
		try {
			resp = client.post(sharesUrl, entry, options);
			if (HttpStatus.SC_OK == resp.getStatus()
					|| HttpStatus.SC_NO_CONTENT == resp.getStatus()) {
				rt = new ServiceData();
				rt.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
				rt.setData(CoreMetaModel.USER_DN, targetId);
			} else {
				this.handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return rt;
	}

	/**
	 * Same flow as the single-target create, but all targets go into one entry and one request,
	 * however many targets there are.
	 */
	public ServiceData createShare(String documentId, String[] targetIds,
			ServiceData shareData) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData rt = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		String sharesUrl = getUrlFactory(_serverUrl, _userId).getSharesFeedUrl();
		Entry entry = QKRServiceDataUtil.convert2ShareEntry(shareData,
				targetIds);

		try {
			entry.addCategory("tag:ibm.com,2006:td/type", "share", "share");
		} catch (IRISyntaxException e) {
		}
		RequestOptions options = client.getDefaultRequestOptions();
		options.setContentType("application/atom+xml");

		ClientResponse resp = null;
		try {
			resp = executeEncodedPost(client, sharesUrl, entry, options);
			if (HttpStatus.SC_CREATED == resp.getStatus()) {
				rt = QKRServiceDataUtil.convert2Share((Entry) resp
						.getDocument().getRoot());
			} else {
				this.handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}

		return rt;
	}

	/**
	 * Routes the single target into one of the two array slots of the general overload and passes
	 * null for the other. When asCollaborationKey is true it goes into the collaboration keys
	 * slot; otherwise it goes into the user DN slot.
	 */
	public ServiceData createCommunityShare(String documentId,
			String targetId, ServiceData shareData, boolean isPublic,
			boolean asCollaborationKey) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		if (asCollaborationKey) {
			return createCommunityShare(documentId, null,
					new String[] { targetId }, shareData, isPublic);
		} else {
			return createCommunityShare(documentId,
					new String[] { targetId }, null, shareData, isPublic);
		}

	}

	/**
	 * Posts a feed built from shareData, the user DNs and the collaboration keys to the owner's
	 * library feed for this document. When isPublic is set, visibility=public is appended to the
	 * URL. Any status other than 204 No Content goes to handleServiceError.
	 */
	public ServiceData createCommunityShare(String documentId,
			String[] userDNs, String[] collaborationKeys, ServiceData shareData,
			boolean isPublic) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData rt = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		// The owning user id is looked up from the document id in QKRServiceDataUtil and is needed
		// to build the library URL.
		String userId = QKRServiceDataUtil.DocumentId2UserId.get(documentId);
		String documentsUrl = getUrlFactory(_serverUrl, _userId)
				.getUserLibraryDocumentFeedUrl(userId, documentId);
		if (isPublic) {
			documentsUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(
					documentsUrl, "visibility", "public");
		}
		Feed feed = QKRServiceDataUtil
				.convert2CommunityShareFeed(shareData, userDNs, collaborationKeys);

		RequestOptions options = client.getDefaultRequestOptions();
		options.setContentType("application/atom+xml");

		ClientResponse resp = null;
		try {
			resp = executeEncodedPost(client, documentsUrl,
					feed, options);
			if (HttpStatus.SC_NO_CONTENT != resp.getStatus()) {
				this.handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}

		return rt;
	}

	/**
	 * Returns all shares of the document that match any listed target, read through
	 * PagingIterator, whose get() gathers the converted pages. sharedWhat is added once, then
	 * sharedWith once per target; with an empty targetIds only the document filter applies. rt
	 * starts as an empty array, so if handleClientException returns rather than throws, the caller
	 * gets no shares instead of null.
	 */
	public ServiceData[] getShare(String documentId, String[] targetIds)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData[] rt = new ServiceData[0];
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		String sharesUrl = getUrlFactory(_serverUrl, _userId).getMySharesFeedUrl();
		sharesUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(sharesUrl,
				"sharedWhat", documentId);
		for (int i = 0; i < targetIds.length; i++) {
			sharesUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(
					sharesUrl, "sharedWith", targetIds[i]);
		}

		ClientResponse resp = null;
		try {
			RequestOptions options = new RequestOptions();
			// Lets repeated GETs of the same page be answered from the client's local cache.
			options.setUseLocalCache(true);
			PagingIterator iterator = new PagingIterator(client, sharesUrl,
					options) {
				// Called for each fetched page; each page root is treated as an Atom feed of share
				// entries.
				protected ServiceData[] convertToServiceData(Document document) {
					return QKRServiceDataUtil
							.convert2Shares((Feed) document.getRoot());
				}
			};
			rt = iterator.get();
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return rt;
	}

	/**
	 * Multi-target form of the update: one entry naming every target, POSTed as PUT, and 200 OK is
	 * required.
	 */
	public ServiceData updateShare(String documentId, String[] targetIds,
			ServiceData shareData) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData rt = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		String sharesUrl = getUrlFactory(_serverUrl, _userId).getSharesFeedUrl();
		Entry entry = QKRServiceDataUtil.convert2ShareEntry(shareData,
				targetIds);

		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setContentType("application/atom+xml");
		options.setHeader("X-Method-Override", "PUT");

		ClientResponse resp = null;
		try {
			resp = executeEncodedPost(client, sharesUrl, entry, options);
			if (HttpStatus.SC_OK == resp.getStatus()) {
				rt = QKRServiceDataUtil.convert2Share((Entry) resp
						.getDocument().getRoot());
			} else {
				this.handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return rt;
	}

	/**
	 * Removes the document's shares for all targets in one bodiless POST tunnelled as DELETE. The
	 * sharedWith parameters come first and sharedWhat is added last. On 200 or 204 the result is
	 * built from the arguments, one ServiceData per target in input order. For targets {u1, u2}
	 * the result holds two objects, each with documentId and its own SHARE_WITH_USER_DN.
	 */
	public ServiceData[] deleteShare(String documentId, String[] targetIds)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData[] rt = new ServiceData[0];
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		String sharesUrl = getUrlFactory(_serverUrl, _userId).getMySharesFeedUrl();
		for (int i = 0, n = targetIds.length; i < n; i++) {
			sharesUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(
					sharesUrl, "sharedWith", targetIds[i]);
		}
		sharesUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(sharesUrl,
				"sharedWhat", documentId);

		RequestEntity entry = null;
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setHeader("X-Method-Override", "DELETE");

		ClientResponse resp = null;
		try {
			resp = client.post(sharesUrl, entry, options);
			if (HttpStatus.SC_OK == resp.getStatus()
					|| HttpStatus.SC_NO_CONTENT == resp.getStatus()) {
				rt = new ServiceData[targetIds.length];
				for (int i = 0; i < targetIds.length; i++) {
					ServiceData data = new ServiceData();
					data.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
					data.setData(CoreMetaModel.SHARE_WITH_USER_DN, targetIds[i]);
					rt[i] = data;
				}
			} else {
				this.handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return rt;
	}

	/**
	 * Only sharedWhat is added, so the request covers every share of the document in the caller's
	 * shares feed, whoever it was shared with. The result carries only the document id.
	 */
	public ServiceData deleteShare(String documentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData rt = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		String sharesUrl = getUrlFactory(_serverUrl, _userId).getMySharesFeedUrl();

		sharesUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(sharesUrl,
				"sharedWhat", documentId);

		RequestEntity entry = null;
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setHeader("X-Method-Override", "DELETE");

		ClientResponse resp = null;
		try {
			resp = client.post(sharesUrl, entry, options);
			if (HttpStatus.SC_OK == resp.getStatus()
					|| HttpStatus.SC_NO_CONTENT == resp.getStatus()) {
				rt = new ServiceData();
				rt.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
			} else {
				this.handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return rt;
	}

	/**
	 * Sends the DELETE to the document's permissions feed in its library instead of the shares
	 * feed. The library id is looked up from the document id. On 200 or 204 it returns just the
	 * document id.
	 */
	public ServiceData deleteAllShare(String documentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException
	{
		ServiceData rt = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl,
				this._userId);
		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);
		String documentUrl = getUrlFactory(_serverUrl, _userId).getDocumentPermissionsFeedUrl(libraryId,
				documentId, false);

		RequestEntity entry = null;
		RequestOptions options = new RequestOptions();
		options.setUseChunked(false);
		options.setHeader("X-Method-Override", "DELETE");

		ClientResponse resp = null;
		try {
			resp = client.post(documentUrl, entry, options);
			if ((HttpStatus.SC_OK == resp.getStatus())
					|| (HttpStatus.SC_NO_CONTENT == resp.getStatus())) {
				rt = new ServiceData();
				rt.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
			} else {
				handleServiceError(resp);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (resp != null) {
				resp.release();
			}
		}
		return rt;
	}

	/**
	 * Fetches one share entry directly by its id with a GET; only 200 OK is converted.
	 */
	public ServiceData getShareByShareId(String shareId)
	throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
	{
	  ServiceData rt = null;
	  AbderaClient client = QKRServiceStubManager.getServiceStubManager()
	    .abderaClient(_serverUrl, this._userId);
	  String sharesUrl = getUrlFactory(_serverUrl, _userId).getShareEntryUrl(shareId);

	  ClientResponse resp = null;
	  try
	  {
	    resp = client.get(sharesUrl);
	    if (HttpStatus.SC_OK == resp.getStatus()) {
	      rt = QKRServiceDataUtil.convert2Share((Entry)resp.getDocument().getRoot());
	    }
	    else {
	      handleServiceError(resp);
	    }
	  } catch (ProtocolException e) {
	    handleClientException(e);
	  } finally {
	    if (resp != null) {
	      resp.release();
	    }
	  }
	  return rt;
	}

	/**
	 * Builds the document's share list in three paged passes that share one result array. The
	 * permissions feed supplies one object per user. The share-links feed adds the owner and the
	 * downloaded version. The caller's shares feed adds the earliest matching creation time.
	 * Passes two and three write into the objects from pass one and their own return values are
	 * discarded, so the returned rt carries all three passes' data.
	 */
	public ServiceData[] getShare(String documentId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);
		UrlFactory factory = getUrlFactory(_serverUrl, _userId);

		try {
			String documentUserId = QKRServiceDataUtil.DocumentId2UserId
					.get(documentId);
			String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
			.get(documentId);
			// format=XML asks for the XML item list that the converters below read, not Atom
			// entries.
			String permissionUrl = factory.getDocumentPermissionsFeedUrl(libraryId, documentId, false);
			permissionUrl = factory.addParameterToUrl(permissionUrl, "format", "XML");
			RequestOptions requestOptions = new RequestOptions();
			requestOptions.setUseLocalCache(true);
			// first pass: one entry per user the document is shared with
			PagingIterator permissionIterator = new PagingIterator(client, permissionUrl,requestOptions, 100, false) {
				protected ServiceData[] convertToServiceData(Document document) {
					ExtensibleElement root = (ExtensibleElement) document
							.getRoot();
					// Only items whose type attribute is exactly "user" become share objects; all
					// other item types are dropped from the result.
					List<Element> items = root.getExtensions(QNameConstants.QNAME_XML_ITEMS);
					List rt = new ArrayList();
					if (items != null && items.size() >0) {
						for(Element item: items){
							String type = item.getAttributeValue("type");
							if ("user".equals(type)){
								rt.add(QKRServiceDataUtil.convert2SharePermission(item));
							}
						}
						return (ServiceData[]) rt.toArray(new ServiceData[rt.size()]);
					}else{
						return new ServiceData[0];
					}
				}
			};

			ServiceData[] rt = permissionIterator.get();
			// With no user permissions there is nothing to enrich, so the two remaining requests
			// are skipped and the empty array is returned.
			if(rt.length == 0){
							return rt;
						}

			// The final alias lets the anonymous converters below reach and change the same
			// objects that rt holds.
			final ServiceData[] finalShareLinks = rt;
			String shareLinksUrl = getUrlFactory(_serverUrl, _userId).getUserLibraryDocumentSharelinksFeedUrl(
					documentUserId, documentId, false);
			// includeDownload=true asks for the download element that supplies the version number
			// read below.
			String shareUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(shareLinksUrl, "includeDownload", "true");
			shareUrl = getUrlFactory(_serverUrl, _userId).addParameterToUrl(shareUrl, "format", "XML");
			// second pass: fill in owner and download details from the share links
			PagingIterator shareIterator = new PagingIterator(client, shareUrl,requestOptions, 100, false) {
				protected ServiceData[] convertToServiceData(Document document) {
					ExtensibleElement root = (ExtensibleElement) document
							.getRoot();
					List items = root.getExtensions(new QName("items"));
					if (items != null && items.size() >0) {
						for(int i=0; i< items.size(); i++){
							ExtensibleElement itemElement = (ExtensibleElement) items.get(i);
							Element targetElement = itemElement.getExtension(QNameConstants.QNAME_XML_TARGET);
							Element ownerElement = itemElement.getExtension(QNameConstants.QNAME_XML_CREATOR);
							Element downloadElement = itemElement.getExtension(new QName("download"));

							// Each item must carry target and creator elements, because their
							// attributes are read without a null check; only the download element
							// is optional.
							String targetId = targetElement.getAttributeValue("id");
							// Linear scan for the permission object whose user DN equals the link
							// target, using exact string equality. The break stops at the first
							// match, so at most one object per link is updated.
							for(int j =0; j< finalShareLinks.length;j++ ){
								Object userDn = finalShareLinks[j].getData(CoreMetaModel.SHARE_WITH_USER_DN);
								if(targetId.equals(userDn)){
									finalShareLinks[j].setData(CoreMetaModel.SHARE_OWNER_DN,ownerElement.getAttributeValue("id"));
									finalShareLinks[j].setData(CoreMetaModel.SHARE_OWNER_NAME,ownerElement.getAttributeValue("name"));
									finalShareLinks[j].setData(CoreMetaModel.SHARE_OWNER_EMAIL,ownerElement.getAttributeValue("email"));
									if(downloadElement != null){
										String versionNumber = downloadElement.getAttributeValue("versionNumber");
										// versionNumber must be a decimal integer string; for
										// example "3" is stored as Integer 3, and a missing or
										// non-numeric value throws NumberFormatException.
										finalShareLinks[j].setData(CoreMetaModel.SHARE_DOWNLOAD_VERSION_NUMBER, Integer.valueOf(versionNumber));
									}
									break;
								}
							}
						}
						// Both branches return the shared array; the caller ignores it, so this
						// pass matters only for its writes.
						return finalShareLinks;
					}else{
						return finalShareLinks;
					}
				}
			};
			shareIterator.get();

			// The caller's shares feed is filtered to this document only, with no target filter.
			String mySharesUrl = factory.getMySharesFeedUrl();
			String mySharesUrl1 = getUrlFactory(_serverUrl, _userId).addParameterToUrl(
					mySharesUrl, "sharedWhat", documentId);

			// third pass: keep the earliest creation time of a share with matching permission
			PagingIterator sharesIterator = new PagingIterator(client, mySharesUrl1,requestOptions, 100, false) {
				protected ServiceData[] convertToServiceData(Document document) {
					Feed root = (Feed) document
							.getRoot();
					List rtEntries = root.getEntries();

					for(Iterator itrEntries = rtEntries.iterator();itrEntries.hasNext();)
					{
						Entry entry = (Entry)itrEntries.next();

						ExtensibleElement extensibleElement = (ExtensibleElement)entry.getExtension(QNameConstants.QNAME_SHARE_WITH);
						// Every share entry is expected to contain a share-with element listing
						// user elements, each with a userid child whose text is compared below.
						List users = extensibleElement.getExtensions(QNameConstants.QNAME_USER);
						for(Iterator itrUser = users.iterator();itrUser.hasNext();)
						{
							ExtensibleElement user = (ExtensibleElement)itrUser.next();
							Element useridElement = user.getExtension(QNameConstants.QNAME_USERID);
							String userid = useridElement.getText();
							for(int j =0; j< finalShareLinks.length;j++ ){
								Object userDn = finalShareLinks[j].getData(CoreMetaModel.SHARE_WITH_USER_DN);
								if(userid.equals(userDn)){
									Calendar createdTimeValue = Calendar.getInstance();
									createdTimeValue.setTime(entry.getPublished());
									Element permission = entry.getExtension(QNameConstants.QNAME_SHARE_PERMISSION);
									String permissionValue = permission.getText();
									// DOCUMENT_PERMISSION here is expected to be a Vector of
									// PermissionEnum from convert2SharePermission; only its first
									// element is compared with the entry's permission text.
									Vector sharePermissions = (Vector)finalShareLinks[j].getData(DocumentMetaModel.DOCUMENT_PERMISSION);
									String sharePermissionValue = ((PermissionEnum)sharePermissions.get(0)).getPermission();
									// Only entries with the same permission level contribute. The
									// first match sets SHARE_CREATED, and later matches replace it
									// only when published earlier, so entries published at t1 and
									// then t2 < t1 leave t2.
									if(permissionValue.equals(sharePermissionValue))
									{
										if(finalShareLinks[j].getData(CoreMetaModel.SHARE_CREATED) == null)
										{
											finalShareLinks[j].setData(CoreMetaModel.SHARE_CREATED, createdTimeValue);
										}
										else
										if(createdTimeValue.before((Calendar)finalShareLinks[j].getData(CoreMetaModel.SHARE_CREATED)))
										{
											finalShareLinks[j].setData(CoreMetaModel.SHARE_CREATED, createdTimeValue);
										}
									}
									// Stops at the first permission object for this user, whether
									// or not the permission matched.
									break;
								}
							}
						}
					}
					return finalShareLinks;
				}
			};
			sharesIterator.get();
			return rt;

		} catch (ProtocolException e) {
			handleClientException(e);
		}
		// Reached only when handleClientException returns normally; then the caller gets null
		// rather than an empty array.
		return null;
	}

	/**
	 * Lists the communities a document is shared with. communityId serves both as the lookup key
	 * for the library id and as the document id in the permissions URL. The URL asks for 500 items
	 * per page in XML format. Only items with type "collection" and collectionType "community",
	 * compared without regard to case, are converted. rt stays null if a ProtocolException is
	 * handled without throwing.
	 */
	public ServiceData[] getCommunityShare(String communityId)
	throws BusinessLogicException, LoginFailedException,
	ServiceInternalException, ServerDisconnectedException {

		ServiceData[] rt = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, this._userId);

		String libraryId = QKRServiceDataUtil.DocumentId2LibraryId
		.get(communityId);
		String permissionUrl = getUrlFactory(_serverUrl, _userId).getDocumentPermissionsFeedUrl(libraryId, communityId, false);
		String permissionUrlWithPS500 = getUrlFactory(_serverUrl, _userId).addParameterToUrl(permissionUrl, "pageSize", String.valueOf(500));
		permissionUrlWithPS500 = getUrlFactory(_serverUrl, _userId).addParameterToUrl(permissionUrlWithPS500, "format","XML");
		try {
			RequestOptions requestOptions = new RequestOptions();
			requestOptions.setUseLocalCache(true);

			PagingIterator webmodelIterator = new PagingIterator(client, permissionUrlWithPS500,requestOptions) {
				protected ServiceData[] convertToServiceData(Document document) {
					ExtensibleElement root = (ExtensibleElement) document
							.getRoot();
					List items = root.getExtensions(new QName("items"));
					if (items != null && items.size() >0) {
						List webmodels = new ArrayList();
						for(int i=0; i< items.size(); i++){
							Element item = (Element)items.get(i);
							String type = item.getAttributeValue(new QName("type"));
							String collectionType = item.getAttributeValue(new QName("collectionType"));
							if("collection".equalsIgnoreCase(type) && "community".equalsIgnoreCase(collectionType)){
								ServiceData data = QKRServiceDataUtil.convert2CommunityShare(item);
								webmodels.add(data);
							}
						}
						return (ServiceData[])webmodels.toArray(new ServiceData[0]);
					}else{
						return new ServiceData[0];
					}
				}
			};

			rt = webmodelIterator.get();

		} catch (ProtocolException e) {
			handleClientException(e);
		}
		return rt;
	}


	/**
	 * Runs the three-pass getShare, then reads the document users feed and overwrites each
	 * matching share's DOCUMENT_PERMISSION with a single PermissionEnum, replacing the Vector that
	 * getShare stored. Matching shares are found by comparing the user's id with
	 * SHARE_WITH_USER_DN. Users without a matching share change nothing.
	 */
	public ServiceData[] getShareWithPermissions(String documentId)
	throws BusinessLogicException, LoginFailedException,
	ServiceInternalException, ServerDisconnectedException {
	  ServiceData[] shares = getShare(documentId);
	  AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, this._userId);
	  ClientResponse resp = null;
	  try {
	    RequestOptions requestOptions = new RequestOptions();
	    requestOptions.setUseLocalCache(true);
	    String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get(documentId);
	    String permissionUrl = getUrlFactory(_serverUrl, this._userId).getDocumentUsersFeedUrl(libraryId, documentId, false);
	    permissionUrl = getUrlFactory(_serverUrl, this._userId).addParameterToUrl(permissionUrl, "format", "XML");
	    PagingIterator webmodelIterator = new PagingIterator(client, permissionUrl, requestOptions)
	    {
	      protected ServiceData[] convertToServiceData(Document document) {
	        ExtensibleElement root = (ExtensibleElement)document.getRoot();
	        List items = root.getExtensions(new QName("items"));
	        if ((items != null) && (items.size() > 0)) {
	          // Each item becomes a temporary holder, with the raw permission text under
	          // DOCUMENT_PERMISSION and the user id under DOCUMENT_CREATOR_USER_DN; these keys are
	          // used only to carry the pair to the merge loop.
	          ServiceData[] rt = new ServiceData[items.size()];
	          for(int i=0; i< items.size(); i++) {
	            Element item = (Element)items.get(i);
	            String permission = item.getAttributeValue(new QName("permission"));
	            String userId = item.getAttributeValue(new QName("id"));
	            rt[i] = new ServiceData();
	            rt[i].setData(DocumentMetaModel.DOCUMENT_PERMISSION, permission);
	            rt[i].setData(DocumentMetaModel.DOCUMENT_CREATOR_USER_DN, userId);
	          }
	          return rt;
	        }
	        return new ServiceData[0];
	      }
	    };
	    ServiceData[] rt = webmodelIterator.get();
	    if ((rt != null) && (rt.length > 0))
	      for (int i = 0, n = rt.length; i < n; i++) {
	        String permission = (String)rt[i].getData(DocumentMetaModel.DOCUMENT_PERMISSION);
	        String userDn = (String)rt[i].getData(DocumentMetaModel.DOCUMENT_CREATOR_USER_DN);

	        // Items lacking a permission string or a user id cannot be matched, so they are
	        // skipped.
	        if ((permission == null) || (permission.length() == 0) || (userDn == null))
	          continue;
	        for (int k = 0, m = shares.length; k < m; k++) {
	          // Ids are compared through CollatorDelegate rather than String.equals, unlike the
	          // exact matching in getShare.
	          CollatorDelegate delegate = new CollatorDelegate(true);
	          if (delegate.equals(userDn, (String)shares[k].getData(CoreMetaModel.SHARE_WITH_USER_DN))) {
	            // Permission text is mapped without regard to case: "view" and "VIEW" both become
	            // VIEW_PERMISSON. The continue moves to the next share, so one user item can
	            // update several shares of the same user.
	            if ("View".equalsIgnoreCase(permission)) {
	              shares[k].setData(DocumentMetaModel.DOCUMENT_PERMISSION, PermissionEnum.VIEW_PERMISSON); continue;
	            }
	            if ("Edit".equalsIgnoreCase(permission)) {
	              shares[k].setData(DocumentMetaModel.DOCUMENT_PERMISSION, PermissionEnum.EDIT_PERMISSON); continue;
	            }
	            // Any other permission text leaves the share's existing value untouched and is
	            // only printed to standard output.
	            System.out.println("Unknown permission level: " + permission);
	          }
	        }
	      }
	  }
	  catch (ProtocolException exception)
	  {
	    handleClientException(exception);
	  } finally {
	    if (resp != null) {
	      resp.release();
	    }
	  }
	  return shares;
	}
}
