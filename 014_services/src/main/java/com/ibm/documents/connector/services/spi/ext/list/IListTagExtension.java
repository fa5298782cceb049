package com.ibm.documents.connector.services.spi.ext.list;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Tag operations keyed by item id, where a tag is named by its string rather than by a separate
 * id. createTag is overloaded for one tag or an array, while the array form of delete is named
 * deleteTags. findTags takes a query instead of an item id, so it is not tied to a single item.
 */
public interface IListTagExtension extends IServiceExtension {

	/**
	 * @param itemId
	 * @param tag
	 * @return tag
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData createTag(String itemId, String tag) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param itemId
	 * @param tag
	 * @return tag
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData deleteTag(String itemId, String tag) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param itemId
	 * @param tags
	 * @return tags
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] createTag(String itemId, String[] tags) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param itemId
	 * @param tags
	 * @return tags
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] deleteTags(String itemId, String[] tags) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param itemId
	 * @return tags
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getTags(String itemId) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param query
	 * @return tags
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] findTags(String query) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;

}
