/*
 * Builds a composite that stacks two pages with a StackLayout: a twelve-column table viewer
 * listing the children of a document node, and a welcome page whose button opens the add dialog
 * for the current root's kind of library. Each constructor sets the menu builder and the optional
 * input before initialize() runs, because initialize reads both, and then links the builder back
 * to this view as its content-load controller. adjustMode picks the page from the configuration
 * registry's library flags. It runs at construction, from the welcome page's refresh action, and
 * through a UIJob on library add, library delete and server delete events. Column widths live in
 * static fields shared by every instance and are read and written through getColumnWidth and
 * setColumnWidth.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.event.RegistryChangeEvent;
import com.ibm.documents.connector.config.event.RegistryChangeListener;
import com.ibm.documents.connector.config.event.RegistryEventConstants;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.ActionAdapter;
import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.event.ModelChangeListener;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.AddFilesSiteDialog;
import com.ibm.documents.connector.ui.dialog.AddLibraryDialog;
import com.ibm.documents.connector.ui.dialog.internal.FakeTooltipListenerBinding;
import com.ibm.documents.connector.ui.dialog.internal.MyShareDocumentFilter;
import com.ibm.documents.connector.ui.dialog.internal.PublicCollectionFilter;
import com.ibm.documents.connector.ui.dialog.internal.TableViewMenuBuilder;
import com.ibm.documents.connector.ui.dnd.ContentBaseTransfer;
import com.ibm.documents.connector.ui.dnd.QKRLinkTransfer;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.ui.view.internal.DefaultModelChangeListener;
import com.ibm.documents.connector.ui.view.internal.DocumentTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentTableLabelProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentTableSorter;
import com.ibm.documents.connector.ui.view.internal.DocumentViewDragSourceAdapter;
import com.ibm.documents.connector.ui.view.internal.DocumentViewDropTargetAdapter;
import com.ibm.documents.connector.ui.view.internal.DocumentViewLabelDecorator;
import com.ibm.documents.connector.ui.view.internal.DoubleClick4Edit;
import com.ibm.documents.connector.ui.view.internal.DoubleClick4Open;
import com.ibm.documents.connector.ui.view.internal.TableColumnSelectionListener;
import com.ibm.lotus.connectors.dnd.FileDescriptorTransfer;
import com.ibm.rcp.swt.dnd.URLTransfer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.progress.UIJob;

public class DocumentTableView extends QDeferredViewerWidget implements RegistryChangeListener {

    /**
     * Values for setDoubleClick; any value other than OPEN or EDIT behaves like NONE.
     */
    public final static int DOUBLE_CLICK_NONE = 0;
    public final static int DOUBLE_CLICK_OPEN = 1;
    public final static int DOUBLE_CLICK_EDIT = 2;

    /**
     * Consecutive column positions 0 to 12. initialize creates one column for each of 0 to 11 in
     * this order, so each constant is also that column's position in the table, and
     * COLUMN_CUSTOM_INDEX (12) is the first position past them.
     */
    public final static int COLUMN_NAME_INDEX = 0;
    public final static int COLUMN_DESCRIPTION_INDEX = COLUMN_NAME_INDEX + 1;
    public final static int COLUMN_LOCATION_INDEX = COLUMN_DESCRIPTION_INDEX + 1;
    public final static int COLUMN_SIZE_INDEX = COLUMN_LOCATION_INDEX + 1;
    public final static int COLUMN_DOWNLOADS_INDEX = COLUMN_SIZE_INDEX + 1;
    public final static int COLUMN_RECOMMENDS_INDEX = COLUMN_DOWNLOADS_INDEX + 1;
    public final static int COLUMN_SHARES_INDEX = COLUMN_RECOMMENDS_INDEX + 1;
    public final static int COLUMN_ADDED_BY_INDEX = COLUMN_SHARES_INDEX + 1;
    public final static int COLUMN_MODIFIED_INDEX = COLUMN_ADDED_BY_INDEX + 1;
    public final static int COLUMN_MODIFIER_INDEX = COLUMN_MODIFIED_INDEX + 1;
    public final static int COLUMN_SHARE_WITH_INDEX = COLUMN_MODIFIER_INDEX + 1;
    public final static int COLUMN_SHARE_BY_INDEX = COLUMN_SHARE_WITH_INDEX + 1;
    public final static int COLUMN_CUSTOM_INDEX = COLUMN_SHARE_BY_INDEX + 1;

    /**
     * Static, so these widths are shared by all instances and outlive any one view. Columns
     * themselves start at width 0, and these values are only handed out through getColumnWidth.
     * The resize listener updates six of them (name, description, location, size, added by,
     * modified); the rest change only through setColumnWidth.
     */
    private static int nameColumnWidth = 160;
    private static int descriptionColumnWidth = 240;
    private static int locationColumnWidth = 180;
    private static int sizeColumnWidth = 80;
    private static int downloadsColumnWidth = 80; // dummy
    private static int recommendsColumnWidth = 80; // dummy
    private static int sharesColumnWidth = 80; // dummy
    private static int addedByColumnWidth = 100;
    private static int modifiedColumnWidth = 100;
    private static int modifierColumnWidth = 100;// dummy
    private static int shareWithColumnWidth = 100;// dummy
    private static int shareByColumnWidth = 100;// dummy

    /**
     * Viewer over the table on the table page; its input is the node whose children are listed.
     */
    private TableViewer _documentTableViewer;
    private DocumentTableContentProvider _documentTableContentProvider;
    /**
     * Applied once through setDocumentTableConfigurer; later configurers are ignored.
     */
    private IDocumentTableConfigurer _documentTableConfigurer;
    private DocumentTableSorter _documentTableSorter;
    
    /**
     * Kept so the dispose listener can unregister the same instance from the ModelManager.
     */
    private ModelChangeListener _modelChangeListener;
    /**
     * The optional open or edit listener chosen by setDoubleClick, kept so the next call can
     * remove it; null when none is installed.
     */
    private IDoubleClickListener _doubleClickListsner;
    
    
    //welcome pages
    private Composite welcomeComposite;
    /**
     * The two StackLayout pages; topControl is one of these, and toWelcome and toNavigator switch
     * between them.
     */
    private Composite tableComposite;
    private StackLayout _statckLayout;
    
    /**
     * Input supplied by a constructor; when null, initialize uses the model's document root
     * instead.
     */
    private INode _inputNavigatable;

    private Button _addPlacesBtn;
    
    /**
     * Library-folder type of the input as read in initialize, or 0 when the input isn't a
     * DocumentLibraryFolder. It selects both the add dialog and the registry flag that adjustMode
     * checks.
     */
    private int _rootType;
    
    /**
     * When true, no welcome page is built, the table is shown permanently and adjustMode does
     * nothing.
     */
    private boolean _isHideWelcome;

    public DocumentTableView(Composite parent) {
        this(parent, 0);
    }

    /**
     * The widget style also sets the table's selection mode in initialize: SWT.MULTI without
     * SWT.SINGLE gives multi-selection, and anything else gives single selection.
     */
    public DocumentTableView(Composite parent, int widgetStyle) {
        super(parent, widgetStyle);
        initialize();
    }

    public DocumentTableView(Composite parent, boolean isContextMenu) {
        this(parent, isContextMenu, 0);
    }

    /**
     * The builder must be assigned before initialize(), which calls initializeContextMenuBuilder.
     * The content-load controller link is made afterwards, once the viewer and its content
     * provider exist.
     */
    public DocumentTableView(Composite parent, boolean isContextMenu, int widgetStyle) {
        super(parent, widgetStyle);
        if (isContextMenu) {
            _menuBuilder = new TableViewMenuBuilder(parent.getShell());
        }
        initialize();
        if (_menuBuilder != null) {
            _menuBuilder.setContentLoadController(this);
        }
    }

    public DocumentTableView(Composite parent, IDocumentMenuBuilder menubuilder) {
        this(parent, menubuilder, 0);
    }

    /**
     * A caller-supplied builder is used in place of the default TableViewMenuBuilder; if it is
     * null, no controller link is made.
     */
    public DocumentTableView(Composite parent, IDocumentMenuBuilder menubuilder, int widgetStyle) {
        super(parent, widgetStyle);
        _menuBuilder = menubuilder;
        initialize();
        if (_menuBuilder != null) {
            _menuBuilder.setContentLoadController(this);
        }
    }
    
    public DocumentTableView(Composite parent,INode inputNavigatable, boolean isContextMenu){
    	this(parent,inputNavigatable,isContextMenu,0);
    }
    
    /**
     * _inputNavigatable is set before initialize() because initialize chooses the viewer input
     * from it.
     */
    public DocumentTableView(Composite parent,INode inputNavigatable, boolean isContextMenu,int widgetStyle) {
        super(parent, widgetStyle);
        if (isContextMenu) {
            _menuBuilder = new TableViewMenuBuilder(parent.getShell());
        }
        _inputNavigatable = inputNavigatable;
        initialize();
        if (_menuBuilder != null) {
            _menuBuilder.setContentLoadController(this);
        }
    }
    
    public DocumentTableView(Composite parent, IDocumentMenuBuilder menubuilder,INode inputNavigatable) {
    	this(parent, menubuilder, inputNavigatable,0);
    }
    
   
    public DocumentTableView(Composite parent, IDocumentMenuBuilder menubuilder, INode inputNavigatable, int widgetStyle) {
        super(parent, widgetStyle);
        _menuBuilder = menubuilder;
        _inputNavigatable = inputNavigatable;
        initialize();
        if (_menuBuilder != null) {
            _menuBuilder.setContentLoadController(this);
        }
    }

    /**
     * Replaces the viewer input only; _rootType and the welcome button text are fixed once by
     * initialize and are not recomputed here.
     */
    public void setInput(INode inputNavigatable) {
        _documentTableViewer.setInput(inputNavigatable);
    }

    public StructuredViewer getViewer() {
        return _documentTableViewer;
    }
    
    public Table getTable(){
    	return _documentTableViewer.getTable();
    }
    
    /**
     * The order of steps matters here. The sorter must exist before createColumn hands it to each
     * column's selection listener, and the viewer must exist before any listener references it.
     * The input must also be set before the welcome section reads it to work out _rootType.
     */
    private void initialize() {
       
    	
    	_statckLayout = new StackLayout();
    	_statckLayout.marginHeight = 0;
    	_statckLayout.marginWidth = 0;
    	// StackLayout shows only topControl, which stays null until toWelcome or toNavigator sets
    	// it at the end of this method.
    	setLayout(_statckLayout);
    	setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
    	
    	// Focus given to this composite is forwarded to the table control, so keystrokes reach the
    	// table.
    	this.addFocusListener(new FocusAdapter(){
			@Override
			public void focusGained(FocusEvent e) {
				_documentTableViewer.getControl().setFocus();
			}
    	});
        
        // Table page: a zero-margin grid that holds only the table.
        tableComposite = new Composite(this, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.marginTop = 0;
        layout.marginBottom = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        tableComposite.setLayout(layout);
        tableComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

        Table table = null;
        // SINGLE is tested first, so a style carrying both SINGLE and MULTI gives a
        // single-selection table; a style with neither also falls back to single selection.
        if (SWT.SINGLE == (getWidgetStyle() & SWT.SINGLE)) {
            table = new Table(tableComposite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
        }
        else if (SWT.MULTI == (getWidgetStyle() & SWT.MULTI)) {
            table = new Table(tableComposite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
        }
        else {
            table = new Table(tableComposite, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
        }

        _documentTableViewer = new TableViewer(table);
        _documentTableViewer.getTable().setToolTipText("");
        new FakeTooltipListenerBinding(table);
        
        // Created before the columns because createColumn hands it to every column's selection
        // listener.
        _documentTableSorter = new DocumentTableSorter();

        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Name_Text, COLUMN_NAME_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Description_Text, COLUMN_DESCRIPTION_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Location_Text, COLUMN_LOCATION_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Size_Text, COLUMN_SIZE_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Downloads_Text, COLUMN_DOWNLOADS_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Recommends_Text, COLUMN_RECOMMENDS_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Shares_Text, COLUMN_SHARES_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_ADDED_BY_Text, COLUMN_ADDED_BY_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Modified_Text, COLUMN_MODIFIED_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Modifier_Text, COLUMN_MODIFIER_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Share_With_Text, COLUMN_SHARE_WITH_INDEX);
        createColumn(_documentTableViewer, UIMessages.DocumentTableView_Column_Share_By_Text, COLUMN_SHARE_BY_INDEX);

        // Hints and minimums of 320 by 160 pixels keep the table from collapsing when the parent
        // lays it out.
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
        layoutData.heightHint = 160;
        layoutData.minimumHeight = 160;
        layoutData.widthHint = 320;
        layoutData.minimumWidth = 320;
        _documentTableViewer.getTable().setLayoutData(layoutData);

        _documentTableViewer.getTable().setHeaderVisible(true);
        
        _documentTableContentProvider = new DocumentTableContentProvider();
        _documentTableViewer.setContentProvider(_documentTableContentProvider);
        _documentTableViewer.setLabelProvider(new DocumentTableLabelProvider(new DocumentViewLabelDecorator()));
        _documentTableViewer.setSorter(_documentTableSorter);
        // Both filters apply on top of the sorter; an element is shown only if each filter accepts
        // it.
        _documentTableViewer.addFilter(new PublicCollectionFilter());
        _documentTableViewer.addFilter(new MyShareDocumentFilter());
        
		// Runs after the viewer and its providers exist and after the constructor has assigned
		// _menuBuilder.
		initializeContextMenuBuilder();
		
        // Registered with the ModelManager singleton so model changes reach this viewer; the
        // dispose listener removes it again.
        _modelChangeListener = new DefaultModelChangeListener(_documentTableViewer);     
        ModelManager.getModelManager().addModelChangeListener(_modelChangeListener);
        
        // Registers this view for registryChanged; the dispose listener unregisters it.
        ConfigurationRegistry.addRegistryChangeListener(this);
        
        // Starts with no open or edit listener. The navigation listener added next is separate
        // from _doubleClickListsner, so setDoubleClick never removes it.
        setDoubleClick(DOUBLE_CLICK_NONE);
        
        //add default double click listener which do expand action
        
        this._documentTableViewer.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event) {
				// Double-clicking an ActionAdapter navigates: the viewer's input becomes the
				// adapter's target, so that target's children replace the list. Only the first
				// element of the selection is considered, and an empty selection does nothing.
				if(!event.getSelection().isEmpty() &&((IStructuredSelection)event.getSelection()).getFirstElement() instanceof ActionAdapter){
					ActionAdapter aa = (ActionAdapter)((IStructuredSelection)event.getSelection()).getFirstElement();
					_documentTableViewer.setInput(aa.getAdapter());
				}
			}
    		
    	});

        // Clicking empty space below the rows clears the selection.
        _documentTableViewer.getTable().addMouseListener(new InternalDocumentTableMouseListener(_documentTableViewer));
        // On Windows the drag also offers FileDescriptorTransfer, ahead of the other five transfer
        // types; elsewhere only those five are offered.
        if (PlatformUtil.isWindows()) {
            _documentTableViewer.addDragSupport(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { new FileDescriptorTransfer(),
                                                                                                ContentBaseTransfer.getInstance(),
                                                                                                TextTransfer.getInstance(),
                                                                                                HTMLTransfer.getInstance(),
                                                                                                FileTransfer.getInstance(),
                                                                                                QKRLinkTransfer.getInstance() },
                                                                                                new DocumentViewDragSourceAdapter(this, this));
        }
        else {
            _documentTableViewer.addDragSupport(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { ContentBaseTransfer.getInstance(),
                                                                                                TextTransfer.getInstance(),
                                                                                                HTMLTransfer.getInstance(),
                                                                                                FileTransfer.getInstance(),
                                                                                                QKRLinkTransfer.getInstance() },
                                                                                                new DocumentViewDragSourceAdapter(this, this));
        }

        // Add DropTarget
        DocumentViewDropTargetAdapter dropTargetAdapter = new DocumentViewDropTargetAdapter(this, this){
			@Override
			public void dragOver(DropTargetEvent event) {
				// Over a row, or with a non-empty selection, the base handling runs unchanged.
				// Otherwise, if the input is a ContentBase, it is placed in event.data before
				// delegating, so the base class receives the current input. Every branch ends in
				// super.dragOver.
				if (event.item != null) {
		    	    super.dragOver(event);
		    	} else {			    	    
		    	    IStructuredSelection selection = (IStructuredSelection) _selectionProvider.getSelection();
		    	    if (selection != null && selection.size() != 0) {
		    	        super.dragOver(event);
		    	    }
		    	    else {
		    	        Object input = DocumentTableView.this._documentTableViewer.getInput();
		    	        if (input != null && input instanceof ContentBase) {
		    	            event.data = input;
		    	            super.dragOver(event);
		    	        }
		    	        else {
		    	            super.dragOver(event);
		    	        }
		    	    }    
		    	}	
			}  
        };
        // Drops are accepted as URLs, ContentBase transfers or files.
        _documentTableViewer.addDropSupport(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE,
		                                    new Transfer[] { URLTransfer.getInstance(), ContentBaseTransfer.getInstance(),
		                                                    FileTransfer.getInstance() }, dropTargetAdapter);
        // Unregisters from both static registries when the table is disposed, so they stop calling
        // back into a disposed viewer.
        _documentTableViewer.getControl().addDisposeListener(new DisposeListener(){
			public void widgetDisposed(DisposeEvent e) {
				ModelManager.getModelManager().removeModelChangeListener(_modelChangeListener);
				ConfigurationRegistry.removeRegistryChangeListener(DocumentTableView.this);
			}		
		});
        
        // A null constructor input defaults to the model's document root.
        if(_inputNavigatable == null){
            setInput(ModelManager.getModelManager().getDocumentRoot());
        }else{
        	setInput(_inputNavigatable);
        }
        
        if(!_isHideWelcome){
	        welcomeComposite = new Composite(this, SWT.NULL);
	        // Two equal-width columns: the two image labels share the first row, and every later
	        // control spans both columns.
	        GridLayout welcomelayout = new GridLayout(2, true);
	        welcomelayout.marginTop = 0;
	        welcomelayout.marginBottom = 0;
	        welcomelayout.marginLeft = 0;
	        welcomelayout.marginRight = 0;
	        welcomelayout.marginHeight = 0;
	        welcomelayout.marginWidth = 0;
	        welcomeComposite.setLayout(welcomelayout);
	        welcomeComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
	        // The white background is repeated on each label so the whole page is one colour.
	        welcomeComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	        //add context menu for this composite
	        
	        MenuManager refreshMenuManager = new MenuManager();
	        // Refresh marks the current input as not loaded and picks the page again; it does not
	        // refresh the viewer itself. The input is cast to INode, so an INode input must be set
	        // when this runs.
	        refreshMenuManager.add(new Action(){
				@Override
				public String getText() {
					return UIMessages.RefreshAction_Action_Text;
				}

				@Override
				public void run() {
					INode data = (INode)_documentTableViewer.getInput();
		        	data.setLoaded(false);					
					adjustMode();
				}			
	        });
	        welcomeComposite.setMenu(refreshMenuManager.createContextMenu(welcomeComposite));       

	        // The left image is aligned top-left, and the right image is aligned to the right end
	        // of the first row.
	        Label leftImageLabel = new Label(welcomeComposite, SWT.NULL);
	        leftImageLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

	        leftImageLabel.setImage(UiPlugin.getImage("QUICKR_SWOOP"));
	        leftImageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
	        
	        Label rightImageLabel = new Label(welcomeComposite, SWT.NULL);
	        rightImageLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	        rightImageLabel.setImage(UiPlugin.getImage("QUICKR_LOGO"));
	        rightImageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
	        
	        // SWT.WRAP with FILL_HORIZONTAL lets the text wrap to the page width; the 20-pixel
	        // indents set it off from the edge.
	        Label welcomeDescriptionLabel = new Label(welcomeComposite,SWT.WRAP);
	        welcomeDescriptionLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	        welcomeDescriptionLabel.setText(UIMessages.Quickr_Connector_Description);
	        GridData descriptionLayoutData = new GridData(GridData.FILL_HORIZONTAL);
	        descriptionLayoutData.horizontalIndent = 20;
	        descriptionLayoutData.verticalIndent = 20;
	        descriptionLayoutData.horizontalSpan = 2;
	        welcomeDescriptionLabel.setLayoutData(descriptionLayoutData);
	        
	        
	        Label welcomeInstructionLabel = new Label(welcomeComposite,SWT.WRAP);
	        welcomeInstructionLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	        welcomeInstructionLabel.setText(UIMessages.Quickr_Connector_Instruction);
	        GridData instructionLayoutData = new GridData(GridData.FILL_HORIZONTAL);
	        instructionLayoutData.horizontalIndent = 20;
	        instructionLayoutData.verticalIndent = 20;
	        instructionLayoutData.horizontalSpan = 2;
	        welcomeInstructionLabel.setLayoutData(instructionLayoutData);
	        
	 
	        _addPlacesBtn = new Button(welcomeComposite,SWT.NONE);
	        GridData addButtonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
	        addButtonLayoutData.horizontalIndent = 20;
	        addButtonLayoutData.verticalIndent = 40;
	        addButtonLayoutData.horizontalSpan = 2;
	        _addPlacesBtn.setLayoutData(addButtonLayoutData);
	        // Opens the add dialog that matches _rootType at click time. Entry and team roots get
	        // AddLibraryDialog with their library type, and share roots get AddFilesSiteDialog
	        // with its share option tied to the registry's offline setting. Any other root gets
	        // the untyped AddLibraryDialog.
	        _addPlacesBtn.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e) {
					
				    if(_rootType == Model.LIBRARY_FOLDER_TYPE_ENTRY){
				        new AddLibraryDialog(getShell(),UIMessages.AddLibraryDlg_Dialog_ENTRY_Title,UiPlugin.getImage("QUICKR_ICON"),LibraryEntry.TYPE_ENTRY).open();
				    }else if(_rootType == Model.LIBRARY_FOLDER_TYPE_TEAM){				        
				        new AddLibraryDialog(getShell(),UIMessages.AddLibraryDlg_Dialog_TEAM_Title,UiPlugin.getImage("QUICKR_ICON"),LibraryEntry.TYPE_TEAM).open();
				    }else if(_rootType == Model.LIBRARY_FOLDER_TYPE_SHARE){			        
			        AddFilesSiteDialog dlg=new AddFilesSiteDialog(getShell());
			        dlg.setNeedConfigureShareOption(ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled());
			        dlg.open();			   
				    }else{
				        new AddLibraryDialog(getShell(),UIMessages.AddLibraryDlg_Dialog_Title,UiPlugin.getImage("QUICKR_ICON")).open();
				    }
									
				}
	        });
	        
	        // The root type is read once here, from the input set above. A DocumentLibraryFolder
	        // of any type other than share, entry or team throws IllegalStateException and aborts
	        // construction. Any other input gives 0 and the generic button text.
	        if(_documentTableViewer.getInput() instanceof DocumentLibraryFolder){
	        	_rootType = ((DocumentLibraryFolder)_documentTableViewer.getInput()).getType();
	        	switch(_rootType){
	            	case Model.LIBRARY_FOLDER_TYPE_SHARE:
	            	    _addPlacesBtn.setText(UIMessages.DocumentDialog_WelcomePage_AddSharePlaces);
	            	    break;
	            	case Model.LIBRARY_FOLDER_TYPE_ENTRY:
	            	    _addPlacesBtn.setText(UIMessages.DocumentDialog_WelcomePage_AddEntryPlaces);
	            	    break;
	            	case Model.LIBRARY_FOLDER_TYPE_TEAM:
	            	    _addPlacesBtn.setText(UIMessages.DocumentDialog_WelcomePage_AddTeamPlaces);
	            	    break;
	            	default:
	            		throw new IllegalStateException();
	            }
	            
	        }else{
	        	_rootType = 0;
	        	_addPlacesBtn.setText(UIMessages.Quickr_Connector_Add_Places);
	        }
    	}else{
    		// With the welcome page hidden, the table is shown at once and the adjustMode call
    		// below returns without doing anything.
    		toNavigator();
    	}
        
        // Chooses the first page to show now that _rootType is known.
        adjustMode();
               
    }

    /**
     * Columns start at width 0 and are neither resizable nor movable, so each one stays hidden
     * until something widens it. The control listener then records the new width, and clicks go to
     * TableColumnSelectionListener with the shared sorter.
     */
    private void createColumn(TableViewer tableViewer, String text, int index) {
        TableColumn tableColumn = new TableColumn(tableViewer.getTable(), SWT.NONE, index);
        tableColumn.setText(text);
        tableColumn.setResizable(false);
        tableColumn.setMoveable(false);
        tableColumn.setWidth(0);
        tableColumn.addControlListener(new TableColumnControlListener(index));
        tableColumn.addSelectionListener(new TableColumnSelectionListener(tableViewer, _documentTableSorter));
    }
    
    /**
     * Accepts only the first non-null configurer and applies it to the viewer at once; null and
     * every later call are ignored.
     */
    public void setDocumentTableConfigurer(IDocumentTableConfigurer documentTableConfigurer) {
        if (_documentTableConfigurer == null && documentTableConfigurer != null) {
            this._documentTableConfigurer = documentTableConfigurer;
            this._documentTableConfigurer.configure(_documentTableViewer);
        }
    }
    
    /**
     * The previous listener is removed first, so at most one of DoubleClick4Open or
     * DoubleClick4Edit is attached at a time. The navigation listener added in initialize is
     * unaffected.
     */
    public void setDoubleClick(int type) {
        if (_doubleClickListsner != null) {
            _documentTableViewer.removeDoubleClickListener(_doubleClickListsner);
        }

        if (type == DOUBLE_CLICK_OPEN) {
            _doubleClickListsner = new DoubleClick4Open();
        }
        else if (type == DOUBLE_CLICK_EDIT) {
            _doubleClickListsner = new DoubleClick4Edit();
        }
        else {
            _doubleClickListsner = null;
        }
        
        if (_doubleClickListsner != null) {
            _documentTableViewer.addDoubleClickListener(_doubleClickListsner);
        }
    }
    
    
    
    /**
     * Shows the table when the registry has a library of the root's kind, and the welcome page
     * otherwise; for any other root type, a library of any of the three kinds is enough. For
     * example, a team root with no team library but one entry library still shows the welcome
     * page.
     */
    private void adjustMode() {
    	if (!_isHideWelcome) {
    		switch (_rootType) {
    			case Model.LIBRARY_FOLDER_TYPE_TEAM :
    				if (ConfigurationRegistry.getConfigurationRegistry().hasTeamLibrary()) {
    					toNavigator(); // for case with content
    				} else {
    					toWelcome(); // for case without content
    				}
    				break;
    			case Model.LIBRARY_FOLDER_TYPE_ENTRY :
    				if (ConfigurationRegistry.getConfigurationRegistry().hasEntryLibrary()) {
    					toNavigator();
    				} else {
    					toWelcome();
    				}
    				break;
    	        case Model.LIBRARY_FOLDER_TYPE_SHARE :
    	            if(ConfigurationRegistry.getConfigurationRegistry().hasShareLibrary()){
    	                toNavigator();
    	            }else{
    	                toWelcome();
    	            }
    	            break;
    			default :
    				if (ConfigurationRegistry.getConfigurationRegistry().hasEntryLibrary()
    						|| ConfigurationRegistry.getConfigurationRegistry().hasShareLibrary()
    						|| ConfigurationRegistry.getConfigurationRegistry().hasTeamLibrary()) {
    					toNavigator();
    				} else {
    					toWelcome();
    				}
    				break;
    		}
		}  	    	
    }
    
    /**
     * Copies a column's new width into the matching static field. A width of 0 is skipped, so
     * hiding a column keeps its last width. Only six columns are recorded; resizes of the others
     * are dropped.
     */
    private class TableColumnControlListener extends ControlAdapter {

    	private int _columnIndex;

    	public TableColumnControlListener(int columnIndex) {
    		_columnIndex = columnIndex;
    	}

    	@Override
		public void controlResized(ControlEvent e) {
    		int width = ((TableColumn) e.getSource()).getWidth();
    		if (width != 0) {
    			switch (_columnIndex) {
    				case COLUMN_NAME_INDEX:
    					nameColumnWidth = width;
    					break;
    				case COLUMN_DESCRIPTION_INDEX:
    					descriptionColumnWidth = width;
    					break;
    				case COLUMN_LOCATION_INDEX:
    					locationColumnWidth = width;
    					break;
    				case COLUMN_SIZE_INDEX:
    					sizeColumnWidth = width;
    					break;
    				case COLUMN_ADDED_BY_INDEX:
    					addedByColumnWidth = width;
    					break;
    				case COLUMN_MODIFIED_INDEX:
    					modifiedColumnWidth = width;
    					break;
    			}
    		}
    	}
    }
    

    /**
     * Returns the shared width for a column; unknown indexes, including COLUMN_CUSTOM_INDEX,
     * return 0.
     */
    public static int getColumnWidth(int index) {
        int width = 0;
        switch (index) {
            case COLUMN_NAME_INDEX:
                width = nameColumnWidth;
                break;
            case COLUMN_DESCRIPTION_INDEX:
                width = descriptionColumnWidth;
                break;
            case COLUMN_LOCATION_INDEX:
                width = locationColumnWidth;
                break;
            case COLUMN_SIZE_INDEX:
                width = sizeColumnWidth;
                break;
            
            case COLUMN_DOWNLOADS_INDEX:
            	width = downloadsColumnWidth;
            	break;
            case COLUMN_RECOMMENDS_INDEX:
            	width = recommendsColumnWidth;
            	break;
            case COLUMN_SHARES_INDEX:
            	width = sharesColumnWidth;
            	break;
            case COLUMN_ADDED_BY_INDEX:
                width = addedByColumnWidth;
                break;  
            case COLUMN_MODIFIED_INDEX:
                width = modifiedColumnWidth;
                break;
            case COLUMN_MODIFIER_INDEX:
                width = modifierColumnWidth;
                break;
            case COLUMN_SHARE_WITH_INDEX:
                width = shareWithColumnWidth;
                break;
            case COLUMN_SHARE_BY_INDEX:
                width = shareByColumnWidth;
                break;
        }
        return width;
    }
    
    /**
     * Overwrites the shared width seen by every instance; unknown indexes are ignored. It does not
     * resize any existing TableColumn.
     */
    public static void setColumnWidth(int columnIndex, int columnWidth) {
        switch (columnIndex) {
        case COLUMN_NAME_INDEX:
          nameColumnWidth = columnWidth;
          break;
        case COLUMN_DESCRIPTION_INDEX:
          descriptionColumnWidth = columnWidth;
          break;
        case COLUMN_LOCATION_INDEX:
          locationColumnWidth = columnWidth;
          break;
        case COLUMN_SIZE_INDEX:
          sizeColumnWidth = columnWidth;
          break;
        case COLUMN_DOWNLOADS_INDEX:
          downloadsColumnWidth = columnWidth;
          break;
        case COLUMN_RECOMMENDS_INDEX:
          recommendsColumnWidth = columnWidth;
          break;
        case COLUMN_SHARES_INDEX:
          sharesColumnWidth = columnWidth;
          break;
        case COLUMN_ADDED_BY_INDEX:
          addedByColumnWidth = columnWidth;
          break;
        case COLUMN_MODIFIED_INDEX:
          modifiedColumnWidth = columnWidth;
          break;
        case COLUMN_MODIFIER_INDEX:
          modifierColumnWidth = columnWidth;
          break;
        case COLUMN_SHARE_WITH_INDEX:
          shareWithColumnWidth = columnWidth;
          break;
        case COLUMN_SHARE_BY_INDEX:
          shareByColumnWidth = columnWidth;
          break;       

        }
    }
    
    /**
     * layout() is skipped when the welcome page is already on top, which avoids a needless
     * relayout on repeated calls.
     */
    private void toWelcome() {
        if (_statckLayout.topControl != welcomeComposite) {
            _statckLayout.topControl = welcomeComposite;
            this.layout();
        }
    }
    
    /**
     * Same guard as toWelcome, for the table page.
     */
    private void toNavigator() {
        if (_statckLayout.topControl != tableComposite) {
            _statckLayout.topControl = tableComposite;
            this.layout();
        }
    }
    
    /**
     * Delegates to the content provider, which holds the listener list.
     */
    public void addContentLoadListener(IContentLoadListener l) {
        _documentTableContentProvider.addContentLoadListener(l);
    }

    public void removeContentLoadListener(IContentLoadListener l) {
        _documentTableContentProvider.removeContentLoadListener(l);
    }
    
    /**
     * The provider's force-load flag is on only for the duration of refresh, so this call forces a
     * load while refreshes triggered later, for example by model changes, do not.
     */
    @Override
    public void load() {
        _documentTableContentProvider.setForceLoad(true);
        _documentTableViewer.refresh();
        _documentTableContentProvider.setForceLoad(false);
    }
    
    /**
     * Its field shadows the outer viewer field, but both hold the same viewer because initialize
     * passes _documentTableViewer.
     */
    private class InternalDocumentTableMouseListener extends MouseAdapter {
        private TableViewer _documentTableViewer;

        public InternalDocumentTableMouseListener(TableViewer sourceTableViewer) {
            _documentTableViewer = sourceTableViewer;
        }
        
        @Override
        public void mouseDown(MouseEvent e) {
            // getItem(Point) returns null when the click falls outside every item, for example
            // below the last row; the selection is then cleared.
            TableItem item = ((Table) e.getSource()).getItem(new Point(e.x, e.y));
            if (item == null) {
                _documentTableViewer.setSelection(StructuredSelection.EMPTY);
            }
        }
    }
    
 
    /**
     * Only library add, library delete and server delete events can change which page applies.
     * adjustMode touches SWT widgets, so it runs in a UIJob on the UI thread instead of on the
     * thread that sent the event.
     */
    public void registryChanged(RegistryChangeEvent event) {
        if(RegistryEventConstants.LIBRARY_ADD == event.getEventType() ||
           RegistryEventConstants.LIBRARY_DELETE == event.getEventType() ||
           RegistryEventConstants.SERVER_DELETE == event.getEventType()){
            new UIJob(""){            
                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    adjustMode();
                    return Status.OK_STATUS;
                }              
            }.schedule();
        }    
    }

}
