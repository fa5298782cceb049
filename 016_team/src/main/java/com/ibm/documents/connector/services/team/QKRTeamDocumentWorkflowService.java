package com.ibm.documents.connector.services.team;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.services.spi.ext.IDocumentWorkflowExtension;

/**
 * {@link QKRTeamDocumentWorkflowService} is a connector service that implements
 * {@link IDocumentWorkflowExtension}; it adds nothing to the base class.
 */
public class QKRTeamDocumentWorkflowService extends QKRTeamBaseService implements IDocumentWorkflowExtension
{

    /**
     * Constructor of the {@link QKRTeamDocumentWorkflowService}
     * 
     * @param serverUrl
     *            Server url
     * @param userId
     *            User Id
     * @param password
     *            Password
     * @param signonToken
     *            Sign-on token
     */
    protected QKRTeamDocumentWorkflowService(String serverUrl, String userId, String password, ISignonToken signonToken)
    {
        // This only forwards the connection settings. All behavior comes from QKRTeamBaseService
        // and the defaults of IDocumentWorkflowExtension.
        super(serverUrl, userId, password, signonToken);
    }
}
