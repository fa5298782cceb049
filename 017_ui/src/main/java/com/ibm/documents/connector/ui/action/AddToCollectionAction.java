/*
 * Lets the user pick local files and uploads them through UploadToCollectionAction into a
 * collection view or the place of a selected document. The enablement check records the target
 * node in _targetObj, so run acts on whatever node the latest check or run(DocumentView) stored.
 * doAddDocument builds absolute file paths, a folder link and the public, external and community
 * flags for the upload. It also passes a callback that, for share-type libraries, fetches each
 * reported document by id and adds it under the target node. After the upload action returns, the
 * node is expanded if the viewer is a tree.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.upload.DefautControlProvider;
import com.ibm.documents.connector.ui.util.FolderLinkUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The action used to add documents to a collection. It is invoked by the UI to
 * upload the chosen files into the collection on the server.
 */
public class AddToCollectionAction extends QAction {
    private static final String CLASS_NAME = AddToCollectionAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    /**
     * Written by isSupportedBy, shouldEnabled and run(DocumentView) and read by run, so either the
     * enablement check or run(DocumentView) must come before run().
     */
    private IConcreteNode _targetObj;

    /**
     * Constructs new <code>AddToCollectionAction</code> without shell.
     */
    public AddToCollectionAction() {
        super(null, CLASS_NAME);
    }

    /**
     * Constructs new <code>AddToCollectionAction</code> for the given shell.
     * 
     * @param shell
     *            The shell
     */
    public AddToCollectionAction(Shell shell) {
        super(shell, CLASS_NAME);
        setText(UIMessages.AddDocumentToCollection_Action_Text);
    }

    @Override
    protected boolean shouldEnabled() {
        // One selected element is enabled when it is a Document or a collection view. An empty
        // selection falls back to the viewer's input and is enabled only when that is a collection
        // view. Several elements, or a selection that is not structured, disable the action.
        if (_selection instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection) _selection;

            if (selection.size() == 1) {
                Object object = selection.getFirstElement();
                return isSupportedBy(object);
            } else if (_selection.isEmpty()) {
                Object object = _viewer.getInput();

                if (object instanceof DocumentView
                        && ((DocumentView) object).getViewType() == Model.VIEW_TYPE_COLLECTION) {
                    // Side effect of the check: the viewer's input becomes the target for a later
                    // run.
                    _targetObj = (IConcreteNode) object;
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isSupportedBy(Object object) {
        // Anything other than a Document or a DocumentView of type VIEW_TYPE_COLLECTION returns
        // false and leaves the previous _targetObj untouched.
        if (!(object instanceof Document || (object instanceof DocumentView && ((DocumentView) object).getViewType() == Model.VIEW_TYPE_COLLECTION))) {
            return false;
        }

        _targetObj = (IConcreteNode) object;
        return true;
    }

    /**
     * Sets the target directly and skips the selection-based check.
     */
    public void run(DocumentView node) {
        _targetObj = node;
        run();
    }

    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(AddToCollectionAction.class.getName(), "run");
        }

        // The type test is repeated because _targetObj may be null or left over from an earlier
        // check; in that case run does nothing.
        if (_targetObj instanceof Document
                || _targetObj instanceof DocumentView && ((DocumentView) _targetObj).getViewType() == Model.VIEW_TYPE_COLLECTION) {
            doAddDocument(_targetObj);
        }

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(AddToCollectionAction.class.getName(), "run");
        }
    }

    private void doAddDocument(final IConcreteNode node) {
        // A temporary child shell parents the file dialog and is disposed as soon as the dialog
        // closes. It is placed at half the parent's width and height, so an 800 by 600 parent puts
        // it at (400, 300).
        Shell shell = new Shell(_shell);
        shell.setLocation(_shell.getSize().x / 2, _shell.getSize().y / 2);
        FileDialog fileDialog = new FileDialog(shell, SWT.MULTI);
        fileDialog.setText(UIMessages.AddDocumentToCollection_Action_Text);

        String result = fileDialog.open();
        shell.dispose();
        // A null result from FileDialog.open means the dialog was cancelled, so nothing is
        // uploaded.
        if (result == null) {
            return;
        }
        // getFileNames returns bare names, so each one is prefixed with the chosen folder. A
        // folder of C:\docs and a name of a.txt give C:\docs\a.txt, and the separator is added
        // only when the folder lacks one.
        String[] fileNames = fileDialog.getFileNames();
        String filterPath = fileDialog.getFilterPath();
        if (!filterPath.endsWith(File.separator)) {
            filterPath += File.separator;
        }
        for (int i = 0; i < fileNames.length; i++) {
            fileNames[i] = filterPath + fileNames[i];
        }
        // On success, after the default handling, the callback looks up the library entry for the
        // node's server URL and path. Only for TYPE_SHARE libraries does it open a session with
        // the stored server credentials, fetch the new document by id and add it as a descendant
        // of node. Service failures there are only logged as warnings.
        DefautControlProvider callback = new DefautControlProvider() {
            @Override
            public void onSuccess(int statusCode, final String documentId) {

                super.onSuccess(statusCode, documentId);
                final LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(node.getServer().getServerUrl(),
                        node.getPath());
                final ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(libraryEntry.getServerUrl());
                if (libraryEntry.getLibraryType() == LibraryEntry.TYPE_SHARE) {

                    try {
                        TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(), server.getPassword(),
                                server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport());
                        // The dynamic parameter is FALSE for a PFS library and TRUE otherwise, and
                        // it is supplied to the document service for this one call.
                        session.getDocumentService().callWithDynParam(new Object[] { libraryEntry.isPFS() ? Boolean.FALSE : Boolean.TRUE }, new IDynParamCaller() {
                            @Override
                            public Object execute(IService service) throws BusinessLogicException, LoginFailedException, ServiceInternalException,
                                    ServerDisconnectedException {
                                ServiceData serviceData = ((IDocumentService) service).getDocumentById(documentId);
                                Document document = new Document(node.getServer(), serviceData);
                                node.addDescendant(document);
                                return null;
                            }
                        });

                    } catch (ServerDisconnectedException exception) {
                        LOGGER.log(Level.WARNING, "Unable to add uploaded document " + documentId, exception);
                    } catch (BusinessLogicException exception) {
                        LOGGER.log(Level.WARNING, "Unable to add uploaded document " + documentId, exception);
                    } catch (LoginFailedException exception) {
                        LOGGER.log(Level.WARNING, "Unable to add uploaded document " + documentId, exception);
                    } catch (ServiceInternalException exception) {
                        LOGGER.log(Level.WARNING, "Unable to add uploaded document " + documentId, exception);
                    }

                }
            }
        };
        // For a Document target, isPublic and isExternal stay null and isCommunity stays false;
        // only collection views fill them from their service data and visibility.
        Boolean isPublic = null, isExternal = null;
        Boolean isCommunity = false;
        QKRFolderLink parent = FolderLinkUtil.node2FolderLink(node);
        if (node instanceof DocumentView) {
            isExternal = (Boolean) (((DocumentView) node).getServiceData().getData(CoreMetaModel.COLLECTION_ISEXTERNAL));
            isPublic = (((DocumentView) node).getVisibility() == DocumentView.PUBLIC_COLLECTION);
            // For community collections, the folder link's path becomes the registry's remote path
            // of the collection's library. The library id is filled from that library only when
            // the link has none, whether null or empty.
            if ("community".equals((String) ((DocumentView) node).getServiceData().getData(CoreMetaModel.COLLECTION_TYPE))) {
                isCommunity = true;
                DocumentViewFolder communityLibrary = ((DocumentView) node).getCollectionLibrary();
                parent.setFolderPath(ConfigurationRegistry.getConfigurationRegistry()
                        .getLibrary(communityLibrary.getServer().getServerUrl(), communityLibrary.getLibraryId())
                        .getRemotePath());
                if (parent.getLibraryID() == null || parent.getLibraryID().isEmpty())
                    parent.setLibraryID(communityLibrary.getLibraryId());
            }
        }
        // setParam must come before run, because it hands over the absolute paths, the callback,
        // the target link and the flags.
        UploadToCollectionAction action = new UploadToCollectionAction(_shell);
        action.setParam(fileNames, callback, parent, isPublic, isExternal, isCommunity);
        action.run();

        if (_viewer instanceof TreeViewer) {
            ((TreeViewer) _viewer).setExpandedState(node, true);
        }
    }
}
