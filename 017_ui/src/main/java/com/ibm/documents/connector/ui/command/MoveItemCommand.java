/*
 * Moves one document or folder on the server into a destination node, then repeats the move in the
 * local node tree. internalExecute(destination) builds the target path from the destination path
 * and the moved item's label, calls the document service move that matches the item key type, and
 * keeps the path the server returns in _destPath. postExecute(destination) reads that _destPath,
 * so it must run after internalExecute. It fetches the moved item by its new path, adds a fresh
 * Document or DocumentFolder under the destination, and removes the old node from its former
 * parent.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MoveItemCommand extends Command {
    private static final String CLASS_NAME =
            MoveItemCommand.class.getName();

    private static final Logger LOGGER = Logger
            .getLogger(CLASS_NAME);

    /**
     * Node being moved; its label names the item at the destination, and its node is detached from
     * the old parent in postExecute.
     */
    private IConcreteNode _movedItem = null;
    /**
     * Target path, first as built locally and then as reported by the server; the two destination
     * overloads share it.
     */
    private String _destPath = null;

    /**
     * itemKey and itemKeyType tell the server how to find the source item (by path or ID, document
     * or folder); movedItem is the matching local node.
     */
    public MoveItemCommand(String serverUrl, String itemKey, int itemKeyType,
        IConcreteNode movedItem) {
        super(serverUrl, itemKey, itemKeyType);

        _movedItem = movedItem;
    }

    protected void internalExecute(IConcreteNode destination)
            throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute", destination);
        }

        // The target is the destination path plus the label. "/a/b" and "x.doc" give "/a/b/x.doc",
        // and "/a/b/" gives the same, because the slash is added only when missing.
        String destinationPath = destination.getPath();
        StringBuffer temp = new StringBuffer(destinationPath);
        // append item delimiter if the destination path does not contains it at the end.
        if(!destinationPath.endsWith("/")){
            temp.append('/');
        }
        _destPath =
            temp.append(_movedItem.getLabel()).toString();

        // The reported path replaces the built one, so postExecute looks the item up where the
        // server put it. Key types other than these four move nothing and leave the built path in
        // place.
        switch (_itemKeyType) {
            case ItemKeyType.DOCUMENT_PATH:
                _destPath =
                        (String) _session
                                .getDocumentService()
                                .moveDocumentByPath(_itemKey, _destPath)
                                .getData(DocumentMetaModel.DOCUMENT_PATH);
                break ;
            case ItemKeyType.DOCUMENT_ID:
                _destPath =
                        (String) _session
                                .getDocumentService()
                                .moveDocumentById(_itemKey, _destPath)
                                .getData(DocumentMetaModel.DOCUMENT_PATH);
                break ;
            case ItemKeyType.FOLDER_PATH:
                _destPath =
                        (String) _session
                                .getDocumentService()
                                .moveFolderByPath(_itemKey, _destPath)
                                .getData(FolderMetaModel.FOLDER_PATH);
                break ;
            case ItemKeyType.FOLDER_ID:
                _destPath =
                        (String) _session
                                .getDocumentService()
                                .moveFolderById(_itemKey, _destPath)
                                .getData(FolderMetaModel.FOLDER_PATH);
                break ;
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "internalExecute");
        }
    }

    protected void postExecute(IConcreteNode destination)
        throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException,
            ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "postExecute", destination);
        }

        INode destNode = destination.getAdapter(INode.class);
        INode movedNode = _movedItem.getAdapter(INode.class);
        // Path and ID keys are handled alike here because internalExecute already turned either
        // into the new path. The new node is added before the old one is removed, and movedNode
        // must have a parent.
        switch (_itemKeyType) {
            case ItemKeyType.DOCUMENT_PATH:
            case ItemKeyType.DOCUMENT_ID:
                // Re-reading the item from the server gives the new node the data at its new
                // location instead of reusing the old node.
                ServiceData docData = _session.getDocumentService().getDocumentByPath(
                        _destPath, true, false);
                destNode.addDescendant(new Document(destination.getServer(),
                            docData));

                // remove the moved item from its old parent
                movedNode.getParent().removeDescendant(movedNode);
                break ;
            case ItemKeyType.FOLDER_PATH:
            case ItemKeyType.FOLDER_ID:
                ServiceData folderData = _session.getDocumentService().getFolderByPath(_destPath);
                destNode.addDescendant(new DocumentFolder(destination
                            .getServer(), folderData));

                // remove the moved item from its old parent
                movedNode.getParent().removeDescendant(movedNode);
                break ;
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }

    /**
     * Only traces entry and exit; the move needs a destination, so the work is in the overloads
     * that take one.
     */
    @Override
    protected void internalExecute() throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException,
            ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute");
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
}
