package com.ibm.documents.connector.services.team;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentNotificationExtension;

import java.util.Calendar;

/**
 * {@link QKRTeamNotificationService} implements a Quickr connector service that implements
 * {@link IDocumentNotificationExtension}
 */
public class QKRTeamNotificationService extends QKRTeamBaseService implements IDocumentNotificationExtension
{
    // OK http status code
    private static final int HTTP_STATUS_OK = 200;

    // The news url
    private String _newsUrl;

    /**
     * Setter of news url value
     * 
     * @param newsUrl
     *            News url
     */
    public void setNewsUrl(String newsUrl)
    {
        // The value is stored as given, with no check, so null is accepted.
        this._newsUrl = newsUrl;
    }

    /**
     * Constructor of the {@link QKRTeamNotificationService}
     * 
     * @param serverUrl
     *            Server url
     * @param userId
     *            User id
     * @param password
     *            Password
     * @param signonToken
     *            Sign-on token
     */
    protected QKRTeamNotificationService(String serverUrl, String userId, String password, ISignonToken signonToken)
    {
        // This only forwards the connection settings. The news url is not a constructor argument
        // and stays null until setNewsUrl is called. Neither notification method reads it; both
        // always throw UnsupportedOperationException.
        super(serverUrl, userId, password, signonToken);

    }

    /**
     * Not supported; always throws {@link UnsupportedOperationException}.
     */
    public Calendar getServerCurrentTime() throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException
    {
        //Just throw a unsupported exception
        throw new UnsupportedOperationException("The implementation was comment out, in order to keep codes clean and compilable!");
    }

    /**
     * Not supported; always throws {@link UnsupportedOperationException}.
     */
    public ServiceData[] getNotificaionsInTimePeriod(Calendar startTime, Calendar endTime) throws BusinessLogicException,
            LoginFailedException, ServiceInternalException, ServerDisconnectedException
    {
        //Just throw a unsupported exception
        throw new UnsupportedOperationException("The implementation was comment out, in order to keep codes clean and compilable!");
    }
}
