/*
 * Builds a composite that shows document model nodes in a JFace tree and, stacked under it with a
 * StackLayout, a welcome page with a button for adding places. Every constructor removes the
 * NO_WELCOME bit from the style, records it in _isHideWelcome and then calls initialize, which
 * builds the viewer with its providers, filters and listeners, sets the input and, unless hidden,
 * builds the welcome page before adjustMode picks which page sits on top. Later, registry events
 * for added or deleted libraries and deleted servers re-run adjustMode on the UI thread.
 * Content-provider load callbacks either raise the tree or notify the error listeners. setInput
 * keeps the expanded nodes of each input it has shown, and its first call installs drag and drop
 * and the keyboard shortcuts.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.event.RegistryChangeEvent;
import com.ibm.documents.connector.config.event.RegistryChangeListener;
import com.ibm.documents.connector.config.event.RegistryEventConstants;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.event.ModelChangeListener;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.action.CopyAction2;
import com.ibm.documents.connector.ui.action.DeleteAction;
import com.ibm.documents.connector.ui.action.DeleteCollectionAction;
import com.ibm.documents.connector.ui.action.OpenAction;
import com.ibm.documents.connector.ui.action.PasteIntoCollectionAction;
import com.ibm.documents.connector.ui.action.RefreshAction;
import com.ibm.documents.connector.ui.dialog.AddFilesSiteDialog;
import com.ibm.documents.connector.ui.dialog.AddLibraryDialog;
import com.ibm.documents.connector.ui.dialog.internal.ActionAdapterFilter;
import com.ibm.documents.connector.ui.dialog.internal.FakeTooltipListenerBinding;
import com.ibm.documents.connector.ui.dialog.internal.MyShareDocumentFilter;
import com.ibm.documents.connector.ui.dialog.internal.NodeNameFilter;
import com.ibm.documents.connector.ui.dialog.internal.PublicCollectionFilter;
import com.ibm.documents.connector.ui.dialog.internal.TreeViewMenuBuilder;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.ui.view.internal.DefaultModelChangeListener;
import com.ibm.documents.connector.ui.view.internal.DocumentTreeContentProvider0;
import com.ibm.documents.connector.ui.view.internal.DocumentTreeLabelProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentTreeSorter;
import com.ibm.documents.connector.ui.view.internal.DocumentTreeViewDropTargetAdapter;
import com.ibm.documents.connector.ui.view.internal.DocumentViewDragSourceAdapter;
import com.ibm.documents.connector.ui.view.internal.DocumentViewLabelDecorator;
import com.ibm.documents.connector.ui.view.internal.DocumentViewMacDragSourceAdapter;
import com.ibm.documents.connector.ui.view.internal.DoubleClick4Edit;
import com.ibm.documents.connector.ui.view.internal.DoubleClick4Open;
import com.ibm.lotus.connectors.dnd.FileDescriptorTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.progress.UIJob;

/**
 * Widget that hosts the document tree and its welcome page, and listens to configuration registry
 * changes so it can switch between the two pages.
 */
public class DocumentTreeView extends QDeferredViewerWidget implements RegistryChangeListener {
	/**
	 * Modes accepted by setDoubleClick; any other value behaves like DOUBLE_CLICK_NONE.
	 */
	public static final int DOUBLE_CLICK_NONE = 0;
	public static final int DOUBLE_CLICK_OPEN = 1;
	public static final int DOUBLE_CLICK_EDIT = 2;

	/**
	 * Style bit 2^20 (1048576) that asks for no welcome page; the constructors strip it before the
	 * style reaches the superclass.
	 */
	public static final int NO_WELCOME = (int)Math.pow(2, 20);

	/**
	 * The one viewer behind getViewer, getTree, the drag and drop setup and every key and mouse
	 * handler.
	 */
	private TreeViewer _documentTreeViewer;

	/**
	 * Loads children for the viewer and reports load and input changes to the listeners registered
	 * through this view.
	 */
	private DocumentTreeContentProvider0 _documentTreeContentProvider0;

	/**
	 * Set at most once by setDocumentTreeConfigurer.
	 */
	private IDocumentTreeConfigurer _documentTreeConfigurer;

	private DocumentTreeSorter _documentTreeSorter;

	/**
	 * Registered with the ModelManager in initialize and removed when the tree control is
	 * disposed.
	 */
	private ModelChangeListener _modelChangeListener;

	/**
	 * The double-click listener currently installed, or null; setDoubleClick replaces it so that
	 * at most one is attached.
	 */
	private IDoubleClickListener _doubleClickListsner;

	private Composite welcomeComposite;

	private Composite treeComposite;

	private StackLayout _statckLayout;

	/**
	 * Optional input given to a constructor; when null, initialize shows the model's document root
	 * instead.
	 */
	private INode _inputNavigatable;

	/**
	 * Becomes true on the first setInput, so drag and drop and the key listener are added only
	 * once.
	 */
	private boolean _dndEnabled = false;

	/**
	 * Expanded elements keyed by viewer input. setInput only adds or overwrites entries, so
	 * switching inputs A, B and back to A restores A's expansion.
	 */
	private Map<Object, Object[]> _expansionState = new HashMap<Object, Object[]>();

	/**
	 * Notified in list order by toError with a null event.
	 */
	private List<Listener> _errorListeners = new ArrayList<Listener>();

	 private Button _addPlacesBtn;
	 
	 /**
	  * Library folder type of the input, or 0 when the input is not a DocumentLibraryFolder. It is
	  * set only while the welcome page is built and is read by adjustMode and by the add-places
	  * button.
	  */
	 private int _rootType;
	 
	 /**
	  * True when NO_WELCOME was in the style; adjustMode does nothing and the tree is shown
	  * directly.
	  */
	 private boolean _isHideWelcome;
	 /**
	 * Line height scale for document view items in the tree.
	 */
	private static final float TREE_ITEM_HEIGHT_SCALE = 1.7f;
	
	/**
	 * Whether the Operating system is Mac OS X.
	 */
	static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase("macosx");

	/**
	 * Same as the two-argument form with style 0, so the welcome page is shown when needed.
	 */
	public DocumentTreeView(Composite parent) {
		this(parent,0);
	}
	
	/**
	 * For example, style SWT.MULTI | NO_WELCOME hands SWT.MULTI to the superclass and sets
	 * _isHideWelcome. The flag must be set before initialize, which reads it.
	 */
	public DocumentTreeView(Composite parent, int style) {
		super(parent,style & ~NO_WELCOME);
		_isHideWelcome = (style & NO_WELCOME) == NO_WELCOME;
		initialize();
	}
	
	public DocumentTreeView(Composite parent, boolean defaultMenu) {
		this(parent,defaultMenu,0);
	}
	
	/**
	 * A default TreeViewMenuBuilder is created before initialize runs. Once the view is built, the
	 * view registers itself as the builder's content load controller.
	 */
	public DocumentTreeView(Composite parent, boolean defaultMenu, int style) {
		super(parent,style & ~NO_WELCOME);
		if (defaultMenu) {
			_menuBuilder = new TreeViewMenuBuilder(parent.getShell());
		}
		_isHideWelcome = (style & NO_WELCOME) == NO_WELCOME;
		initialize();
		if (null != _menuBuilder) {
			_menuBuilder.setContentLoadController(this);
		}
	}

	public DocumentTreeView(Composite parent, IDocumentMenuBuilder menuBuilder) {
		this(parent,menuBuilder,0);
	}

	/**
	 * A null menuBuilder is allowed; then no content load controller is set.
	 */
	public DocumentTreeView(Composite parent, IDocumentMenuBuilder menuBuilder, int style) {
		super(parent,style & ~NO_WELCOME);
		_menuBuilder = menuBuilder;
		_isHideWelcome = (style & NO_WELCOME) == NO_WELCOME;
		initialize();
		if (null != _menuBuilder) {
			_menuBuilder.setContentLoadController(this);
		}
	}
	
	
	public DocumentTreeView(Composite parent, INode navicatable, boolean defaultMenu) {
		this(parent,navicatable,defaultMenu,0);
	}
	
	/**
	 * The node is stored before initialize, so it becomes the first input instead of the document
	 * root.
	 */
	public DocumentTreeView(Composite parent, INode navicatable, boolean defaultMenu, int style) {
		super(parent,style & ~NO_WELCOME);
		if (defaultMenu) {
			_menuBuilder = new TreeViewMenuBuilder(parent.getShell());
		}
		_inputNavigatable = navicatable;
		_isHideWelcome = (style & NO_WELCOME) == NO_WELCOME;
		initialize();
		if (null != _menuBuilder) {
			_menuBuilder.setContentLoadController(this);
		}
	}
	
	public DocumentTreeView(Composite parent, IDocumentMenuBuilder menuBuilder, INode navicatable) {
		this(parent,menuBuilder,navicatable,0);
	}

	/**
	 * Combines a caller-supplied menu builder, which may be null, with an explicit first input
	 * node.
	 */
	public DocumentTreeView(Composite parent, IDocumentMenuBuilder menuBuilder, INode navicatable, int style) {
		super(parent,style & ~NO_WELCOME);
		_menuBuilder = menuBuilder;
		_inputNavigatable = navicatable;
		_isHideWelcome = (style & NO_WELCOME) == NO_WELCOME;
		initialize();
		if (null != _menuBuilder) {
			_menuBuilder.setContentLoadController(this);
		}
	}
	
	/**
	 * Saves the expansion of the outgoing input under that input. On the very first call the key
	 * is null, which HashMap accepts.
	 */
	public void setInput(INode inputNavigatable) {
		_expansionState.put(_documentTreeViewer.getInput(), _documentTreeViewer.getExpandedElements());
		_documentTreeViewer.setInput(inputNavigatable);
		// Expansion is restored only for an input that was shown earlier.
		Object[] expanded = _expansionState.get(_documentTreeViewer.getInput());
		if (expanded != null) {
			_documentTreeViewer.setExpandedElements(expanded);
		}
		// The first call, made from initialize, also wires drag and drop and the key shortcuts.
		if (!_dndEnabled) {
			enableDnD();
			enableKeyAccelerator();
		}
	}
	
	public StructuredViewer getViewer() {
		return _documentTreeViewer;
	}
	
	public Tree getTree() {
		return _documentTreeViewer.getTree();
	}
	
	/**
	 * Order matters: the viewer must exist before setInput, the listeners and the welcome page,
	 * and adjustMode runs last because it needs _rootType.
	 */
	private void initialize() {
		// Only one of treeComposite and welcomeComposite is visible at a time, namely the stack's
		// topControl.
		_statckLayout = new StackLayout();
		_statckLayout.marginHeight = 0;
		_statckLayout.marginWidth = 0;
		this.setLayout(_statckLayout);
	
		 GridData layoutData = new GridData(GridData.FILL_BOTH);
		this.setLayoutData(layoutData);
		
		// Focus given to this composite is passed on to the tree control.
		this.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				_documentTreeViewer.getControl().setFocus();
			}
		});
		
		treeComposite = new Composite(this, SWT.NONE);
		GridLayout treeGridLayout = new GridLayout();
		treeGridLayout.marginTop = 0;
		treeGridLayout.marginBottom = 0;
		treeGridLayout.marginLeft = 0;
		treeGridLayout.marginRight = 0;
		treeGridLayout.marginHeight = 0;
		treeGridLayout.marginWidth = 0;
		treeComposite.setLayout(treeGridLayout);
		
		layoutData = new GridData(GridData.FILL_BOTH);
		treeComposite.setLayoutData(layoutData);
		
		// SINGLE wins when both SINGLE and MULTI are set, and a style with neither also gives a
		// single-selection tree.
		if (SWT.SINGLE == (this.getWidgetStyle() & SWT.SINGLE)) {
			_documentTreeViewer = new TreeViewer(treeComposite, SWT.SINGLE | SWT.BORDER);
		} else if (SWT.MULTI == (this.getWidgetStyle() & SWT.MULTI)) {
			_documentTreeViewer = new TreeViewer(treeComposite, SWT.MULTI | SWT.BORDER);
		} else {
			_documentTreeViewer = new TreeViewer(treeComposite, SWT.SINGLE | SWT.BORDER);
		}
		_documentTreeViewer.getTree().setToolTipText("");
		new FakeTooltipListenerBinding(_documentTreeViewer.getTree());
		

		_documentTreeSorter = new DocumentTreeSorter();
		// Hints and minimums keep the tree at least 160 by 200 pixels inside the grid layout.
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 200;
		data.minimumHeight = 200;
		data.widthHint = 160;
		data.minimumWidth = 160;
		_documentTreeViewer.getTree().setLayoutData(data);
		_documentTreeContentProvider0 = new DocumentTreeContentProvider0();

		_documentTreeViewer.setContentProvider(_documentTreeContentProvider0);

		DecoratingLabelProvider provider = new DecoratingLabelProvider(new DocumentTreeLabelProvider(), new DocumentViewLabelDecorator());		
		_documentTreeViewer.setLabelProvider(provider);
		_documentTreeViewer.setSorter(_documentTreeSorter);
		// JFace shows a node only if every added filter accepts it, so these four filters narrow
		// the tree together.
		_documentTreeViewer.addFilter(new ActionAdapterFilter());
		_documentTreeViewer.addFilter(new PublicCollectionFilter());
		_documentTreeViewer.addFilter(new MyShareDocumentFilter());
		_documentTreeViewer.addFilter(new NodeNameFilter());

		// Only DocumentView rows get a custom height: text 15 pixels high gives ceil(15 × 1.7) =
		// 26. Other rows keep the default height.
		_documentTreeViewer.getTree().addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				TreeItem item = (TreeItem)event.item;
				Object node = item.getData();
				if (node instanceof DocumentView) {
					String tempStr = item.getText(event.index);
					Point size = event.gc.textExtent(tempStr);
					event.height = (int)(Math.ceil(size.y * TREE_ITEM_HEIGHT_SCALE));//TODO: Need to calculate the exact height
				}
			}
		});
		
		initializeContextMenuBuilder();
		
		// The listener is built around this viewer; together with the registry registration below
		// it is undone by the dispose listener.
		_modelChangeListener = new DefaultModelChangeListener((StructuredViewer)_documentTreeViewer);
		
		ModelManager.getModelManager().addModelChangeListener(_modelChangeListener);			
		ConfigurationRegistry.addRegistryChangeListener(this);

		//set default mode
		setDoubleClick(DOUBLE_CLICK_NONE);
		
		// Pressing on empty space, where no item lies under the point, clears the selection.
		_documentTreeViewer.getTree().addMouseListener(new MouseListener(){
			@Override
			public void mouseDoubleClick(MouseEvent event) {
			}
			@Override
			public void mouseDown(MouseEvent event) {
				TreeItem item = _documentTreeViewer.getTree().getItem(new Point(event.x,event.y));
				if(null == item){
					_documentTreeViewer.getTree().deselectAll();
				}
			}
			@Override
			public void mouseUp(MouseEvent event) {
			}			
		});
		
		// Leaving the tree clears its selection, so key actions and later refreshes only see a
		// selection made while the tree had focus.
		_documentTreeViewer.getTree().addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent event) {
			}
			@Override
			public void focusLost(FocusEvent event) {
				_documentTreeViewer.getTree().deselectAll();
			}			
		});
		
		// Detaches both listeners from the model manager and the registry when the tree goes away,
		// so neither keeps notifying a disposed view.
		_documentTreeViewer.getControl().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				ModelManager.getModelManager().removeModelChangeListener(_modelChangeListener);
				ConfigurationRegistry.removeRegistryChangeListener(DocumentTreeView.this); 
			}
		});
		
		
		// The first setInput call also turns on drag and drop and the key listener.
		if (_inputNavigatable == null) {
			setInput(ModelManager.getModelManager().getDocumentRoot());
		} else {
			setInput(_inputNavigatable);
		}
	 	// After an INode loads, a loaded node brings the tree to the front through a UI job, and a
	 	// failed load notifies the error listeners instead. Other element types are ignored.
	 	_documentTreeContentProvider0.addContentLoadListener(new IContentLoadListener(){
	 		public void afterLoad(Object element) {
	 			if(element instanceof INode){
	 				INode node = (INode)element;
		 			if(node.isLoaded()){
		 				toNavigatorInUI();
		 			}
		 			else{
		 				toError();
		 			}
	 			}
	 		}
			public void beforeLoad(Object element) {}
	 	});
	 	// With the welcome page hidden, the tree is raised at once and adjustMode later does
	 	// nothing.
	 	if(!_isHideWelcome){
			//
			//welcome page
			Composite parent = null;
			welcomeComposite = new Composite(this,SWT.NONE);
			// Two equal columns: the swoop image on the left and the logo on the right, then the
			// text and the button span both columns.
			GridLayout welcomeLayout = new GridLayout(2, true);
			welcomeLayout.marginTop = 0;
			welcomeLayout.marginBottom = 0;
			welcomeLayout.marginLeft = 0;
			welcomeLayout.marginRight = 0;
			welcomeLayout.marginHeight = 0;
			welcomeLayout.marginWidth = 0;
			welcomeComposite.setLayout(welcomeLayout);
			
			data = new GridData(GridData.FILL_BOTH);
			welcomeComposite.setLayoutData(data);
			welcomeComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			
			Label swoopy = new Label(welcomeComposite, SWT.NONE);
			swoopy.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			
	        swoopy.setImage(UiPlugin.getImage("QUICKR_SWOOP"));
	        data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
	        swoopy.setLayoutData(data);
	
	
			Label logo = new Label(welcomeComposite, SWT.NONE);
			logo.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	        logo.setImage(UiPlugin.getImage("QUICKR_LOGO"));
	        	data = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
	        logo.setLayoutData(data);		
			
			Label description = new Label(welcomeComposite, SWT.WRAP);
			description.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			description.setText(UIMessages.Quickr_Connector_Description);
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalIndent = 20;
			data.verticalIndent = 20;
			data.horizontalSpan = 2;
			description.setLayoutData(data);
			
			Label instructurion = new Label(welcomeComposite, SWT.WRAP);
			instructurion.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			instructurion.setText(UIMessages.Quickr_Connector_Instruction);
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalIndent = 20;
			data.verticalIndent = 20;
			data.horizontalSpan = 2;
			instructurion.setLayoutData(data);

			_addPlacesBtn = new Button(welcomeComposite, SWT.NONE);
			data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
			data.horizontalIndent = 20;
			data.verticalIndent = 40;
			data.horizontalSpan = 2;
			_addPlacesBtn.setLayoutData(data);
			// root types: 100 team places, 200 entry places, 300 share places
			_addPlacesBtn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					if(_rootType == Model.LIBRARY_FOLDER_TYPE_ENTRY){
						new AddLibraryDialog(getShell(),LibraryEntry.TYPE_ENTRY).open();
					}
					else if(_rootType == Model.LIBRARY_FOLDER_TYPE_SHARE){
						AddFilesSiteDialog library = new AddFilesSiteDialog(getShell());
						// The share dialog is told whether to configure share options from the
						// registry's offline setting.
						library.setNeedConfigureShareOption(ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled());
						library.open();
					}
					else if(_rootType == Model.LIBRARY_FOLDER_TYPE_TEAM){
						new AddLibraryDialog(getShell(),LibraryEntry.TYPE_TEAM).open();
					}
					else{
						new AddLibraryDialog(getShell()).open();
					}
				}
			});
			// The button label follows the input folder's type. An unknown folder type throws
			// IllegalStateException and aborts construction of the view.
			if(_documentTreeViewer.getInput() instanceof DocumentLibraryFolder){
				_rootType = ((DocumentLibraryFolder)_documentTreeViewer.getInput()).getType();
				switch(_rootType){
				case Model.LIBRARY_FOLDER_TYPE_TEAM:
					_addPlacesBtn.setText(UIMessages.DocumentDialog_WelcomePage_AddTeamPlaces);
					break;
				case Model.LIBRARY_FOLDER_TYPE_ENTRY:
					_addPlacesBtn.setText(UIMessages.DocumentDialog_WelcomePage_AddEntryPlaces);
					break;
				case Model.LIBRARY_FOLDER_TYPE_SHARE:
					_addPlacesBtn.setText(UIMessages.DocumentDialog_WelcomePage_AddSharePlaces);
					break;
				default:
					throw new IllegalStateException();
				}
			}
			else{
				_rootType = 0;
				_addPlacesBtn.setText(UIMessages.Quickr_Connector_Add_Places);
			}
		}
		else{
			toNavigator();
		}
		// Chooses the starting page from _rootType and the libraries registered now.
		adjustMode();
	}


	/**
	 * Only the first non-null configurer is kept and applied to the viewer at once; later calls
	 * and null are ignored.
	 */
	public void setDocumentTreeConfigurer(IDocumentTreeConfigurer documentTreeConfigurer) {
		if (null == _documentTreeConfigurer && documentTreeConfigurer != null) {
			_documentTreeConfigurer = documentTreeConfigurer;
			_documentTreeConfigurer.configure(_documentTreeViewer);
		}
	}
	
	/**
	 * Removes the previous listener first, so switching modes never leaves two double-click
	 * handlers attached.
	 */
	public void setDoubleClick(int doubleClick) {
		if (_doubleClickListsner != null) {
			_documentTreeViewer.removeDoubleClickListener(_doubleClickListsner);
		}
		if (doubleClick == DOUBLE_CLICK_OPEN) {
			_doubleClickListsner = new DoubleClick4Open();
		} else if (doubleClick == DOUBLE_CLICK_EDIT) {
			_doubleClickListsner = new DoubleClick4Edit();
		} else {
			_doubleClickListsner = null;
		}			
		if (_doubleClickListsner != null) {
			_documentTreeViewer.addDoubleClickListener(_doubleClickListsner);
		}
	}
	
	/**
	 * For a typed root, the tree is shown only if the registry holds a library of that type. For
	 * example, a team root with no team library shows the welcome page. A general root needs any
	 * one of the three kinds.
	 */
	private void adjustMode(){
		if(!_isHideWelcome){
			switch(_rootType){
			case Model.LIBRARY_FOLDER_TYPE_ENTRY:
				if(ConfigurationRegistry.getConfigurationRegistry().hasEntryLibrary()){
					toNavigator();
				}
				else{
					toWelcome();
				}
				break;
			case Model.LIBRARY_FOLDER_TYPE_TEAM:
				if(ConfigurationRegistry.getConfigurationRegistry().hasTeamLibrary()){
					toNavigator();
				}
				else{
					toWelcome();
				}
				break;
			case Model.LIBRARY_FOLDER_TYPE_SHARE:
				if(ConfigurationRegistry.getConfigurationRegistry().hasShareLibrary()){
					toNavigator();
				}
				else{
					toWelcome();
				}
				break;
			default://root
				if(ConfigurationRegistry.getConfigurationRegistry().hasEntryLibrary() || 
						ConfigurationRegistry.getConfigurationRegistry().hasShareLibrary() ||
								ConfigurationRegistry.getConfigurationRegistry().hasTeamLibrary()){
					toNavigator();
				}
				else{
					toWelcome();
				}
				break;
			}
		}
	}

	/**
	 * Lays out again only when the top control actually changes.
	 */
	public void toWelcome(){
		if(_statckLayout.topControl != welcomeComposite){
			_statckLayout.topControl = welcomeComposite;
			this.layout();
		}		
	}

	public void toNavigator(){
		if(_statckLayout.topControl != treeComposite){
			_statckLayout.topControl = treeComposite;
			this.layout();
		}
	}
	
	/**
	 * Same switch as toNavigator, but run as a UIJob; the caller waits for it through join, and an
	 * interrupt simply ends the wait.
	 */
	public void toNavigatorInUI(){
		Job job = new UIJob(""){
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if(_statckLayout.topControl != treeComposite){
					_statckLayout.topControl = treeComposite;
					DocumentTreeView.this.layout();
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		try {
			job.join();
		} catch (InterruptedException e) {
			//Ignore
		}
	}
	
	public void addContentLoadListener(IContentLoadListener listener) {
		_documentTreeContentProvider0.addContentLoadListener(listener);
	}
	
	public void removeContentLoadListener(IContentLoadListener listener) {
		_documentTreeContentProvider0.removeContentLoadListener(listener);
	}
	
	public void addInputChangeListener(InputChangeListener listener) {
		_documentTreeContentProvider0.addInputChangeListener(listener);
	}
	
	/**
	 * Force load is on only for this synchronous refresh, so content requests made during it see
	 * the flag and later ones do not.
	 */
	public void load() {
		_documentTreeContentProvider0.setForceLoad(true);
		_documentTreeViewer.refresh();
		_documentTreeContentProvider0.setForceLoad(false);
	}
	
	/**
	 * Only library add, library delete and server delete events matter. adjustMode runs later on
	 * the UI thread, and the notifier does not wait for it.
	 */
	@Override
	public void registryChanged(RegistryChangeEvent event) {
		if(RegistryEventConstants.LIBRARY_ADD == event.getEventType()||
				RegistryEventConstants.LIBRARY_DELETE == event.getEventType()||
				RegistryEventConstants.SERVER_DELETE == event.getEventType()){
			Job job = new UIJob(""){
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					adjustMode();
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		}
	}
	
	/**
	 * Each listener receives a null event, so handlers must not read event fields.
	 */
	public void toError(){
		for(int i=0;i<_errorListeners.size();i++){
			_errorListeners.get(i).handleEvent(null);
		}
	}
	
	/**
	 * Reads three 1-based positions from the default preference scope and subtracts 1. A missing
	 * key yields 0 - 1 = -1, which fails the 0 to 19 range check and selects the default order.
	 */
	private Transfer[] customDragTransfer() {
		Transfer[] ts = null;
		
		int minIndex = 1;
		int maxIndex = 20;
		int length = 3;
		
		int HTMLIndex = Platform.getPreferencesService().getInt("com.ibm.documents.connector.ui", "CLIPBOARD_FORMAT_HTML_LINK", 0, new IScopeContext[] { new DefaultScope() }) - 1;
		int fileIndex = Platform.getPreferencesService().getInt("com.ibm.documents.connector.ui", "CLIPBOARD_FORMAT_FILE_DESCRIPTOR", 0, new IScopeContext[] { new DefaultScope() }) - 1;
		int textIndex = Platform.getPreferencesService().getInt("com.ibm.documents.connector.ui", "CLIPBOARD_FORMAT_TEXT", 0, new IScopeContext[] { new DefaultScope() }) - 1;
		
		if (HTMLIndex >= minIndex - 1 &&
				fileIndex >= minIndex - 1 &&
				textIndex >= minIndex - 1 &&
				HTMLIndex <= maxIndex - 1 &&
				fileIndex <= maxIndex - 1 &&
				textIndex <= maxIndex - 1 )
		{
			// Create a Transfer array with maximum size
			Transfer[] tsHelp = new Transfer[maxIndex];
			// Put every Transfer at the index position configured for it
			tsHelp[HTMLIndex] = HTMLTransfer.getInstance();
			if(PlatformUtil.isWindows())
			{
				tsHelp[fileIndex] = new FileDescriptorTransfer();
			}
			tsHelp[textIndex] = TextTransfer.getInstance();
			
			// Copy every non-null Transfer to a vector
			Vector vector =  new Vector();
			// Slots are read in index order, so HTML=2, FILE=1, TEXT=3 gives file descriptor,
			// HTML, text.
			for ( int i = 0; i < tsHelp.length; i++)
			{
				if ( tsHelp[i] != null)
				{
				    vector.add( vector.size(), tsHelp[i]);
				}
			}
			
			// The configured order is used only when exactly three distinct slots were filled,
			// which needs Windows, where the file descriptor slot is added. Otherwise the fixed
			// default order is used.
			if ( vector.size() == length )
			{
				// Copy the vector's Transfers to an ordered Transfer array - ts 
				ts = (Transfer[]) vector.toArray( new Transfer[0]);
			}
			else {
				if(PlatformUtil.isWindows())
					ts = new Transfer[] {HTMLTransfer.getInstance(), new FileDescriptorTransfer(), TextTransfer.getInstance()};
				else
					ts = new Transfer[] {HTMLTransfer.getInstance(), TextTransfer.getInstance()};
			}
		}
		else 
		{
			if(PlatformUtil.isWindows())
				ts = new Transfer[] {HTMLTransfer.getInstance(), new FileDescriptorTransfer(), TextTransfer.getInstance()};
			else
				ts = new Transfer[] {HTMLTransfer.getInstance(), TextTransfer.getInstance()};

		}
		return ts;

	}

	/**
	 * Drag support depends on the window system: Windows uses the standard adapter and both Mac
	 * variants use the Mac adapter. Drop support and the flag are set whatever the platform.
	 */
	private void enableDnD() {

		if(PlatformUtil.isWindows())
		{
 			_documentTreeViewer.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT, customDragTransfer(), new DocumentViewDragSourceAdapter(this, this));
		}
		else if(PlatformUtil.isCarbon())
		{
    		_documentTreeViewer.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT, customDragTransfer(), new DocumentViewMacDragSourceAdapter(this, this));
		}
		else if(PlatformUtil.isCocoa())
		{
    		_documentTreeViewer.addDragSupport(DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT, customDragTransfer(), new DocumentViewMacDragSourceAdapter(this, this));
		}
		
		// Drops accept plain text and files.
		_documentTreeViewer.addDropSupport(DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT, new Transfer[] {TextTransfer.getInstance(), FileTransfer.getInstance()}, 
				new DocumentTreeViewDropTargetAdapter(this, this) {
					@Override
					public void dragOver(DropTargetEvent event) {
						// Scroll and expand feedback is set on every drag-over before the adapter
						// sees the event.
						event.feedback = DND.FEEDBACK_SCROLL |DND.FEEDBACK_EXPAND;

						// Over an item, or over empty space while something is selected, the
						// adapter runs unchanged. Over empty space with no selection, a
						// ContentBase input is first put into event.data.
						if (event.item != null) {
							 super.dragOver(event);
						} else {
							 IStructuredSelection ss = (IStructuredSelection)_selectionProvider.getSelection();
							 if(null != ss && ss.size() != 0)
								 super.dragOver(event);
							 else {
								 Object input = _documentTreeViewer.getInput();
								 if(null != input && input instanceof ContentBase){
									 event.data = input;
									 super.dragOver(event);
								 }
								 else{
									 super.dragOver(event);
								 }
							 }
						 }
					}
				}
		);
		
		_dndEnabled = true;
		
	}
	
	private void enableKeyAccelerator() {
		// Shortcut modifier is Command on Mac OS X and Control elsewhere. The selection and its
		// heterogeneity are computed once per key press.
		_documentTreeViewer.getTree().addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				int MOD_MASK = IS_MACOSX ? SWT.COMMAND : SWT.CONTROL;
				IStructuredSelection selection = (IStructuredSelection)_documentTreeViewer.getSelection();
				boolean isHeterogeneous = isSelectionHeterogeneous(selection);
				
				if (e.keyCode == SWT.F5) {
					DocumentTreeView.this.refreshView();
				}				
				else if((e.keyCode == SWT.DEL) && !isHeterogeneous) {				
					IConcreteNode[] concreteNodes = (IConcreteNode[]) selection.toList().toArray(new IConcreteNode[selection.size()]);
					if(concreteNodes.length<1) return;
					
					boolean isDocument = (concreteNodes[0] instanceof Document);
					if(isDocument){
						// Stops at the first node whose action filter refuses DELETE_ENABLE.
						// Deletion runs only if all nodes pass, so with three documents and the
						// second refusing, i ends at 1 and nothing happens.
						int i = 0;
						for(i = 0; i<concreteNodes.length; ++i){
							final IActionFilter af = concreteNodes[i].getAdapter(IActionFilter.class);
							if(!af.testAttribute(concreteNodes[i], "DELETE_ENABLE", Boolean.toString(true))){
								break;
							}
						}
						if(isDocument && i==concreteNodes.length){
							// Documents are not deleted by key while the tree's input is itself a
							// DocumentView.
							if(!(_documentTreeViewer.getInput() instanceof DocumentView)){
								DeleteAction delAction = new DeleteAction(getShell(), concreteNodes);
								delAction.run();
							}
						}
					}
					else{
						// Reached only for a homogeneous selection whose first element is not a
						// Document, so every node is a DocumentView.
						// Only collections are deleted, so the action's own check must accept them.
						DeleteCollectionAction delAction = new DeleteCollectionAction(getShell(), concreteNodes);
						delAction.setContext(_documentTreeViewer);
						if (delAction.isEnabled())
							delAction.run();
					}
				} 
				else if(e.keyCode == SWT.CR){
					// Enter opens only a single selected Document, and only if the open action is
					// enabled for the viewer.
					if(selection.size() == 1){			
						if(selection.getFirstElement() instanceof Document){					
							OpenAction oa = new OpenAction(getShell());
							oa.setContext(_documentTreeViewer);
							if(oa.isEnabled())
								oa.run();
						}
					}
				}
				else if(((e.stateMask&MOD_MASK) != 0) && e.keyCode == 99){//MOD+C
					// keyCode 99 is 'c'. Copy requires every selected element to be a Document; an
					// empty selection also passes areAllDocs.
					if(areAllDocs(selection.toArray())){
						CopyAction2 copy = new CopyAction2(getShell(),(IConcreteNode[])selection.toList().toArray(new IConcreteNode[selection.size()]));
						copy.run();
					}
				}
				else if(((e.stateMask&MOD_MASK) != 0) && e.keyCode == 118){//MOD+V
					// Paste needs exactly one selected Document or DocumentView. A DocumentView
					// target is expanded after a paste so its new content shows.
					if(selection.size() == 1){
						if(selection.getFirstElement() instanceof Document || selection.getFirstElement() instanceof DocumentView){
							PasteIntoCollectionAction paste = new PasteIntoCollectionAction(getShell());
							paste.setSelection(selection);
							if(paste.isEnabled()){
								paste.run();
								if(selection.getFirstElement() instanceof DocumentView){
									_documentTreeViewer.setExpandedState(selection.getFirstElement(), true);
								}
							}
						}
					}
				}
				else if(((e.stateMask&MOD_MASK) != 0) && e.keyCode == 97){//MOD+A
					// On a single-selection tree SWT's selectAll does nothing.
					_documentTreeViewer.getTree().selectAll();
				}
			}
	
			@Override
			public void keyReleased(KeyEvent e) {}
		});
	}
	
	/**
	 * The selection is captured before the refresh and set again afterwards; nothing happens
	 * without an input.
	 */
	public void refreshView() {
		Object input = _documentTreeViewer.getInput();
		if(null != input){
			final ISelection selection = _documentTreeViewer.getSelection();
			// The input is always an INode because setInput only accepts INode.
			RefreshAction ra = new RefreshAction(getShell(), (INode)input);
			ra.run();
			_documentTreeViewer.setSelection(selection);
		}		
	}
	
	/**
	 * Duplicates are allowed; removeErrorListener drops one matching entry.
	 */
	public void addErrorListener(Listener listener){
		_errorListeners.add(listener);
	}
	public void removeErrorListener(Listener listener){
		_errorListeners.remove(listener);
	}

	/**
	 * Returns true at the first element that is neither a Document nor a DocumentView, or that
	 * differs in kind from the first element. For example, [Document, Document, DocumentView]
	 * returns true at the third element, and an empty selection returns false.
	 */
	public static boolean isSelectionHeterogeneous(
			IStructuredSelection selection) {
		
		// null until the first element; then true means Documents and false means DocumentViews.
		Boolean targetFlag = null;
		for (Object obj : selection.toList()) {
			if (obj instanceof Document) {
				if (targetFlag == null || targetFlag) {
					targetFlag = true;
				} else {
					return true;
				}
			} else if (obj instanceof DocumentView) {
				if (targetFlag == null || !targetFlag) {
					targetFlag = false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * True when the array is empty or holds only Documents; the loop stops at the first
	 * non-Document.
	 */
	private static boolean areAllDocs(Object[] elements) {
		boolean isDocs = true;

		for (int i = 0; i < elements.length; i++) {
			if (!(elements[i] instanceof Document)) {
				isDocs = false;
				break;
			}
		}

		return isDocs;
	}
}
