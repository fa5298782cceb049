/*
 * Creates, reads, updates, deletes and shares document collections on a file-sharing server
 * through its Atom feeds, and adds, moves, uploads or removes the documents filed in them. Most
 * methods follow one path: the UrlFactory from getUrlFactory builds a feed URL and appends query
 * parameters, the AbderaClient that QKRServiceStubManager keeps for this server and user sends the
 * request, the status code chooses between success and the error handlers inherited from
 * QKRShareBaseService, and QKRServiceDataUtil turns Atom entries or feeds into ServiceData. Where
 * a ClientResponse is held, it is released in a finally block, so the connection is returned even
 * when an error handler throws. addNewDocument instead streams a local file through a temporary
 * commons HttpClient. The share methods fill role maps supplied by the caller through
 * getRole2Members.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.PreferenceUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.share.internal.QNameConstants;
import com.ibm.documents.connector.services.share.internal.UrlFactory;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.util.FileRequestEntity;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.abdera.Abdera;
import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.AtomDate;
import org.apache.abdera.model.Category;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.ExtensibleElement;
import org.apache.abdera.model.Feed;
import org.apache.abdera.parser.ParseException;
import org.apache.abdera.parser.stax.FOMParser;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Holds no state of its own apart from the static logger; each call reads the server URL and user
 * id kept by QKRShareBaseService and builds a new URL factory and request for that pair.
 */
public class QKRShareCollectionService extends QKRShareBaseService implements IDocumentCollectionExtension {

    /**
     * Shared by all instances; in this class only the upload in addNewDocument logs through it.
     */
    private static final Logger LOGGER = Logger.getLogger(QKRShareCollectionService.class.getName());

    /**
     * All arguments go straight to QKRShareBaseService; the constructor is protected, so instances
     * are created by subclasses or by code in this package.
     */
    protected QKRShareCollectionService(String serverUrl, String userId, String password, ISignonToken token, SingleSignonToken ssoToken) {
        super(serverUrl, userId, password, token, ssoToken);
    }

    /**
     * Posts a new collection entry to the collections feed and returns the server's copy,
     * converted by convert2Collection. The nine arrays say who gets reader, contributor or manager
     * rights as users, groups or communities, and they are written into a share-with extension on
     * the entry, so the collection and its sharing are created in one request. Only 201 Created
     * counts as success; any other status goes to handleServiceError, and ret stays null unless
     * the server answered 201.
     */
    public ServiceData createCollection(ServiceData collectionData, ServiceData[] readerUsers, ServiceData[] readerGroups, ServiceData[] readerCommunities,
            ServiceData[] contributorUsers, ServiceData[] contributorGroups, ServiceData[] contributorCommunities, ServiceData[] managerUsers,
            ServiceData[] managerGroups, ServiceData[] managerCommunities, Boolean isExternal) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        ClientResponse resp = null;
        ServiceData ret = null;
        String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCollectionsFeedUrl(false);

        // A null isExternal means unspecified; the parameter is only added when it is set
        if (null != isExternal) {
            // Any non-null value is sent, so Boolean.FALSE adds isExternal with the value false,
            // while null leaves the server to choose.
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "isExternal", Boolean.toString(isExternal.booleanValue()));
        }

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);
        Entry entry = QKRServiceDataUtil.convert2CollectionEntry(collectionData);
        // The share-with element is attached to the entry before it is filled, and
        // setCollectionShareElement writes the role members into that attached element, so they
        // end up in the serialised entry built below.
        ExtensibleElement shareWithElement = (ExtensibleElement) entry.addExtension(QNameConstants.QNAME_SHARE_WITH);
        QKRServiceDataUtil.setCollectionShareElement(shareWithElement, readerUsers, readerGroups, readerCommunities, contributorUsers, contributorGroups,
                contributorCommunities, managerUsers, managerGroups, managerCommunities);
        RequestOptions options = client.getDefaultRequestOptions();
        // The content type is set explicitly because the body is sent as raw bytes, not as an
        // Abdera object that would carry its own type.
        options.setContentType("application/atom+xml");
        // Do not chunk
        options.setUseChunked(false);
        // The entry is serialised by hand with an XML declaration that names UTF-8, and the bytes
        // below are encoded as UTF-8, so the declared and actual encodings agree.
        String entryIn = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + entry.toString();

        try {
            // UTF-8 is a charset every Java platform must support, so the
            // UnsupportedEncodingException branch below is not expected to run.
            resp = client.post(feedUrl, new ByteArrayInputStream(entryIn.getBytes("UTF-8")), options);
            if (Constants.HTTP_STATUS_CREATED == resp.getStatus()) {
                Document<Entry> responseDoc = resp.getDocument();
                Entry responseEntry = responseDoc.getRoot();
                ret = QKRServiceDataUtil.convert2Collection(responseEntry);
            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            // ProtocolException from the Abdera client goes to handleClientException in the base
            // class; if that returns normally, the method still returns null.
            handleClientException(e);
        } catch (UnsupportedEncodingException e) {

        } finally {
            // resp is still null when post threw before it returned a response, hence the check
            // before release.
            if (null != resp) {
                resp.release();
            }
        }

        return ret;
    }
    
    // Create a collection in a community
    // 
    // communityId is the community Id in which to create collectionData
    public ServiceData createCommunityCollection(ServiceData collectionData, String communityId)
    throws BusinessLogicException, LoginFailedException, ServiceInternalException,
    ServerDisconnectedException {
        
        ClientResponse resp = null;
        ServiceData ret = null;
        String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCommunityCollectionFeedUrl(
                                      communityId, false);
  
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);
       
        Entry entry = QKRServiceDataUtil.convert2CollectionEntry(collectionData);
                
        RequestOptions options = client.getDefaultRequestOptions();
        options.setContentType("application/atom+xml");
       
        // Do not chunk
        options.setUseChunked(false);
        
        String entryIn = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + entry.toString();

        try {
            resp = client.post(feedUrl, new ByteArrayInputStream(entryIn.getBytes("UTF-8")), options);

            if (Constants.HTTP_STATUS_CREATED == resp.getStatus()) {
                Document<Entry> responseDoc = resp.getDocument();
                Entry responseEntry = responseDoc.getRoot();
                ret = QKRServiceDataUtil.convert2Collection(responseEntry);
            }
            else if (Constants.HTTP_STATUS_FORBIDDEN == resp.getStatus()) {
                handleServiceError(resp.getStatus(), "UploadToCollectionNotAllowed");
            } else {
                handleServiceError(resp);
            }
        }
        catch (ProtocolException e) {
            handleClientException(e);
        } catch (UnsupportedEncodingException e) {

        } finally {
            if (null != resp) {
                resp.release();
            }
        }

        return ret;
    }

    // Create a nested collection
    // 
    public ServiceData createNestedCollection(ServiceData collectionData, String parentCollId)
           throws BusinessLogicException, LoginFailedException, 
           ServiceInternalException, ServerDisconnectedException { 

        ClientResponse resp = null;
        ServiceData ret = null;
        String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getNestedCollectionFeedUrl(parentCollId);
              
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        Entry entry = QKRServiceDataUtil.convert2CollectionEntry(collectionData);
                
        RequestOptions options = client.getDefaultRequestOptions();
        options.setContentType("application/atom+xml");
    
        // Do not chunk
        options.setUseChunked(false);
        
        String entryIn = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + entry.toString();

        try {
            resp = client.post(feedUrl, new ByteArrayInputStream(entryIn.getBytes("UTF-8")), options);

            if (Constants.HTTP_STATUS_CREATED == resp.getStatus()) {
                Document<Entry> responseDoc = resp.getDocument();
                Entry responseEntry = responseDoc.getRoot();
                ret = QKRServiceDataUtil.convert2Collection(responseEntry);
            } else {
                handleServiceError(resp);
            }
        }
        catch (ProtocolException e) {
            handleClientException(e);
        } catch (UnsupportedEncodingException e) {

        } finally {
            if (null != resp) {
                resp.release();
            }
        }

        return ret;
    }

    /**
     * Moves a document between collections with a single post to the destination collection's
     * feed. The entry names the document by itemId and carries a source element whose itemType is
     * collection and whose itemId is the old collection, so the server knows where to take the
     * item from. makePublic adds the QNAME_MAKE_MINE_PUBLIC flag inside that same source element.
     * 201 and 204 both count as success, and the result is then a fresh empty ServiceData.
     * ProtocolException is not caught here, so it propagates to the caller.
     */
    public ServiceData moveDocument(String oldCollectionId, String destCollectionId, String documentId, boolean makePublic) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException {
        ServiceData ret = new ServiceData();
        ClientResponse resp = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);
        String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCollectionFeedUrl(destCollectionId, false);
        Entry entry = new Abdera().getFactory().newEntry();
        entry.addSimpleExtension(QNameConstants.QNAME_ITEMID, documentId);
        Element source = new Abdera().getFactory().newElement(QNameConstants.QNAME_SOURCE);
        ((ExtensibleElement) source).addSimpleExtension(QNameConstants.QNAME_ITEM_TYPE, "collection");
        ((ExtensibleElement) source).addSimpleExtension(QNameConstants.QNAME_ITEMID, oldCollectionId);
        entry.addExtension(source);
        if (makePublic) {
            ((ExtensibleElement) source).addSimpleExtension(QNameConstants.QNAME_MAKE_MINE_PUBLIC, Boolean.TRUE.toString());
        }

        RequestOptions requestOptions = client.getDefaultRequestOptions();
        requestOptions.setContentType("application/atom+xml");

        // Do not chunk
        requestOptions.setUseChunked(false);

        try {
            resp = client.post(feedUrl, entry, requestOptions);

            // Both statuses are accepted, so the server may answer with or without a body; nothing
            // is read from the response on success.
            if (Constants.HTTP_STATUS_CREATED == resp.getStatus() || Constants.HTTP_STATUS_NO_CONTENT == resp.getStatus()) {
            } else {
                handleServiceError(resp);
            }
        } finally {

            if (null != resp) {
                resp.release();
            }
        }
        return ret;
    }

    /**
     * Links a document and a collection in one of two directions. With publicVisibility the post
     * goes to the document's own feed, located through docOwner and documentId, with
     * visibility=public, and the entry is tagged with the collection category and names
     * collectionId. Otherwise it goes to the collection's feed and names documentId. For example,
     * publicVisibility false, collection C and document D post an entry with itemId D to C's feed.
     * 201 or 204 is success, and the result is then an empty ServiceData.
     */
    public ServiceData addDocument(String collectionId, String documentId, boolean publicVisibility, String docOwner) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException {
        ServiceData ret = new ServiceData();
        ClientResponse resp = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);
        String feedUrl = null;
        Entry entry = new Abdera().getFactory().newEntry();
        if (publicVisibility) {
            // docOwner is read only on this branch; the private branch needs just the two ids.
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getDocumentFeedUrl(docOwner, documentId);
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "visibility", "public");
            Category cat = new Abdera().getFactory().newCategory();
            cat.setTerm("collection");
            cat.setLabel("collection");
            try {
                cat.setScheme("tag:ibm.com,2006:td/type");
            } catch (IRISyntaxException e) {
                // no syntax here.
            }
            entry.addCategory(cat);
            entry.addSimpleExtension(QNameConstants.QNAME_ITEMID, collectionId);
        } else {
            // Same feed that moveDocument posts to, but without a source element, so the document
            // is added rather than moved.
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCollectionFeedUrl(collectionId, false);
            entry.addSimpleExtension(QNameConstants.QNAME_ITEMID, documentId);
        }

        RequestOptions requestOptions = client.getDefaultRequestOptions();
        requestOptions.setContentType("application/atom+xml");

        // Do not chunk
        requestOptions.setUseChunked(false);

        try {
            resp = client.post(feedUrl, entry, requestOptions);

            if (Constants.HTTP_STATUS_CREATED == resp.getStatus() || Constants.HTTP_STATUS_NO_CONTENT == resp.getStatus()) {
            } else {
                handleServiceError(resp);
            }
        } finally {

            if (null != resp) {
                resp.release();
            }
        }
        return ret;
    }

    /**
     * Uploads a local file as a new document and files it in collectionId in the same request,
     * returning the created document converted by convert2Document on 201 Created. Unlike the rest
     * of the class, it uses a temporary commons HttpClient with an OAuth token from
     * AccountsHelper, and streams the file through FileRequestEntity, which is given the progress
     * monitor pm. The result is null when the upload is cancelled or the status is not 201 and the
     * error handler returns normally.
     */
    public ServiceData addNewDocument(ServerEntry server, LibraryEntry library, String collectionId, String filePath, String fileName, SubProgressMonitor pm,
            boolean publicVisibility, Boolean encrypt, Boolean allowExternal, String communityId) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {

        ServiceData ret = null;

        HttpClient httpClient = this.createTempHttpClient();

        String feedUrl = null;
        // A null encrypt or allowExternal falls back to the PreferenceUtil setting; a non-null
        // value always overrides the preference.
        boolean shouldEncrypt = (null == encrypt ? PreferenceUtil.shouldEncrypt() : encrypt.booleanValue());
        boolean shouldAllowExternal = (null == allowExternal ? PreferenceUtil.allowExternalShare() : allowExternal.booleanValue());

      
        // If community, then use the community feed and addToCollection parameter.
        // Otherwise use the library feed with the addToCollectionWithEdit parameter.
      
        if ( (communityId == null) || (communityId.isEmpty()) ) {
            // For library L, collection C, shouldAllowExternal true, shouldEncrypt false and
            // publicVisibility false, the URL becomes L's library feed with isExternal=true,
            // addToCollectionWithEdit=C, encrypt=false and primaryCollection=C added in that
            // order.
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getLibraryFeedUrl(library.getId());
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "isExternal", Boolean.toString(shouldAllowExternal));
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "addToCollectionWithEdit", collectionId);

        } else {
            // Community uploads use the community's library feed with addToCollection and never
            // carry isExternal, so shouldAllowExternal has no effect here; library is read on this
            // path only when the server answers 403.
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCommunityLibraryFeedUrl(communityId);
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "addToCollection", collectionId);
        }

        // Add encrypt parameter & primaryCollection
        feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "encrypt", Boolean.toString(shouldEncrypt));
        // Every upload names collectionId twice: once as the target added above and once as
        // primaryCollection.
        feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "primaryCollection", collectionId);

        if (publicVisibility) {
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "visibility", "public");
        }

        PostMethod post = new PostMethod(feedUrl);
        post.setContentChunked(false);
        // The post is built directly on commons HttpClient, so authentication comes from the OAuth
        // token added here rather than from the Abdera client used elsewhere.
        AccountsHelper.addOAuthToken(post);        
        
        // The Slug header carries the name the server gives the document: fileName when it is
        // non-empty, otherwise the last element of filePath, both passed through encodeHeader. For
        // example, a null fileName with filePath /tmp/report.pdf sends a Slug built from
        // report.pdf.
        String slug = null;
        if (fileName != null && fileName.length() > 0) {
            slug = encodeHeader(fileName);
        } else {
            File f = new File(filePath);
            slug = encodeHeader(f.getName());
        }
        post.setRequestHeader("Slug", slug);

        try {
            File file = new File(filePath);
            // The request body streams from the file and reports progress to pm; the
            // FileRequestEntity.CancelException it can raise is caught below, and the method then
            // returns null.
            FileRequestEntity mfr = new FileRequestEntity(file, pm);
            post.setRequestEntity(mfr);

            int status = httpClient.executeMethod(post);

            if (Constants.HTTP_STATUS_CREATED == status) {
                Document<Entry> responseDoc = null;
                try {
                    // With no Abdera ClientResponse on this path, the 201 body is parsed by a
                    // fresh FOMParser straight from the response stream; an IRISyntaxException
                    // from parsing becomes a ServiceInternalException.
                    responseDoc = new FOMParser().parse(post.getResponseBodyAsStream());
                } catch (IRISyntaxException e) {
                    throw new ServiceInternalException(e.getLocalizedMessage(), e);
                }
                Entry responseEntry = responseDoc.getRoot();
                ret = QKRServiceDataUtil.convert2Document(responseEntry);
            } else if (Constants.HTTP_STATUS_FORBIDDEN == status){
                // For 403, library.isPFS() chooses which of two fixed strings is passed to
                // handleServiceError.
                if (library.isPFS()) {
                    handleServiceError(status, "FileAddToCollectionNotAllowed");
                } else {
                    handleServiceError(status, "UploadToCollectionNotAllowed");
                }
            } else {
                try {
                    // For any other status the body is parsed as an Atom document and the first
                    // string from extractErrorMessage is passed on; if the body cannot be parsed,
                    // the fixed string GeneralInformation is used instead.
                    Document<Element> doc = new FOMParser().parse(post.getResponseBodyAsStream());
                    String[] errorMsgs = extractErrorMessage(doc);
                    handleServiceError(status, errorMsgs[0]);
                } catch (IRISyntaxException e) {
                    handleServiceError(status, "GeneralInformation");
                } catch (ParseException e) {
                    handleServiceError(status, "GeneralInformation");
                }
            }
        } catch (FileRequestEntity.CancelException ce) {
            if (pm != null && pm.isCanceled()) {
            }
        } catch (IOException e) {
            // Other I/O failures during the request are logged as warnings and rethrown wrapped in
            // ServiceInternalException, as are parse failures of a 201 body in the next branch.
            LOGGER.log(Level.WARNING, "IOException uploadCreateDocument [using httpclient]", e);
            throw new ServiceInternalException(e.getLocalizedMessage(), e);
        } catch (ParseException e1) {

            LOGGER.log(Level.WARNING, "Parse response wrong, ", e1);
            throw new ServiceInternalException(e1.getLocalizedMessage(), e1);
        } finally {
            // Runs on success, error and cancellation alike, so the HTTP connection is always
            // released.
            post.releaseConnection();
        }

        return ret;
    }

    /**
     * Removes docId from the collection with an HTTP DELETE on the collection feed, naming the
     * document through the itemId parameter. 200 or 204 counts as success, and the result then
     * holds only DOCUMENT_ID set to docId; on any other status it stays null unless
     * handleServiceError throws.
     */
    public ServiceData removeDocument(String collectionId, String docId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        ServiceData ret = null;
        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCollectionFeedUrl(collectionId, false);
        feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "itemId", docId);

        // A new RequestOptions is used here instead of the client's defaults, and no content type
        // is set because the DELETE sends no body.
        RequestOptions options = new RequestOptions();
        // Do not chunk
        options.setUseChunked(false);

        try {
            resp = client.delete(feedUrl, options);

            if (Constants.HTTP_STATUS_OK == resp.getStatus() || Constants.HTTP_STATUS_NO_CONTENT == resp.getStatus()) {
                ret = new ServiceData();
                ret.setData(DocumentMetaModel.DOCUMENT_ID, docId);
            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return ret;
    }


    /**
     * Deletes the collection by posting an empty Atom entry to its entry URL with
     * X-Method-Override set to DELETE, asking the server to handle the POST as a DELETE. On 200 or
     * 204 the result carries only COLLECTION_ID; otherwise it stays null unless handleServiceError
     * throws.
     */
    public ServiceData deleteCollection(String collectionId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        ServiceData ret = null;
        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCollectionEntryUrl(collectionId, false);

        RequestOptions options = new RequestOptions();
        // Do not chunk
        options.setUseChunked(false);
        options.setHeader("X-Method-Override", "DELETE");

        try {
            // The empty entry exists only to give the overridden POST a body; the collection is
            // identified by the URL alone.
            resp = client.post(feedUrl, new Abdera().getFactory().newEntry(), options);

            if (Constants.HTTP_STATUS_OK == resp.getStatus() || Constants.HTTP_STATUS_NO_CONTENT == resp.getStatus()) {
                ret = new ServiceData();
                ret.setData(CoreMetaModel.COLLECTION_ID, collectionId);
            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return ret;
    }

    /**
     * Fetches one collection entry with includeFavorite, includeNotification and acls all set to
     * true, so the converted ServiceData can carry favourite, notification and ACL data when the
     * server sends them. Only 200 is success. The body is read through getDocumentFromStream from
     * the base class rather than resp.getDocument().
     */
    public ServiceData getCollection(String collectionId) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        ServiceData ret = null;
        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCollectionEntryUrl(collectionId, false);
        feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "includeFavorite", "true");
        feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "includeNotification", "true");

        // Enable ACL retrieval
        feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "acls", "true");

        try {
            resp = client.get(feedUrl);

            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                Document<Entry> responseDoc = getDocumentFromStream(resp);
                Entry responseEntry = responseDoc.getRoot();
                ret = QKRServiceDataUtil.convert2Collection(responseEntry);
            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return ret;
    }

    /**
     * Lists collections in a single request: page size Integer.MAX_VALUE asks for every collection
     * on one page, and visibility=public is always added. setUseLocalCache(true) lets Abdera
     * answer from its local cache, so repeated calls may return the same result without reaching
     * the server.
     */
    public ServiceData[] getCollections() throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
        ServiceData[] data = null;
        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        UrlFactory urlFactory = this.getUrlFactory(this._serverUrl, this._userId);
        String feedUrl = "";

        feedUrl = urlFactory.getCollectionsFeedUrl(false);
        feedUrl = urlFactory.addPageSizeParam(feedUrl, Integer.MAX_VALUE);

        feedUrl = urlFactory.addParameterToUrl(feedUrl, "visibility", "public");

        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);

            resp = client.get(feedUrl, requestOptions);

            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                Document<Feed> responseDoc = resp.getDocument();
                Feed responseFeed = responseDoc.getRoot();
                data = QKRServiceDataUtil.convert2Collections(responseFeed);

            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return data;
    }

    /**
     * Fetches one page of the same list: pageSize and startIndex go to addPageSizeParam and
     * addPageParam, and sortOrder goes to addSortParams with a null sort field. visibility=public
     * is added as in the unpaged variant, and the result is null unless the status is 200.
     */
    public ServiceData[] getCollections(int startIndex, int pageSize, String sortOrder) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        ServiceData[] data = null;
        ClientResponse resp = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        UrlFactory urlFactory = this.getUrlFactory(this._serverUrl, this._userId);
        String feedUrl = "";

        feedUrl = urlFactory.getCollectionsFeedUrl(false);
        feedUrl = urlFactory.addPageSizeParam(feedUrl, pageSize);
        feedUrl = urlFactory.addPageParam(feedUrl, startIndex);
        // We only have sortedBy parameter here. So pass 'null' as the sortBy value
        feedUrl = urlFactory.addSortParams(feedUrl, null, sortOrder);
        feedUrl = urlFactory.addParameterToUrl(feedUrl, "visibility", "public");

        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);

            resp = client.get(feedUrl, requestOptions);

            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                Document<Feed> responseDoc = resp.getDocument();
                Feed responseFeed = responseDoc.getRoot();
                data = QKRServiceDataUtil.convert2Collections(responseFeed);
            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return data;
    }

    /**
     * Lists collections created by userDN, with ACLs, by walking all pages through PagingIterator.
     * The anonymous subclass turns each page's feed into collections with convert2Collections, and
     * iterator.get() returns them, so the method returns from inside the try. The closing return
     * of ret is reached only when handleClientException returns normally after a
     * ProtocolException, and gives null.
     */
    public ServiceData[] getMyCollections(String userDN) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        ServiceData[] ret = null;
        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        UrlFactory urlFactory = this.getUrlFactory(this._serverUrl, this._userId);
        String feedUrl = "";

        feedUrl = urlFactory.getCollectionsFeedUrl(false);
        feedUrl = urlFactory.addParameterToUrl(feedUrl, "creator", userDN);
        feedUrl = urlFactory.addParameterToUrl(feedUrl, "acls", "true");

        try {

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);

            PagingIterator iterator = new PagingIterator<Feed>(client, feedUrl, requestOptions) {
                protected ServiceData[] convertToServiceData(Document<Feed> pageDoc) {
                    Feed feed = pageDoc.getRoot();
                    return QKRServiceDataUtil.convert2Collections(feed);
                };
            };
            return iterator.get();
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return ret;
    }

    /**
     * Uses the same creator filter as getMyCollections, but fetches everything in one request with
     * page size Integer.MAX_VALUE and without acls; the result is null unless the status is 200.
     */
    public ServiceData[] getYourCollections(String userDN) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        ServiceData[] ret = null;
        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        UrlFactory urlFactory = this.getUrlFactory(this._serverUrl, this._userId);
        String feedUrl = "";

        feedUrl = urlFactory.getCollectionsFeedUrl(false);
        feedUrl = urlFactory.addPageSizeParam(feedUrl, Integer.MAX_VALUE);

        

        feedUrl = urlFactory.addParameterToUrl(feedUrl, "creator", userDN);

        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);
            resp = client.get(feedUrl, requestOptions);

            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                Document<Feed> responseDoc = resp.getDocument();
                Feed responseFeed = responseDoc.getRoot();
                ret = QKRServiceDataUtil.convert2Collections(responseFeed);

            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return ret;
    }

    /**
     * Lists collections shared with the signed-in user (sharedWithMe=true), with ACLs, gathered
     * across all pages by PagingIterator in the same way as getMyCollections.
     */
    public ServiceData[] getSharedWithMeCollections() throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        ServiceData[] ret = null;
        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        UrlFactory urlFactory = this.getUrlFactory(this._serverUrl, this._userId);
        String feedUrl = "";
        feedUrl = urlFactory.getCollectionsFeedUrl(false);
        feedUrl = urlFactory.addParameterToUrl(feedUrl, "sharedWithMe", "true");
        feedUrl = urlFactory.addParameterToUrl(feedUrl, "acls", "true");

        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);

            PagingIterator iterator = new PagingIterator<Feed>(client, feedUrl, requestOptions) {

                protected ServiceData[] convertToServiceData(Document<Feed> pageDoc) {
                    Feed feed = pageDoc.getRoot();
                    return QKRServiceDataUtil.convert2Collections(feed);
                };

            };

            return iterator.get();
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return ret;
    }

    /**
     * Lists the collections that contain a document, fetched in one request with page size
     * Integer.MAX_VALUE.
     */
    public ServiceData[] getCollections(String documentId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
        ServiceData[] data = null;
        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        // The document's collections feed URL needs its owner, which is looked up in the static
        // QKRServiceDataUtil.DocumentId2UserId table by document id, so the request depends on
        // that table already holding an entry for documentId.
        String documentId2UserId = QKRServiceDataUtil.DocumentId2UserId.get(documentId);
        UrlFactory urlFactory = this.getUrlFactory(this._serverUrl, this._userId);
        String collectionsFeedURL = urlFactory.getDocumentCollectionsFeedUrl(documentId2UserId, documentId, false);

        collectionsFeedURL = urlFactory.addPageSizeParam(collectionsFeedURL, Integer.MAX_VALUE);

        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);

            resp = client.get(collectionsFeedURL, requestOptions);

            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                Document<Feed> responseDoc = resp.getDocument();
                Feed responseFeed = responseDoc.getRoot();
                data = QKRServiceDataUtil.convert2Collections(responseFeed);
            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {
            if (null != resp) {
                resp.release();
            }
        }

        return data;
    }

    /**
     * Returns everything filed in a collection, documents and collections alike (category=all),
     * with ACLs, across all pages. The paged results are converted by
     * convert2DocumentsAndCollections. PagingIterator receives three extra arguments here, 300,
     * true and 3000, which getDocuments repeats.
     */
    public ServiceData[] getDocumentsAndCollections(String collectionUuid) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        ServiceData[] data = null;

        UrlFactory urlFactory = this.getUrlFactory(this._serverUrl, this._userId);

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);
        String feedUrl = urlFactory.getCollectionFeedUrl(collectionUuid, false);
        feedUrl = urlFactory.addParameterToUrl(feedUrl, "category", "all");

        // Enable ACL retrieval
        feedUrl = urlFactory.addParameterToUrl(feedUrl, "acls", "true");

        ClientResponse resp = null;
        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);

            PagingIterator iterator = new PagingIterator<Feed>(client, feedUrl, requestOptions, 300, true, 3000) {

                protected ServiceData[] convertToServiceData(Document<Feed> pageDoc) {
                    Feed feed = pageDoc.getRoot();
                    return QKRServiceDataUtil.convert2DocumentsAndCollections(feed);
                };
            };

            return iterator.get();
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {
            if (null != resp) {
                resp.release();
            }
        }

        return data;
    }

    /**
     * Identical to getDocumentsAndCollections except that category=document limits the feed to
     * documents, which are converted with convert2Documents.
     */
    public ServiceData[] getDocuments(String collectionUuid) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        ServiceData[] data = null;

        UrlFactory urlFactory = this.getUrlFactory(this._serverUrl, this._userId);

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);
        String feedUrl = urlFactory.getCollectionFeedUrl(collectionUuid, false);
        feedUrl = urlFactory.addParameterToUrl(feedUrl, "category", "document");

        // Enable ACL retrieval
        feedUrl = urlFactory.addParameterToUrl(feedUrl, "acls", "true");

        ClientResponse resp = null;
        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);

            PagingIterator iterator = new PagingIterator<Feed>(client, feedUrl, requestOptions, 300, true, 3000) {

                protected ServiceData[] convertToServiceData(Document<Feed> pageDoc) {
                    Feed feed = pageDoc.getRoot();
                    return QKRServiceDataUtil.convert2Documents(feed);
                };
            };

            return iterator.get();
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {
            if (null != resp) {
                resp.release();
            }
        }

        return data;
    }

    /**
     * Updates a collection by posting its whole entry, built from collectionData, to the entry URL
     * with X-Method-Override set to PUT. The collection is addressed by the COLLECTION_ID value
     * inside collectionData. The body is prepared as in createCollection. Only 200 is success, and
     * the server's updated copy is returned.
     */
    public ServiceData updateCollection(ServiceData collectionData) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        ServiceData ret = null;
        ClientResponse resp = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        String collectionUuid = (String) collectionData.getData(CoreMetaModel.COLLECTION_ID);

        String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCollectionEntryUrl(collectionUuid, false);

        Entry entry = QKRServiceDataUtil.convert2CollectionEntry(collectionData);

        RequestOptions options = new RequestOptions();
        options.setUseChunked(false);
        options.setContentType("application/atom+xml");
        options.setHeader("X-Method-Override", "PUT");

        String entryIn = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + entry.toString();

        try {
            resp = client.post(feedUrl, new ByteArrayInputStream(entryIn.getBytes("UTF-8")), options);
            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                Document<Entry> responseDoc = resp.getDocument();
                Entry responseEntry = responseDoc.getRoot();
                ret = QKRServiceDataUtil.convert2Collection(responseEntry);

            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } catch (UnsupportedEncodingException e) {

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return ret;
    }

    /**
     * Reads the collection's role feed with resolve-membership=true and fills the caller's maps
     * through getRole2Members, which clears them first, so afterwards they hold only what this
     * response lists. Each key is a role ServiceData and each value a Vector of member
     * ServiceData. usersByRole and groupsByRole must be non-null, or NullPointerException is
     * thrown before any request. Nothing is returned; the maps are the output.
     */
    public void getCollectionShares(String collectionId, Map usersByRole, Map groupsByRole, Map communitiesByRole) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {

        if (usersByRole == null || groupsByRole == null) {
            throw new NullPointerException();
        }

        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        String role2Members = this.getUrlFactory(this._serverUrl, this._userId).getCollectionRolesUrl(collectionId, false);

        // Always resolve roles
        role2Members = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(role2Members, "resolve-membership", "true");

        try {

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);
            resp = client.get(role2Members, requestOptions);

            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                // The role feed is read through getDocumentFromStream, as in getCollection, rather
                // than resp.getDocument().
                Document<Feed> roleDoc = getDocumentFromStream(resp);
                Feed roleFeed = roleDoc.getRoot();
                this.getRole2Members(roleFeed, usersByRole, groupsByRole, communitiesByRole);
            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

    }

    /**
     * Posts a feed with one entry, built by convert2CommunityRoleEntry from role and roleType, to
     * the roles URL for documentId. Only 200 is success. ret is never assigned, so the method
     * returns null on every path, and success or failure shows only through the error handlers.
     */
    public ServiceData createCommunityShare(String documentId, ServiceData[] roleType, ServiceData role, boolean AclFlag)
    throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
        
        ClientResponse resp = null;
        ServiceData ret = null;
        
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        String role2Roles = this.getUrlFactory(this._serverUrl, this._userId).getCollectionRolesUrl(documentId, false);
        
        Feed roleInfo = Abdera.getNewFactory().newFeed();
        
        roleInfo.addEntry(QKRServiceDataUtil.convert2CommunityRoleEntry(role, roleType));
        
        RequestOptions options = client.getDefaultRequestOptions();
        options.setContentType("application/atom+xml");
        
        try {
            resp = client.post(role2Roles, roleInfo, options);
            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                Document<Feed> roleDoc = resp.getDocument();
                Feed roleFeed = roleDoc.getRoot();

            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {
            if (null != resp) {
                resp.release();
            }
        }

        return ret;

    }

    /**
     * Grants role to the given users and groups by posting a feed with one role entry to the
     * collection's roles URL. On 200 the response feed refills all three maps through
     * getRole2Members, so after the call they hold whatever that response lists, not only the
     * members just added. role and the three maps must be non-null; users and groups go to
     * convert2RoleEntry as given.
     */
    public void shareCollection(String collectionId, ServiceData[] users, ServiceData[] groups, ServiceData role, Map usersByRole, Map groupsByRole, Map communitiesByRole)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {

        if (role == null || usersByRole == null || groupsByRole == null || communitiesByRole == null) {
            // we want to check all params with null pointers exception
            throw new NullPointerException();
        }

        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        String role2Roles = this.getUrlFactory(this._serverUrl, this._userId).getCollectionRolesUrl(collectionId, false);
        
        Feed roleInfo = Abdera.getNewFactory().newFeed();
        roleInfo.addEntry(QKRServiceDataUtil.convert2RoleEntry(role, users, groups));
        
        RequestOptions options = client.getDefaultRequestOptions();
        options.setContentType("application/atom+xml");
        
        try {
            resp = client.post(role2Roles, roleInfo, options);
            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                Document<Feed> roleDoc = resp.getDocument();
                Feed roleFeed = roleDoc.getRoot();
                this.getRole2Members(roleFeed, usersByRole, groupsByRole, communitiesByRole);

            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {
            if (null != resp) {
                resp.release();
            }
        }

    }
    
    /**
     * Builds one roles feed with up to six entries and posts it in a single request. For each of
     * reader, contributor and manager, an entry for users and groups is added when either array is
     * non-null, and a separate community entry when that role's community array is non-null; null
     * arrays simply leave that part out. For example, with only managerUsers set, the feed holds
     * one manager entry with managerUsers and null groups. Only 200 is success, and the response
     * is not converted.
     */
    public void assignRolesToCollection(String collUuid, ServiceData[] readerUsers, 
            ServiceData[] readerGroups,ServiceData[] readerCommunities, 
            ServiceData[] contributorUsers, ServiceData[] contributorGroups, 
            ServiceData[] contributorCommunities, ServiceData[] managerUsers, 
            ServiceData[] managerGroups,ServiceData[] managerCommunities, 
            boolean isExternal) throws BusinessLogicException, LoginFailedException, 
            ServiceInternalException, ServerDisconnectedException {

        // Posts the given roles to the roles url of the collection

        ClientResponse resp = null;
       
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        String role2Roles = this.getUrlFactory(this._serverUrl, this._userId).getCollectionRolesUrl(collUuid, false);
        
        // Here isExternal becomes visibility=public on the roles URL, whereas createCollection
        // sends its own isExternal parameter.
        if (isExternal) {
            role2Roles = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(role2Roles, "visibility", "public");
        }
        
        Feed rolesFeed = Abdera.getNewFactory().newFeed();

        if (readerUsers != null || readerGroups != null) {
            rolesFeed.addEntry(QKRServiceDataUtil.convert2RoleTypeEntry("reader", readerUsers, readerGroups, null));
        }
        
        if (contributorUsers != null || contributorGroups != null) {
            rolesFeed.addEntry(QKRServiceDataUtil.convert2RoleTypeEntry("contributor", contributorUsers, contributorGroups, null));
        }
        
        if (managerUsers != null || managerGroups != null) {
            rolesFeed.addEntry(QKRServiceDataUtil.convert2RoleTypeEntry("manager", managerUsers, managerGroups, null));
        }
        
        if (readerCommunities != null) {
            rolesFeed.addEntry(QKRServiceDataUtil.convert2CommunityRoleTypeEntry("reader", readerCommunities));
        }
        
        if (contributorCommunities != null) {
            rolesFeed.addEntry(QKRServiceDataUtil.convert2CommunityRoleTypeEntry("contributor", contributorCommunities));
        }
        
        if (managerCommunities != null) {
            rolesFeed.addEntry(QKRServiceDataUtil.convert2CommunityRoleTypeEntry("manager", managerCommunities));
        }
        
        RequestOptions options = client.getDefaultRequestOptions();
        options.setContentType("application/atom+xml");
        // Do not chunk
        options.setUseChunked(false);
        
        try {
            resp = client.post(role2Roles, rolesFeed, options);
            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {

                Document<Feed> roleDoc = resp.getDocument();
                Feed roleFeed = roleDoc.getRoot();

            } else {
                handleServiceError(resp);
            }

        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {
            if (null != resp) {
                resp.release();
            }

        }
    }


    /**
     * Removes one member, authId, from the collection by posting an empty entry with
     * X-Method-Override set to DELETE to the members URL with authId appended as a path segment;
     * members URL M and authId A give M/A. On 200 or 204 it calls getCollectionShares, a second
     * request, which clears and refills the maps. A null usersByRole or groupsByRole throws
     * NullPointerException before anything is sent.
     */
    public void unshareCollection(String collUuid, String authId, Map usersByRole, Map groupsByRole, Map communitiesByRole) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException {

        if (usersByRole == null || groupsByRole == null) {
            throw new NullPointerException();
        }

        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);
        String members = this.getUrlFactory(this._serverUrl, this._userId).getCollectionMembersUrl(collUuid, false);
        members += '/' + authId;

        RequestOptions options = new RequestOptions();
        options.setUseChunked(false);
        options.setHeader("X-Method-Override", "DELETE");

        try {
            resp = client.post(members, Abdera.getNewFactory().newEntry(), options);
            if (Constants.HTTP_STATUS_OK == resp.getStatus() || Constants.HTTP_STATUS_NO_CONTENT == resp.getStatus()) {
                // After unshared, we should get the updated shares
                this.getCollectionShares(collUuid, usersByRole, groupsByRole, communitiesByRole);
            } else {
                handleServiceError(resp);
            }

        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }

        }
    }

    /**
     * Converts a role feed into three maps keyed by role. Each entry becomes a ServiceData
     * wrapping the entry, with ROLE_TITLE, ROLE_MODIFIED (the updated date as a Calendar),
     * ROLE_TYPE and ROLE_ID read from the QNAME_CA_ROLE element inside the entry's content. Its
     * members are sorted by their type attribute into user, group and community Vectors, and
     * members of any other type are dropped. A role goes into a map only if it has at least one
     * member of that kind: a role with two users and no groups appears in usersByRole with a
     * two-element Vector and not in groupsByRole.
     */
    private void getRole2Members(Feed roleFeed, Map usersByRole, Map groupsByRole, Map communitiesByRole) {
        List<Entry> roleEntries = roleFeed.getEntries();
        String roleTitle;
        Calendar dateUpdated;
        String roleType;
        String roleId;

        if (usersByRole == null || groupsByRole == null) {
            throw new NullPointerException();
        }

        // The user and group maps are emptied here, and the community map too when it is given.
        usersByRole.clear();
        groupsByRole.clear();
        if (communitiesByRole != null) {
            communitiesByRole.clear();
        }

        for (int i = 0; i < roleEntries.size(); i++) {
            Entry entry = roleEntries.get(i);
            ServiceData ser = new ServiceData(Entry.class, entry);
            ExtensibleElement eleExtn = (ExtensibleElement) entry.getContentElement();
            ExtensibleElement roleXE = (ExtensibleElement) eleExtn.getExtension(QNameConstants.QNAME_CA_ROLE);
            List<ExtensibleElement> memberXEs = roleXE.getExtensions(QNameConstants.QNAME_CA_MEMBER);

            roleTitle = entry.getTitle();
            // entry.getUpdated() gives a Date, and AtomDate converts it into the Calendar stored
            // as ROLE_MODIFIED.
            AtomDate atomDate = AtomDate.valueOf(entry.getUpdated());
            dateUpdated = atomDate.getCalendar();
            roleType = roleXE.getAttributeValue(QNameConstants.QNAME_CA_TYPE);
            roleId = roleXE.getAttributeValue(QNameConstants.QNAME_CA_ID);

            ser.setData(CoreMetaModel.ROLE_TITLE, roleTitle);
            ser.setData(CoreMetaModel.ROLE_MODIFIED, dateUpdated);
            ser.setData(CoreMetaModel.ROLE_TYPE, roleType);
            ser.setData(CoreMetaModel.ROLE_ID, roleId);

            java.util.Vector usersVector = null;
            java.util.Vector groupsVector = null;
            java.util.Vector communitiesVector = null;

            // The Vectors are created only when the role lists members, so a role with none adds
            // nothing to any map.
            if (memberXEs != null && memberXEs.size() > 0) {
                usersVector = new java.util.Vector();
                groupsVector = new java.util.Vector();
                communitiesVector = new java.util.Vector();

                for (ExtensibleElement me : memberXEs) {
                    String memberId = me.getAttributeValue(QNameConstants.QNAME_CA_ID);
                    String memberType = me.getAttributeValue(QNameConstants.QNAME_CA_TYPE);
                    String memberDN = me.getAttributeValue(QNameConstants.QNAME_CA_DISPLAYNAME);

                    ServiceData memberSer = new ServiceData(Element.class, me);
                    // For users and groups the id attribute is stored as the DN and the
                    // display-name attribute as the name; communities store them under
                    // ComponentMetaModel's id and title keys. Every member that is kept also
                    // records MEMBER_TYPE.
                    if (memberType.equals("user")) {
                        memberSer.setData(CoreMetaModel.USER_DN, memberId);
                        memberSer.setData(CoreMetaModel.USER_NAME, memberDN);
                        memberSer.setData(CoreMetaModel.MEMBER_TYPE, memberType);

                        usersVector.add(memberSer);
                    } else if (memberType.equals("group")) {
                        memberSer.setData(CoreMetaModel.GROUP_DN, memberId);
                        memberSer.setData(CoreMetaModel.GROUP_NAME, memberDN);
                        memberSer.setData(CoreMetaModel.MEMBER_TYPE, memberType);

                        groupsVector.add(memberSer);

                    } else if (memberType.equals("community")) {
                        memberSer.setData(ComponentMetaModel.COMPONENT_ID, memberId);
                        memberSer.setData(ComponentMetaModel.COMPONENT_TITLE, memberDN);
                        memberSer.setData(CoreMetaModel.MEMBER_TYPE, memberType);

                        communitiesVector.add(memberSer);
                    }

                }
            }

            if (usersVector != null && usersVector.size() > 0) {
                usersByRole.put(ser, usersVector);
            }
            if (groupsVector != null && groupsVector.size() > 0) {
                groupsByRole.put(ser, groupsVector);
            }
            if (communitiesVector != null && communitiesVector.size() > 0) {
                communitiesByRole.put(ser, communitiesVector);
            }
        }

    }

    /**
     * Searches collections by title in a single request with page size Integer.MAX_VALUE, leaving
     * the matching rule to the server. A null title throws NullPointerException before any
     * request; the result is null unless the status is 200.
     */
    public ServiceData[] findCollectionsByTitle(String title) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException {
        if (title == null) {
            throw new NullPointerException();
        }

        ServiceData[] data = null;
        ClientResponse resp = null;

        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCollectionsFeedUrl(false);
        feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addPageSizeParam(feedUrl, Integer.MAX_VALUE);
        feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "title", title);

        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);

            resp = client.get(feedUrl, requestOptions);

            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                Document<Feed> responseDoc = resp.getDocument();
                Feed responseFeed = responseDoc.getRoot();
                data = QKRServiceDataUtil.convert2Collections(responseFeed);

            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return data;
    }

    /**
     * Fetches one page of the title search, with paging and sort order added as in the paged
     * getCollections. Unlike the unpaged variant, there is no null check on title before it is
     * added to the URL.
     */
    public ServiceData[] findCollectionsByTitle(String title, int startIndex, int pageSize, String sortOrder) throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        ServiceData[] data = null;
        ClientResponse resp = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        UrlFactory urlFactory = this.getUrlFactory(this._serverUrl, this._userId);
        String feedUrl = "";

        feedUrl = urlFactory.getCollectionsFeedUrl(false);
        feedUrl = urlFactory.addPageSizeParam(feedUrl, pageSize);
        feedUrl = urlFactory.addPageParam(feedUrl, startIndex);
        // We only have sortedBy parameter here. So pass 'null' as the sortBy value
        feedUrl = urlFactory.addSortParams(feedUrl, null, sortOrder);
        feedUrl = urlFactory.addParameterToUrl(feedUrl, "title", title);

        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);
            resp = client.get(feedUrl, requestOptions);

            if (Constants.HTTP_STATUS_OK == resp.getStatus()) {
                Document<Feed> responseDoc = resp.getDocument();
                Feed responseFeed = responseDoc.getRoot();
                data = QKRServiceDataUtil.convert2Collections(responseFeed);
            } else {
                handleServiceError(resp);
            }
        } catch (ProtocolException e) {
            handleClientException(e);

        } finally {

            if (null != resp) {
                resp.release();
            }
        }

        return data;
    }
    
    /**
     * Lists the collections in a community (category=collection) across all pages. Besides
     * ProtocolException, every other exception is caught: LoginFailedException,
     * BusinessLogicException and ServerDisconnectedException are rethrown unchanged, while
     * anything else, ServiceInternalException included, is printed and the method returns null. A
     * null communityId throws NullPointerException before any request.
     */
    public ServiceData[] getCommunityCollections(String communityId) 
    throws BusinessLogicException, LoginFailedException, 
    ServiceInternalException, ServerDisconnectedException {

    if (communityId == null) {
        throw new NullPointerException();
    }

    ServiceData[] data = null;
    ClientResponse resp = null;

    AbderaClient client = 
            QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

    String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCommunityCollectionFeedUrl(
            communityId, false);
    
    feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(
                                              feedUrl, "category", "collection");

    try {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.setUseLocalCache(true);

        PagingIterator iterator = new PagingIterator<Feed>(client, feedUrl, requestOptions) {

            protected ServiceData[] convertToServiceData(Document<Feed> pageDoc) {
                Feed feed = pageDoc.getRoot();
                return QKRServiceDataUtil.convert2Collections(feed);
            };          
        };
        
        return iterator.get();      
    } catch (ProtocolException e) {
        handleClientException(e);
    } catch (Exception e) {
        if (e instanceof LoginFailedException) {
            throw (LoginFailedException) e;
        }
        if (e instanceof BusinessLogicException) {
            throw (BusinessLogicException) e;
        }
        if (e instanceof ServerDisconnectedException) {
            throw (ServerDisconnectedException) e;
        }
        e.printStackTrace();
    } finally {     
        if (null != resp) {
            resp.release();
        }
    }

    return data;
}

    /**
     * Lists a community's documents across all pages, using the community collection feed with a
     * type parameter. A null itemType defaults to personalFiles, acls=true is added only when
     * getAcls is set, and a null communityId throws NullPointerException before any request. Each
     * page is converted with convert2Documents.
     */
    public ServiceData[] getCommunityDocuments(String communityId, String itemType, boolean getAcls) 
    throws BusinessLogicException, LoginFailedException, ServiceInternalException, 
    ServerDisconnectedException {        

        if (communityId == null) {
            throw new NullPointerException();
        }

        if (itemType == null) {
            itemType = "personalFiles";
        }

        ServiceData[] data = null;
        ClientResponse resp = null;

        AbderaClient client = 
                QKRServiceStubManager.getServiceStubManager().abderaClient(this._serverUrl, this._userId);

        String feedUrl = this.getUrlFactory(this._serverUrl, this._userId).getCommunityCollectionFeedUrl(
                communityId, false);
        
        if (getAcls) {
            feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(feedUrl, "acls", "true");
        }
        
        feedUrl = this.getUrlFactory(this._serverUrl, this._userId).addParameterToUrl(
                                                  feedUrl, "type", itemType);

        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.setUseLocalCache(true);

            PagingIterator iterator = new PagingIterator<Feed>(client, feedUrl, requestOptions) {

                protected ServiceData[] convertToServiceData(Document<Feed> pageDoc) {
                    Feed feed = pageDoc.getRoot();
                    return QKRServiceDataUtil.convert2Documents(feed);
                };  
            };          
            return iterator.get();      
        } catch (ProtocolException e) {
            handleClientException(e);
        } finally {         
            if (null != resp) {
                resp.release();
            }
        }

        return data;
    }
}
