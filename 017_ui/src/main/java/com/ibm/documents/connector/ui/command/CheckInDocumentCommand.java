/*
 * Checks a document in on the server by path or ID, then refreshes every local copy of it. The
 * node-based postExecute re-syncs the document found by server URL and UUID. When none is found,
 * it re-syncs the passed node if that is a Document. It then clears the loaded flag of each
 * DocumentView parent that holds a copy.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CheckInDocumentCommand extends Command {

	private static final String CLASS_NAME = CheckInDocumentCommand.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	public CheckInDocumentCommand(String serverUrl, String itemKey, int itemKeyType) {
		super(serverUrl, itemKey, itemKeyType);
	}
	
	@Override
	protected void internalExecute() throws ServerDisconnectedException,
			BusinessLogicException, LoginFailedException,
			ServiceInternalException {
		
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.entering(CLASS_NAME, "internalExecute");
				}
				
                // Check-in goes through the document service adapted to the lock extension.
                IDocumentLockExtension docLockExt = _session.getDocumentService().getAdapter(IDocumentLockExtension.class);
                
                // Only document path and ID keys are handled. Any other key type makes no server
                // call and raises no error.
                switch (_itemKeyType) {
                case ItemKeyType.DOCUMENT_PATH: // document path
                	docLockExt.checkinDocumentByPath(_itemKey);  
                    break;
                case ItemKeyType.DOCUMENT_ID: // document id
                	docLockExt.checkinDocumentById(_itemKey);
                    break;
                }

                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.exiting(CLASS_NAME, "internalExecute");
                }
	}

	/**
	 * There is nothing to refresh without a node; this only logs.
	 */
	@Override
	protected void postExecute() throws ServerDisconnectedException,
			BusinessLogicException, LoginFailedException,
			ServiceInternalException {
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "postExecute");
		}
				
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}
	}

	/**
	 * The node is only logged; the key from the constructor drives the server call.
	 */
	@Override
	protected void internalExecute(IConcreteNode node)
			throws ServerDisconnectedException, BusinessLogicException,
			LoginFailedException, ServiceInternalException {
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "internalExecute", node);
		}
		
        internalExecute();
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }
	}

	@Override
	protected void postExecute(IConcreteNode node)
			throws ServerDisconnectedException, BusinessLogicException,
			LoginFailedException, ServiceInternalException {
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "postExecute", node);
		}
		
		String serverUrl = node.getServer().getServerUrl();
		String uuid = node.getUUID();
		// locate returns one match for the server URL and UUID and locateAll returns every match,
		// both taken from the model root.
		INode document = ModelManager.getModelManager().getModelRoot().locate(serverUrl, uuid);
		INode[] documents = ModelManager.getModelManager().getModelRoot().locateAll(serverUrl, uuid);

		// With no match in the model, the passed node is re-synced only if it is a Document; other
		// node kinds are left as they are.
		if (document == null) {
			if (node instanceof Document) {
				node.sync(IConcreteNode.BY_PATH);
			}
		} else {
			// The located node is adapted to IConcreteNode so the sync runs on the concrete
			// document.
			document.getAdapter(IConcreteNode.class).sync(IConcreteNode.BY_PATH);
		}
		
		// Every copy whose parent adapts to DocumentView has that parent marked as not loaded,
		// including the copy re-synced above.
		for (int i = 0; i < documents.length; i++) {
			INode parent = documents[i].getParent();
			if (parent.getAdapter(DocumentView.class) != null) {
				parent.setLoaded(false);
			}
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}		
	}
}
