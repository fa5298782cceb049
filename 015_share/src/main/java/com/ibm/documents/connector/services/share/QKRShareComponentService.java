/*
 * Answers component lookups by calling an Atom-based HTTP server through Abdera clients and
 * mapping the returned entries and feeds into ServiceData records. Each public method builds a URL
 * with UrlFactory for the base class's current server URL and user ID, issues a GET through the
 * client from QKRServiceStubManager, and converts responses with status OK, either with
 * QKRServiceDataUtil or with inline mapping. Other statuses go to handleServiceError, and protocol
 * errors, where caught, go to handleClientException. Lookups that span several pages use anonymous
 * PagingIterator subclasses that override how a page becomes records and, for search, how the next
 * page is found. Base-class flags and the dynParameters array choose between community and library
 * lookups, and each response this class fetches itself is released in a finally block.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.share.internal.QNameConstants;
import com.ibm.documents.connector.services.share.internal.UrlFactory;
import com.ibm.documents.connector.services.spi.IComponentService;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.ExtensibleElement;
import org.apache.abdera.model.Feed;
import org.apache.abdera.model.Person;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;

/**
 * Implements IComponentService on top of QKRShareBaseService, which supplies _serverUrl, _userId,
 * dynParameters, getUrlFactory and the two error handlers used throughout this class.
 */
public class QKRShareComponentService extends QKRShareBaseService implements
        IComponentService {
    /**
     * Lazily matches one opening tag, its inner text and the closing tag that follows, so
     * replaceAll("$1") keeps only the inner text: "<b>Team</b> site" becomes "Team site". A lone
     * tag with no closing tag after it is not matched and stays in the text.
     */
    private static final Pattern PATTERN_STRIP_HTML_TAGS = Pattern
            .compile("\\<.*?\\>(.*?)\\</.*?\\>");

    /**
     * Picks the lookup by the configured server version string: a version starting with "2.5",
     * such as "2.5.1", goes to the search endpoint, and any other value, such as "3.0", pages the
     * libraries feed filtered by title.
     */
    @Override
    public ServiceData[] findComponentsByTitle(String componentTitle)
            throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        // The version comes from the configuration registry entry for this service's server URL,
        // not from a request to the server.
        String serverVersion = ConfigurationRegistry.getConfigurationRegistry().
                getServer(_serverUrl).getVersion();
        if (serverVersion.startsWith("2.5")) {
            return internalFindCommunityBySearch(componentTitle);
        } else {
            return internalFindCommunityFilesLibrary(componentTitle);
        }
    }

    @Override
    public ServiceData[] getAllComponents() throws BusinessLogicException,
            LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        throw new UnsupportedOperationException();
    }

    /**
     * A null ID fails fast with NullPointerException before any request is made. When
     * isDynParamSingleBooleanTrue holds, the ID is used to fetch a community instance entry and
     * the result carries only the ID and, when present, the visibility; otherwise the ID is looked
     * up as a files library ID.
     */
    @Override
    public ServiceData getComponentById(String componentId)
            throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        if (componentId == null) {
            throw new NullPointerException();
        }
        if (isDynParamSingleBooleanTrue()) {
            ServiceData result = null;
            AbderaClient abdera = QKRServiceStubManager.getServiceStubManager()
                    .abderaClient(_serverUrl, _userId);

            String url = getUrlFactory(_serverUrl, _userId).getCommunityInstanceEntryUrl(componentId);
            ClientResponse ires = null;
            // ProtocolException is not caught in this method; since it is unchecked, it reaches
            // the caller directly instead of going through handleClientException.
            try {
                ires = abdera.get(url);
                if (Constants.HTTP_STATUS_OK == ires.getStatus()) {
                    Document<Entry> instDoc = getDocumentFromStream(ires);
                    Entry instEntry = instDoc.getRoot();
                    result = new ServiceData();
                    result.setData(ComponentMetaModel.COMPONENT_ID, componentId);
                    Element pvtData = instEntry
                            .getExtension(QNameConstants.QNAME_SN_COMMUNITY_TYPE);
                    // Visibility is true for any community type other than "private", so "public"
                    // gives true; when the type element is absent, no visibility value is stored
                    // at all.
                    if (pvtData != null) {
                        boolean isPrivate = "private".equals(pvtData.getText());
                        result.setData(ComponentMetaModel.COMPONENT_VISIBILITY,
                                !isPrivate);
                    }
                    return result;
                } else {
                    handleServiceError(ires);
                }
            } finally {
                if (ires != null) {
                    ires.release();
                }
            }
            // Reached only if handleServiceError returns instead of throwing.
            return null;

        }
        return internalGetFilesLibraryByLibraryId(componentId);
    }

    /**
     * Converts the path into an ID with convert2ComponentId, then resolves that ID as a library ID
     * when isDynParamSingleBooleanTrue holds, or as a user ID otherwise. A null path fails fast
     * with NullPointerException.
     */
    @Override
    public ServiceData getComponentByPath(String componentPath)
            throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        if (componentPath == null) {
            throw new NullPointerException();
        }
        String userId = QKRServiceDataUtil.convert2ComponentId(componentPath);
        ServiceData result = null;

        if (isDynParamSingleBooleanTrue()) {
            result = internalGetFilesLibraryByLibraryId(userId);
        } else {
            result = internalGetFilesLibraryByUserId(userId);
        }
        return result;
    }

    /**
     * Reads a single page of the libraries feed; UrlFactory appends pageNumber and pageSize as
     * query parameters, so the server does the paging. The result starts as an empty array, so a
     * caller gets no entries rather than null if an error handler returns without throwing.
     */
    @Override
    public ServiceData[] getComponentsByPage(int pageNumber, int pageSize)
            throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        ServiceData[] components = new ServiceData[0];
        AbderaClient abdera = QKRServiceStubManager.getServiceStubManager()
                .abderaClient(_serverUrl, _userId);

        String url = getUrlFactory(_serverUrl, _userId).getLibrariesFeedUrl();
        url = getUrlFactory(_serverUrl, _userId).addPageParam(url, pageNumber);
        url = getUrlFactory(_serverUrl, _userId).addPageSizeParam(url, pageSize);

        ClientResponse ires = null;

        try {
            RequestOptions options = new RequestOptions();
            // Lets the client's local cache answer repeated requests for the same page URL.
            options.setUseLocalCache(true);
            ires = abdera.get(url, options);
            if (Constants.HTTP_STATUS_OK == ires.getStatus()) {
                Document<Feed> feedDoc = ires.getDocument();
                Feed feed = feedDoc.getRoot();
                components = QKRServiceDataUtil.convert2Components(feed);
            } else {
                handleServiceError(ires);
            }
        } catch (ProtocolException e) {
            handleClientException(e);
        } finally {
            if (ires != null) {
                ires.release();
            }
        }

        return components;
    }

    @Override
    public ServiceData getComponentByUserId(String userId)
            throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        return internalGetFilesLibraryByUserId(userId);
    }

    /**
     * Both flags default to true. Element 0 of dynParameters, if it is a Boolean, sets
     * isCommunityOnly, and only then is element 1 read as isMyCommunityOnly. With isCommunityOnly
     * true, the categories filter the libraries feed; with false, the categories are ignored and a
     * community feed is paged instead.
     */
    @Override
    public ServiceData[] getTypedComponents(
            ComponentCategoryEnum[] componentCategories)
            throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        boolean isCommunityOnly = true;
        boolean isMyCommunityOnly = true;

        // For example, {false} alone leaves the second flag true and so selects the
        // all-communities feed, while a non-Boolean first element leaves both flags at true
        // without looking at the second element.
        if ((dynParameters != null) && (dynParameters.length > 0)
                && (dynParameters[0] instanceof Boolean)) {
            isCommunityOnly = (Boolean) dynParameters[0];
            if ((dynParameters.length > 1) &&
                    (dynParameters[1] instanceof Boolean)) {
                isMyCommunityOnly = (Boolean) dynParameters[1];
            }
        }
        ClientResponse ires = null;

        try {
            if (!isCommunityOnly) {
                UrlFactory urlFactory = getUrlFactory(_serverUrl, _userId);
                String url;
                // A false second flag selects the user's own communities: the quick-find widget
                // passes {false, false} to fill its cache of the user's communities.
                if (isMyCommunityOnly) {
                    url = urlFactory.getAllCommunitiesFeedUrl();
                } else {
                    url = urlFactory.getMyCommunitiesFeedUrl();
                }
                AbderaClient abdera = QKRServiceStubManager
                        .getServiceStubManager().abderaClient(_serverUrl,
                                _userId);
                RequestOptions options = new RequestOptions();
                options.setUseLocalCache(true);
                // The iterator makes the requests and get() returns the records it collects. ires
                // stays null on this branch, so the finally block has nothing to release for it.
                return new PagingIterator<Element>(abdera, url, options, 100, true) {
                    @Override
                    protected ServiceData[] convertToServiceData(
                            Document<Element> doc) {
                        // Any root other than a feed yields an empty page rather than an error.
                        Element root = doc.getRoot();
                        if (root instanceof Feed) {
                            List<Entry> entries = ((Feed) root).getEntries();
                            ServiceData[] datas = new ServiceData[entries.size()];
                            for (int i = 0; i < entries.size(); i++) {
                                Entry entry = entries.get(i);

                                ServiceData sd = new ServiceData(Entry.class,
                                        entry);

                                // Prefers the normalised ASCII form of the entry ID; when the ID
                                // is not a valid IRI, the ID element's raw text is used instead.
                                String strId = null;
                                try {
                                    strId = entry.getId().toASCIIString();
                                } catch (IRISyntaxException e) {
                                    // fall back to the raw text of the ID element
                                    strId = entry.getIdElement().getText();
                                }
                                // Keeps the text after the last '=': an ID ending in "x?id=abc"
                                // gives "abc". An ID without '=' makes lastIndexOf return -1, so
                                // the start is 0 and the whole string is kept.
                                String id = strId.substring(strId
                                                .lastIndexOf('=') + 1,
                                        strId.length());

                                sd.setData(ComponentMetaModel.COMPONENT_ID, id);
                                String title = entry.getTitle();
                                sd.setData(ComponentMetaModel.COMPONENT_TITLE,
                                        title);
                                if (entry.getAuthor() != null) {
                                    String name = entry.getAuthor().getName();
                                    sd.setData(
                                            ComponentMetaModel.COMPONENT_CREATOR_USER_NAME,
                                            name);
                                }
                                // Only the first contributor is reported as the modifier; any
                                // further contributors are ignored.
                                if (!entry.getContributors().isEmpty()) {
                                    Person modifier = entry
                                            .getContributors().get(0);
                                    sd.setData(
                                            ComponentMetaModel.COMPONENT_MODIFIER_USER_NAME,
                                            modifier.getName());
                                }
                                // Uses the same visibility rule as getComponentById: anything but
                                // "private" counts as visible, and nothing is stored when the type
                                // element is missing.
                                Element pvtData = entry
                                        .getExtension(QNameConstants.QNAME_SN_COMMUNITY_TYPE);
                                if (pvtData != null) {
                                    boolean isPrivate = "private"
                                            .equals(pvtData.getText());
                                    sd.setData(
                                            ComponentMetaModel.COMPONENT_VISIBILITY,
                                            !isPrivate);
                                }
                                datas[i] = sd;
                            }
                            return datas;
                        }
                        return new ServiceData[0];
                    }

                    // Gives "ps" as the page-size parameter name for the community feeds; the
                    // search variant below gives "results".
                    @Override
                    protected String getPageSizeParam() {
                        return "ps";
                    }
                }.get();
            } else {

                // Joins category names with commas, so {COMMUNITY_FILES, SHARE_DOCUMENT} gives
                // "communityFiles,personalFiles", which is sent as the type parameter. Other
                // categories contribute no name. The categories array is read directly, so it must
                // be non-null in this mode.
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < componentCategories.length; i++) {
                    ComponentCategoryEnum componentCategory = componentCategories[i];
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    if (componentCategory
                            .equals(ComponentCategoryEnum.COMMUNITY_FILES)) {
                        sb.append("communityFiles");
                    } else if (componentCategory
                            .equals(ComponentCategoryEnum.SHARE_DOCUMENT)) {
                        sb.append("personalFiles");
                    }
                }
                UrlFactory urlFactory = getUrlFactory(_serverUrl, _userId);
                String url = urlFactory.getLibrariesFeedUrl();
                url = urlFactory.addParameterToUrl(url, "type",
                        sb.toString());
                AbderaClient abdera = QKRServiceStubManager
                        .getServiceStubManager().abderaClient(_serverUrl,
                                _userId);

                ServiceData[] result = null;

                RequestOptions options = new RequestOptions();
                options.setUseLocalCache(true);
                // This branch makes one GET without paging, so only the entries of the single feed
                // that is returned are converted.
                ires = abdera.get(url, options);
                if (Constants.HTTP_STATUS_OK == ires.getStatus()) {
                    Document<Feed> feedDoc = ires.getDocument();
                    Feed feed = feedDoc.getRoot();
                    List<Entry> entries = feed.getEntries();
                    result = new ServiceData[entries.size()];
                    for (int i = 0; i < entries.size(); i++) {
                        result[i] = QKRServiceDataUtil.convert2Component(entries
                                .get(i));
                    }
                } else {
                    handleServiceError(ires);
                }

                // result stays null if handleServiceError returns without throwing.
                return result;
            }
        } catch (ProtocolException e) {
            handleClientException(e);
        } finally {
            if (ires != null) {
                ires.release();
            }
        }

        return null;
    }

    /**
     * Fetches the current user's own library entry through the local-cache-enabled client and maps
     * it with convert2Component. Null comes back only if an error handler returns instead of
     * throwing.
     */
    @Override
    public ServiceData getMyComponent() throws BusinessLogicException,
            LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {

        ServiceData component = null;
        AbderaClient abdera = QKRServiceStubManager.getServiceStubManager()
                .abderaClient(_serverUrl, _userId);
        String url = getUrlFactory(_serverUrl, _userId).getMyUserLibraryEntryUrl();

        ClientResponse ires = null;

        try {
            RequestOptions options = new RequestOptions();
            options.setUseLocalCache(true);
            ires = abdera.get(url, options);

            if (Constants.HTTP_STATUS_OK == ires.getStatus()) {
                Document<Entry> doc = getDocumentFromStream(ires);
                Entry rootEntry = doc.getRoot();
                component = QKRServiceDataUtil.convert2Component(rootEntry);
            } else {
                handleServiceError(ires);
            }
        } catch (ProtocolException e) {
            handleClientException(e);
        } finally {
            if (ires != null) {
                ires.release();
            }
        }
        return component;
    }

    /**
     * Gets the community library by its parent ID, or null if the server
     * reports it as not found.
     */
    @Override
    public ServiceData getComponentByParentId(String parentId)
            throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        if (parentId == null) {
            throw new NullPointerException();
        }

        ServiceData result = null;

        AbderaClient abdera = QKRServiceStubManager.getServiceStubManager()
                .abderaClient(_serverUrl, _userId);
        String url = getUrlFactory(_serverUrl, _userId).getCommunityLibraryEntryUrl(parentId);
        // The GET runs before the try, so the finally block releases only a response that was
        // actually obtained. Any status other than OK or not-found goes to handleServiceError.
        ClientResponse ires = abdera.get(url);
        try {
            if (Constants.HTTP_STATUS_OK == ires.getStatus()) {
                Document<Entry> entryDoc = ires.getDocument();
                Entry entry = entryDoc.getRoot();
                result = QKRServiceDataUtil.convert2Component(entry);
            } else if (Constants.HTTP_STATUS_NOT_FOUND == ires.getStatus()) {
                result = null;
            } else {
                handleServiceError(ires);
            }
        } finally {
            ires.release();
        }
        return result;
    }

    /**
     * Fetches the library entry of the given user. It is used by getComponentByUserId and by
     * getComponentByPath when the flag is off. Unlike the library-ID variant, it catches
     * ProtocolException and passes it to handleClientException.
     */
    private ServiceData internalGetFilesLibraryByUserId(String userId)
            throws BusinessLogicException, ServiceInternalException,
            LoginFailedException, ServerDisconnectedException {

        ServiceData component = null;
        AbderaClient abdera = QKRServiceStubManager.getServiceStubManager()
                .abderaClient(_serverUrl, _userId);

        String url = getUrlFactory(_serverUrl, _userId).getUserLibraryEntryUrl(userId);

        ClientResponse ires = null;

        try {
            ires = abdera.get(url);
            if (Constants.HTTP_STATUS_OK == ires.getStatus()) {
                Document<Entry> doc = ires.getDocument();
                Entry rootEntry = doc.getRoot();
                component = QKRServiceDataUtil.convert2Component(rootEntry);
            } else {
                handleServiceError(ires);
            }

        } catch (ProtocolException e) {
            handleClientException(e);
        } finally {
            if (ires != null) {
                ires.release();
            }
        }
        return component;
    }

    /**
     * Fetches a library entry by its library ID and maps it with convert2Component. It is reached
     * from getComponentById without the flag and from getComponentByPath with it.
     * ProtocolException is not caught here, so it propagates to the caller.
     */
    private ServiceData internalGetFilesLibraryByLibraryId(String libraryId)
            throws BusinessLogicException, ServiceInternalException,
            LoginFailedException, ServerDisconnectedException {
        ServiceData component = null;
        String url = getUrlFactory(_serverUrl, _userId).getLibraryEntryUrl(libraryId);

        AbderaClient abdera = QKRServiceStubManager.getServiceStubManager()
                .abderaClient(_serverUrl, _userId);
        ClientResponse ires = null;
        try {
            ires = abdera.get(url);

            if (Constants.HTTP_STATUS_OK == ires.getStatus()) {
                Document<Entry> doc = getDocumentFromStream(ires);
                Entry rootEntry = doc.getRoot();
                component = QKRServiceDataUtil.convert2Component(rootEntry);
            } else {
                handleServiceError(ires);
            }
        } finally {
            if (ires != null) {
                ires.release();
            }
        }
        return component;
    }

    /**
     * Queries the search endpoint with "title:" prefixed to the title, so "Team" is sent as
     * "title:Team", restricted to community entries and with personalOnly set to false. The
     * iterator's overrides read the search response's own result elements rather than Atom feed
     * entries.
     */
    private ServiceData[] internalFindCommunityBySearch(
            String componentTitle)
            throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        AbderaClient abdera = QKRServiceStubManager.getServiceStubManager()
                .abderaClient(_serverUrl, _userId);
        UrlFactory urlFactory = getUrlFactory(_serverUrl, _userId);
        String searchUrl = urlFactory.getInternalSearchUrl();
        searchUrl = urlFactory.addParameterToUrl(searchUrl, "query", "title:" + componentTitle);
        searchUrl = urlFactory.addParameterToUrl(searchUrl, "component", "communities:entry");
        searchUrl = urlFactory.addParameterToUrl(searchUrl, "personalOnly", "false");
        ClientResponse response = null;
        try {
            PagingIterator iter = new PagingIterator<Element>(abdera, searchUrl,
                    new RequestOptions(), 25, false) {

                @Override
                protected String getNextLink(Document<Element> document) {
                    ExtensibleElement root = (ExtensibleElement) document
                            .getRoot();
                    List<Element> links = root
                            .getExtensions(QNameConstants.QNAME_ASS_RESULT_LINK);
                    if ((links == null) || (links.size() == 0)) {
                        return null;
                    }
                    for (int i = 0; i < links.size(); i++) {
                        ExtensibleElement link = (ExtensibleElement) links.get(i);
                        String rel = link.getAttributeValue("rel");
                        if ((rel != null) && (rel.equals("next"))) {
                            return link.getAttributeValue("href");
                        }
                    }
                    return null;
                }

                @Override
                protected ServiceData[] convertToServiceData(
                        Document<Element> document) {
                    ExtensibleElement root = (ExtensibleElement) document
                            .getRoot();
                    ExtensibleElement results = (ExtensibleElement) root
                            .getExtension(
                                    QNameConstants.QNAME_ASS_RESULTS
                            );

                    // A response without the results element maps to an empty page, and so does a
                    // results element with no entries.
                    if (results == null) {
                        return new ServiceData[0];
                    }

                    List<Element> entryElements =
                            results.getExtensions(
                                    QNameConstants.QNAME_ASS_RESULT_ENTRY
                            );
                    ServiceData[] result = null;
                    if ((entryElements != null) && (entryElements.size() > 0)) {

                        result = new ServiceData[entryElements.size()];
                        for (int i = 0; i < result.length; i++) {
                            ExtensibleElement entry = (ExtensibleElement) entryElements
                                    .get(i);
                            ServiceData data = new ServiceData(entry
                                    .getClass(), entry);

                            // Each result entry is expected to carry ID, title and author-name
                            // elements, since their text is read directly from the extensions.
                            String id = entry.getExtension(
                                    QNameConstants.QNAME_ASS_RESULT_ID
                            ).getText();
                            String title = entry.getExtension(
                                    QNameConstants.QNAME_ASS_RESULT_TITLE
                            ).getText();

                            // Only titles containing both '<' and '>' go through the tag-stripping
                            // pattern; other titles are kept unchanged.
                            if ((title.indexOf('<') > -1) && (title.indexOf('>') > -1)) {
                                // remove HTML tags
                                title = PATTERN_STRIP_HTML_TAGS.matcher(title).replaceAll("$1");
                            }

                            String author = ((ExtensibleElement) entry.getExtension(
                                    QNameConstants.QNAME_ASS_RESULT_AUTHOR
                            )).getExtension(
                                    QNameConstants.QNAME_ASS_RESULT_AUTHOR_NAME
                            ).getText();

                            // Visibility defaults to false. The first category with the
                            // access-controlled scheme decides it, and it is true only for the
                            // term "public"; later categories are not checked. Here true means
                            // public, in line with the non-private rule used for community
                            // entries.
                            List<Element> categories = entry
                                    .getExtensions(QNameConstants.QNAME_ASS_RESULT_CATEGORY);
                            boolean isPublic = false;
                            for (Iterator iter = categories.iterator(); iter
                                    .hasNext();) {
                                Element element = (Element) iter.next();
                                if ("http://www.ibm.com/xmlns/prod/sn/accesscontrolled"
                                        .equals(element
                                                .getAttributeValue("scheme"))) {
                                    isPublic = "public".equals(element
                                            .getAttributeValue("term"));
                                    break;
                                }
                            }

                            data.setData(ComponentMetaModel.COMPONENT_ID, id);
                            data.setData(
                                    ComponentMetaModel.COMPONENT_TITLE,
                                    title);
                            data.setData(
                                    ComponentMetaModel.COMPONENT_CREATOR_USER_NAME,
                                    author);
                            data.setData(
                                    ComponentMetaModel.COMPONENT_VISIBILITY,
                                    new Boolean(isPublic));
                            result[i] = data;
                        }
                        return result;
                    }
                    return new ServiceData[0];
                }

                @Override
                protected String getPageSizeParam() {
                    // Gives "results" as the page-size parameter name for the search URL.
                    return "results";
                }
            };
            return iter.get();
        } catch (ProtocolException e) {
            e.printStackTrace();
            handleClientException(e);
        } finally {
            if (response != null) {
                response.release();
            }
        }
        return null;
    }

    /**
     * Pages the libraries feed restricted to community files, in Atom format, with sK set to
     * "title" and the given title as a filter. Each entry is mapped by convert2Component, and a
     * root that is not a feed gives an empty page.
     */
    private ServiceData[] internalFindCommunityFilesLibrary(
            String componentTitle)
            throws ServerDisconnectedException, ServiceInternalException,
            BusinessLogicException, LoginFailedException {
        AbderaClient abdera = QKRServiceStubManager.getServiceStubManager()
                .abderaClient(_serverUrl, _userId);

        UrlFactory urlFactory = getUrlFactory(_serverUrl, _userId);
        String url = urlFactory.getLibrariesFeedUrl();
        url = urlFactory.addParameterToUrl(url, "type", "communityFiles");
        url = urlFactory.addParameterToUrl(url, "format", "ATOM");
        url = urlFactory.addParameterToUrl(url, "sK", "title");
        url = urlFactory.addParameterToUrl(url, "title", componentTitle);

        ServiceData[] result = null;

        try {
            PagingIterator iter = new PagingIterator<Element>(abdera, url,
                    new RequestOptions(), 25, false) {
                @Override
                protected ServiceData[] convertToServiceData(Document<Element> doc) {
                    Element root = doc.getRoot();
                    if (root instanceof Feed) {
                        List<Entry> srcEntries = ((Feed) root).getEntries();
                        ServiceData[] sds = new ServiceData[srcEntries.size()];
                        for (int i = 0; i < sds.length; i++) {
                            Entry entry = srcEntries.get(i);
                            ServiceData sd = QKRServiceDataUtil.convert2Component(entry);

                            // the external container ID serves as the component ID
                            String containerId = entry.getExtension(
                                    QNameConstants.QNAME_EXTERNAL_CONTAINER_ID).getText();
                            // Because this is set after convert2Component, it overrides any
                            // COMPONENT_ID that call stored for the entry.
                            sd.setData(ComponentMetaModel.COMPONENT_ID,
                                    containerId);
                            sds[i] = sd;
                        }
                        return sds;
                    }
                    return new ServiceData[0];
                }

            };
            result = iter.get();
        } catch (ProtocolException e) {
            e.printStackTrace();
            handleClientException(e);
        }

        // result stays null if handleClientException returns instead of throwing.
        return result;
    }

    /**
     * Fetches the user's recent communities feed with a requested page size of 20, in one request,
     * and maps each entry with convert2Community rather than convert2Component. ProtocolException
     * is not caught here, and null comes back only if handleServiceError returns.
     */
    @Override
    public ServiceData[] getMyShareComponents() throws BusinessLogicException,
            LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {

        String url = this.getUrlFactory(_serverUrl, _userId).getUserRecentCommunitiesUrl();
        url = this.getUrlFactory(_serverUrl, _userId).addPageSizeParam(url, 20);
        AbderaClient abdera = QKRServiceStubManager.getServiceStubManager()
                .abderaClient(_serverUrl, _userId);
        ClientResponse ires = null;
        try {
            ires = abdera.get(url);
            if (Constants.HTTP_STATUS_OK == ires.getStatus()) {
                Document<Feed> feedDoc = getDocumentFromStream(ires);
                Feed f = feedDoc.getRoot();
                List<Entry> entries = f.getEntries();
                ServiceData[] sds = new ServiceData[entries.size()];
                for (int i = 0; i < sds.length; i++) {
                    Entry entry = entries.get(i);
                    ServiceData sd = QKRServiceDataUtil.convert2Community(entry);
                    sds[i] = sd;
                }
                return sds;
            } else {
                handleServiceError(ires);
            }
        } finally {
            if (ires != null) {
                ires.release();
            }
        }
        return null;
    }
}
