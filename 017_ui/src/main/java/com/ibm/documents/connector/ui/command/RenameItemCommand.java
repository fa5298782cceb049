/*
 * Renames a document, folder or attachment on the session's document service, choosing the rename
 * call from _itemKeyType; attachments go through the IDocumentPageExtension adapter. Both
 * internalExecute overloads make the call inside callWithDynParam, with { false } for a personal
 * server and { true } otherwise. The overload that takes a node also copies the ID and path
 * returned by the rename into that node's service data, so the local node follows the renamed
 * item. postExecute(IConcreteNode) then fires a NODE_CHANGE event for an attachment document, or
 * syncs any other node by path.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.event.EventConstants;
import com.ibm.documents.connector.model.event.ModelChangeEvent;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the new name and the personal flag; the item key and key type are passed to the Command
 * constructor and read back as _itemKey and _itemKeyType.
 */
public class RenameItemCommand extends Command {
    private static final String CLASS_NAME = RenameItemCommand.class.getName();

    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Passed unchanged to each rename call; this class does not check it.
     */
    private String _itemNewName;

    /**
     * Picks the dynamic parameter: true gives { false }, false gives { true }. The four-argument
     * constructor leaves it false, so commands built that way always pass { true }.
     */
    private boolean _isPersonal = false;

    /**
     * The Constructor.
     * 
     * @param serverUrl
     *            the server URL
     * @param itemKey
     *            the key to be passed to uniquely identify an entry
     * @param itemKeyType
     *            the key type of itemKey
     * @param itemNewName
     *            The new name of the item.
     */
    public RenameItemCommand(String serverUrl, String itemKey, int itemKeyType, String itemNewName) {
        super(serverUrl, itemKey, itemKeyType);
        this._itemNewName = itemNewName;
    }

    /**
     * The Constructor.
     * 
     * @param serverUrl
     *            the server URL
     * @param itemKey
     *            the key to be passed to uniquely identify an entry
     * @param itemKeyType
     *            the key type of itemKey
     * @param itemNewName
     *            the new name of the item.
     * @param isPersonal
     *            :dedicated the command in Personal server
     */
    public RenameItemCommand(String serverUrl, String itemKey, int itemKeyType, String itemNewName, boolean isPersonal) {
        super(serverUrl, itemKey, itemKeyType);
        this._itemNewName = itemNewName;
        _isPersonal = isPersonal;
    }

    @Override
    protected void internalExecute() throws ServerDisconnectedException, BusinessLogicException,
            LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute");
        }
        // The IService handed to execute() is not used; each case calls the session's document
        // service or its adapter directly.
        _session.getDocumentService().callWithDynParam(_isPersonal ? new Object[] { false } : new Object[] { true },
                new IDynParamCaller() {
                    public Object execute(IService service) throws BusinessLogicException, LoginFailedException,
                            ServiceInternalException, ServerDisconnectedException {
                        // Each key type maps to exactly one rename call. The returned data is
                        // dropped because this overload has no node to update.
                        switch (_itemKeyType) {
                            // document by path
                            case ItemKeyType.DOCUMENT_PATH: {
                                _session.getDocumentService().renameDocumentByPath(_itemKey, _itemNewName);
                                break;
                            }
                            // document by id
                            case ItemKeyType.DOCUMENT_ID: {
                                _session.getDocumentService().renameDocumentById(_itemKey, _itemNewName);
                                break;
                            }
                            // folder by path
                            case ItemKeyType.FOLDER_PATH:
                                _session.getDocumentService().renameFolderByPath(_itemKey, _itemNewName);
                                break;
                            // folder by id
                            case ItemKeyType.FOLDER_ID:
                                _session.getDocumentService().renameFolderById(_itemKey, _itemNewName);
                                break;
                            // attachment by id
                            case ItemKeyType.ATTACHMENT_ID:
                                // Attachments are renamed through the page extension adapter
                                // rather than the document service itself, by id here and by path
                                // in the next case.
                                IDocumentPageExtension pageEx =
                                        _session.getDocumentService().getAdapter(
                                                IDocumentPageExtension.class);
                                pageEx.renameAttachmentById(_itemKey, _itemNewName);
                                break;
                            // attachment by path
                            case ItemKeyType.ATTACHMENT_PATH:
                                IDocumentPageExtension pageEx2 =
                                        _session.getDocumentService().getAdapter(
                                                IDocumentPageExtension.class);
                                pageEx2.renameAttachmentByPath(_itemKey, _itemNewName);
                                break;
                            // Any other key type renames nothing and returns normally.
                            default:
                                break;
                        }
                        return null;
                    }

                });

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

    /**
     * contentBase is final so that the anonymous caller below can write the rename results into
     * its service data.
     */
    @Override
    protected void internalExecute(final IConcreteNode contentBase) throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException, ServiceInternalException {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "internalExecute", contentBase);
        }
        // Same dispatch and dynamic parameter as internalExecute(), but each ServiceData returned
        // by a rename is merged into contentBase.
        _session.getDocumentService().callWithDynParam(_isPersonal ? new Object[] { false } : new Object[] { true },
                new IDynParamCaller() {
                    public Object execute(IService service) throws BusinessLogicException, LoginFailedException,
                            ServiceInternalException, ServerDisconnectedException {
                        // Never assigned, so execute() returns null, just as the key-only overload
                        // does.
                        Object syncResult = null;
                        ServiceData data = null;
                        switch (_itemKeyType) {
                            // document by path
                            case ItemKeyType.DOCUMENT_PATH: {
                                data = _session.getDocumentService().renameDocumentByPath(_itemKey, _itemNewName);
                                // A null result leaves the node untouched. Otherwise only non-null
                                // values overwrite the node's: a result holding just a new path
                                // updates DOCUMENT_PATH and keeps the old DOCUMENT_ID.
                                if (data != null) {
                                    if (data.getData(DocumentMetaModel.DOCUMENT_ID) != null) {
                                        contentBase.getServiceData().setData(DocumentMetaModel.DOCUMENT_ID,
                                                data.getData(DocumentMetaModel.DOCUMENT_ID));
                                    }
                                    if (data.getData(DocumentMetaModel.DOCUMENT_PATH) != null) {
                                        contentBase.getServiceData().setData(DocumentMetaModel.DOCUMENT_PATH,
                                                data.getData(DocumentMetaModel.DOCUMENT_PATH));
                                    }
                                }
                                break;
                            }
                            // document by id
                            case ItemKeyType.DOCUMENT_ID:
                                // Same merge as the path case, so a document renamed by id also
                                // takes up a changed path.
                                data = _session.getDocumentService().renameDocumentById(_itemKey, _itemNewName);
                                if (data != null) {
                                    if (data.getData(DocumentMetaModel.DOCUMENT_ID) != null) {
                                        contentBase.getServiceData().setData(DocumentMetaModel.DOCUMENT_ID,
                                                data.getData(DocumentMetaModel.DOCUMENT_ID));
                                    }
                                    if (data.getData(DocumentMetaModel.DOCUMENT_PATH) != null) {
                                        contentBase.getServiceData().setData(DocumentMetaModel.DOCUMENT_PATH,
                                                data.getData(DocumentMetaModel.DOCUMENT_PATH));
                                    }
                                }
                                break;
                            // folder by path
                            case ItemKeyType.FOLDER_PATH:
                                // Folders merge under the FolderMetaModel keys, so the copied
                                // values land in FOLDER_ID and FOLDER_PATH, not in the document
                                // keys.
                                data =
                                        _session.getDocumentService().renameFolderByPath(_itemKey, _itemNewName);
                                if (data != null) {
                                    if (data.getData(FolderMetaModel.FOLDER_ID) != null) {
                                        contentBase.getServiceData().setData(FolderMetaModel.FOLDER_ID,
                                                data.getData(FolderMetaModel.FOLDER_ID));
                                    }
                                    if (data.getData(FolderMetaModel.FOLDER_PATH) != null) {
                                        contentBase.getServiceData().setData(FolderMetaModel.FOLDER_PATH,
                                                data.getData(FolderMetaModel.FOLDER_PATH));
                                    }
                                }
                                break;
                            // folder by id
                            case ItemKeyType.FOLDER_ID:
                                // Merged the same way as a folder renamed by path.
                                data = _session.getDocumentService().renameFolderById(_itemKey, _itemNewName);
                                if (data != null) {
                                    if (data.getData(FolderMetaModel.FOLDER_ID) != null) {
                                        contentBase.getServiceData().setData(FolderMetaModel.FOLDER_ID,
                                                data.getData(FolderMetaModel.FOLDER_ID));
                                    }
                                    if (data.getData(FolderMetaModel.FOLDER_PATH) != null) {
                                        contentBase.getServiceData().setData(FolderMetaModel.FOLDER_PATH,
                                                data.getData(FolderMetaModel.FOLDER_PATH));
                                    }
                                }
                                break;
                            // attachment by id
                            case ItemKeyType.ATTACHMENT_ID:
                                IDocumentPageExtension pageEx =
                                        _session.getDocumentService().getAdapter(
                                                IDocumentPageExtension.class);
                                // Attachment results are merged under the DocumentMetaModel keys,
                                // the same as documents.
                                data = pageEx.renameAttachmentById(_itemKey, _itemNewName);
                                if (data != null) {
                                    if (data.getData(DocumentMetaModel.DOCUMENT_ID) != null) {
                                        contentBase.getServiceData().setData(DocumentMetaModel.DOCUMENT_ID,
                                                data.getData(DocumentMetaModel.DOCUMENT_ID));
                                    }
                                    if (data.getData(DocumentMetaModel.DOCUMENT_PATH) != null) {
                                        contentBase.getServiceData().setData(DocumentMetaModel.DOCUMENT_PATH,
                                                data.getData(DocumentMetaModel.DOCUMENT_PATH));
                                    }
                                }
                                break;

                            // attachment by path
                            case ItemKeyType.ATTACHMENT_PATH:
                                IDocumentPageExtension pageEx2 =
                                        _session.getDocumentService().getAdapter(
                                                IDocumentPageExtension.class);
                                // This case has no break of its own; control falls into default,
                                // which only breaks, so the result is the same as a break here.
                                data = pageEx2.renameAttachmentByPath(_itemKey, _itemNewName);
                                if (data != null) {
                                    if (data.getData(DocumentMetaModel.DOCUMENT_ID) != null) {
                                        contentBase.getServiceData().setData(DocumentMetaModel.DOCUMENT_ID,
                                                data.getData(DocumentMetaModel.DOCUMENT_ID));
                                    }
                                    if (data.getData(DocumentMetaModel.DOCUMENT_PATH) != null) {
                                        contentBase.getServiceData().setData(DocumentMetaModel.DOCUMENT_PATH,
                                                data.getData(DocumentMetaModel.DOCUMENT_PATH));
                                    }
                                }

                            // Reached both by fall-through from ATTACHMENT_PATH and by unmatched
                            // key types; in both cases it just leaves the switch.
                            default:
                                break;
                        }
                        return syncResult;
                    }
                });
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

        // The category of the node decides the branch, not the key type. A node that is not a
        // Document, or a Document of another category, is synced instead.
        if (postContent instanceof Document
                && ((Document) postContent).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT) {
            // Only fire attachment properties update event, while do NOT change title of file in this tree.
            ModelChangeEvent mce = new ModelChangeEvent(postContent, EventConstants.NODE_CHANGE, null, null);
            // No sync runs on this branch, so the node is not re-read from the server. It keeps
            // whatever ID and path internalExecute(IConcreteNode) merged into it, if that overload
            // ran.
            ModelManager.getModelManager().fireModelChangeEvent(mce);
        } else {
            // Every other node is synced by path after the rename.
            postContent.sync(IConcreteNode.BY_PATH);
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "postExecute");
        }
    }

}
