package com.ibm.documents.connector.services.spi.ext;

import java.util.Calendar;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Notification extension. This extension reads what changed on the server in a period of time.
 */

public interface IDocumentNotificationExtension extends IServiceExtension {

    /**
     * Sets the address of the news feed the notifications are read from.
     */
    public void setNewsUrl(String newsUrl);

    public Calendar getServerCurrentTime()
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    public ServiceData[] getNotificaionsInTimePeriod(Calendar since, Calendar before)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
