/*
 * Abstract base for connector actions that can run as a plain JFace Action or as a workbench
 * window, view or object contribution delegate. Each entry point stores the shell, window, view,
 * viewer or selection it receives, and each subclass decides enablement in shouldEnabled. In
 * setContext that decision is further gated by a content-load counter. The class also resolves the
 * LibraryEntry for a model node. It first looks in the configuration registry. When no entry is
 * registered, it opens a service session, fetches the component data, builds and registers a new
 * entry, and adds a matching DocumentLibrary node under the team, share or entry root of the
 * model.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.IContentLoadListener;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.documents.connector.util.DiskCacheUtil;
import com.ibm.icu.text.Collator;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class QAction extends Action implements IContentLoadListener, IWorkbenchWindowActionDelegate,
        IViewActionDelegate, IObjectActionDelegate {
    /**
     * Replaced by init(window) when the window is non-null, by init(view) and by setActivePart, so
     * it holds the shell from the most recent of these calls.
     */
    protected Shell _shell;
    protected IWorkbenchWindow _workbenchWindow;
    protected IViewPart _viewPart;
    protected StructuredViewer _viewer;
    /**
     * Set by both setContext forms and by selectionChanged just before shouldEnabled reads it.
     */
    protected ISelection _selection;
    protected String _id;

    /**
     * True while at least one beforeLoad call has not yet been matched by an afterLoad call.
     */
    private boolean _isLoading;
    private int _waitCount;

    protected QAction(Shell shell, String id) {
        this._shell = shell;
        this._id = id;
    }

    protected abstract boolean shouldEnabled();

    public void setContext(StructuredViewer viewer) {
        this._viewer = viewer;
        // The viewer must be non-null, and its current selection replaces any earlier one before
        // enablement is recomputed.
        this._selection = this._viewer.getSelection();

        // While content is loading, the action stays disabled whatever the selection.
        this.setEnabled(!_isLoading && shouldEnabled());
    }

    protected void setContext(ISelection selection) {
        this._selection = selection;

        this.setEnabled(!_isLoading && shouldEnabled());
    }

    public IContentLoadListener getContentLoadListener() {
        return this;
    }

    @Override
    public void beforeLoad(Object node) {
        // Loads are counted: two beforeLoad calls followed by one afterLoad leave _waitCount at 1
        // with the flag still set. Only the matching last afterLoad clears it.
        if (_waitCount == 0) {
            _isLoading = true;
        }

        _waitCount++;
    }

    @Override
    public void afterLoad(Object node) {
        // Enablement is not recomputed here, so a cleared loading flag takes effect at the next
        // setContext call. The flag clears only when the count returns exactly to zero.
        _waitCount--;

        if (_waitCount == 0) {
            _isLoading = false;
        }
    }

    @Override
    public void init(IWorkbenchWindow window) {
        // A null window leaves the previous shell in place, but the null is still stored as the
        // workbench window.
        if (window != null) {
            this._shell = window.getShell();
        }

        this._workbenchWindow = window;
    }

    @Override
    public void init(IViewPart view) {
        // The view must be non-null because its site is dereferenced.
        this._shell = view.getSite().getShell();
        this._viewPart = view;
    }

    @Override
    public void selectionChanged(IAction act, ISelection selection) {
        this._selection = selection;

        // Unlike setContext, this ignores the loading state and enables the workbench's proxy act
        // rather than this Action.
        act.setEnabled(shouldEnabled());
    }

    @Override
    public void dispose() {
    }

    @Override
    public void run(IAction act) {
        // Delegate invocations and direct Action runs both end in the subclass's run().
        this.run();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
     */
    @Override
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        this._shell = targetPart.getSite().getShell();

        // A part that is not a view still supplies the shell but leaves the stored view part
        // unchanged.
        if (targetPart instanceof IViewPart) {
            this._viewPart = (IViewPart) targetPart;
        }
    }

    private LibraryEntry populateLibraryData(String serverUrl, ServiceData componentData) {
        LibraryEntry libraryEntry = null;

        // An entry already registered under this server URL and component id is returned
        // unchanged; only a missing entry is built from the component data.
        String libraryId = (String) componentData.getData(ComponentMetaModel.COMPONENT_ID);

        // serverUrl must name a registered server, because serverEntry is dereferenced below for
        // the local path and display names.
        ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
        libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverUrl, libraryId);

        if (libraryEntry == null) {
            libraryEntry = new LibraryEntry();

            libraryEntry.setId((String) componentData.getData(ComponentMetaModel.COMPONENT_ID));
            libraryEntry.setRemotePath((String) componentData.getData(ComponentMetaModel.COMPONENT_PATH));
            libraryEntry.setServerUrl(serverUrl);
            libraryEntry.setTitle((String) componentData.getData(ComponentMetaModel.COMPONENT_TITLE));
            libraryEntry.setDescription((String) componentData.getData(ComponentMetaModel.COMPONENT_DESCRIPTION));
            // The add and double-click options default to properties of the SYMPHONY connector
            // entry, cast to Integer.
            libraryEntry.setOnAdd((Integer) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry(
                    "SYMPHONY").getProperty("DEFAULT_ADD_OPTION"));
            libraryEntry.setOnDoubleClick(
                    (Integer) ConfigurationRegistry.getConfigurationRegistry()
                            .getConnectorEntry(
                                    "SYMPHONY").getProperty(
                            "DEFAULT_DOUBLE_CLICK_OPTION"));

            // Library names and local paths drop whitespace and characters not allowed in file names
            if (ConfigurationRegistry.getConfigurationRegistry().isDIInstalled()) {
                // With DI installed, share libraries are cached under SHARED_LOCAL_CACHE_DIR;
                // every other case uses LOCAL_CACHE_DIR. For example, server id S and title "Team
                // Docs: Q1?" give LOCAL_CACHE_DIR/S/TeamDocsQ1.
                if (ComponentCategoryEnum.SHARE_DOCUMENT.equals(componentData
                        .getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
                    libraryEntry.setLocalPath(DiskCacheUtil.SHARED_LOCAL_CACHE_DIR + File.separator + serverEntry.getId()
                            + File.separator
                            + ((String) componentData
                                    .getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll(
                                    "[\\s\\/:*?\"<>|]", ""));
                }
                else {
                    libraryEntry.setLocalPath(DiskCacheUtil.LOCAL_CACHE_DIR + File.separator + serverEntry.getId()
                            + File.separator
                            + ((String) componentData
                                    .getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll(
                                    "[\\s\\/:*?\"<>|]", ""));
                }
            }
            else {
                libraryEntry.setLocalPath(DiskCacheUtil.LOCAL_CACHE_DIR + File.separator + serverEntry.getId()
                        + File.separator
                        + ((String) componentData.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll(
                                "[\\s\\/:*?\"<>|]", ""));
            }

            if (ComponentCategoryEnum.SHARE_DOCUMENT.equals((ComponentCategoryEnum) componentData
                    .getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
                // Share libraries take their name from the owner's name, while other libraries use
                // the cleaned-up title.
                libraryEntry.setName((String) componentData.getData(ComponentMetaModel.COMPONENT_OWNER_NAME));
            }
            else {
                libraryEntry.setName(((String) componentData.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll(
                        "[\\s\\/:*?\"<>|]", ""));
            }

            // Library types: 0 = document manager, 1 = entry library, 2 = share library
            if (ComponentCategoryEnum.ENTRY_DOCUMENT.equals(componentData
                    .getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
                // Entry and share libraries are personal (PFS). MyPFS is set when the component's
                // owner DN matches the server entry's user domain through CollatorDelegate.
                libraryEntry.setLibraryType(LibraryEntry.TYPE_ENTRY);

                libraryEntry.setPFS(true);

                String componentOwnerDn = (String) componentData.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
                if ((new CollatorDelegate(true)).equals(componentOwnerDn, serverEntry.getUserDomain())) {
                    libraryEntry.setMyPFS(true);
                }
                else {
                    libraryEntry.setMyPFS(false);
                }

                libraryEntry.setDisplayName(NLS.bind(
                        UIMessages.AddLibraryDlg_Property_Displayname_ON,
                        (String) componentData.getData(ComponentMetaModel.COMPONENT_TITLE),
                        serverEntry.getName()));
            }
            else if (ComponentCategoryEnum.SHARE_DOCUMENT.equals(componentData
                    .getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
                libraryEntry.setLibraryType(LibraryEntry.TYPE_SHARE);

                libraryEntry.setPFS(true);

                String componentOwnerDn = (String) componentData.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
                if ((new CollatorDelegate(true)).equals(componentOwnerDn, serverEntry.getUserDomain())) {
                    libraryEntry.setMyPFS(true);
                }
                else {
                    libraryEntry.setMyPFS(false);
                }

                // Share libraries show the bare title, while entry and team libraries use the
                // localized title-on-server pattern.
                libraryEntry.setDisplayName((String) componentData.getData(ComponentMetaModel.COMPONENT_TITLE));
            }
            else if (ComponentCategoryEnum.DOCUMENT_MANAGER.equals(componentData
                    .getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
                // Team libraries are never personal. A category that matches none of the three
                // branches leaves the type, PFS flags and display name as the new LibraryEntry had
                // them.
                libraryEntry.setLibraryType(LibraryEntry.TYPE_TEAM);

                libraryEntry.setPFS(false);
                libraryEntry.setMyPFS(false);

                libraryEntry.setDisplayName(NLS.bind(
                        UIMessages.AddLibraryDlg_Property_Displayname_ON,
                        (String) componentData.getData(ComponentMetaModel.COMPONENT_TITLE),
                        serverEntry.getName()));
            }

            // After a successful registration, a minimal ServiceData holding the id, remote path
            // and category lets the model gain a DocumentLibrary node under the root that matches
            // the type. If addLibrary returns null, the method returns null and the model is left
            // untouched.
            if (ConfigurationRegistry.getConfigurationRegistry().addLibrary(libraryEntry) != null) {
                ServiceData libraryData = new ServiceData();
                libraryData.setData(ComponentMetaModel.COMPONENT_ID, libraryEntry.getId());
                libraryData.setData(ComponentMetaModel.COMPONENT_PATH, libraryEntry.getRemotePath());

                switch (libraryEntry.getLibraryType()) {
                case LibraryEntry.TYPE_TEAM: {
                    libraryData.setData(ComponentMetaModel.COMPONENT_CATEGORY,
                            ComponentCategoryEnum.DOCUMENT_MANAGER);

                    ModelManager.getModelManager().getTeamNode()
                            .addDescendant(new DocumentLibrary(new Server(serverUrl), libraryData));
                }
                    break;

                case LibraryEntry.TYPE_SHARE: {
                    libraryData.setData(ComponentMetaModel.COMPONENT_CATEGORY, ComponentCategoryEnum.SHARE_DOCUMENT);

                    ModelManager.getModelManager().getShareNode()
                            .addDescendant(new DocumentLibrary(new Server(serverUrl), libraryData));
                }
                    break;

                case LibraryEntry.TYPE_ENTRY: {
                    libraryData.setData(ComponentMetaModel.COMPONENT_CATEGORY, ComponentCategoryEnum.ENTRY_DOCUMENT);
                    ModelManager.getModelManager().getEntryNode()
                            .addDescendant(new DocumentLibrary(new Server(serverUrl), libraryData));
                }
                    break;
                }
            }
            else {
                libraryEntry = null;
            }
        }

        return libraryEntry;
    }

    protected LibraryEntry populateShareLibrary(String serverUrl, String ownerDn) throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException, ServiceInternalException {
        ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
        // The session uses the server entry's stored credentials and settings. The component owned
        // by ownerDn always goes through populateLibraryData, which reuses a registered entry when
        // its id is already known.
        TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(serverUrl,
                serverEntry.getUserId(),
                serverEntry.getPassword(),
                serverEntry.getAuthModuleId(),
                serverEntry.getServicePersonality(),
                serverEntry.getServiceTransport());

        return populateLibraryData(serverUrl, session.getComponentService().getComponentByUserId(ownerDn));
    }

    protected LibraryEntry populateLibrary(String serverUrl, String libraryId) throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException, ServiceInternalException {
        ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
        TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(serverUrl,
                serverEntry.getUserId(),
                serverEntry.getPassword(),
                serverEntry.getAuthModuleId(),
                serverEntry.getServicePersonality(),
                serverEntry.getServiceTransport());

        LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverUrl, libraryId);
        // A registered entry is returned directly; only a missing one triggers getComponentById on
        // the session.
        if (libraryEntry == null) {

            ServiceData componentData = session.getComponentService().getComponentById(libraryId);
            return populateLibraryData(serverUrl, componentData);
        }

        return libraryEntry;
    }

    protected LibraryEntry populateLibrary(IConcreteNode node) throws ServerDisconnectedException,
            BusinessLogicException, LoginFailedException, ServiceInternalException {
        // For documents and drafts, the owner's share library is resolved only when a my-share
        // library is configured and the node's server URL matches its server under a
        // secondary-strength collator. Otherwise the library is looked up by the node's path.
        if (node instanceof Document || node instanceof DocumentDraft) {
            LibraryEntry myShareEntry = ConfigurationRegistry.getConfigurationRegistry().getMyShareLibrary();
            if (null == myShareEntry) {
                return ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
                        node.getServer().getServerUrl(),
                        node.getPath());
            }
            else {
                String defaultServerUrl = myShareEntry.getServerUrl();

                if ((new CollatorDelegate(Collator.SECONDARY)).equals(node.getServer().getServerUrl(),
                        defaultServerUrl)) {
                    return populateShareLibrary(node.getServer().getServerUrl(), node.getOwnerDN());
                }
                else {
                    return ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
                            node.getServer().getServerUrl(),
                            node.getPath());
                }
            }
        }
        else if (node instanceof DocumentFolder) {
            return ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(node.getServer().getServerUrl(),
                    node.getPath());
        }
        else if (node instanceof DocumentLibrary) {
            // A library node is its own library, so its UUID serves as the library id.
            return populateLibrary(node.getServer().getServerUrl(), node.getUUID());
        }
        else if (node instanceof DocumentView && ((DocumentView) node).getViewType() == Model.VIEW_TYPE_COLLECTION) {

            // Only collection-type views resolve, and they resolve to the share library of the
            // view's owner.
            return populateShareLibrary(node.getServer().getServerUrl(), node.getOwnerDN());
        }

        // Any other node, including a null node or a view that is not a collection, ends here.
        throw new IllegalStateException();
    }
}
