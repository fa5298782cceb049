package com.ibm.documents.connector.services.spi.ext.list;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Comment operations keyed by item id alone, with no list id, unlike attachments. getComment is
 * overloaded: with a comment id it returns one comment, with only the item id it returns an array.
 * updateComment takes no comment id, so the comment to change can only be identified from the
 * ServiceData passed in.
 */
public interface IListCommentExtension extends IServiceExtension {

	/**
	 * @param itemId
	 * @param comment
	 * @return comment
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData createComment(final String itemId, ServiceData comment) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param itemId
	 * @param commentId
	 * @return comment
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData getComment(String itemId, String commentId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param itemId
	 * @param comment
	 * @return comment
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData updateComment(String itemId, ServiceData comment) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param itemId
	 * @param commentId
	 * @return comment
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData deleteComment(String itemId, String commentId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param itemId
	 * @return comments
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getComment(String itemId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
}
