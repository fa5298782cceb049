/*
 * Cancels a document's checkout on the server and records whether the server reports that the
 * document was deleted as a result. The node-based postExecute uses that flag to either remove the
 * located document from its parent or re-sync it. It then clears the loaded flag of each
 * DocumentView that holds a copy of the document. isDocumentDeleted exposes the same flag to
 * callers.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CancelCheckOutDocumentCommand extends Command {

	private static final String CLASS_NAME = CancelCheckOutDocumentCommand.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Written by internalExecute from the server reply. It stays false when no case in the switch
	 * matches.
	 */
	private boolean _isDocumentDeleted;
	
	public CancelCheckOutDocumentCommand(String serverUrl, String itemKey, int itemKeyType) {
		super(serverUrl, itemKey, itemKeyType);
	}
	
	@Override
	protected void internalExecute() throws ServerDisconnectedException,
			BusinessLogicException, LoginFailedException,
			ServiceInternalException {
		
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.entering(CLASS_NAME, "internalExecute");
				}
				
                IDocumentLockExtension docLockExt = _session.getDocumentService().getAdapter(IDocumentLockExtension.class);
                
                // Only document path and document ID keys are handled; any other key type makes no
                // server call.
                switch (_itemKeyType) {
                case ItemKeyType.DOCUMENT_PATH: // document path
                    // The reply must carry DOCUMENT_DELETED; a missing value would fail to unbox
                    // into the boolean field.
                    _isDocumentDeleted = (Boolean) docLockExt.cancelCheckoutDocumentByPath(_itemKey).getData(DocumentMetaModel.DOCUMENT_DELETED);
                    break;
                case ItemKeyType.DOCUMENT_ID: // document id
                    _isDocumentDeleted = (Boolean) docLockExt.cancelCheckoutDocumentById(_itemKey).getData(DocumentMetaModel.DOCUMENT_DELETED);
                    break;
                }

                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.exiting(CLASS_NAME, "internalExecute");
                }
	}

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
		// locate gives one match for the server URL and UUID, and locateAll gives every match.
		// Both are read before any removal below.
		INode document = ModelManager.getModelManager().getModelRoot().locate(serverUrl, uuid);
		INode[] documents = ModelManager.getModelManager().getModelRoot().locateAll(serverUrl, uuid);
		
		// When the model has no match, the passed node is re-synced only if it is a Document.
		if (document == null) {
			if (node instanceof Document) {
				node.sync(IConcreteNode.BY_PATH);
			}
		} else {
			IConcreteNode modelNode = document.getAdapter(IConcreteNode.class);
			// A deleted document is removed through the parent of its concrete adapter; otherwise
			// it is re-synced by path.
			if (_isDocumentDeleted) {
				modelNode.getParent().removeDescendant(document);
			} else {
				modelNode.sync(IConcreteNode.BY_PATH);
			}			
		}
		
		// Every copy is covered here, not just the one handled above: each parent that adapts to
		// DocumentView is marked as not loaded.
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
	
	/**
	 * Stays false until internalExecute has run with a document key.
	 */
	public boolean isDocumentDeleted() {
		return _isDocumentDeleted;
	}	
}
