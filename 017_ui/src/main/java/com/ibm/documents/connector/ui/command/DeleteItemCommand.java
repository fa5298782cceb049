/*
 * Deletes a document, folder or attachment on the server, chosen by key type, and then removes it
 * from the local model. internalExecute picks the service call from _itemKeyType. Documents go
 * through callWithDynParam with a Boolean derived from _isPersonal, folders through direct delete
 * calls, and attachments through the IDocumentPageExtension adapter. postExecute(node) then either
 * fires a NODE_DELETE model event for attachment documents or detaches the node from its parent.
 * The node-based internalExecute ignores its node, so the model update depends on
 * postExecute(node) receiving the deleted item's node.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.event.EventConstants;
import com.ibm.documents.connector.model.event.ModelChangeEvent;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Delete a document, folder or attachment.
 */
@SuppressWarnings("nls")
public class DeleteItemCommand extends Command {

  private static final String CLASS_NAME = DeleteItemCommand.class.getName();

  private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

  /**
   * Only affects document deletes: true sends Boolean.FALSE as the dynamic parameter, false sends
   * Boolean.TRUE; folder and attachment deletes ignore it.
   */
  private boolean _isPersonal;

  public DeleteItemCommand(String serverKey, String itemKey, int itemKeyType, boolean isPersonal) {
    super(serverKey, itemKey, itemKeyType);

    _isPersonal = isPersonal;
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
    switch (_itemKeyType) {
      case ItemKeyType.DOCUMENT_PATH:
        // The Boolean is wrapped in an Object array for callWithDynParam, which runs the anonymous
        // caller with a service instance; the caller casts it to IDocumentService and returns null
        // because a delete yields no value.
        _session.getDocumentService().callWithDynParam(new Object[] { _isPersonal ? Boolean.FALSE : Boolean.TRUE },
                new IDynParamCaller() {
                  @Override
                  public Object execute(IService service) throws BusinessLogicException, LoginFailedException,
                          ServiceInternalException, ServerDisconnectedException {
                    ((IDocumentService) service).deleteDocumentByPath(_itemKey);
                    return null;
                  }
                });
        break;
      // Same as the path case, but the document is deleted by its id.
      case ItemKeyType.DOCUMENT_ID:
        _session.getDocumentService().callWithDynParam(new Object[] { _isPersonal ? Boolean.FALSE : Boolean.TRUE },
                new IDynParamCaller() {
                  @Override
                  public Object execute(IService service) throws BusinessLogicException, LoginFailedException,
                          ServiceInternalException, ServerDisconnectedException {
                    ((IDocumentService) service).deleteDocumentById(_itemKey);
                    return null;
                  }
                });
        break;
      // Folder deletes call the document service directly, without the dynamic parameter.
      case ItemKeyType.FOLDER_PATH:
        _session.getDocumentService().deleteFolderByPath(_itemKey);
        break;
      case ItemKeyType.FOLDER_ID:
        _session.getDocumentService().deleteFolderById(_itemKey);
        break;
      // Attachment deletes go through the IDocumentPageExtension adapter of the document service
      // rather than a method on the service itself.
      case ItemKeyType.ATTACHMENT_PATH:
        _session.getDocumentService().getAdapter(IDocumentPageExtension.class)
                .deleteAttachmentByPath(_itemKey);
        break;
      case ItemKeyType.ATTACHMENT_ID:
        _session.getDocumentService().getAdapter(IDocumentPageExtension.class)
                .deleteAttachmentById(_itemKey);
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

    // The instanceof test comes before the cast, so only Document nodes are cast; every other
    // node, including ordinary documents and folders, takes the else branch.
    if (node instanceof Document && ((Document) node).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT) {
      // Fire model change event to remove attachment document node in UI.
      ModelChangeEvent event = new ModelChangeEvent(node, EventConstants.NODE_DELETE, null, null);
      ModelManager.getModelManager().fireModelChangeEvent(event);
    } else {
      // Remove node from model
      INode selectNode = node.getAdapter(INode.class);
      // Requires the node to have a parent in the tree, because the removal is done on the node
      // returned by getParent().
      INode parent = selectNode.getParent();
      parent.removeDescendant(selectNode);
    }

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS_NAME, "postExecute");
    }
  }

}
