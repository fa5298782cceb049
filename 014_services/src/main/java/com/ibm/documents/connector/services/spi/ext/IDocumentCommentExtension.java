package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Comment extension. This extension adds comments to documents.
 */

public interface IDocumentCommentExtension extends IServiceExtension {

    /**
     * Adds a comment to a document and returns the created comment.
     */
    public ServiceData createComment(String docId, ServiceData comment)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Gets all comments of a document.
     */
    public ServiceData[] getComment(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Gets one comment of a document.
     */
    public ServiceData getComment(String docId, String commentId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Updates a comment of a document; the comment data carries the comment id.
     */
    public ServiceData updateComment(String docId, ServiceData comment)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Deletes one comment of a document.
     */
    public ServiceData deleteComment(String docId, String commentId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
