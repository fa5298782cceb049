/*
 * Shows the documents of one server node in an STable-based table, and uses a stack layout to swap
 * that table with a welcome page or a connectivity error page. create builds the table, column
 * painting through an STableLayoutManager subclass, the content and label providers, a sorter and
 * a name filter, then wires mouse, keyboard, drag and drop, accessibility and load listeners.
 * Content loads, input changes, control resizes and model add or delete events all lead to
 * delayResizeSTable, which merges them into one UI job that recomputes column widths. create must
 * run before the other methods, because the viewer, table, sorter and layout manager they use are
 * only set there. The show mode decides the default sort and is passed to the layout manager,
 * which arranges the columns for that mode.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.event.EventConstants;
import com.ibm.documents.connector.model.event.ModelChangeEvent;
import com.ibm.documents.connector.model.event.ModelChangeListener;
import com.ibm.documents.connector.services.LogMessages;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.util.NumberFormatUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.action.CommentAction;
import com.ibm.documents.connector.ui.action.CopyAction;
import com.ibm.documents.connector.ui.action.CopyHtmlLinkAction;
import com.ibm.documents.connector.ui.action.DeleteAction;
import com.ibm.documents.connector.ui.action.DownloadAction;
import com.ibm.documents.connector.ui.action.OpenAction;
import com.ibm.documents.connector.ui.action.PasteAction;
import com.ibm.documents.connector.ui.action.RefreshAction;
import com.ibm.documents.connector.ui.dialog.internal.NodeNameFilter;
import com.ibm.documents.connector.ui.dialog.internal.TableViewMenuBuilder;
import com.ibm.documents.connector.ui.util.DocumentShareUtil;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.ui.view.internal.DefaultModelChangeListener;
import com.ibm.documents.connector.ui.view.internal.DeferredSTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentSTableConstants;
import com.ibm.documents.connector.ui.view.internal.DocumentSTableViewLableDecorator;
import com.ibm.documents.connector.ui.view.internal.DocumentShareSTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentShareSTableLabelProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentShareSTableResourceProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentTableSorter;
import com.ibm.documents.connector.ui.view.internal.DocumentViewDragSourceAdapter;
import com.ibm.documents.connector.ui.view.internal.DocumentViewDropTargetAdapter;
import com.ibm.documents.connector.ui.view.internal.DocumentViewMacDragSourceAdapter;
import com.ibm.documents.connector.ui.view.internal.DoubleClick4Edit;
import com.ibm.documents.connector.ui.view.internal.DoubleClick4Open;
import com.ibm.documents.connector.ui.view.internal.IDocumentShareSTableLabelProvider;
import com.ibm.documents.connector.ui.view.internal.STableLayoutManager;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.lotus.connectors.dnd.FileDescriptorTransfer;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.events.CellEvent;
import com.ibm.rcp.swt.events.ICellListener;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.ui.css.StyleManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.progress.UIJob;

public class DocumentSTableView extends QDeferredViewerWidget implements DocumentSTableConstants {
    /**
     * Named from the class's toString, so the logger name carries the "class " prefix that
     * Class.toString adds.
     */
    private static final Logger LOGGER = Logger.getLogger(DocumentSTableView.class.toString());
    
    /**
     * Joins the parts of the document tooltip built in enableMouseHover; label, owner, date and
     * size become four parts with this string between each pair.
     */
    private static String SEPARATOR = "  |  ";
    
    /**
     * Values accepted by setDoubleClick; any value other than OPEN or EDIT, NONE included, leaves
     * no listener from that method attached.
     */
    public static final int DOUBLE_CLICK_NONE = 0;
    public static final int DOUBLE_CLICK_OPEN = 1;
    public static final int DOUBLE_CLICK_EDIT = 2;
    
    /**
     * Show modes handed to the layout manager and compared in columnCreated to choose the default
     * sort; they are not final, so each use reads the current value.
     */
    public static int STYLE_SIDEBAR = 1;
    public static int STYLE_PERSPECTIVE = 2;
    
    /**
     * The JFace viewer over _table; it holds the content and label providers, the sorter and the
     * filter, and its input is the node currently shown.
     */
    private TableViewer _documentSTableViewer;
    
    /**
     * The three children that _statckLayout switches between; welcomeComposite stays null when
     * _isHideWelcome is true at create time.
     */
    private Composite welcomeComposite;
    private Composite errorComposite;
    private STable _table;
    
    /**
     * Declared with the base type but assigned a DocumentShareSTableContentProvider in create,
     * which add/removeInputChangeListener depend on when they cast it.
     */
    private DeferredSTableContentProvider _documentSTableContentProvider;
    /**
     * Source of shared resources such as the border color stored in _lineColor.
     */
    private DocumentShareSTableResourceProvider _resourceProvider = new DocumentShareSTableResourceProvider();
    /**
     * Added to the viewer in create, so every refresh passes rows through it; its matching rules
     * live in NodeNameFilter.
     */
    private NodeNameFilter _documentNameFilter = new NodeNameFilter();
    
    /**
     * Assigned in create; holds the sort column index and direction that columnCreated,
     * setShowMode, sortColumn and getSortedColumnText read.
     */
    private STableSorter _sorter;    
    /**
     * The listener installed by setDoubleClick, kept so the next call can remove it before adding
     * a new one.
     */
    private IDoubleClickListener _doubleClickListener;
    private DocumentShareSTableLabelProvider _lProvider;
    private AccessibleListener _accListener = null;

    /**
     * Its topControl decides which page is visible; the to* methods change it only when it differs
     * and then call layout.
     */
    private StackLayout _statckLayout;
    
    /**
     * Read only in create: when true no welcome page is built and the view starts on the table.
     */
    private boolean _isHideWelcome;
    
    // color
    private Color _lineColor = (Color) _resourceProvider.getResource(DocumentShareSTableResourceProvider.BORDER_COLOR);
    /**
     * Preference key where setLastServer stores the server URL of the last concrete node shown and
     * getLastServer reads it back.
     */
    private static final String PREF_KEY_LAST_SERVER = "share_sidebar_last_server_url";
    
    /**
     * Filled lazily by getPrefNode with the plugin's preference store.
     */
    private IPreferenceStore _preferences;
    /**
     * Built in create; it creates the columns, tracks the input and show mode, and computes the
     * column widths used by sizeAdjust and setVisible.
     */
    private STableLayoutManager _layoutManager = null;
    /**
     * Starts in perspective mode; setShowMode changes it and columnCreated reads it through
     * getShowMode.
     */
    private int _showMode = STYLE_PERSPECTIVE; 
    
    /**
     * Chooses Command over Control as the shortcut modifier in enableKeyAccelerator.
     */
    final static boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX);
    
    /**
     * Set through setAssociationAccountJob and scheduled by the error page's retry link; while
     * null, retry only resumes network calls in the cases that would schedule it.
     */
    private Job _associateAccountJob;
    
    /**
     * Only passes the parent on; the children are created later by create.
     */
    public DocumentSTableView(Composite parent) {
        super(parent, SWT.NONE);
    }

    /**
     * Builds the whole view. Order matters: the table must exist before the viewer, the viewer
     * before the layout manager, and the content provider before the listeners added to it; the
     * final step picks the first page shown.
     */
    public void create() {
        // Zero margins let whichever page is on top fill the whole composite.
        _statckLayout = new StackLayout();
        _statckLayout.marginHeight = 0;
        _statckLayout.marginWidth = 0;
        setLayout(_statckLayout);
        this.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // S/Table tree
        _table = new STable(this, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, true);
        
        // Table look: no outer border, 3 pixels of top and bottom cell padding, no side padding or
        // margins, a bottom line in _lineColor, hoverable cells and no text truncation.
        _table.setTableBorderStyle(SWT.NONE);
        _table.setCellPaddingBottom(3);
        _table.setCellPaddingTop(3);
        _table.setCellPaddingLeft(0);
        _table.setCellPaddingRight(0);
        _table.setObjectPadding(0);
        _table.setBottomLineVisible(true);
        GridData stableGD = new GridData(GridData.FILL_BOTH);
        _table.setLayoutData(stableGD);
        _table.setLineColor(_lineColor);
        _table.setShowFocusBorder(true);
        _table.setSelectionMarginBorderVisible(true);
        _table.setCellHoverable(true);
        _table.setTextTruncation(false);
        _table.setSpanEmptyCellInVerticalMode(false);        
        _table.setVerticalAlignment(2);
        _table.setColumnMarginLeft(2);
        _table.setItemTrimming(true);
        _table.setHideEmptyRowInVerticalMode(true);
        _table.setRightMargin(0);
        _table.setLeftMargin(0);
        _table.setHorizontalBarVisible(true);
        _table.setBottomMargin(0);
        _table.setOnlyScrollOnThumbDrop(SWT.VERTICAL, false);
        
        // Mac gets its own style sheet; both paths are resolved against the root entry of the
        // plugin bundle.
        String cssPath = "formats/connector.css";
        if(PlatformUtil.isMac()){
            cssPath = "formats/connector_Mac.css";
        }
        // The stream is opened only to prove the sheet can be read and is closed at once; the
        // style manager then styles the table and parses the sheet from its URL. Any failure, such
        // as a missing entry, is logged at FINE and the table keeps the settings made above.
        try {
            _table.setData("class", "connector");
            URL iconUrl = UiPlugin.getDefault().getBundle().getEntry("/");
            URL url = new URL(iconUrl, cssPath);
            InputStream cssStream = url.openStream();
            if ( cssStream != null ) {
              cssStream.close();
              StyleManager manager = StyleManager.getInstance();
              manager.style( _table );
              manager.parse( url );
            }           
        }
        catch (Exception e) {
            LOGGER.log(Level.FINE,LogMessages.LoginException_Msg,e);
        }
        
        // The viewer has to wrap the table before the layout manager is created, since the manager
        // takes both.
        _documentSTableViewer = new TableViewer(_table);

        // set layout
        _layoutManager = new STableLayoutManager(_table, _documentSTableViewer, getPrefNode(), _showMode) {
            // Called for each column the layout manager creates; it sets per-column painting and,
            // while no sort column has been chosen, picks the default sort.
            @Override
            protected void columnCreated(STableColumn column, String columnName) {
                // Columns are matched by header text, so these strings must equal the names the
                // layout manager gives its columns.
                if (columnName.equals("Star")) {
                    // the star column keeps the default painting
                } else if (columnName.equals("Name")) {
                    // One gray is created per column and is disposed together with the column
                    // that paints it.
                    final Color nameColor = new Color(getDisplay(), 0x33, 0x33, 0x33);
                    // Disposing the color with its column frees it when the only painter that uses
                    // it goes away, so no color outlives the table.
                    column.addDisposeListener(new DisposeListener(){
                        public void widgetDisposed(DisposeEvent e) {
                            nameColor.dispose();
                        }});
                    // Only the foreground is overridden, so Name cells keep every other default
                    // paint setting.
                    column.setCellPaintModifier(new DefaultPaintModifier()
                    {
                        @Override
                        public Color getForeground(Object element)
                        {
                            return nameColor;
                        }
                    });
                } else if (columnName.equals("DateSize")){
                    // Date/Size text uses a lighter gray than Name, with its own color freed
                    // together with the column.
                    final Color dateSizeColor = new Color(getDisplay(), 0x99, 0x99, 0x99);
                    column.addDisposeListener(new DisposeListener(){
                        public void widgetDisposed(DisposeEvent e) {
                            dateSizeColor.dispose();
                        }});
                    column.setCellPaintModifier(new DefaultPaintModifier()
                    {
                        @Override
                        public Color getForeground(Object element)
                        {                          
                            return dateSizeColor;
                        }
                    });
                    
                    // shrink the column font to 8pt
                    if(column.getEffectiveFont() != null){
                        // getFontData hands back copies, so setting their height to 8 points
                        // leaves the effective font untouched; the new Font built from them
                        // belongs to this column and is disposed with it. A column with no
                        // effective font keeps its default size.
                        FontData[] fd = column.getEffectiveFont().getFontData();
                        for(int i = 0; i < fd.length; i++) {
                            fd[i].setHeight(8);
                        }
                        final Font newFont = new Font(getDisplay(), fd); 
                        column.setColumnFont(newFont);
                        column.addDisposeListener(new DisposeListener() {
                            public void widgetDisposed(DisposeEvent e) {
                                newFont.dispose();
                            }           
                        }); 
                    }
                }
                

                if ( _sorter.getSortColumnIndex() == 0 ) {//if no sort column assigned, sort by date descending in perspective view, by name ascending in sidebar view
                    // Example: in perspective mode the Date column becomes the sort column,
                    // descending, which STableSorter turns into newest first; columns created
                    // afterwards then find a non-zero index and leave it. A column at index 0
                    // cannot be told apart from no choice, so later columns can still replace it.
                    if ("Date".equals(columnName) && getShowMode() == STYLE_PERSPECTIVE) {
                        _sorter.setSortColumnIndex(column.getIndex());
                        _sorter.setSortDirection(SWT.DOWN);
                    } else if ("Name".equals(columnName) && getShowMode() == STYLE_SIDEBAR) {
                        _sorter.setSortColumnIndex(column.getIndex());
                        _sorter.setSortDirection(SWT.UP);
                    }
                }
                
            }
        };
        
        
        // The concrete type matters: add/removeInputChangeListener cast the field back to it.
        _documentSTableContentProvider = new DocumentShareSTableContentProvider();
        
        _documentSTableViewer.setContentProvider(_documentSTableContentProvider);

        // The label provider is also read by the accessibility listener to build row names from
        // column texts.
        _lProvider = new DocumentShareSTableLabelProvider(new DocumentSTableViewLableDecorator(), _documentSTableViewer);        
        _documentSTableViewer.setLabelProvider(_lProvider);

        // The sorter and the filter are both applied by the viewer on each refresh.
        _sorter = new STableSorter();
        _documentSTableViewer.setSorter(_sorter);
        _documentSTableViewer.addFilter(_documentNameFilter);

        // The welcome page exists only when it is not hidden; the error page is always built.
        if (!_isHideWelcome) {
            welcomeComposite = createWelcomeWidget(this, 2);
        }
        errorComposite = createErrorWidget(this);
        
        // enableDoubleClick and enableDnD work on the viewer, the others on the table, so both
        // must exist by now.
        enableDoubleClick();
        enableDnD();
        enableMouseClick();
        enableMouseHover();
        enableKeyAccelerator();
        enableAccessibleListener();
        
        // Add focus listener to show focus
        addFocusListener(new FocusAdapter() {
            // Focus given to this composite is passed to the table control, where
            // enableKeyAccelerator listens for keys.
            public void focusGained(FocusEvent e) {
                _documentSTableViewer.getControl().setFocus();
            }
        });

        // The line color comes from the resource provider and is disposed with this view; the
        // isDisposed check keeps it from being disposed twice.
        addDisposeListener(new DisposeListener() {
        public void widgetDisposed(DisposeEvent oEvent)
        {
            disposeResource(_lineColor);
        }
        private void disposeResource(Resource res) {
            if (null != res && !res.isDisposed()) {
                res.dispose();
            }
        }        
        });
        

        // Add listener
        addControlListener(new ControlListener() {
            public void controlMoved(ControlEvent e) {
            }

            public void controlResized(ControlEvent e) {
                // Each resize only requests a delayed column pass, so a run of resize events ends
                // in one width adjustment.
                delayResizeSTable();
            }
        });

        // First load listener: after any load, column widths are recomputed for the new rows.
        _documentSTableContentProvider.addContentLoadListener(new IContentLoadListener() {
            @Override
            public void beforeLoad(Object input) {
            }

            @Override
            public void afterLoad(Object input) {
                delayResizeSTable();
            }
        });
        // Second load listener picks the page after a load: a loaded node brings the table
        // forward, a node that failed to load shows the error page. The InUI variants run the
        // switch in a UI job and wait for it, so this works from whichever thread reports the
        // load; inputs that are not INode change nothing.
        _documentSTableContentProvider.addContentLoadListener(new IContentLoadListener() {
            @Override
            public void beforeLoad(Object input) {
                
            }
            @Override
            public void afterLoad(Object input) {
                if (input instanceof INode) {
                    if ( ((INode) input).isLoaded() ) {
                        toNavigatorInUI();
                    } else {
                        toErrorInUI();
                    }
                }
            }
        });
        // Only a new INode that differs from the viewer's current input reaches the layout
        // manager; a concrete node is also saved as the last server and, when already loaded,
        // triggers a resize. Null or non-INode input clears the layout manager's input.
        addInputChangeListener(new InputChangeListener() {
            @Override
            public void inputChanged(Object oldInput, Object newInput) {
                if (newInput != null && newInput instanceof INode) {
                    if (newInput != _documentSTableViewer.getInput()) {
                        _layoutManager.setInputChanged((INode) newInput);
                        if ( newInput instanceof IConcreteNode ) {
                            setLastServer((IConcreteNode)newInput);
                            if (  ((IConcreteNode)newInput).isLoaded() ) {
                                delayResizeSTable();
                            }
                        }
                    }             
                } else {
                    _layoutManager.setInputChanged(null);
                }
            }
        });
        
        // add model change listener
        DefaultModelChangeListener l = new DefaultModelChangeListener(_documentSTableViewer);
        // Two model listeners: DefaultModelChangeListener is given the viewer, and the second only
        // requests a column pass when a node is added or deleted, because the row set changed.
        ModelManager.getModelManager().addModelChangeListener(l);
        ModelManager.getModelManager().addModelChangeListener(new ModelChangeListener() {
            public void modelChanged(ModelChangeEvent event) {
                if (event.getEventType() == EventConstants.NODE_ADD) {
                    delayResizeSTable();
                } else if (event.getEventType() == EventConstants.NODE_DELETE) {
                    delayResizeSTable();
                }
            }
        });

        // The menu builder is told this view controls content loading before
        // initializeContextMenuBuilder sets the menu up.
        _menuBuilder = new TableViewMenuBuilder(getShell());
        _menuBuilder.setContentLoadController(this);
        initializeContextMenuBuilder();
        
        // First visible page: welcome unless it is hidden, otherwise the table.
        if (!_isHideWelcome)
            toWelcome();
        else
            toNavigator();
    }
    
    public String getLastServer() {
        // Returns the stored URL, or the empty string that setLastServer(null) writes.
        return getPrefNode().getString(PREF_KEY_LAST_SERVER);
    }
    
    public void setLastServer(IConcreteNode node) {
        // A null node clears the stored server by writing an empty string; otherwise the node's
        // server URL is saved.
        if ( node == null ) {
            getPrefNode().setValue(PREF_KEY_LAST_SERVER,"");
        } else {
            getPrefNode().setValue(PREF_KEY_LAST_SERVER, node.getServer().getServerUrl());
        }
    }
    
    public void setAssociationAccountJob( Job job ) {
        // The job the retry link schedules when the share server must be associated with an
        // account again.
        _associateAccountJob = job;
    }

    public void setDoubleClick(int type) {
        // The previous listener is removed first, so at most one listener from this method is
        // attached. The drill-down listener added by enableDoubleClick stays in place regardless.
        // Example: setDoubleClick(DOUBLE_CLICK_EDIT) then setDoubleClick(5) leaves no edit
        // listener.
        if (_doubleClickListener != null) {
            _documentSTableViewer.removeDoubleClickListener(_doubleClickListener);
        }
        if (type == DOUBLE_CLICK_OPEN) {
            _doubleClickListener = new DoubleClick4Open();
        } else if (type == DOUBLE_CLICK_EDIT) {
            _doubleClickListener = new DoubleClick4Edit();
        } else {
            _doubleClickListener = null;
        }
        if (_doubleClickListener != null) {
            _documentSTableViewer.addDoubleClickListener(_doubleClickListener);
        }
    }
    
    public void toWelcome() {
        // Must run on the UI thread; layout runs only when the page really changes. With no
        // welcome page built this sets the top control to null, and StackLayout then shows no
        // child.
        if ( _statckLayout.topControl != welcomeComposite ) {
            _statckLayout.topControl = welcomeComposite;
            layout();
        }
    }

    public void toWelcomeInUI() {
        // Same switch as toWelcome, run in a UIJob; the caller blocks in join until the job has
        // finished, and an interrupt just ends the wait early.
        Job job = new UIJob("") {
            public IStatus runInUIThread(IProgressMonitor monitor) {
                if ( _statckLayout.topControl != welcomeComposite ) {
                    _statckLayout.topControl = welcomeComposite;
                    layout();
                }
                return Status.OK_STATUS;
            }
        };
        
        job.schedule();
        try {
            job.join();
        } catch (InterruptedException e) {
            // ignore it
        }    
    }
    
    public void toNavigator() {
        // Brings the table forward; used at the end of create and by the retry link when an input
        // already exists.
        if ( _statckLayout.topControl != _table ) {
            _statckLayout.topControl = _table;
            layout();
        }
    }

    public void toNavigatorInUI() {
        // Blocking UI-job form of toNavigator, used by the load listener once a node has loaded.
        Job job = new UIJob("") {
            public IStatus runInUIThread(IProgressMonitor monitor) {
                if ( _statckLayout.topControl != _table ) {
                    _statckLayout.topControl = _table;
                    layout();
                }
                return Status.OK_STATUS;
            }
        };
        
        job.schedule();
        try {
            job.join();
        } catch (InterruptedException e) {
            // ignore it
        }    
    }
    
    public void toError() {
        // Shows the connectivity error page with its preference and retry links.
        if ( _statckLayout.topControl != errorComposite ) {
            _statckLayout.topControl = errorComposite;
            layout();
        }
    }
    
    public void toErrorInUI() {
        // Blocking UI-job form of toError, used by the load listener when a node did not load.
        Job job = new UIJob("") {
            public IStatus runInUIThread(IProgressMonitor monitor) {
                if ( _statckLayout.topControl != errorComposite ) {
                    _statckLayout.topControl = errorComposite;
                    layout();
                }
                return Status.OK_STATUS;
            }
        };
        
        job.schedule();
        try {
            job.join();
        } catch (InterruptedException e) {
            // ignore it
        }  
    }
    
    /**
     * Builds the ordered list of drag transfer types from three default-scope preferences. Each
     * value is a 1-based slot, so subtracting one gives an array index, and all three must land
     * between 0 and 19.
     */
    private Transfer[] customDragTransfer() {
        Transfer[] transferTypes = null;
        int index = 0;
        int initialisedValue = 1;
        int maxTransferTypeArraySize = 20;
        int customTransferTypeArraySize = 3;

        // An unset key yields the default 0, which becomes -1 and sends the method to the fixed
        // fallback list.
        int clipboardFormatHTML = Platform.getPreferencesService().getInt("com.ibm.documents.connector.ui",
                "CLIPBOARD_FORMAT_HTML_LINK", 0, new IScopeContext[]{new DefaultScope()}) - 1;
       
        int clipboardFormatFiledescriptor = Platform.getPreferencesService().getInt("com.ibm.documents.connector.ui",
                "CLIPBOARD_FORMAT_FILE_DESCRIPTOR", 0, new IScopeContext[]{new DefaultScope()}) - 1;

        int clipboardFormatText = Platform.getPreferencesService().getInt("com.ibm.documents.connector.ui",
                "CLIPBOARD_FORMAT_TEXT", 0, new IScopeContext[]{new DefaultScope()}) - 1;
        
        // Range check: every preference must be between 1 and 20, so every index is between 0 and
        // 19.
        if (clipboardFormatHTML >= initialisedValue - 1 && clipboardFormatFiledescriptor >= initialisedValue - 1 && clipboardFormatText >= initialisedValue - 1
                && clipboardFormatHTML <= maxTransferTypeArraySize - 1 && clipboardFormatFiledescriptor <= maxTransferTypeArraySize - 1 && clipboardFormatText <= maxTransferTypeArraySize - 1) {
        	
            // Types are placed at their indexes and then compacted in index order, so the numbers
            // only set relative order. Example on Windows: HTML 3, file descriptor 1, text 2 give
            // indexes 2, 0 and 1, and the list file descriptor, text, HTML.
            transferTypes = new Transfer[maxTransferTypeArraySize];
            transferTypes[clipboardFormatHTML] = HTMLTransfer.getInstance();
           
            // The file descriptor type is placed only on Windows.
            if (PlatformUtil.isWindows()) {
                transferTypes[clipboardFormatFiledescriptor] = new FileDescriptorTransfer();
            }
            transferTypes[clipboardFormatText] = TextTransfer.getInstance();

            Vector completeTransferTypeArray = new Vector();

            for ( index = 0; index < transferTypes.length; index++) {
                if (transferTypes[index] != null) {
                    completeTransferTypeArray.add(completeTransferTypeArray.size(), transferTypes[index]);
                }
            }
            
            // Exactly three filled slots are required. Two equal preferences make one type
            // overwrite another, and outside Windows the file descriptor slot is never filled, so
            // both cases fall back to HTML, file descriptor on Windows, then text.
            if ( completeTransferTypeArray.size() != customTransferTypeArraySize ) {
                if ( PlatformUtil.isWindows() ) {
                    transferTypes = new Transfer[] {HTMLTransfer.getInstance(), new FileDescriptorTransfer(), TextTransfer.getInstance()};
                } else {
                    transferTypes = new Transfer[] {HTMLTransfer.getInstance(), TextTransfer.getInstance()};
                }
            } else {
            	
                transferTypes = (Transfer[]) completeTransferTypeArray.toArray(new Transfer[0]);
                
            }
        } else {
            // Out-of-range settings get the same default lists as an incomplete one.
            if ( PlatformUtil.isWindows() ) {
                transferTypes = new Transfer[] {HTMLTransfer.getInstance(), new FileDescriptorTransfer(), TextTransfer.getInstance()};
            } else {
                transferTypes = new Transfer[] {HTMLTransfer.getInstance(), TextTransfer.getInstance()};
            }
        }
        
        return transferTypes;
        
    }

    private void enableDnD(){
        // Drag support is added only on Windows, Carbon or Cocoa, with the Mac adapter used for
        // both Mac toolkits; file drop support is added on every platform.
        if( PlatformUtil.isWindows() ){
            _documentSTableViewer.addDragSupport(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE,  customDragTransfer(),
                    new DocumentViewDragSourceAdapter(this,this));
        }else if( PlatformUtil.isCarbon() ){
            _documentSTableViewer.addDragSupport(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE,  customDragTransfer(),
                    new DocumentViewMacDragSourceAdapter(this,this));
        }else if( PlatformUtil.isCocoa() ){
            _documentSTableViewer.addDragSupport(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE, customDragTransfer(),
                    new DocumentViewMacDragSourceAdapter(this,this));
        }
        // Accepts files dropped onto the table, handled by DocumentViewDropTargetAdapter.
        _documentSTableViewer.addDropSupport(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { FileTransfer.getInstance() },
                new DocumentViewDropTargetAdapter( this , this ){
            @Override
            public void dragOver(DropTargetEvent event) {
                // Every branch ends in super.dragOver; the only difference is that with no row
                // under the pointer, an empty selection and a ContentBase input, event.data is set
                // to that input first.
                if (event.item != null) {
                    super.dragOver(event);
                } else {
                	// nothing selected: drop onto the current input folder
                	IStructuredSelection s = (IStructuredSelection) _selectionProvider.getSelection();
                	if(s == null || s.size() == 0){
                		Object input = _documentSTableViewer.getInput();
                		if ( input == null ) {
                            super.dragOver(event);
                            
                        } else if ( input instanceof ContentBase) {
                            event.data = input;
                            super.dragOver(event);
                        } else {
                            super.dragOver(event);
                        }
                		
                	}
                	
                	else
                	{
                		 super.dragOver(event);
                	}

                }
            }
        });
    }
    
    private void enableMouseHover() {
        // Hover tooltips depend on the EnableFilesViewTooltip preference in the default scope,
        // true when unset; when it is false no hover listener is added.
        boolean enableFilesViewTooltipFeature = Platform.getPreferencesService().getBoolean("com.ibm.documents.connector.ui",
                "EnableFilesViewTooltip", true, new IScopeContext[]{new DefaultScope()});
        if (!enableFilesViewTooltipFeature) {
            return;
        }
        
        ICellListener celListener = new ICellListener() {
            public void cellResponse(CellEvent event) {
                switch (event.event.type) {
                case SWT.MouseHover:
                    // The cell under the pointer selects the tooltip; its column is identified by
                    // header text, and its row data must be a Document, so other nodes get no
                    // tooltip.
                    STableCell cell = _table.getCell(new Point(event.event.x, event.event.y));
                    STableColumn signal = cell.getParentColumn();
                    String columnName = signal.getText();
                    STableItem row = cell.getParentRow();
                    Object data = row.getData();
                    // Name, Person and DateSize share one summary tooltip: label, owner, modified
                    // date and size, plus the lock owner when the document is locked. Each value
                    // is read from the service data with a cast, so each must hold the type cast
                    // to.
                    if ( columnName.equals("Name") || columnName.equals("Person") || columnName.equals("DateSize") ) {
                        
                        if ( data != null && data instanceof Document ) {
                            Document doc = (Document) data;
                            StringBuffer toolTipControl = new StringBuffer();  
                            toolTipControl.append((String)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_LABEL));  
                            toolTipControl.append(SEPARATOR);  
                            toolTipControl.append((String)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_OWNER_NAME));   
                            toolTipControl.append(SEPARATOR);  
                            String formatDate = "";
                            // Polish uses the explicit "d MMM y" pattern of day, short month and
                            // year; other locales use ICU's default date format for the default
                            // locale.
                            if (Locale.getDefault().getLanguage().equals("pl")) {
                                formatDate = (new SimpleDateFormat("d MMM y")).format(((Calendar)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_MODIFIED)).getTime());
                            } else {
                                formatDate = DateFormat.getDateInstance().format(((Calendar)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_MODIFIED)).getTime());
                            }
                            
                            toolTipControl.append(formatDate);
                            toolTipControl.append(SEPARATOR); 
                            // The size is formatted by NumberFormatUtil before it is appended.
                            toolTipControl.append(NumberFormatUtil.getFormatNumber(((Long)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH)).longValue()));
                            
                            // A locked document adds a fifth part that names the lock owner by
                            // user name.
                            if(((Boolean)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCKED)).booleanValue()) {
                                
                                String lockedBy = "";
                                String lockOwnerDn = (String)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
                                String ownerDn = doc.getServer().getUserDn();
                                
                                
                                CollatorDelegate collatorDelegate = new CollatorDelegate(true);
                                if (collatorDelegate.equals(ownerDn, lockOwnerDn)) {
                                    
                                } 
                                
                                String lockOwnerUserName = (String)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);
                                
                                
                                lockedBy = NLS.bind(UIMessages.LockedByUser, lockOwnerUserName);
                                toolTipControl.append(SEPARATOR); 
                                toolTipControl.append(lockedBy);
                                
                            }
                            
                            
                            // The separators alone make the text non-empty, so a hovered Document
                            // always shows this tooltip.
                            if ( toolTipControl != null && toolTipControl.length() > 0 ) {
                                _table.displayToolTipText(toolTipControl.toString(), 4096);

                            }
                        }
                    }else if(columnName.equals("Status")){
                        if ( data != null && data instanceof Document ) {
                            Document doc = (Document) data;
                            
                            // The server entry is found by the document's server URL; its user
                            // domain value is what the owner DN is compared with.
                            ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(doc.getServer().getServerUrl());
                            String userDn = serverEntry.getUserDomain();
                            
                            
                            if (!((Boolean)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)) && !DocumentShareUtil.isShared( doc )) {
                               
                                // private file owned by the current user
                                CollatorDelegate collatorDelegate = new CollatorDelegate(true);
                                // The comparison goes through CollatorDelegate; when it fails no
                                // tooltip is shown for this cell.
                                if (collatorDelegate.equals((String)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_OWNER_DN), userDn)) {
                                    _table.displayToolTipText(UIMessages.DocumentSTableView_Private_Hover_Text, 4096);
                                }
                            } else if (!((Boolean)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)) && DocumentShareUtil.isShared( doc )) {
                              
                              String shareText = null;
                              
                              // The share rank and community rank are the counts bound into the
                              // share messages.
                              int share = ((Integer)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue();
                              int communityRank = ((Integer)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK)).intValue();
                              
                              // Example: people shared with share 4 and 3 communities gives the
                              // more-folder text bound with 4 and 3; with one community only 4 is
                              // bound. Community-only sharing with a rank of 1 uses a fixed
                              // message with nothing bound.
                              if(DocumentShareUtil.isPeopleShared(doc) && DocumentShareUtil.isCommunityShared (doc)) {
                                  if(1 < communityRank) {
                                      shareText = NLS.bind(UIMessages.DocumentSTableView_Share_More_Folder_Hover_Text,
                                                                   new Object[]{new Integer(share),
                                                                                new Integer(communityRank)});
                                  } else {
                                      shareText = NLS.bind(UIMessages.DocumentSTableView_Share_One_Folder_Hover_Text, 
                                                                   new Object[]{new Integer(share)});
                                  }
                              } else if(DocumentShareUtil.isPeopleShared(doc)) {
                                  
                                  shareText = NLS.bind(UIMessages.DocumentSTableView_Share_Hover_Text, new Object[]{new Integer(share)});
                              } else if(DocumentShareUtil.isCommunityShared(doc)) {
                                  if( 1 < communityRank) {
                                      shareText = NLS.bind(UIMessages.DocumentSTableView_Share_Communities_Hover_Text,
                                                                   new Object[]{new Integer(communityRank)});
                                  } else {
                                      shareText = UIMessages.DocumentSTableView_Share_One_Community_Hover_Text;
                                  }
                              }
                              _table.displayToolTipText(shareText, 4096);
                            }else if(((Boolean)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)) ) {
                                
                                String sharePublic = null;
                                
                                int share = ((Integer)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue();
                                int communityRank = ((Integer)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK)).intValue();
                                
                                // For public documents the people and community flags come from
                                // the counts themselves: any positive count means shared.
                                boolean isPeopleShared = share > 0;
                                boolean isCommunityShared = communityRank > 0;
                                
                                
                                // Example: share 3 and communityRank 0 gives the public-shared
                                // text with 3 in the locale's number format; share 3 and
                                // communityRank 2 gives the public-shared text, a newline and the
                                // communities line bound with 2; share 0 and communityRank 1 gives
                                // the public text plus the one-community line.
                                if (isPeopleShared && !isCommunityShared) {

                                    sharePublic = NLS.bind(UIMessages.DocumentShareDialog3_Public_Shared, NumberFormat.getInstance().format(share));

                                } else if (isPeopleShared && isCommunityShared) {

                                    sharePublic = NLS.bind(UIMessages.DocumentShareDialog3_Public_Shared, new Integer(share));
                                    
                                    sharePublic += '\n';

                                    if (communityRank==1) {
                                        
                                        sharePublic += UIMessages.DocumentShareDialog3_Instruction_Community;
                                        
                                    } else {
                                        
                                        sharePublic += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities, new Integer(communityRank));
                                    }

                                } else if (isCommunityShared) {
                                    
                                    sharePublic = UIMessages.DocumentShareDialog3_Public;
                                    
                                    if (communityRank==1) {
                                        
                                        sharePublic += UIMessages.DocumentShareDialog3_Instruction_Community_NoPeople;
                                        
                                    } else {
                                        sharePublic += NLS.bind(UIMessages.DocumentShareDialog3_Instruction_Communities_NoPeople, new Integer(communityRank));
                                    }
                                    
                                } else {
                                
                                    // Public and not shared with anyone.
                                    sharePublic = UIMessages.DocumentSTableView_Public_Hover_Text;
                                    
                                }
                                _table.displayToolTipText(sharePublic, 4096);
                                
                            }
                        }
                    }
                    
                    break;
                }
            }
        };

        // A single listener handles hover events for the table's cells.
        _table.addCellListener(SWT.MouseHover, -1, null, celListener);
    }
    
    private void enableMouseClick() {
        // A press in any cell first closes a visible tooltip, then runs the action tied to the
        // pressed column; the actions get the viewer as context.
        ICellListener celListener = new ICellListener() {
            public void cellResponse(CellEvent event) {
                if (event.event.type == SWT.MouseDown) {
                    // Any exception while closing the tooltip is ignored, so the column action
                    // below still runs.
                    try {
                        ToolTip tip = _table.getToolTip();
                        if ( tip != null && !tip.isDisposed() ) {
                            if ( tip.isVisible() ) {
                                tip.dispose();    
                            }                            
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    // The column comes from the event's index and is matched by header text, as in
                    // the hover listener; Recommends and all other columns do nothing.
                    int column = event.column;
                    STableColumn sColumn = _table.getColumn(column);
                    String columnName = sColumn.getText();

                    if (columnName.equals("Downloads")) {                     
                        DownloadAction da = new DownloadAction(getShell());
                        da.setContext(_documentSTableViewer);
                        da.run();
                    } else if (columnName.equals("Comments")) {
                        CommentAction ca = new CommentAction(getShell());
                        ca.setContext(_documentSTableViewer);
                        ca.run();
                    } else if (columnName.equals("Recommends")) {
                        // no action for recommends
                    }
                }
            }
        };
        _table.addCellListener(SWT.MouseDown, -1, null, celListener);
    }
    
    private void enableDoubleClick() {

        // Double-clicking a node that is not a leaf makes it the viewer input, so the table drills
        // into it, and column widths are recomputed at once instead of through the delayed job.
        // Leaves are left to any listener set by setDoubleClick.
        _documentSTableViewer.addDoubleClickListener(new IDoubleClickListener(){
            public void doubleClick(DoubleClickEvent event){
                if (!event.getSelection().isEmpty()) {
                    StructuredSelection selection = (StructuredSelection)event.getSelection();
                    Object obj = selection.getFirstElement();
                    if(obj instanceof INode){
                        if(!((INode)obj).isLeaf()){
                            _documentSTableViewer.setInput(obj);
                            sizeAdjust();
                        }                        
                    }
                
                }
            }
        });
    }
    
    private void enableKeyAccelerator() {
        
        // Keys are read on the table body: F5 refreshes, Delete removes, Enter opens, and copy,
        // paste and select all use Command on macOS and Control elsewhere.
        _table.getBody().addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent oEvent)
            {
                super.keyPressed(oEvent);
                
                int mask = IS_MACOSX ? SWT.COMMAND : SWT.CONTROL;
                if (oEvent.keyCode == SWT.F5)//refresh
                {
                   refreshView();
                }else if(oEvent.keyCode == SWT.DEL){//delete
                    // Every selected element is cast to IConcreteNode. The loop stops at the first
                    // node whose action filter fails the DELETE_ENABLE test, so idx equals the
                    // length only when all pass; an empty selection passes with idx 0.
                    IStructuredSelection selection = (IStructuredSelection) _documentSTableViewer.getSelection();
                    
                    IConcreteNode[] selectedResource = (IConcreteNode[])selection.toList().toArray(new IConcreteNode[selection.size()]);
                    
                    int idx = 0;

                    while ( idx < selectedResource.length
                            && selectedResource[idx].getAdapter(IActionFilter.class).testAttribute(selectedResource[idx], "DELETE_ENABLE", Boolean.toString(true)) ) {
                        ++idx;
                    }
                    if (idx == selectedResource.length) {
                        // Delete is also skipped while a DocumentView is the input.
                        if ( _documentSTableViewer.getInput() instanceof DocumentView ) {
                            // do not execute delete action if input is document view
                        } else {
                            DeleteAction deleteAction = new DeleteAction(getShell(), selectedResource);
                            deleteAction.run();
                        }
                    }
                }else if(oEvent.keyCode == SWT.CR){//enter
                    //open
                    OpenAction openAction = new OpenAction(getShell());
                    // OpenAction is built on each key press and runs only when it reports itself
                    // enabled for the viewer's state.
                    openAction.setContext(_documentSTableViewer);
                    if ( openAction.isEnabled() ) {
                        openAction.run();
                    }
                }else if( (oEvent.stateMask & mask) != 0 && oEvent.keyCode == 'c'){//ctrl+c
                    IStructuredSelection selection = (IStructuredSelection) _documentSTableViewer.getSelection();
                    
                    // On macOS copy runs CopyHtmlLinkAction, elsewhere CopyAction, both on the
                    // selected nodes cast to IConcreteNode.
                    if (IS_MACOSX) {
                        
                        CopyHtmlLinkAction chlA = new CopyHtmlLinkAction(getShell(), (IConcreteNode[])selection.toList().toArray(new IConcreteNode[selection.size()]));
                        chlA.run();
                        
                    } else {
                        
                        CopyAction copyA = new CopyAction(getShell(), (IConcreteNode[])selection.toList().toArray(new IConcreteNode[selection.size()]));
                        copyA.run();
                    }
                }else if((oEvent.stateMask & mask) != 0 && oEvent.keyCode == 'v'){//ctrl+v
                    // Paste uses the current input, cast to IConcreteNode, as the parent folder.
                    IConcreteNode parentFolder = (IConcreteNode)_documentSTableViewer.getInput();
                    
                    PasteAction pa = new PasteAction(getShell(), parentFolder);
                    pa.run();
                    
                }else if((oEvent.stateMask & mask) != 0 && oEvent.keyCode == 'a'){//ctrl+a
                    // Select all acts on the underlying table control.
                    _documentSTableViewer.getTable().selectAll();
                }
            }
        });
        
    }
    
    private void enableAccessibleListener() {
                
        // Gives screen readers a row name built from the visible column texts; descriptions are
        // set to null.
        _accListener  = new AccessibleAdapter() {
            public void getDescription(AccessibleEvent e) {
                e.result = null;
            }

            public void getName(AccessibleEvent e) {
                getAccInfo(_table, e);
            }          
            
            
            private void getAccInfo(STable t,AccessibleEvent e) {
                // Requests for the table itself or for no child return without setting e.result.
                if (e.childID==ACC.CHILDID_SELF || e.childID == ACC.CHILDID_NONE)
                    return;
                
                
                // The accessible child ID is mapped back to a table row, whose data is the node
                // the label provider reads.
                STableItem row1 = t.getItemByACCId(e.childID);
                
                if (row1 != null) {
                    Object node = row1.getData();
                    if (node != null && _lProvider!=null) {
                        
                           Object altText=null;
                            StringBuffer sb = new StringBuffer("");
                            int columnCount = t.getColumnCount();

                            IDocumentShareSTableLabelProvider provider = _lProvider;

                        for (int i = 0; i < columnCount; i++) {
                            
                            // Hidden columns and the Date column are skipped. A column whose text
                            // is empty falls back to the label provider's accessible text for its
                            // image. Non-empty parts are joined by single spaces; for example
                            // texts A and B give "A B".
                            if (!t.getColumn(i).isHidden() && !t.getColumn(i).getText().equals("Date")) {//skip the date column
                            altText = provider.getColumnText(node,i);
                            if ("".equals(altText))
                            {
                                altText = provider.getColumnImageAccessibeText(node, i);
                            }
                            LOGGER.log(Level.FINE," altText found is  "+altText);
                            if (altText !=null && altText.toString().length() > 0) {
                                if (sb.length()!=0) {
                                        sb.append(" ");
                                }
                                sb.append(altText.toString());
                            }
                            }
                        }
                        LOGGER.log(Level.FINE," Final altText returned is  "+sb.toString());
                        e.result = sb.toString();
                   }
                }
            }
        };
        _table.addBodyAccListener(_accListener);
    }

    /**
     * Create welcome widget
     */
    private Composite createWelcomeWidget(Composite parent, int pageType) {
        // Only page type 2 is built and any other value returns null. The page holds an info icon
        // and wrapped message in a two-column grid, with a link beneath that opens the
        // ConnectionsPreferencePage preference page.
        Composite wc = null;
        if (pageType == 2) {
            Label iconLabel = null;
            Label welcomeLabel = null;
            wc = new Composite(parent, SWT.NONE);
            GridLayout gl = new GridLayout(2, false);
            gl.marginTop = 10;
            gl.marginBottom = 0;
            gl.marginLeft = 5;
            gl.marginRight = 10;
            gl.marginHeight = 0;
            gl.marginWidth = 0;
            gl.verticalSpacing = 5;
            wc.setLayout(gl);
            wc.setLayoutData(new GridData(GridData.FILL_BOTH));
            // White background, or black in high contrast mode, as chosen by getBackgroundColor.
            wc.setBackground(Display.getCurrent().getSystemColor(getBackgroundColor()));
            iconLabel = new Label(wc, SWT.NONE);
            iconLabel.setImage(UiPlugin.getImage("ICON_INFO"));
            iconLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

            welcomeLabel = new Label(wc, SWT.WRAP);
            welcomeLabel.setBackground(Display.getCurrent().getSystemColor(getBackgroundColor()));
            welcomeLabel.setText(UIMessages.WelcomePage_noServerConfiguredText);
            welcomeLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            Link con_Maintenance = new Link(wc, SWT.NONE);
            con_Maintenance.setText(UIMessages.WelcomePage_noServiceLink);
            GridData grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
            grid.horizontalSpan = 9;
            // The indent is the icon's width plus 5 pixels, which lines the link up with the
            // message text; a 16 pixel icon gives an indent of 21.
            grid.horizontalIndent = iconLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 5;
            con_Maintenance.setLayoutData(grid);

            con_Maintenance.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    PreferencesUtil.createPreferenceDialogOn(Display.getDefault().getActiveShell(), "ConnectionsPreferencePage", null, null).open();
                }

            });
        }

        return wc;
    }

    /**
     * Built like the welcome page but with a warning icon, the connectivity message and a second
     * link that retries the connection.
     */
    private Composite createErrorWidget(Composite parent) {
        Label iconLabel = null;
        Label welcomeLabel = null;
        Composite wc = null;
        wc = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(2, false);
        gl.marginTop = 10;
        gl.marginBottom = 0;
        gl.marginLeft = 5;
        gl.marginRight = 10;
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.verticalSpacing = 5;
        wc.setLayout(gl);
        wc.setLayoutData(new GridData(GridData.FILL_BOTH));
        wc.setBackground(Display.getCurrent().getSystemColor(getBackgroundColor()));
        iconLabel = new Label(wc, SWT.NONE);
        iconLabel.setImage(UiPlugin.getImage("ICON_WARNING"));
        iconLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

        welcomeLabel = new Label(wc, SWT.WRAP);
        welcomeLabel.setBackground(Display.getCurrent().getSystemColor(getBackgroundColor()));
        welcomeLabel.setText(UIMessages.WelcomePage_noServerConnectivity);
        welcomeLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Link con_Maintenance = new Link(wc, SWT.NONE);
        con_Maintenance.setText(UIMessages.WelcomePage_noServiceLink);
        GridData grid = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
        grid.horizontalSpan = 9;
        // Same indent rule as the welcome page, applied to both links.
        grid.horizontalIndent = iconLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 5;
        con_Maintenance.setLayoutData(grid);

        Link con_retry = new Link(wc, SWT.NONE);
        con_retry.setText(UIMessages.WelcomePage_noServiceRetryLink);
        GridData grid1 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
        grid1.horizontalSpan = 9;
        grid1.horizontalIndent = iconLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 5;
        con_retry.setLayoutData(grid1);

        con_Maintenance.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                PreferencesUtil.createPreferenceDialogOn(Display.getDefault().getActiveShell(), "ConnectionsPreferencePage", null, null).open();
            }

        });

        con_retry.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                
                // Network calls are resumed before anything else, so the checks and the refresh
                // below can reach the server.
                AccountsHelper.resumeNetworkCalls();

                // With no input, the first registered SHARE server is checked against its account:
                // a missing server, a missing account or a URL mismatch schedules the association
                // job, and the last two also remove the registered entry. With an input, the table
                // is brought forward and the viewer refreshed.
                if ( _documentSTableViewer.getInput() == null ) {
                    ServerEntry shareServerEntry = getShareServer();
                    
                    if ( shareServerEntry == null ) {
                        
                        if ( _associateAccountJob != null ) {
                            _associateAccountJob.schedule();
                        }
                        
                    } else {                        
                       
                        // The account is looked up by the server entry's auth module id.
                        Account account = AccountsManagerFactory.getAccountsManager().getAccountByName(shareServerEntry.getAuthModuleId());
                        
                        if ( account == null ) {
                            ConfigurationRegistry.getConfigurationRegistry().removeServer(shareServerEntry.getUrl());
                            
                            if ( _associateAccountJob != null ) {
                                _associateAccountJob.schedule();
                            }
                        } else {
                            
                            // The account's server property is reduced to a base URL; with no such
                            // property nothing is re-associated.
                            String accountURL = account.getProperty("server");
                            if (accountURL == null) {
                                return;
                            }
                            // Adding a slash first lets the "/files/" search also match a URL
                            // ending in "/files". Anything from the last "/activities/" or
                            // "/files/" is cut, and a final slash removed. Example: "base/files"
                            // becomes "base/files/", then "base"; "base/activities/" also becomes
                            // "base".
                            if (accountURL.charAt(accountURL.length() - 1) != '/') {
                                accountURL = accountURL + '/';
                            }
                            int lastIndex = accountURL.lastIndexOf("/activities/");
                            if (lastIndex != -1) {
                                accountURL = accountURL.substring(0, lastIndex);
                            }
                            lastIndex = accountURL.lastIndexOf("/files/");
                            if (lastIndex != -1) {
                                accountURL = accountURL.substring(0, lastIndex);
                            }
                            if (accountURL.charAt(accountURL.length() - 1) == '/') {
                                accountURL = accountURL.substring(0, accountURL.length() - 1);
                            }
                            String files = "/files/";
                            // Drops the last character, giving "/files"; the result, such as
                            // "base/files", is compared with the entry URL ignoring case.
                            files = files.substring(0, "/files/".length() - 1);
                            String fileUrl = accountURL + files;
                            // the registered server no longer matches the account, re-associate
                            if (!fileUrl.equalsIgnoreCase(shareServerEntry.getUrl())) {
                                
                                // The registered entry is removed before the association job runs,
                                // so the job does not find it again.
                                ConfigurationRegistry.getConfigurationRegistry().removeServer(shareServerEntry.getUrl());
                                
                                if ( _associateAccountJob != null ) {
                                    _associateAccountJob.schedule();
                                }
                            }
                        }
                    }
                } else {
                    // The viewer already has a node, so only the table is shown and its content
                    // reloaded.
                    toNavigator();
                    _documentSTableViewer.refresh();
                }
            }
            
            // Returns the first entry whose service personality is "SHARE", or null when none is
            // registered.
            private ServerEntry getShareServer(){
                ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();                
                ServerEntry server = null;
                ServerEntry[] servers = registry.getServers();
                for (int i = 0; i < servers.length; i++) {
                    if ("SHARE".equals(servers[i].getServicePersonality())) {
                        server = servers[i];
                        break;
                    }
                }
                return server;
            }
        });

        return wc;
    }

    public void refreshView() {
        // Without an input there is nothing to refresh. Otherwise the selection is saved,
        // RefreshAction runs on the input node and the selection is restored, so the user keeps
        // the rows chosen before.
        Object n = _documentSTableViewer.getInput();
        if(n == null) {
            return;
        } else{
            ISelection isel = _documentSTableViewer.getSelection();
            
            RefreshAction action = new RefreshAction(getShell(), (INode) n);
            action.run();
            
            _documentSTableViewer.setSelection(isel);
        }
        

    }

    private int getBackgroundColor() {
        // Returns an SWT system color constant rather than a Color, which callers pass to
        // getSystemColor.
        if (Display.getDefault().getHighContrast())
            return SWT.COLOR_BLACK;
        else
            return SWT.COLOR_WHITE;
    }

    public int getShowMode() {
        return _showMode;
    }

    public void setShowMode(int showMode) {
        // Setting the same mode returns at once.
        if ( showMode == _showMode ) {
            return;
        }
        
        _showMode = showMode;
        
        // The selection and the sort column's header text are saved before the layout changes,
        // because the new mode can place columns at other indexes. The sort index is looked up
        // again by name and kept only when the column still exists; sorted by Name at index 2,
        // with Name moved to index 1, the sorter moves to 1.
        ISelection selection = _documentSTableViewer.getSelection();
        
        String sortColumn = getSortedColumnText();
        
        if ( _layoutManager != null && _layoutManager.isLayoutAvailable() ) {
            _layoutManager.setShowMode(showMode);
        }
        
        int index = _layoutManager.getColumnIndex(sortColumn);
        if ( index >= 0 ) {
            _sorter.setSortColumnIndex(index);
        }
        
        // Refresh re-sorts with the new index, the resize request adjusts widths later, and the
        // saved selection is put back last.
        _documentSTableViewer.refresh();
        
        delayResizeSTable();
        
        _documentSTableViewer.setSelection(selection);
    }
    
    public void setVisible(String columnName,boolean isVisible){
        // Width adjustment and redraw run only when the layout manager reports that the visibility
        // changed.
        if ( _layoutManager != null && _layoutManager.setColumnVisible(columnName, isVisible)) {
            _layoutManager.adjustColumnWidth();
            _table.justify();
            _table.redraw();
        }
    }

    
    public void sortColumn(String columnName) {
        // Unknown column names are ignored. Choosing the current sort column flips the direction;
        // a new column starts ascending, except Date, which starts descending, newest first.
        // Example: Name UP, then sortColumn("Name") gives DOWN, then sortColumn("Date") gives Date
        // DOWN.
        int colIndex = _layoutManager.getColumnIndex(columnName);
        if ( colIndex == -1 ) {
            return;
        }

        boolean isSameColumn = (_sorter.getSortColumnIndex() == colIndex) ? true : false;
        int direction = _sorter.getSortDirection();
        if ( isSameColumn ) {
            if ( direction == SWT.UP ) {
                direction = SWT.DOWN;
            } else if( direction == SWT.DOWN ) {
                direction = SWT.UP;
            }
        } else if(columnName.equals("Name")) {
            direction = SWT.UP;
        } else if( columnName.equals("Date") ) {
            direction = SWT.DOWN;
        } else {
            direction = SWT.UP;
        }
        _sorter.setSortColumnIndex(colIndex);
        _sorter.setSortDirection(direction);
        
        _documentSTableViewer.refresh();
    }
    
    private void sizeAdjust() {
        // Immediate column width pass; skipped when the layout is not ready or the table is
        // disposed, so a delayed job that runs after disposal does nothing.
        if(null != _layoutManager && _layoutManager.isLayoutAvailable() && !_table.isDisposed()) {
            _layoutManager.adjustColumnWidth();
            _table.justify();
            _table.redraw();
        }
    }
    
    public String getSortedColumnText() {
        int sortColumnIndex = _sorter.getSortColumnIndex();
        // An index outside the table's columns gives null, so callers receive either a header text
        // or null.
        if(sortColumnIndex < 0 || sortColumnIndex >= _table.getColumnCount()) return null;
        return _table.getColumn(sortColumnIndex).getText();
    }
    
    public int getSortedDirection() {
        return _sorter.getSortDirection();
    }

    public boolean getVisible(String columnName) {
        // Returns false before create has set the layout manager.
        if ( _layoutManager != null ) {
            return _layoutManager.isColumnVisible(columnName);
        } else {
            return false;
        }
    }
    
    private IPreferenceStore getPrefNode() {
        // Cached after first use.
        if (_preferences == null) {
            _preferences = UiPlugin.getDefault().getPreferenceStore();
        }
        return _preferences;
    }
    
    @Override
    public void addContentLoadListener(IContentLoadListener listener) {
        // Listeners are stored by the content provider, so they fire for every load it performs.
        _documentSTableContentProvider.addContentLoadListener(listener);
    }

    @Override
    public void removeContentLoadListener(IContentLoadListener listener) {
        _documentSTableContentProvider.removeContentLoadListener(listener);
    }
    
    public void addInputChangeListener(InputChangeListener listener) {
        ((DocumentShareSTableContentProvider) _documentSTableContentProvider).addInputChangeListener(listener);
    }

    public void removeInputChangeListener(InputChangeListener listener) {
        ((DocumentShareSTableContentProvider) _documentSTableContentProvider).removeInputChangeListener(listener);
    }
    
    @Override
    public void load() {
        // Force-load is switched on for this one refresh and off right after, so only this refresh
        // runs with it.
        _documentSTableContentProvider.setForceLoad(true);
        _documentSTableViewer.refresh();
        _documentSTableContentProvider.setForceLoad(false);
    }
    
    @Override
    public StructuredViewer getViewer() {
        return  _documentSTableViewer; 
    }
    
    /**
     * Adds date ordering on top of DocumentTableSorter and uses the _columnIndex and _direction
     * inherited from it; columns other than Date use the base comparison.
     */
    class STableSorter extends DocumentTableSorter {

        @Override
        public int compare(Viewer viewer, Object e1, Object e2) {
            // Date compares last-modified times in milliseconds, casting both elements to the type
            // of e1, Document or DocumentView. Elements of other types give a difference of 0 and
            // compare as equal.
            if ( _table.getColumn(_columnIndex).getText().equals("Date") ) {
                long res = 0;
                if ( e1 instanceof Document ) {
                    Document doc1 = (Document)e1;
                    Document doc2 = (Document)e2;
                    res = doc1.getLastModified().getTimeInMillis()-doc2.getLastModified().getTimeInMillis();
                } else if ( e1 instanceof  DocumentView ){
                    DocumentView dv1 = (DocumentView)e1;
                    DocumentView dv2 = (DocumentView)e2;
                    res = dv1.getLastModified().getTimeInMillis()-dv2.getLastModified().getTimeInMillis();
                }
                // The difference is reduced to plus or minus one instead of cast to int, which
                // avoids overflow for large gaps. Example: e1 modified 5000 ms after e2 gives 1
                // for UP, older first, and -1 for DOWN, newest first.
                if ( res != 0 ) {
                    if ( this._direction == SWT.UP ) {
                        return res > 0 ? 1 : -1;
                    } else {
                        return res < 0 ? 1 : -1;
                    }
                } else {
                    return 0;
                }
            } else {
                return super.compare(viewer, e1, e2);
            }
        }
        
    }
    
    private void delayResizeSTable() {
        // Only one resize job per view is created while another of that view is waiting or
        // running. A burst of resize, load and model events collapses into a single column-width
        // pass. A request that arrives while that job runs is dropped rather than queued.
        Job jobs[] = Job.getJobManager().find(DocumentSTableView.this);
        // find with this view as family returns its waiting or running jobs; an empty result means
        // no width pass is pending.
        if(null == jobs || jobs.length <= 0) {
            UIJob uiJob = new UIJob("Adjust width layout") {
                // This family membership is how the find above detects the pending job. Changing
                // this check would stop the coalescing.
                public boolean belongsTo(Object family) {
                    if(DocumentSTableView.this == family) return true;
                    return false;
                }
                // Runs on the UI thread, so sizeAdjust may touch the widgets directly.
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    sizeAdjust();
                    return Status.OK_STATUS;
                }
            };
            uiJob.schedule();
        }
    }
}
