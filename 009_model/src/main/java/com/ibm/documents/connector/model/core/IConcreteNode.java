package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

import java.util.Calendar;

/**
 * This interface represents a concrete node in the model. It is basically
 * associated with a service data.
 * 
 */
public interface IConcreteNode extends INode {
	/**
	 * Values for the syncBy argument of sync, choosing whether the node is matched by its id or by
	 * its path.
	 */
	public static final int BY_ID = 10;
	public static final int BY_PATH = 11;

	/**
	 * Synchronize the node with the server.
	 * 
	 * @param syncBy
	 * @throws BusinessLogicException
	 * @throws ServerDisconnectedException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 */
	void sync(int syncBy) throws BusinessLogicException,
			ServerDisconnectedException, LoginFailedException,
			ServiceInternalException;

	/**
	 * @return The server instance
	 */
	Server getServer();

	/**
	 * @return The service data
	 */
	ServiceData getServiceData();

	/**
	 * @return The UUID of the concrete node
	 */
	String getUUID();

	/**
	 * @return The path of the concrete node
	 */
	String getPath();

	/**
	 * @return The created time of the concrete node
	 */
	Calendar getCreated();

	/**
	 * @return The creator name of the concrete node
	 */
	String getCreatorName();

	/**
	 * @return The creator DN of the concrete node
	 */
	String getCreatorDN();

	/**
	 * @return The last modified time of the concrete node
	 */
	Calendar getLastModified();

	/**
	 * @return The last modifier name of the concrete node
	 */
	String getLastModifierName();

	/**
	 * @return The last modifier DN of the concrete node
	 */
	String getLastModifierDN();

	/**
	 * @return The owner name of the concrete node
	 */
	String getOwnerName();

	/**
	 * @return The owner DN of the concrete node
	 */
	String getOwnerDN();
}
