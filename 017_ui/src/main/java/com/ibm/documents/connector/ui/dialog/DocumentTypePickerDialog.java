/*
 * Lets the user choose a document type for a library on a server from a table. A combo picks
 * local, shared or all types, a text box filters by name, and a checkbox filters by file type. The
 * constructors only store the server URL, library path, extension filters and flags through init.
 * setScope adds scope values that are read each time the table reloads. createDialogArea builds
 * the widgets, adds two filters to the table viewer and loads content through reloadDocTypeView,
 * which creates a DocumentLibrary whose node data carries the combo choice. A selection listener
 * tracks the chosen row, and okPressed copies its values into fields that the getters return once
 * the dialog has closed.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.internal.DocumentTypeArrayFilter;
import com.ibm.documents.connector.ui.dialog.internal.DocumentTypeFilter;
import com.ibm.documents.connector.ui.view.DocumentTypeTableView;
import com.ibm.documents.connector.ui.view.IContentLoadListener;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DocumentTypePickerDialog extends QDialog {

	// Supported file types as a single string
	private String _filterExtension;
	/**
	 * Sets both whether the match checkbox can be used and its starting state, and decides whether
	 * the filters get their file types at build time.
	 */
	private boolean _filterEnable;
	/**
	 * When true, a wrapping warning label is added above the options.
	 */
	private boolean _showWarn;

	// Supported file types as an array
	private String[] _filterExtensionArray;

	private String _serverUrl;
	private String _libraryPath;
	/**
	 * These result fields are filled only by an OK that has a selection; otherwise they stay null,
	 * and _isPage stays false.
	 */
	private String _documentTypeId;
	private String _documentTypeTitle;
	private String _documentTypeTemplatePath;
	private String _documentTypeTemplateExtension;
	private boolean _isPage;

	private DocumentTypeTableView _documentTypeTableView;
	private Combo _optionCombo;
	private Text txtFind;
	private Button btnMatchType;

	/**
	 * Last ServiceData row selected in the table. It is null until the user selects a row, and
	 * okPressed refuses to close while it is null.
	 */
	private ServiceData _documentType;

	/**
	 * The constructor that doesn't show the document type change warning
	 */
	public DocumentTypePickerDialog(Shell parentShell) {
		super(parentShell);

		// No file type to be filtered.
		init(null, null, null, null, true, false);
	}

	/**
	 * The constructor that doesn't show the document type change warning
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogTitleImage
	 */
	public DocumentTypePickerDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage) {
		super(parentShell, dialogTitle, dialogTitleImage);

		// No file type to be filtered.
		init(null, null, null, null, true, false);
	}

	/**
	 * The constructor that doesn't show the document type change warning
	 * @param parentShell
	 * @param filterExtension
	 */
	public DocumentTypePickerDialog(Shell parentShell, String filterExtension) {
		super(parentShell);
		// The file-type array stays null here. Only the two constructors that take a String[] pass
		// one to init.
		init(null, null, filterExtension, null, true, false);
	}

	/**
	 * The constructor that doesn't show the document type change warning
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogTitleImage
	 * @param filterExtension
	 */
	public DocumentTypePickerDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String filterExtension) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(null, null, filterExtension, null, true, false);
	}

	/**
	 * The constructor that doesn't show the document type change warning
	 * @param parentShell
	 * @param serverUrl
	 * @param libraryPath
	 * @param filterExtension
	 * @param filterEnable
	 */
	public DocumentTypePickerDialog(Shell parentShell, String serverUrl, String libraryPath, String filterExtension, boolean filterEnable) {
		super(parentShell);
		init(serverUrl, libraryPath, filterExtension, null, filterEnable, false);
	}

	/**
	 * The constructor that doesn't show the document type change warning
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogTitleImage
	 * @param serverUrl
	 * @param libraryPath
	 * @param filterExtension
	 * @param filterEnable
	 */
	public DocumentTypePickerDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, 
			String serverUrl, String libraryPath, String filterExtension, boolean filterEnable) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(serverUrl, libraryPath, filterExtension, null, filterEnable, false);
	}

	/**
	 * The constructor that may show the document type change warning
	 * @param parentShell
	 * @param serverUrl
	 * @param libraryPath
	 * @param filterExtension
	 * @param filterEnable
	 * @param showWarn
	 */
	public DocumentTypePickerDialog(Shell parentShell, String serverUrl, String libraryPath, String filterExtension, boolean filterEnable, boolean showWarn) {
		super(parentShell);
		init(serverUrl, libraryPath, filterExtension, null, filterEnable, showWarn);
	}

	/**
	 * The constructor that may show the document type change warning
	 * @param parentShell
	 * @param serverUrl
	 * @param libraryPath
	 * @param filterExtension
	 * @param filterEnable
	 * @param showWarn
	 */
	public DocumentTypePickerDialog(Shell parentShell, String serverUrl, String libraryPath, String filterExtension, String[] filterExtensionArray, boolean filterEnable, boolean showWarn) {
		super(parentShell);
		init(serverUrl, libraryPath, filterExtension, filterExtensionArray, filterEnable, showWarn);
	}

	/**
	 * The constructor that may show the document type change warning
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogTitleImage
	 * @param serverUrl
	 * @param libraryPath
	 * @param filterExtension
	 * @param filterEnable
	 */
	public DocumentTypePickerDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage,
			String serverUrl, String libraryPath, String filterExtension, boolean filterEnable, boolean showWarn) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(serverUrl, libraryPath, filterExtension, null, filterEnable, showWarn);
	}

	/**
	 * The constructor that may show the document type change warning
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogTitleImage
	 * @param serverUrl
	 * @param libraryPath
	 * @param filterExtension
	 * @param filterEnable
	 */
	public DocumentTypePickerDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage,
			String serverUrl, String libraryPath, String filterExtension, String[] filterExtensionArray, boolean filterEnable, boolean showWarn) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(serverUrl, libraryPath, filterExtension, filterExtensionArray, filterEnable, showWarn);
	}



	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(UIMessages.DocumentTypePickerDlg_Dialog_Title);
	}
	
	/**
	 * Copied into the library's service data by mockDocumentLibrary on every reload. To affect the
	 * first load, setScope must be called before the dialog area is built; later calls take effect
	 * on the next combo change.
	 */
	private String _scopeId;
	private String _scopePath;
	
	public void setScope(String scopeId, String scopePath){
		_scopeId = scopeId;
		_scopePath = scopePath;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite)super.createDialogArea(parent);
		Composite mainComposite = null;
		

		//Composite
		mainComposite = new Composite(comp, SWT.NONE);
		GridLayout gl_child = new GridLayout(1, true);
		gl_child.marginTop = 8;
		gl_child.marginBottom = 8;
		gl_child.marginLeft = 8;
		gl_child.marginRight = 8;
		mainComposite.setLayout(gl_child);
		mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		//Warn
		if (_showWarn) {
			Label warnLabel = new Label(mainComposite, SWT.WRAP);
			warnLabel.setText(UIMessages.DocumentTypePickerDlg_Change_DocumentType_Warn);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			warnLabel.setLayoutData(gd);
		}

		//###############################Option######################################################################
		Composite optionComposite = new Composite(mainComposite, SWT.NONE);
		// Four columns: the label spans all four, then the combo, a stretching filler, the Find
		// label and the text box share one row.
		GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.marginTop = 0;		
		gridLayout.marginBottom = 0;		
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		optionComposite.setLayout(gridLayout);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);		
		optionComposite.setLayoutData(gridData);
		
		//Select document type
		Label docTypeIDLabel = new Label(optionComposite, SWT.NONE);
		docTypeIDLabel.setText(UIMessages.DocumentTypePickerDlg_Select_DocumentType);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		docTypeIDLabel.setLayoutData(gridData);

		_optionCombo = new Combo(optionComposite, SWT.READ_ONLY);
		_optionCombo.setItems(new String[] {
				UIMessages.DocumentTypePickerDlg_Local_Document_Types, 
				UIMessages.DocumentTypePickerDlg_Shared_Document_Types, 
				UIMessages.DocumentTypePickerDlg_All_Document_Types });
		GridData gd_combo = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		_optionCombo.setLayoutData(gd_combo);

		// The empty label fills the spare width, which pushes the Find label and text box to the
		// right edge.
		Label dummyLabel = new Label(optionComposite, SWT.NONE);
		GridData gd_dummyLabel = new GridData(GridData.FILL_HORIZONTAL);
		dummyLabel.setLayoutData(gd_dummyLabel);

		//Find
		Label findByLbl = new Label(optionComposite, SWT.NONE);
		findByLbl.setText(UIMessages.DocumentTypePickerDlg_Find);
		findByLbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		txtFind = new Text(optionComposite, SWT.BORDER);
		GridData gd_findTxt = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd_findTxt.minimumWidth = 120;
		gd_findTxt.widthHint = 120;
		txtFind.setLayoutData(gd_findTxt);

		//###############################Document Type Table######################################################################
		_documentTypeTableView = new DocumentTypeTableView(mainComposite);
		GridData gd_child = new GridData(GridData.FILL_BOTH);
		// Together with the minimums, these hints keep the table at least 500 by 280 pixels.
		gd_child.heightHint = 280;
		gd_child.minimumHeight = 280;
		gd_child.widthHint = 500;
		gd_child.minimumWidth = 500;
		gd_child.horizontalSpan = 4;
		
		_documentTypeTableView.setLayoutData(gd_child);
		
		//###############################File Type Filter######################################################################
		btnMatchType = new Button(mainComposite, SWT.CHECK );
		btnMatchType.setText(UIMessages.DocumentTypePickerDlg_Match_File_Types);
		btnMatchType.setEnabled(_filterEnable);
		// When _filterEnable is false the box is unchecked and disabled, so the user can never
		// turn file-type matching on.
		btnMatchType.setSelection(_filterEnable);

		gd_child = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		btnMatchType.setLayoutData(gd_child);
    		
		// Both filters are always added to the viewer. They get file types only when filtering is
		// enabled, and the checkbox listener later sets or clears those types.
		final DocumentTypeFilter typeListFilter= new DocumentTypeFilter();
		final DocumentTypeArrayFilter typeListFilterArray = new DocumentTypeArrayFilter();

		// Enable filter
		if (_filterEnable) {
			typeListFilter.setFileType(_filterExtension);
			typeListFilterArray.setFileType(_filterExtensionArray);
		}
		_documentTypeTableView.getViewer().addFilter(typeListFilter);
		_documentTypeTableView.getViewer().addFilter(typeListFilterArray);
			
		// Checking the box restores the stored extension and array; clearing it sets both to null.
		// The refresh then applies the filters to the rows again.
		btnMatchType.addSelectionListener(new SelectionAdapter() { 
		    @Override
		    public void widgetSelected(SelectionEvent e)
		    {
		        Button currentButton = (Button) e.getSource();
		        if (currentButton.getSelection()) {
		        	// Enable filter
		        	typeListFilter.setFileType(_filterExtension);
		        	typeListFilterArray.setFileType(_filterExtensionArray);
		        	
		        } else {
		        	// Disable filter
		        	typeListFilter.setFileType(null);
		        	typeListFilterArray.setFileType(null);
		        }
		        // Refresh table view
		        _documentTypeTableView.getViewer().refresh();
		    }
		});

		// Add listener
		txtFind.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				Text txtFind = (Text)e.getSource();
				// Set filter 
				typeListFilter.setDocumentType(txtFind.getText().trim());
				// Refresh table view
				_documentTypeTableView.getViewer().refresh();
			}
		});

		// Only ServiceData elements are kept. An empty selection gives a null first element, which
		// fails instanceof, so deselecting leaves the earlier choice in place.
		_documentTypeTableView.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object element = ((IStructuredSelection)event.getSelection()).getFirstElement();
				if(element instanceof ServiceData)
					_documentType = (ServiceData)((IStructuredSelection)event.getSelection()).getFirstElement();
			}
		});
		// A double-click runs the same OK path, so it accepts whatever row was last selected, or
		// shows the no-selection error if there was none.
		_documentTypeTableView.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				okPressed();
			}
		});
		_documentTypeTableView.addContentLoadListener(new IContentLoadListener(){

			@Override
			public void beforeLoad(Object content) {
				Display.getDefault().asyncExec(new Runnable(){

					@Override
					public void run() {
					}
					
				});
			}

			@Override
			public void afterLoad(Object content) {
				Display.getDefault().asyncExec(new Runnable(){

					@Override
					public void run() {
					}
					
				});
			}
			
		});
		
		// Each change of the combo builds a new library input with the matching local or shared
		// flags and reloads the table.
		_optionCombo.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				// Reload document types for the selected option
				reloadDocTypeView();
			}
		});
		
		// Selecting index 0 first matters because mockDocumentLibrary reads the selection index;
		// without it the index would be -1, both flags would be false, and all types would show
		// while the combo looked empty.
		_optionCombo.select(0);
		
		reloadDocTypeView();

		return mainComposite;
	}

	/**
	 * Each call sets a fresh library as the viewer input before loading, so the filters and the
	 * flags for the current combo choice apply to the new content.
	 */
	private void reloadDocTypeView(){
		_documentTypeTableView.getViewer().setInput(mockDocumentLibrary(_serverUrl, _libraryPath));
		_documentTypeTableView.load();
	}
	
	
	@Override
	protected void okPressed() {
		// The values are cast straight to String and Boolean. A missing composition flag counts as
		// not a page.
		if (_documentType != null) {
			_documentTypeId = (String)_documentType.getData(CoreMetaModel.DOCUMENT_TYPE_ID);
			_documentTypeTitle = (String)_documentType.getData(CoreMetaModel.DOCUMENT_TYPE_TITLE);
			_documentTypeTemplateExtension = (String)_documentType.getData(CoreMetaModel.DOCUMENT_TYPE_TEMPLATE_EXTENSION);
			_documentTypeTemplatePath = (String)_documentType.getData(CoreMetaModel.DOCUMENT_TYPE_PATH);
			Boolean composition = (Boolean)_documentType.getData(CoreMetaModel.DOCUMENT_TYPE_COMPOSITION);
			_isPage = composition != null ? composition.booleanValue() : false;
			
			super.okPressed();
			
		} else {
			// With no selection the error is shown and super.okPressed is not called, so the
			// dialog stays open.
			MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.DocumentTypePickerDlg_No_Selection);
		}
	}

	/**
	 * The server URL and library path come from the constructor, not from the selected row.
	 */
	public String getDocumentTypeServerUrl(){
		return _serverUrl;
	}

	public String getDocumentTypeLibraryPath(){
		return _libraryPath;
	}

	public String getDocumentTypeId(){
		return _documentTypeId;
	}

	public String getDocumentTypeTitle(){
		return _documentTypeTitle;
	}

	public String getDocumentTypeTemplatePath(){
		return _documentTypeTemplatePath;
	}

	/**
	 * @return the _documentTypeTemplateExtension
	 */
	public String getDocumentTypeTemplateExtension() {
		return _documentTypeTemplateExtension;
	}

	public boolean isPage(){
		return _isPage;
	}

	/**
	 * 
	 * @param serverUrl
	 * @param libraryPath
	 * @param filterEnable
	 */
	private void init(String serverUrl, String libraryPath, String filterExtension, String[] filterExtensionArray, boolean filterEnable, boolean showWarn){
		// Stores values only; none are checked here, and the filter extensions may be null.
		_serverUrl = serverUrl;
		_libraryPath = libraryPath;
		_filterExtension = filterExtension; 
		_filterExtensionArray = filterExtensionArray;
		_filterEnable = filterEnable;
		_showWarn = showWarn;
	}



	/**
	 * Creates a new Server and DocumentLibrary on every call. The component id comes from the
	 * registry's library for this server URL and path, and the current scope id and path are added
	 * to the service data.
	 */
	private DocumentLibrary mockDocumentLibrary(String serverUrl, String libraryPath){
		//Create a DocumentLibrary
		Server server = new Server(serverUrl);
		ServiceData sd = new ServiceData();
		sd.setData(ComponentMetaModel.COMPONENT_ID,
					ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, libraryPath).getId());

		sd.setData(IService.SCOPE_ID_SESSION_DATA, _scopeId);
		sd.setData(IService.SCOPE_PATH_SESSION_DATA, _scopePath);
		DocumentLibrary library = new DocumentLibrary(server, sd);
		
		// The two flags go into the data map of the library's INode adapter.
		final INode node = (INode)library.getAdapter(INode.class);
		// Index 0 gives LOCAL_ONLY true and SHARED_ONLY false, index 1 gives false and true, and
		// index 2 (all types) leaves both false.
		int selectionIndex = _optionCombo.getSelectionIndex();
		if(selectionIndex==0)
			node.getData().put("LOCAL_ONLY", Boolean.TRUE); //$NON-NLS-1$
		else
			node.getData().put("LOCAL_ONLY", Boolean.FALSE); //$NON-NLS-1$
		if(selectionIndex==1)
			node.getData().put("SHARED_ONLY", Boolean.TRUE); //$NON-NLS-1$
		else
			node.getData().put("SHARED_ONLY", Boolean.FALSE); //$NON-NLS-1$
		
		return library;
	}
}
