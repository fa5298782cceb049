/*
 * Approves a document draft on the server, then brings the local model in line. internalExecute
 * picks the server call from the command's key type. For a document key it loads the document,
 * takes its draft's path and approves by that path; draft keys go straight to the draft extension.
 * The node-based postExecute removes the node from an approved-draft view and re-syncs the located
 * document, or re-syncs the node itself when its parent is not a DocumentView.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.UIMessages;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ApproveDraftCommand extends Command {

	private static final String CLASS_NAME = ApproveDraftCommand.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	public ApproveDraftCommand(String serverUrl, String itemKey, int itemKeyType) {
		super(serverUrl, itemKey, itemKeyType);
	}
	
	@Override
	protected void internalExecute() throws ServerDisconnectedException,
			BusinessLogicException, LoginFailedException,
			ServiceInternalException {
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "internalExecute");
		}
		
        // Every case below goes through the document service adapted to the draft extension.
        IDocumentDraftExtension docDraftExt = _session.getDocumentService().getAdapter(IDocumentDraftExtension.class);
        
        ServiceData draftData;
        switch (_itemKeyType) {
        case ItemKeyType.DOCUMENT_PATH: // document path
        	// Fetches the document by path and reads its draft entry. A document with no draft
        	// gives null, and the command fails with ItemNotFound instead of approving anything.
        	draftData = (ServiceData) _session.getDocumentService().getDocumentByPath(_itemKey, true, false).getData(DocumentMetaModel.DOCUMENT_DRAFT);
        	if (draftData != null) {
        		docDraftExt.approveDraftByPath((String) draftData.getData(DraftMetaModel.DRAFT_PATH));
        	} else {
        		throw new BusinessLogicException("Item Not Found", BusinessLogicException.ItemNotFound, UIMessages.BusinessLogicException_Item_Not_Found);
        	}
        	break;
        case ItemKeyType.DOCUMENT_ID: // document id
        	// Same as the path case, except the document is looked up by ID.
        	draftData = (ServiceData) _session.getDocumentService().getDocumentById(_itemKey, true, false).getData(DocumentMetaModel.DOCUMENT_DRAFT);
        	if (draftData != null) {
        		docDraftExt.approveDraftByPath((String) draftData.getData(DraftMetaModel.DRAFT_PATH));
        	} else {
        		throw new BusinessLogicException("Item Not Found", BusinessLogicException.ItemNotFound, UIMessages.BusinessLogicException_Item_Not_Found);
        	}
        	break;
        case ItemKeyType.DRAFT_PATH: // draft path
        	// Draft keys need no document lookup. Any key type not listed here matches no case, so
        	// nothing is approved and no exception is raised.
        	docDraftExt.approveDraftByPath(_itemKey);
        	break;
        case ItemKeyType.DRAFT_ID: // draft id
        	docDraftExt.approveDraftById(_itemKey);
        	break;
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }
	}

	/**
	 * There is nothing to update when the command runs without a node; this only logs.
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
	 * The node is used only for logging; the key given to the constructor alone decides the server
	 * call.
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
		
        // Runs after the node-based execute; the node must adapt to INode.
        INode modelNode = node.getAdapter(INode.class);
        INode parent = modelNode.getParent();
        // The node is inside a DocumentView. In an approved-draft view the entry is removed. In
        // any view, the document with the same server URL and UUID is then looked up from the
        // model root and re-synced by path if found.
        if (parent instanceof DocumentView) {
        	if (((DocumentView) parent).getViewType() == Model.VIEW_TYPE_APPROVED_DRAFT) {
        		parent.removeDescendant(modelNode);
        	}
        	INode document = ModelManager.getModelManager().getModelRoot().locate(node.getServer().getServerUrl(), node.getUUID());
        	if (document != null) {
        		document.getAdapter(IConcreteNode.class).sync(IConcreteNode.BY_PATH);
        	}
        } else {
        	// Outside a view, the node itself is re-synced by path.
        	node.sync(IConcreteNode.BY_PATH);
        }
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
	}
}
