/*
 * Answers user and group lookups by sending XML GET requests through a shared Abdera client to
 * people and group feeds built by the URL factory, turning each returned items element into
 * ServiceData. The self lookup reads a single response, while the search methods hand their query
 * to an anonymous PagingIterator whose two hooks convert each page and build the next page URL
 * from the totalSize and page attributes. Protocol failures go to handleClientException and non-OK
 * statuses to handleServiceError. init must succeed before getAdapter can hand out the share
 * extension, since init is where that extension is created.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.share.internal.UrlFactory;
import com.ibm.documents.connector.services.spi.IUserService;
import com.ibm.documents.connector.services.spi.ext.IUserShareExtension;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.ExtensibleElement;
import org.apache.abdera.parser.ParseException;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;

public class QKRShareUserService extends QKRShareBaseService implements IUserService {

	/**
	 * Share extension created in init with this service's credentials; it stays null until init
	 * succeeds, so getAdapter returns null before then.
	 */
	private QKRShareUserShareService userShareService;

	@Override
	public ServiceData getUser() throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
		{
			ServiceData result = null;

			AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
			UrlFactory urlFac = getUrlFactory(_serverUrl, _userId);

			// The people feed URL gets self=true and then format=XML, each addParameterToUrl call
			// returning a new string that the next call extends.
			String uri = urlFac.getPeopleFeedUrl();
			uri = urlFac.addParameterToUrl(uri, "self", "true");
			uri = urlFac.addParameterToUrl(uri, "format", "XML");
			ClientResponse resp = null;

			try {
				resp = client.get(uri);
				int status = resp.getStatus();
				if (Constants.HTTP_STATUS_OK == status) {
					// The first item describes the current user and also carries the nested folder flag.
					Document resultDoc = getDocumentFromStream(resp);
					ExtensibleElement feed = (ExtensibleElement) resultDoc.getRoot();
					List list = feed.getExtensions(new QName("items"));
					// The same first element feeds both conversions; an empty items list makes
					// get(0) throw IndexOutOfBoundsException, which this method does not catch.
					result = QKRServiceDataUtil.convert2Person((Element) list.get(0));
					boolean nestedFolderFlag = QKRServiceDataUtil.extractNestedFolderFlag((Element) list.get(0));
					// The flag travels on the person record, so callers read it from the
					// ServiceData that getUser returns.
					result.setData(CoreMetaModel.NESTED_FOLDER_FLAG, nestedFolderFlag);
				} else {
					handleServiceError(resp);
				}
			} catch (final ProtocolException e) {
				// If handleClientException returns instead of throwing, result is still null and
				// null is returned.
				handleClientException(e);
			} finally {
				// Runs on success, on a non-OK status and after a caught exception, so the
				// response is released on every path that obtained one.
				if (resp != null) {
					resp.release();
				}
			}

			return result;
		}
	}

	@Override
	public ServiceData[] findUsers(String subName) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		{
			ServiceData[] result = null;
			final AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
			final UrlFactory urlFac = getUrlFactory(_serverUrl, _userId);
			final String searchStringUri = urlFac.getPeopleFeedUrl();
			// subName goes in as the searchString value without any change by this method.
			String uri = urlFac.addParameterToUrl(searchStringUri, "searchString", subName);
			uri = urlFac.addParameterToUrl(uri, "format", "XML");
			ClientResponse resp = null;
			try {
				final RequestOptions options = new RequestOptions();
				// Allows Abdera to answer repeated searches from its local cache.
				options.setUseLocalCache(true);
				// The overrides below decide how each page document becomes ServiceData and which
				// URL, if any, follows it.
				PagingIterator iterator = new PagingIterator(client, uri, options, 25, false) {

					@Override
					protected ServiceData[] convertToServiceData(Document doc) {
						List list = ((ExtensibleElement) doc.getRoot()).getExtensions(new QName("items"));
						List<ServiceData> listInner = new ArrayList<ServiceData>();
						for (int i = 0; i < list.size(); i++) {
							ServiceData p = QKRServiceDataUtil.convert2Person((Element) list.get(i));
							// Inactive users are dropped, so a page can yield fewer entries than
							// it held, possibly none.
							if ((Boolean) p.getData(CoreMetaModel.USER_ACTIVE_STATUS)) {
								listInner.add(p);
							}
						}
						return listInner.toArray(new ServiceData[listInner.size()]);
					}

					@Override
					protected String getNextLink(Document doc) throws URISyntaxException {
						Element root = doc.getRoot();
						String total = root.getAttributeValue("totalSize");
						String next = root.getAttributeValue("page");
						// if pagination exists, return next link.
						if ("-1".equals(total)) {
							// Example: totalSize "-1" and page "2" give a URL built from _uri with
							// _pageSize and page 3. Any other totalSize, or a missing one, returns
							// null. A non-numeric page makes parseInt throw NumberFormatException.
							int urlCurrentPage = Integer.parseInt(next);
							int nextPageToBeQueried = ++urlCurrentPage;
							// Each next URL starts again from the iterator's _uri rather than the
							// previous page URL, adding the page size and then the page number.
							UrlFactory urlFactory = getUrlFactory(_serverUrl, _userId);
							String queryUrlWithPageSize = urlFactory.addPageSizeParam(_uri, _pageSize);
							queryUrlWithPageSize = urlFactory.addPageParam(queryUrlWithPageSize, nextPageToBeQueried);
							return queryUrlWithPageSize;
						}
						return null;
					}
				};
				result = iterator.get();
				// Because the method returns inside try, the trailing return is reached only after
				// a ProtocolException that handleClientException did not rethrow, giving null.
				return result;
			} catch (final ProtocolException e) {
				handleClientException(e);
			} finally {
				if (resp != null) {
					resp.release();
				}
			}

			return result;
		}
	}

	@Override
	public ServiceData[] findDirectoryUsers(String filter) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		{
			ServiceData[] result = null;

			// searchType=directory &searchString=btg* &format=XML
			final AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
			final UrlFactory urlFac = getUrlFactory(_serverUrl, _userId);
			final String baseUrl = urlFac.getPeopleFeedUrl();
			final String searchUrl = urlFac.addParameterToUrl(baseUrl, "searchString", filter);
			final String xmlSearchUrl = urlFac.addParameterToUrl(searchUrl, "format", "XML");
			// Adds searchType=directory on top of the findUsers query; unlike findUsers, no
			// active-status filter is applied to the results.
			final String uri = urlFac.addParameterToUrl(xmlSearchUrl, "searchType", "directory");
			ClientResponse resp = null;

			try {
				final RequestOptions options = new RequestOptions();
				options.setUseLocalCache(true);
				PagingIterator iterator = new PagingIterator(client, uri, options, 25, false) {

					@Override
					protected ServiceData[] convertToServiceData(Document doc) {
						List list = ((ExtensibleElement) doc.getRoot()).getExtensions(new QName("items"));
						// Every item is kept, inactive users included, so the array length equals
						// the page's items count.
						ServiceData[] persons = new ServiceData[list.size()];
						for (int i = 0; i < list.size(); i++) {
							persons[i] = QKRServiceDataUtil.convert2Person((Element) list.get(i));
						}
						return persons;
					}

					@Override
					protected String getNextLink(Document doc) throws URISyntaxException {
						Element root = doc.getRoot();
						String total = root.getAttributeValue("totalSize");
						String next = root.getAttributeValue("page");
						// if pagination exists, return next link.
						if ("-1".equals(total)) {
							// Same next-page rule as findUsers: page n is followed by n+1 only
							// while totalSize is "-1".
							int nextPage = Integer.parseInt(next);
							nextPage++;
							UrlFactory urlFactory = getUrlFactory(_serverUrl, _userId);
							String result = urlFactory.addPageSizeParam(_uri, _pageSize);
							result = urlFactory.addPageParam(result, nextPage);
							return result;
						}
						return null;
					}
				};
				result = iterator.get();
				return result;
			} catch (final ProtocolException e) {
				handleClientException(e);
			} finally {
				if (resp != null) {
					resp.release();
				}
			}
			return result;
		}

	}

	@Override
	public ServiceData[] findGroups(String subName) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {
		{
			final AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(_serverUrl, _userId);
			final UrlFactory urlFac = getUrlFactory(_serverUrl, _userId);
			// Searches the LDAP group feed with subName as the member parameter instead of
			// querying the people feed.
			final String groupFeedUrl = urlFac.getLdapGroupFeedUrl();
			final String memberSearchUrl = urlFac.addParameterToUrl(groupFeedUrl, "member", subName);
			final String uri = urlFac.addParameterToUrl(memberSearchUrl, "format", "XML");
			ClientResponse resp = null;

			try {
				final RequestOptions options = new RequestOptions();
				options.setUseLocalCache(true);
				PagingIterator iterator = new PagingIterator(client, uri, options, 25, false) {

					@Override
					protected ServiceData[] convertToServiceData(Document doc) {
						try {
							// Group items are matched by a namespaced QName, unlike the
							// unqualified items used for people.
							List list = ((ExtensibleElement) doc.getRoot()).getExtensions(new QName("urn:ibm.com/td", "items", "td"));
							ServiceData[] groups = new ServiceData[list.size()];
							for (int i = 0; i < list.size(); i++) {
								groups[i] = QKRServiceDataUtil.convert2Group((Element) list.get(i));
							}
							return groups;
						} catch (ProtocolException e) {
							return new ServiceData[0];
						} catch (ParseException e) {
							return new ServiceData[0];
						}
					}

					@Override
					protected String getNextLink(Document doc) throws URISyntaxException {
						Element root = doc.getRoot();
						String total = root.getAttributeValue("totalSize");
						String next = root.getAttributeValue("page");
						// if pagination exists, return next link.
						if ("-1".equals(total)) {
							int nextPage = Integer.parseInt(next);
							nextPage++;
							UrlFactory urlFactory = getUrlFactory(_serverUrl, _userId);
							String result = urlFactory.addPageSizeParam(_uri, _pageSize);
							result = urlFactory.addPageParam(result, nextPage);
							return result;
						}
						return null;
					}
				};
				return iterator.get();
			} catch (final ProtocolException e) {
				// On both caught failures this method answers with an empty array rather than
				// null, unless handleClientException throws.
				handleClientException(e);
				return new ServiceData[0];
			} catch (ParseException e) {
				return new ServiceData[0];
			} finally {
				if (resp != null) {
					resp.release();
				}
			}
		}
	}

	@Override
	public Object getAdapter(Class adapter) {
		// Only IUserShareExtension is served; any other class, or null, gives null.
		if (IUserShareExtension.class.equals(adapter)) {
			return userShareService;
		}
		return null;
	}

	@Override
	public boolean init() throws ServiceProxyInitializeException {
		// Initialize the current server service proxy, then create the
		// initialized user share extension based on the current URL.
		boolean inited = super.init();
		// Returns false without creating the extension, leaving userShareService null.
		if (!inited) {
			return inited;
		}
		// The extension gets the same server, user, password and tokens, so its requests are made
		// as the same user.
		userShareService = new QKRShareUserShareService(_serverUrl, _userId, _password, _token, _accountToken);
		return true;
	}

}
