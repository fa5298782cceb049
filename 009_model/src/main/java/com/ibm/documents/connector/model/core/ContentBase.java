package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.event.EventConstants;
import com.ibm.documents.connector.model.event.ModelChangeEvent;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;

/**
 * The abstract class of the content that is represented with an entry
 */
public abstract class ContentBase extends NodeBase implements IConcreteNode {

	private static final Logger LOGGER = Logger.getLogger(ContentBase.class.toString());
	
	/**
	 * The server with which the content is associated
	 */
	protected Server _server;

	/**
	 * Constructor
	 * 
	 * @param server
	 */
	protected ContentBase(Server server) {
		LOGGER.entering(getClass().getName(), "ContentBase");

		// Fails with an assertion error on null, because equals and connect dereference _server
		// without checking it.
		Assert.isNotNull(server);
		
		_server = server;
		
		LOGGER.exiting(getClass().getName(), "ContentBase");
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.model.core.IConcreteNode#getServer()
	 */
	@Override
	public Server getServer() {
		return this._server;
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.model.core.NodeBase#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Anything the superclass already deems equal is accepted before the UUID and server URL
		// comparison.
		if (super.equals(obj)) return true;
		
		if (obj == null) return false;
		if (!(obj instanceof ContentBase)) return false;
		
		ContentBase contentBase = (ContentBase)obj;
		// Content without service data never equals another content unless the superclass matched
		// it.
		if (contentBase.getServiceData() == null) return false;
		
		// Equal only when both the UUID and the server URL match under their collator comparisons.
		if (new CollatorDelegate().equals(getUUID(), contentBase.getUUID()) 
				&& new CollatorDelegate(1).equals(_server.getServerUrl(), contentBase.getServer().getServerUrl())) {
			return true;
		}
		
		return false;
	}

	/**
	 * Gets an adapter object of this object for a given class.
	 * 
	 * Returns this object when the given class is <code>IConcreteNode</code>; otherwise
	 * the lookup is delegated to the superclass.
	 * 
	 * @return this object for <code>IConcreteNode</code>, or the superclass result otherwise
	 */
	public Object getAdapter(Class clazz) {
		if (IConcreteNode.class.equals(clazz)) return this;
		
		return super.getAdapter(clazz);
	}
	
	/** 
	 * Synchronizes the node
	 */
	@Override
	public void sync(int mode) throws BusinessLogicException, ServerDisconnectedException, LoginFailedException, ServiceInternalException {
		LOGGER.entering(getClass().getName(), "sync");
		
		// Only modes 10 and 11 are accepted; anything else fails before any state is read.
		if (mode != IConcreteNode.BY_ID && mode != IConcreteNode.BY_PATH) {
			throw new IllegalArgumentException();
		}
		
		try {
			// The data is captured before and after the sync so that the change event of type 300
			// carries both states.
			ServiceData before = getServiceData();
			internalSync(mode);
			ServiceData after = getServiceData();
			
			ModelChangeEvent event = new ModelChangeEvent(this, EventConstants.NODE_CHANGE, new Object[] { before }, new Object[] { after });
			ModelManager.getModelManager().fireModelChangeEvent(event);
		} catch (BusinessLogicException e) {
			// the content no longer exists on the server
			if (e.getErrorCode() == BusinessLogicException.ItemNotFound) {
				// The node is detached from its parent before the exception is rethrown, so
				// callers see it already gone.
				getParent().removeDescendant(this);
			}
			
			throw e;
		} catch (ServiceInternalException e) {
			throw e;
		}
		
		// Reached only when the sync succeeds; failures rethrow and skip this exit log.
		LOGGER.exiting(getClass().getName(), "sync");
	}
	
	/** 
	 * Synchronizes the node
	 */
	public void sync(int mode, boolean appendFolder) 
			throws BusinessLogicException, ServerDisconnectedException, LoginFailedException, ServiceInternalException {
		LOGGER.entering(getClass().getName(), "sync");
		
		// Same checks, removal and event as sync(int), with appendFolder passed through to
		// internalSync.
		if (mode != IConcreteNode.BY_ID && mode != IConcreteNode.BY_PATH) {
			throw new IllegalArgumentException();
		}
		
		try {
			ServiceData before = getServiceData();
			internalSync(mode, appendFolder);
			ServiceData after = getServiceData();
			
			ModelChangeEvent event = new ModelChangeEvent(this, EventConstants.NODE_CHANGE, new Object[] { before }, new Object[] { after });
			ModelManager.getModelManager().fireModelChangeEvent(event);
		} catch (BusinessLogicException e) {
			// the content no longer exists on the server
			if (e.getErrorCode() == BusinessLogicException.ItemNotFound) {
				getParent().removeDescendant(this);
			}
			
			throw e;
		} catch (ServiceInternalException e) {
			throw e;
		}
		
		LOGGER.exiting(getClass().getName(), "sync");
	}
		
	/**
	 * Connects to the remote server 
	 * 
	 * @return true if successfully, false otherwise
	 */
	protected boolean connect() throws ServerDisconnectedException, BusinessLogicException, ServiceInternalException, 
			LoginFailedException{
		boolean result = false;

		// Without a configured entry for this server URL, no connection is attempted and false is
		// returned.
		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_server.getServerUrl());
		if (server != null) {
			if (server.isLoginAnonymous()) {
				result = _server.connect(server.getServicePersonality(), server.getServiceTransport());
			} else {
				result = _server.connect(server.getUserId(), server.getPassword(), server.getAuthModuleId(), 
						server.getServicePersonality(), server.getServiceTransport());
			}
			
			if (result) {
				// Any failure while refreshing the stored version is ignored, so it cannot turn a
				// successful connect into a failure.
				try {
					String currentVersion = _server.getVersion();
					String oldVersion = server.getVersion();
					// The stored version is replaced only when both versions are known and differ
					// ignoring case.
					if (currentVersion != null && oldVersion != null && currentVersion.compareToIgnoreCase(oldVersion) != 0) {
						server.setVersion(currentVersion);
						ConfigurationRegistry.getConfigurationRegistry().updateServer(server);
					}
				} catch (Exception e) {}
			}
		}
		
		return result;
	}

	/**
	 * Synchronizes internally
	 * 
	 * @param mode is the type of sync
	 */
	protected abstract void internalSync(int mode) 
			throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException;

	protected abstract void internalSync(int mode, boolean appendFolder) 
			throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException;
	
	/**
	 * Synchronizes internally
	 * 
	 * @param server
	 * @param data
	 */
	protected abstract void internalSync(Server server, ServiceData data);

}
