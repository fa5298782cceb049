package com.ibm.documents.connector.services.spi.ext.list;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Recommendation operations keyed by item id. createRecommendation takes no payload beyond the
 * item id. getRecommendation is overloaded: with a recommendation id it returns one entry, with
 * only the item id it returns an array. There is no update method, only create, get and delete.
 */
public interface IListRecommendationExtension extends IServiceExtension {

	/**
	 * @param itemId
	 * @return recommendation
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData createRecommendation(String itemId) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param itemId
	 * @param recommendationId
	 * @return recommendation
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData getRecommendation(String itemId, String recommendationId) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param itemId
	 * @param recommendationId
	 * @return recommendation
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData deleteRecommendation(String itemId, String recommendationId) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;
	
	/**
	 * @param itemId
	 * @return recommendations
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getRecommendation(String itemId) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;
}
