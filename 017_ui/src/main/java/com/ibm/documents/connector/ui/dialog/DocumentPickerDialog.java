package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.internal.NoDraftFilter;
import com.ibm.documents.connector.ui.dialog.internal.NoLeafFilter;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.util.LocationUtil;
import com.ibm.documents.connector.ui.view.DocumentTreeView;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A customized dialog shown to the user so that he can select a document node
 * to return via the getSelectedItem method.
 */
public class DocumentPickerDialog extends QDialog {
    /**
     * Constructor of the DocumentPickerDialog.
     * 
     * @param parentShell shell which will be the parent of the new instance
     * @param isShowLeaf  whether show leaf node or not
     */
    public DocumentPickerDialog(Shell parentShell, boolean isShowLeaf) {
        super(parentShell);
        
        _isShowLeaf = isShowLeaf;
    }
    
    /**
     * Constructor that also has a custom dialog title and image.
     * 
     * @param parentShell shell which will be the parent of the new instance
     * @param title Customized title text 
     * @param titleImage Image to display as the dialog title
     * @param isShowLeaf  whether show leaf node or not
     */
    public DocumentPickerDialog(Shell parentShell, String title, Image titleImage, boolean isShowLeaf) {
        super(parentShell, title, titleImage);
        
        _isShowLeaf = isShowLeaf;
    }
    
    /**
     * Constructor to show the Document Picker using the specified root node. 
     * @param parentShell
     * @param isShowLeaf
     * @param model
     */
    public DocumentPickerDialog(Shell parentShell, boolean isShowLeaf, INode model) {
        // With a null model the tree falls back to the model root and the document root is
        // expanded one level.
        this(parentShell, isShowLeaf);
        _rootNode = model;
    }
    
    /**
     * Complete constructor for the DocumentPickerDialog, which allows 
     * specification of the title.
     * 
     * @param parentShell
     * @param title
     * @param titleImage
     * @param isShowLeaf
     * @param model
     */
    public DocumentPickerDialog(Shell parentShell, String title, Image titleImage, boolean isShowLeaf, INode model) {
        this(parentShell, title, titleImage, isShowLeaf);
        _rootNode = model;
    }
    
    /**
     * {@inheritDoc}
     */
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        
        // container for the document picker
        Composite dialogContainer = new Composite(composite, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        dialogContainer.setLayout(gridLayout);
        dialogContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // document tree, without drafts
        DocumentTreeView documentTreeView = new DocumentTreeView(dialogContainer, null, _rootNode != null ? _rootNode : ModelManager.getModelManager().getModelRoot(), SWT.SINGLE);
        GridData treeGridData = new GridData(GridData.FILL_BOTH);
        treeGridData.widthHint = 400;
        treeGridData.heightHint = 300;
        documentTreeView.setLayoutData(treeGridData);
        
        // Drafts are filtered out of the tree in every mode.
        documentTreeView.getViewer().addFilter(new NoDraftFilter());
        
        if(null == _rootNode) {
            ((TreeViewer)documentTreeView.getViewer()).expandToLevel(ModelManager.getModelManager().getDocumentRoot(), 1);
        }
        
        // Without leaves, only libraries and folders can be picked.
        if (_isShowLeaf == false) {
            documentTreeView.getViewer().addFilter(new NoLeafFilter());
        }

        // create the selection component
        Composite selection = new Composite(dialogContainer, SWT.NONE);
        // Two columns: the bold caption spans both in the first row, and the path label and the
        // image share the second row.
        GridLayout selectionLayout = new GridLayout(2, false);
        selectionLayout.marginTop = 0;
        selectionLayout.marginBottom = 0;
        selectionLayout.marginLeft = 0;
        selectionLayout.marginRight = 0;
        selection.setLayout(selectionLayout);
        
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        selection.setLayoutData(gridData);
        
        Label label = new Label(selection, SWT.NONE);
        GridData selectedGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        selectedGridData.horizontalSpan = 2;
        label.setLayoutData(selectedGridData);
        // A bold variant of the first font in the dialog font's data is used for the caption.
        String fontName = JFaceResources.getDialogFont().getFontData()[0].getName();
        label.setFont(JFaceResources.getFontRegistry().getBold(fontName));
        label.setText(UIMessages.DocumentPickerDialog_Selected);
        
        // add a CLabel that will contain the library or folder path when doing a single select
        _itemPathLabel = new CLabel(selection, SWT.NONE);
        GridData selectedPathGridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
        selectedPathGridData.horizontalSpan = 1;
        _itemPathLabel.setLayoutData(selectedPathGridData);
        _itemPathLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
        _itemPathLabel.setText(UIMessages.DocumentPickerDialog_None_Selected);
        
        // add a Label to display the selected image
        _itemImageLabel = new Label(selection, SWT.NONE);
        GridData imageData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        imageData.horizontalSpan = 1;
        _itemImageLabel.setLayoutData(imageData);
        _itemImageLabel.setImage(UiPlugin.getImage("GENERAL_DOCUMENT_LARGE"));
        // The image stays hidden until a library, folder or document is selected.
        _itemImageLabel.setVisible(false);

        // update the selection labels and the "OK" button when the tree selection changes
        documentTreeView.addSelectionChangedListener(new ISelectionChangedListener() {
            /**
             * {@inheritDoc}
             */
            public void selectionChanged(SelectionChangedEvent event) {
                // Every selection change first clears the chosen item. An empty selection leaves
                // the labels and the OK button as they were, and okPressed then shows a warning.
                _selectedItem = null;
                if(!((StructuredSelection)event.getSelection()).isEmpty()) {
                    Object firstElement = ((StructuredSelection)event.getSelection()).getFirstElement();
                    if (firstElement instanceof DocumentLibrary) {
                    	_selectedItem = (IConcreteNode) firstElement;
                    	Image libImage;
                        // The library entry is looked up by the node's server URL and UUID to
                        // choose its image and display name.
                        LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibrary(_selectedItem.getServer().getServerUrl(), _selectedItem.getUUID());
                    	// Library types 1 and 2 get the private or personal image, depending on
                    	// isMyPFS. All other types get the generic library image.
                    	if (LibraryEntry.TYPE_ENTRY == library.getLibraryType() || LibraryEntry.TYPE_SHARE == library.getLibraryType()) {
                            if (library.isMyPFS()) {
                            	libImage = UiPlugin.getImage("PRIVATE_LIBRARY");
                            } else {
                            	libImage = UiPlugin.getImage("PERSONAL_LIBRARY");
                            }
                    	} else {
                    		libImage = UiPlugin.getImage("LIBRARY_LARGE");
                    	}
                    	
                    	_itemImageLabel.setImage(libImage);
                    	_itemImageLabel.setVisible(true);
                        _itemPathLabel.setText(library.getDisplayName());
                        getButton(OK).setEnabled(true);
                    } else if (firstElement instanceof DocumentFolder) {
                    	_selectedItem = (IConcreteNode) firstElement;
                    	
                    	_itemImageLabel.setImage(UiPlugin.getImage("FOLDER_LARGE"));
                    	_itemImageLabel.setVisible(true);
                        _itemPathLabel.setText(getLocation(_selectedItem));
                        getButton(OK).setEnabled(true);
                    } else if(firstElement instanceof Document) {
                    	_selectedItem = (IConcreteNode) firstElement;
                    	// The document image is chosen from the node's label.
                    	Image image = FileRelatedUtil.determineDocumentImage(_selectedItem.getLabel(), false);
                    	
                    	_itemImageLabel.setImage(image);
                    	_itemImageLabel.setVisible(true);
                    	_itemPathLabel.setText(getLocation(_selectedItem));
                        getButton(OK).setEnabled(true);
                	} else {
                		// clear any label text
                		_itemImageLabel.setImage(null);
                		_itemImageLabel.setVisible(false);
                        _itemPathLabel.setText(UIMessages.DocumentPickerDialog_None_Selected);
                        getButton(OK).setEnabled(false);
                	}
                }
            }
        }); 

        // let subclasses configure the tree
        configureDocumentTree((TreeViewer)documentTreeView.getViewer());
        
        return dialogContainer;
    }

    /**
     * {@inheritDoc}
     */ 
    protected int getShellStyle() {
        return super.getShellStyle() | SWT.RESIZE;
    }
    
    /**
     * {@inheritDoc}
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        
        // This method always sets the shell text to the folder-selection string.
        shell.setText(UIMessages.Folder_Selection_Widget_SelectFolder);
    }
    
    /** 
     * {@inheritDoc}
     */
    protected void okPressed() {
        // With nothing selected a warning is shown and the dialog stays open.
        if(_selectedItem == null) {
            MessageDlg.openWarning(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.DocumentPickerDialog_Invalid_Selected);
            
            return;
        }
        else
        {
            // Path, id and server URL are copied when OK is pressed, so the getters can still
            // return them after the dialog closes. They stay null if OK never succeeds.
            _selectedItemPath = _selectedItem.getPath();
        	_selectedItemId = _selectedItem.getUUID();
        	_selectedItemServerUrl = _selectedItem.getServer().getServerUrl();
        }
        
        super.okPressed();
    }
    
    /**
     * Gets the selected item's server URL.
     * 
     * @return the server URL's of <code> _selecteItem </code>.
     */
    public String getSelectItemServerUrl() {
    	
    	return _selectedItemServerUrl;
    }
    
    /**
     * Gets the selected item's path.
     * 
     * @return the path of <code> _selecteItem </code>.
     */
    public String getSelectItemPath() {
    	
    	return _selectedItemPath;
    }
    
    /**
     * Gets the selected item's id.
     * 
     * @return the id of <code> _selecteItem </code>.
     */
    public String getSelectItemId() {
    	
    	return _selectedItemId;
    }

    /** 
     * Get the item that was selected by the user.
     * NULL if user selected no choice / clicked the cancel / close button.
     * 
     * @return the selected object if chosen or NULL if none chosen.
     */
    public IConcreteNode getSelectedItem(){
        return getReturnCode() == OK ? _selectedItem : null;
    }
    
    /**
     * get the location text of a given node
     * 
     * @param concrete node to locate
     * 
     * @return location text
     */
    private String getLocation(IConcreteNode concrete){
    	
    	// The library is looked up by the node's server URL and its path. LocationUtil then builds
    	// the displayed location from that library and the node.
    	String serverUrl = concrete.getServer().getServerUrl();
    	String ownerId = concrete.getPath();
    	LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, ownerId);
    	
        return LocationUtil.adjustLocation(lib, concrete);
    }

    /** 
     * Place holder for overriding classes to configure their document tree 
     *
     * @param treeViewer Tree viewer that may need configuration
     */
    protected void configureDocumentTree(TreeViewer treeViewer)
    {
    }
    
    // Selected item from the dialog
    private IConcreteNode _selectedItem;

    // Label that displays the path of the selected item in the UI
    private CLabel _itemPathLabel;

    // Label that displays the image of the selected item
    private Label _itemImageLabel;
    
    /** Root node for the UI */
    private INode _rootNode;
    
    private String _selectedItemPath;
    private String _selectedItemId;
    private String _selectedItemServerUrl;
    
    private boolean _isShowLeaf;
}
