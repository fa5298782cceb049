package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The base class for all commands.
 *
 */
public abstract class Command 
{
	private final static String CLASS_NAME = Command.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	//
	// The item path to use for the command. May be a folder path or a document path depending on the
	// command.
	//
	protected String _serverUrl;
	protected String _itemKey;
	protected int _itemKeyType;
	protected IConcreteNode _result;
	/**
	 * _resultData, _resultData2 and _result hold the outcome returned by execute, execute2 and
	 * execute(IConcreteNode) respectively. Command does not reset them between runs, so a reused
	 * instance starts with the previous values.
	 */
	protected ServiceData _resultData;
	protected ServiceData[] _resultData2;
	/**
	 * Replaced with a new session at the start of every execute call; subclasses may rely on it
	 * only inside internalExecute and postExecute.
	 */
	protected TDServiceSession _session;
		
	
	/**
	 * Constructs a Command object to perform an operation on the item at 
	 * the specified path in the library holding the server.
	 * 
	 * @param serverUrl the server URL
	 * @param itemKey the key to be passed to uniquely identify an entry
	 * @param itemKeyType the key type of itemKey
	 */
	public Command(String serverUrl, String itemKey, int itemKeyType)
	{
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "Command", new Object[] { serverUrl, itemKey, new Integer(itemKeyType) });
         
		// Only serverUrl is checked; itemKey may be null and is passed through to subclasses as
		// is.
		if (serverUrl==null)
			throw new NullPointerException();
		_serverUrl = serverUrl;
		_itemKey = itemKey;
		_itemKeyType = itemKeyType;
	
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "Command", new Object[] { serverUrl, itemKey, new Integer(itemKeyType) });
		
	}
	
	/**
	 * Executes the command in the editor server context. If the editor server context
	 * is not available then a new one will be created. If a new one is created the 
	 * editor server context information will be populated from the information in the 
	 * server URL.
	 * 
	 * @return the result of the command
	 * @throws ServerDisconnectedException if the server is disconnected
	 * @throws BusinessLogicException if an error occurs because of an invalid configuration, missing item etc.
	 * @throws ServiceInternalException if an unexpected error occurs
	 * @throws LoginFailedException if login fails
	 */
	public ServiceData execute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {
		
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "execute");

		// The session must exist before internalExecute, and postExecute always follows
		// internalExecute, so post steps can read what the main step stored in the fields.
		createTDServiceSession();
		internalExecute();
		postExecute();	

     
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "execute", _resultData);
		
		return _resultData;
	}

	/**
	 * Executes the command in the editor server context. If the editor server context
	 * is not available then a new one will be created. If a new one is created the 
	 * editor server context information will be populated from the information in the 
	 * server URL.
	 * 
	 * @return the result of the command
	 * @throws ServerDisconnectedException if the server is disconnected
	 * @throws BusinessLogicException if an error occurs because of an invalid configuration, missing item etc.
	 * @throws ServiceInternalException if an unexpected error occurs
	 * @throws LoginFailedException if login fails
	 */
	public ServiceData[] execute2() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {
		
		// Same steps as execute(), but returns _resultData2, which subclasses fill when a command
		// yields several items. The log entries still use the name execute.
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "execute");

		createTDServiceSession();
		internalExecute();
		postExecute();	

     
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "execute", _resultData);
		
		return _resultData2;
	}

	/**
	 * Executes the command in the editor server context. If the editor server context
	 * is not available then a new one will be created. If a new one is created the 
	 * editor server context information will be populated from the information in the 
	 * server URL.
	 * 
	 * @return the result of the command
	 * @throws ServerDisconnectedException if the server is disconnected
	 * @throws BusinessLogicException if an error occurs because of an invalid configuration, missing item etc.
	 * @throws ServiceInternalException if an unexpected error occurs
	 * @throws LoginFailedException if login fails
	 */
	public IConcreteNode execute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {
		
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "execute", parentNode);

		// Checked before the session is created, so a null parent fails without any server call.
		if (parentNode==null)
			throw new NullPointerException();
		
		createTDServiceSession();
		internalExecute(parentNode);
		postExecute(parentNode);	

     
		if (LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "execute", _result);
		
		return _result;
	}

	
	/**
	 * Execute the command in the editor server context
	 * 
	 * @throws ServerDisconnectedException if the server is disconnected
	 * @throws BusinessLogicException if an error occurs because of an invalid configuration, missing item etc.
	 * @throws ServiceInternalException if an unexpected error occurs
	 * @throws LoginFailedException if login fails
	 */
	protected abstract void internalExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException;

	/**
	 * Execute the command post execution
	 * 
	 * @throws ServerDisconnectedException if the server is disconnected
	 * @throws BusinessLogicException if an error occurs because of an invalid configuration, missing item etc.
	 * @throws ServiceInternalException if an unexpected error occurs
	 * @throws LoginFailedException if login fails
	 */
	protected abstract void postExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException;

	
	
	/**
	 * Execute the command in the editor server context
	 * 
	 * @throws ServerDisconnectedException if the server is disconnected
	 * @throws BusinessLogicException if an error occurs because of an invalid configuration, missing item etc.
	 * @throws ServiceInternalException if an unexpected error occurs
	 * @throws LoginFailedException if login fails
	 * @param parentNode the parent node on which the command operates
	 */
	protected abstract void internalExecute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException;

	
	
	/**
	 * Execute the command postexecution
	 * 
	 * @throws ServerDisconnectedException if the server is disconnected
	 * @throws BusinessLogicException if an error occurs because of an invalid configuration, missing item etc.
	 * @throws ServiceInternalException if an unexpected error occurs
	 * @throws LoginFailedException if login fails
	 * @param parentNode the parent node on which the command operates
	 */
	protected abstract void postExecute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException;
	
	
	/**
	 * Create TDServiceSession.
	 * 
	 * @throws ServerDisconnectedException if the server is disconnected
	 */
	private void createTDServiceSession() throws ServerDisconnectedException {
		
		// Credentials, auth module, personality and transport are read from the registry entry for
		// _serverUrl on every call, so changed settings take effect on the next execute.
		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_serverUrl);
		String userId = server.getUserId();
		String password = server.getPassword();
		String authModuleId = server.getAuthModuleId();
		String servicePersonality = server.getServicePersonality();
		String serviceTransport = server.getServiceTransport();

		_session = TDServiceManager.getTDServiceManager().createSession(_serverUrl,
				                                                        userId,
				                                                        password,
				                                                        authModuleId,
				                                                        servicePersonality,
				                                                        serviceTransport);
	}
}
