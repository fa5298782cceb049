/*
 * Uploads files picked in a multi-select file dialog into the library that the configuration
 * registry marks as the user's personal file space. That library is found by scanning the share
 * model's descendants. run(IAction) finds the library through findMyFiles, turns the dialog's
 * names into absolute paths, and hands them to UploadAction2. The provider passed with them
 * inserts or re-syncs each uploaded document in the local model tree once its upload succeeds. An
 * init method must run first: the view variant sets the shell and the collection action, and
 * findMyFiles reads the view part's input whenever one was set. selectionChanged and focusLost
 * both re-evaluate enablement through isSupportedBy.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.documents.connector.common.share.UIMessages;
import com.ibm.documents.connector.common.share.views.FileShareView;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.ui.action.AddToCollectionAction;
import com.ibm.documents.connector.ui.action.UploadAction2;
import com.ibm.documents.connector.ui.upload.DefautControlProvider;
import com.ibm.documents.connector.ui.util.FolderLinkUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class UploadToMyFilesAction extends Action implements IViewActionDelegate, IWorkbenchWindowActionDelegate,
        FocusListener {

    private static final String CLASS_NAME = UploadToMyFilesAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    private IWorkbenchWindow _workbenchWindow;
    private IViewPart _viewPart;
    /**
     * Parent shell for the file dialog, the upload action and the collection action; either init
     * method assigns it.
     */
    private Shell _shell;
    /**
     * Library found by the latest run; the success callback reads this field when it fires, not a
     * value captured at upload time.
     */
    private DocumentLibrary myFiles;
    /**
     * Assigned only in init(IViewPart), so run(DocumentView) needs that init to have run.
     */
    private AddToCollectionAction _action;

    @Override
    public void init(IViewPart viewPart) {
        _viewPart = viewPart;
        _shell = _viewPart.getSite().getShell();

        _action = new AddToCollectionAction(_shell);
    }

    @Override
    public void init(IWorkbenchWindow window) {
        _workbenchWindow = window;
        if (_workbenchWindow != null) {
            _shell = _workbenchWindow.getShell();
        }
    }

    /**
     * Passes the view to the collection action created in init(IViewPart); if only the window init
     * ran, _action is still null here.
     */
    public void run(DocumentView docView) {
        _action.run(docView);
    }

    @Override
    public void run(IAction action) {

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }

        // Ends quietly before any dialog opens when no personal library exists.
        myFiles = findMyFiles();
        if (myFiles == null)
            return;

        FileDialog filedlg = new FileDialog(_shell, SWT.MULTI);
        filedlg.setText(UIMessages.UploadToMyFilesAction_Title);

        // open returns null when the user cancels, which ends the action with nothing uploaded.
        String selectedPath = filedlg.open();

        if (selectedPath == null)
            return;

        // getFileNames gives bare names, so each is prefixed with the filter path; for example
        // "C:\docs" with "a.txt" and "b.txt" becomes "C:\docs\a.txt" and "C:\docs\b.txt", and the
        // separator is added only when the path lacks one.
        String[] filePaths = filedlg.getFileNames();
        String path = filedlg.getFilterPath();

        if (!path.endsWith(File.separator))
            path += File.separator;
        for (int i = 0; i < filePaths.length; i++) {
            filePaths[i] = (path + filePaths[i]);
        }

        // After the base success handling, re-reads the uploaded document by id over a new session
        // so the library's node tree shows it without a full refresh.
        DefautControlProvider provider = new DefautControlProvider() {
            @Override
            public void onSuccess(final int jobID, final String documentId) {
                super.onSuccess(jobID, documentId);
                if (myFiles != null) {
                    // The entry is found by server URL and library path, unlike findMyFiles, which
                    // looks it up by UUID.
                    final LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
                            myFiles.getServer().getServerUrl(), myFiles.getPath());

                    final ServerEntry se = ConfigurationRegistry.getConfigurationRegistry().getServer(
                            entry.getServerUrl());
                    // Only share-type libraries get the model update; other types keep just the
                    // base provider's handling.
                    if (entry.getLibraryType() == LibraryEntry.TYPE_SHARE) {
                        try {
                            // The session uses the stored user id, password, auth module,
                            // personality and transport of the library's server entry.
                            TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(se.getUrl(),
                                    se.getUserId(), se.getPassword(), se.getAuthModuleId(),
                                    se.getServicePersonality(), se.getServiceTransport());
                            // The dynamic parameter is true for a non-PFS entry and false for a
                            // PFS one.
                            session.getDocumentService().callWithDynParam(new Object[] { entry.isPFS() ? false : true },
                                    new IDynParamCaller() {
                                        public Object execute(IService service) throws BusinessLogicException,
                                                LoginFailedException, ServiceInternalException,
                                                ServerDisconnectedException {
                                            ServiceData sd = ((IDocumentService) service).getDocumentById(documentId);
                                            // Looks the document up by server URL and id: if no
                                            // node exists, a new Document node built from the
                                            // fetched data is added under the library; otherwise
                                            // the existing node is synced by path.
                                            IConcreteNode node = (IConcreteNode) ((INode) myFiles.getAdapter(INode.class)).locate(
                                                    myFiles.getServer().getServerUrl(), documentId);
                                            if (node == null) {
                                                ((INode) myFiles.getAdapter(INode.class)).addDescendant(new Document(
                                                        myFiles.getServer(), sd));
                                            }
                                            else {
                                                node.sync(IConcreteNode.BY_PATH);
                                            }

                                            return null;
                                        }
                                    });
                        }
                        catch (ServerDisconnectedException e) {
                            // Failures are only logged as warnings; the upload has already
                            // succeeded, so nothing is rolled back.
                            LOGGER.log(Level.WARNING, e.getMessage(), e);
                        }
                        catch (BusinessLogicException e) {
                            LOGGER.log(Level.WARNING, e.getMessage(), e);
                        }
                        catch (LoginFailedException e) {
                            LOGGER.log(Level.WARNING, e.getMessage(), e);
                        }
                        catch (ServiceInternalException e) {
                            LOGGER.log(Level.WARNING, e.getMessage(), e);
                        }
                    }
                }
            }
        };

        UploadAction2 uploadAction = new UploadAction2(_shell);
        // The upload target is the folder link derived from the personal library node.
        uploadAction.setParam(filePaths, provider, FolderLinkUtil.node2FolderLink(myFiles));
        uploadAction.run();

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }

    /**
     * Inside a FileShareView in collection mode, enables only for a tree selection of exactly one
     * item and turns the view's tool items on or off to match. In every other case it depends
     * solely on whether a personal library can be found.
     */
    private boolean isSupportedBy(ISelection selection) {
        // we can only handle this action if:
        // 1. we are running in-line in the collections view
        // 2. we can upload to myfiles.
        if (_viewPart instanceof FileShareView && ((FileShareView) _viewPart).isCollectionView()) {
            if ((selection instanceof TreeSelection) && ((TreeSelection) selection).size() == 1) {
                ((FileShareView) _viewPart).setActionToolItemsEnabled(true);
                return true;
            }
            else {
                ((FileShareView) _viewPart).setActionToolItemsEnabled(false);
                return false;
            }
        }

        if (findMyFiles() == null)
            return false;
        return true;
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        action.setEnabled(isSupportedBy(selection));
    }

    /**
     * Without a view part it scans the descendants of the model's share node. With one, it scans
     * the descendants of the parent of the view's input. It returns the first DocumentLibrary
     * whose registry entry, found by server URL and UUID, is flagged as the personal file space,
     * or null.
     */
    private DocumentLibrary findMyFiles() {
        INode root = null;
        INode[] nodes = null;
        if (_viewPart == null) {
            root = ModelManager.getModelManager().getShareNode();
            if (root != null)
                nodes = root.getDescendants();
        }
        else {
            // Assumes the view part is a FileShareView; any other view type makes this cast throw
            // ClassCastException.
            root = (INode) ((FileShareView) _viewPart).getInput();
            if (root != null) {
                nodes = root.getParent().getDescendants();
            }
        }

        // Returning here on a null root also keeps the loop below from touching a nodes array that
        // was never filled.
        if (root == null)
            return null;

        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] instanceof DocumentLibrary) {
                DocumentLibrary lib = (DocumentLibrary) nodes[i];

                LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
                        lib.getServer().getServerUrl(), lib.getUUID());
                if (entry != null && entry.isMyPFS())
                    return lib;
            }
        }

        return null;
    }

    public void dispose() {
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Passing no selection means that in a collection view this always disables the action and
        // the view's tool items.
        setEnabled(isSupportedBy(null));
    }
}
