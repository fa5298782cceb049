/*
 * Performs wiki and page operations against a Share server's Atom feeds, translating between
 * ServiceData objects and Abdera entries and feeds. Each remote method follows the same path: it
 * builds a URL from the list URL factory for the inherited server URL and user id, takes an
 * AbderaClient from QKRServiceStubManager for that same pair, and sends one request
 * (getWikiChildren sends two). On the expected status it converts the returned entry or feed
 * through QKRServiceDataUtil; on any other status it passes the response to handleServiceError,
 * and a ProtocolException goes to handleClientException. Every response is released in a finally
 * block. Deletes and the wiki update travel as POST with an X-Method-Override header instead of a
 * true DELETE or PUT.
 */
package com.ibm.documents.connector.services.share.list;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.list.ListMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.QKRShareBaseService;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.share.internal.QNameConstants;
import com.ibm.documents.connector.services.spi.ext.list.IListWikiExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.abdera.Abdera;
import org.apache.abdera.factory.Factory;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;

/**
 * All methods read only the inherited _serverUrl and _userId, so calls here need no set order;
 * createSubPage is the only method that reuses another one.
 */
public class QKRShareListWikiService extends QKRShareBaseService implements
		IListWikiExtension {

	/**
	 * Charset name for URLEncoder.encode; the overload taking a name rather than a Charset
	 * declares UnsupportedEncodingException, which is why most methods catch that exception.
	 */
	private static final String UTF = "UTF-8";

	/**
	 * Constructor.
	 * 
	 * @param serverUrl
	 *            URL of Share server as string.
	 * @param userId
	 *            user Id to login Share.
	 * @param password
	 *            password to login Share.
	 * @param oAuth2Token
	 *            OAuth2 token to login Share.
	 * @param ssoToken
	 *            SSO token to login Share.
	 */
	protected QKRShareListWikiService(String serverUrl, String userId,
			String password, ISignonToken oAuth2Token,
			SingleSignonToken ssoToken) {
		// Hands every credential to the base class, which supplies the _serverUrl and _userId
		// fields that all methods use to pick the URL factory and the client.
		super(serverUrl, userId, password, oAuth2Token, ssoToken);
	}

	/**
	 * Posts a new page entry into the named wiki's feed, the same URL getPages reads. The wiki
	 * name is URL-encoded first, e.g. "Team Notes" becomes "Team+Notes". Success is judged by
	 * HTTP_STATUS_OK, unlike createWiki, which expects HTTP_STATUS_CREATED. The result is built
	 * from the entry the server returns, not from the page passed in.
	 */
	@Override
	public ServiceData createPage(String wikiName, ServiceData page)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		// Stays null unless the server answers with the expected status; it is what gets returned
		// whenever handleServiceError or handleClientException returns without throwing.
		ServiceData data = null;
		ClientResponse response = null;
		try {
			// Build the URI for creating page.
			String serviceUrl = getListUrlFactory(_serverUrl, _userId)
					.getWikiFeedUrl(URLEncoder.encode(wikiName, UTF), false);

			// Create page data.
			Entry pageEntry = QKRServiceDataUtil.convert2PageEntry(page);

			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);

			response = client.post(serviceUrl, pageEntry);
			if (response.getStatus() == Constants.HTTP_STATUS_OK) {
				Entry result = (Entry) response.getDocument().getRoot();
				data = QKRServiceDataUtil.convert2Page(result);
			} else
				handleServiceError(response);
		} catch (UnsupportedEncodingException e) {
			// Only URLEncoder can raise this here, so it is reported as an internal fault rather
			// than as a server error.
			throw new ServiceInternalException();
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			// The null check covers failures before post returned, such as an encoding or
			// conversion error; otherwise release hands back the response's connection.
			if (null != response)
				response.release();
		}

		return data;
	}

	/**
	 * Posts a wiki entry to the collection feed of all wikis; no name goes into the URL, so there
	 * is no encoding step and no UnsupportedEncodingException catch.
	 */
	@Override
	public ServiceData createWiki(ServiceData wiki)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		ServiceData data = null;
		ClientResponse response = null;
		try {

			// Build the URI for creating wiki.
			String serviceUrl = getListUrlFactory(_serverUrl, _userId)
					.getWikisFeedUrl(false);

			// Create wiki data.
			Entry wikiEntry = QKRServiceDataUtil.convert2WikiEntry(wiki);

			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);

			response = client.post(serviceUrl, wikiEntry);
			// Creation is recognised only by HTTP_STATUS_CREATED; any other status, including
			// HTTP_STATUS_OK, goes to handleServiceError.
			if (response.getStatus() == Constants.HTTP_STATUS_CREATED) {
				// Construct the wiki
				Entry result = (Entry) response.getDocument().getRoot();
				data = QKRServiceDataUtil.convert2Wiki(result);

			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (null != response)
				response.release();
		}

		return data;
	}

	/**
	 * Deletes one page by POSTing an empty Atom entry to the page's entry URL with
	 * X-Method-Override set to DELETE, after URL-encoding both names. On success it returns a new
	 * ServiceData holding only the page name under LIST_ITEM_LABEL, since the response body is
	 * never read.
	 */
	@Override
	public ServiceData deletePage(String wikiName, String pageName)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		ServiceData data = null;
		// Obtained outside the try, so a failure here is not caught by the ProtocolException
		// handler below and leaves no response to release.
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);

		ClientResponse response = null;

		try {
			String serviceUrl = getListUrlFactory(_serverUrl, _userId)
					.getPageEntryUrl(URLEncoder.encode(wikiName, UTF),
							URLEncoder.encode(pageName, UTF), false);

			RequestOptions options = new RequestOptions();
			// Chunked transfer is turned off so the empty entry goes out with a fixed length,
			// alongside the override header naming the real method.
			options.setUseChunked(false);
			options.setHeader("X-Method-Override", "DELETE");

			// A fresh Abdera instance is used only to get a factory for the empty body entry.
			Factory factory = new Abdera().getFactory();

			response = client.post(serviceUrl, factory.newEntry(), options);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				// Delete successfully.
				data = new ServiceData();
				data.setData(ListMetaModel.LIST_ITEM_LABEL, pageName);
			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceInternalException();
		} finally {
			if (null != response)
				response.release();
		}

		return data;
	}

	/**
	 * Same override-POST delete as deletePage, but aimed at the wiki entry URL; success returns
	 * the wiki name under LIST_LABEL.
	 */
	@Override
	public ServiceData deleteWiki(String wikiName)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData data = null;
		AbderaClient client = QKRServiceStubManager.getServiceStubManager()
				.abderaClient(_serverUrl, _userId);

		ClientResponse response = null;
		try {
			String serviceUrl = getListUrlFactory(_serverUrl, _userId)
					.getWikiEntryUrl(URLEncoder.encode(wikiName, UTF), false);

			RequestOptions options = new RequestOptions();
			options.setUseChunked(false);
			options.setHeader("X-Method-Override", "DELETE");

			Factory factory = new Abdera().getFactory();

			response = client.post(serviceUrl, factory.newEntry(), options);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				// delete successfully.
				data = new ServiceData();
				data.setData(ListMetaModel.LIST_LABEL, wikiName);
			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceInternalException();
		} finally {
			if (null != response)
				response.release();
		}

		return data;
	}

	/**
	 * Fetches the current user's pages within one wiki as a feed and converts its entries through
	 * convert2Pages.
	 */
	@Override
	public ServiceData[] getMyPages(String wikiName)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData[] pages = null;
		ClientResponse response = null;
		try {
			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);
			// Get My pages feed URL.
			String url = getListUrlFactory(_serverUrl, _userId)
					.getMyPagesFeedUrl(URLEncoder.encode(wikiName, UTF), false);

			// Each addParameterToUrl call takes the previous result, so the flags inline, acls,
			// includeTags, includeNotification and includeRecommendation accumulate in this order
			// on one URL; getPage, getPages and getPagesOfUser append the same set.
			String finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(url, "inline", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "acls", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeTags", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeNotification", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeRecommendation",
							"true");

			response = client.get(finalUrl);

			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				Feed feed = (Feed) response.getDocument().getRoot();
				pages = QKRServiceDataUtil.convert2Pages(feed);
			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceInternalException();
		} finally {
			if (null != response)
				response.release();
		}

		return pages;
	}

	/**
	 * Lists the current user's wikis, asking only for acls, and converts the feed with
	 * convert2Wikis; no name enters the URL, so nothing is encoded.
	 */
	@Override
	public ServiceData[] getMyWikis() throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData[] data = null;
		ClientResponse response = null;
		try {
			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);

			String url = getListUrlFactory(_serverUrl, _userId)
					.getMyWikisFeedUrl(false);
			String finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(url, "acls", "true");
			response = client.get(finalUrl);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				Feed feed = (Feed) response.getDocument().getRoot();
				data = QKRServiceDataUtil.convert2Wikis(feed);
			} else
				handleServiceError(response);

		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (null != response)
				response.release();
		}
		return data;
	}

	/**
	 * Reads one page entry with the same five flags as the page feeds, encoding both the wiki and
	 * page names. The root is cast to Entry rather than Feed because an entry URL is requested.
	 */
	@Override
	public ServiceData getPage(String wikiName, String pageName)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData data = null;
		ClientResponse response = null;
		try {
			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);
			// Get page URL.
			String url = getListUrlFactory(_serverUrl, _userId)
					.getPageEntryUrl(URLEncoder.encode(wikiName, UTF),
							URLEncoder.encode(pageName, UTF), false);
			String finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(url, "inline", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "acls", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeTags", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeNotification", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeRecommendation",
							"true");

			response = client.get(finalUrl);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				Entry entry = (Entry) response.getDocument().getRoot();
				data = QKRServiceDataUtil.convert2Page(entry);
			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceInternalException();
		} finally {
			if (null != response)
				response.release();
		}

		return data;
	}

	/**
	 * Lists all pages of one wiki by reading, with GET and the five flags, the same feed URL that
	 * createPage posts to.
	 */
	@Override
	public ServiceData[] getPages(String wikiName)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData[] pages = null;
		ClientResponse response = null;

		try {
			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);
			// Get wiki pages URL.
			String url = getListUrlFactory(_serverUrl, _userId)
					.getWikiFeedUrl(URLEncoder.encode(wikiName, UTF), false);

			// Set parameters
			String finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(url, "inline", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "acls", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeTags", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeNotification", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeRecommendation",
							"true");

			response = client.get(finalUrl);
			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				Feed feed = (Feed) response.getDocument().getRoot();
				pages = QKRServiceDataUtil.convert2Pages(feed);
			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceInternalException();
		} finally {
			if (null != response)
				response.release();
		}
		return pages;
	}

	/**
	 * Lists pages of the user named by the argument, which is separate from the inherited _userId;
	 * the latter still selects the URL factory and the client.
	 */
	@Override
	public ServiceData[] getPagesOfUser(String userId)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {
		ServiceData[] pages = null;
		ClientResponse response = null;
		try {

			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);

			String url = getListUrlFactory(_serverUrl, _userId)
					.getUserPagesFeedUrl(userId, false);

			String finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(url, "inline", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "acls", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeTags", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeNotification", "true");
			finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(finalUrl, "includeRecommendation",
							"true");

			response = client.get(finalUrl);

			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				Feed feed = (Feed) response.getDocument().getRoot();
				pages = QKRServiceDataUtil.convert2Pages(feed);
			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (null != response)
				response.release();
		}

		return pages;
	}

	/**
	 * Fetches one wiki entry by its encoded name, without extra flags, and converts it with
	 * convert2Wiki.
	 */
	@Override
	public ServiceData getWiki(String wikiName) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData data = null;
		ClientResponse response = null;
		try {
			// Build the wiki entry URI.
			String encodeUrl = getListUrlFactory(_serverUrl, _userId)
					.getWikiEntryUrl(URLEncoder.encode(wikiName, UTF), false);

			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);

			response = client.get(encodeUrl);

			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				// use Abdera to parse the returned entry.
				Entry entry = (Entry) response.getDocument().getRoot();
				// construct the wiki object
				data = QKRServiceDataUtil.convert2Wiki(entry);
			} else {
				handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (UnsupportedEncodingException e) {
			throw new ServiceInternalException();
		} finally {
			if (null != response)
				response.release();
		}

		return data;
	}

	@Override
	public ServiceData[] getWikis() throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		ServiceData[] data = null;
		ClientResponse response = null;
		try {
			// Client lookup, URL building and the GET run as one expression; if any of them
			// throws, response is still null and the finally block skips the release.
			response = QKRServiceStubManager
					.getServiceStubManager()
					.abderaClient(_serverUrl, _userId)
					.get(getListUrlFactory(_serverUrl, _userId).getWikisFeedUrl(
							false));

			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				// use Abdera to parse the returned feed.
				Feed feed = (Feed) response.getDocument().getRoot();
				data = QKRServiceDataUtil.convert2Wikis(feed);
			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (null != response)
				response.release();
		}

		return data;
	}

	/**
	 * Replaces a wiki's entry by POSTing the converted wiki to its entry URL with
	 * createVersion=true and an X-Method-Override header of PUT, whereas updatePage sends a real
	 * PUT.
	 */
	@Override
	public ServiceData updateWiki(ServiceData wiki)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		ServiceData data = null;
		ClientResponse response = null;

		try {
			// The wiki name is read from LIST_LABEL, the key deleteWiki uses. It must be a String
			// or the cast fails, and a null name makes URLEncoder.encode throw
			// NullPointerException, which no catch here handles.
			String wikiName = (String) wiki.getData(ListMetaModel.LIST_LABEL);

			String wikiUrl = getListUrlFactory(_serverUrl, _userId)
					.getWikiEntryUrl(URLEncoder.encode(wikiName, UTF), false);
			String finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(wikiUrl, "createVersion", "true");

			Entry wikiEntry = QKRServiceDataUtil.convert2WikiEntry(wiki);

			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);

			RequestOptions options = new RequestOptions();
			options.setUseChunked(false);
			// As in the delete methods, the override rides on a POST with chunking off.
			options.setHeader("X-Method-Override", "PUT");

			// Update by POST
			response = client.post(finalUrl, wikiEntry, options);

			if (response.getStatus() == Constants.HTTP_STATUS_OK) {
				// Construct the wiki
				Entry result = (Entry) response.getDocument().getRoot();
				data = QKRServiceDataUtil.convert2Wiki(result);
			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (UnsupportedEncodingException e) {

		} finally {
			if (null != response)
				response.release();
		}

		return data;
	}

	/**
	 * Sends the converted page with a plain PUT to the encoded page entry URL with
	 * createVersion=true, then converts the returned entry with convert2Page.
	 */
	@Override
	public ServiceData updatePage(String wikiName, ServiceData page)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		ServiceData data = null;
		ClientResponse response = null;

		try {

			// The page name is read from LIST_ITEM_LABEL, the key deletePage uses for the page
			// name. It must be a non-null String for the same reasons as in updateWiki.
			String pageName = (String) page
					.getData(ListMetaModel.LIST_ITEM_LABEL);

			String pageUrl = getListUrlFactory(_serverUrl, _userId)
					.getPageEntryUrl(URLEncoder.encode(wikiName, UTF),
							URLEncoder.encode(pageName, UTF), false);
			String finalUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(pageUrl, "createVersion", "true");

			Entry pageEntry = QKRServiceDataUtil.convert2PageEntry(page);

			response = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId)
					.put(finalUrl, pageEntry);

			if (response.getStatus() == Constants.HTTP_STATUS_OK) {
				// Construct the page
				Entry result = (Entry) response.getDocument().getRoot();
				data = QKRServiceDataUtil.convert2Page(result);
			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (UnsupportedEncodingException e) {

		} finally {
			if (null != response)
				response.release();
		}

		return data;
	}

	/**
	 * Writes parentId into the caller's ServiceData under LIST_ITEM_PARENT_ID before delegating to
	 * createPage. The parent id thus becomes part of the data convert2PageEntry receives, and the
	 * passed object remains changed after the call.
	 */
	@Override
	public ServiceData createSubPage(String wikiName, String parentId,
			ServiceData subPage) throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		subPage.setData(ListMetaModel.LIST_ITEM_PARENT_ID, parentId);
		return createPage(wikiName, subPage);
	}

	/**
	 * Reads the navigation feed of a page's children, addressed by the wiki name and page UUID
	 * exactly as given.
	 */
	@Override
	public ServiceData[] getPageChildren(String wikiName, String pageUuid)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		// Starts as an empty array rather than null, so if handleServiceError returns instead of
		// throwing, the caller gets zero pages; getWikiChildren does the same.
		ServiceData[] pages = new ServiceData[] {};

		ClientResponse response = null;
		try {
			String encodeUrl = getListUrlFactory(_serverUrl, _userId)
					.getPageChildrenNavUrl(wikiName, pageUuid, false);
			response = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId).get(encodeUrl);

			if (Constants.HTTP_STATUS_OK != response.getStatus())
				handleServiceError(response);
			else
				pages = QKRServiceDataUtil.convert2Pages((Feed) response.getDocument().getRoot());
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			if (null != response)
				response.release();
		}

		return pages;
	}

	/**
	 * Needs two requests in order. The first reads the wiki's home page entry to learn its UUID.
	 * The second reads the navigation feed for nodeId under that UUID, so its URL cannot be built
	 * until the first response is parsed.
	 */
	@Override
	public ServiceData[] getWikiChildren(String nodeId, String wikiName)
			throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException {

		ServiceData[] pages = new ServiceData[] {};

		ClientResponse response = null;
		try {
			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);
			// Get wiki home page
			String encodeUrl = getListUrlFactory(_serverUrl, _userId)
					.getHomePageEntryUrl(URLEncoder.encode(wikiName, UTF),
							false);

			response = client.get(encodeUrl);

			if (Constants.HTTP_STATUS_OK == response.getStatus()) {
				Entry entry = (Entry) response.getDocument().getRoot();
				// The UUID is the text of the entry's extension element named by QNAME_UUID.
				String homePageUuid = entry.getExtension(
						QNameConstants.QNAME_UUID).getText();

				// getPageNavUrl combines nodeId with the home page UUID, so children are looked up
				// relative to the wiki's home page.
				encodeUrl = getListUrlFactory(_serverUrl, _userId).getPageNavUrl(
						nodeId, homePageUuid, false);

				// The first response is released here; the finally block releases the second.
				response.release();
				response = client.get(encodeUrl);
				if (Constants.HTTP_STATUS_OK != response.getStatus())
					handleServiceError(response);
				else
					pages = QKRServiceDataUtil.convert2Pages((Feed) response.getDocument().getRoot());
			} else
				handleServiceError(response);
		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (IOException e) {
			throw new ServiceInternalException();
		} finally {
			if (null != response)
				response.release();
		}

		return pages;
	}

	/**
	 * Moves a page under another by sending a PUT with an empty entry to the wiki's drag-and-drop
	 * navigation URL for sourceId, with destId as the parent parameter. On success it returns an
	 * empty ServiceData that carries no fields and only marks success.
	 */
	@Override
	public ServiceData movePageAsPageChild(String wikiName, String sourceId,
			String destId) throws BusinessLogicException,
			ServiceInternalException, LoginFailedException,
			ServerDisconnectedException {
		ServiceData data = null;
		ClientResponse response = null;
		try {
			// Build the drag-and-drop navigation URI
			String encodeUrl = getListUrlFactory(_serverUrl, _userId)
					.getWikiNavDndUrl(URLEncoder.encode(wikiName, UTF), sourceId);
			encodeUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(encodeUrl, "parent", destId);

			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);

			response = client.put(encodeUrl, Abdera.getNewFactory()
					.newEntry());

			if (response.getStatus() == Constants.HTTP_STATUS_OK) {
				data = new ServiceData();
			} else
				handleServiceError(response);

		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (UnsupportedEncodingException e) {
		} finally {
			if (null != response)
				response.release();
		}
		return data;
	}

	/**
	 * Same drag-and-drop PUT as movePageAsPageChild, but the parameter name places the page beside
	 * destId: above true gives above=destId, false gives below=destId.
	 */
	@Override
	public ServiceData movePageAsPageSibling(String wikiName, String sourceId,
			String destId, boolean above) throws BusinessLogicException,
			ServiceInternalException, LoginFailedException,
			ServerDisconnectedException {

		ServiceData data = null;
		ClientResponse response = null;
		try {
			String encodeUrl = getListUrlFactory(_serverUrl, _userId)
					.getWikiNavDndUrl(URLEncoder.encode(wikiName, UTF), sourceId);
			encodeUrl = getListUrlFactory(_serverUrl, _userId)
					.addParameterToUrl(encodeUrl, above ? "above" : "below",
							destId);

			AbderaClient client = QKRServiceStubManager.getServiceStubManager()
					.abderaClient(_serverUrl, _userId);

			response = client.put(encodeUrl, Abdera.getNewFactory()
					.newEntry());

			if (response.getStatus() == Constants.HTTP_STATUS_OK) {
				data = new ServiceData();
			} else
				handleServiceError(response);

		} catch (ProtocolException e) {
			handleClientException(e);
		} catch (UnsupportedEncodingException e) {
		} finally {
			if (null != response)
				response.release();
		}
		return data;
	}

}
