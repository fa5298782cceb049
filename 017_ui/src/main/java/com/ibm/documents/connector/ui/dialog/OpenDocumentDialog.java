package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DraftCategoryEnum;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.action.CreateFolderAction;
import com.ibm.documents.connector.ui.action.OpenInBrowserAction;
import com.ibm.documents.connector.ui.dialog.internal.AttachmentsMenuBuilder;
import com.ibm.documents.connector.ui.dialog.internal.FileFormatFilter;
import com.ibm.documents.connector.ui.dialog.internal.NoLeafFilter;
import com.ibm.documents.connector.ui.dialog.internal.TableViewMenuBuilder;
import com.ibm.documents.connector.ui.view.DocumentAttachmentTableViewer;
import com.ibm.documents.connector.ui.view.DocumentTableView;
import com.ibm.documents.connector.util.CollatorDelegate;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class provides a dialog to open document from a specific server. A filter
 * can be set to filter the mime-type/format. If no format filter is specified, a
 * default filter listing all files is used.
 * <br><br>
 * The filter is a three dimensional string array. The first dimension represents
 * the different Format/MIME filters. If more then one Filters are specified, they
 * will be displayed in the Format-combo box for selection.
 * <br><br> 
 * The second dimension represents the Format String and Format Name
 * pair:<br>
 * f[0][0][0] = "*.pdf;*.PDF"<br>
 * f[0][1][0] = "PDF"<br>
 * is an example of the first filter. The name will then be 'PDF' (e.g. in the Format-combo box)
 * and the Format/Mime filter is "*.pdf;*.PDF" <br><br>
 */
public class OpenDocumentDialog extends DocumentDialog {
	/**
	 * A three dimensional string array represents the filters having the following layout:
	 * <br><b>[][][]</b>: the outer brackets represent the number of filters (desired mime/format).
	 * <br><b>[][][]</b>: the middle brackets select the filter ([0]) or the friendly format name ([1]). 
	 */
	private String[][][] _formatsFilters;
	/**
	 * Item which is selected.
	 */
	private IConcreteNode _selectedItem;
	/**
	 * Path of the selected item on the server.
	 */
	private String _selectedItemPath;
	/**
	 * Id of the item selected (UUID of the selected item.)
	 */
	private String _selectedItemId;
	/**
	 * Server URL of the selected item.
	 */
	private String _selectedItemServerUrl;
	/**
	 * If true, the file will be checked out.
	 */	
	private boolean _checkout;
	/**
	 * Text Field to provide the File name
	 */
	private Text _fileNameBox;
	/**
	 * Combo which shows the possible Formats filters for the files.
	 */
	private Combo _cmbFileType;
	/**
	 * Checkbox which determines whether a document to be open will be checked out.<br>
	 * <b>Note:</b> Unless given to the constructor, the initial value is read from the connector configuration
	 */
	protected Button _btnCheckout;
	/**
	 * Action which provides the function to jump one level above in the TreeView
	 */
	private NavigateToParentAction _navigateToParentAction;
	/**
	 * Action which creates a new folder in the selected tree node
	 */
	private CreateFolderAction _createFolderAction;
	
	/**
	 * @see QDialog#QDialog(Shell)
	 * <br><br>
	 * <b>Note:</b> this constructor sets a default Format Filter ("*" or "*.*")
	 */
	public OpenDocumentDialog(Shell parentShell) {
		super(parentShell);
		// The configuration value is cast to Boolean and unboxed into the boolean parameter, so
		// the SYMPHONY entry must hold a non-null Boolean under CHECK_OUT_ON_DOWNLOAD, or
		// construction throws.
		init(mockAllFiles(), (Boolean)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("CHECK_OUT_ON_DOWNLOAD"));
	}

	/**
	 * @see QDialog#QDialog(Shell, String , Image)
	 * 
	 * <br><br>
	 * <b>Note:</b> this constructor sets a default Format Filter ("*" or "*.*")
	 */
	public OpenDocumentDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(mockAllFiles(), (Boolean)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("CHECK_OUT_ON_DOWNLOAD"));
	}

	/**
	 * @see QDialog#QDialog(Shell)
	 * 
	 * <br><br>
	 * <b>Note:</b> this constructor sets a default Format Filter ("*" or "*.*"), so that
	 * all kind of elements will be listed.
	 */
	public OpenDocumentDialog(Shell parentShell, boolean checkOut) {
		super(parentShell);
		init(mockAllFiles(), checkOut);
	}
	
	/**
	 * @see QDialog#QDialog(Shell, String , Image)
	 * 
	 * <br><br>
	 * <b>Note:</b> this constructor sets a default Format Filter ("*" or "*.*"), so that
	 * all kind of elements will be listed.
	 */
	public OpenDocumentDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, boolean checkOut) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(mockAllFiles(), checkOut);
	}

	/**
	 * @see #QDialog(Shell, String , Image)
	 * 
	 * <br><br>
	 * <b>Note:</b> If no Format Filter is specified, all files are listed!
	 * 
	 */
	public OpenDocumentDialog(Shell parentShell, String[][][] formatFilters) {
		super(parentShell);
		init(formatFilters, (Boolean)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("CHECK_OUT_ON_DOWNLOAD"));
	}

	/**
	 * @see #QDialog(Shell, String , Image)
	 * 
	 * <br><br>
	 * <b>Note:</b> If no Format Filter is specified, all files are listed! 
	 * 
	 */
	public OpenDocumentDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String[][][] formatFilters) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(formatFilters, (Boolean)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("CHECK_OUT_ON_DOWNLOAD"));
	}

	/**
	 * @see #QDialog(Shell, String , Image)
	 * 
	 * <br><br>
	 * <b>Note:</b> If no Format Filter is specified, all files are listed!
	 * 
	 */
	public OpenDocumentDialog(Shell parentShell, String[][][] formatFilters, boolean checkOut) {
		super(parentShell);
		init(formatFilters, checkOut);
	}

	/**
	 * @see #QDialog(Shell, String , Image)
	 * 
	 * <br><br>
	 * <b>Note:</b> If no Format Filter is specified, all files are listed! 
	 * 
	 */
	public OpenDocumentDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String[][][] formatFilters, boolean checkOut) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(formatFilters, checkOut);
	}

	/**
	 * Picking an attachment puts its label in the name box. okPressed matches that text against
	 * the attachments when nothing is selected there.
	 */
	protected void configureAttachmentTable(final TableViewer attachmentTable) {
		super.configureAttachmentTable(attachmentTable);		
		
		// listen to Selection events in order to paste the name into FileBox
		attachmentTable.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection) event.getSelection();
				Object obj = sel.getFirstElement();
				if (obj instanceof Document) {
					Document document = (Document)obj;
					_fileNameBox.setText(document.getLabel());
				}
			}
		});
	}
	
	private FileFormatFilter _tableViewNameFilter;
	/**
	 * 
	 * {@inheritDoc}
	 * 
	 * Adds listeners to the table view
	 * <br><br><ul>
	 * <li><b>Selection Double Click:</b>
	 * <ul><li>If the selection represents a composite document or a page draft -> open it in the browser
	 * <li>Else: close the dialog {@see #okPressed()} </ul>
	 * <li><b>Selection Changed:</b> Updates the FileBox</ul>
	 */
	protected void configureDocumentTable(final TableViewer documentTable) {
		/*
		 * define the name filter of the table; it is updated from the format combo
		 */
		_tableViewNameFilter = new FileFormatFilter();
		documentTable.addFilter(_tableViewNameFilter);
		
		// Only composite documents and page drafts open in the browser, and only if the action
		// reports itself enabled. Other documents and drafts go through okPressed, and any other
		// element is ignored.
		documentTable.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				Object obj = selection.getFirstElement();
				if(obj instanceof Document){
					if(((Document)obj).getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT){
						OpenInBrowserAction open = new OpenInBrowserAction();
						open.setContext(documentTable);
						if(open.isEnabled()){
							open.run();
						}
					}
					else{
						okPressed();
					}
				}
				else if(obj instanceof DocumentDraft){
					if(((DocumentDraft)obj).getCategory() == DraftCategoryEnum.PAGE_DRAFT){
						OpenInBrowserAction open = new OpenInBrowserAction();
						open.setContext(documentTable);
						if(open.isEnabled()){
							open.run();
						}
					}
					else{
						okPressed();
					}
				}
			}
		});
		// _cmbFileType is used further down in this method, so the customizable area must already
		// have been created when the document table is configured.
		documentTable.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection sel = (IStructuredSelection) event.getSelection();
				Object obj = sel.getFirstElement();
				if (obj instanceof Document) {
					Document document = (Document)obj;
					// A composite document that is not a QKR file has its attachments shown and
					// the name box cleared. The attachment table's own listener then fills the
					// name when an attachment is picked.
					if (document.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT && !ContentPathUtil.isQkrFile(document.getLabel())) {
						expandAttachPanel(document);
						_fileNameBox.setText("");
					}
					else {
						expandAttachPanel(null);
						_fileNameBox.setText(((Document)sel.getFirstElement()).getLabel());
					}
				}
				else if (obj instanceof DocumentDraft) {
					expandAttachPanel(null);
					// use the draft's label, or derive it from its path if there is none
					String displayName = ((DocumentDraft)sel.getFirstElement()).getLabel();
					String labelFromPath = ((DocumentDraft)sel.getFirstElement()).getPath();
					// Drafts with no label fall back to a name derived from their path. okPressed
					// uses the same rule, so typed names match what is shown here.
					String fileName = displayName == null ? ContentPathUtil.extractDraftLabel(labelFromPath) : displayName;
					_fileNameBox.setText(fileName);
				}
				else{
					expandAttachPanel(null);
					_fileNameBox.setText("");
				}
			}
		});		
	
		/**
		 * Listener which will be notified as soon as a new format filter has been selected
		 * The new filter options from the Combo will be applied and the main table will be
		 * therefore be refreshed
		 */
		_cmbFileType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {				
				// Combo data is keyed by the display label, so the label text returned here must
				// match a key stored in createCustomizableArea. If two filters share a label, the
				// later setData call wins for both entries. Element [0][0] of the stored pair is
				// the name pattern.
				String[][] filters = (String[][]) _cmbFileType.getData(_cmbFileType.getText().trim());
				_tableViewNameFilter.setNameFilter(filters[0][0]);
				documentTable.refresh();				
			}
		});
	}

	@Override
	protected void initializeDocumentTabelMenuBuilder(
			DocumentTableView documentTableView) {
		documentTableView.setDocumentMenuBuilder(new TableViewMenuBuilder(
				getShell(), documentTableView));
	}
	
	@Override
	protected void initializeDocumentAttachmentMenuBuilder(
			TableViewer documentAttachmentTableView) {
		((DocumentAttachmentTableViewer)documentAttachmentTableView).setContextMenuBuilder(new AttachmentsMenuBuilder(
				getShell()));
	}

	@Override
	protected void configureDocumentTree(TreeViewer documentTree) {
		// expand the tree one level below the document root
		((TreeViewer) _documentTreeView.getViewer()).expandToLevel(ModelManager.getModelManager().getDocumentRoot(), 1);
		
		/* filter out all the leaf node from the Tree (e.g. Documents) */
		documentTree.addFilter(new NoLeafFilter());
		/*
		 * listen to Selection events such that the enable/disable state
		 * of the CheckOut-Checkbox is updated for the selected item
		 */
		documentTree.addSelectionChangedListener(
				new ISelectionChangedListener() {
					// _btnCheckout and both toolbar actions are used here, so the custom area and
					// the toolbar must exist before the first tree selection event.
					public void selectionChanged(SelectionChangedEvent arg0) {						
						IStructuredSelection selection = (IStructuredSelection) arg0.getSelection();
						Object obj = selection.getFirstElement();
						// Anything that is not an INode disables check-out. Folders, view folders
						// and views enable it. Other INode types leave the enabled state
						// unchanged.
						if(!(obj instanceof INode)){
							_btnCheckout.setEnabled(false);
						}
						else if(selection.getFirstElement() instanceof DocumentRoot){
							//Documents Root
							_btnCheckout.setEnabled(false);
						}
						else if(selection.getFirstElement() instanceof DocumentLibrary){
							// libraries of type 1 and 2 disable Check out
							DocumentLibrary library = (DocumentLibrary)selection.getFirstElement();
							String serverURL = library.getServer().getServerUrl(); 
							String libraryId =  library.getUUID();
							// Every library shown in the tree must have a registered LibraryEntry,
							// because its type is read without a null check.
							LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverURL, libraryId);
							if (LibraryEntry.TYPE_ENTRY != libEntry.getLibraryType()
									&& LibraryEntry.TYPE_SHARE != libEntry.getLibraryType())
								_btnCheckout.setEnabled(true);
							else 
								_btnCheckout.setEnabled(false);
						}
						else if(selection.getFirstElement() instanceof DocumentFolder){
							_btnCheckout.setEnabled(true);		
						}
						else if(selection.getFirstElement() instanceof DocumentViewFolder){
							_btnCheckout.setEnabled(true);		
						}
						else if(selection.getFirstElement() instanceof DocumentView){
							_btnCheckout.setEnabled(true);		
						}
						
						// This restores the user's last choice after the enabled state changes, so
						// moving between nodes keeps the tick the user set.
						_btnCheckout.setSelection(_checkout);	
						// update action's context for NavigateParenAction					
						_navigateToParentAction.setContext((StructuredViewer)arg0.getSource());
						//set the new context for createFolderAction
						_createFolderAction.setContext((StructuredViewer) arg0.getSource());

						// reset panel state when selection changed
						expandAttachPanel(null);
					}
				});
	}

	/**
	 * {@inheritDoc}
	 * <br><br> Creates an area for a Text-Field providing the selected item's name and a 
	 * Combo box providing filters options for the used format. If no filter has been specified
	 * in the Constructor, the combo gets a filter for all files.
	 * 
	 * See example provided above how to create a filter
	 */
	protected void createCustomizableArea(Composite customizeArea) {
		GridData gridData;
		
		Label _spaceLabel = new Label(customizeArea, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		_spaceLabel.setLayoutData(gridData);
	
		Label fileNameLabel = new Label(customizeArea, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalIndent = 8;
		fileNameLabel.setLayoutData(gridData);
		fileNameLabel.setText(UIMessages.OpenDocumentDlg_File_Name);
		
		_fileNameBox = new Text(customizeArea, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 4;
		gridData.horizontalIndent = 8;
		_fileNameBox.setLayoutData(gridData);
				
		_spaceLabel = new Label(customizeArea, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.widthHint = 80;
		gridData.minimumWidth = 80;
		gridData.horizontalSpan = 2;
		_spaceLabel.setLayoutData(gridData);
		
		/* 
		 * some space after the end of FileBox
		 *  */
		_spaceLabel = new Label(customizeArea, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		_spaceLabel.setLayoutData(gridData);
		Label fileFormatLabel = new Label(customizeArea, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalIndent = 8;
		fileFormatLabel.setLayoutData(gridData);
		fileFormatLabel.setText(UIMessages.OpenDocumentDlg_File_Types);
		
		_cmbFileType = new Combo(customizeArea, SWT.READ_ONLY);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 4;
		gridData.horizontalIndent = 8;
		_cmbFileType.setLayoutData(gridData);
		// Each filter entry must provide a label at [i][1][0] and a pattern at [i][0][0]. A
		// zero-length array is allowed and falls through to the all-files filter below.
		for (int i = 0; i < _formatsFilters.length; i++) {
			/*
			 * set the user defined name filter with its appropriate user friendly label. 
			 * The data will be stored in an Object that can be retrieved using the label
			 */
			_cmbFileType.setData(_formatsFilters[i][1][0], _formatsFilters[i]);
			/*
			 * add the label to the name filters combo
			 */
			_cmbFileType.add(_formatsFilters[i][1][0]);
		}
		// An empty filter array would otherwise leave the combo with no items, and the selection
		// listener would then look up data that does not exist.
		if (_cmbFileType.getItemCount() == 0) {
			/*
			 * if the name filters combo is still void, set the filter to all files in order to avoid null pointer exceptions
			 */
			String[][][] _formatsFilters = mockAllFiles();
			_cmbFileType.setData(_formatsFilters[0][1][0], _formatsFilters[0]);
			/*
			 * add the label to the name filters combo
			 */
			_cmbFileType.add(_formatsFilters[0][1][0]);
		}
		/*
		 * set the first name filter to be selected
		 */
		_cmbFileType.select(0);
		
		// spacer
		_spaceLabel = new Label(customizeArea, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.widthHint = 80;
		gridData.minimumWidth = 80;
		gridData.horizontalSpan = 2;
		_spaceLabel.setLayoutData(gridData);
		
		_spaceLabel = new Label(customizeArea, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 2;
		_spaceLabel.setLayoutData(gridData);
		
		//Last
		_btnCheckout = new Button(customizeArea, SWT.CHECK);
		_btnCheckout.setText(UIMessages.OpenDocumentDlg_Check_Out_Document);
		gridData = new GridData(SWT.CHECK);
		gridData.horizontalSpan = 4;
		gridData.horizontalIndent = 8;
		_btnCheckout.setLayoutData(gridData);
		_btnCheckout.setSelection(_checkout);
		/*
		 * listen to selection event on the button in order to revert the boolean flag
		 */
		_btnCheckout.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				// The flag is toggled instead of read from the widget, so it stays correct only
				// while _checkout and the checkbox start equal (set at creation and after every
				// tree selection). Programmatic setSelection in SWT sends no selection event, so
				// those resets do not toggle it.
				_checkout = !_checkout;
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	protected void createToolBar(ToolBarManager toolbar, TreeViewer treeViewer,
			TableViewer tableViewer) {
		_navigateToParentAction = new NavigateToParentAction(getShell());
		// Both actions start with the tree as context. The tree selection listener re-targets them
		// to the viewer that fired the event.
		_navigateToParentAction.setContext(treeViewer);
		_createFolderAction = new CreateFolderAction(this.getShell());
		_createFolderAction.setContext(treeViewer);
		
		toolbar.add(_navigateToParentAction);
		toolbar.add(_createFolderAction);
		
		// A forced update makes the toolbar show the actions added just above.
		toolbar.update(true);
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		/*
		 * Open button, which is the default button
		 */
		createButton(parent, IDialogConstants.OK_ID, UIMessages.OpenDocumentDlg_Button_Open_Text, true);
		/*
		 * Cancel Button
		 */
		createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
	}

	/**
	 * {@inheritDoc}
	 * <br><br>
	 * <b>Note:</b> If the selected item in the Table View is a Page, the viewer will be only closed if the
	 * associated file of the document is in the text box.
	 * <br><br>
	 * If the selected item in the Table/Tree View is a Folder, the folder will be expanded.
	 */
	protected void okPressed() {
		// the selection in the main table view
		IStructuredSelection selection = (IStructuredSelection) _documentTableView.getSelection();

		// no selection in the table view and the file name text is entered
		// try to select the entry match the entered name
		if (selection.isEmpty() && _fileNameBox.getText().trim().length() > 0) {
			// get the parent and matching the name
			INode parent =
				(INode) ((IStructuredSelection) _documentTreeView.getViewer().getSelection()).getFirstElement();
			
			INode[] children = parent.getDescendants();
			if (children != null && children.length > 0) {
				String name = null;
				for (int i = 0; i < children.length; i++) {
					if (children[i] instanceof Document) {
						name = ((Document)children[i]).getLabel();
						// Document labels are compared with the QKR postfix trimmed, so a name
						// typed without it still matches.
						name = ContentPathUtil.trimQKRPostfix(name);						
					}
					else if (children[i] instanceof DocumentDraft){
						String path = ((DocumentDraft)children[i]).getPath();
						String displayName = ((DocumentDraft)children[i]).getLabel();
						name = displayName == null ? ContentPathUtil.extractDraftLabel(path) : displayName;
					}
					if (new CollatorDelegate(1).equals(_fileNameBox.getText().trim(), name)) {
						selection = new StructuredSelection(children[i]);
						break;
					}
				}
			}
		}
		
		/* check, whether the selection represents a folder */
		if (selection != null && selection.getFirstElement() instanceof INode && !((INode)selection.getFirstElement()).isLeaf()) {
			/*
			 * if yes, load the folder, show them in the DocumentTableView and
			 * set the focus there
			 */
				/* get the first element of the TreeViewer to set the selection in the tree */
				_documentTreeView.getViewer().setSelection(selection,true);
				/* and set the focus back to the table view */
				_documentTableView.setFocus();
		} else if (selection != null && selection.getFirstElement() instanceof INode && ((INode)selection.getFirstElement()).isLeaf()) {
			IConcreteNode sel = (IConcreteNode) selection.getFirstElement();
			
			/* if the selected item is a Page and the page does not have attachment 
			 * leave the dialog without doing anything */
			boolean bPageDocument = sel instanceof Document && ((Document)sel).getCategory() == DocumentCategoryEnum.PAGE_DOCUMENT ? true : false;
			boolean bPageDraft = sel instanceof DocumentDraft && ((DocumentDraft)sel).getCategory() == DraftCategoryEnum.PAGE_DRAFT ? true : false;
			// For a page document the item actually opened is one of its attachments, picked in
			// the attachment table or matched by the typed name. If neither yields one, the dialog
			// stays open.
			if (bPageDocument && _documentAttachmentView != null) {
				selection = (IStructuredSelection) _documentAttachmentView.getSelection();

				// no selection in the attachment table view and the file name text is entered
				// try to select the entry matching the entered name
				if (selection.isEmpty() && _fileNameBox.getText().trim().length() > 0) {
					for (int i = 0; i < _documentAttachmentView.getTable().getItemCount(); i++) {
						// The attachment table is expected to hold only Document elements. Any
						// other element would fail this cast.
						Document child = (Document) _documentAttachmentView.getElementAt(i);
						
						
						String name = child.getLabel();
						name = ContentPathUtil.trimQKRPostfix(name);						
						
						if (new CollatorDelegate(1).equals(_fileNameBox.getText().trim(), name)) {
							selection = new StructuredSelection(child);
							break;
						}
					}
				}
				
				if (selection == null || selection.isEmpty()) {
					return;
				}
				_selectedItem = (IConcreteNode) selection.getFirstElement();
				_selectedItemServerUrl = _selectedItem.getServer().getServerUrl();
				_selectedItemPath = _selectedItem.getPath();
				_selectedItemId = _selectedItem.getUUID();
			} else {
				// A page draft returns without setting any result and leaves the dialog open.
				if (bPageDraft) {
					// page drafts are not opened from this dialog
					return;
				}
				_selectedItem = sel;
				_selectedItemServerUrl = _selectedItem.getServer().getServerUrl();
				_selectedItemPath = _selectedItem.getPath();
				_selectedItemId = _selectedItem.getUUID();
			}
			// The stored check-out choice is true only when the box is both ticked and enabled.
			// The root and libraries of type 1 and 2 disable it, which forces false even if it was
			// ticked.
			_checkout = _btnCheckout.getSelection() && _btnCheckout.isEnabled();
			// The result fields are assigned before the dialog closes, so the getters return null
			// until OK succeeds with a leaf item.
			super.okPressed();
		}
	}
	
	/**
	 * returns the server URL of the item, which is selected in this dialog.
	 * @return server URL of the selected item
	 */
	public String getSelectItemServerUrl() {
		return _selectedItemServerUrl;
	}

	/**
	 * returns the path, which has been set in this dialog
	 * @return selected item's path on server.
	 */
	public String getSelectItemPath() {
		return _selectedItemPath;
	}
	
	/**
	 * returns the id of the selected item
	 * @return the UUID of the selected item
	 */
	public String getSelectItemId() {
		return _selectedItemId;
	}
	
	/**
	 * Tells, whether the selected document should be checked out
	 * @return the check out flag
	 */
	public boolean isCheckout() {
		return _checkout;
	}

	/**
	 * Gets the selected item
	 * @return the selected item if an item has been selected
	 */
	public IConcreteNode getSelectedItem() {
		return _selectedItem;
	}
	
	/**
	 * Rejecting null here fails fast at construction instead of later, when createCustomizableArea
	 * iterates the array.
	 */
	private void init(String[][][] formatsFilters, boolean checkOut) {
		/* a NullPointer exception will be raised, if formatsFilter is NULL... it is sense to check it early */
		if (formatsFilters == null)
			throw new NullPointerException();

		_formatsFilters = formatsFilters;
		// This is the initial state of the checkbox and the value isCheckout returns if OK is
		// never accepted.
		_checkout = checkOut;
	}
	
	/**
	 * creates an instance of the filter array in order to holds 
	 * information about the file extension filtering and the display
	 * label for each filter item in the filter combobox
	 * @return an initialized instance of the filter array
	 */
	private String[][][] mockAllFiles() {
		// This builds one filter. Pattern "*" lists every entry, and the label comes from
		// UIMessages. Only indexes [0][0][0] and [0][1][0] are read by this dialog.
		String[][][] formatsFilter = new String[1][2][2];
		//add the filter detail: file extension
		formatsFilter[0][0][0] = "*";
		formatsFilter[0][0][1] = "";
		//add the filter detail: display label
		formatsFilter[0][1][0] = UIMessages.All_File_Extension;
		formatsFilter[0][1][1] = UIMessages.All_File_Extension;
		
		return formatsFilter;
	}
}
