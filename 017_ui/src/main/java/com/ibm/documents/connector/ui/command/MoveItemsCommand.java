/*
 * Moves a batch of documents, drafts and folders into one destination and reports a single status
 * code to the caller. internalExecute(destination) first checks that the session server matches
 * the first item's server, then walks the items in order. For each item, checkMoveRule asks the
 * server whether the destination already holds an item with the same label and, for folders,
 * whether the destination lies inside the source; only then is a MoveItemCommand run for it. Each
 * item's code goes into element 0 of the caller's result array, and the first non-OK code stops
 * the batch.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.Collator;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;

public class MoveItemsCommand extends Command {
    /**
     * Status codes written to _resultState[0]: zero when every processed item moved, a negative
     * value naming the rule that stopped the batch.
     */
    public static final int OK_RESULT_STATE = 0;
    public static final int ACROSS_SERVER_RESULT_STATE = -1;
    public static final int ITEMEXIST_RESULT_STATE = -2;
    public static final int SELF_COPY_RESULT_STATE = -3;
    public static final int UNKNOWN_RESULT_STATE = -100;

    private static final String CLASS_NAME =
            MoveItemsCommand.class.getName();

    private static final Logger LOGGER =
            Logger.getLogger(CLASS_NAME);

    private IConcreteNode[] _movedItems = null;
    /**
     * Out parameter shared with the caller; only element 0 is written.
     */
    private Integer[] _resultState = null;

    /**
     * movedItems must not be null (NullPointerException), and a supplied resultState needs at
     * least one element (IllegalArgumentException). A null resultState is replaced by a private
     * one-element array, so the caller then cannot read the status.
     */
    public MoveItemsCommand(String serverUrl,
        IConcreteNode[] movedItems, Integer[] resultState) {
        super(serverUrl, null, ItemKeyType.NONE);

        if (movedItems == null){
            throw new NullPointerException();
        }
        if(resultState != null){
            if(resultState.length == 0){
                throw new IllegalArgumentException();
            }
        }

        _resultState = (resultState != null) ? resultState : new Integer[1];
        _movedItems = movedItems;
    }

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
    protected void internalExecute(IConcreteNode destination)
            throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute", destination);
        }

        // Reset to OK so an empty list, or a batch in which every entry is skipped, reports
        // success.
        _resultState[0] = new Integer(OK_RESULT_STATE);

        if(_movedItems.length == 0){
            _resultState[0] = new Integer(OK_RESULT_STATE);
            return ;
        }

        // Server URLs are compared through a CollatorDelegate at SECONDARY strength instead of
        // String.equals; a mismatch returns ACROSS_SERVER_RESULT_STATE before anything moves.
        String logonSrc = _session.getServerUrl();
        String logonDest = _movedItems[0].getServer().getServerUrl();
        CollatorDelegate comparator = new CollatorDelegate(Collator.SECONDARY);
        if(!comparator.equals(logonSrc, logonDest)) {
            _resultState[0] = new Integer(ACROSS_SERVER_RESULT_STATE);
            return ;
        }

        // assume moved items and target are in the same server. Ensure caller.
        for (int i = 0; i < _movedItems.length; i++) {
            // Null entries, and nodes that are neither Document, DocumentDraft nor DocumentFolder,
            // are skipped without changing the status. Items moved before a failing one stay
            // moved.
            if (_movedItems[i] != null) {
                if (_movedItems[i] instanceof Document
                        || _movedItems[i] instanceof DocumentDraft) {
                    // check if already exist
                    _resultState[0] = new Integer(moveDocument(destination,
                            _movedItems[i]));
                    if (_resultState[0].intValue() != OK_RESULT_STATE) {
                        break ;
                    }
                } else if (_movedItems[i] instanceof DocumentFolder) {
                    _resultState[0] = new Integer(moveFolder(destination,
                            _movedItems[i]));
                    if (_resultState[0].intValue() != OK_RESULT_STATE) {
                        break ;
                    }
                }
            }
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
    protected void postExecute(IConcreteNode destination)
            throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "postExecute", destination);
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }


    /**
     * Returns the checkMoveRule code unchanged when it is not OK; otherwise runs a path-keyed
     * MoveItemCommand and returns OK. Service exceptions from the move itself propagate rather
     * than becoming a status code.
     */
    private int moveDocument(IConcreteNode dest, IConcreteNode srcItem)
        throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "moveDocument", new Object[] {dest, srcItem});
        }

        int ret = OK_RESULT_STATE;
        if ((ret = checkMoveRule(srcItem, dest, true)) != OK_RESULT_STATE) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.exiting(CLASS_NAME, "moveDocument");
            }
            return ret;
        }
        String docItemKey = srcItem.getPath();
        // A draft is moved through its document's path, so the draft postfix is trimmed first.
        if(srcItem instanceof DocumentDraft) {
            docItemKey = ContentPathUtil.trimDraftPostfix(docItemKey);
        }
        MoveItemCommand command = new MoveItemCommand(_session.getServerUrl(), docItemKey,
                ItemKeyType.DOCUMENT_PATH, srcItem);

        command.execute(dest);

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "moveDocument");
        }
        return ret;
    }

    /**
     * Same steps as moveDocument but with a FOLDER_PATH key; the folder's path is passed as the
     * item key.
     */
    private int moveFolder(IConcreteNode dest, IConcreteNode srcItem)
        throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException,
            ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "moveFolder", new Object[] {dest, srcItem});
        }

        int ret = OK_RESULT_STATE;
        if ((ret = checkMoveRule(srcItem, dest, false)) != OK_RESULT_STATE) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.exiting(CLASS_NAME, "moveFolder");
            }
            return ret;
        }
        String folderId = srcItem.getPath();

        MoveItemCommand command = new MoveItemCommand(_session.getServerUrl(), folderId,
                ItemKeyType.FOLDER_PATH, srcItem);

        command.execute(dest);

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "moveFolder");
        }
        return ret;
    }

    /**
     * Returns OK, ITEMEXIST, SELF_COPY or UNKNOWN. Service exceptions during the existence check
     * become UNKNOWN_RESULT_STATE instead of being thrown. Both nodes must be non-null, which the
     * Assert calls enforce.
     */
    private int checkMoveRule(IConcreteNode srcItem,
            IConcreteNode dest, boolean isDocument) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "checkMoveRule", new Object[] {srcItem, dest});
        }
        Assert.isNotNull(srcItem);
        Assert.isNotNull(dest);

        int ret = OK_RESULT_STATE;

        String srcPath = srcItem.getPath();
        String srcLabel = srcItem.getLabel();
        String destSrv = dest.getServer().getServerUrl();
        String destPath = dest.getPath();

        try {
            // check same name item exist in target folder.
            ServiceData itemData= null;
            // The existence check runs only for a DocumentFolder or Document destination; any
            // other destination leaves itemData null and passes. A non-null result means an item
            // with the same label is already there.
            if (dest instanceof DocumentFolder) {
                itemData = new CheckItemExistenceCommand(destSrv, destPath, ItemKeyType.FOLDER_PATH, srcLabel).execute();
            } else if(dest instanceof Document) {
                itemData = new CheckItemExistenceCommand(destSrv, destPath, ItemKeyType.DOCUMENT_PATH, srcLabel).execute();
            }
            if (itemData != null) {
                ret = ITEMEXIST_RESULT_STATE;
            }
        } catch (ServerDisconnectedException e) {
            ret = UNKNOWN_RESULT_STATE;
        } catch (BusinessLogicException e) {
            ret = UNKNOWN_RESULT_STATE;
        } catch (LoginFailedException e) {
            ret = UNKNOWN_RESULT_STATE;
        } catch (ServiceInternalException e) {
            ret = UNKNOWN_RESULT_STATE;
        }

        // check a folder can't copy/move to it self or it's subfolder.
        if (srcItem instanceof DocumentFolder) {
            // Trailing slashes make the prefix test match whole segments. Source "/a/b" and
            // destination "/a/b/c" become "/a/b/" and "/a/b/c/", a match; destination "/a/bc"
            // becomes "/a/bc/", no match. A folder moved into itself also matches.
            if (!srcPath.endsWith("/")) {
                srcPath = new StringBuffer(srcPath).append("/").toString();
            }
            if(!destPath.endsWith("/")) {
                destPath = new StringBuffer(destPath).append("/").toString();
            }

            // An earlier ITEMEXIST or UNKNOWN code is kept rather than overwritten.
            if (ret == OK_RESULT_STATE && destPath.startsWith(srcPath)) {
                ret = SELF_COPY_RESULT_STATE;
            }
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "checkMoveRule", new Integer(ret));
        }
        return ret;
    }
}
