/*
 * Reads notifications for a time window and the server's current time, both through GET requests
 * to the URL stored by setNewsUrl, which must be set before either call. The client comes from the
 * stub manager for the inherited server URL and user id. Notifications are parsed by
 * FeedParseUtil.convert2News and tagged with the server URL. The caller's since calendar is moved
 * to the feed's updated time, so a follow-up query can start from server time.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.NotificationMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.Constants;
import com.ibm.documents.connector.services.share.internal.FeedParseUtil;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.ext.IDocumentNotificationExtension;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.util.Calendar;
import java.util.Date;

import org.apache.abdera.model.AtomDate;
import org.apache.abdera.model.Document;
import org.apache.abdera.model.Feed;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.error.ProtocolException;

public class QKRShareNotificationService extends QKRShareBaseService implements IDocumentNotificationExtension
{
    /**
     * Both request methods append a query that starts with ? directly after this value.
     */
    private String _newsUrl;

    public void setNewsUrl( String newsUrl )
    {
        this._newsUrl = newsUrl;
    }

    protected QKRShareNotificationService( String _serverUrl, String _userId, String _password,
        ISignonToken authToken, SingleSignonToken ssoToken )
    {
        super( _serverUrl, _userId, _password, authToken, ssoToken );
    }

    /**
     * Returns the server's clock as a Calendar built from the Date of a 200 response, or null if
     * the status was not 200 and the error handler returned.
     */
    public Calendar getServerCurrentTime() throws BusinessLogicException, LoginFailedException,
        ServiceInternalException, ServerDisconnectedException
    {
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        // since is an AtomDate built from Long.MAX_VALUE milliseconds, the latest representable
        // time, so the request asks only for items after that point; the feed is not parsed, and
        // only the response's server date is read.
        String res = this._newsUrl + "?since=" + new AtomDate( Long.MAX_VALUE );
        ClientResponse response = null;
        Calendar future = null;
        try
        {
            response = client.get( res );
            if ( Constants.HTTP_STATUS_OK == response.getStatus() )
            {
                Date date = response.getServerDate();
                future = Calendar.getInstance();
                future.setTime( date );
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
        return future;
    }

    /**
     * Throws NullPointerException when both bounds are null; either bound alone is allowed.
     */
    public ServiceData[] getNotificaionsInTimePeriod( Calendar since, Calendar before )
        throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        if ( since == null && before == null )
            throw new NullPointerException();

        ServiceData[] notifications = null;
        String res = this._newsUrl + "?";
        AbderaClient client = QKRServiceStubManager.getServiceStubManager().abderaClient( this._serverUrl, this._userId );
        // Example: with both bounds the query is ?since=S&before=B, with only since it is
        // ?since=S, and with only before it is ?before=B; the & is added only when both are
        // present.
        if ( since != null )
        {
            AtomDate sinceAtomDate = new AtomDate( since );
            res += "since=" + sinceAtomDate.getValue();
            if ( before != null )
                res += "&";
        }
        if ( before != null )
        {
            AtomDate beforAtomDate = new AtomDate( before );
            res += "before=" + beforAtomDate.getValue();
        }
        ClientResponse response = null;
        try
        {
            response = client.get( res );
            if ( Constants.HTTP_STATUS_OK == response.getStatus() )
            {
                Document<Feed> doc = response.getDocument();
                Feed feed = doc.getRoot();
                notifications = new ServiceData[feed.getEntries().size()];
                // convert2News supplies the returned array; after it, the caller's since Calendar
                // is overwritten with the feed's updated time, a side effect that shifts the
                // caller's window onto server time.
                notifications = FeedParseUtil.convert2News( feed );
                //Adjust the time received to server time.
                if ( since != null )
                    since.setTime( feed.getUpdated() );
                // Each notification records the server URL it came from, so results from several
                // servers stay distinguishable.
                for ( int i = 0; i < notifications.length; i++ )
                {
                    notifications[i].setData( NotificationMetaModel.NOTIFICATION_SERVER_URL, this._serverUrl );
                }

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
        // Returns null, not an empty array, when the status was not 200 and the handler returned,
        // or after a handled ProtocolException.
        return notifications;
    }
}
