/*
 * Rejects a draft through the draft extension of the session's document service, reaching the
 * draft according to _itemKeyType. Document keys first load the document and reject the draft
 * found in its draft data, using that draft's own path. They throw an item-not-found
 * BusinessLogicException when the document has no draft. Draft keys go straight to reject by path
 * or by id. postExecute(IConcreteNode) then removes the node from an approved-draft view and syncs
 * the matching model-root node, or syncs the node itself when its parent is not a DocumentView.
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

/**
 * The RejectDraftCommand is a command to reject a draft.
 */
public class RejectDraftCommand extends Command {
    private static final String CLASS_NAME = RejectDraftCommand.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    public RejectDraftCommand(String serverUrl, String itemKey, int itemKeyType) {
        super(serverUrl, itemKey, itemKeyType);
    }

    @Override
    protected void internalExecute() throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute");
        }

        IDocumentDraftExtension draftService =
                _session.getDocumentService().getAdapter(IDocumentDraftExtension.class);

        // Key types outside the four cases reject nothing and raise no error.
        switch (_itemKeyType) {
            // document by path
            case ItemKeyType.DOCUMENT_PATH: {
                // The document is loaded only to read its draft record.
                ServiceData doc = _session.getDocumentService().getDocumentByPath(_itemKey, true, false);
                ServiceData draft =
                        (ServiceData) doc.getData(DocumentMetaModel.DOCUMENT_DRAFT);
                if (draft != null) {
                    // The draft is rejected by its own DRAFT_PATH, not by the document key.
                    draftService
                            .rejectDraftByPath(((String) draft
                                    .getData(DraftMetaModel.DRAFT_PATH)));
                } else {
                    throw new BusinessLogicException("Item Not Found",
                            BusinessLogicException.ItemNotFound,
                            UIMessages.BusinessLogicException_Item_Not_Found);
                }
                break;
            }

            // document by id
            case ItemKeyType.DOCUMENT_ID: {
                ServiceData doc = _session.getDocumentService().getDocumentById(_itemKey, true, false);
                ServiceData draft =
                        (ServiceData) doc.getData(DocumentMetaModel.DOCUMENT_DRAFT);
                if (draft != null) {
                    // Even when the document was found by id, the draft is rejected by the path
                    // read from its draft record.
                    draftService
                            .rejectDraftByPath(((String) draft
                                    .getData(DraftMetaModel.DRAFT_PATH)));
                } else {
                    throw new BusinessLogicException("Item Not Found",
                            BusinessLogicException.ItemNotFound,
                            UIMessages.BusinessLogicException_Item_Not_Found);
                }
                break;
            }

            // draft by path
            case ItemKeyType.DRAFT_PATH: {
                draftService.rejectDraftByPath(_itemKey);
                break;
            }

            // draft by id
            case ItemKeyType.DRAFT_ID: {
                draftService.rejectDraftById(_itemKey);
                break;
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }
    }

    /**
     * The key-only flow has no node to refresh, so only entry and exit are logged.
     */
    @Override
    protected void postExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
            ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "postExecute");
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }

    @Override
    protected void internalExecute(IConcreteNode contentBase) throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute", contentBase);
        }

        // The node is not used for the rejection, which depends only on the constructor's key; the
        // node is refreshed later in postExecute(IConcreteNode).
        internalExecute();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }
    }

    @Override
    protected void postExecute(IConcreteNode postContent) throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "postExecute", postContent);
        }

        // The parent decides the refresh. Under a DocumentView, the node is a view entry, so the
        // model-root node with the same server URL and UUID is synced instead.
        INode postNode = postContent.getAdapter(INode.class);
        INode parent = postNode.getParent();
        if ((parent instanceof DocumentView)) {
            // checked-out documents view
            if (((DocumentView) parent).getViewType() == Model.VIEW_TYPE_APPROVED_DRAFT) {
                // A rejected draft no longer belongs in the approved-draft view, so its entry is
                // removed; entries in other view types stay.
                parent.removeDescendant(postNode);
            }
            // locate() looks up the model root by server URL and UUID; when nothing matches, no
            // sync runs.
            INode root =
                    ModelManager.getModelManager().getModelRoot()
                            .locate(postContent.getServer().getServerUrl(), postContent.getUUID());
            if (root != null) {
                IConcreteNode rootContent = root.getAdapter(IConcreteNode.class);
                rootContent.sync(IConcreteNode.BY_PATH);
            }
        } else {
            // Outside a view, the node itself is synced by path.
            postContent.sync(IConcreteNode.BY_PATH);
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }

}
