/*
 * Declares the favorite operations a provider's service can offer: reading the documents and
 * folders the user pinned, removing a pin from a document, and pinning and unpinning folders. Each
 * method returns ServiceData and throws the same four checked exceptions.
 */
package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Favorite extension. This extension pins documents and folders as the user's favorites.
 */

public interface IDocumentFavoriteExtension extends IServiceExtension {

    /**
     * Gets the documents the user pinned.
     */
    public ServiceData[] getMyFavorites()
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Gets the folders the user pinned.
     */
    public ServiceData[] getMyFavoritesFolders()
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Removes the user's pin from the document with this id.
     */
    public ServiceData unpinFile(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Pins a folder for the user, given by its id.
     */
    public ServiceData pinFolder(String folderId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Reverses pinFolder for the same folder id.
     */
    public ServiceData unpinFolder(String folderId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
