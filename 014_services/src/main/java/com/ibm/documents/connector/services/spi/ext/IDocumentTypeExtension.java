package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.data.DocumentTypeScopeEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Document Type extension. This extension provides capabilities to retrieve document types.
 */

public interface IDocumentTypeExtension extends IServiceExtension
{

    /**
     * Returns the document type by its id.
     * @param documentTypeId the document type identifier
     * @return a {@link ServiceData} containing the document type.
     */
    abstract public ServiceData getDocumentTypeById(String documentTypeId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
    

    /**
     * Returns the document type by its path.
     * @param documentPath the document type path
     * @return a {@link ServiceData} containing the document type.
     */
    abstract public ServiceData getDocumentTypeByPath(String documentPath)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Returns the document types by the parent folder id.
     * @param parentIdentifier the parent folder identifier
     * @param documentTypeScope the scope of document types to search for.
     * @return a {@link ServiceData} array containing the document types.
     */
    abstract public ServiceData[] getDocumentTypesById(String parentIdentifier, DocumentTypeScopeEnum documentTypeScope)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Returns the document types by the parent folder path.
     * @param parentPath the parent folder path
     * @param documentTypeScope the scope of document types to search for.
     * @return a {@link ServiceData} array containing the document types.
     */
    abstract public ServiceData[] getDocumentTypesByPath(String parentPath, DocumentTypeScopeEnum documentTypeScope)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
