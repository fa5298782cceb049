/*
 * Creates a folder on the server under a parent given either by path or by id, then adds the new
 * folder to the local node tree. internalExecute builds the child path by joining the parent path,
 * a slash and the new name. It sends that path with the description in a ServiceData and keeps the
 * service's reply in _resultData. postExecute(node) wraps that reply in a DocumentFolder and adds
 * it under the given node, so it depends on internalExecute having run first.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Concrete implementation of create new folder command.
 */
@SuppressWarnings("nls")
public class CreateFolderCommand extends Command {
  private static final String CLASS_NAME = CreateFolderCommand.class.getName();

  private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

  /**
   * Name of the folder to create; it is appended after a single slash exactly as given, with no
   * trimming or escaping.
   */
  private String _newFolderName;

  /**
   * Description stored under FOLDER_DESCRIPTION; it is set on the request whichever key type is
   * used.
   */
  private String _newFolderDescription;

  public CreateFolderCommand(String serverKey, String itemKey, int itemKeyType, String newFolderName,
          String newFolderDescription) {
    super(serverKey, itemKey, itemKeyType);

    _newFolderName = newFolderName;
    _newFolderDescription = newFolderDescription;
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

    ServiceData folderData = new ServiceData();
    // The description goes in before the switch so both branches send it; the path is added inside
    // each branch because only there is the parent path known.
    folderData.setData(FolderMetaModel.FOLDER_DESCRIPTION, _newFolderDescription);

    StringBuffer newFolderPath = new StringBuffer();

    // Only FOLDER_PATH and FOLDER_ID are handled; any other key type makes no service call and
    // leaves _resultData untouched.
    switch (_itemKeyType) {
      case ItemKeyType.FOLDER_PATH:
        // e.g. parent "/Projects" and name "Q3" give the request path "/Projects/Q3".
        newFolderPath.append(_itemKey);
        newFolderPath.append('/');
        newFolderPath.append(_newFolderName);

        // Create new folder.
        folderData.setData(FolderMetaModel.FOLDER_PATH, newFolderPath.toString());
        _resultData = _session.getDocumentService().createFolder(folderData);
        break;
      case ItemKeyType.FOLDER_ID:
        // Get the parent folder path.
        newFolderPath.append((String) _session.getDocumentService().getFolderById(_itemKey).getData(
                FolderMetaModel.FOLDER_PATH));
        newFolderPath.append('/');
        newFolderPath.append(_newFolderName);

        // Create new folder.
        folderData.setData(FolderMetaModel.FOLDER_PATH, newFolderPath.toString());
        _resultData = _session.getDocumentService().createFolder(folderData);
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

    // Ignores the node and delegates, so the server work is the same with or without a context
    // node.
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

    // When no folder data came back, the local tree is left as it is and _result is not assigned.
    if (null != _resultData) {
      // The node passed in is the parent folder; the new folder node is added as its descendant so
      // the tree shows it without a reload.
      INode parentNode = node.getAdapter(INode.class);
      _result = new DocumentFolder(node.getServer(), _resultData);
      parentNode.addDescendant(_result.getAdapter(INode.class));
    }

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS_NAME, "postExecute");
    }
  }

}
