/*
 * Locks and unlocks a shared document by id through a lock URL, built by the URL factory from the
 * library id found for the document in QKRServiceDataUtil.DocumentId2LibraryId. Locking posts an
 * Atom entry carrying a lock extension whose type is HARD. Unlocking posts an empty body with
 * X-Method-Override: DELETE to the same URL. Both accept 200 or 204 and return a record holding
 * only DOCUMENT_ID. They route other statuses to handleServiceError and ProtocolException to
 * handleClientException, releasing the response in finally.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.QKRServiceDataUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.share.internal.QNameConstants;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import org.apache.abdera.Abdera;
import org.apache.abdera.model.Entry;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.methods.RequestEntity;

public class QKRShareLockingService extends QKRShareBaseService implements IDocumentLockExtension
{
    /**
     * Passes connection settings and tokens to the base class; the lock methods read the inherited
     * _serverUrl and _userId to pick the shared client and the URL factory.
     */
    protected QKRShareLockingService( String _serverUrl, String _userId, String _password,
        ISignonToken authToken, SingleSignonToken ssoToken )
    {
        super( _serverUrl, _userId, _password, authToken, ssoToken );
    }

    public ServiceData cancelCheckoutDocumentById( String documentId )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        return null;
    }

    public ServiceData cancelCheckoutDocumentByPath( String path )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        return null;
    }

    public ServiceData checkinDocumentById( String documentId ) throws BusinessLogicException, LoginFailedException,
        ServiceInternalException, ServerDisconnectedException
    {
        return null;
    }

    public ServiceData checkinDocumentByPath( String path ) throws BusinessLogicException, LoginFailedException,
        ServiceInternalException, ServerDisconnectedException
    {
        return null;
    }

    public ServiceData checkoutDocumentById( String documentId )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        return null;
    }

    public ServiceData checkoutDocumentByPath( String path ) throws BusinessLogicException,
        LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        return null;
    }

    /**
     * Returns a record with DOCUMENT_ID on 200 or 204, and null if the status was anything else
     * and error handling returned normally.
     */
    public ServiceData lockDocumentById( String shareDocumentId )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        ServiceData doc = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        // The library id is part of the lock URL and comes from the shared map keyed by document
        // id; unlockDocumentById performs the same lookup, so both methods address the same
        // resource.
        String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get( shareDocumentId );
        String lockUrl = getUrlFactory( this._serverUrl, this._userId ).getDocumentLockUrl( libraryId, shareDocumentId );
        Entry entry = new Abdera().getFactory().newEntry();
        // The lock body is an entry with one lock element whose type attribute is HARD.
        entry.addExtension( QNameConstants.QNAME_LOCK ).setAttributeValue( "type", "HARD" );
        // Unlike the unlock request, this one starts from the client's default request options
        // rather than a new RequestOptions, then sets the Atom content type and turns chunking
        // off.
        RequestOptions options = client.getDefaultRequestOptions();
        options.setContentType( "application/atom+xml" );
        options.setUseChunked( false );
        ClientResponse response = null;
        try
        {
            response = client.post( lockUrl, entry, options );
            if ( Constants.HTTP_STATUS_OK != response.getStatus() && Constants.HTTP_STATUS_NO_CONTENT != response.getStatus() )
            {
                // A 409 conflict is first reported through the status-and-code overload with
                // FileAlreadyLocked; the generic handleServiceError(response) call follows it in
                // the same branch.
                if ( Constants.HTTP_STATUS_CONFLICT == response.getStatus() )
                {
                    handleServiceError( response.getStatus(), "FileAlreadyLocked" );
                }
                handleServiceError( response );
            }
            else
            {
                // The success record holds only the document id; nothing from the response body is
                // read.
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

    public ServiceData lockDocumentByPath( String path ) throws BusinessLogicException, LoginFailedException,
        ServiceInternalException, ServerDisconnectedException
    {
        return null;
    }

    /**
     * Removes the lock by POSTing a null entity with X-Method-Override: DELETE to the lock URL
     * that lockDocumentById posts to; here a 409 gets no special code.
     */
    public ServiceData unlockDocumentById( String shareDocumentId )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        ServiceData doc = null;
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        String libraryId = QKRServiceDataUtil.DocumentId2LibraryId.get( shareDocumentId );
        String lockUrl = getUrlFactory( this._serverUrl, this._userId ).getDocumentLockUrl( libraryId, shareDocumentId );
        RequestEntity requestEntity = null;
        RequestOptions options = new RequestOptions();
        options.setUseChunked( false );
        options.setHeader( "X-Method-Override", "DELETE" );
        ClientResponse response = null;
        try
        {
            response = client.post( lockUrl, requestEntity, options );
            if ( Constants.HTTP_STATUS_OK != response.getStatus() && Constants.HTTP_STATUS_NO_CONTENT != response.getStatus() )
            {
                handleServiceError( response );
            }
            else
            {
                // Mirrors the lock success record: a new ServiceData with only the document id
                // set.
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

    public ServiceData unlockDocumentByPath( String path ) throws BusinessLogicException, LoginFailedException,
        ServiceInternalException, ServerDisconnectedException
    {
        return null;
    }

}
