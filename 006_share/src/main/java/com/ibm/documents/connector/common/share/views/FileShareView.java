package com.ibm.documents.connector.common.share.views;

import com.ibm.documents.connector.account.prefs.ServiceFeedUtil;
import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.documents.connector.common.share.UIMessages;
import com.ibm.documents.connector.common.share.UiPlugin;
import com.ibm.documents.connector.common.share.actions.LotusFilesAction;
import com.ibm.documents.connector.common.share.actions.QuickFindAction;
import com.ibm.documents.connector.common.share.actions.SwitchServerAction;
import com.ibm.documents.connector.common.share.actions.UploadToMyFilesAction;
import com.ibm.documents.connector.common.share.views.internal.SelectionProviderDelegate;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.event.RegistryChangeEvent;
import com.ibm.documents.connector.config.event.RegistryChangeListener;
import com.ibm.documents.connector.config.event.RegistryEventConstants;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.AccountAssociationManager;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.ServerInfoUtil;
import com.ibm.documents.connector.ui.view.DocumentSTableView;
import com.ibm.documents.connector.ui.view.DocumentTreeView;
import com.ibm.documents.connector.ui.view.HybridQuickFindWidget;
import com.ibm.documents.connector.ui.view.IContentLoadListener;
import com.ibm.documents.connector.ui.view.InputChangeListener;
import com.ibm.documents.connector.ui.view.QContentProposal;
import com.ibm.documents.connector.ui.view.QDeferredViewerWidget;
import com.ibm.documents.connector.ui.view.QuickFindListener;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.documents.connector.util.DiskCacheUtil;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;

/**
 * File Share view, shows the user's files, collections and shared content.
 */
public class FileShareView extends ViewPart {

  private static final String CLASS_NAME = FileShareView.class.getName();

  /**
   * Logger named after this class. Failures in registerUser, registerCommunity and
   * populateServerEntry are logged at SEVERE, and a detected server policy change is logged at
   * FINE.
   */
  private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

  // the view id
  public static final String ID = "com.ibm.documents.connector.common.share.views.FileShareView"; //$NON-NLS-1$

  // the viewer style constants
  public static final int TREE_STYLE = 0;

  /**
   * The int constructor rejects any value other than these two. The rest of the class compares
   * _style against them, and the switch in createPartControl falls back to the tree for any other
   * stored value.
   */
  public static final int TABLE_STYLE = 1;

  // the key used to store the style of show Document library, Document view folder

  private static final String LAST_VIEW_TYPE = "_#LastViewType";

  /**
   * Plugin preference store that keeps the last style under LAST_VIEW_TYPE. persistNodeType writes
   * the value and the no-arg constructor reads it back.
   */
  private IPreferenceStore _store;

  /**
   * Both widgets live in _superComposite under a StackLayout. Only the one set as topControl is
   * shown, and getCurrentViewer chooses between them by _style.
   */
  private DocumentTreeView dTree;

  private DocumentSTableView dTable;

  /**
   * Viewers taken from dTree and dTable once those are built. getAdapter hands them out, and the
   * selection provider delegate points at whichever matches the visible widget.
   */
  private TreeViewer _documentTreeViewer;

  private TableViewer _documentTableViewer;

  /**
   * Quick find widget. setInput rebinds its data to the table or tree viewer, and the input change
   * listeners set or clear its server URL.
   */
  private HybridQuickFindWidget _quickFindWidget;

  /**
   * Holds both viewer widgets. Switching style changes _stackLayout.topControl and then calls
   * layout() on this composite so that the change becomes visible.
   */
  private SComposite _superComposite;

  private StackLayout _stackLayout;

  /**
   * Registered once as the site's selection provider for the life of the view. Only its delegate
   * is swapped when the style changes, so workbench selection listeners never need to register
   * again.
   */
  private SelectionProviderDelegate _selectionProvider;

  private SToolBar findToolbar;

  private SToolBar findTextbar;

  private QuickFindAction _qFindAction;

  /**
   * Toolbar holding _filesAction. After the action's title changes, the toolbar's parent is laid
   * out again so the new title width is measured.
   */
  private SToolBar _filesToolBar;

  /**
   * Shows the title of the current location and holds the current server. The listeners reset it
   * to the not-connected text when the input goes away.
   */
  private LotusFilesAction _filesAction;

  private SToolBar navBar;

  private UploadToMyFilesAction _uploadToMyFilesAction;

  private Action _switchToFilesAction;

  /**
   * Back, forward and home history. record is called for each accepted input, and clear is called
   * on disconnect or error.
   */
  private FilesViewNavigator _viewNavigator;

  private SActionContributionItem _lotusFilesContrib;

  /**
   * Group of tool items that is enabled and disabled as one unit as the input changes.
   */
  private FilesViewActionToolItems _actionToolItems;

  /**
   * Both listeners are registered in createPartControl and removed in dispose.
   */
  private DefaultAccountChangeListener _accountChangeListener;

  private RegistryChangeListener _registryChangeListener;

  /**
   * Server of the current location. createFindPanel seeds it with the first SHARE server, and the
   * input and load listeners set it from the input's server URL. Disconnect, error or removal of
   * the server set it back to null. registerUser and registerCommunity read it to open their
   * sessions.
   */
  private ServerEntry _serverEntry;

  /**
   * Result slot for the background job in registerCommunity. It is cleared before the job runs and
   * read after join, so null afterwards means the community's file component was not found or the
   * request failed.
   */
  private ServiceData fileComponentData;

  /**
   * True while a node is shown in either viewer and false after the input is cleared. The account
   * listener reads it to decide whether to show the welcome page when the account is removed.
   */
  private boolean _isConnected;

  /**
   * Current style. It drives getCurrentViewer, getInput, the sort and column methods, and the
   * value that persistNodeType stores.
   */
  private int _style;

  /**
   * True on macOS, where the quick-find shortcut uses the Command key instead of Ctrl.
   */
  static final boolean IS_MACPLAT;

  static {
    // Computed once when the class loads, by comparing Platform.getOS case-insensitively with the
    // macOS constant.
    IS_MACPLAT = Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX);
  }

  /**
   * Starts in the style persistNodeType last wrote to this store, in table style when none is stored.
   */
  public FileShareView() {
    _store = UiPlugin.getDefault().getPreferenceStore();
    // setDefault makes getInt return TABLE_STYLE when nothing was stored. Without it, getInt would
    // return the store's built-in default of 0, which equals TREE_STYLE.
    _store.setDefault(LAST_VIEW_TYPE, TABLE_STYLE);
    this._style = _store.getInt(LAST_VIEW_TYPE);
  }

  /**
   * Starts in the given style without reading the stored one. Any value other than TREE_STYLE or
   * TABLE_STYLE throws IllegalArgumentException, and unlike the no-arg constructor no default is
   * registered in the store.
   */
  public FileShareView(int style) {
    if (style != TREE_STYLE && style != TABLE_STYLE) {
      throw new IllegalArgumentException();
    }
    _store = UiPlugin.getDefault().getPreferenceStore();
    this._style = style;
  }

  public int getStyle() {
    return this._style;
  }

  @Override
  public void createPartControl(Composite parent) {
    // Builds the view in a fixed order: action tool items, find panel, location panel, the stacked
    // viewers and their listeners, start-up content, the registry listener, the account job and
    // the account listener. The find panel must come first because it sets _serverEntry, which the
    // cached-server check further down reads. It also creates _quickFindWidget, which is bound to
    // the table viewer once that viewer exists. All margins are zeroed so the panels sit flush.
    GridLayout layout = new GridLayout(1, false);
    layout.marginTop = 0;
    layout.marginBottom = 0;
    layout.marginLeft = 0;
    layout.marginRight = 0;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    // parent has a single column, so the find panel, the location panel and the viewer area stack
    // from top to bottom in creation order.
    parent.setLayout(layout);

    // =================================================
    // Create the action tool items
    // =================================================
    _actionToolItems = new FilesViewActionToolItems();

    // =================================================
    // Create the find toolbar
    // =================================================
    Control ctrl = null;
    // Creates _qFindAction, _quickFindWidget and _switchToFilesAction and sets _serverEntry. The
    // listeners added later in this method use all four.
    ctrl = this.createFindPanel(parent);

    // =================================================
    // Create the location bar
    // =================================================
    ctrl = this.createLocationPanel(parent);

    // Two-column container that fills the rest of the view and hosts _superComposite spanning both
    // columns.
    SComposite spane = new SComposite(parent, SWT.NONE);
    GridLayout glayout = new GridLayout(2, false);
    glayout.horizontalSpacing = 0;
    glayout.verticalSpacing = 0;
    glayout.marginTop = 0;
    glayout.marginBottom = 0;
    glayout.marginLeft = 0;
    glayout.marginRight = 0;
    glayout.marginHeight = 0;
    glayout.marginWidth = 0;
    spane.setLayout(glayout);
    spane.setLayoutData(new GridData(GridData.FILL_BOTH));

    // Super composite for table and tree view
    this._superComposite = new SComposite(spane, SWT.NONE);
    // The stack container spans both columns of spane and fills it.
    GridData data = new GridData(GridData.FILL_BOTH);
    data.horizontalSpan = 2;
    this._superComposite.setLayoutData(data);
    _stackLayout = new StackLayout();
    // StackLayout gives every child the full area but shows only topControl, which is chosen below
    // by style.
    this._superComposite.setLayout(_stackLayout);

    // =================================================
    // Create viewers
    // =================================================

    // -------------------------------------------------
    // the tree viewer
    this.dTree = new DocumentTreeView(_superComposite, true, SWT.MULTI);
    // Double clicks in the tree open the clicked item.
    this.dTree.setDoubleClick(DocumentTreeView.DOUBLE_CLICK_OPEN);

    // -----------------------------------------------------
    // Create tree viewer layout
    // -----------------------------------------------------
    GridData gd = new GridData(GridData.FILL_BOTH);
    this.dTree.setLayoutData(gd);
    // The cast relies on DocumentTreeView using a JFace TreeViewer. getAdapter and the selection
    // provider hand out this viewer.
    this._documentTreeViewer = (TreeViewer) this.dTree.getViewer();
    this.dTree.registerContextMenu(this.getSite());

    // -----------------------------------------------------
    // Add mouse listener to clear selection
    // no selection while clicking empty area of tree
    // -----------------------------------------------------
    this.dTree.getTree().addMouseListener(new MouseListener() {

      @Override
      public void mouseDoubleClick(MouseEvent e) {
      }

      // Clears the selection when the primary button lands on blank space in the tree, so that the
      // tool items are not left enabled for a selection that is no longer visible.
      @Override
      public void mouseDown(MouseEvent e) {
        // only mouse button 1 needs this operation
        if (e.button != 1) {
          // Other buttons, such as the one used for context menus, keep the current selection.
          return;
        }

        // if clicking in empty area, clear all the selections
        Point point = new Point(e.x, e.y);

        // getItem returns null when the point is not over any item, for example below the last
        // row. That is the case treated as a click on empty space.
        if (FileShareView.this.dTree.getTree().getItem(point) == null) {
          // clear all the selection of the tree
          FileShareView.this.dTree.getTree().deselectAll();
          // The action tool items are disabled together with the deselection because they act on
          // the selected items.
          FileShareView.this._actionToolItems.setEnabled(false);
        }
      }

      @Override
      public void mouseUp(MouseEvent e) {
        // do nothing here
      }
    });

    // add error listener
    this.dTree.addErrorListener(new Listener() {

      // Error handler of the tree widget. It runs the reset in a UIJob and waits for it, so when
      // the handler returns the table has switched to its error page and the navigator has been
      // cleared and disabled.
      @Override
      public void handleEvent(Event event) {

        // A UIJob runs its body on the UI thread, where the table and navigator widgets may be
        // touched.
        Job job = new UIJob("") {

          @Override
          public IStatus runInUIThread(IProgressMonitor monitor) {

            // loaded flag reset
            Object obj = dTable.getViewer().getInput();
            // The table's input is marked unloaded and passed back through setInput, so showing it
            // again reloads it. Without one the tree keeps its input and shows the failure in place.
            if (obj != null) ((INode) obj).setLoaded(false);
            if (obj != null) setInput(obj);

            // disable all the action
            _serverEntry = null;
            // The navigator can already be disposed while the view is closing, so clear is skipped
            // in that case. setEnabled on the next line runs regardless.
            if (!_viewNavigator.isDisposed()) _viewNavigator.clear();
            _viewNavigator.setEnabled(false);

            // The error happens
            dTable.toError();

            return Status.OK_STATUS;
          }
        };
        // join blocks the calling thread until the UIJob has finished, and an interrupt simply
        // stops the wait.
        job.schedule();
        // wait for joining
        try {
          job.join();
        } catch (InterruptedException e) {
        }
      }
    });

    // -------------------------------------------------
    // the table viewer
    this.dTable = new DocumentSTableView(_superComposite);
    // create() is called right after construction, before any other call on the table widget.
    this.dTable.create();
    // Double clicks in the table open the clicked item, as in the tree.
    this.dTable.setDoubleClick(DocumentSTableView.DOUBLE_CLICK_OPEN);

    // -----------------------------------------------------
    // Create table viewer layout
    // -----------------------------------------------------
    gd = new GridData(GridData.FILL_BOTH);
    this.dTable.setLayoutData(gd);
    // Same reliance on a concrete viewer class as for the tree, here a TableViewer.
    this._documentTableViewer = (TableViewer) this.dTable.getViewer();
    this.dTable.registerContextMenu(this.getSite());

    // -----------------------------------------------------
    // Set quick find widget data context
    // -----------------------------------------------------
    this._quickFindWidget.setData((TableViewer) this.dTable.getViewer());

    // Show the viewer that matches the current style
    this._selectionProvider = new SelectionProviderDelegate();
    // The delegate becomes the site's provider once. The switch below then points it at the viewer
    // for the starting style.
    this.getSite().setSelectionProvider(_selectionProvider);
    // Chooses the visible widget for the starting style. Any stored value other than the two
    // constants falls back to the tree.
    switch (this._style) {
    case TREE_STYLE:
      this._stackLayout.topControl = this.dTree;
      this._selectionProvider.setSelectionProviderDelegate(this._documentTreeViewer);
      break;
    case TABLE_STYLE:
      this._stackLayout.topControl = this.dTable;
      this._selectionProvider.setSelectionProviderDelegate(this._documentTableViewer);
      break;
    default:
      this._stackLayout.topControl = this.dTree;
      this._selectionProvider.setSelectionProviderDelegate(this._documentTreeViewer);
    }

    // whether the account job has to be scheduled
    boolean invoked = false;
    // check the files account state and the cached server first
    if (this._serverEntry == null) {
      // invoked decides whether accountJob is scheduled further down. It becomes true when
      // createFindPanel found no SHARE server. It also becomes true when the cached server is
      // removed because it belongs to another auth module, its account is missing or disabled, or
      // its URL no longer matches the account's server.
      invoked = true;
    } else {

      // if the server does not belong to the files account, remove the server and
      // invoke the account job
      if (!AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME
          .equalsIgnoreCase(this._serverEntry.getAuthModuleId())) {
        // A server tied to an auth module other than the preferred files account is dropped from
        // the registry, and the account job then recreates it from that account.
        ConfigurationRegistry.getConfigurationRegistry().removeServer(
            this._serverEntry.getUrl());
        this._serverEntry = null;
        invoked = true;
      } else {

        // if the account is missing or the connections account is disabled, remove the server and
        // invoke the account job
        Account connectionsAccount = null;
        // Looks up the account that the cached server authenticates with, by the server's auth
        // module id.
        connectionsAccount = AccountsManagerFactory.getAccountsManager()
            .getAccountByName(this._serverEntry.getAuthModuleId());
        // Both conditions must hold to keep the server: the account exists and the connection
        // account is enabled.
        boolean isEnabled = FilesAccountsHelper.isConnectionAccountEnabled();
        if (connectionsAccount == null || !isEnabled) {
          ConfigurationRegistry.getConfigurationRegistry().removeServer(
              this._serverEntry.getUrl());
          this._serverEntry = null;
          invoked = true;
        } else {

          // an account without server or auth type is not usable
          String _serverUrl = connectionsAccount.getProperty("server");
          String _authservername = connectionsAccount.getProperty("authserver");
          String _authtype = connectionsAccount.getProperty("authtype");

          // An empty or missing server or authtype property sends the table to its error page. The
          // cached server is kept and invoked stays false, so no account job is scheduled.
          if (_serverUrl == null || _serverUrl.length() == 0) {
            this.dTable.toError();
          } else if (_authtype == null || _authtype.length() == 0) {
            this.dTable.toError();
          } else {
            // when a server policy is configured and there is already a
            // connection, check if the old connection is the same as in the
            // policy. if not, remove the server connection.
            int isPolicy = 0;
            // Reads a policy mode from the default-scope preferences. Only the values OVERWRITE
            // and FORCED take part in the check below.
            String key = "policy-mode";
            String policy = Platform.getPreferencesService().getString(
                "com.ibm.lconn.client.base", key, null, new IScopeContext[] { new DefaultScope() });
            if ("OVERWRITE".equals(policy) || "FORCED".equals(policy)) {
              String _policyurl = Platform.getPreferencesService().getString(
                  "com.ibm.lconn.client.base", "server", null, new IScopeContext[] { new DefaultScope() });
              String _policyAuthType = Platform.getPreferencesService().getString(
                  "com.ibm.lconn.client.base", "authtype", null, new IScopeContext[] { new DefaultScope() });
              String _policyAuthServer = Platform.getPreferencesService().getString(
                  "com.ibm.lconn.client.base", "authserver", null, new IScopeContext[] { new DefaultScope() });

              // When didServerPoliciesChange reports a change, the cached server is removed and
              // isPolicy makes the code skip the URL comparison that follows.
              if (FilesAccountsHelper.didServerPoliciesChange()) {
                ConfigurationRegistry.getConfigurationRegistry().removeServer(
                    this._serverEntry.getUrl());
                this._serverEntry = null;
                isPolicy = 1;
                LOGGER.log(Level.FINE, "Server Policy Change");
              }
            }
            // Brings the account's server property to the form stored for SHARE servers before
            // comparing. For example, <base>/activities becomes <base>/activities/, the cut at the
            // last "/activities/" leaves <base>, no "/files/" is present, no trailing slash
            // remains, and "/files" is appended, giving <base>/files. An input of <base>/files/
            // gives the same result.
            if (isPolicy == 0) {
              // strip "/activities/" and "/files/" from the account url and
              // append "/files" to compare it with the cached server url.
              // if they do not match, remove the current connection.
              if (_serverUrl.charAt(_serverUrl.length() - 1) != '/') {
                _serverUrl = _serverUrl + '/';
              }
              // lastIndexOf cuts at the last occurrence and drops everything after it, so
              // <base>/activities/service/ also ends as <base>.
              int index = _serverUrl.lastIndexOf("/activities/");
              if (index != -1) {
                _serverUrl = _serverUrl.substring(0, index);
              }
              final String FILES_PATH = "/files/";
              int index2 = _serverUrl.lastIndexOf(FILES_PATH);
              if (index2 != -1) {
                _serverUrl = _serverUrl.substring(0, index2);
              }
              // Removes one trailing slash so that appending "/files" cannot produce a double
              // slash.
              if (_serverUrl.charAt(_serverUrl.length() - 1) == '/') {
                _serverUrl = _serverUrl.substring(0, _serverUrl.length() - 1);
              }
              // FILES_PATH without its last character is "/files", which is appended to the base.
              _serverUrl = _serverUrl
                  + FILES_PATH.substring(0, FILES_PATH.length() - 1);

              // Compared case-insensitively. A mismatch means the account now points at another
              // server, so the cached entry is removed and the job will register the new one.
              if (!_serverUrl.equalsIgnoreCase(this._serverEntry.getUrl())) {
                ConfigurationRegistry.getConfigurationRegistry().removeServer(
                    this._serverEntry.getUrl());
                this._serverEntry = null;
                invoked = true;
              }
            }

          }

        }

      }
    }

    // Runs after the table finishes loading a node. It updates the location title, the server and
    // the action states from the loaded node, inside a UIJob so that the widgets are touched on
    // the UI thread.
    this.dTable.addContentLoadListener(new IContentLoadListener() {

      @Override
      public void beforeLoad(Object obj) {

      }

      @Override
      public void afterLoad(final Object loadObject) {
        // Anything that is not a model node, including null, is ignored.
        if (!(loadObject instanceof INode)) return;

        Job job = new UIJob("") {

          @Override
          public IStatus runInUIThread(IProgressMonitor monitor) {
            // get current service content or services node.
            if (!((INode) loadObject).isLoaded()) {
              // A node that is still not loaded after the load is handled as a disconnect: the
              // server is cleared, quick find, the actions and the navigator are disabled, and the
              // title is reset to the not-connected text. The disposal checks guard widgets that
              // may already be gone while the view closes.
              _serverEntry = null;
              if (!_quickFindWidget.isDisposed()) _quickFindWidget.setEnabled(false);
              if (!_filesToolBar.isDisposed()) {
                _filesAction.setServer(null);
                _filesAction.setText(UIMessages.SwitchNodeAction_Not_Connected);
                _lotusFilesContrib.update();
                _filesToolBar.getParent().layout();
              }
              _actionToolItems.setEnabled(false);
              _qFindAction.setEnabled(false);
              if (!_viewNavigator.isDisposed()) _viewNavigator.clear();
              _viewNavigator.setEnabled(false);
            } else {
              // isRawText marks titles taken from server data, such as library or collection
              // titles, as opposed to message strings. It is passed to setText along with the
              // title.
              Server svr = null;
              String title = null;
              boolean isRawText = false;

              // Unlike the table's input listener, which returns on folders, this handler also
              // gives folders a title.
              if (loadObject instanceof DocumentViewFolder) {
                DocumentViewFolder dvForder = (DocumentViewFolder) loadObject;
                svr = dvForder.getServer();
                String version = svr.getVersion();
                // Folder titles depend on the folder type. For two of the types they also depend
                // on whether the server version string starts with the prefix tested here. Any
                // other folder type gets an empty title.
                if (dvForder.getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION) {
                  if (version.startsWith("2.5")) {
                    title = UIMessages.SwitchNodeAction_My_Collections_25;
                  } else
                    title = UIMessages.SwitchNodeAction_My_Collections_30;
                } else if (dvForder.getType() == Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION) {
                  if (version.startsWith("2.5")) {
                    title = UIMessages.SwitchNodeAction_Shared_With_Me_Collections_25;
                  } else
                    title = UIMessages.SwitchNodeAction_Shared_With_Me_Collections_30;
                } else if (dvForder.getType() == Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION) {
                  title = UIMessages.SwitchNodeAction_PinnedFolders;
                } else {
                  title = "";
                }
              } else if (loadObject instanceof DocumentLibrary) {
                DocumentLibrary dLibrary = (DocumentLibrary) loadObject;
                svr = dLibrary.getServer();

                // The library's registry entry decides the title. The user's own library (isMyPFS)
                // gets the fixed My Files message, and any other library uses its stored title as
                // raw text.
                LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
                    svr.getServerUrl(), dLibrary.getUUID());

                if (libEntry.isMyPFS()) {
                  title = UIMessages.SwitchNodeAction_My_Files_View;
                } else {
                  title = libEntry.getTitle();
                  isRawText = true;
                }
              } else if (loadObject instanceof DocumentView) {
                DocumentView dView = (DocumentView) loadObject;
                svr = dView.getServer();
                // View titles follow the view type. A collection view uses its own title as raw
                // text, and any other type gets an empty title.
                if (dView.getViewType() == Model.VIEW_TYPE_SHARED_WITH_ME) {
                  title = UIMessages.SwitchNodeAction_Shared_With_Me_View;
                } else if (dView.getViewType() == Model.VIEW_TYPE_SHARED_BY_ME) {
                  title = UIMessages.SwitchNodeAction_Shared_By_Me_View;
                } else if (dView.getViewType() == Model.VIEW_TYPE_MYFAVORITES) {
                  title = UIMessages.SwitchNodeAction_PinnedFiles;
                } else if (dView.getViewType() == Model.VIEW_TYPE_COLLECTION) {
                  title = dView.getTitle();
                  isRawText = true;
                } else {
                  title = "";
                }
              }

              // The registry entry is looked up by the loaded node's server URL, so _serverEntry
              // follows the server of whatever the table loaded.
              _serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(
                  svr.getServerUrl());
              // Re-enables quick find, the counterpart of the disable in the unloaded branch.
              _quickFindWidget.setEnabled(true);
              _filesAction.setServer(_serverEntry);
              _filesAction.setText(title, isRawText);
              _lotusFilesContrib.update();
              _filesToolBar.getParent().layout();
              _qFindAction.setEnabled(true);
              _actionToolItems.setEnabled(true);
              _viewNavigator.setEnabled(true);
            }

            return Status.OK_STATUS;
          }
        };
        // Scheduled without join, so this callback returns before the toolbar shows the result of
        // the load.
        job.schedule();

      }
    });

    // add input change listener
    this.dTable.addInputChangeListener(new InputChangeListener() {

      // Handles table input changes. Library and view inputs connect the view to their server and
      // record a navigator step. Collection folders are left to the tree's listener. A null or
      // non-node input puts the view in its disconnected welcome state.
      @Override
      public void inputChanged(Object oldInput, Object newInput) {

        if (newInput != null && (newInput instanceof INode)) {
          Server svr = null;
          String title = null;
          boolean isRawText = false;

          if (newInput instanceof DocumentViewFolder) {
            // collection folders are handled by the tree viewer
            return;
          } else if (newInput instanceof DocumentLibrary) {
            DocumentLibrary dLibrary = (DocumentLibrary) newInput;
            svr = dLibrary.getServer();

            LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
                svr.getServerUrl(), dLibrary.getUUID());

            if (libEntry.isMyPFS()) {
              title = UIMessages.SwitchNodeAction_My_Files_View;
            } else {
              title = libEntry.getTitle();
              isRawText = true;
            }
          } else if (newInput instanceof DocumentView) {
            DocumentView dView = (DocumentView) newInput;
            svr = dView.getServer();
            if (dView.getViewType() == Model.VIEW_TYPE_SHARED_WITH_ME) {
              title = UIMessages.SwitchNodeAction_Shared_With_Me_View;
            } else if (dView.getViewType() == Model.VIEW_TYPE_SHARED_BY_ME) {
              title = UIMessages.SwitchNodeAction_Shared_By_Me_View;
            } else if (dView.getViewType() == Model.VIEW_TYPE_MYFAVORITES) {
              title = UIMessages.SwitchNodeAction_PinnedFiles;
            } else if (dView.getViewType() == Model.VIEW_TYPE_COLLECTION) {
              title = dView.getTitle();
              isRawText = true;
            } else {
              title = "";
            }
          } else {
            // Any other node type, such as a document, leaves the current state unchanged.
            return;
          }

          // Same lookup as after a load: the node's server URL selects the registry entry, and
          // that entry's URL then limits quick find to this server.
          _serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(
              svr.getServerUrl());
          _quickFindWidget.setServerUrl(_serverEntry.getUrl());
          _filesAction.setServer(_serverEntry);
          _filesAction.setText(title, isRawText);
          _lotusFilesContrib.update();
          _filesToolBar.getParent().layout();
          _qFindAction.setEnabled(true);
          _actionToolItems.setEnabled(true);
          // Each accepted input becomes a history step for back and forward, titled as in the
          // location bar.
          _viewNavigator.record((INode) newInput, title);
          // The navigator is enabled only on the change from no input to an input. Later changes
          // keep its current state.
          if (oldInput == null) _viewNavigator.setEnabled(true);
          // Read by the account listener when the connection account is removed.
          _isConnected = true;

          // Shows the table's navigator page instead of its welcome or error page.
          FileShareView.this.dTable.toNavigator();

        } else {

          // disable all the action
          _serverEntry = null;
          // Disconnected state: the server is cleared, quick find is unbound, the title is reset,
          // the actions are disabled, the history is cleared and the welcome page is shown. The
          // navigator is disabled only if there was an input before, mirroring the enable on the
          // way in.
          if (!_quickFindWidget.isDisposed()) {
            _quickFindWidget.setServerUrl(null);
          }
          if (!_filesToolBar.isDisposed()) {
            _filesAction.setServer(null);
            _filesAction.setText(UIMessages.SwitchNodeAction_Not_Connected);
            _lotusFilesContrib.update();
            _filesToolBar.getParent().layout();
          }
          _qFindAction.setEnabled(false);
          _actionToolItems.setEnabled(false);
          if (!_viewNavigator.isDisposed()) {
            _viewNavigator.clear();
            if (oldInput != null) _viewNavigator.setEnabled(false);
          }

          // set the main view to welcome view
          _isConnected = false;
          // Shows the table's welcome page.
          FileShareView.this.dTable.toWelcome();
        }
      }
    });

    // Add key listener
    this._documentTableViewer.getTable().getBody().addKeyListener(new KeyAdapter() {

      // Ctrl+F, or Command+F on macOS, pressed in the table body switches quick find to files mode
      // and moves focus into the widget.
      @Override
      public void keyPressed(KeyEvent e) {
        super.keyPressed(e);

        // mask holds the modifier that must be down together with the F key.
        int mask;

        if (IS_MACPLAT)
        // Command key
          mask = SWT.COMMAND;
        else
        // Ctrl key on other platforms
          mask = SWT.CTRL;

        // Ctrl + F or Command + F on MAC
        if (((e.stateMask & mask) != 0) && (e.keyCode == 'f')) {
          // switch to quick find mode
          FileShareView.this._switchToFilesAction.run();

          // Focus moves into the widget after the mode switch so that typing goes straight to the
          // search.
          FileShareView.this._quickFindWidget.setFocus();
        }
      }
    });

    // The upload action also listens for focus events on the tree.
    this._documentTreeViewer.getTree().addFocusListener(_uploadToMyFilesAction);

    // Add input listener to update the viewer
    this.dTree.addInputChangeListener(new InputChangeListener() {

      // Handles tree input changes. Only collection folders are accepted: they connect the view to
      // their server, set the location title and record a navigator step. A null or non-node input
      // disconnects the view.
      @Override
      public void inputChanged(Object oldInput, Object newInput) {

        if (newInput != null && (newInput instanceof INode)) {

          Server svr = null;
          String title = null;
          boolean isRawText = false;

          if (newInput instanceof DocumentViewFolder) {

            DocumentViewFolder dvForder = (DocumentViewFolder) newInput;
            svr = dvForder.getServer();

            // Folder titles by type. A community folder uses its own title, or an empty string
            // when it has none, and any other type gets an empty title. isRawText is set for every
            // folder here.
            if (dvForder.getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION) {
              title = UIMessages.SwitchNodeAction_My_Collections_30;
            } else if (dvForder.getType() == Model.VIEW_FOLDER_TYPE_PUBLIC_COLLECTION) {
              // This title is a fixed literal marked as not externalized, unlike the other titles,
              // which come from message strings.
              title = "Public Collections"; //$NON-NLS-1$
            } else if (dvForder.getType() == Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION) {
              title = UIMessages.SwitchNodeAction_Shared_With_Me_Collections_30;
            } else if (dvForder.getType() == Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION) {
              title = UIMessages.SwitchNodeAction_PinnedFolders;
            } else if (dvForder.getType() == Model.VIEW_FOLDER_TYPE_COMMUNITY) {
              if (((DocumentViewFolder) newInput).getTitle() != null) {
                title = ((DocumentViewFolder) newInput).getTitle();
              } else {
                title = ""; //$NON-NLS-1$
              }
            } else {
              title = ""; //$NON-NLS-1$
            }
            isRawText = true;
          } else {
            // Nodes that are not folders are ignored by the tree listener.
            return;
          }

          _serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(
              svr.getServerUrl());
          // Limits quick find to the folder's server, as in the table listener.
          _quickFindWidget.setServerUrl(_serverEntry.getUrl());

          // replace && with & in personal collection titles
          if ((newInput instanceof DocumentViewFolder)
              && ((DocumentViewFolder) newInput).getType() == Model.VIEW_FOLDER_TYPE_COMMUNITY) {
            // Only community folder titles go through unescapeAmpersand, so a title such as R&&D
            // is shown as R&D.
            title = unescapeAmpersand(title);
          }

          _filesAction.setServer(_serverEntry);
          _filesAction.setText(title, isRawText);
          _lotusFilesContrib.update();
          _filesToolBar.getParent().layout();
          _qFindAction.setEnabled(true);
          _actionToolItems.setEnabled(true);
          _viewNavigator.record((INode) newInput, title);
          // The navigator is enabled when the previous input was null or a DocumentRoot. The
          // disconnect branch below likewise leaves the navigator enabled when leaving a
          // DocumentRoot.
          if (oldInput == null || (oldInput instanceof DocumentRoot)) _viewNavigator
              .setEnabled(true);

          // Read by the account listener when the connection account is removed.
          _isConnected = true;

          // Shows the tree's navigator page.
          FileShareView.this.dTree.toNavigator();

        } else {

          // disable all the action
          _serverEntry = null;
          if (!_quickFindWidget.isDisposed()) {
            _quickFindWidget.setServerUrl(null);
          }
          if (!_filesToolBar.isDisposed()) {
            _filesAction.setServer(null);
            _filesAction.setText(UIMessages.SwitchNodeAction_Not_Connected);
            _lotusFilesContrib.update();
            _filesToolBar.getParent().layout();
          }
          _qFindAction.setEnabled(false);
          _actionToolItems.setEnabled(false);
          if (!_viewNavigator.isDisposed()) {
            _viewNavigator.clear();
            // Same guarded disable as in the table listener, except that leaving a DocumentRoot
            // keeps the navigator enabled.
            if (oldInput != null && !(oldInput instanceof DocumentRoot))
              _viewNavigator.setEnabled(false);
          }

          // set the main view to welcome view
          _isConnected = false;
          FileShareView.this.dTree.toWelcome();

        }
      }
    });

    // open the last used server at start-up
    this.displayViewAtStartUp();

    // register a listener to listen to repository state change event
    ConfigurationRegistry.addRegistryChangeListener(_registryChangeListener = new RegistryChangeListener() {
      // Handles registry events. Deleting the current SHARE server marks the share node unloaded
      // and clears the view input. Adding a share-type library on a server other than the current
      // one switches the view to that server. Other event types are ignored.
      public void registryChanged(final RegistryChangeEvent event) {

        // handle the server remove event
        if (event.getEventType() == RegistryEventConstants.SERVER_DELETE) {

          // Only matters while a server is current. The deleted entry must match it by URL,
          // case-insensitively, and the current server must have the SHARE personality.
          if (_serverEntry != null) {
            // The old value of a delete event is the removed ServerEntry.
            ServerEntry oldServer = (ServerEntry) event.getOldValue();
            if (oldServer.getUrl().equalsIgnoreCase(_serverEntry.getUrl())
                && "SHARE".equalsIgnoreCase(_serverEntry.getServicePersonality())) {
              // clear all the data and display to the welcome page

              UIJob job = new UIJob("") {

                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {

                  // Marking the share node unloaded makes it fetch again the next time it is
                  // shown. setInput(null) then moves the viewers into the disconnected welcome
                  // state through their input listeners.
                  ModelManager.getModelManager().getShareNode().setLoaded(false);
                  setInput(null);

                  return Status.OK_STATUS;
                }
              };
              // Display.getCurrent is non-null only on a UI thread. There the job body runs
              // directly; on other threads the job is scheduled. join on a job that was never
              // scheduled returns at once, so the wait below matters only in the scheduled case.
              if (Display.getCurrent() != null)
                job.runInUIThread(null);
              else
                job.schedule();
              // wait for joining
              try {
                // An interrupt ends the wait early without further handling.
                job.join();
              } catch (InterruptedException e) {
              }
            }
          }

        // handle the library add event
        } else if (event.getEventType() == RegistryEventConstants.LIBRARY_ADD) {
          // The new value of a library add event is the LibraryEntry, and its server is looked up
          // by the entry's server URL.
          final LibraryEntry libEntry = (LibraryEntry) event.getNewValue();
          final ServerEntry serEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(
              libEntry.getServerUrl());

          // A library added for the server already shown causes no switch. With no current server,
          // any share-type library triggers the switch.
          if (_serverEntry == null || !serEntry.getUrl().equals(_serverEntry.getUrl())) {
            // Only share-type libraries lead to a server switch.
            if (libEntry.getLibraryType() == LibraryEntry.TYPE_SHARE) {

              // The share node is marked unloaded here and again inside the UIJob, so it is
              // already unloaded before the job runs.
              ModelManager.getModelManager().getShareNode().setLoaded(false);

              Job job = new UIJob("") {

                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {

                  ModelManager.getModelManager().getShareNode().setLoaded(false);
                  // SwitchServerAction opens the new library's server in this view.
                  SwitchServerAction serverAc = new SwitchServerAction(FileShareView.this,
                      serEntry);
                  serverAc.run();

                  return Status.OK_STATUS;
                }
              };
              job.schedule();
              // wait for joining
              try {
                // Waits only when called off the UI thread, because joining on the UI thread would
                // block the thread the UIJob needs in order to run.
                if (Display.getCurrent() == null)
                  job.join();
              } catch (InterruptedException e) {
              }
            }
          }
        }
      }
    });

    // =================================================
    // Job that sets up the server entry from the prefer
    // files account
    // =================================================
    Job accountJob = new Job("") {

      // Runs as a background job. It stops with the error page when the connection account is
      // disabled. When the account looked up by its fixed name has a server but no preferred files
      // account exists, the job first tries to load that service from the service feed. It then
      // takes the preferred files account's server property, normalizes it to a /files URL and
      // hands it to populateServerEntry.
      protected IStatus run(IProgressMonitor monitor) {
        Account tempAcc = null;

        Account connectionsAccount = null;
        // Two accounts are looked up by name: the fixed connection account and the preferred files
        // account.
        connectionsAccount = AccountsManagerFactory.getAccountsManager().getAccountByName(
            "connections");
        Account preferFilesAcc = AccountsManagerFactory.getAccountsManager().getAccountByName(
            AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME);

        // A disabled connection account ends the job with the error page before anything is
        // registered.
        if (FilesAccountsHelper.isConnectionAccountEnabled() == false) {
          dTable.toErrorInUI();
          return Status.CANCEL_STATUS;
        }
        // a connections account without a prefer files account: load the files service from the service feed
        if (connectionsAccount != null && connectionsAccount.getProperty("server") != null && preferFilesAcc == null) {
        		// A false result means the preferred files service could not be set up from the
        		// feed, so the job ends with the error page.
        		if (!ServiceFeedUtil.loadServiceByName(AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME, false)) {
	            dTable.toErrorInUI();
	            return Status.CANCEL_STATUS;
        		} 
        }       	
      
        if (tempAcc == null) {
          Account acct = AccountsManagerFactory.getAccountsManager().getAccountByName(
              AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME);
          if (acct == null) {

            acct = tempAcc;
            if (acct == null) {
              return Status.CANCEL_STATUS;
            }

            String url = acct.getProperty("server");

            if (url == null) {
              return Status.CANCEL_STATUS;
            } else
            {
              if (url.charAt(url.length() - 1) != '/') {
                url = url + '/';
              }
              int index = url.lastIndexOf("/activities/");
              if (index != -1) {
                url = url.substring(0, index);
              }
              final String FILES_PATH = "/files/";
              int index2 = url.lastIndexOf(FILES_PATH);
              if (index2 != -1) {
                url = url.substring(0, index2);
              }
              if (url.charAt(url.length() - 1) == '/') {
                url = url.substring(0, url.length() - 1);
              }
              url = url + FILES_PATH.substring(0, FILES_PATH.length() - 1);
              populateServerEntry(url, acct);

            }
          } else {
            // Main path, where the preferred files account exists. A missing server property
            // cancels the job; otherwise the URL is normalized as in the cached-server check and
            // registered.
            String url = acct.getProperty("server");
            if (url == null) {
              return Status.CANCEL_STATUS;
            } else {
              if (url.charAt(url.length() - 1) != '/') {
                url = url + '/';
              }
              int index = url.lastIndexOf("/activities/");
              if (index != -1) {
                url = url.substring(0, index);
              }
              final String FILES_PATH = "/files/";
              int index2 = url.lastIndexOf(FILES_PATH);
              if (index2 != -1) {
                url = url.substring(0, index2);
              }
              if (url.charAt(url.length() - 1) == '/') {
                url = url.substring(0, url.length() - 1);
              }
              url = url + FILES_PATH.substring(0, FILES_PATH.length() - 1);

              // populateServerEntry returns without doing anything if another population is
              // already running; see beginPopulating.
              populateServerEntry(url, acct);
            }

          }

        } else {
          String url = tempAcc.getProperty("server");
          if (url == null) {
            return Status.CANCEL_STATUS;
          } else {
            if (url.charAt(url.length() - 1) != '/') {
              url = url + '/';
            }
            // strip off activities if present
            int index = url.lastIndexOf("/activities/");
            if (index != -1) {
              url = url.substring(0, index);
            }
            final String FILES_PATH = "/files/";
            int index2 = url.lastIndexOf(FILES_PATH);
            if (index2 != -1) {
              url = url.substring(0, index2);
            }
            if (url.charAt(url.length() - 1) == '/') {
              url = url.substring(0, url.length() - 1);
            }
            url = url + FILES_PATH.substring(0, FILES_PATH.length() - 1);

            populateServerEntry(url, tempAcc);
          }
        }
        return Status.OK_STATUS;
      }
    };
    // hand the account job to the table view
    this.dTable.setAssociationAccountJob(accountJob);
    // The table always receives the job. It is scheduled here only when the cached-server check
    // found nothing usable.
    if (invoked) {
      accountJob.schedule();
    }

    // register the listener
    Account acc = null;
    // The account listener starts with the current server's account as its previous account, so
    // the first update event can compare old and new properties. With no server it starts from
    // null, and any update then counts as a change.
    if (this._serverEntry != null)
      acc = AccountsManagerFactory.getAccountsManager().getAccountByName(
          _serverEntry.getAuthModuleId());
	this._accountChangeListener = new DefaultAccountChangeListener(acc);
    AccountsManagerFactory.getAccountsManager().addAccountChangeListener(this._accountChangeListener, null);

    // =================================================
    // Set view menu handler
    // =================================================
    this.getViewSite().getActionBars().getMenuManager().addMenuListener(new IMenuListener() {

      // Before the view menu shows, the items with these two ids are enabled or disabled from the
      // table viewer's input. The input is read from the table even in tree style.
      public void menuAboutToShow(IMenuManager manager) {

        // 1. Upload To My FIles
        FileShareView.this.refreshViewMenu((INode) FileShareView.this._documentTableViewer
            .getInput(), "com.ibm.documents.connector.common.share.actions.UploadToMyFilesAction");
        // 2. View In Browser
        FileShareView.this.refreshViewMenu((INode) FileShareView.this._documentTableViewer
            .getInput(),
            "com.ibm.documents.connector.common.share.actions.OpenViewInBrowserAction");

      }
    });
  }

  /**
   * This method creates navigation bar in the view, it includes the Lotus Files popup list, back, forward,
   * home and upload buttons.
   * 
   * 
   * @param parent
   *          The parent component
   * @return Control the location panel control
   */
  private Control createLocationPanel(Composite parent) {
    // Builds a two-column panel with the expanding files toolbar on the left and the back,
    // forward, home and upload items on the right. It also creates _viewNavigator and binds the
    // three navigation items to it. It creates the upload action that createPartControl later adds
    // as a tree focus listener, so this method must run before that line.
    Composite panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    layout.marginBottom = 0;
    layout.marginHeight = 0;
    layout.marginLeft = 0;
    layout.marginRight = 0;
    layout.marginTop = 0;
    layout.marginWidth = 0;
    panel.setLayout(layout);
    GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
    panel.setLayoutData(data);

    // =================================================
    // Create the Lotus Files Popup toolbar
    // =================================================
    this._filesToolBar = new SToolBar(panel, SWT.FLAT);
    // The files toolbar takes all spare width, while navBar is pushed to the end of the row.
    data = new GridData(GridData.FILL_HORIZONTAL);
    this._filesToolBar.setLayoutData(data);
    GridLayout glayout = new GridLayout(1, false);
    this._filesToolBar.setLayout(glayout);

    // -------------------------------------------------
    // add action
    this._filesAction = new LotusFilesAction(this);
    // Starts with the not-connected text until an input or a finished load sets a title.
    this._filesAction.setText(UIMessages.SwitchNodeAction_Not_Connected);
    this._filesAction.setToolTipText(UIMessages.NavigationBar_View_Hover_Text);

    // The contribution item renders the action on the toolbar. After each setText the listeners
    // call update() on this item so that the toolbar shows the new title.
    this._lotusFilesContrib = new SActionContributionItem(this._filesAction);
    this._lotusFilesContrib.setMode(SActionContributionItem.MODE_FORCE_TEXT);
    // Places the action at index 0 of the files toolbar.
    this._lotusFilesContrib.fill(this._filesToolBar, 0);

    // =================================================
    // Create the navigation toolbar
    // =================================================
    this.navBar = new SToolBar(panel, SWT.NONE);
    data = new GridData(GridData.HORIZONTAL_ALIGN_END);
    this.navBar.setLayoutData(data);
    GridLayout gLayout = new GridLayout(4, false);
    this.navBar.setLayout(gLayout);

    // -------------------------------------------------
    // add back item
    SToolItem backItem = new SToolItem(this.navBar, SWT.PUSH);
    backItem.setToolTipText(UIMessages.NavigationBar_Left_Hover_Text);
    SToolItem forwardItem = new SToolItem(this.navBar, SWT.PUSH);
    forwardItem.setToolTipText(UIMessages.NavigationBar_Right_Hover_Text);
    if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
      // exchange forward and backItem image.
      backItem.setImage(UiPlugin.getImage("QUICKR_FORWARD_ICON")); //$NON-NLS-1$
      forwardItem.setImage(UiPlugin.getImage("QUICKR_BACK_ICON")); //$NON-NLS-1$
    } else {
      backItem.setImage(UiPlugin.getImage("QUICKR_BACK_ICON")); //$NON-NLS-1$
      forwardItem.setImage(UiPlugin.getImage("QUICKR_FORWARD_ICON")); //$NON-NLS-1$
    }
    // Both items start disabled and are bound to _viewNavigator at the end of this method.
    backItem.setEnabled(false);
    forwardItem.setEnabled(false);

    // -------------------------------------------------
    // add home item
    final SToolItem homeItem = new SToolItem(this.navBar, SWT.PUSH);
    // homeItem is final so that the navigator subclass below can read its force_refresh data.
    homeItem.setToolTipText(UIMessages.NavigationBar_Home_Hover_Text);
    homeItem.setImage(UiPlugin.getImage("QUICKR_HOME_ICON")); //$NON-NLS-1$

    // =================================================
    // Create the upload to my files toolbar
    // =================================================

    this._uploadToMyFilesAction = new UploadToMyFilesAction() {

      /* (non-Javadoc)
       * @see com.ibm.documents.connector.common.share.actions.UploadToMyFilesAction#getStyle()
       */
      public int getStyle() {
        // The overrides give the toolbar copy of the upload action its own style value and id, so
        // it can be told apart from other instances.
        return 1;
      }

      /* (non-Javadoc)
       * @see com.ibm.documents.connector.common.share.actions.UploadToMyFilesAction#getId()
       */
      public String getId() {
        return "upload.to.my.files.on.toolbar";
      }

      /* (non-Javadoc)
       * @see com.ibm.documents.connector.common.share.actions.UploadToMyFilesAction#run()
       */
      @Override
      public void run() {
        // if it is collection view, get the selection of the tree viewer
        // and upload into the view
        if (FileShareView.this.isCollectionView()) {
          // In a collection folder, the upload goes into the DocumentView of the first selected
          // tree item. Otherwise the base run handles the upload.
          DocumentView view = (DocumentView) FileShareView.this.dTree.getTree().getSelection()[0]
              .getData();
          super.run(view);
        } else {
          super.run(this);
        }

      }
    };

    // Sets the toolbar icon; init binds the action to this view.
    this._uploadToMyFilesAction.setImageDescriptor(UiPlugin.getImageDescriptor("UPLOAD_TO_MY_FILES"));
    this._uploadToMyFilesAction.init(this);
    this._uploadToMyFilesAction.setToolTipText(UIMessages.NavigationBar_Upload_Hover_Text);

    // Adds the upload item to navBar at position 3, after back, forward and home, and into the
    // group that is enabled and disabled together.
    this._actionToolItems.addActionToolItem(this._uploadToMyFilesAction, navBar, 3);

    // =================================================
    // Add the view navigator object
    // =================================================
    this._viewNavigator = new FilesViewNavigator() {

      // Called by the navigator to show a history node. Concrete nodes go to setInput, and the
      // user's own library is marked unloaded first when the home item carries force_refresh data,
      // so going home reloads it. A DocumentViewFolder is marked unloaded whenever the registry
      // holds a library for its UUID, and is then shown.
      @Override
      protected void inputObjectChange(INode node) {
        if (node instanceof IConcreteNode) {
          String svrUrl = ((IConcreteNode) node).getServer().getServerUrl();
          String libId = ((IConcreteNode) node).getUUID();
          LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
              svrUrl, libId);
          // force refresh of my files when the home button requests it
          if(libraryEntry != null && libraryEntry.isMyPFS() && homeItem.getData("force_refresh") != null)
        	  node.setLoaded(false);
          FileShareView.this.setInput(node);
        } else if (node instanceof DocumentViewFolder) {
          String svrUrl = ((DocumentViewFolder) node).getServer().getServerUrl();
          String libId = ((DocumentViewFolder) node).getUUID();
          LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
              svrUrl, libId);
          if (libraryEntry != null)
            node.setLoaded(false);
          FileShareView.this.setInput(node);
        }
      }

      /* (non-Javadoc)
       * @see com.ibm.documents.connector.common.share.views.FilesViewNavigator#isCurrentNodeInView(com.ibm.documents
       * .connector.model.core.INode)
       */
      @Override
      public boolean isCurrentNodeInView(INode node) {
        // Compares by identity with the visible viewer's input, so an equal but different object
        // counts as not in view.
        if (node == FileShareView.this.getCurrentViewer().getViewer().getInput()) {
          return true;
        }
        return false;
      }
    };

    // Binds home, back and forward to the navigator actions that drive the history.
    _viewNavigator.bind(homeItem, FilesViewNavigator.ACTION_HOME);
    _viewNavigator.bind(backItem, FilesViewNavigator.ACTION_BACK);
    _viewNavigator.bind(forwardItem, FilesViewNavigator.ACTION_FORWARD);

    return panel;
  }

  /**
   * Get current viewer. Since viewer is stored in dTree and dTable respectively while we switch between tree mode and
   * table mode, here we will save the effort to check which viewer to use at present.
   * 
   * @return Current viewer of this view
   */
  private QDeferredViewerWidget getCurrentViewer() {
    // Any _style other than TABLE_STYLE returns the tree.
    if (_style == TABLE_STYLE)
      return this.dTable;
    else
      // The _style is only one of TABLE_STYLE and TREE_STYLE
      return this.dTree;
  }

  /**
   * This method creates quick find panel in the view. On the top of view, there is a toolbar at left and a text box.
   * Toolbar contains one button, the arrow button. the text box is a quick find box for find files, activities,
   * community, and people.
   * 
   * @param parent
   *          the hybrid quick find widget's parent component
   * 
   * @return Composite
   */
  private Composite createFindPanel(Composite parent) {
    // Besides building the panel, this seeds _serverEntry with the first SHARE server. It also
    // creates _qFindAction, _quickFindWidget and _switchToFilesAction, which the rest of
    // createPartControl relies on.
    Composite panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.marginBottom = 0;
    layout.marginTop = 0;
    layout.marginRight = 0;
    layout.marginLeft = 0;
    layout.verticalSpacing = 0;
    layout.horizontalSpacing = 0;
    panel.setLayout(layout);
    GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
    panel.setLayoutData(data);

    // =================================================
    // Create the toolbar
    // =================================================
    this._serverEntry = this.getShareServer();
    // The widget starts limited to that server's URL, or to null when no SHARE server is
    // registered. The find action starts disabled in that case.
    String url = (this._serverEntry == null) ? null : this._serverEntry.getUrl();
    // create the toolbar
    this.findToolbar = new SToolBar(panel, SWT.FLAT);
    layout = new GridLayout(1, false);
    this.findToolbar.setLayout(layout);
    data = new GridData(GridData.FILL_VERTICAL);
    this.findToolbar.setLayoutData(data);

    // add the action
    this._qFindAction = new QuickFindAction();
    this._qFindAction.setEnabled(this._serverEntry != null);
    final SActionContributionItem item = new SActionContributionItem(this._qFindAction);
    item.fill(this.findToolbar, 0);

    // =================================================
    // Create the quick find widget
    // =================================================
    Composite composite = new Composite(panel, SWT.NONE);
    GridData gd = new GridData(GridData.FILL_BOTH);
    composite.setLayoutData(gd);
    // INHERIT_DEFAULT lets child controls that have no background of their own show the
    // composite's color.
    composite.setBackgroundMode(SWT.INHERIT_DEFAULT);

    // Don't set background color if in high contrast mode
    if (!parent.getDisplay().getHighContrast()) {

      // add the bg color to widget
      final Color lightBlue = new Color(parent.getDisplay(), 0xDF, 0xE4, 0xF0);
      // The Color is created here and holds a system resource, so the dispose listener frees it
      // together with the composite. In high contrast mode no color is created.
      composite.setBackground(lightBlue);

      // add dispose listener
      composite.addDisposeListener(new DisposeListener() {

        @Override
        public void widgetDisposed(DisposeEvent e) {
          // The check avoids a second dispose if the color was already freed.
          if (!lightBlue.isDisposed()) {
            lightBlue.dispose();
          }
        }
      });
    }

    // create the hybrid quick find widget
    this._quickFindWidget = new HybridQuickFindWidget(composite, url);
    gd = new GridData(GridData.FILL_BOTH);
    this._quickFindWidget.setLayoutData(gd);
    // The action needs the widget to switch find modes. toFilesAction returns the action that the
    // Ctrl+F handler runs.
    this._qFindAction.setHybridQuickFindWidget(this._quickFindWidget);
    // Define a switch to files action
    this._switchToFilesAction = this._qFindAction.toFilesAction();
    
    // =================================================
    // Add proposalselected listener
    // =================================================
    this._quickFindWidget.getQuickFindUserWidget().addQuickFindListener(new QuickFindListener() {

      @Override
      public void proposalSelected(QContentProposal proposal) {
        // The widget's data holds the chosen proposals as a map. The user DN of the first value in
        // the map's iteration order is registered, and the proposals are then cleared. Null data
        // means there is nothing to register.
        if (FileShareView.this._quickFindWidget.getQuickFindUserWidget().getData() != null) {

          // the selected user
          Collection<ServiceData> lds = ((Map<String, ServiceData>) FileShareView.this._quickFindWidget
              .getQuickFindUserWidget().getData()).values();

          // register the user
          String userId = (String) lds.iterator().next().getData(CoreMetaModel.USER_DN);
          // registerUser opens its session and queries the server directly on this listener's
          // thread.
          FileShareView.this.registerUser(userId);

          FileShareView.this._quickFindWidget.getQuickFindUserWidget().cleanProposals();
        }
      }

      @Override
      public void proposalCollecting(String input) {
      }
    });

    // =================================================
    // Add proposalselected listener
    // =================================================
    this._quickFindWidget.getQuickFindCommunitiesWidget().addQuickFindListener(
        new QuickFindListener() {

          @Override
          public void proposalSelected(QContentProposal proposal) {
            // Community proposals: the first value in the data map is passed to registerCommunity,
            // and the proposals are then cleared.
            if (FileShareView.this._quickFindWidget.getQuickFindCommunitiesWidget().getData() != null) {
              // the selected community
              Collection<ServiceData> lds = ((Map<String, ServiceData>) FileShareView.this._quickFindWidget
                  .getQuickFindCommunitiesWidget().getData()).values();
              ServiceData data = lds.iterator().next();
              // register the community
              FileShareView.this.registerCommunity(data);
              FileShareView.this._quickFindWidget.getQuickFindCommunitiesWidget().cleanProposals();
            }
          }

          @Override
          public void proposalCollecting(String input) {
          }
        });

    // =================================================
    // Add proposalselected listener
    // =================================================
    this._quickFindWidget.getQuickFindMyCommunitiesWidget().addQuickFindListener(
        new QuickFindListener() {

          @Override
          public void proposalSelected(QContentProposal proposal) {
            // Same handling for the widget that lists the user's own communities.
            if (FileShareView.this._quickFindWidget.getQuickFindMyCommunitiesWidget().getData() != null) {
              // the selected community
              Collection<ServiceData> lds = ((Map<String, ServiceData>) FileShareView.this._quickFindWidget
                  .getQuickFindMyCommunitiesWidget().getData()).values();
              ServiceData data = lds.iterator().next();
              // register the community
              FileShareView.this.registerCommunity(data);
              FileShareView.this._quickFindWidget.getQuickFindMyCommunitiesWidget()
                  .cleanProposals();
            }
          }

          @Override
          public void proposalCollecting(String input) {
          }
        });

    return panel;
  }

  /**
   * Registers the files library of the given user and shows it.
   * 
   * @param userId
   *          the user DN
   * @return the library entry, or null if it could not be added
   */
  private LibraryEntry registerUser(String userId) {
    // Looks up a user's library through a new session on the current server. If it is not
    // registered, a LibraryEntry is built from the component data, added to the registry and to
    // the model node for its type, and shown. If it is registered, the node under the share node
    // is marked unloaded and shown. A service failure while opening the session or fetching the
    // component is logged and null is returned. _serverEntry must be set.
    LibraryEntry libEntry = null;
    try {
      // A new session is opened on each call, using the stored credentials and transport of the
      // current server.
      TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(
          this._serverEntry.getUrl(), this._serverEntry.getUserId(),
          this._serverEntry.getPassword(), this._serverEntry.getAuthModuleId(),
          this._serverEntry.getServicePersonality(), this._serverEntry.getServiceTransport());
      ServiceData comp = session.getComponentService().getComponentByUserId(userId);

      // check whether this library has already been registered
      String id = (String) comp.getData(ComponentMetaModel.COMPONENT_ID);
      // A registry lookup by server URL and component id decides between creating a new entry and
      // reusing the existing one.
      libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
          this._serverEntry.getUrl(), id);
      if (libEntry == null) {

        // add entry
        libEntry = new LibraryEntry();
        libEntry.setId((String) comp.getData(ComponentMetaModel.COMPONENT_ID));
        libEntry.setRemotePath((String) comp.getData(ComponentMetaModel.COMPONENT_PATH));
        libEntry.setServerUrl(this._serverEntry.getUrl());
        libEntry.setTitle((String) comp.getData(ComponentMetaModel.COMPONENT_TITLE));
        // The display name binds the component title and the server name into the message.
        libEntry.setDisplayName(NLS.bind(UIMessages.Library_Displayname_ON, // $NON-NLS-1$
            (String) comp.getData(ComponentMetaModel.COMPONENT_TITLE), this._serverEntry.getName()));
        libEntry
            .setDescription((String) comp.getData(ComponentMetaModel.COMPONENT_DESCRIPTION));
        libEntry
            .setOnAdd((Integer) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry(
                "SYMPHONY").getProperty("DEFAULT_ADD_OPTION"));
        libEntry
            .setOnDoubleClick((Integer) ConfigurationRegistry.getConfigurationRegistry()
                .getConnectorEntry("SYMPHONY").getProperty(
                    "DEFAULT_DOUBLE_CLICK_OPTION"));

        // compute the local path
        libEntry.setLocalPath(DiskCacheUtil.LOCAL_CACHE_DIR + File.separator
            + this._serverEntry.getName() + File.separator
            + ((String) comp.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll(
                "[ \\t\\n\\x0B\\f\\r\\/:*?\"<>|]", ""));
        // The local cache path just above removes spaces, tabs, line breaks and the characters / :
        // * ? " < > | from the title, while the name keeps spaces. For example, a title of Team
        // Docs: Q1 gives TeamDocsQ1 in the path and Team Docs Q1 as the name.
        libEntry.setName(((String) comp.getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll(
            "[\\t\\n\\x0B\\f\\r\\/:*?\"<>|]", ""));
        // The component category picks the library type. ENTRY_DOCUMENT and SHARE_DOCUMENT become
        // personal libraries, marked as the user's own when the owner DN matches the server's user
        // domain through CollatorDelegate. DOCUMENT_MANAGER becomes a team library. For any other
        // category no type is set here.
        if (ComponentCategoryEnum.ENTRY_DOCUMENT.equals(comp
            .getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
          libEntry.setLibraryType(LibraryEntry.TYPE_ENTRY);
          libEntry.setPFS(true);
          String userDN = (String) comp.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
          if (new CollatorDelegate(true).equals(userDN, this._serverEntry.getUserDomain())) {
            libEntry.setMyPFS(true);
          } else {
            libEntry.setMyPFS(false);
          }
        } else if (ComponentCategoryEnum.SHARE_DOCUMENT.equals(comp
            .getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
          libEntry.setLibraryType(LibraryEntry.TYPE_SHARE);
          libEntry.setPFS(true);
          String userDN = (String) comp.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
          if (new CollatorDelegate(true).equals(userDN, this._serverEntry.getUserDomain())) {
            libEntry.setMyPFS(true);
          } else {
            libEntry.setMyPFS(false);
          }
        } else if (ComponentCategoryEnum.DOCUMENT_MANAGER.equals(comp
            .getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
          libEntry.setLibraryType(LibraryEntry.TYPE_TEAM);
          libEntry.setPFS(false);
          libEntry.setMyPFS(false);
        }
        // update the configuration registry
        if (ConfigurationRegistry.getConfigurationRegistry().addLibrary(libEntry) != null) {
          // A non-null result from addLibrary means the entry was added. The model then gets a
          // DocumentLibrary built from the entry's id and path under the node that matches its
          // type.
          ServiceData sd = new ServiceData();
          sd.setData(ComponentMetaModel.COMPONENT_ID, libEntry.getId());
          sd.setData(ComponentMetaModel.COMPONENT_PATH, libEntry.getRemotePath());
          sd.setData(ComponentMetaModel.COMPONENT_CATEGORY, ComponentCategoryEnum.DOCUMENT_MANAGER);
          Server server = new Server(this._serverEntry.getUrl());
          DocumentLibrary library = new DocumentLibrary(server, sd);
          // A library whose type matches none of the three cases is added to no model node.
          switch (libEntry.getLibraryType()) {
          case LibraryEntry.TYPE_TEAM:
            ModelManager.getModelManager().getTeamNode().addDescendant(library);
            break;
          case LibraryEntry.TYPE_ENTRY:
            ModelManager.getModelManager().getEntryNode().addDescendant(library);
            break;
          case LibraryEntry.TYPE_SHARE:
            ModelManager.getModelManager().getShareNode().addDescendant(library);
            break;
          }

          // Marked unloaded so its content is fetched when it is shown.
          library.setLoaded(false);
          // switchNavigatorStyleIfNeeded sets the input itself when it switches to the table. Only
          // when no switch happens is the table input set here.
          if (!switchNavigatorStyleIfNeeded(library))
              this._documentTableViewer.setInput(library);
        } else {
          // A null from addLibrary makes the method return null.
          libEntry = null;
        }
      } else {
        // update loaded flag
        INode node = ModelManager.getModelManager().getShareNode().locate(libEntry.getServerUrl(),
            libEntry.getId());
        // Reuses the existing model node when the share node can locate it. Only the share node is
        // searched, and marking the node unloaded forces a fresh fetch.
        if (node != null) {
          node.setLoaded(false);
          if (!switchNavigatorStyleIfNeeded(node))
              this._documentTableViewer.setInput(node);
        }
      }
    } catch (ServerDisconnectedException e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE, "", e);
      }
    } catch (BusinessLogicException e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE, "", e);
      }
    } catch (LoginFailedException e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE, "", e);
      }
    } catch (ServiceInternalException e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE, "", e);
      }
    }

    return libEntry;
  }

  /**
   * Finds a community's file component and shows it. The lookup runs in a background job that this
   * thread joins, and the result comes back through fileComponentData. If nothing is found or the
   * call fails, an information dialog names the community. Otherwise the component is tagged as
   * community files, registered as a share library if new, and shown in the table in table style
   * or as a community DocumentViewFolder in tree style.
   */
  private void registerCommunity(ServiceData svData) {
    final String communityId = (String) svData.getData(ComponentMetaModel.COMPONENT_ID);
    String communityTitle = (String) svData.getData(ComponentMetaModel.COMPONENT_TITLE);
    // let the session thread to handle

    this.fileComponentData = null;

    try {
      // The job reads _serverEntry from the view when it runs. The caller waits for it with join,
      // so this method still blocks until the lookup ends.
      Job job = new Job("") {

        public IStatus run(IProgressMonitor monitor) {
          TDServiceSession session;
          try {
            session = TDServiceManager.getTDServiceManager().createSession(
                FileShareView.this._serverEntry.getUrl(),
                FileShareView.this._serverEntry.getUserId(),
                FileShareView.this._serverEntry.getPassword(),
                FileShareView.this._serverEntry.getAuthModuleId(),
                FileShareView.this._serverEntry.getServicePersonality(),
                FileShareView.this._serverEntry.getServiceTransport());
            // The result is written to the field, where the caller reads it after join.
            FileShareView.this.fileComponentData = session.getComponentService()
                .getComponentByParentId(communityId);
          } catch (BusinessLogicException e1) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
              LOGGER.log(Level.SEVERE, "", e1);
            }
            // Each failure returns CANCEL_STATUS and leaves fileComponentData null, which the
            // caller turns into the not-found dialog.
            return Status.CANCEL_STATUS;
          } catch (LoginFailedException e1) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
              LOGGER.log(Level.SEVERE, "", e1);
            }
            return Status.CANCEL_STATUS;
          } catch (ServiceInternalException e1) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
              LOGGER.log(Level.SEVERE, "", e1);
            }
            return Status.CANCEL_STATUS;
          } catch (ServerDisconnectedException e1) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
              LOGGER.log(Level.SEVERE, "", e1);
            }
            return Status.CANCEL_STATUS;
          }

          return Status.OK_STATUS;
        }
      };
      job.schedule();
      // wait for joining
      try {
        job.join();
      } catch (InterruptedException e) {
        if (LOGGER.isLoggable(Level.SEVERE)) {
          LOGGER.log(Level.SEVERE, "", e);
        }
      }
      // Null here covers both an empty lookup result and any failure inside the job.
      if (this.fileComponentData == null) {
        // Set personality
        MessageDlg.setPersonality("SHARE");

        MessageDlg.openInformation(this._superComposite.getShell(), null,
            UIMessages.QuickFindAddCommunities_NotFound, NLS.bind(
                UIMessages.QuickFindAddCommunities_NotFound_Details, communityTitle));

      } else {

        // The category is overwritten with COMMUNITY_FILES before the component is used.
        this.fileComponentData.setData(ComponentMetaModel.COMPONENT_CATEGORY,
            ComponentCategoryEnum.COMMUNITY_FILES);

        String id = (String) this.fileComponentData
            .getData(ComponentMetaModel.COMPONENT_ID);
        // A registry lookup by server URL and component id decides between creating a library and
        // reusing one.
        LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
            this._serverEntry.getUrl(), id);

        // if not exist, create a new library
        if (libEntry == null) {

          // add entry
          libEntry = new LibraryEntry();
          libEntry.setId((String) this.fileComponentData
              .getData(ComponentMetaModel.COMPONENT_ID));
          libEntry.setRemotePath((String) this.fileComponentData
              .getData(ComponentMetaModel.COMPONENT_PATH));
          libEntry.setServerUrl(this._serverEntry.getUrl());
          libEntry.setTitle((String) this.fileComponentData
              .getData(ComponentMetaModel.COMPONENT_TITLE));
          libEntry.setDisplayName(NLS.bind(UIMessages.Library_Displayname_ON, // $NON-NLS-1$
              (String) this.fileComponentData.getData(ComponentMetaModel.COMPONENT_TITLE),
              this._serverEntry.getName()));
          libEntry.setDescription((String) this.fileComponentData
              .getData(ComponentMetaModel.COMPONENT_DESCRIPTION));
          libEntry.setOnAdd((Integer) ConfigurationRegistry.getConfigurationRegistry()
              .getConnectorEntry("SYMPHONY").getProperty(
                  "DEFAULT_ADD_OPTION"));
          libEntry.setOnDoubleClick((Integer) ConfigurationRegistry.getConfigurationRegistry()
              .getConnectorEntry("SYMPHONY").getProperty(
                  "DEFAULT_DOUBLE_CLICK_OPTION"));

          // compute the local path
          libEntry.setLocalPath(DiskCacheUtil.LOCAL_CACHE_DIR + File.separator
              + this._serverEntry.getName()
              + File.separator
              + ((String) this.fileComponentData.getData(ComponentMetaModel.COMPONENT_TITLE))
                  .replaceAll("[ \\t\\n\\x0B\\f\\r\\/:*?\"<>|]", ""));
          libEntry.setName(((String) this.fileComponentData
              .getData(ComponentMetaModel.COMPONENT_TITLE)).replaceAll(
              "[\\t\\n\\x0B\\f\\r\\/:*?\"<>|]", ""));

          // Community libraries are share-type and are never marked as the user's own library.
          libEntry.setLibraryType(LibraryEntry.TYPE_SHARE);
          libEntry.setPFS(false);
          libEntry.setMyPFS(false);

          // update the configuration registry
          if (ConfigurationRegistry.getConfigurationRegistry().addLibrary(libEntry) != null) {
            ServiceData sd = new ServiceData();
            sd.setData(ComponentMetaModel.COMPONENT_ID, libEntry.getId());
            sd.setData(ComponentMetaModel.COMPONENT_PATH, libEntry.getRemotePath());
            sd.setData(ComponentMetaModel.COMPONENT_CATEGORY,
                ComponentCategoryEnum.COMMUNITY_FILES);
            Server server = new Server(this._serverEntry.getUrl());
            DocumentLibrary library = new DocumentLibrary(server, sd);
            // Community libraries always go under the share node, so the existing-entry branch
            // below locates them there.
            ModelManager.getModelManager().getShareNode().addDescendant(library);

            library.setLoaded(false);

            // show the library in the table view, switching style if necessary
            if(this._style == TABLE_STYLE){
            	// In table style the library is not a folder, so switchNavigatorStyleIfNeeded
            	// returns false and the table input is set on the next line.
            	if(!switchNavigatorStyleIfNeeded(library))
            		this._documentTableViewer.setInput(library);
            }else{
              // show it as a collection folder in the tree view, switching style if necessary
              DocumentViewFolder folder = new DocumentViewFolder(library.getServer(),
                  library.getUUID(), Model.VIEW_FOLDER_TYPE_COMMUNITY, libEntry.getTitle());
              // In tree style a community folder is built from the library's server, UUID and
              // title. A folder in tree style likewise causes no switch, so the tree input is set
              // here.
              folder.setLoaded(false);
              if(!switchNavigatorStyleIfNeeded(folder))
            	  this._documentTreeViewer.setInput(folder);
            }

          } else {
            libEntry = null;
          }
        } else {

          // update loaded flag
          INode node = ModelManager.getModelManager().getShareNode().locate(
              libEntry.getServerUrl(), libEntry.getId());
          if (node != null) {
        	  
        	// file components are displayed in the table view
        	if(this._style == TABLE_STYLE){
                // For an existing entry, the node found under the share node is marked unloaded
                // and shown. In tree style it is wrapped in a community folder in the same way.
                node.setLoaded(false);
                if(!switchNavigatorStyleIfNeeded(node))
                	this._documentTableViewer.setInput(node);        		
        	}else{
                // show it as a collection folder in the tree view, switching style if necessary
                DocumentViewFolder dvFolder = new DocumentViewFolder(((DocumentLibrary)node).getServer(),
                ((DocumentLibrary)node).getUUID(), Model.VIEW_FOLDER_TYPE_COMMUNITY, libEntry.getTitle());
                dvFolder.setLoaded(false);
                if(!switchNavigatorStyleIfNeeded(dvFolder))
                	this._documentTreeViewer.setInput(dvFolder);
        	}           
          }

        }
      }

    } catch (Exception e) {
      // Any exception is logged and not passed on to the quick find listener.
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE, "", e);
      }
    }

  }

  private void registerCollection(ServiceData svData) {
    // The node appears in the model.getPulicCollection Node with loaded state
    DocumentViewFolder node = (DocumentViewFolder) ModelManager.getModelManager()
        .getPublicCollectionNode(this._serverEntry.getUrl());
    node.setLoaded(true);
    Server server = node.getServer();
    DocumentView dView = new DocumentView(server, svData, Model.VIEW_TYPE_COLLECTION);

    node.addDescendant(dView);
    this._documentTableViewer.setInput(dView);
  }

  /**
   * Returns the first registered server, in registry order, whose personality equals "SHARE" with
   * exact case, or null when there is none.
   */
  private ServerEntry getShareServer() {
    ServerEntry entry = null;

    ConfigurationRegistry cr = ConfigurationRegistry.getConfigurationRegistry();
    ServerEntry[] entries = cr.getServers();
    for (int i = 0; i < entries.length; i++) {
      if ("SHARE".equals(entries[i].getServicePersonality())) {
        entry = entries[i];
        break;
      }
    }

    return entry;
  }

  // guards against concurrent population of the server entry
  private volatile boolean isPopulating = false;

  /**
   * Synchronized test-and-set. The first caller sets isPopulating and gets true. A concurrent
   * second caller gets false, and populateServerEntry then returns without doing anything, so that
   * request is dropped rather than queued. The flag is cleared at the end of populateServerEntry.
   */
  private synchronized boolean beginPopulating() {
    if (isPopulating) {
      return false;
    }
    isPopulating = true;
    return true;
  }

  /**
   * Creates or updates the share server entry and caches the user's own library.
   * 
   * @param serverURL
   *          the files server url
   * @param account
   *          the account used to open the session
   */
  private void populateServerEntry(String serverURL, Account account) {
    // Opens a session for the account on serverURL and builds a SHARE ServerEntry from the
    // server's metadata and the session's credentials. It then adds that entry, or updates the
    // existing entry with the same URL. It also builds a LibraryEntry for the user's own component
    // and adds it if missing. Disconnect, login and business errors show the table's error page. A
    // null serverURL or a population already in progress makes the call return at once.
    if (serverURL != null && beginPopulating()) {
      try {
        // addEntry starts true and becomes false when any registered server has the same URL.
        boolean addEntry = true;
        ServerEntry newEntry = new ServerEntry();
        newEntry.setUrl(serverURL.toString());
        newEntry.setUserId("*");
        newEntry.setAuthModuleId("*");
        newEntry.setServicePersonality("SHARE");

        ServerEntry[] serverEntries = ConfigurationRegistry.getConfigurationRegistry()
            .getServers();
        long maxId = 0;
        long existId = 0;

        // Ids are numeric strings. The new entry takes the id of the server with the same URL
        // (case-insensitive) or one more than the largest id. For example, with ids 1 and 3
        // registered and no URL match, the new entry gets 4. A non-numeric id throws
        // NumberFormatException, which the outer catch logs.
        for (int i = 0; i < serverEntries.length; i++) {
          maxId = Math.max(maxId, Long.valueOf(serverEntries[i].getId()).longValue());
          if (serverEntries[i].getUrl().equalsIgnoreCase(serverURL)) {
            existId = Long.valueOf(serverEntries[i].getId()).longValue();
            addEntry = false;
          }
        }
        // set id
        if (existId == 0)
          newEntry.setId(String.valueOf(maxId + 1));
        else
          newEntry.setId(String.valueOf(existId));

        try {
          // The URL's host becomes the entry name. A malformed URL leaves the name unset.
          newEntry.setName(new URL(serverURL).getHost());
        } catch (MalformedURLException e) {
          // DO NOTHING
        }

        // Failures while opening the session or reading from it reach the catches at the end of
        // the method.
        TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(
            newEntry.getUrl(), account, newEntry.getServicePersonality(),
            newEntry.getServiceTransport());
        ServiceData svData = session.getRepositoryService().getServer();

        // The three flags come from string properties compared case-insensitively; for example, a
        // multi-tenant property of TRUE sets the multi-tenant flag. A missing property throws
        // inside this try and is printed, and any flags after it stay unset.
        try {
          newEntry.setServerCloud(((String) svData
              .getData(CoreMetaModel.SERVER_ENVIRONMENT)).equalsIgnoreCase("lotuslive"));
          newEntry.setServerMT(((String) svData.getData(CoreMetaModel.SERVER_MULTI_TENANT))
              .equalsIgnoreCase("true"));
          newEntry.setVisitorModelEnabled(((String) svData
              .getData(CoreMetaModel.SERVER_VISITOR_MODEL)).equalsIgnoreCase("true"));
        } catch (Exception e) {
          e.printStackTrace();
        }

        // The user id, password and auth module come from the session, replacing the values set
        // when the entry was created.
        newEntry.setUserId(session.getUserId());
        newEntry.setPassword(session.getPassword());
        newEntry.setAuthModuleId(session.getAuthModuleId());
        // isSavePwd returns an object that may be null, and remember-password is changed only when
        // it is present.
        if (session.isSavePwd() != null) {
          newEntry.setRememberPassword(session.isSavePwd());
        }

        // A failure in fillServerInfo is printed and ignored, and the entry is still registered.
        try {
          ServerInfoUtil.fillServerInfo(session, newEntry);
        } catch (Exception e) {
          e.printStackTrace();
        }

        // try to add connect library
        LibraryEntry libEntry = new LibraryEntry();

        // getMyComponent supplies the user's own files component, which becomes this server's
        // library.
        ServiceData comp = session.getComponentService().getMyComponent();
        libEntry.setId((String) comp.getData(ComponentMetaModel.COMPONENT_ID));
        libEntry.setServerUrl(newEntry.getUrl());
        libEntry.setRemotePath((String) comp.getData(ComponentMetaModel.COMPONENT_PATH));
        libEntry.setTitle((String) comp.getData(ComponentMetaModel.COMPONENT_TITLE));
        libEntry.setDescription((String) comp.getData(ComponentMetaModel.COMPONENT_DESCRIPTION));
        libEntry
            .setDisplayName((String) comp.getData(ComponentMetaModel.COMPONENT_TITLE));
        // The local cache path is the shared cache directory plus "Files on" and the host. A
        // malformed URL leaves it unset.
        try {
          URL url = new URL(serverURL);
          libEntry.setLocalPath(DiskCacheUtil.SHARED_LOCAL_CACHE_DIR + File.separator
              + "Files on " + url.getHost());
        } catch (MalformedURLException e) {
        }
        // The owner DN is compared with the user domain below, and the owner's name becomes the
        // library name.
        String userDN = (String) comp.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
        libEntry.setName((String) comp.getData(ComponentMetaModel.COMPONENT_OWNER_NAME));
        libEntry
            .setOnAdd((Integer) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry(
                "SYMPHONY").getProperty("DEFAULT_ADD_OPTION"));
        libEntry
            .setOnDoubleClick((Integer) ConfigurationRegistry.getConfigurationRegistry()
                .getConnectorEntry("SYMPHONY").getProperty(
                    "DEFAULT_DOUBLE_CLICK_OPTION"));
        libEntry.setUseDefaultSetting(false);
        libEntry.setShowViews(false);
        libEntry.setAutoPublish(false);
        libEntry.setLibraryType(LibraryEntry.TYPE_SHARE);
        // PFS is true in both branches; only isMyPFS depends on the owner DN matching the user
        // domain.
        if (new CollatorDelegate(true).equals(userDN, newEntry.getUserDomain())) {
          libEntry.setPFS(true);
          libEntry.setMyPFS(true);
        } else {
          libEntry.setPFS(true);
          libEntry.setMyPFS(false);
        }

        // A new server is added. For an existing one, every registered library of that URL gets
        // isMyPFS true only if its id equals the user's component id, and the server entry itself
        // is then replaced through updateServer.
        if (addEntry) {
          // A new entry keeps the id set above, one above the largest id of every server.
          ConfigurationRegistry.getConfigurationRegistry().addServer(newEntry);
        } else {

          LibraryEntry[] libraries = ConfigurationRegistry.getConfigurationRegistry()
              .getLibraries(serverURL);
          if (libraries != null) {
            for (int i = 0; i < libraries.length; i++) {
              if (libraries[i].getId().equals(libEntry.getId())) {
                libraries[i].setMyPFS(true);
              } else {
                libraries[i].setMyPFS(false);
              }
              ConfigurationRegistry.getConfigurationRegistry().updateLibrary(libraries[i]);
            }
          }

          ConfigurationRegistry.getConfigurationRegistry().updateServer(newEntry);
        }

        // add the library if it is not registered yet
        boolean isConfigured = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
            serverURL, libEntry.getId()) == null;
        // isConfigured is true when no entry exists for this library id, and only then is the
        // library added.
        if (isConfigured) {
          ConfigurationRegistry.getConfigurationRegistry().addLibrary(libEntry);
        }
      } catch (ServerDisconnectedException e) {
        // Disconnect, login and business errors switch the table to its error page. Internal
        // service errors are swallowed and any other exception is logged, without a page change.
        dTable.toErrorInUI();
      } catch (ServiceInternalException e) {
        // ignored
      } catch (LoginFailedException e) {
        dTable.toErrorInUI();
      } catch (BusinessLogicException e) {
        dTable.toErrorInUI();
      } catch (Exception e) {
        // Any other exception, such as a NumberFormatException from a server id, is logged at
        // SEVERE.
        if (LOGGER.isLoggable(Level.SEVERE)) {
          LOGGER.log(Level.SEVERE, "", e);
        }
      }

      // Reached after the try or any of its catches, so the guard is released once the work is
      // done or handled.
      isPopulating = false;

    }
  }

  /**
   * This method opens the last used server, or the first share server, when the view starts.
   */
  private void displayViewAtStartUp() {

    int displayType = TABLE_STYLE;
    if (displayType != TREE_STYLE && displayType != TABLE_STYLE)
      displayType = TABLE_STYLE;
    // If table view, new a SwitchServerAction
    if (this._style == TABLE_STYLE) {
      // When file connector initializes, we first see if there's any record in previous locations
      final String urlStr = this.dTable.getLastServer();
      // Start-up content is opened only in table style. With no stored last server, the first
      // SHARE server is opened through SwitchServerAction. A stored server is opened if the
      // registry still has it.
      if (urlStr == null || urlStr.length() == 0) {
        // open the first share server
        ServerEntry[] entries = ConfigurationRegistry.getConfigurationRegistry().getServers();
        for (int i = 0; i < entries.length; i++) {
          if ("SHARE".equals(entries[i].getServicePersonality())) {
            SwitchServerAction serverAc = new SwitchServerAction(this, entries[i],
                displayType == TREE_STYLE);
            serverAc.run();
            break;
          }
        }
      } else {
        // If the last server exists in the configuration registry, open it,
        // otherwise clear the last server.
        ServerEntry serEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(urlStr);
        if (serEntry != null) {
          SwitchServerAction serverAc = new SwitchServerAction(this, serEntry, displayType == TREE_STYLE);
          serverAc.run();
        } else {
          // A last server that is no longer in the registry is cleared so that it is not tried
          // again.
          dTable.setLastServer(null);
        }
      }
    }
  }

  @Override
  public void dispose() {
    // Removes the two listeners added in createPartControl, so registry and account events stop
    // reaching this view after it closes.
    ConfigurationRegistry.removeRegistryChangeListener(_registryChangeListener);
    AccountsManagerFactory.getAccountsManager().removeAccountChangeListener(_accountChangeListener);
    super.dispose();
  }

  /**
   * Set focus when creating.
   */
  @Override
  public void setFocus() {
    if (this._documentTreeViewer != null)
      this._documentTreeViewer.getControl().setFocus();
  }

  /**
   * Shows input in the viewer that fits it, then brings the actions in line with the resulting
   * style and stores that style. Null goes straight to the current viewer, whose input listener
   * turns it into the disconnected state.
   */
  public void setInput(final Object input) {
	// A change of style sets the input itself, and the block below then reads the updated _style.
	if(input == null || !switchNavigatorStyleIfNeeded(input))
		this.getCurrentViewer().getViewer().setInput(input);
	
    // Tree style: the tool items are disabled, the upload tooltip becomes the add-to-collection
    // text, quick find is put in collection mode and bound to the tree viewer, and the find action
    // is run.
    if (this._style == TREE_STYLE) {
      this._actionToolItems.setEnabled(false);

      // change upload to my files tool item to add to collction
      this._uploadToMyFilesAction.setToolTipText(UIMessages.NavigationBar_Add_To_Collection_Hover_Text);

      // if it is a collections view, change find action to collection
      this._qFindAction.setIsFilesView(false);
      this._quickFindWidget.setData((TreeViewer) this.dTree.getViewer());
      // NOTE: all the data will be cleared after the switch
      // so, we do all the work here, but we will update the action state
      // and quick find places from the getInput(), since the event will
      // be always fired after the all the job is done.
      this._qFindAction.run();
    } else if (this._style == TABLE_STYLE) {
      // Table style reverses each of these steps and binds quick find to the table viewer. The
      // find action is not run in this branch.
      this._actionToolItems.setEnabled(true);

      // change add to collection to upload to my files
      this._uploadToMyFilesAction.setToolTipText(UIMessages.NavigationBar_Upload_Hover_Text);

      // if it is a files view, change find action to files
      this._qFindAction.setIsFilesView(true);
      this._quickFindWidget.setData((TableViewer) this.dTable.getViewer());
    }

    // Stored on every setInput, so the next view created with the no-arg constructor starts in
    // this style.
    this.persistNodeType();

  }

  // Switch the navigator style to fit the input: collection folders in the tree, other nodes in the table
  private boolean switchNavigatorStyleIfNeeded(Object input){
	  // Returns true only when it switched style, in which case the switch method has already set
	  // the input. A DocumentViewFolder in TABLE_STYLE calls switchToTreeView and returns true. A
	  // DocumentLibrary in TABLE_STYLE returns false, and the caller sets the input. Null returns
	  // false.
	  if(input != null){
		  Object cnd = input;
		  if(cnd instanceof DocumentViewFolder && this._style == TABLE_STYLE){
			  this.switchToTreeView(cnd);
			  return true;
		  }else if(!(cnd instanceof DocumentViewFolder) && this._style == TREE_STYLE){
			  this.switchToTableView(cnd);
			  return true;
		  }
	  }
	  return false;
  }
  
  /**
   * Get the input object from the CurrentViewer.
   * 
   * @return
   */
  public Object getInput() {
    // The viewer is chosen by _style, so during a switch this reads whichever viewer _style
    // pointed to at the time of the call.
    return this.getCurrentViewer().getViewer().getInput();
  }

  /**
   * This method refreshes the viewer that is currently shown.
   */
  public void refresh() {
    // Refreshes the table in table style; otherwise it refreshes the tree when the tree exists.
    if (this._documentTableViewer != null && _style == TABLE_STYLE)
      this.dTable.refreshView();
    else if (this._documentTreeViewer != null)
      this.dTree.refreshView();
  }

  /**
   * This method gets the view navigator.
   * 
   * 
   * @return FilesViewNavigator The navigator to navigate files view
   */
  public FilesViewNavigator getViewNavigator() {
    return this._viewNavigator;
  }

  /**
   * This method is used to switch the view to tree with an object used as root of the tree.
   * 
   * @param cnd
   *          The specified root node object as tree view input
   */
  public void switchToTreeView(Object cnd) {

    // With null, getInput runs before _style changes, so it returns the table's input, which is
    // then given to the tree.
    if (cnd == null) cnd = this.getInput();

    // The style changes before setInput below, so code that calls getCurrentViewer or getInput
    // during the tree's input listeners already resolves to the tree.
    this._style = TREE_STYLE;
    _stackLayout.topControl = this.dTree;
    this._superComposite.layout();
    // Swapping the delegate keeps workbench selection listeners following the visible viewer.
    this._selectionProvider.setSelectionProviderDelegate(this._documentTreeViewer);
    // An object that is not an INode throws ClassCastException here.
    this.dTree.setInput((INode) cnd);
  }

  /**
   * This method is used to switch the view to table with an object used as input of the table.
   * 
   * @param cnd
   *          The specified node object as table view input
   */
  public void switchToTableView(Object cnd) {

    // without an explicit input, the current input is kept
    if (cnd == null) cnd = this.getInput();

    // As in switchToTreeView, the style changes before the input is set.
    this._style = TABLE_STYLE;
    _stackLayout.topControl = this.dTable;
    this._superComposite.layout();
    // Workbench selection now follows the table viewer.
    this._selectionProvider.setSelectionProviderDelegate(this._documentTableViewer);
    
    // Libraries and views become the table input as they are, and a document is replaced by its
    // parent. The tree's root opens the last server; any other object is passed to the table unchanged.
    INode inputNode = null;
    // libraries and views are used as the table input directly
    if(cnd instanceof DocumentLibrary || cnd instanceof DocumentView)
    	inputNode = (INode)cnd;
    else if(cnd instanceof Document)
    	// It might be a document, so set current document's parent as root
    	inputNode = ((Document)cnd).getParent();
    
    // Set the inputNode as root for table view
    if(inputNode != null)
    	this._documentTableViewer.setInput(inputNode);
    else if(cnd instanceof DocumentRoot)
    	this.displayViewAtStartUp();
    else
    	this._documentTableViewer.setInput(cnd);
  }

  /**
   * This method is used to switch the view between tree view and table style.
   */
  public void switchNavigatorStyle() {
    // Passing null makes each switch method take the current input from the viewer being left,
    // because its getInput call runs before _style changes.
    if (this._style == TREE_STYLE) {
      this.switchToTableView(null);
    } else
      this.switchToTreeView(null);
    // the style the user chose is the one the view opens in next time
    this.persistNodeType();
  }

  /**
   * This method is used to sort table view using a specified key column name.
   * 
   * @param columnName
   *          The text of the column
   */
  public void sort(final String columnName) {
    // In tree style a sort request is ignored.
    if (this._style == TABLE_STYLE) this.dTable.sortColumn(columnName);
  }

  /**
   * This method gets text of current sorted column.
   */
  public String getSortedColumnText() {
    // Tree style has no sorted column, so null is returned.
    if (this._style == TABLE_STYLE) return this.dTable.getSortedColumnText();
    return null;
  }

  /**
   * This method gets the current sort direction of the table, or 0 in tree style.
   */
  public int getSortedDirection() {
    if (this._style == TABLE_STYLE) return this.dTable.getSortedDirection();
    return 0;
  }

  /**
   * This method determines whether the specified column is visible in the table.
   * 
   * @param columnName
   *          The text of the column that is to be checked
   */
  public boolean isColumnShown(String columnName) {
    // In tree style every column counts as shown.
    if (this._style == TABLE_STYLE) return this.dTable.getVisible(columnName);
    return true;
  }

  /**
   * This method change visiblity of a table column.
   * 
   * @param columnName
   *          The text of the column that is to be changed
   * @param visible
   *          Hidden or visible flag to be set.
   */
  public void setColumnVisible(String columnName, boolean visible) {
    // In tree style the request is ignored.
    if (this._style == TABLE_STYLE) this.dTable.setVisible(columnName, visible);
  }

  /**
   * Set the table top level item show mode.
   */
  public void setShowMode(int showMode) {
    // The show mode belongs to the table and is set whatever the current style.
    this.dTable.setShowMode(showMode);
  }

  /**
   * Get the table top level item show mode.
   */
  public int getShowMode() {
    return this.dTable.getShowMode();
  }

  /**
   * This implements org.eclipse.core.runtime.IAdaptable interface.
   */
  @Override
  public Object getAdapter(Class adapter) {
    // Both viewers are returned for their classes regardless of which one is visible. Any other
    // type goes to the platform adapter manager.
    if (TreeViewer.class.equals(adapter)) return this._documentTreeViewer;
    if (TableViewer.class.equals(adapter)) return this._documentTableViewer;
    return Platform.getAdapterManager().getAdapter(this, adapter);
  }

  /**
   * Bundle whose ACTIVE state is one of the conditions in accountChanged for setting up the
   * service through the service feed.
   */
  private static final String ACTIVITIES_BUNDLE_ID = "com.ibm.lconn.client.service"; // the activities service bundle

  /**
   * Listens to changes of the connections account and the prefer files account and keeps the share server entry
   * in sync with them.
   */
  class DefaultAccountChangeListener implements AccountChangeListener {
    /**
     * Last seen account, compared property by property on update events. It is replaced after each
     * update event that passes the early checks and is seeded from the current server's account at
     * creation.
     */
    private Account _previousAccount;

    // whether the last service configuration check passed; the welcome page is shown only once after a failure
    private boolean _isServiceConfigPassed;

    /**
     * initial is null when no server was current at creation.
     */
    public DefaultAccountChangeListener(Account initial) {
      this._previousAccount = initial;
    }

    /**
     * Requests the service feed URL with a custom User-Agent and returns true only for HTTP 200
     * with the authentication header present. Any exception, including a malformed URL or an I/O
     * failure, returns false. The connection is disconnected in every case.
     */
    private boolean hitServiceFeedURL() {
      boolean flag = false;
      HttpURLConnection conn = null;
      try {
        URL activitiesServiceFeedUrl = new URL(ServiceFeedUtil.getServiceFeedUrl());
        conn = (HttpURLConnection) activitiesServiceFeedUrl
            .openConnection();
        String notesVersion = FilesAccountsHelper.getNotesVersion();
        // The User-Agent combines a fixed prefix with the client version from FilesAccountsHelper.
        conn.setRequestProperty("User-Agent", "IBM-LC-FILES-3.0-Notes-" + notesVersion);
        int expectedResCode = 200;
        int actualResCode = 404;

        // getResponseCode sends the request and waits for the status line.
        actualResCode = conn.getResponseCode();
        if (actualResCode == expectedResCode) {
          // the response must carry the Connections authentication header
          Map<String, List<String>> headFields = conn.getHeaderFields();
          // The header map's keys keep the case the server sent and lookups are case-sensitive, so
          // both the given spelling and its lower-case form are tried.
          flag = headFields.get("X-LConn-Auth") != null
              || headFields.get("X-LConn-Auth".toLowerCase()) != null;
        }
      } catch (MalformedURLException mue) {
      } catch (IOException ioe) {
      } catch (Exception e) {
      } finally {
        if (conn != null) {
          conn.disconnect();
        }
      }

      return flag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.accounts.AccountChangeListener#accountChanged(com.ibm.rcp.accounts.AccountEvent)
     */
    public void accountChanged(AccountEvent accountEvent) {

      // Handles events for two kinds of accounts. For the fixed connection account, add and update
      // events set up the preferred files service and record the outcome in
      // _isServiceConfigPassed, and a remove event drops the server and may show the welcome page.
      // For other accounts, only those named as the preferred files account register, remove or
      // re-register the SHARE server. Events with codes not tested below are ignored.
      Bundle b = Platform.getBundle(ACTIVITIES_BUNDLE_ID);
      boolean isActivitiesServiceAlive = false;
      // The bundle must be installed and in the ACTIVE state; any other state leaves the flag
      // false.
      if (b != null && b.getState() == Bundle.ACTIVE) {
        isActivitiesServiceAlive = true;
      }

      // The account name is compared case-insensitively with the fixed connection name.
      if ("connections".equalsIgnoreCase(accountEvent.getAccount().getName())) { // connections account case

        // ignore accounts without a server
        if (accountEvent.getAccount().getProperty("server") == null)
        {
          return;
        }

        // account added
        if (accountEvent.getEvent() == 100) {
          System.err.println("[Files Connector] Connections Account ADD");

          // isServOK needs all three: the client version string contains the fixed marker, the
          // bundle is ACTIVE, and the connection account is enabled.
          boolean isNotes851 = FilesAccountsHelper.getNotesVersion().indexOf("8.5.1") != -1;
          boolean isFiltered = FilesAccountsHelper.isConnectionAccountEnabled();
          boolean isServOK = isNotes851 && isActivitiesServiceAlive && isFiltered;

          if (isServOK) {

            // The second argument is false for an added account and true in the update branch
            // below.
            if (!ServiceFeedUtil.loadServiceByName(
                AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME, false)) {
              dTable.toErrorInUI();
              _isServiceConfigPassed = false;
            } else {
              _isServiceConfigPassed = true;
            }

          } else {

            // When direct setup is not possible, reaching the feed with the expected header counts
            // as success. Either kind of failure shows the error page.
            if (!hitServiceFeedURL()) {
              dTable.toErrorInUI();
              _isServiceConfigPassed = false;
            } else {
              _isServiceConfigPassed = true;
            }

          }

        // account updated
        } else if (accountEvent.getEvent() == 102) {
          System.err.println("[Files Connector] Connections Account UPDATE");

          boolean isNotes851 = FilesAccountsHelper.getNotesVersion().indexOf("8.5.1") != -1;
          boolean isFiltered = FilesAccountsHelper.isConnectionAccountEnabled();
          boolean isServOK = isNotes851 && isActivitiesServiceAlive && isFiltered;

          if (isServOK) {
            // give the server some time before loading the service feed
            try {
              // Sleeps one second before the reload. An interrupt is printed, and the reload still
              // happens.
              Thread.sleep(1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            if (!ServiceFeedUtil.loadServiceByName(
                AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME, true)) {
              dTable.toErrorInUI();
              _isServiceConfigPassed = false;
            } else {
              _isServiceConfigPassed = true;
            }

          } else {

            if (!hitServiceFeedURL()) {
              dTable.toErrorInUI();
              _isServiceConfigPassed = false;
            } else {
              _isServiceConfigPassed = true;
            }

          }

        // account removed
        } else if (accountEvent.getEvent() == 104) {
          System.err.println("[Files Connector] Connections Account REMOVE");

          // Removes the server registered under the account's server property exactly as stored,
          // without normalization.
          String serverUrl = accountEvent.getAccount().getProperty("server");
          if (serverUrl != null) {
            ConfigurationRegistry.getConfigurationRegistry().removeServer(serverUrl);
          }

          boolean isNotes851 = FilesAccountsHelper.getNotesVersion().indexOf("8.5.1") != -1;
          boolean isFiltered = FilesAccountsHelper.isConnectionAccountEnabled();
          boolean isServOK = isNotes851 && isActivitiesServiceAlive && isFiltered;

          // The service is removed only under the same three conditions. A failure is printed and
          // otherwise ignored.
          if (isServOK) {
            if (!ServiceFeedUtil.removeServiceByName(AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME)) {
              System.err.println("Clean Files Account Failed");
            }
          }

          // After a failed setup, the welcome page is shown once and the flag is reset. Otherwise
          // the page is shown only if the view is not connected, so a location that is being shown
          // stays visible.
          if (!_isServiceConfigPassed) {
            dTable.toWelcomeInUI();
            _isServiceConfigPassed = true;
          } else if (!FileShareView.this._isConnected) {
            dTable.toWelcomeInUI();
          }
        }

      } else // Prefer files account case
      {
        // account added
        if (accountEvent.getEvent() == 100) {

          // Preferred files account added. An account with a server, while the connection account
          // is enabled, has its URL normalized as in the cached-server check. It is registered
          // through populateServerEntry when no server has that URL and the account has a login
          // context.
          Account account = accountEvent.getAccount();
          String serverUrl = account.getProperty("server");
          if (serverUrl == null) {
            return;
          }
          // ignore when the connections account is disabled
          if(!FilesAccountsHelper.isConnectionAccountEnabled())
        	  return;

          if (serverUrl.charAt(serverUrl.length() - 1) != '/') {
            serverUrl += '/';
          }

          // Here the account's name property, not getName, decides whether it is the preferred
          // files account; the update branch uses getName instead.
          String isPreferFiles = account.getProperty("name");
          if (isPreferFiles.equalsIgnoreCase(AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME)) {
            System.err.println("[Files Connector] Files Account ADD");

            int index = serverUrl.lastIndexOf("/activities/");
            if (index != -1) {
              serverUrl = serverUrl.substring(0, index);
            }
            final String FILES_PATH = "/files/";
            int index2 = serverUrl.lastIndexOf(FILES_PATH);
            if (index2 != -1) {
              serverUrl = serverUrl.substring(0, index2);
            }
            if (serverUrl.charAt(serverUrl.length() - 1) == '/') {
              serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
            }
            serverUrl = serverUrl + FILES_PATH.substring(0, FILES_PATH.length() - 1);

            // A URL that is already registered is left untouched, and a missing login context
            // skips registration.
            if (ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl) == null) {
              if (account.getLoginContext() != null) {
                populateServerEntry(serverUrl, account);
              }
            }
          }

        // account removed
        } else if (accountEvent.getEvent() == 104) {

          // Preferred files account removed: the same checks and normalization apply, then the
          // server with that URL is removed if it is registered.
          Account account = accountEvent.getAccount();
          String serverUrl = account.getProperty("server");
          if (serverUrl == null) {
            return;
          }
          // ignore when the connections account is disabled
          if(!FilesAccountsHelper.isConnectionAccountEnabled())
        	  return;

          if (serverUrl.charAt(serverUrl.length() - 1) != '/') {
            serverUrl += '/';
          }

          String isPreferFiles = account.getProperty("name");
          if (isPreferFiles.equalsIgnoreCase(AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME)) {
            System.err.println("[Files Connector] Files Account REMOVE");

            int index = serverUrl.lastIndexOf("/activities/");
            if (index != -1) {
              serverUrl = serverUrl.substring(0, index);
            }
            final String FILES_PATH = "/files/";
            int index2 = serverUrl.lastIndexOf(FILES_PATH);
            if (index2 != -1) {
              serverUrl = serverUrl.substring(0, index2);
            }
            if (serverUrl.charAt(serverUrl.length() - 1) == '/') {
              serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
            }
            serverUrl = serverUrl + FILES_PATH.substring(0, FILES_PATH.length() - 1);

            if (ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl) != null) {
              ConfigurationRegistry.getConfigurationRegistry().removeServer(serverUrl);
            }
          }

        // account updated
        } else if (accountEvent.getEvent() == 102) {

          // Update: compares five properties of the new account with _previousAccount, reading
          // each null as an empty string and comparing case-insensitively. If all match, only
          // _previousAccount is replaced. Otherwise a preferred files account is registered again:
          // the current server is removed first when one is set, and the normalized URL is then
          // passed to populateServerEntry if the account has a login context.
          Account account = accountEvent.getAccount();
          String serverUrl = null;
          String newPreferFilesName = null;
          String newUserName = null;
          String newAuthType = null;
          String newAuthServer = null;

          // ignore accounts without a server
          if (accountEvent.getAccount().getProperty("server") == null)
          {
            return;
          }
          // ignore when the connections account is disabled
          if(!FilesAccountsHelper.isConnectionAccountEnabled())
        	  return;

          serverUrl = account.getProperty("server") == null ? "" : account.getProperty("server");
          newPreferFilesName = account.getProperty("name") == null ? "" : account
              .getProperty("name");
          newUserName = FilesAccountsHelper.getUserNameForAccount(account) == null ? "" : FilesAccountsHelper
              .getUserNameForAccount(account);
          newAuthType = account.getProperty("authtype") == null ? "" : account
              .getProperty("authtype");
          newAuthServer = account.getProperty("authserver") == null ? "" : account
              .getProperty("authserver");

          // A trailing slash is added to both URLs so that <base> and <base>/ compare equal.
          if (serverUrl.charAt(serverUrl.length() - 1) != '/') {
            serverUrl += '/';
          }

          String oldServerUrl = null;
          String oldPreferFilesName = null;
          String oldUserName = null;
          String oldAuthType = null;
          String oldAuthServer = null;

          // With no previous account the old values stay null. equalsIgnoreCase(null) is false, so
          // that first update always counts as a change.
          if (_previousAccount != null) {
            oldServerUrl = _previousAccount.getProperty("server") == null ? ""
                : _previousAccount.getProperty("server");
            oldPreferFilesName = _previousAccount.getProperty("name") == null ? ""
                : _previousAccount.getProperty("name");
            oldUserName = FilesAccountsHelper.getUserNameForAccount(_previousAccount) == null ? ""
                : FilesAccountsHelper.getUserNameForAccount(_previousAccount);
            oldAuthType = _previousAccount.getProperty("authtype") == null ? ""
                : _previousAccount.getProperty("authtype");
            oldAuthServer = _previousAccount.getProperty("authserver") == null ? ""
                : _previousAccount.getProperty("authserver");

            if (oldServerUrl.charAt(oldServerUrl.length() - 1) != '/') {
              oldServerUrl += '/';
            }
          }

          if (serverUrl.equalsIgnoreCase(oldServerUrl)
              && newPreferFilesName.equalsIgnoreCase(oldPreferFilesName)
              && newUserName.equalsIgnoreCase(oldUserName)
              && newAuthType.equalsIgnoreCase(oldAuthType)
              && newAuthServer.equalsIgnoreCase(oldAuthServer)) {
            // no change of server url, name, user or auth info
            _previousAccount = account;
            return;
          }

          if (FileShareView.this._serverEntry == null) {
            // no server entry yet, create one for the updated account
            if (AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME.equalsIgnoreCase(account
                .getName())) {
              System.err.println("[Files Connector] Files Account UPDATE");

              if (serverUrl != null) {
                int index = serverUrl.lastIndexOf("/activities/");
                if (index != -1) {
                  serverUrl = serverUrl.substring(0, index);
                }
                final String FILES_PATH = "/files/";
                int index2 = serverUrl.lastIndexOf(FILES_PATH);
                if (index2 != -1) {
                  serverUrl = serverUrl.substring(0, index2);
                }
                if (serverUrl.charAt(serverUrl.length() - 1) == '/') {
                  serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
                }
                serverUrl = serverUrl + FILES_PATH.substring(0, FILES_PATH.length() - 1);

                if (account.getLoginContext() != null) {
                  populateServerEntry(serverUrl, account);
                }

              }
            }
          } else {
            // same as above, but the current server entry is removed first
            if (AccountAssociationManager.PREFER_FILES_ACCOUNT_NAME.equalsIgnoreCase(account
                .getName())) {
              System.err.println("[Files Connector] Files Account UPDATE");

              // The removal fires SERVER_DELETE, which the registry listener uses to reset the
              // view when this was the shown SHARE server. If the new URL is the same,
              // populateServerEntry then finds no match and adds a fresh entry with a new id.
              ConfigurationRegistry.getConfigurationRegistry().removeServer(
                  FileShareView.this._serverEntry.getUrl());
              if (serverUrl != null) {
                int index = serverUrl.lastIndexOf("/activities/");
                if (index != -1) {
                  serverUrl = serverUrl.substring(0, index);
                }
                final String FILES_PATH = "/files/";
                int index2 = serverUrl.lastIndexOf(FILES_PATH);
                if (index2 != -1) {
                  serverUrl = serverUrl.substring(0, index2);
                }
                if (serverUrl.charAt(serverUrl.length() - 1) == '/') {
                  serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
                }
                serverUrl = serverUrl + FILES_PATH.substring(0, FILES_PATH.length() - 1);

                if (account.getLoginContext() != null) {
                  populateServerEntry(serverUrl, account);
                }
              }
            }
          }

          // Every update that gets past the early checks ends here, so the next comparison starts
          // from this account.
          _previousAccount = account;

        }

      }

    }

  }

  /**
   * Judge if the main view is collection view
   * 
   * @return
   */
  public boolean isCollectionView() {
    // True only when the visible viewer's input is a DocumentViewFolder; a null input gives false.
    return getInput() instanceof DocumentViewFolder;
  }

  /**
   * Judge if it is my collections view
   * 
   * @return
   */
  public boolean isMyCollectionsView() {
    return (isCollectionView() && ((DocumentViewFolder) getInput()).getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION);
  }

  /**
   * Enable or disable the actions
   * 
   * @param enabled
   */
  public void setActionToolItemsEnabled(boolean enabled) {
    this._actionToolItems.setEnabled(enabled);
  }

  /**
   * Enable or disable the view menu item with the given id depending on the input node
   * 
   * @param id
   */
  private void refreshViewMenu(INode node, String id) {
    // Looks up the view menu item by id. A missing item, or one that is not an
    // ActionContributionItem, is left alone. The action is enabled for libraries, views and view
    // folders, and any other node, including null, disables it.
    final IContributionItem uploadSingleItem = this.getViewSite().getActionBars().getMenuManager()
        .find(id);

    if (uploadSingleItem != null && uploadSingleItem instanceof ActionContributionItem) {
      if (node instanceof DocumentLibrary) {
        ((ActionContributionItem) uploadSingleItem).getAction().setEnabled(true);
      } else if (node instanceof DocumentView) {
        ((ActionContributionItem) uploadSingleItem).getAction().setEnabled(true);
      } else if (node instanceof DocumentViewFolder) {
        ((ActionContributionItem) uploadSingleItem).getAction().setEnabled(true);
      } else {
        ((ActionContributionItem) uploadSingleItem).getAction().setEnabled(false);
      }
    }
  }

  /**
   * Persist the current view style.
   */
  private void persistNodeType() {
    // Writes the int that the no-arg constructor reads back. It is called from setInput and
    // switchNavigatorStyle.
    _store.setValue(LAST_VIEW_TYPE, _style);
  }

  /**
   * Unescape & in the given str. Every succesive two &&s will be replaced with only one &.
   * 
   * @param str
   * @return the restored str only containing a single &
   */
  private String unescapeAmpersand(String str) {
    // Null and empty input both give "". Each & that is kept opens a pair, the & right after it is
    // dropped, and the next one opens a new pair. For example, "A&&B" gives "A&B", "A&&&B" gives
    // "A&&B", and "A&B" stays "A&B".
    if (str == null || str.length() == 0)
      return "";
    boolean ampersandBefore = false;
    StringBuilder rebuild = new StringBuilder();
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      if (c == '&') {
    	// twice ampersand to once
        if (ampersandBefore)
          ampersandBefore = false;
        else {
          ampersandBefore = true;
          rebuild.append(c);
        }
      } else {
        ampersandBefore = false;
        rebuild.append(c);
      }
    }
    return rebuild.toString();
  }

}
