/*
 * Loads a document, folder or draft from the server by path or id and wraps the data in a new
 * model object without adding it to any tree. internalExecute fills _resultData from the document
 * service or, for drafts, from the IDocumentDraftExtension adapter. postExecute(node) then builds
 * a Document, DocumentFolder or DocumentDraft bound to the node's server. There is no lookup for
 * an existing node, so each run yields a new object, and the node serves only to supply the
 * server.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Fetch item (document, folder, draft) from server.
 */
@SuppressWarnings("nls")
public class FetchItemCommand0 extends Command {
  private static final String CLASS_NAME = FetchItemCommand0.class.getName();

  private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

  public FetchItemCommand0(String serverKey, String itemKey, int itemKeyType) {
    super(serverKey, itemKey, itemKeyType);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ibm.documents.connector.ui.command.Command#internalExecute()
   */
  @Override
  protected void internalExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
          ServiceInternalException {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS_NAME, "internalExecute");
    }

    // The draft adapter is requested before the switch, even for document and folder keys; only
    // the two draft cases use it.
    IDocumentDraftExtension draftExt = _session.getDocumentService().getAdapter(
            IDocumentDraftExtension.class);

    switch (_itemKeyType) {
      case ItemKeyType.DOCUMENT_PATH:
        // Get document by path.
        _resultData = _session.getDocumentService().getDocumentByPath(_itemKey, true, true);
        break;
      case ItemKeyType.DOCUMENT_ID:
        // Get document by uuid.
        _resultData = _session.getDocumentService().getDocumentById(_itemKey, true, true);
        break;
      case ItemKeyType.FOLDER_PATH:
        // Get folder by path.
        _resultData = _session.getDocumentService().getFolderByPath(_itemKey);
        break;
      case ItemKeyType.FOLDER_ID:
        // Get folder by uuid.
        _resultData = _session.getDocumentService().getFolderById(_itemKey);
        break;
      case ItemKeyType.DRAFT_PATH:
        // Get draft by path.
        _resultData = draftExt.getDraftByPath(_itemKey);
        break;
      case ItemKeyType.DRAFT_ID:
        // Get draft by uuid.
        _resultData = draftExt.getDraftById(_itemKey);
        break;
    }

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS_NAME, "internalExecute");
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ibm.documents.connector.ui.command.Command#postExecute()
   */
  @Override
  protected void postExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
          ServiceInternalException {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS_NAME, "postExecute");
    }

    // Do nothing.

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS_NAME, "postExecute");
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ibm.documents.connector.ui.command.Command#internalExecute(com.ibm.documents.connector.model.core.IConcreteNode)
   */
  @Override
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

  /*
   * (non-Javadoc)
   *
   * @see com.ibm.documents.connector.ui.command.Command#postExecute(com.ibm.documents.connector.model.core.IConcreteNode)
   */
  @Override
  protected void postExecute(IConcreteNode node) throws ServerDisconnectedException, BusinessLogicException,
          LoginFailedException, ServiceInternalException {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS_NAME, "postExecute", node);
    }

    // The key type, not the content of _resultData, decides which model class wraps the data;
    // attachment and other key types leave _result unassigned.
    switch (_itemKeyType) {
      case ItemKeyType.DOCUMENT_PATH:
      case ItemKeyType.DOCUMENT_ID:
        // node.getServer() binds the new object to the context node's server; the node itself is
        // not modified.
        _result = new Document(node.getServer(), _resultData);
        break;
      case ItemKeyType.FOLDER_PATH:
      case ItemKeyType.FOLDER_ID:
        _result = new DocumentFolder(node.getServer(), _resultData);
        break;
      case ItemKeyType.DRAFT_PATH:
      case ItemKeyType.DRAFT_ID:
        _result = new DocumentDraft(node.getServer(), _resultData);
        break;
    }

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS_NAME, "postExecute");
    }
  }

}
