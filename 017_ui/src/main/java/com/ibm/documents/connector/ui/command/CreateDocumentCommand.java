/*
 * Creates a draft for a document addressed by path or by ID, optionally tagged with a document
 * type. It then makes sure the parent node in the model tree has an up-to-date child for that
 * document. internalExecute resolves the document path, saves it in _documentPath and calls
 * createDraft, leaving the service result in _resultData. postExecute(node) uses the saved path to
 * find a matching child and sync it, or fetches the document and adds it as a new child, storing
 * the node in _result. The no-argument postExecute only logs, so the tree is updated only when the
 * command runs against a node.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;

public class CreateDocumentCommand extends Command {

	private static final String CLASS_NAME = CreateDocumentCommand.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Stays null unless internalExecute handled a DOCUMENT_PATH or DOCUMENT_ID key.
	 * postExecute(node) depends on it both for matching and for fetching.
	 */
	private String _documentPath = null;

	private String _documentTypeId; // DocumentType Id, if it is null no DocumentType is set on the draft

	/**
	 * Receives both a serverURL, itemKey, and itemKeyTYpe(doc/folder, etc)
	 *
	 * @param serverUrl
	 *            serverUrl of the collection
	 * @param itemKey
	 *            The item key
	 * @param itemKeyType
	 *            type of the itemKey(id or path)
	 */
	public CreateDocumentCommand(String serverUrl, String itemKey, int itemKeyType, String documentTypeId) {
		super(serverUrl, itemKey, itemKeyType);

		_documentTypeId = documentTypeId;
	}

	/**
	 * @see Command
	 */
	protected void internalExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
	        ServiceInternalException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "internalExecute");
		}

		IDocumentTypeExtension docTypeExtension = _session.getDocumentService().getAdapter(
		        IDocumentTypeExtension.class);
		IDocumentDraftExtension documentDraftExtension = _session.getDocumentService()
		        .getAdapter(IDocumentDraftExtension.class);

		ServiceData draftData = new ServiceData();
		// The type descriptor is fetched from the server and attached under DRAFT_DOCUMENT_TYPE;
		// without an ID the draft data stays empty.
		if (_documentTypeId != null) {
			ServiceData docTypeData = docTypeExtension.getDocumentTypeById(_documentTypeId);
			draftData.setData(DraftMetaModel.DRAFT_DOCUMENT_TYPE, docTypeData);
		}

		ServiceData data = new ServiceData();
		// Key types other than document path or ID create no draft and leave _resultData and
		// _documentPath unchanged.
		switch (_itemKeyType) {
			case ItemKeyType.DOCUMENT_PATH:
				data.setData(DocumentMetaModel.DOCUMENT_PATH, _itemKey);
				_documentPath = _itemKey; // save the path for later retrieval
				_resultData = documentDraftExtension.createDraft(data, draftData);
				break;
			case ItemKeyType.DOCUMENT_ID:
				// For an ID key the document is looked up first, because createDraft is always
				// given a path and postExecute later matches children by that path.
				ServiceData documentData = _session.getDocumentService().getDocumentById(_itemKey, false, false);
				String documentPath = (String) documentData.getData(DocumentMetaModel.DOCUMENT_PATH);
				data.setData(DocumentMetaModel.DOCUMENT_PATH, documentPath);
				_documentPath = documentPath; // save the path for later
				// retrieval
				_resultData = documentDraftExtension.createDraft(data, draftData);
				break;
			default:
				break;
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "internalExecute");
		}
	}

	/**
	 * @see Command
	 */
	protected void postExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
	        ServiceInternalException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "postExecute");
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}
	}

	/**
	 * @see Command
	 */
	protected void internalExecute(IConcreteNode node) throws ServerDisconnectedException, BusinessLogicException,
	        LoginFailedException, ServiceInternalException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "internalExecute", node);
		}
		internalExecute();
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "internalExecute");
		}
	}

	/**
	 * @see Command
	 */
	protected void postExecute(IConcreteNode node) throws ServerDisconnectedException, BusinessLogicException,
	        LoginFailedException, ServiceInternalException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "postExecute", node);
		}

		// The node is adapted to INode to reach its children and to add a new descendant.
		INode parentNode = node.getAdapter(INode.class);
		Document docNode = getChild(parentNode);

		// Reusing and syncing an existing child avoids adding a second node for the same document
		// path.
		if (docNode != null) {
			// update the node.
			docNode.sync(IConcreteNode.BY_PATH);
			_result = docNode;
		} else {
			// add a new node.
			ServiceData docData = _session.getDocumentService().getDocumentByPath(_documentPath, true, false);
			_result = new Document(node.getServer(), docData);
			parentNode.addDescendant(_result.getAdapter(INode.class));
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}
	}

	private Document getChild(INode parentNode) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "getChild", parentNode);
		}

		Assert.isNotNull(parentNode);

		Document result = null;

		// Only an already loaded parent is searched. For an unloaded parent the result is null, so
		// postExecute fetches the document and adds it.
		if (parentNode.isLoaded()) {
			INode[] children = parentNode.getDescendants();

			if (children != null && children.length != 0) {
				for (int i = 0; i < children.length; i++) {
					if (children[i] instanceof Document) {
						// The loop does not break, so if several children share the path, the last
						// one wins.
						if (new CollatorDelegate().equals(_documentPath, ((Document) children[i]).getPath())) {
							result = (Document) children[i];
						}
					}
				}
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "getChild", result);
		}

		return result;
	}
}
