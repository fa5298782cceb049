package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Document Tag extension. This extension adds tag capabilities to documents. 
 */

public interface IDocumentTagExtension extends IServiceExtension {

	/**
	 * Adds a tag to a document.
	 * 
	 * @param docIdentifier the ID of a the document.
	 * @param tagName the name of the tag.
	 * 
	 * @return a {@link ServiceData} containing the updated document.
	 */
	abstract public ServiceData createTag(String docIdentifier, String tagName)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
	
	/**
     * Adds tags to a document.
     * 
     * @param docIdentifier the ID of a the document.
     * @param tagNames the names of the tags.
     * 
     * @return a {@link ServiceData} array containing the result.
     */
	abstract public ServiceData[] createTag(String docIdentifier, String[] tagNames)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	
	/**
	 * Deletes a tag of a document.
	 * 
	 * @param docIdentifier the ID of a the document.
	 * @param tagName the name of the tag.
	 * 
	 * @return a {@link ServiceData} containing the updated document.
	 */
	abstract public ServiceData deleteTag(String docIdentifier, String tagName)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Deletes tags of a document.
     * 
     * @param docIdentifier the ID of a the document.
     * @param tagNames the names of the tags.
     * 
     * @return a {@link ServiceData} array containing the result.
     */
	abstract public ServiceData[] deleteTags(String docIdentifier, String[] tagNames)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;	
	
	/**
	 * Gets the tags of a document.
	 * 
	 * @param docIdentifier the ID of a the document.
	 * 
	 * @return a {@link ServiceData} array containing the tags.
	 */
	abstract public ServiceData[] getTags(String docIdentifier)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

    /**
     * Gets tags based on provided search query
     * 
     * @param query search query string.
     * 
     * @return a {@link ServiceData} array containing the tags.
     */
    abstract public ServiceData[] findTags(String query)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

}
