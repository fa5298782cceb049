/*
 * Runs a modal dialog where the user picks a destination library or folder in a document tree and
 * table, types a file name and may switch the document type, then checks that name before closing
 * with OK. Every constructor hands the shared document root to the superclass and then calls init,
 * which stores the starting document type and the server and library that the two LibraryFilter
 * instances limit the views to. The tree selection listener records the current selection, turns
 * the change-type button on or off and points both toolbar actions at the viewer. okPressed reads
 * that recorded selection, checks the name and fills the result fields that the public getters
 * return once the dialog has closed.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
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
import com.ibm.documents.connector.ui.dialog.internal.LibraryFilter;
import com.ibm.documents.connector.ui.dialog.internal.NoDraftFilter;
import com.ibm.documents.connector.ui.dialog.internal.TableViewMenuBuilder;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.documents.connector.ui.view.DocumentTableView;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Result fields hold final values only after okPressed reaches super.okPressed. Callers should
 * read the getters after open() returns OK.
 */
public class CreateDocumentDialog extends DocumentDialog {

    /**
     * Starting document type values come from init, and changeDocumentType replaces them. Server
     * URL and library path are also read when the view filters are built.
     */
    private String _docTypeTitle;
    private String _docTypeServerUrl;
    private String _docTypeLibraryPath;
    private String _docTypeTemplateExtension;

    /**
     * Location and name chosen by the user. okPressed fills these from the tree selection.
     * _documentName may already hold a name passed to a constructor.
     */
    private IConcreteNode _parent;
    private String _documentName;
    private String _parentPath;
    private String _parentId;
    private String _selectedItemServerUrl;

    /**
     * The type id can be null when the default type is used. The template path is set only by
     * changeDocumentType, so it stays null unless the user picks a type.
     */
    private String _docTypeId;
    private String _docTypeTemplatePath;

    /**
     * Set only when an existing document with the same name was found, the user agreed to replace
     * it and the server allowed it.
     */
    private boolean _isReplace;
    private String _replaceDocumentPath;
    private String _replaceDocumentId;

    private Button _btnChangeType;
    private Text _fileNameBox;
    private Text _txtDocType;

    /**
     * Last selection seen by the tree listener. It is null until the first tree selection event,
     * and okPressed checks for that.
     */
    private IStructuredSelection _treeSelection;

    /**
     * Created in createToolBar and retargeted by the tree selection listener, so that listener
     * relies on createToolBar having run first.
     */
    private CreateFolderAction _createFolderAction;
    private NavigateToParentAction _navigateToParentAction;

    /**
     * 
     * @param parentShell
     * @param serverUrl
     * @param libraryPath
     */
    public CreateDocumentDialog(Shell parentShell, String serverUrl, String libraryPath) {
        // Default-type variant: the id and template extension are null, so makeDocumentNameValid
        // appends no extension and the text box shows UIMessages.Default_Document_Type.
        super(parentShell, ModelManager.getModelManager().getDocumentRoot());
        init(null, UIMessages.Default_Document_Type, null, serverUrl, libraryPath, null);
    }

    /**
     * 
     * @param parentShell
     * @param title
     * @param titleImage
     * @param serverUrl
     * @param libraryPath
     */
    public CreateDocumentDialog(Shell parentShell, String title, Image titleImage, String serverUrl, String libraryPath) {
        super(parentShell, title, titleImage, ModelManager.getModelManager().getDocumentRoot());
        init(null, UIMessages.Default_Document_Type, null, serverUrl, libraryPath, null);
    }

    /**
     * 
     * @param parentShell
     * @param serverUrl
     * @param libraryPath
     * @param documentName
     */
    public CreateDocumentDialog(Shell parentShell, String serverUrl, String libraryPath, String documentName) {
        // Same as the default-type form, but documentName is shown in the file name box when the
        // customizable area is built.
        super(parentShell, ModelManager.getModelManager().getDocumentRoot());
        init(null, UIMessages.Default_Document_Type, null, serverUrl, libraryPath, documentName);
    }

    /**
     * 
     * @param parentShell
     * @param title
     * @param titleImage
     * @param serverUrl
     * @param libraryPath
     * @param documentName
     */
    public CreateDocumentDialog(Shell parentShell, String title, Image titleImage, String serverUrl, String libraryPath,
            String documentName) {
        super(parentShell, title, titleImage, ModelManager.getModelManager().getDocumentRoot());
        init(null, UIMessages.Default_Document_Type, null, serverUrl, libraryPath, documentName);
    }

    /**
     * 
     * @param parentShell
     * @param docTypeId
     * @param docTypeTitle
     * @param tempExt
     * @param serverUrl
     * @param libraryPath
     */
    public CreateDocumentDialog(Shell parentShell, String docTypeId, String docTypeTitle, String tempExt, String serverUrl,
            String libraryPath) {
        // Explicit-type variant: tempExt is the extension appended to names typed without one, for
        // example "Report" becomes "Report.docx" when tempExt is "docx".
        super(parentShell, ModelManager.getModelManager().getDocumentRoot());
        init(docTypeId, docTypeTitle, tempExt, serverUrl, libraryPath, null);
    }

    /**
     * 
     * @param parentShell
     * @param title
     * @param titleImage
     * @param docTypeId
     * @param docTypeTitle
     * @param tempExt
     * @param serverUrl
     * @param libraryPath
     */
    public CreateDocumentDialog(Shell parentShell, String title, Image titleImage, String docTypeId, String docTypeTitle,
            String tempExt, String serverUrl, String libraryPath) {
        super(parentShell, title, titleImage, ModelManager.getModelManager().getDocumentRoot());
        init(docTypeId, docTypeTitle, tempExt, serverUrl, libraryPath, null);
    }

    /**
     * 
     * @param parentShell
     * @param docTypeId
     * @param docTypeTitle
     * @param tempExt
     * @param serverUrl
     * @param libraryPath
     * @param documentName
     */
    public CreateDocumentDialog(Shell parentShell, String docTypeId, String docTypeTitle, String tempExt, String serverUrl,
            String libraryPath, String documentName) {
        super(parentShell, ModelManager.getModelManager().getDocumentRoot());
        init(docTypeId, docTypeTitle, tempExt, serverUrl, libraryPath, documentName);
    }

    /**
     * 
     * @param parentShell
     * @param title
     * @param titleImage
     * @param docTypeId
     * @param docTypeTitle
     * @param tempExt
     * @param serverUrl
     * @param libraryPath
     * @param documentName
     */
    public CreateDocumentDialog(Shell parentShell, String title, Image titleImage, String docTypeId, String docTypeTitle,
            String tempExt, String serverUrl, String libraryPath, String documentName) {
        super(parentShell, title, titleImage, ModelManager.getModelManager().getDocumentRoot());
        init(docTypeId, docTypeTitle, tempExt, serverUrl, libraryPath, documentName);
    }

    /**
     * 
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The create button is the default button, so pressing Enter also goes through okPressed
        // and its checks.
        createButton(parent, IDialogConstants.OK_ID, UIMessages.CreateDocumentDlg_Button_Create_Text, true);
        createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
    }

    /**
     * add some custom filter and listener
     * 
     * @param tableViewer
     */
    @Override
    protected void configureDocumentTable(TableViewer tableViewer) {
        // Drafts are hidden, and only items matching the document type's server and library stay
        // visible. The filters hold the values as they were at this moment, and a later type
        // change does not rebuild them.
        tableViewer.addFilter(new NoDraftFilter());
        tableViewer.addFilter(new LibraryFilter(_docTypeServerUrl, _docTypeLibraryPath));
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                // Selecting an existing document copies its label into the name box, which leads
                // okPressed toward the replace path.
                if (selection.getFirstElement() instanceof Document) {
                    // update the file name
                    _fileNameBox.setText(((Document) selection.getFirstElement()).getLabel());
                } else if (selection.getFirstElement() instanceof DocumentDraft) {
                    // update the file name.
                    String draftName = ((DocumentDraft) selection.getFirstElement()).getLabel();
                    String draftPath = ((DocumentDraft) selection.getFirstElement()).getPath();
                    // A draft without a label gets its display name from its path instead, so the
                    // name box is never set to null here.
                    if (draftName == null) {
                        draftName = ContentPathUtil.extractDraftLabel(draftPath);
                    }
                    _fileNameBox.setText(draftName);

                }
            }
        });
    }

    /**
     * add some custom filter and listener
     * 
     * @param treeViewer
     */
    @Override
    protected void configureDocumentTree(TreeViewer treeViewer) {
        // expand to first document library level
        ((TreeViewer) _documentTreeView.getViewer()).expandToLevel(ModelManager.getModelManager().getDocumentRoot(), 1);

        // The same filters as the table, so the tree never offers a draft or a foreign library as
        // a target.
        treeViewer.addFilter(new NoDraftFilter());
        treeViewer.addFilter(new LibraryFilter(_docTypeServerUrl, _docTypeLibraryPath));

        treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // Saved for okPressed and changeDocumentType, which act on the first selected
                // element.
                _treeSelection = (IStructuredSelection) event.getSelection();
                // Anything that is not a model node, such as an empty selection, leaves the type
                // fixed.
                if (!(_treeSelection.getFirstElement() instanceof INode)) {
                    _btnChangeType.setEnabled(false);
                } else if (_treeSelection.getFirstElement() instanceof DocumentLibrary
                        || _treeSelection.getFirstElement() instanceof DocumentFolder) {
                    // resolve the libraryType
                    IConcreteNode selectionItem = (IConcreteNode) _treeSelection.getFirstElement();
                    // The selected node's server and path are used to find the configured library
                    // that contains it.
                    String selectionServerUrl = selectionItem.getServer().getServerUrl();
                    String selectionItemRemotePath = selectionItem.getPath();

                    LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(selectionServerUrl,
                            selectionItemRemotePath);
                    // Libraries whose type is TYPE_ENTRY or TYPE_SHARE do not allow choosing a
                    // document type. Any other library type enables the change button for its
                    // libraries and folders.
                    if (LibraryEntry.TYPE_ENTRY == lib.getLibraryType() || LibraryEntry.TYPE_SHARE == lib.getLibraryType()) {
                        _btnChangeType.setEnabled(false);
                    } else {
                        _btnChangeType.setEnabled(true);
                    }

                } else {
                    _btnChangeType.setEnabled(false);
                }

                // Parent navigation and folder creation then act on whichever viewer fired this
                // event.
                _navigateToParentAction.setContext((StructuredViewer) event.getSource());
                _createFolderAction.setContext((StructuredViewer) event.getSource());
            }
        });
    }

    /**
     * create dialog customize area.
     * 
     * @param parent
     */
    @Override
    protected void createCustomizableArea(Composite parent) {

        // The widgets are placed into the parent's grid in creation order. The empty padding
        // labels fill cells, and the horizontal spans set how far the two rows' text fields
        // stretch.
        Label lblPadding = null;
        GridData gd = null;

        lblPadding = new Label(parent, SWT.NONE);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        lblPadding.setLayoutData(gd);

        Label fileLabel = new Label(parent, SWT.NONE);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 8;
        fileLabel.setLayoutData(gd);
        fileLabel.setText(UIMessages.CreateDocumentDlg_File_Name);

        _fileNameBox = new Text(parent, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 4;
        gd.horizontalIndent = 8;
        _fileNameBox.setLayoutData(gd);

        // Pre-fills the name supplied through a constructor. With no name given, the box starts
        // empty.
        if (null != _documentName) {
            _fileNameBox.setText(_documentName);
        }

        // A fixed 80-pixel minimum keeps this padding cell from collapsing when the dialog is
        // narrow.
        lblPadding = new Label(parent, SWT.NONE);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.widthHint = 80;
        gd.minimumWidth = 80;
        gd.horizontalSpan = 2;
        lblPadding.setLayoutData(gd);

        lblPadding = new Label(parent, SWT.NONE);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        lblPadding.setLayoutData(gd);

        Label docTypeLabel = new Label(parent, SWT.NONE);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 8;
        docTypeLabel.setLayoutData(gd);
        docTypeLabel.setText(UIMessages.CreateDocumentDlg_Document_Type);

        _txtDocType = new Text(parent, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalSpan = 3;
        gd.horizontalIndent = 8;
        _txtDocType.setLayoutData(gd);
        // Read-only. The shown type changes only through the change button and changeDocumentType.
        _txtDocType.setEditable(false);
        _txtDocType.setText(_docTypeTitle);

        _btnChangeType = new Button(parent, SWT.NONE);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent = 8;
        _btnChangeType.setLayoutData(gd);
        _btnChangeType.setText(UIMessages.AddDocumentDlg_Button_Change_Text);
        // Starts disabled. Only the tree listener enables it, once a suitable library or folder is
        // selected.
        _btnChangeType.setEnabled(false);
        _btnChangeType.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                changeDocumentType();
            }
        });

    }

    /**
     * 
     * 
     * @see com.ibm.documents.connector.ui.dialog.DocumentDialog#initializeDocumentTabelMenuBuilder(com.ibm.documents.connector.ui.view.DocumentTableView)
     */
    @Override
    protected void initializeDocumentTabelMenuBuilder(DocumentTableView tabelView) {
        // Gives the table view the context menu built by TableViewMenuBuilder.
        tabelView.setDocumentMenuBuilder(new TableViewMenuBuilder(getShell(), tabelView));
    }

    /**
     * 
     * 
     * @see com.ibm.documents.connector.ui.dialog.DocumentDialog#createToolBar(org.eclipse.jface.action.ToolBarManager,
     *      org.eclipse.jface.viewers.TreeViewer, org.eclipse.jface.viewers.TableViewer)
     */
    @Override
    protected void createToolBar(ToolBarManager toolBarManager, TreeViewer treeviewer, TableViewer tableViewer) {
        // Both actions first act on the tree viewer, and the tree listener later switches them to
        // the viewer that fired the selection.
        _navigateToParentAction = new NavigateToParentAction(getShell());
        _navigateToParentAction.setContext(treeviewer);

        _createFolderAction = new CreateFolderAction(getShell());
        _createFolderAction.setContext(treeviewer);

        toolBarManager.add(_navigateToParentAction);
        toolBarManager.add(_createFolderAction);

        // Forces the toolbar to redraw its items so the two new actions appear right away.
        toolBarManager.update(true);

    }

    /**
     * check the document name.
     * 
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    @Override
    protected void okPressed() {
        /**
         * 1. folder selected in the table --> select it in the tree instead of creating the document.
         */
        IStructuredSelection tableSelection = (IStructuredSelection) _documentTableView.getSelection();
        // A container selected in the table, that is a non-leaf node, is treated as navigation.
        // The tree selects it and the dialog stays open. If neither this case nor a usable tree
        // location applies, the final else shows an invalid-location warning and the dialog also
        // stays open.
        if (tableSelection != null && tableSelection.getFirstElement() instanceof INode
                && !((INode) tableSelection.getFirstElement()).isLeaf()) {
            _documentTreeView.getViewer().setSelection(tableSelection, true);
            _documentTableView.setFocus();
            return;
        } else if (_treeSelection != null && _treeSelection.getFirstElement() != null
                && !(_treeSelection.getFirstElement() instanceof DocumentRoot)
                && !(_treeSelection.getFirstElement() instanceof DocumentLibraryFolder)) {
            // Only a tree selection other than the root or a library folder counts as a place to
            // create into. A name made only of spaces counts as blank.
            if (_fileNameBox.getText().trim().length() == 0) {
                MessageDlg.openWarning(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.Blank_Document_Name);
                _fileNameBox.setFocus();
                return;
            } else {
                // The trimmed name gets the template extension when it has no dot, so "  Report "
                // with extension "docx" becomes "Report.docx".
                _documentName = makeDocumentNameValid(_fileNameBox.getText().trim());
                // The cast relies on selectable tree locations other than the root and library
                // folders being concrete nodes.
                IConcreteNode selectionItem = (IConcreteNode) _treeSelection.getFirstElement();

                // These fields are filled before the checks below, so they keep the latest
                // attempt's values even when a check rejects it and the dialog stays open.
                _selectedItemServerUrl = selectionItem.getServer().getServerUrl();
                _parentPath = selectionItem.getPath();
                _parentId = selectionItem.getUUID();
                _parent = selectionItem;
                _selectedItemServerUrl = selectionItem.getServer().getServerUrl();

                /**
                 * document name should not exceed max file name length
                 */
                if (!NameUtil.isValidLength(_documentName)) {
                    // The error shows the allowed maximum from NameUtil, and focus returns to the
                    // name box so the user can shorten the name.
                    MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                            NLS.bind(UIMessages.Document_Name_Length_Error, new Integer(NameUtil.maxFileNameLength())));
                    _fileNameBox.setFocus();
                    return;
                }
                /**
                 * full path should not exceed max file path length
                 */
                if (!NameUtil.isValidPathLength(
                        ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(_selectedItemServerUrl,
                                _parentPath + "/" + _documentName), ContentPathUtil.adjustOffset(_parentPath))) {
                    // The check uses the parent path joined with "/" and the name, mapped through
                    // resolveFromRemotePath, with an offset from adjustOffset of the parent path.
                    // For example "/lib/folder" plus "a.docx" is checked as "/lib/folder/a.docx"
                    // after mapping.
                    MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                            NLS.bind(UIMessages.Document_Path_Length_Error, new Integer(NameUtil.maxFilePathLength())));
                    _fileNameBox.setFocus();
                    return;
                }
                /**
                 * check if the name is valid for this document storage personality
                 */
                if (!NameUtil.isValidName(_documentName, getPersonality())) {
                    // The name broke the naming rules of the storage personality returned by
                    // getPersonality.
                    MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.Invalid_Name);
                    _fileNameBox.setFocus();
                    return;
                }

                ServiceData isExist = null;
                // A non-null result is the metadata of a document with the same name in the chosen
                // parent. Null means none was found, or the check failed.
                if ((isExist = isDocumentExist()) != null) {
                    // Declining keeps the dialog open with focus on the name, so the user can type
                    // another name.
                    _isReplace = MessageDlg.openQuestion(getShell(), UIMessages.Quickr_Dialog_Title,
                            UIMessages.Replace_Exist_Document);
                    if (!_isReplace) {
                        _fileNameBox.setFocus();
                        return;
                    }
                    // The existing document's path is needed for the permission check. The path
                    // and id are passed to the caller only if the replace is allowed.
                    String path = (String) isExist.getData(DocumentMetaModel.DOCUMENT_PATH);
                    String id = (String) isExist.getData(DocumentMetaModel.DOCUMENT_ID);
                    // If the server refuses the replace, _isReplace is reset to false so a later
                    // OK does not carry a stale replace flag.
                    if (!isReplaceAllowed(path)) {
                        MessageDlg.openInformation(getShell(), UIMessages.Quickr_Dialog_Title,
                                UIMessages.Replace_Denied, UIMessages.Replace_Denied_Details);
                        _isReplace = false;
                        _fileNameBox.setFocus();
                        return;
                    }
                    // Tells the caller which existing document the new one replaces.
                    _replaceDocumentPath = path;
                    _replaceDocumentId = id;
                }
                // The dialog closes with OK only here, once every check has passed and all result
                // fields are set.
                super.okPressed();
            }
        } else {
            /**
             * table selection and tree selection are all null or not valid
             */
            MessageDlg.openWarning(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.Invalid_Document_Location);
        }
    }

    /**
     * change document type
     * 
     */
    private void changeDocumentType() {
        // Runs only while the change button is enabled, which the tree listener allows only for a
        // library or folder node. So _treeSelection is non-null here.
        IConcreteNode selectionItem = (IConcreteNode) _treeSelection.getFirstElement();
        String selectionServerUrl = selectionItem.getServer().getServerUrl();
        String selectionItemRemotePath = selectionItem.getPath();

        LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(selectionServerUrl,
                selectionItemRemotePath);
        // The picker is given the library's root path rather than the selected folder's path,
        // along with the current extension.
        String selectionLibraryRemotePath = lib.getRemotePath();
        final String currentExt = _docTypeTemplateExtension;
        final DocumentTypePickerDialog dialog = new DocumentTypePickerDialog(getShell(), selectionServerUrl,
                selectionLibraryRemotePath, currentExt, true);
        // On cancel nothing changes, and the previously chosen type stays in effect.
        if (dialog.open() == StatusDialog.OK) {
            // All six type values are replaced together, and the read-only text box shows the new
            // title.
            _docTypeId = dialog.getDocumentTypeId();
            _docTypeTitle = dialog.getDocumentTypeTitle();
            _docTypeServerUrl = dialog.getDocumentTypeServerUrl();
            _docTypeLibraryPath = dialog.getDocumentTypeLibraryPath();
            _docTypeTemplatePath = dialog.getDocumentTypeTemplatePath();
            _docTypeTemplateExtension = dialog.getDocumentTypeTemplateExtension();
            _txtDocType.setText(_docTypeTitle);
        }
    }

    /**
     * Adds the template extension only when the name contains no dot at all. "Report.v2" and
     * ".profile" stay unchanged, while "Report" with extension "docx" becomes "Report.docx". A
     * null or blank extension leaves every name unchanged.
     */
    private String makeDocumentNameValid(String documentName) {
        // Throws if documentName is null. okPressed always passes a trimmed, non-empty string.
        Assert.isNotNull(documentName);
        StringBuffer sbName = new StringBuffer(documentName);
        if (-1 == documentName.lastIndexOf(".")) {
            // without extension
            if (null != _docTypeTemplateExtension && _docTypeTemplateExtension.trim().length() > 0) {
                sbName.append(".");
                sbName.append(_docTypeTemplateExtension);
            }
        }
        return sbName.toString();
    }

    /**
     * checking document existence.
     * 
     * @return ServiceData non-null returned holding the metadata of the existing document; null returned otherwise
     */
    private ServiceData isDocumentExist() {
        // Reads _selectedItemServerUrl, _parentPath and _documentName, so okPressed must set them
        // before calling this.
        CheckItemExistenceCommand checkExistCommand = null;
        ServiceData servData = null;
        try {
            checkExistCommand = new CheckItemExistenceCommand(_selectedItemServerUrl, _parentPath,
                    ItemKeyType.FOLDER_PATH, _documentName);
            // If the command throws any of the four service exceptions, servData stays null and
            // okPressed goes on as if no document exists.
            servData = checkExistCommand.execute();
        } catch (ServerDisconnectedException e) {
        } catch (BusinessLogicException e) {
        } catch (LoginFailedException e) {
        } catch (ServiceInternalException e) {
        }
        return servData;
    }

    /**
     * @param path -
     *            String representing the path of the existing document
     * @return boolean whether the replace on the existing document with this path is allowed
     */
    private boolean isReplaceAllowed(String path) {
        // The command result counts only as null or non-null, and non-null means replacing is
        // allowed. Any of the four service exceptions leaves false, and okPressed then shows the
        // replace-denied message.
        boolean allowReplace = false;
        try {
            CheckReplaceAllowedCommand cmd = new CheckReplaceAllowedCommand(_selectedItemServerUrl, path,
                    ItemKeyType.DOCUMENT_PATH);
            if (cmd.execute() != null) {
                allowReplace = true;
            }
        } catch (ServerDisconnectedException e) {
        } catch (BusinessLogicException e) {
        } catch (LoginFailedException e) {
        } catch (ServiceInternalException e) {
        }
        return allowReplace;
    }

    /**
     * 
     * @return Item selected from the tree
     */
    public IConcreteNode getSelectionItem() {
        // The node the document will be created in, or null if OK never succeeded.
        return _parent;
    }

    /**
     * 
     * @return Document name entered by the user
     */
    public String getDocumentName() {
        // After OK this is the trimmed name with any appended extension, not the raw text the user
        // typed.
        return _documentName;
    }

    /**
     * 
     * @return return path of the selected item for the document.
     */
    public String getSelectedItemPath() {
        return _parentPath;
    }

    /**
     * UUID of the chosen parent node, set by okPressed.
     */
    public String getSelectedItemId() {
        return _parentId;
    }

    /**
     * Server URL of the chosen parent, which may differ from the document type's server after a
     * type change.
     */
    public String getSelectedItemServerUrl() {
        return _selectedItemServerUrl;
    }

    /**
     * Null when the default type was used and never changed.
     */
    public String getDocumentTypeId() {
        return _docTypeId;
    }

    /**
     * Null unless a type was picked through changeDocumentType.
     */
    public String getDocumentTypeTemplatePath() {
        return _docTypeTemplatePath;
    }

    /**
     * @return true if the user selected to replace existing document
     */
    public boolean isReplace() {
        // Stays true only if the user confirmed the replace and the server allowed it.
        return _isReplace;
    }

    /**
     * @return replace document id
     */
    public String getReplaceDocumentId() {
        // Set together with the path only on an allowed replace, and null otherwise.
        return _replaceDocumentId;
    }

    /**
     * @return replace document path
     */
    public String getReplaceDocumentPath() {
        return _replaceDocumentPath;
    }

    /**
     * initialize all of required information.
     * 
     * @param docTypeId -
     *            String
     * @param docTypeTitle -
     *            String
     * @param tempExt -
     *            String
     * @param serverUrl -
     *            String
     * @param libraryPath -
     *            String
     * @param documentName -
     *            String
     */
    private void init(String docTypeId, String docTypeTitle, String tempExt, String serverUrl, String libraryPath,
            String documentName) {
        // The title, server URL and library path are required because the text box and
        // LibraryFilter use them. The type id, extension and document name may be null.
        if (null == docTypeTitle || null == serverUrl || null == libraryPath) {
            throw new NullPointerException();
        }
        // Stores the starting values. changeDocumentType may later replace the type fields, and
        // okPressed overwrites _documentName.
        _docTypeId = docTypeId;
        _docTypeTitle = docTypeTitle;
        _docTypeServerUrl = serverUrl;
        _docTypeLibraryPath = libraryPath;
        _docTypeTemplateExtension = tempExt;
        _documentName = documentName;
    }

}
