/*
 * Lets the user choose where on a server to add a document and under what name, type and check-in
 * setting, then validates that choice and exposes it through getters. The folder tree stores its
 * current selection in _treeSelection. The tree listener, the file-name modify listener,
 * isTypeChangeAllowed and changeDocumentType all read it to decide what is enabled or where to
 * look. The document table fills the name box from a picked document or draft and opens the
 * attachment panel for composite documents. okPressed resolves the parent, adds an extension,
 * checks lengths, name rules, existence and replace permission, and closes the dialog only if
 * every check passes.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftCategoryEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.action.CreateFolderAction;
import com.ibm.documents.connector.ui.command.CheckItemExistenceCommand;
import com.ibm.documents.connector.ui.command.CheckReplaceAllowedCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.internal.NoDraftFilter;
import com.ibm.documents.connector.ui.dialog.internal.NoLeafFilter;
import com.ibm.documents.connector.ui.dialog.internal.NoneMyEntryPlaceFilter;
import com.ibm.documents.connector.ui.dialog.internal.TableViewMenuBuilder;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.documents.connector.ui.view.DocumentTableView;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddDocumentDialog extends DocumentDialog {
	// document type data
	protected String _docTypeTitle;
	/**
	 * Extension taken from the chosen document type; makeDocumentNameValid gives it first priority
	 * when the typed name has no dot.
	 */
	protected String _docTypeTemplateExtension;

	// old extension
	private String _oldExtension;

	/**
	 * The target node resolved in okPressed: either a composite document picked in the table or
	 * the folder or library selected in the tree.
	 */
	private IConcreteNode _parent;

	/**
	 * Holds the suggested name until okPressed overwrites it with the typed name after
	 * makeDocumentNameValid has run.
	 */
	private String _documentName;
	private String _parentPath;
	private String _parentId;
	/**
	 * Server URL of the resolved parent; the existence and replace commands are sent to this
	 * server.
	 */
	private String _selectedItemServerUrl;

	/**
	 * Set only when the type picker closes with OK; stays null if the user never changes the type.
	 */
	protected String _docTypeId;

	/**
	 * Starts from the constructor argument or the CHECK_IN_ON_UPLOAD setting, is flipped by each
	 * checkbox click, and is recomputed in okPressed from the checkbox state.
	 */
	private boolean _checkin;

	// replace
	private boolean _replace;
	/**
	 * Path and id of the existing document that will be replaced; they are set only when okPressed
	 * decides to replace.
	 */
	private String _replaceDocumentPath;
	private String _replaceDocumentId;

	// default extension
	private String _defaultExtension;

	// controls
	protected Button _btnChangeType;

	/**
	 * The check-in checkbox; it is enabled only when the tree selection is a library or folder
	 * whose library type is neither TYPE_ENTRY nor TYPE_SHARE and the name does not end in .qkr.
	 */
	protected Button _btnCheckin;

	private Text _fileNameBox;
	// text box for displaying document type
	private Text _txtDocType;
	private Label _lblCheckInDescription;

	/**
	 * Last selection in the folder tree; it is null until the tree first fires a selection event,
	 * which is why the readers check for null or depend on a selection already existing.
	 */
	private IStructuredSelection _treeSelection;

	// Create Folder Dialog
	private CreateFolderAction _createFolderAction;

	// navigate to parent action on ToolBar/Menu
	private NavigateToParentAction _navigateToParentAction;

	public AddDocumentDialog(Shell parentShell) {
		// The check-in default is read from the SYMPHONY connector entry and unboxed from Boolean,
		// so that property must be present and non-null.
		super(parentShell);
		// default setting for check in
		_checkin = ((Boolean) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY")
				.getProperty("CHECK_IN_ON_UPLOAD"));
	}

	public AddDocumentDialog(Shell shell, String message, Image logo) {
		super(shell, message, logo);
		// default setting for check in
		_checkin = ((Boolean) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY")
				.getProperty("CHECK_IN_ON_UPLOAD"));
	}

	/**
	 * Uses the given check-in flag instead of the configured CHECK_IN_ON_UPLOAD default.
	 */
	public AddDocumentDialog(Shell shell, boolean checkIn) {
		super(shell);
		_checkin = checkIn;
	}

	public AddDocumentDialog(Shell shell, String message, Image logo, boolean checkIn) {
		super(shell, message, logo);
		_checkin = checkIn;
	}

	/**
	 * Variants that take a document name go through init, which rejects null and derives
	 * _oldExtension from the name.
	 */
	public AddDocumentDialog(Shell shell, String documentName) {
		super(shell);
		// default setting for check in
		init(documentName, ((Boolean) ConfigurationRegistry.getConfigurationRegistry()
				.getConnectorEntry("SYMPHONY").getProperty("CHECK_IN_ON_UPLOAD")));
	}

	public AddDocumentDialog(Shell shell, String message, Image logo,
			String documentName) {
		super(shell, message, logo);
		// default setting for check in
		init(documentName, ((Boolean) ConfigurationRegistry.getConfigurationRegistry()
				.getConnectorEntry("SYMPHONY").getProperty("CHECK_IN_ON_UPLOAD")));
	}

	public AddDocumentDialog(Shell shell, String documentName,
			boolean checkIn) {
		super(shell);
		init(documentName, checkIn);
	}

	public AddDocumentDialog(Shell shell, String message, Image logo,
			String documentName, boolean checkIn) {
		super(shell, message, logo);
		init(documentName, checkIn);
	}

	/**
	 * Sets only the initial text of the name box; call it before the dialog area is created,
	 * because createCustomizableArea copies the value into the box once.
	 */
	public void setFileNameSuggestion(String name) {
		_documentName = name;
	}

	/**
	 * Second-priority extension, used when no document type has been chosen and the typed name has
	 * no dot.
	 */
	public void setDefaultExtension(String extension) {
		_defaultExtension = extension;
	}

	/**
	 * Selecting a document in the attachment table copies its label into the name box so the
	 * upload targets that attachment.
	 */
	protected void configureAttachmentTable(TableViewer viewer) {
		super.configureAttachmentTable(viewer);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				IStructuredSelection sel = (IStructuredSelection) e.getSelection();
				Object element = sel.getFirstElement();
				if (element instanceof com.ibm.documents.connector.model.core.Document) {
					com.ibm.documents.connector.model.core.Document doc = (com.ibm.documents.connector.model.core.Document) element;
					_fileNameBox.setText(doc.getLabel());
				}
			}
		});
	}

	/**
	 * Hides drafts and non-personal places, then keeps the name box, the attachment panel and the
	 * Change button in step with the picked table row.
	 */
	protected void configureDocumentTable(TableViewer viewer) {
		viewer.addFilter(new NoDraftFilter());
		viewer.addFilter(new NoneMyEntryPlaceFilter());

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				IStructuredSelection sel = (IStructuredSelection) e
						.getSelection();
				Object element = sel.getFirstElement();
				if (element instanceof com.ibm.documents.connector.model.core.Document) {
					com.ibm.documents.connector.model.core.Document document = (com.ibm.documents.connector.model.core.Document) element;
					// A composite document that is not a .qkr file becomes a container: the name
					// is cleared and its attachments are shown so the user can pick or type one.
					if (document.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT &&
							!ContentPathUtil.isQkrFile(document.getLabel())) {
						_fileNameBox.setText("");
						expandAttachPanel(document);

					} else {
						_fileNameBox.setText(((com.ibm.documents.connector.model.core.Document) (sel.getFirstElement()))
								.getLabel());
						expandAttachPanel(null);
					}
					// Composite documents keep their own type, so the Change button is disabled
					// for them whatever the file extension.
					if (document.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
						_btnChangeType.setEnabled(false);
					} else {
						_btnChangeType.setEnabled(true);
					}
				} else if (element instanceof DocumentDraft) {
					// invisible the attach document table
					expandAttachPanel(null);

					// set the text with draft label, if the label is null then
					// get the draft name from path.
					String draftLabel = ((DocumentDraft) (sel
							.getFirstElement())).getLabel();
					// Drafts without a label fall back to a label derived from the draft path, so
					// the name box never receives null.
					String draftPath = ((DocumentDraft) (sel.getFirstElement()))
							.getPath();
					// make sure the label is not empty
					if (draftLabel == null) {
						draftLabel = ContentPathUtil
								.extractDraftLabel(draftPath);
					}

					_fileNameBox.setText(draftLabel);
					DocumentDraft draft = (DocumentDraft) element;
					if (draft.getCategory() == DraftCategoryEnum.COMPOSITE_DRAFT) {
						_btnChangeType.setEnabled(false);
					} else {
						_btnChangeType.setEnabled(true);
					}

				} else {
					// For any other row, or an empty selection, the Change button follows the tree
					// selection's library type.
					_btnChangeType.setEnabled(isTypeChangeAllowed());
					expandAttachPanel(null);
				}
			}
		});
	}

	/**
	 * Expands the root one level, keeps only container nodes, and on each selection recomputes
	 * which controls apply to the new target.
	 */
	protected void configureDocumentTree(TreeViewer viewer) {
		((TreeViewer) this._documentTreeView.getViewer()).expandToLevel(
				ModelManager.getModelManager().getDocumentRoot(), 1);
		viewer.addFilter(new NoDraftFilter());
		viewer.addFilter(new NoneMyEntryPlaceFilter());
		viewer.addFilter(new NoLeafFilter());

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent e) {
				_treeSelection = (IStructuredSelection) e.getSelection();
				// Non-node selections and the root are not valid upload targets, so type change
				// and check-in are turned off.
				if (!(_treeSelection.getFirstElement() instanceof INode)) {
					_btnChangeType.setEnabled(false);
					_btnCheckin.setEnabled(false);
					_lblCheckInDescription.setEnabled(false);
				} else if (_treeSelection.getFirstElement() instanceof DocumentRoot) {
					_btnChangeType.setEnabled(false);
					_btnCheckin.setEnabled(false);
					_lblCheckInDescription.setEnabled(false);
				} else if (_treeSelection.getFirstElement() instanceof DocumentLibrary
						|| _treeSelection.getFirstElement() instanceof DocumentFolder) {
					IConcreteNode node = ((IConcreteNode) _treeSelection
							.getFirstElement());

					String serverUrl = node.getServer().getServerUrl();
					String remotePath = node.getPath();

					LibraryEntry libraryEntry = ConfigurationRegistry
							.getConfigurationRegistry().getLibraryByPath(
									serverUrl, remotePath);
					// Libraries of type TYPE_ENTRY or TYPE_SHARE support neither document types
					// nor check-in; any other library type enables both controls.
					if (LibraryEntry.TYPE_ENTRY == libraryEntry
							.getLibraryType()
							|| LibraryEntry.TYPE_SHARE == libraryEntry
									.getLibraryType()) {
						_btnChangeType.setEnabled(false);
						_btnCheckin.setEnabled(false);
						_lblCheckInDescription.setEnabled(false);
					} else {
						_btnChangeType.setEnabled(true);
						_btnCheckin.setEnabled(true);
						_lblCheckInDescription.setEnabled(true);

					}

				} else {
					_btnChangeType.setEnabled(false);
					_btnCheckin.setEnabled(false);
					_lblCheckInDescription.setEnabled(false);
				}
				// Restores the checkbox to the user's last choice, because an enabled-state change
				// does not carry the previous tick across selections.
				_btnCheckin.setSelection(_checkin);

				// Retargets the toolbar actions to the tree that fired the event; createToolBar
				// must have run first, or these fields are still null.
				_navigateToParentAction
						.setContext((StructuredViewer) e.getSource());
				_createFolderAction
						.setContext((StructuredViewer) e.getSource());

				// reset the attach panel to false
				expandAttachPanel(null);
			}
		}

		);
	}

	/**
	 * Builds the name row, the read-only type row with its Change button, and the check-in rows;
	 * the invisible labels only fill grid cells so the visible controls line up.
	 */
	protected void createCustomizableArea(Composite parent) {
		Label emptyLbl = new Label(parent, SWT.NONE);
		emptyLbl.setVisible(false);
		emptyLbl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));

		Label lblName = new Label(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent = 8;
		lblName.setLayoutData(gd);
		lblName.setText(UIMessages.AddDocumentDlg_File_Name);

		_fileNameBox = new Text(parent, SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 4;
		gd.horizontalIndent = 8;
		_fileNameBox.setLayoutData(gd);
		// The suggested name is shown as typed; the extension is only added later in okPressed.
		_fileNameBox.setText((_documentName != null ? _documentName : "")); //$NON-NLS-1$

		// spacing
		emptyLbl = new Label(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.widthHint = 80;
		gd.minimumWidth = 80;
		gd.horizontalSpan = 2;
		emptyLbl.setLayoutData(gd);
		// spacing
		emptyLbl = new Label(parent, SWT.NONE);
		emptyLbl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));

		Label lblType = new Label(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent = 8;
		lblType.setLayoutData(gd);
		lblType.setText(UIMessages.AddDocumentDlg_Document_Type);

		_txtDocType = new Text(parent, SWT.BORDER);
		// The type text is read-only and changes only through changeDocumentType.
		_txtDocType.setEditable(false);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 3;
		gd.horizontalIndent = 8;
		_txtDocType.setLayoutData(gd);
		_txtDocType.setText(UIMessages.Default_Document_Type);

		_btnChangeType = new Button(parent, SWT.NONE);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent = 8;
		_btnChangeType.setLayoutData(gd);
		_btnChangeType.setText(UIMessages.AddDocumentDlg_Button_Change_Text);
		// Disabled until a tree or table selection shows that the target library supports document
		// types.
		_btnChangeType.setEnabled(false);
		_btnChangeType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				changeDocumentType();
			}

		});

		emptyLbl = new Label(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.widthHint = 80;
		gd.minimumWidth = 80;
		gd.horizontalSpan = 2;
		emptyLbl.setLayoutData(gd);

		// spacing
		emptyLbl = new Label(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = 8;
		emptyLbl.setLayoutData(gd);

		_btnCheckin = new Button(parent, SWT.CHECK);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 4;
		gd.horizontalIndent = 8;
		_btnCheckin.setLayoutData(gd);
		_btnCheckin.setSelection(_checkin);
		_btnCheckin.setText(UIMessages.AddDocumentDlg_Check_In_Label_Text);

		emptyLbl = new Label(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		emptyLbl.setLayoutData(gd);

		// spacing
		emptyLbl = new Label(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = 8;
		emptyLbl.setLayoutData(gd);

		_lblCheckInDescription = new Label(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 4;
		gd.horizontalIndent = 8;
		_lblCheckInDescription.setLayoutData(gd);
		_lblCheckInDescription.setText(UIMessages.AddDocumentDlg_UnCheck_Description);

		// Re-evaluates check-in on every keystroke with the same library-type rules as the tree
		// listener, plus one more rule: a name ending in .qkr always disables check-in.
		_fileNameBox.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// if the file name ends with .qkr,then check in is not allowed
				if (ContentPathUtil.isQkrFile(_fileNameBox.getText().trim())) {
					_btnCheckin.setEnabled(false);
					_lblCheckInDescription.setEnabled(false);
				} else if (_treeSelection == null || !(_treeSelection.getFirstElement() instanceof INode)) {
					_btnCheckin.setEnabled(false);
					_lblCheckInDescription.setEnabled(false);
				} else if (_treeSelection.getFirstElement() instanceof DocumentRoot) {
					_btnCheckin.setEnabled(false);
					_lblCheckInDescription.setEnabled(false);
				} else if (_treeSelection.getFirstElement() instanceof DocumentLibrary
						|| _treeSelection.getFirstElement() instanceof DocumentFolder) {
					IConcreteNode node = ((IConcreteNode) _treeSelection
							.getFirstElement());
					String serverUrl = node.getServer().getServerUrl();
					String remotePath = node.getPath();

					LibraryEntry libraryEntry = ConfigurationRegistry
							.getConfigurationRegistry().getLibraryByPath(
									serverUrl, remotePath);
					if (LibraryEntry.TYPE_ENTRY == libraryEntry
							.getLibraryType()
							|| LibraryEntry.TYPE_SHARE == libraryEntry
									.getLibraryType()) {
						_btnCheckin.setEnabled(false);
						_lblCheckInDescription.setEnabled(false);
					} else {
						_btnCheckin.setEnabled(true);
						_lblCheckInDescription.setEnabled(true);

					}
				} else {
					_btnCheckin.setEnabled(false);
					_lblCheckInDescription.setEnabled(false);
				}
			}
		});

		// Mirrors each click into _checkin so the tree listener can restore the tick after
		// selection changes.
		_btnCheckin.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				_checkin = !_checkin;
			}
		});
	}

	/**
	 * Creates the navigate-up and create-folder actions bound to the tree; the tree listener later
	 * rebinds them to whichever viewer fires a selection.
	 */
	protected void createToolBar(ToolBarManager toolBarManager,
			TreeViewer treeViewer, TableViewer tableViewer) {
		_navigateToParentAction = new NavigateToParentAction(getShell());
		// navigate to parent
		_navigateToParentAction
				.setContext((StructuredViewer) treeViewer);
		_createFolderAction = new CreateFolderAction(getShell());
		_createFolderAction.setContext(treeViewer);

		toolBarManager.add(_navigateToParentAction);
		toolBarManager.add(_createFolderAction);

		toolBarManager.update(true);
	}

	protected void initializeDocumentTabelMenuBuilder(DocumentTableView tableView) {
		tableView.setDocumentMenuBuilder(new TableViewMenuBuilder(getShell(), tableView));
	}

	/**
	 * The OK button is labelled Add and is the default button, so Enter triggers okPressed.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, UIMessages.AddDocumentDlg_Button_Add_Text, true);
		createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
	}

	/**
	 * Checks run in order and each failure returns early, leaving the dialog open; later checks
	 * rely on _treeSelection being a concrete node and the name being non-empty.
	 */
	protected void okPressed() {
		IStructuredSelection sel = (IStructuredSelection)_documentTableView.getSelection();
		// Pressing Add on a folder row in the table navigates into that folder instead of adding,
		// mirroring the selection into the tree.
		if (sel != null && sel.getFirstElement() instanceof INode
				&& !((INode) sel.getFirstElement()).isLeaf()) {
			_documentTreeView.getViewer().setSelection(sel, true);
			_documentTableView.setFocus();
			return;
		}
		// The root and library folders cannot hold documents directly, and a missing tree
		// selection gives no target at all.
		if (_treeSelection == null
				|| _treeSelection.getFirstElement() instanceof DocumentRoot
				|| _treeSelection.getFirstElement() instanceof DocumentLibraryFolder) {
			MessageDlg.openWarning(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.Invalid_Document_Location);
			return;
		}
		String docName = _fileNameBox.getText().trim();
		if (docName.length() == 0) {
			MessageDlg.openWarning(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.Blank_Document_Name);
			_fileNameBox.setFocus();
			return;
		}

		IConcreteNode parent = null;

		boolean isComposite = false;

		// Only a composite document picked in the table becomes the parent; any other table row
		// means the document is added to the folder or library selected in the tree.
		if (sel != null && sel.size() > 0 && sel.getFirstElement() instanceof com.ibm.documents.connector.model.core.Document) {
			com.ibm.documents.connector.model.core.Document docElement = (com.ibm.documents.connector.model.core.Document) sel.getFirstElement();
			if (docElement.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
				// if the selected doc is a composite document,
				// the doc will be added to it
				parent = docElement;
				isComposite = true;
			} else {

				parent = (IConcreteNode) _treeSelection.getFirstElement();
			}
		} else {
			parent = (IConcreteNode) _treeSelection.getFirstElement();
		}

		// The final name gets an extension when it has none, so the length and path checks below
		// measure the name that will actually be sent.
		_documentName = makeDocumentNameValid(_fileNameBox.getText().trim());

		_parentPath = parent.getPath();
		_parentId = parent.getUUID();

		_parent = parent;

		_selectedItemServerUrl = parent.getServer().getServerUrl();

		if (!NameUtil.isValidLength(_documentName)) {
			MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS
					.bind(UIMessages.Document_Name_Length_Error, new Integer(
							NameUtil.maxFileNameLength())));
			_fileNameBox.setFocus();
			return;
		}
		// The offset from the parent path is passed with the resolved local path so the
		// path-length check can allow for the remote prefix.
		int offset = com.ibm.documents.connector.services.util.ContentPathUtil
				.adjustOffset(_parentPath);

		// Example: parent path /lib/docs and name a.txt are checked as the local path resolved
		// from /lib/docs/a.txt on the selected server.
		if (!NameUtil.isValidPathLength(ConfigurationRegistry
				.getConfigurationRegistry().resolveFromRemotePath(
						_selectedItemServerUrl,
						_parentPath + "/" + _documentName), offset)) { //$NON-NLS-1$
			MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(
					UIMessages.Document_Path_Length_Error, new Integer(
							NameUtil.maxFilePathLength())));
			_fileNameBox.setFocus();
			return;
		}

		// validation scanning
		if (!NameUtil.isValidName(_documentName, this.getPersonality())) {
			MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
					UIMessages.Invalid_Name);
			_fileNameBox.setFocus();
			return;
		}

		// to check if the doc with the same name exist
		ServiceData data = null;
		// A composite parent replaces a same-named entry without asking; otherwise the user must
		// confirm and the server must allow the replace.
		if ((data = isDocumentExist(isComposite)) != null) {
			if (isComposite) {
				//a composite doc always been replaced
				_replace = true;
				_replaceDocumentPath = (String) data
						.getData(DocumentMetaModel.DOCUMENT_PATH);
				_replaceDocumentId = (String) data
						.getData(DocumentMetaModel.DOCUMENT_ID);
			} else {
				// pop confirm dialog for user to confirm the replace.
				_replace = MessageDlg.openQuestion(getShell(), UIMessages.Quickr_Dialog_Title,
						UIMessages.Replace_Exist_Document);
				if (_replace) {
					String path_tmp = (String) data
							.getData(DocumentMetaModel.DOCUMENT_PATH);
					String id_tmp = (String) data
							.getData(DocumentMetaModel.DOCUMENT_ID);
					// check the replace command
					if (isReplaceAllowed(path_tmp)) {
						_replaceDocumentPath = path_tmp;
						_replaceDocumentId = id_tmp;
					} else {
						MessageDlg.openInformation(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.Replace_Denied,
								UIMessages.Replace_Denied_Details);
						// If the server denies the replace, _replace is reset so a later
						// successful OK is not treated as a replace.
						_replace = false;
						_fileNameBox.setFocus();
						return;
					}
				} else {
					_fileNameBox.setFocus();
					return;
				}
			}
		}

		// end of replace logic

		_checkin = _btnCheckin.getSelection() && _btnCheckin.isEnabled();

		super.okPressed();
	}

	/**
	 * Opens the type picker scoped to the root path of the library that contains the selected
	 * folder. It relies on _treeSelection holding a concrete node, and leaves the current type
	 * untouched if the picker is cancelled.
	 */
	private void changeDocumentType() {
		String serverUrl = ((IConcreteNode) _treeSelection.getFirstElement())
				.getServer().getServerUrl();
		String remotePath = ((IConcreteNode) _treeSelection.getFirstElement())
				.getPath();
		LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry()
				.getLibraryByPath(serverUrl, remotePath);
		// get the remote path of selected folder
		remotePath = entry.getRemotePath();
		DocumentTypePickerDialog docTypePick = new DocumentTypePickerDialog(
				getShell(), serverUrl, remotePath, _oldExtension, true);
		if (docTypePick.open() == Window.OK) {
			_docTypeId = docTypePick.getDocumentTypeId();
			_docTypeTitle = docTypePick.getDocumentTypeTitle();
			_docTypeTemplateExtension = docTypePick
					.getDocumentTypeTemplateExtension();
			_txtDocType.setText(_docTypeTitle);
		}

	}

	/**
	 * Returns true only when the tree selection is a library or folder whose registered library
	 * exists and is neither TYPE_ENTRY nor TYPE_SHARE.
	 */
	private boolean isTypeChangeAllowed() {
		if (_treeSelection == null) {
			return false;
		}
		Object element = _treeSelection.getFirstElement();
		if (!(element instanceof DocumentLibrary || element instanceof DocumentFolder)) {
			return false;
		}
		IConcreteNode node = (IConcreteNode) element;
		LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry()
				.getLibraryByPath(node.getServer().getServerUrl(), node.getPath());
		return libraryEntry != null && libraryEntry.getLibraryType() != LibraryEntry.TYPE_ENTRY
				&& libraryEntry.getLibraryType() != LibraryEntry.TYPE_SHARE;
	}

	/**
	 * Adds an extension only when the name contains no dot. The order is template extension, then
	 * default, then old extension. Example: "report" with template extension docx becomes
	 * "report.docx". "a.b" is returned as is.
	 */
	private String makeDocumentNameValid(String name) {
		Assert.isNotNull(name);
		if (name.lastIndexOf(".") == -1) {
			StringBuffer ext = new StringBuffer("."); //$NON-NLS-1$
			if (_docTypeTemplateExtension != null) {
				// if doc type selected, doc type template extension is
				// priority 1
				ext.append(_docTypeTemplateExtension);
			} else if (_defaultExtension != null) {
				// if no doc type selected, then default extension is priority 2
				ext.append(_defaultExtension);
			} else if (_oldExtension != null) {
				// if both doc type and default extension are null, then old
				// extension is priority 3
				ext.append(_oldExtension);
			}
			// A length of 1 means only the dot was appended, as when every source is null or
			// _oldExtension is empty, so the name is returned unchanged rather than ending in a
			// bare dot.
			if (ext.length() > 1) {
				// wrap the document name with extension
				StringBuffer namebuffer = new StringBuffer(name);
				namebuffer.append(ext);
				return namebuffer.toString();

			}
		}
		return name;

	}

	/**
	 * Asks the server for an item named _documentName under _parentPath. Composite parents are
	 * looked up by document path and folders by folder path. It returns null when nothing is found
	 * or any of the four service exceptions is thrown, and okPressed treats null as "no existing
	 * document".
	 */
	private ServiceData isDocumentExist(boolean isComposite) {
		ServiceData data = null;
		try {
			CheckItemExistenceCommand cmd = null;
			if (isComposite) {
				cmd = new CheckItemExistenceCommand(_selectedItemServerUrl, _parentPath,
						ItemKeyType.DOCUMENT_PATH, _documentName);
			} else {
				cmd = new CheckItemExistenceCommand(_selectedItemServerUrl, _parentPath,
						ItemKeyType.FOLDER_PATH, _documentName);
			}
			data = cmd.execute();
		} catch (ServerDisconnectedException e1) {
			// ignore command exception
		} catch (BusinessLogicException e1) {
			// ignore command exception
		} catch (LoginFailedException e1) {
			// ignore command exception
		} catch (ServiceInternalException e1) {
			// ignore command exception
		}
		return data;
	}

	/**
	 * Returns true only when the replace check returns data; a null result or any of the four
	 * service exceptions counts as denied.
	 */
	private boolean isReplaceAllowed(String docPath) {
		boolean replaceAllowed = false;
		try {
			ServiceData replaceData = new CheckReplaceAllowedCommand(
					_selectedItemServerUrl, docPath, ItemKeyType.DOCUMENT_PATH).execute();
			if (replaceData != null) {
				replaceAllowed = true;
			}
		} catch (ServerDisconnectedException e1) {
			// ignore command exception
		} catch (BusinessLogicException e1) {
			// ignore command exception
		} catch (LoginFailedException e1) {
			// ignore command exception
		} catch (ServiceInternalException e1) {
			// ignore command exception
		}
		return replaceAllowed;
	}

	/**
	 * These getters are meant to be read after the dialog closed with OK; okPressed may set the
	 * name and parent fields before a later check fails and returns.
	 */
	public IConcreteNode getSelectItem() {
		return _parent;
	}

	public String getDocumentName() {
		return _documentName;
	}

	public String getSelectItemPath() {
		return _parentPath;
	}

	public String getSelectItemId() {
		return _parentId;
	}

	public String getSelectItemServerUrl() {
		return _selectedItemServerUrl;
	}

	public String getDocumentTypeId() {
		return _docTypeId;
	}

	public String getDocumentTypeTitle() {
		return _docTypeTitle;
	}

	/**
	 * After OK, this is true only if the checkbox was ticked and enabled when Add was pressed.
	 */
	public boolean isCheckIn() {
		return _checkin;
	}

	public boolean isReplace() {
		return _replace;
	}

	public String getReplaceDocumentId() {
		return _replaceDocumentId;
	}

	public String getReplaceDocumentPath() {
		return _replaceDocumentPath;
	}

	/**
	 * Throws NullPointerException for a null name, then keeps the name and its extension. When the
	 * name has no extension, _oldExtension becomes empty, so makeDocumentNameValid adds nothing
	 * from it.
	 */
	private void init(String documentName, boolean checkIn) {
		if (documentName == null) {
			throw new NullPointerException();
		}
		this._documentName = documentName;
		// initialize _oldExtension
		this._oldExtension = NameUtil.getFileExtension(documentName);
		if (_oldExtension == null) {
			_oldExtension = ""; //$NON-NLS-1$
		} else {
			// Drops the first character of the returned extension because makeDocumentNameValid
			// adds its own leading dot.
			_oldExtension = _oldExtension.substring(1);
		}
		this._checkin = checkIn;
	}
}
