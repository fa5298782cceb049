package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.internal.ActionAdapterFilter;
import com.ibm.documents.connector.ui.dialog.internal.ErrorIndicatorFilter;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;
import com.ibm.documents.connector.ui.view.DocumentAttachmentTableViewer;
import com.ibm.documents.connector.ui.view.DocumentTableView;
import com.ibm.documents.connector.ui.view.DocumentTreeView;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Class used to layout Document dialogs. Provides a basic consistent layout with
 * a document tree viewer, a document table for the selected tree node,
 * and an optional area to display attached documents.
 */
public abstract class DocumentDialog extends QDialog {
    /**
     * Constructor using the model root as the tree root.
     * 
     * @param parentShell Shell to use for the Document Dialog
     */
    public DocumentDialog(Shell parentShell) {
        super(parentShell);
        _rootNode = ModelManager.getModelManager().getModelRoot();
    }
    
    /**
     * Constructor with a custom title and image, using the model root as the tree root.
     * 
     * @param parentShell Shell to use for the Document Dialog
     * @param title Custom title text to use for the dialog
     * @param titleImage Custom image for the title
     */
    public DocumentDialog(Shell parentShell, String title, Image titleImage) {
        super(parentShell, title, titleImage);
        _rootNode = ModelManager.getModelManager().getModelRoot();
    }
    
    /**
     * Constructor with a specific root node.
     * 
     * @param parentShell Shell to use for the Document Dialog
     * @param rootNode Root node to use for the Document Tree View in this Dialog
     */
    public DocumentDialog(Shell parentShell, INode rootNode) {
        super(parentShell);
        _rootNode = rootNode;
    }
    
    /**
     * Constructor with a custom title and image and a specific root node.
     * 
     * @param parentShell Shell to use for the Document Dialog
     * @param title Custom title text to use for the dialog
     * @param titleImage Custom image for the title
     * @param rootNode Root node to use for the Document Tree View in this Dialog
     */
    public DocumentDialog(Shell parentShell, String title, Image titleImage, INode rootNode) {
        super(parentShell, title, titleImage);
        _rootNode = rootNode;
    }
    
    /**
     * {@inheritDoc}
     */
    protected Control createContents(Composite parent) {
        Composite dialogComponent = new Composite(parent, SWT.NONE);
        
        GridLayout gridLayout = new GridLayout();
        
        // remove standard margins and spacing
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        
        dialogComponent.setLayout(gridLayout);
        dialogComponent.setLayoutData(new GridData(GridData.FILL_BOTH));
        dialogComponent.setFont(JFaceResources.getDialogFont());
        // The gradient is painted on this composite. With INHERIT_DEFAULT, child controls that set
        // no background of their own take the parent's background instead of painting over it.
        dialogComponent.addPaintListener(new GradientPaintListener(getPersonality()));
        dialogComponent.setBackgroundMode(SWT.INHERIT_DEFAULT);
        
        // Dialog units are computed from this composite's font, so it must run after setFont and
        // before any child area is created.
        initializeDialogUnits(dialogComponent);
        
        // The dialog area is built before the button bar. It creates the tree and table views and
        // their internal listeners, so both views exist by the time the next lines run.
        dialogArea = createDialogArea(dialogComponent);
        buttonBar = createButtonBar(dialogComponent);  
        // The tree input is set only after createDialogArea has created the tree view. _rootNode
        // is the model root unless a constructor was given a specific node.
        if (null != _documentTreeView)
            _documentTreeView.setInput(_rootNode);
        // The subclass hooks run only when both views were created, and only after the tree has
        // its input, so the viewers they receive are already populated.
        if(null != _documentTreeView && null != _documentTableView){
        	initializeDocumentTreeMenuBuilder(_documentTreeView);
            initializeDocumentTabelMenuBuilder(_documentTableView);
            
            configureDocumentTree((TreeViewer)_documentTreeView.getViewer());
            configureDocumentTable((TableViewer)_documentTableView.getViewer());
        }
        return dialogComponent;
    }
    
    /**
     * {@inheritDoc}
     */
    protected Control createDialogArea(Composite parent) {
        Composite dialogContainer = new Composite(parent, SWT.NONE);
        // The eight columns are shared out as 2 for the tree and 6 for the attachment side, so the
        // tree gets about a quarter of the width. Controls added by createCustomizableArea start
        // on a new row because these two fill the first one.
        GridLayout gridLayout = new GridLayout(8, false);
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        dialogContainer.setLayout(gridLayout);
        dialogContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // create and add the tree content area to the dialog container
        ScrolledComposite treeScroll = new ScrolledComposite(dialogContainer, SWT.H_SCROLL | SWT.V_SCROLL);
        treeScroll.setExpandHorizontal(true);
        treeScroll.setExpandVertical(true);
       
        // Sizing is controlled on the scrolled tree
        GridLayout treeLayout = new GridLayout();
        treeLayout.marginTop = 0;
        treeLayout.marginBottom = 0;
        treeLayout.marginLeft = 0;
        treeLayout.marginRight = 0;
        treeLayout.marginHeight = 0;
        treeLayout.marginWidth = 0;
        
        GridData treeData = new GridData(GridData.FILL_BOTH);
        // Tree width 230 and attachment width 460 keep the 1:2 ratio of the 2:6 column spans. The
        // same values are used as minimums so resizing cannot squeeze either side below them.
        treeData.widthHint = 230;
        treeData.minimumWidth = 230;
        treeData.heightHint = 320;
        treeData.minimumHeight = 320;
        treeData.horizontalSpan = 2;
        
        treeScroll.setLayoutData(treeData);
        treeScroll.setLayout(treeLayout);
        
        // add the tree to the content area
        Control treeContent = createDocumentTreeArea(treeScroll);
        treeScroll.setContent(treeContent);
        // The minimum content size matches the 230x320 hint. When the scroll area gets smaller
        // than that, scroll bars appear instead of the tree being clipped.
        treeScroll.setMinSize(treeContent.computeSize(230, 320));
        
        // create and add the document attachments content area to the dialog container
        _docAttachComposite = new Composite(dialogContainer, SWT.NONE);
        
        // Expand sizing on the attachment composite
        GridLayout attachLayout = new GridLayout();
        attachLayout.marginTop = 0;
        attachLayout.marginBottom = 0;
        attachLayout.marginLeft = 0;
        attachLayout.marginRight = 0;
        attachLayout.marginHeight = 0;
        attachLayout.marginWidth = 0;
        _docAttachComposite.setLayout(attachLayout);
        
        GridData attachCompositeData = new GridData(GridData.FILL_BOTH);
        attachCompositeData.widthHint = 460;
        attachCompositeData.minimumWidth = 460;
        attachCompositeData.heightHint = 320;
        attachCompositeData.minimumHeight = 320;
        attachCompositeData.horizontalSpan = 6;
        _docAttachComposite.setLayoutData(attachCompositeData);
        
        // create the scrollable window for the table content
        ScrolledComposite tableScroll = new ScrolledComposite(_docAttachComposite, SWT.H_SCROLL | SWT.V_SCROLL);
        tableScroll.setExpandHorizontal(true);
        tableScroll.setExpandVertical(true);
        
        // Set layout to occupy available space
        GridLayout tableLayout = new GridLayout();
        tableLayout.marginTop = 0;
        tableLayout.marginBottom = 0;
        tableLayout.marginLeft = 0;
        tableLayout.marginRight = 0;
        tableLayout.marginHeight = 0;
        tableLayout.marginWidth = 0;
        
        GridData tableScrollData = new GridData(GridData.FILL_BOTH);
        tableScroll.setLayoutData(tableScrollData);
        tableScroll.setLayout(tableLayout);
        
        // add the table to the content area
        Control tableContent = createDocumentTableArea(tableScroll);
        tableScroll.setContent(tableContent);
        tableScroll.setMinSize(tableContent.computeSize(460, 320));
        
        createCustomizableArea(dialogContainer); // create a customizable area so objects can be added to the document dialog before the listeners are initialized
        
        // Initialize internal listeners --- note this must be called last in the method so we don't get null pointer exceptions from dialog controls not being initialized
        internalListenersInitialize();
        
        return dialogContainer;
    }
    
    /**
     * {@inheritDoc}
     */ 
    protected int getShellStyle() {
        // Adds resizing to whatever style the base dialog uses. The scrolled areas and minimum
        // sizes above are what keep the content usable as the size changes.
        return super.getShellStyle() | SWT.RESIZE;
    }
    
    /**
     * Initialize internal Dialog listeners.
     *
     */
    private void internalListenersInitialize(){
        // Subclasses can override the create methods, so either view may be missing. In that case
        // no internal listeners or tree filter are attached.
        if (null != _documentTreeView && null != _documentTableView)
        {
            // Selecting a folder-like node in the tree makes it the table's input. Double-clicking
            // in the table selects a node in the tree, which fires this listener again, so the two
            // views stay in step.
            _documentTreeView.getViewer().addSelectionChangedListener(new InternalDocumentTreeSelectionChangeListener((TableViewer) _documentTableView.getViewer()));
            // Set up the error indicator filter for the tree
     		_documentTreeView.getViewer().addFilter(new ErrorIndicatorFilter());
            // The double-click listener needs the tree viewer so that navigation in the table can
            // drive the tree selection.
            _documentTableView.getViewer().addDoubleClickListener(new InternalDocumentTableDoubleClickListener((TreeViewer)_documentTreeView.getViewer()));
        }
    }
    
    /**
     * Create the document tree for the content area.
     *
     * @param parent Composite used to create the tree
     * 
     * @return Control associated with the tree
     */
    protected Control createDocumentTreeArea(Composite parent){
        // The tree is created without its welcome content because the dialog supplies its own
        // layout around it.
        _documentTreeView = new DocumentTreeView(parent,DocumentTreeView.NO_WELCOME);
        
        _documentTreeView.setLayoutData(new GridData(GridData.FILL_BOTH));
                
        return _documentTreeView;
    }

    /**
     * Create the document table for the content area.
     *
     * @param parent Composite used to create the table
     * 
     * @return Control containing the toolbar and the table
     */
    protected Control createDocumentTableArea(Composite parent){
    	
    	Composite buttonAndTable = new Composite(parent, SWT.NONE);
    	GridLayout gridLayout = new GridLayout();
    	gridLayout.marginHeight = 0;
    	gridLayout.marginWidth = 0;
    	gridLayout.marginTop = 0;
    	gridLayout.marginBottom = 0;
    	gridLayout.marginLeft = 0;
    	gridLayout.marginRight = 0;
    	gridLayout.verticalSpacing = 0;
    	buttonAndTable.setLayout(gridLayout);
    	buttonAndTable.setLayoutData(new GridData(GridData.FILL_BOTH));
    	// toolbar for the table actions
        ToolBarManager toolbarManager = new ToolBarManager(SWT.FLAT | SWT.RIGHT | SWT.WRAP);
        toolbarManager.createControl(buttonAndTable);
        toolbarManager.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The toolbar uses the same gradient image as the dialog background so the two blend
        // together.
        toolbarManager.getControl().setBackgroundImage(UiPlugin.getImage("DIALOG_GRADIENT"));
        
        _documentTableView = new DocumentTableView(buttonAndTable);
        _documentTableView.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        _documentTableView.getViewer().addFilter(new ActionAdapterFilter());
       
        // add the actions
        createToolBar(toolbarManager, (TreeViewer)_documentTreeView.getViewer(), (TableViewer)_documentTableView.getViewer());
        
        return buttonAndTable;
    }
    
    /**
     * Expands the selected tree node and shows its content in the table.
     */
    private class InternalDocumentTreeSelectionChangeListener implements
            ISelectionChangedListener {
        private TableViewer _documentTableViewer = null;
        
        public InternalDocumentTreeSelectionChangeListener(TableViewer tableViewer){
            _documentTableViewer = tableViewer;
        }
        
        public void selectionChanged(SelectionChangedEvent event) {
            // Only the first selected element is used. Leaf nodes are ignored, so the table keeps
            // showing the previous container.
            IStructuredSelection sel = (IStructuredSelection)event.getSelection();
            if(sel.getFirstElement() instanceof INode){
                INode node = (INode)sel.getFirstElement();
                    if (!node.isLeaf()) {
                        ((TreeViewer)event.getSource()).expandToLevel(node,1);
                            _documentTableViewer.setInput(node);
                    }
            }
        }
    }
    
    /**
     * Selects a double-clicked non-leaf table node in the tree.
     */
    private class InternalDocumentTableDoubleClickListener implements
            IDoubleClickListener {
        private TreeViewer _documentTreeViewer = null;
        
        public InternalDocumentTableDoubleClickListener(TreeViewer treeViewer){
            _documentTreeViewer = treeViewer;
        }
        
        public void doubleClick(DoubleClickEvent event) {
            IStructuredSelection sel = (IStructuredSelection)event.getSelection();
            if(sel.getFirstElement() instanceof INode){
                INode node = (INode)sel.getFirstElement();
                    // Leaves are ignored. The whole table selection is passed on, and setting it
                    // on the tree fires the tree's selection listener, which expands the node and
                    // loads it into the table.
                    if (!node.isLeaf()) {
                        _documentTreeViewer.setSelection(event.getSelection(), true);
                    } 
            }
        }
    }
    
    /**
     * Create an attachment area within this dialog for displaying and editing
     * attached documents.
     * 
     * @param parent Parent container to use when creating the attachment area
     */
    protected void createAttachmentArea(Composite parent) {
        // create a label above the list
        _attachmentsLabel = new Label(parent, SWT.NONE);
        _attachmentsLabel.setText(UIMessages.DocumentDialog_Attachment_Text);
        _attachmentsLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                
        // TODO:  giving 1/4 the size of the parent composite for the viewer might not always be ideal - should revisit this
        _documentAttachmentView = new DocumentAttachmentTableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, null, 1);
        
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        // The height is a quarter of the parent's current height, for example 80 when the parent
        // is 320 high. If the parent has not been laid out yet, its size is 0 and so is the hint.
        layoutData.heightHint = parent.getSize().y/4;
        layoutData.minimumHeight = 70;
        _documentAttachmentView.getTable().setLayoutData(layoutData);
                
        // allow extenders to initialize and configure the document attachment view after it is added to the UI
        initializeDocumentAttachmentMenuBuilder(_documentAttachmentView);
        configureAttachmentTable(_documentAttachmentView);
    }
    
    /**
     * Shows the attachment area for the given node, or removes it when the node is null.
     * 
     * @param attachmentNode node whose attachments are shown, or null to hide the area
     * 
     */
    protected void expandAttachPanel(ContentBase attachmentNode) {
    	// A null node hides the attachment area and a non-null node shows it. Controls are created
    	// or disposed only when visibility actually changes.
    	synchronized (_attVisible) {
            boolean newStatus = (attachmentNode != null);
            
            if (_attVisible.booleanValue() != newStatus) {
                // create the attachment area if it is visible
                if (newStatus) {
                        // A new label and table are created each time the area is shown again,
                        // because hiding disposes them.
                        createAttachmentArea(_docAttachComposite);
                        _attVisible = true;
                }  
                // remove the control if not visible
                else {
                    // The view can already be null if a hide was requested before the area was
                    // ever shown. The visibility flag is still cleared below.
                    if (_documentAttachmentView != null) {
                        Control attachment = _documentAttachmentView.getControl();
                        
                        if (!attachment.isDisposed()) 
                            attachment.dispose();
            
                        if (!_attachmentsLabel.isDisposed()) 
                            _attachmentsLabel.dispose();
                        
                        // The field is cleared so the next show creates a fresh view instead of
                        // reusing a disposed one.
                        _documentAttachmentView = null;
                    }
                    
                    _attVisible = false;
                }
                
                // refresh the layout to handle control addition/removal
                _docAttachComposite.layout();
            }
            // set its content
            if(newStatus)
                _documentAttachmentView.setInput(attachmentNode);
        }
	}      
    
    private Composite _docAttachComposite;
    private Label _attachmentsLabel;
   // Boolean field to track whether attachment panel is currently displayed.
    private Boolean _attVisible = false;
        
    /** Root node for the UI */
    private INode _rootNode;
    
    /**
     * These fields are null until the matching create methods run. _documentAttachmentView is null
     * again whenever the attachment area is hidden.
     */
    protected DocumentAttachmentTableViewer _documentAttachmentView;
    protected DocumentTreeView _documentTreeView;
    protected DocumentTableView _documentTableView;
     
    /**
     * Place holder for overriding classes to configure their document tree 
     * 
     * @param treeViewer Document tree viewer that may need configuration
     */
    protected void configureDocumentTree(TreeViewer treeViewer)
    {
    }
    
    /**
     * Placeholder for overriding classes to configure their document table 
     * 
     * @param tableViewer Document table viewer that may need configuration
     */
    protected void configureDocumentTable(TableViewer tableViewer)
    {
    }
    /**
     * Place holder for overriding classes to configure their attachment table 
     * 
     * @param treeViewer Attachment table viewer that may need configuration
     */
    protected void configureAttachmentTable(TableViewer treeViewer)
    {
    }
  
    /**
     * Method to allow inheriting subclasses to define their own customizable content area
     * for this dialog. 
     * 
     * @param parent The parent container to use when creating the customizable area in this dialog
     */
    protected void createCustomizableArea(Composite parent) {
    }

	/**
	 * Method that creates the toolbar manager for the content area.
	 * @param toolbarManager ToolBarManager used to create the tool bar
	 * @param documentTreeViewer DocumentTreeViewer associated with the menu items
	 * @param documentTableViewer DocumentTableViewer associated with the menu items
	 */
	  protected void createToolBar(ToolBarManager toolbarManager, TreeViewer documentTreeViewer, TableViewer documentTableViewer) {
	  }
	  
	 /**
	  * Method that allows the adding of custom menu items to the document tree
	  * @param documentTreeView The document tree view to have menu items added.
	 */
	 protected void initializeDocumentTreeMenuBuilder(DocumentTreeView documentTreeView){
    }

    /**
     * Method that allows the adding of custom menu items to the document table
     * @param documentTableView The document table view to have menu items added.
	 */
    protected void initializeDocumentTabelMenuBuilder(DocumentTableView documentTableView){
    }
    
    /**
     * Method that allows adding menu items for the attachments table.
     * @param documentAttachmentView
     */
    protected void initializeDocumentAttachmentMenuBuilder(TableViewer documentAttachmentView){
        
    }
}
