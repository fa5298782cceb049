package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Document Share extension. This extension adds the sharing metadata capabilities.
 *  
 */

public interface IDocumentShareExtension extends IServiceExtension {

	/**
	 * Returns the shared metadata of the user with a specified ID.
	 * 
	 * @param docIdentifier the ID of the Document.
	 * @param email the user email.
	 * 
	 * @return a {@link ServiceData} containing the shared metadata.
	 */
	abstract public ServiceData getShare(String docIdentifier, String email)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * Adds the shared metadata to the Docs server of the user with a specified ID.
	 * 
	 * @param docIdentifier the document id.
     * @param email the email associated with the metadata.
	 * @param data the shared metadata to attach.
	 * 
	 * @return a {@link ServiceData} containing the shared metadata.
	 */
	abstract public ServiceData createShare(String docIdentifier, String email, ServiceData data)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Update the shared metadata to the Docs server of the user with a specified ID.
     * 
     * @param docIdentifier the document id.
     * @param email the email associated with the metadata.
     * @param data the shared metadata to attach.
     * 
     * @return a {@link ServiceData} containing the shared metadata.
     */
	abstract public ServiceData updateShare(String docIdentifier, String email, ServiceData data)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
	
	/**
     * Deletes the shared metadata of the user with a specified ID.
     * 
     * @param docIdentifier the document id.
     * @param email the email associated with the metadata.
     * 
     * @return a {@link ServiceData} .
     */
	abstract public ServiceData deleteShare(String docIdentifier, String email)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Adds the shared metadata to the Docs server of the user with a specified ID.
     * 
     * @param docIdentifier the document id.
     * @param email the email associated with the metadata.
     * @param data the shared metadata to attach.
     * 
     * @return a {@link ServiceData} containing the shared metadata.
     */
	abstract public ServiceData createShare(String docIdentifier, String email[], ServiceData data)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Returns the shared metadata of the user with a specified ID.
     * 
     * @param docIdentifier the ID of the Document.
     * @param email the user email.
     * 
     * @return a {@link ServiceData} containing the shared metadata.
     */
	abstract public ServiceData[] getShare(String docIdentifier, String email[])
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Update the shared metadata to the Docs server of the user with a specified ID.
     * 
     * @param docIdentifier the document id.
     * @param email the email associated with the metadata.
     * @param data the shared metadata to attach.
     * 
     * @return a {@link ServiceData} containing the shared metadata.
     */
	abstract public ServiceData updateShare(String docIdentifier, String email[], ServiceData data)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Deletes the shared metadata of the user with a specified ID.
     * 
     * @param documentId the document id.
     * @param emails the emails associated with the metadata.
     * 
     * @return a {@link ServiceData} .
     */
	abstract public ServiceData[] deleteShare(String documentId, String emails[])
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Returns the shared metadata
     * 
     * @param docIdentifier the ID of the Document.
     * 
     * @return a {@link ServiceData} containing the shared metadata.
     */
	abstract public ServiceData[] getShare(String docIdentifier)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
	
	/**
     * Deletes all the shared metadata
     * 
     * @param documentId the document id.
     * 
     * @return a {@link ServiceData} .
     */
	abstract public ServiceData deleteShare(String documentId)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Returns the shared metadata
     * 
     * @param docIdentifier the ID of the Document.
     * 
     * @return a {@link ServiceData} containing the shared metadata.
     */
	abstract public ServiceData[] getShareWithPermissions(String docIdentifier)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
     * Returns the shared metadata
     * 
     * @param shareUrn the URN of the Document share.
     * 
     * @return a {@link ServiceData} containing the shared metadata.
     */
	abstract public ServiceData getShareByShareId(String shareUrn)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
	
	/**
     * Adds the shared metadata to the community of the user with a specified community ID.
     * 
     * @param communityId the community id.
     * @param documentId the identifier of the document.
     * @param data the shared metadata to attach.
     * @param allowAuthorAccess whether the author keeps access.
     * @param markExisting whether existing shares are marked.
     * 
     * @return a {@link ServiceData} .
     */
	abstract public ServiceData createCommunityShare(String communityId, String documentId, ServiceData data, boolean allowAuthorAccess, boolean markExisting)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
	
	
	/**
     * Adds the shared metadata to the community of the user with a specified community ID.
     * 
     * @param communityId the community id.
     * @param documentUrns the identifier of the documents.
     * @param userIds the identifiers of the users.
     * @param data the shared metadata to attach.
     * @param allowAuthorAccess whether the author keeps access.
     * 
     * @return a {@link ServiceData} .
     */
	abstract public ServiceData createCommunityShare(String communityId, String[] documentUrns, String[] userIds, ServiceData data, boolean allowAuthorAccess)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
	
	
	/**
     * Returns the shared metadata.
     * 
     * @param docIdentifier the ID of the Document.
     * 
     * @return a {@link ServiceData} containing the shared metadata.
     */
	abstract public ServiceData[] getCommunityShare(String docIdentifier)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
	
	/**
     * Deletes all the shared metadata of a document.
     * 
     * @param documentId the document id.
     * 
     * @return a {@link ServiceData} .
     */
	abstract public ServiceData deleteAllShare(String documentId)
			throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
	
}
