/*
 * Loads a document or folder from the server by path or id and avoids adding a second node when
 * the item is already among the parent's loaded children. internalExecute fetches the item data
 * into _resultData and records the key in _path or _id. postExecute(node) passes these to getChild
 * to search the parent's children. It either returns the existing node or builds a new Document or
 * DocumentFolder from the fetched data and adds it. The server fetch happens even when a matching
 * node already exists.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;

/**
 * Fetch item (document, folder) from server.
 */
@SuppressWarnings("nls")
public class FetchItemCommand extends Command {

  private static final String CLASS_NAME = FetchItemCommand.class.getName();

  private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

  /**
   * Set only for path key types; getChild compares it with each child's path.
   */
  private String _path;

  /**
   * Set only for id key types; getChild compares it with each child's UUID.
   */
  private String _id;

  public FetchItemCommand(String serverKey, String itemKey, int itemKeyType) {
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

    // Only fetch document/folder.

    switch (_itemKeyType) {
      case ItemKeyType.DOCUMENT_PATH:
        // Get document by path.
        _resultData = _session.getDocumentService().getDocumentByPath(_itemKey, true, false);
        _path = _itemKey;
        break;
      case ItemKeyType.DOCUMENT_ID:
        // Get document by uuid.
        _resultData = _session.getDocumentService().getDocumentById(_itemKey, true, false);
        _id = _itemKey;
        break;
      case ItemKeyType.FOLDER_PATH:
        // Get folder by path.
        _resultData = _session.getDocumentService().getFolderByPath(_itemKey);
        _path = _itemKey;
        break;
      case ItemKeyType.FOLDER_ID:
        // Get folder by uuid.
        _resultData = _session.getDocumentService().getFolderById(_itemKey);
        _id = _itemKey;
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

    // Check node existing
    INode parent = node.getAdapter(INode.class);
    IConcreteNode child = getChild(parent);
    // An existing child is returned unchanged, so the fresh _resultData is not applied to it.
    if (null != child) {
      // Return existed node. Do not modify.
      _result = child;
    } else {
      // Node not yet in the model.

      // Add to folder.
      switch (_itemKeyType) {
        case ItemKeyType.DOCUMENT_PATH:
        case ItemKeyType.DOCUMENT_ID:
          Document doc = new Document(node.getServer(), _resultData);
          parent.addDescendant(doc);
          _result = doc;
          break;
        case ItemKeyType.FOLDER_PATH:
        case ItemKeyType.FOLDER_ID:
          DocumentFolder folder = new DocumentFolder(node.getServer(), _resultData);
          parent.addDescendant(folder);
          _result = folder;
          break;
      }
    }
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS_NAME, "postExecute");
    }
  }

  /*+
   * Check if the fetched item (by _path or _id) exists in current parent node.
   * Return null if not exist, or return corresponding node if exist.
   *
   */
  private IConcreteNode getChild(INode parent) {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS_NAME, "getChild", parent);
    }

    // A null parent makes Eclipse's Assert.isNotNull throw AssertionFailedException instead of
    // returning null.
    Assert.isNotNull(parent);

    IConcreteNode result = null;

    // Children are searched only when the parent reports itself loaded; for an unloaded parent
    // null is returned and the caller adds a new node.
    if (parent.isLoaded()) {
      INode[] nodes = parent.getDescendants();
      if (null != nodes && nodes.length != 0) {
        int idx = 0;
        for (; idx < nodes.length; idx++) {
          // Only IConcreteNode children can match; each is tested by path, then by UUID, with
          // CollatorDelegate comparisons, and the first match in descendant order wins.
          if (nodes[idx] instanceof IConcreteNode) {
            if (new CollatorDelegate().equals(_path, ((IConcreteNode) nodes[idx]).getPath())) {
              result = (IConcreteNode) nodes[idx];
              break;
            } else if (new CollatorDelegate().equals(_id, ((IConcreteNode) nodes[idx]).getUUID())) {
              result = (IConcreteNode) nodes[idx];
              break;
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
