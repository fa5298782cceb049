/*
 * Lists and edits the current user's favorite files and favorite folders through two Atom feeds
 * whose URLs come from the URL factory. Listing sends the feed URL with acls=true through a
 * PagingIterator whose anonymous subclass converts each returned Feed into documents or
 * collections. Pinning posts a new Atom entry that names the item type in a category and the item
 * id in a td:itemId extension. Unpinning posts an empty body with an X-Method-Override: DELETE
 * header and the item id as a query parameter. Each method gets its client from the stub manager
 * for the inherited server URL and user id.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.ext.IDocumentFavoriteExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import org.apache.abdera.Abdera;
import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.methods.RequestEntity;

public class QKRShareFavoriteService extends QKRShareBaseService implements IDocumentFavoriteExtension
{

    /**
     * Passes connection settings and tokens to the base class; every method reads the inherited
     * _serverUrl and _userId to pick the shared client and the URL factory.
     */
    protected QKRShareFavoriteService( String _serverUrl, String _userId, String _password,
        ISignonToken authToken, SingleSignonToken ssoToken )
    {
        super( _serverUrl, _userId, _password, authToken, ssoToken );
    }

    /**
     * Returns the favorite files as document records, or an empty array if a ProtocolException is
     * handled and the method continues. The request options enable Abdera's local cache, so a
     * repeated call may be answered from it.
     */
    public ServiceData[] getMyFavorites() throws BusinessLogicException, LoginFailedException,
        ServiceInternalException, ServerDisconnectedException
    {
        ServiceData[] repos = new ServiceData[0];
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        String myFavoriteFilesFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).getMyFavoriteFilesFeedUrl();
        // addParameterToUrl yields a new String, so the result must be reassigned for acls=true to
        // be sent; the folder listing adds the same parameter.
        myFavoriteFilesFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).addParameterToUrl( myFavoriteFilesFeedUrl, "acls", "true" );
        ClientResponse response = null;
        try
        {
            RequestOptions options = new RequestOptions();
            options.setUseLocalCache( true );
            // The anonymous subclass only says how one page's Document becomes ServiceData; the
            // request itself uses the client, URL and options handed to PagingIterator, and
            // paging.get() returns the combined result.
            PagingIterator paging= new QKRShareBaseService.PagingIterator( client, myFavoriteFilesFeedUrl, options )
            {

                @Override
                protected ServiceData[] convertToServiceData( Document doc )
                {
                    // The cast expects each page to be an Atom Feed; convert2Documents maps its
                    // entries to document records.
                    return QKRServiceDataUtil.convert2Documents( (Feed) doc.getRoot() );
                }
            };
            repos = paging.get();
        }
        catch ( ProtocolException pe )
        {
            handleClientException( pe );
        }
        finally
        {
            if ( response != null )
                response.release();
        }
        return repos;
    }

    /**
     * Follows the same flow as getMyFavorites, but it reads the favorite folders feed and converts
     * each page with convert2Collections.
     */
    public ServiceData[] getMyFavoritesFolders() throws BusinessLogicException, LoginFailedException,
        ServiceInternalException, ServerDisconnectedException
    {
        ServiceData[] repos = new ServiceData[0];
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        String myFavoriteFoldersFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).getMyFavoriteFoldersFeedUrl();
        myFavoriteFoldersFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).addParameterToUrl( myFavoriteFoldersFeedUrl, "acls", "true" );
        // includeSubCollections=true is appended as a third step after acls, each parameter added
        // through its own addParameterToUrl call.
        myFavoriteFoldersFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).addParameterToUrl( myFavoriteFoldersFeedUrl, "includeSubCollections", "true" );
        ClientResponse response = null;
        try
        {
            RequestOptions options = new RequestOptions();
            options.setUseLocalCache( true );
            PagingIterator paging= new QKRShareBaseService.PagingIterator( client, myFavoriteFoldersFeedUrl, options )
            {

                @Override
                protected ServiceData[] convertToServiceData( Document doc )
                {
                    return QKRServiceDataUtil.convert2Collections( (Feed) doc.getRoot() );
                }
            };
            repos = paging.get();
        }
        catch ( ProtocolException pe )
        {
            handleClientException( pe );
        }
        finally
        {
            if ( response != null )
                response.release();
        }
        return repos;
    }

    /**
     * Adds a file to favorites by posting an Atom entry to the favorite files feed; the file id
     * travels in the entry body, not in the URL.
     */
    public ServiceData pinFile( String shareDocumentId )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        ServiceData doc = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        String myFavoriteFilesFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).getMyFavoriteFilesFeedUrl();
        Entry entry = new Abdera().getFactory().newEntry();
        try
        {
            // The category term document marks the item as a file; pinFolder sends collection in
            // the same place with the same scheme.
            entry.addCategory( "tag:ibm.com,2006:td/type", "document", "document" );
            entry.addSimpleExtension( "urn:ibm.com/td", "itemId", "td", shareDocumentId );
        }
        catch ( IRISyntaxException e )
        {
        }
        RequestOptions options = new RequestOptions();
        options.setContentType( "application/atom+xml" );
        ClientResponse response = null;
        try
        {
            response =
                client.post( myFavoriteFilesFeedUrl, entry, options );
            // Only 200 and 204 count as success; for example, a 201 response would go to
            // handleServiceError.
            if ( Constants.HTTP_STATUS_OK != response.getStatus() && Constants.HTTP_STATUS_NO_CONTENT != response.getStatus() )
            {
                handleServiceError( response );
            }
        }
        catch ( ProtocolException pe )
        {
            handleClientException( pe );
        }
        finally
        {
            if ( response != null )
                response.release();
        }
        return doc;
    }

    /**
     * Removes a file from favorites; on 200 or 204 it returns a new record holding only
     * DOCUMENT_ID set to the given id.
     */
    public ServiceData unpinFile( String shareDocumentId )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        ServiceData doc = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        String myFavoriteFilesFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).getMyFavoriteFilesFeedUrl();
        // The file to remove is named by the itemId query parameter, because this request sends no
        // body.
        myFavoriteFilesFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).addParameterToUrl( myFavoriteFilesFeedUrl, "itemId", shareDocumentId );
        RequestEntity requestEntity = null;
        RequestOptions options = new RequestOptions();
        options.setUseChunked( false );
        // The request goes out as a POST with a null entity and chunking off, and the
        // X-Method-Override header asks the server to handle it as a DELETE of that favorite.
        options.setHeader( "X-Method-Override", "DELETE" );
        ClientResponse response = null;
        try
        {
            response =
                client.post( myFavoriteFilesFeedUrl, requestEntity, options );
            if ( Constants.HTTP_STATUS_OK != response.getStatus() && Constants.HTTP_STATUS_NO_CONTENT != response.getStatus() )
            {
                handleServiceError( response );
            }
            else
            {
                doc = new ServiceData();
                doc.setData( DocumentMetaModel.DOCUMENT_ID, shareDocumentId );
            }
        }
        catch ( ProtocolException pe )
        {
            handleClientException( pe );
        }
        finally
        {
            if ( response != null )
                response.release();
        }
        return doc;
    }

    /**
     * Pins a folder the same way pinFile pins a file: it posts to the favorite folders feed with
     * category term collection, and this request also turns chunking off.
     */
    public ServiceData pinFolder( String shareFolderId )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        ServiceData doc = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        String myFavoriteFoldersFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).getMyFavoriteFoldersFeedUrl();
        Entry entry = new Abdera().getFactory().newEntry();
        try
        {
            entry.addCategory( "tag:ibm.com,2006:td/type", "collection", "collection" );
            entry.addSimpleExtension( "urn:ibm.com/td", "itemId", "td", shareFolderId );
        }
        catch ( IRISyntaxException e )
        {
        }
        RequestOptions options = new RequestOptions();
        options.setContentType( "application/atom+xml" );
        options.setUseChunked( false );
        ClientResponse response = null;
        try
        {
            response =
                client.post( myFavoriteFoldersFeedUrl, entry, options );
            // The accepted statuses match pinFile: 200 or 204 pass, and anything else is handed to
            // handleServiceError.
            if ( Constants.HTTP_STATUS_OK != response.getStatus() && Constants.HTTP_STATUS_NO_CONTENT != response.getStatus() )
            {
                handleServiceError( response );
            }
        }
        catch ( ProtocolException pe )
        {
            handleClientException( pe );
        }
        finally
        {
            if ( response != null )
                response.release();
        }
        return doc;
    }

    /**
     * Unpins a folder with the same override-DELETE POST used by unpinFile, with the folder id as
     * itemId on the favorite folders feed.
     */
    public ServiceData unpinFolder( String shareFolderId )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        ServiceData doc = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        String myFavoriteFoldersFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).getMyFavoriteFoldersFeedUrl();
        myFavoriteFoldersFeedUrl =
            getUrlFactory( this._serverUrl, this._userId ).addParameterToUrl( myFavoriteFoldersFeedUrl, "itemId", shareFolderId );
        RequestEntity requestEntity = null;
        RequestOptions options = new RequestOptions();
        options.setUseChunked( false );
        options.setHeader( "X-Method-Override", "DELETE" );
        ClientResponse response = null;
        try
        {
            response =
                client.post( myFavoriteFoldersFeedUrl, requestEntity, options );
            if ( Constants.HTTP_STATUS_OK != response.getStatus() && Constants.HTTP_STATUS_NO_CONTENT != response.getStatus() )
            {
                handleServiceError( response );
            }
            else
            {
                // On success the record carries COLLECTION_ID instead of DOCUMENT_ID, matching the
                // folder-typed id that was removed.
                doc = new ServiceData();
                doc.setData( CoreMetaModel.COLLECTION_ID, shareFolderId );
            }
        }
        catch ( ProtocolException pe )
        {
            handleClientException( pe );
        }
        finally
        {
            if ( response != null )
                response.release();
        }
        return doc;
    }

}
