package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * URL extension. This extension provides APIs to get Document URLs.
 */

public interface IDocumentURLExtension extends IServiceExtension {

	/**
	 * Gets the folder view URL.
	 * 
	 * @param docIdentifier identifier of the folder.
	 * @param isAbsolute whether the URL is relative or absolute.
	 * 
	 * @return the folder view URL.
	 */
	abstract public String getFolderViewURLById(String docIdentifier, boolean isAbsolute)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Gets the folder view URL.
     * 
     * @param docPath Path of the folder.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the folder view URL.
     */
	abstract public String getFolderViewURLByPath(String docPath, boolean isAbsolute)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	
	/**
     * Gets the folder download URL.
     * 
     * @param docIdentifier identifier of the folder.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the folder download URL.
     */
	abstract public String getFolderDownloadURLById(String docIdentifier, boolean isAbsolute)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Gets the folder download URL.
     * 
     * @param docPath Path of the folder.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the folder download URL.
     */
	abstract public String getFolderDownloadURLByPath(String docPath, boolean isAbsolute)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	
	/**
     * Gets the document view URL.
     * 
     * @param docIdentifier identifier of the file.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the document view URL.
     */
    abstract public String getDocumentViewURLById(String docIdentifier, boolean isAbsolute)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
    

    /**
     * Gets the document view URL.
     * 
     * @param docPath Path of the file.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the document view URL.
     */
    abstract public String getDocumentViewURLByPath(String docPath, boolean isAbsolute)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
    
    
    /**
     * Gets the document download URL.
     * 
     * @param docId identifier of the file.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the document download URL.
     */
    abstract public String getDocumentDownloadURLById(String docId, boolean isAbsolute)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
    
    
    /**
     * Gets the document download URL.
     * 
     * @param docPath Path of the file.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the document download URL.
     */
    abstract public String getDocumentDownloadURLByPath(String docPath, boolean isAbsolute)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
    
    
    /**
     * Gets the document edit URL.
     * 
     * @param docIdentifier identifier of the file.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the document edit URL.
     */
    abstract public String getDocumentEditURLById(String docIdentifier, boolean isAbsolute)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
    
    
    /**
     * Gets the document edit URL.
     * 
     * @param docPath Path of the file.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the document edit URL.
     */
    abstract public String getDocumentEditURLByPath(String docPath, boolean isAbsolute)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
    
    
    /**
     * Gets the url of the file Version.
     * 
     * @param docIdentifier identifier of the file.
     * @param versionIdentifier Version id.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the version URL.
     */
    abstract public String getVersionURLById(String docIdentifier, String versionIdentifier, boolean isAbsolute)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
	
    /**
     * Gets the url of the collection view.
     * 
     * @param collectionIdentifier identifier of the collection.
     * @param isAbsolute whether the URL is relative or absolute.
     * 
     * @return the collection view URL.
     */
    abstract public String getCollectionViewURLById(String collectionIdentifier, boolean isAbsolute)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
}
