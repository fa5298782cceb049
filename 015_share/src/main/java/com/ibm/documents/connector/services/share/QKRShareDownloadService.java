/*
 * Fetches download records for a shared document over Atom: one method reads a single download
 * entry for a given version, and the other reads the feed of downloads for the document. Both look
 * up the document's library id in QKRServiceDataUtil.DocumentId2LibraryId. They build the URL with
 * the URL factory for the inherited server URL and user id, then GET it through the client the
 * stub manager holds for that server and user. A 200 response is converted by QKRServiceDataUtil,
 * and non-success statuses (except 404 for the single entry) go to handleServiceError.
 * ProtocolException goes to handleClientException, and any response obtained is released in
 * finally.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.ext.IDocumentDownloadExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import org.apache.abdera.model.Document;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.error.ProtocolException;

public class QKRShareDownloadService extends QKRShareBaseService implements IDocumentDownloadExtension
{

    protected QKRShareDownloadService( String _serverUrl, String _userId, String _password,
        ISignonToken authToken, SingleSignonToken ssoToken )
    {
        super( _serverUrl, _userId, _password, authToken, ssoToken );
    }

    /**
     * Returns the converted download entry, or null when the server answers 404, so a missing
     * entry is not treated as an error. The library id is read from the shared
     * DocumentId2LibraryId map keyed by document id rather than passed in, so the URL depends on
     * that map's entry.
     */
    public ServiceData getDownload( String shareDocumentId, String shareDocumentVersionId )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        ServiceData repo = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get( shareDocumentId );
        String downloadUrl =
            getUrlFactory( this._serverUrl, this._userId ).getDownloadEntryUrl( libraryId, shareDocumentId, shareDocumentVersionId );
        ClientResponse response = null;
        try
        {
            response = client.get( downloadUrl );
            // Example: 200 converts the root entry, 404 leaves repo null and returns it without
            // calling handleServiceError, and 500 goes to handleServiceError.
            if(Constants.HTTP_STATUS_OK==response.getStatus()){
                Document<Entry> doc = response.getDocument();
                repo = QKRServiceDataUtil.convert2Download( doc.getRoot() );
            }
            else if ( Constants.HTTP_STATUS_NOT_FOUND != response.getStatus() )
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
            // Released in finally so the connection is given back whether conversion ran, an error
            // status was handled, or a ProtocolException was caught; response is still null if get
            // threw before assigning it.
            if ( response != null )
                response.release();
        }
        return repo;
    }

    /**
     * Returns the downloads recorded for the document. The array starts empty, so a non-200 status
     * or a handled ProtocolException that lets the method continue yields length zero, not null.
     */
    public ServiceData[] getDownload( String shareDocumentId )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        ServiceData[] repos = new ServiceData[0];
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get( shareDocumentId );
        String downloadByUrl =
            getUrlFactory( this._serverUrl, this._userId ).getDownloadedByFeedUrl( libraryId, shareDocumentId );
        // format=ATOM is appended so the body parses as an Atom Feed for convert2Downloads; unlike
        // the single-entry method, a 404 here is passed to handleServiceError.
        downloadByUrl = getUrlFactory( this._serverUrl, this._userId ).addParameterToUrl( downloadByUrl, "format", "ATOM");
        ClientResponse response = null;
        try
        {
            response = client.get( downloadByUrl );
            if ( Constants.HTTP_STATUS_OK == response.getStatus() )
            {
                Document<Feed> doc = response.getDocument();
                repos = QKRServiceDataUtil.convert2Downloads( doc.getRoot() );
            }
            else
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
        return repos;
    }

}
