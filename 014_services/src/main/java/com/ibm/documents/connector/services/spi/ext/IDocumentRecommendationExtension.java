package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Recommendation extension. This extension lets users recommend documents.
 */

public interface IDocumentRecommendationExtension extends IServiceExtension {

    /**
     * Gets all recommendations of a document.
     */
    public ServiceData[] getRecommendation(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Gets one recommendation of a document.
     */
    public ServiceData getRecommendation(String docId, String recommendationId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Recommends a document as the current user.
     */
    public ServiceData createRecommendation(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Removes a recommendation of a document.
     */
    public ServiceData deleteRecommendation(String docId, String recommendationId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
