/*
 * Shows and edits the properties of a document or of its draft in a resizable tabbed dialog. It
 * has a general tab for title, description, size, location, creator, modifier and lock owner, a
 * custom tab for the document type and property sheets, and an attachment tab for composite
 * documents only. Every constructor passes through init, which shows the draft when there is one
 * and asks its action filter whether editing is allowed. createDialogArea builds the tabs, then
 * createButtonsForButtonBar builds the buttons and ends by wiring the listeners. When a model
 * change event reports that a matching document can now be checked in, handleCheckOutEvent loads
 * or creates a draft and unlocks the fields. On OK only the touched values go into a draft update,
 * sent through a service session opened with the server's stored credentials.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.event.ModelChangeEvent;
import com.ibm.documents.connector.model.event.ModelChangeListener;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.CheckOutDocumentCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.internal.AttachmentsMenuBuilder;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.util.LocationUtil;
import com.ibm.documents.connector.ui.view.DocumentAttachmentTableViewer;
import com.ibm.documents.connector.ui.view.IContentLoadListener;
import com.ibm.documents.connector.ui.view.LiveNameWidget;
import com.ibm.documents.connector.ui.view.internal.DocumentAttachmentContentProvider;
import com.ibm.documents.connector.ui.view.internal.PropertySheetHandler;
import com.ibm.documents.connector.ui.view.internal.PropertyTableCompoundView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.progress.UIJob;

/**
 * Holds both the document and its draft, plus _contentBase pointing at whichever is displayed; the
 * widget fields are filled by the create methods and read later by the listeners, updateUI and
 * okPressed.
 */
public class DocumentPropertyDialog3 extends QDialog {
    /**
     * The document shown or owning the draft; null when the dialog is opened with a draft alone,
     * and replaced by the event's document in handleCheckOutEvent.
     */
    private Document _document = null;
    private DocumentDraft _documentDraft = null;
    /**
     * The node that every tab reads from: the draft when one was given, otherwise the document;
     * okPressed picks between creating and updating a draft by its runtime type.
     */
    private IConcreteNode _contentBase = null;

    /**
     * Type id read in createCustomTab or chosen in the picker; okPressed sends it back inside
     * DRAFT_DOCUMENT_TYPE.
     */
    private String _documentTypeId = null;

    /**
     * Set once the picker returns a different type id; it makes okPressed build all property
     * sheets anew instead of merging into the draft's existing vector.
     */
    private boolean _isDocTypeChanged = false;
    private Text documentTitleText;
    private PropertyTableCompoundView _propertyView;

    private Button _checkOutButton;

    private Button _okButton;

    private Button _cancelButton;

    private Button _changeDocumentTypeButton;

    private IActionFilter _actionFilter;

    /**
     * Trimmed title and description, null until the user types in the field; any edit, even one
     * restoring the old text, makes okPressed send that field.
     */
    private String _newTitle;
    private String _newDescription;
    private Text _documentDescriptionText;
    private Label _documentTypeLabel;
    /**
     * Property sheet data keyed by sheet title, filled when the property view finishes loading or
     * after a type change; okPressed looks up sheet type ids and descriptions here, so it is null
     * before either happens.
     */
    private Map _propertySheetMap;

    private LiveNameWidget _checkoutUserLNW;

    private CTabItem _attachmentItem;
    private DocumentAttachmentTableViewer _attachmentViewer;
    /**
     * Read by createDialogArea, so setSwitchToAttachmentTab takes effect only when called before
     * the dialog area is created.
     */
    private boolean _switchToAttachmentTab = false;
    /**
     * Result of the action filter's CHECK_IN_ENABLE test, set true by handleCheckOutEvent; it
     * gates the text fields, the property view, the OK button and the type-change button.
     */
    private boolean _editable;

    /**
     * Both prefixes are matched against the content path in enableDocumentTypeButton to decide
     * whether the document type may be changed.
     */
    private static final String DOMINO_LIBRARY_PREFIX = "@RMain.nsf"; //$NON-NLS-1$
    private static final String DOMINO_PREFIX = "@"; //$NON-NLS-1$

    /**
     * The constructor overloads differ only in whether a title and image go to the superclass and
     * which of document, draft and work-in-progress flag they take; each ends in init, which
     * throws IllegalArgumentException when both document and draft are null.
     */
    public DocumentPropertyDialog3(Shell parentShell, Document document) {
        super(parentShell);
        init(document, null, false);
    }

    public DocumentPropertyDialog3(Shell parentShell, String dialogTitle, Image dialogTitleImage, Document document) {
        super(parentShell, dialogTitle, dialogTitleImage);
        init(document, null, false);
    }

    public DocumentPropertyDialog3(Shell parentShell, DocumentDraft documentDraft) {
        super(parentShell);
        init(null, documentDraft, false);
    }

    public DocumentPropertyDialog3(Shell parentShell, String dialogTitle, Image dialogTitleImage,
            DocumentDraft documentDraft) {
        super(parentShell, dialogTitle, dialogTitleImage);
        init(null, documentDraft, false);
    }

    public DocumentPropertyDialog3(Shell parentShell, Document document, boolean isWorkInProgress) {
        super(parentShell);
        init(document, null, isWorkInProgress);
    }

    public DocumentPropertyDialog3(Shell parentShell, String dialogTitle, Image dialogTitleImage, Document document,
            boolean isWorkInProgress) {
        super(parentShell, dialogTitle, dialogTitleImage);
        init(document, null, isWorkInProgress);
    }

    public DocumentPropertyDialog3(Shell parentShell, DocumentDraft documentDraft, boolean isWorkInProgress) {
        super(parentShell);
        init(null, documentDraft, isWorkInProgress);
    }

    public DocumentPropertyDialog3(Shell parentShell, Document document, DocumentDraft documentDraft,
            boolean isWorkInProgress) {
        super(parentShell);
        init(document, documentDraft, isWorkInProgress);
    }

    public DocumentPropertyDialog3(Shell parentShell, String dialogTitle, Image dialogTitleImage,
            DocumentDraft documentDraft, boolean isWorkInProgress) {
        super(parentShell, dialogTitle, dialogTitleImage);
        init(null, documentDraft, isWorkInProgress);
    }

    public DocumentPropertyDialog3(Shell parentShell, String dialogTitle, Image dialogTitleImage, Document document,
            DocumentDraft documentDraft, boolean isWorkInProgress) {
        super(parentShell, dialogTitle, dialogTitleImage);
        init(document, documentDraft, isWorkInProgress);
    }

    /**
     * Overrides whatever size the superclass chose with a fixed 430 by 560 pixels; the RESIZE
     * style added in getShellStyle still lets the user change it afterwards.
     */
    protected void constrainShellSize() {
        super.constrainShellSize();
        getShell().setSize(430, 560);
    }

    protected int getShellStyle() {
        return super.getShellStyle() | SWT.RESIZE;
    }

    /**
     * Builds the general tab on the 10-column grid set up by createDialogArea: each row is a
     * 3-column caption plus a 7-column value, while the creator and modifier rows split the value
     * into a 4-column name widget and a 3-column date, so 3 + 4 + 3 also fills 10.
     */
    private void createGeneralTab(Composite parent) {
        Label l = new Label(parent, SWT.NONE);
        // A composite document gets a fixed page image; any other content gets an image derived
        // from its label, which is treated as a file name.
        if (_document != null && _document.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
            l.setImage(UiPlugin.getImage("PAGE_LARGE")); //$NON-NLS-1$
        }
        else {
            String fileName = _contentBase.getLabel();
            // A null or blank label becomes "." so determineDocumentImage receives a non-empty
            // name.
            if (fileName == null || fileName.trim().length() == 0) {
                fileName = "."; //$NON-NLS-1$
            }
            l.setImage(FileRelatedUtil.determineDocumentImage(fileName, false));
        }
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_CENTER);
        gridData.horizontalSpan = 3;

        l.setLayoutData(gridData);

        l = new Label(parent, SWT.WRAP);
        l.setText(_contentBase.getLabel() == null ? "" : _contentBase.getLabel()); //$NON-NLS-1$
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_CENTER);
        gridData.horizontalSpan = 7;
        l.setLayoutData(gridData);

        // Title
        l = new Label(parent, SWT.NONE);
        l.setText(UIMessages.DocumentInfoDialog_Properties_Page_Title);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        l.setLayoutData(gridData);

        documentTitleText = new Text(parent, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 7;

        documentTitleText.setLayoutData(gridData);
        // The text is set before the modify listener is attached, so filling the field does not
        // trigger updateUI, which uses the OK button that createButtonsForButtonBar only creates
        // later.
        documentTitleText.setText(_contentBase.getTitle() == null ? "" : _contentBase.getTitle()); //$NON-NLS-1$
        documentTitleText.setEditable(_editable);
        documentTitleText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                Text titleText = (Text) e.getSource();
                // Recording the trimmed text marks the title as edited for okPressed, and updateUI
                // then re-checks whether OK may be enabled, e.g. disabling it when the title
                // becomes blank.
                _newTitle = titleText.getText().trim();
                updateUI();
            }
        });

        // Description
        l = new Label(parent, SWT.NONE);
        l.setText(UIMessages.DocumentInfoDialog_Properties_Page_Description);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        l.setLayoutData(gridData);

        _documentDescriptionText = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 7;
        gridData.heightHint = 50;

        _documentDescriptionText.setLayoutData(gridData);
        _documentDescriptionText
                .setText(_contentBase.getDescription() != null ? _contentBase.getDescription() : ""); //$NON-NLS-1$
        _documentDescriptionText.setEditable(_editable);
        _documentDescriptionText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                Text descriptionText = (Text) e.getSource();
                // Same as for the title: the first edit makes _newDescription non-null, so
                // okPressed will send the description even if the text ends up unchanged.
                _newDescription = descriptionText.getText().trim();
                updateUI();
            }
        });

        // Size
        l = new Label(parent, SWT.NONE);
        l.setText(UIMessages.DocumentInfoDialog_Properties_Page_Size);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        l.setLayoutData(gridData);

        l = new Label(parent, SWT.NONE);
        // The size stays "0" unless the service data carries a length; a draft-only dialog reads
        // the draft's DRAFT_DATA_LENGTH, otherwise the document's length is shown even when a
        // draft is displayed. NumberFormat adds locale grouping, so 1234567 reads "1,234,567" in
        // an English locale.
        String lenStr = "0"; //$NON-NLS-1$
        if (_document == null) {
            Object o = _documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_DATA_LENGTH);
            if (o != null) {
                lenStr = NumberFormat.getInstance().format(o);
            }
        }
        else {
            Object o = _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH);
            if (o != null) {
                lenStr = NumberFormat.getInstance().format(o);
            }
        }

        l.setText(NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_SizeUnit, lenStr));
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 7;
        l.setLayoutData(gridData);

        // Location
        l = new Label(parent, SWT.NONE);
        l.setText(UIMessages.DocumentInfoDialog_Properties_Page_Location);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        gridData.minimumWidth = 90;
        l.setLayoutData(gridData);

        l = new Label(parent, SWT.WRAP);
        String path = _contentBase.getPath();
        String serverUrl = _contentBase.getServer().getServerUrl();
        // The library entry found by server URL and path lets LocationUtil turn the node into the
        // displayed location text.
        LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, path);

        l.setText(LocationUtil.adjustLocation(libEntry, _contentBase));
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 7;
        l.setLayoutData(gridData);

        // Created
        l = new Label(parent, SWT.NONE);
        l.setText(UIMessages.DocumentInfoDialog_Properties_Page_Created);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        l.setLayoutData(gridData);

        l = new Label(parent, SWT.NONE);
        // Dates use the default locale's date-time style; a null date leaves the label empty, but
        // the label still takes its grid cells so the rows stay aligned.
        if (_contentBase.getCreated() != null) {
            l.setText(DateFormat.getDateTimeInstance().format(_contentBase.getCreated().getTime()));
        }
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 7;
        l.setLayoutData(gridData);

        // Added
        l = new Label(parent, SWT.NONE);
        l.setText(UIMessages.DocumentInfoDialog_Properties_Page_Added);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        l.setLayoutData(gridData);

        String creatorDn = _contentBase.getCreatorDN();

        String creatorName = ""; //$NON-NLS-1$
        if (_contentBase.getCreatorName() != null) {
            creatorName = _contentBase.getCreatorName();
        }
        String creatorEmail = null;
        // Drafts and documents keep the creator's email under different keys, so the key follows
        // the runtime type of _contentBase.
        if (_contentBase instanceof DocumentDraft) {
            creatorEmail = (String) _contentBase.getServiceData().getData(DraftMetaModel.DRAFT_CREATOR_USER_EMAIL);
        }
        else {
            creatorEmail = (String) _contentBase.getServiceData().getData(DocumentMetaModel.DOCUMENT_CREATOR_USER_EMAIL);
        }
        final LiveNameWidget creatorWidget = new LiveNameWidget(parent, creatorDn, creatorName, creatorEmail);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 4;
        creatorWidget.setLayoutData(gridData);
        creatorWidget.setData(_contentBase);

        l = new Label(parent, SWT.NONE);
        // The system-created time is always read with the document key, whatever the content type;
        // without a value the date cell stays blank.
        if (_contentBase.getServiceData().getData(DocumentMetaModel.DOCUMENT_SYSTEM_CREATED) != null) {
            l.setText(DateFormat.getDateTimeInstance().format(
                    ((Calendar) _contentBase.getServiceData().getData(DocumentMetaModel.DOCUMENT_SYSTEM_CREATED))
                            .getTime()));
        }
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gridData.horizontalSpan = 3;
        l.setLayoutData(gridData);

        // Modified
        l = new Label(parent, SWT.NONE);
        l.setText(UIMessages.DocumentInfoDialog_Properties_Page_Modified);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        l.setLayoutData(gridData);

        String modifiedDn = _contentBase.getLastModifierDN();

        String modifiedName = ""; //$NON-NLS-1$
        if (_contentBase.getLastModifierName() != null) {
            modifiedName = _contentBase.getLastModifierName();
        }
        String modifiedEmail = null;
        if (_contentBase instanceof DocumentDraft) {
            modifiedEmail = (String) _contentBase.getServiceData().getData(DraftMetaModel.DRAFT_MODIFIER_USER_EMAIL);
        }
        else {
            modifiedEmail = (String) _contentBase.getServiceData().getData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_EMAIL);
        }

        final LiveNameWidget modifierWidget = new LiveNameWidget(parent, modifiedDn, modifiedName, modifiedEmail);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 4;
        modifierWidget.setLayoutData(gridData);
        modifierWidget.setData(_contentBase);

        l = new Label(parent, SWT.NONE);
        if (_contentBase.getLastModified() != null) {
            l.setText(DateFormat.getDateTimeInstance().format(_contentBase.getLastModified().getTime()));
        }
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        gridData.horizontalSpan = 3;
        l.setLayoutData(gridData);

        // Check Out By
        String checkedOutDn = _contentBase.getLastModifierDN();
        String checkedOutName = ""; //$NON-NLS-1$
        String checkedOutEmail = ""; //$NON-NLS-1$
        String checkedOutLabel = UIMessages.DocumentInfoDialog_Properties_Page_CheckedOut;
        // For a draft the row shows the draft's lock owner; a submitted draft gets a second
        // caption line for pending approval.
        if (_documentDraft != null) {
            checkedOutDn = (String) _documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_LOCK_OWNER_USER_DN);
            checkedOutName = (String) _documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_LOCK_OWNER_USER_NAME);
            checkedOutEmail =
                    (String) _documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_LOCK_OWNER_USER_EMAIL);
            boolean status =
                    (Boolean) _documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_SUBMITTED);
            if (status) {
                checkedOutLabel += "\n" + //$NON-NLS-1$
                        UIMessages.DocumentInfoDialog_Standard_Meta_Data_PendingApprovalBy;
            }
            // When the draft has no lock owner DN or name, its creator is shown instead and the
            // caption reverts to the plain check-out text, which drops any pending-approval line.
            if (checkedOutDn == null || checkedOutName == null) {
                checkedOutDn = (String) _documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_CREATOR_USER_DN);
                checkedOutName =
                        (String) _documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_CREATOR_USER_NAME);
                checkedOutEmail =
                        (String) _documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_CREATOR_USER_EMAIL);
                checkedOutLabel = UIMessages.DocumentInfoDialog_Properties_Page_CheckedOut;
            }
        }
        else {
            // An unlocked document has no lock owner DN; the widget needs one, so the last
            // modifier's DN stays then.
            if (_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN) != null) {
                checkedOutDn = (String) _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
            }
            // A missing lock owner name becomes empty text, while the email may stay null.
            checkedOutName =
                    (String) _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);
            if (checkedOutName == null) {
                checkedOutName = ""; //$NON-NLS-1$
            }
            checkedOutEmail =
                    (String) _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_EMAIL);
        }

        l = new Label(parent, SWT.NONE);
        l.setText(checkedOutLabel);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        l.setLayoutData(gridData);

        _checkoutUserLNW = new LiveNameWidget(parent, checkedOutDn, checkedOutName, checkedOutEmail);
        // The lock owner name is drawn in the display's system red so a check-out stands out.
        Color shellColor = getShell().getDisplay().getSystemColor(SWT.COLOR_RED);
        _checkoutUserLNW.getControl().setForeground(shellColor);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 7;
        _checkoutUserLNW.setLayoutData(gridData);
        _checkoutUserLNW.setData(_contentBase);

        // The three name widgets are disposed with the tab composite; _checkoutUserLNW is read
        // from the field at disposal, so it is the widget current at that moment.
        parent.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                creatorWidget.dispose();
                modifierWidget.dispose();
                _checkoutUserLNW.dispose();
            }
        });

    }

    /**
     * Builds the custom tab: a document type row with a change button, then a property table
     * spanning all 10 columns. The change button starts disabled and is enabled only by
     * enableDocumentTypeButton, which runs when the property view finishes loading or after a
     * check-out.
     */
    private void createCustomTab(Composite parent) {
        // Document Type
        Label l = new Label(parent, SWT.NONE);
        l.setText(UIMessages.DocumentInfoDialog_Properties_Page_DocumentType);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        gridData.verticalIndent = 5;
        l.setLayoutData(gridData);

        _documentTypeLabel = new Label(parent, SWT.WRAP);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 4;
        gridData.verticalIndent = 5;

        _documentTypeLabel.setLayoutData(gridData);
        ServiceData docTypeSD = null;
        // A draft's own type data wins; when it has none and a document exists, the document's
        // type data is used.
        if (_contentBase instanceof DocumentDraft) {
            docTypeSD =
                    (ServiceData) _contentBase.getServiceData().getData(DraftMetaModel.DRAFT_DOCUMENT_TYPE);
            if (docTypeSD == null && _document != null) {
                docTypeSD =
                        (ServiceData) _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE);
            }
        }
        else {
            docTypeSD =
                    (ServiceData) _contentBase.getServiceData().getData(DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE);
        }
        if (docTypeSD != null) {
            String docTypeId =
                    (String) docTypeSD.getData(CoreMetaModel.DOCUMENT_TYPE_ID);
            String docTypeTitle =
                    (String) docTypeSD.getData(CoreMetaModel.DOCUMENT_TYPE_TITLE);
            // Stored type data without a title triggers a server lookup by id; if that yields
            // nothing the label stays empty, but _documentTypeId is still recorded.
            if (docTypeTitle == null) {
                ServiceData sd = this.getDocTypeById(docTypeId);
                if (sd != null) {
                    docTypeTitle =
                            (String) sd.getData(CoreMetaModel.DOCUMENT_TYPE_TITLE);
                }
            }
            if (docTypeTitle != null) {
                _documentTypeLabel.setText(docTypeTitle);
            }

            _documentTypeId = docTypeId;
        }

        _changeDocumentTypeButton = new Button(parent, SWT.NONE);
        _changeDocumentTypeButton.setText(UIMessages.DocumentInfoDialog_Properties_Page_Button_Change_Text);
        gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END
                | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 3;
        _changeDocumentTypeButton.setLayoutData(gridData);
        _changeDocumentTypeButton.setEnabled(false);

        // Properties view
        _propertyView = new PropertyTableCompoundView(parent, SWT.NONE) {
            protected void valueChangedCallBack(Text control) {
                super.valueChangedCallBack(control);
                updateUI();
            }

            protected void delayLoadFinishCallBack() {
                super.delayLoadFinishCallBack();
                _propertySheetMap = _propertyView.getPropertySheets();
                enableDocumentTypeButton();
                updateUI();
            }
        };
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 10;
        _propertyView.getComposite().setLayoutData(gridData);
        // A draft without property sheets is shown through its document
        if (_contentBase instanceof DocumentDraft
                && _contentBase.getServiceData().getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS) == null) {
            _propertyView.setInput(_document);
        }
        else {
            _propertyView.setInput(_contentBase);
        }

        _propertyView.setEditable(_editable);
    }

    /**
     * Wraps a tab folder in a composite with 4-pixel margins whose children inherit its
     * background. The general and custom tabs are always created; the attachment tab is added only
     * for composite documents, and the shell title is set to the document title.
     */
    protected Control createDialogArea(Composite parent) {
        Composite dialogComposite = (Composite) super.createDialogArea(parent);

        // wrapper composite with a small margin
        Composite c = new Composite(dialogComposite, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.marginTop = 4;
        gl.marginBottom = 4;
        gl.marginLeft = 4;
        gl.marginRight = 4;
        c.setLayout(gl);
        c.setBackgroundMode(SWT.INHERIT_DEFAULT);
        c.setLayoutData(new GridData(GridData.FILL_BOTH));

        CTabFolder tabFolder = new CTabFolder(c, SWT.NONE);
        GridLayout tabFolderLayout = new GridLayout();
        tabFolder.setLayout(tabFolderLayout);
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Create tab items
        CTabItem generalTabItem = new CTabItem(tabFolder, SWT.NONE);
        CTabItem customTabItem = new CTabItem(tabFolder, SWT.NONE);

        generalTabItem.setText(UIMessages.DocumentInfoDialog_Properties_Page_General_Tab_Text);
        customTabItem.setText(UIMessages.DocumentInfoDialog_Properties_Page_Custom_Tab_Text);

        tabFolder.setBorderVisible(true);

        // Create controls for tab items
        Composite generalTabComp = new Composite(tabFolder, SWT.NONE);
        generalTabComp.setLayout(new GridLayout(10, false));
        // createGeneralTab must run before createAttachmentTab, which disables the description
        // field that the general tab creates.
        createGeneralTab(generalTabComp);
        Composite customTabComp = new Composite(tabFolder, SWT.NONE);
        customTabComp.setLayout(new GridLayout(10, false));
        createCustomTab(customTabComp);

        // Add controls to tab items
        generalTabItem.setControl(generalTabComp);
        customTabItem.setControl(customTabComp);

        if (_document != null && _document.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
            _attachmentItem = new CTabItem(tabFolder, SWT.NONE);
            _attachmentItem.setText(UIMessages.DocumentInfoDialog_Properties_Page_Attachment_Tab_Text0);

            Composite attacViewComp = new Composite(tabFolder, SWT.NONE);
            attacViewComp.setLayout(new GridLayout(2, false));
            createAttachmentTab(attacViewComp);

            _attachmentItem.setControl(attacViewComp);

            if (_switchToAttachmentTab) {
                // Index 2 is the attachment tab, because the general and custom tabs are created
                // before it.
                tabFolder.setSelection(2);
            }
        }

        String docTitle = _contentBase.getTitle();
        // A null title gives the shell empty text.
        if (docTitle != null) {
            getShell().setText(docTitle);
        }
        else {
            getShell().setText(""); //$NON-NLS-1$
        }
        return c;
    }

    /**
     * Registers the model listener and the button handlers. createButtonsForButtonBar calls it
     * last, because it needs the OK, Cancel and check-out buttons made there and the type-change
     * button made earlier by createCustomTab.
     */
    private void initListeners() {
        final ModelChangeListener l = new ModelChangeListener() {
            public void modelChanged(ModelChangeEvent mce) {
                Object src = mce.getSource();
                // Only events whose source is a Document are considered; anything else is ignored.
                if (!(src instanceof Document)) {
                    return;
                }
                Document doc = (Document) src;
                // An ordinary or composite document matches by UUID; an attachment matches when
                // its COMPOSITE_DOCUMENT_PATH equals this dialog's document path.
                boolean ordinary = doc.getCategory() == DocumentCategoryEnum.ORDINARY_DOCUMENT &&
                        doc.getUUID().equals(_document.getUUID());
                boolean composite = doc.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT &&
                        doc.getUUID().equals(_document.getUUID());
                boolean attachment =
                        doc.getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT &&
                                _document.getPath().equals(
                                        doc.getServiceData().getData(DocumentMetaModel.COMPOSITE_DOCUMENT_PATH));

                if (attachment) {
                    // A matching attachment is replaced by its Document adapter; if it has none,
                    // the event is dropped.
                    doc = (Document) doc.getAdapter(Document.class);
                    if (doc == null) {
                        return;
                    }
                }
                final Document d = doc;

                // a check-out of this document makes the dialog editable
                if (ordinary || composite || attachment) {
                    String enable =
                            Boolean.toString(true);
                    IActionFilter filter = (IActionFilter) doc.getAdapter(IActionFilter.class);
                    // The changed document's CHECK_IN_ENABLE test decides whether it is now
                    // checked out; its result replaces the local default of true.
                    enable = Boolean.toString(filter.testAttribute(doc, "CHECK_IN_ENABLE", Boolean.toString(true))); //$NON-NLS-1$
                    // Only a still read-only dialog reacts. handleCheckOutEvent runs in a UIJob
                    // because it changes SWT widgets, which must be done on the UI thread.
                    if (!_editable && Boolean.valueOf(enable).booleanValue()) {
                        UIJob job = new UIJob("") {//$NON-NLS-1$
                                        public IStatus runInUIThread(IProgressMonitor monitor) {
                                            handleCheckOutEvent(d);
                                            return Status.OK_STATUS;
                                        }
                                    };
                        job.schedule();
                    }
                }
            }
        };
        ModelManager.getModelManager().addModelChangeListener(l);

        // The listener is removed when the shell is disposed, so the model manager stops calling
        // into a closed dialog.
        getShell().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent arg0) {
                ModelManager.getModelManager().removeModelChangeListener(l);
            }
        });

        // These buttons are plain SWT buttons created in createButtonsForButtonBar, so OK and
        // Cancel need explicit handlers to reach okPressed and cancelPressed.
        _okButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                okPressed();
            }
        });

        _cancelButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                cancelPressed();
            }
        });

        _checkOutButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                internalCheckOut();
            }
        });

        _changeDocumentTypeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
                        _contentBase.getServer().getServerUrl(), _contentBase.getPath());

                String oldDocTypeId = _documentTypeId;
                String oldDocTypeTitle = _documentTypeLabel.getText();
                // The picker is opened on this server and the remote path of the library that
                // holds the content.
                DocumentTypePickerDialog dlg =
                        new DocumentTypePickerDialog(((Button) e.getSource()).getShell(),
                                _contentBase.getServer().getServerUrl(), libEntry.getRemotePath(), null, false);
                if (dlg.open() == IDialogConstants.OK_ID) {
                    _documentTypeId = dlg.getDocumentTypeId();
                    String docTypeTitle = dlg.getDocumentTypeTitle();

                    // A different type id disables the type and OK buttons, reloads the property
                    // view with the type id and server URL as input, and sets _isDocTypeChanged;
                    // updateUI then decides OK again. The same id with a new title only refreshes
                    // the label.
                    if (!_documentTypeId.equals(oldDocTypeId)) {
                        _changeDocumentTypeButton.setEnabled(false);
                        _okButton.setEnabled(false);
                        _documentTypeLabel.setText(docTypeTitle);
                        _propertyView.setInput(new String[] { _documentTypeId,
                                _contentBase.getServer().getServerUrl() });
                        _propertySheetMap = _propertyView.getPropertySheets();
                        _isDocTypeChanged = true;
                        updateUI();
                    }
                    else if (!docTypeTitle.equals(oldDocTypeTitle)) {
                        _documentTypeLabel.setText(docTypeTitle);
                    }
                }
            }
        });
    }

    /**
     * Runs the check-out command on the displayed node, addressed by server URL and path. No
     * widget changes here; edit mode starts only when the model listener calls
     * handleCheckOutEvent. Each failure opens an error dialog with the exception text, and a
     * BusinessLogicException also shows its details message.
     */
    private void internalCheckOut() {
        try {
            new CheckOutDocumentCommand(
                    _contentBase.getServer().getServerUrl(), _contentBase.getPath(), ItemKeyType.DOCUMENT_PATH
            ).execute(_contentBase);
        }
        catch (ServerDisconnectedException e) {
            MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                    NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
                            e.getLocalizedMessage()));
        }
        catch (ServiceInternalException e) {
            MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                    NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
                            e.getLocalizedMessage()));
        }
        catch (LoginFailedException e) {
            MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                    NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
                            e.getLocalizedMessage()));
        }
        catch (BusinessLogicException e) {
            MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null,
                    NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
                            e.getLocalizedMessage()),
                    e.getDetailsMessage());
        }
        catch (Exception e) {
            MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                    NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
                            e.getLocalizedMessage()));
        }
    }

    /**
     * Moves the dialog into edit mode for the checked-out document. The document's own draft data
     * is used if present; otherwise a draft is created on the server, and a creation failure
     * leaves the data null. The displayed node becomes a new DocumentDraft, and its action filter
     * replaces the old one.
     */
    private void handleCheckOutEvent(Document doc) {
        _document = doc;
        _contentBase = doc;
        ServiceData sd = (ServiceData) _contentBase.getServiceData().getData(DocumentMetaModel.DOCUMENT_DRAFT);
        if (sd == null) {
            try {
                sd = createDraftAfterCheckOut((Document) _contentBase);
            }
            catch (Exception e) {
                // NOP
            }
        }

        // after sd created, a new _contentBase(draft) is needed
        _contentBase = new DocumentDraft(_contentBase.getServer(), sd);
        _actionFilter = _contentBase.getAdapter(IActionFilter.class);
        _documentDraft = (DocumentDraft) _contentBase;

        // The widgets are unlocked only when draft data exists; without it the dialog stays
        // read-only.
        if (sd != null) {
            _editable = true;
            _checkOutButton.setEnabled(false);
            enableDocumentTypeButton();
            _okButton.setEnabled(true);
            documentTitleText.setEditable(true);

            // the description stays read-only for composite documents
            if (_document == null ||
                    _document.getCategory() != DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
                _documentDescriptionText.setEditable(true);
            }
            _propertyView.setEditable(true);

            // The check-out row is pointed at the document's lock owner DN, name and email; a
            // missing name becomes empty text.
            String uuid = (String) _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
            String checkedOutName =
                    (String) _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);
            if (checkedOutName == null) {
                checkedOutName = ""; //$NON-NLS-1$
            }
            String checkedOutEmail =
                    (String) _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_EMAIL);
            _checkoutUserLNW.setLookupInfo(uuid, checkedOutName, checkedOutEmail);
            _checkoutUserLNW.setText(checkedOutName);

            // For composite documents the attachment list is reloaded, and the double-click
            // mapping is applied again, because its PROMPT case depends on _editable, which is now
            // true.
            if (_document.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
                _attachmentViewer.forceLoad();
                this.setAttachViewDblClk();
            }

        }
    }

    /**
     * Lays out a two-column bar with the check-out button on the left and equal-width OK and
     * Cancel buttons on the right. Each width is the larger of the preferred width and 90 pixels;
     * for example, OK at 60 and Cancel at 75 give 90 for both, while a check-out text needing 110
     * gives 110.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        int defaultButtonSize = 90;

        GridLayout layoutContainer = new GridLayout(2, false);
        layoutContainer.marginWidth = 0;
        layoutContainer.marginHeight = 0;
        layoutContainer.marginLeft = 5;
        layoutContainer.marginRight = 5;
        layoutContainer.marginTop = 0;
        layoutContainer.marginBottom = 5;

        GridData gridDataContainer;

        parent.setLayout(layoutContainer);
        gridDataContainer = new GridData(GridData.FILL_HORIZONTAL);
        parent.setLayoutData(gridDataContainer);

        // Comp - button
        Composite compCheckIn = new Composite(parent, SWT.NONE);
        gridDataContainer =
                new GridData(GridData.FILL_HORIZONTAL);
        gridDataContainer.horizontalAlignment =
                GridData.HORIZONTAL_ALIGN_BEGINNING;
        compCheckIn.setLayoutData(gridDataContainer);
        GridLayout gridLayoutCheckIn = new GridLayout(2, false);
        compCheckIn.setLayout(gridLayoutCheckIn);

        _checkOutButton = new Button(compCheckIn, SWT.NONE);
        _checkOutButton.setText(UIMessages.DocumentInfoDialog_Properties_Page_Button_CheckOut_Text);
        Point preferredSize = _checkOutButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        int width =
                preferredSize.x > defaultButtonSize ? preferredSize.x : defaultButtonSize;

        GridData gridDataCheckInButton = new GridData();
        gridDataCheckInButton.widthHint = width;
        gridDataCheckInButton.minimumWidth = width;
        gridDataCheckInButton.horizontalAlignment =
                GridData.BEGINNING;
        _checkOutButton.setLayoutData(gridDataCheckInButton);

        Composite okCancelComp = new Composite(parent, SWT.NONE);
        okCancelComp.setLayout(new GridLayout(2, true));

        _okButton = new Button(okCancelComp, SWT.NONE);
        _okButton.setText(UIMessages.Quickr_Dialog_Button_Ok_Text);

        _cancelButton = new Button(okCancelComp, SWT.NONE);
        _cancelButton.setText(UIMessages.Quickr_Dialog_Button_Cancel_Text);

        Point pSMax = _okButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        Point pSMax2 = _cancelButton.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        pSMax = pSMax.x > pSMax2.x ? pSMax : pSMax2;

        width = pSMax.x > defaultButtonSize ? pSMax.x : defaultButtonSize;
        GridData gridDataButtonOk = new GridData();
        gridDataButtonOk.widthHint = width;
        gridDataButtonOk.minimumWidth = width;
        _okButton.setLayoutData(gridDataButtonOk);

        GridData gridDataButtonCancel = new GridData();
        gridDataButtonCancel.widthHint = width;
        gridDataButtonCancel.minimumWidth = width;
        _cancelButton.setLayoutData(gridDataButtonCancel);

        // The check-out button is disabled when the action filter answers true for
        // CHECK_OUT_ENABLE tested with the value "false".
        if (_actionFilter.testAttribute(_contentBase, "CHECK_OUT_ENABLE", Boolean.toString(false))) { //$NON-NLS-1$
            _checkOutButton.setEnabled(false);
        }
        // OK starts enabled exactly when the content is editable; updateUI narrows this as fields
        // change.
        _okButton.setEnabled(_editable);

        // Listeners are wired last so that every button they reference exists by now.
        initListeners();
    }

    protected void okPressed() {
        // With no edited title, description, dirty property or type change, nothing is sent and
        // the dialog just closes.
        if (_newTitle != null || _newDescription != null || _propertyView.isDirty() || _isDocTypeChanged) {
            /*
             * Check if all mandatory fields are provided
             */
            Text firstErrorControl = _propertyView.findFirstErrorControl();
            // A property control failing validation gets focus and its text selected, an error
            // names its value, and the return keeps the dialog open.
            if (firstErrorControl != null) {
                firstErrorControl.setFocus();
                firstErrorControl.selectAll();
                MessageDlg.openError(
                        getShell(),
                        UIMessages.Quickr_Dialog_Title,
                        NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Valid_Value_Failed,
                                firstErrorControl.getText()));
                return;
            }
            try {
                // sd collects only the changes to send; draftSD is the full draft data used to
                // find the path and the current sheets.
                ServiceData sd = new ServiceData();
                ServiceData draftSD = null;

                /*
                 * If the document has no draft yet, create one first.
                 */
                if (_contentBase instanceof Document) {
                    // A displayed document gets a new server draft first; a displayed draft uses
                    // its own data.
                    draftSD = createDraftAfterCheckOut((Document) _contentBase);
                }
                else if (_contentBase instanceof DocumentDraft) {
                    draftSD = ((DocumentDraft) _contentBase).getServiceData();
                }

                // a draft without property sheets takes those of the document
                if ((Vector) draftSD.getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS) == null) {
                    // The document's sheets are written into draftSD itself, so the merge below
                    // has a vector to work on.
                    ServiceData docSD = _document.getServiceData();
                    Object propSheet =
                            docSD.getData(DocumentMetaModel.DOCUMENT_PROPERTY_SHEETS);
                    draftSD.setData(DraftMetaModel.DRAFT_PROPERTY_SHEETS, propSheet);
                }

                // The draft path identifies which draft the update applies to.
                sd.setData(DraftMetaModel.DRAFT_PATH,
                        (String) draftSD.getData(DraftMetaModel.DRAFT_PATH));

                // Title and description are sent only when edited.
                if (_newTitle != null) {
                    sd.setData(DraftMetaModel.DRAFT_TITLE, _newTitle);
                }
                if (_newDescription != null) {
                    sd.setData(DraftMetaModel.DRAFT_DESCRIPTION, _newDescription);
                }

                if (!_isDocTypeChanged) {
                    /*
                     * No document type change
                     */
                    if (_propertyView.isDirty()) {
                        Map props = _propertyView.getPropObjs();
                        Vector vec =
                                (Vector) draftSD.getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS);
                        PropertySheetHandler.constructPropertySheet(props, vec);
                        sd.setData(DraftMetaModel.DRAFT_PROPERTY_SHEETS, vec);
                        ServiceData sdDocType = new ServiceData();
                        sdDocType.setData(CoreMetaModel.DOCUMENT_TYPE_ID, _documentTypeId);
                        sd.setData(DraftMetaModel.DRAFT_DOCUMENT_TYPE, sdDocType);
                        if (vec != null) {
                            // here build-up the propertySheetTypeID
                            for (int i = 0; i < vec.size(); i++) {
                                ServiceData psSD = (ServiceData) vec.get(i);
                                String title =
                                        (String) psSD.getData(CoreMetaModel.PROPERTY_SHEET_TITLE);
                                if (title != null) {
                                    ServiceData totalPsSD = (ServiceData) _propertySheetMap.get(title);
                                    String propSheetTypeId =
                                            (String) totalPsSD.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID);
                                    if (propSheetTypeId != null) {
                                        psSD.setData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID, propSheetTypeId);
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    /*
                     * Document type changed
                     */

                    ServiceData sdDocType = new ServiceData();
                    sdDocType.setData(CoreMetaModel.DOCUMENT_TYPE_ID, _documentTypeId);
                    sd.setData(DraftMetaModel.DRAFT_DOCUMENT_TYPE, sdDocType);

                    // After a type change, the sheets are built anew from the view's values rather
                    // than merged into the draft's old vector.
                    Map props = _propertyView.getPropObjs();
                    Vector vec = PropertySheetHandler.constructPropertySheet(props);
                    sd
                            .setData(
                                    DraftMetaModel.DRAFT_PROPERTY_SHEETS, vec);

                    if (vec != null) {
                        // here build-up the propertySheetTypeID and
                        // propSheetLabel
                        for (int i = 0; i < vec.size(); i++) {
                            ServiceData psSD =
                                    (ServiceData) vec.get(i);
                            String title =
                                    (String) psSD.getData(CoreMetaModel.PROPERTY_SHEET_TITLE);
                            ServiceData totalPsSD = (ServiceData) _propertySheetMap.get(title);
                            String propSheetTypeId =
                                    (String) totalPsSD.getData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID);
                            psSD.setData(CoreMetaModel.PROPERTY_SHEET_LABEL,
                                    "propSheet" + propSheetTypeId);//$NON-NLS-1$
                            psSD.setData(CoreMetaModel.PROPERTY_SHEET_DESCRIPTION,
                                    totalPsSD.getData(CoreMetaModel.PROPERTY_SHEET_DESCRIPTION));
                            psSD.setData(CoreMetaModel.PROPERTY_SHEET_TYPE_ID, propSheetTypeId);
                        }
                    }
                }
                ServerEntry se =
                        ConfigurationRegistry.getConfigurationRegistry().getServer(
                                _contentBase.getServer().getServerUrl());

                // A session is opened with the server entry's user id, password, auth module,
                // personality and transport, and its draft extension applies sd.
                IDocumentDraftExtension dDExt = TDServiceManager.getTDServiceManager()
                        .createSession(_contentBase.getServer().getServerUrl(), se.getUserId(),
                                se.getPassword(), se.getAuthModuleId(), se.getServicePersonality(),
                                se.getServiceTransport())
                        .getDocumentService().getAdapter(IDocumentDraftExtension.class);
                dDExt.updateDraft(sd);

                // sync explicitly instead of waiting for the model change event
                try {
                    // A failing sync is ignored, so a successful update still closes the dialog.
                    _contentBase.sync(IConcreteNode.BY_PATH);
                }
                catch (Exception ex) {
                    // ignored
                }
            }
            catch (ServerDisconnectedException e) {
                // Each failure opens an error dialog with the exception text;
                // BusinessLogicException adds its details message.
                MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                        NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
                                e.getLocalizedMessage()));
            }
            catch (ServiceInternalException e) {
                MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                        NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
                                e.getLocalizedMessage()));
            }
            catch (LoginFailedException e) {
                MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                        NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
                                e.getLocalizedMessage()));
            }
            catch (BusinessLogicException e) {
                MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null,
                        NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
                                e.getLocalizedMessage()),
                        e.getDetailsMessage());
            }
            catch (Exception e) {
                MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
                        NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
                                e.getLocalizedMessage()));
            }
        }
        // Reached after the update attempt, including after an error dialog, so every path except
        // a validation failure closes the dialog.
        super.okPressed();
    }

    /**
     * Fetches document type data by id through a new service session. A null id returns null
     * without contacting the server, and each listed service exception also yields null, so
     * createCustomTab then leaves the type label empty.
     */
    private ServiceData getDocTypeById(String id) {
        ServiceData sd = null;
        if (id == null) {
            return sd;
        }
        try {
            ServerEntry se =
                    ConfigurationRegistry.getConfigurationRegistry().getServer(
                            _contentBase.getServer().getServerUrl());

            sd = TDServiceManager.getTDServiceManager()
                    .createSession(_contentBase.getServer().getServerUrl(), se.getUserId(),
                            se.getPassword(), se.getAuthModuleId(), se.getServicePersonality(),
                            se.getServiceTransport())
                    .getDocumentService().getAdapter(IDocumentTypeExtension.class)
                    .getDocumentTypeById(id);
        }
        catch (ServerDisconnectedException e) {
        }
        catch (BusinessLogicException e) {
        }
        catch (LoginFailedException e) {
        }
        catch (ServiceInternalException e) {
        }
        return sd;
    }

    /**
     * Needs a document, a draft or both; the draft becomes the displayed node when present.
     * Editability is the action filter's CHECK_IN_ENABLE answer for that node, and it decides all
     * read-only states the dialog starts with.
     */
    private void init(Document doc, DocumentDraft draft, boolean isWorkInProgress) {
        if (doc == null && draft == null) {
            throw new IllegalArgumentException();
        }
        _document = doc;
        _documentDraft = draft;

        if (_documentDraft != null) {
            _contentBase = _documentDraft;
        }
        else {
            _contentBase = _document;
        }
        _actionFilter = _contentBase.getAdapter(IActionFilter.class);
        _editable = _actionFilter.testAttribute(_contentBase, "CHECK_IN_ENABLE", Boolean.toString(true));//$NON-NLS-1$

    }

    /**
     * Disables OK first and re-enables it only when the trimmed title is non-empty, the property
     * form is filled and the content is editable; a title of "   " trims to "" and returns with OK
     * disabled.
     */
    private void updateUI() {
        _okButton.setEnabled(false);
        String title = this.documentTitleText.getText().trim();
        if (title.length() == 0) {
            return;
        }
        if (!_propertyView.isFormFilled()) {
            return;
        }
        _okButton.setEnabled(_editable);
    }

    /**
     * 
     * @return the property map
     */
    public Map getProps() {
        // Delegates to the property view, so the map reflects the values currently in the table.
        return _propertyView.getPropObjs();
    }

    public Map getPropertySheets() {
        // Null until the property view has finished loading or the document type has been changed.
        return _propertySheetMap;
    }

    /**
     * Creates a draft on the server from the document's path, type id, title, description and
     * property sheets. The type id is read from the document's document-type data. Any failure
     * is thrown to the caller.
     */
    private ServiceData createDraftAfterCheckOut(Document doc) throws Exception {
        ServiceData sd = new ServiceData();

        sd.setData(DocumentMetaModel.DOCUMENT_PATH, doc.getServiceData().getData(
                DocumentMetaModel.DOCUMENT_PATH));

        ServiceData draftSd = new ServiceData();
        ServiceData docTypeSd = new ServiceData();

        ServiceData documentSd = doc.getServiceData();

        ServiceData documentTypeSd = (ServiceData) documentSd.getData(DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE);
        // A document without type data yields a draft whose type id is null.
        docTypeSd.setData(CoreMetaModel.DOCUMENT_TYPE_ID, documentTypeSd == null ? null : documentTypeSd.getData(
                CoreMetaModel.DOCUMENT_TYPE_ID));
        draftSd.setData(DraftMetaModel.DRAFT_DOCUMENT_TYPE, docTypeSd);
        draftSd.setData(DraftMetaModel.DRAFT_DESCRIPTION, documentSd.getData(
                DocumentMetaModel.DOCUMENT_DESCRIPTION));
        draftSd.setData(DraftMetaModel.DRAFT_TITLE, documentSd.getData(
                DocumentMetaModel.DOCUMENT_TITLE));
        draftSd.setData(DraftMetaModel.DRAFT_PROPERTY_SHEETS, documentSd.getData(
                DocumentMetaModel.DOCUMENT_PROPERTY_SHEETS));

        ServerEntry se =
                ConfigurationRegistry.getConfigurationRegistry()
                        .getServer(_contentBase.getServer().getServerUrl());

        IDocumentDraftExtension dDExt = TDServiceManager.getTDServiceManager()
                .createSession(_contentBase.getServer().getServerUrl(), se.getUserId(),
                        se.getPassword(), se.getAuthModuleId(), se.getServicePersonality(),
                        se.getServiceTransport())
                .getDocumentService().getAdapter(IDocumentDraftExtension.class);
        // sd carries only the document path that the draft belongs to, while draftSd carries the
        // draft's initial type, title, description and sheets.
        return dDExt.createDraft(sd, draftSd);
    }

    /**
     * Builds the attachment tab: a hint label above a multi-select table of the composite
     * document's attachments, with a context menu and a double-click action from the library
     * settings. Loading the input renames the tab with the number of attachments found.
     */
    private void createAttachmentTab(Composite parent) {
        // Add a label on the top of the attachment view
        Label l = new Label(parent, SWT.WRAP);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.horizontalIndent = 4;
        gridData.verticalIndent = 4;
        l.setLayoutData(gridData);
        l.setText(UIMessages.DocumentInfoDialog_Properties_Page_Attachment_Dnd_Hint_Text);

        _attachmentViewer = new DocumentAttachmentTableViewer(
                parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION,
                (ContentBase) _contentBase);
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan = 2;
        _attachmentViewer.getTable().setLayoutData(gridData);
        _attachmentViewer.setContextMenuBuilder(new AttachmentsMenuBuilder(getShell()));
        _attachmentViewer.addContentLoadListener(new IContentLoadListener() {
            public void afterLoad(Object loadedObj) {
                DocumentAttachmentContentProvider attachProvider = (DocumentAttachmentContentProvider) _attachmentViewer
                        .getContentProvider();
                final Object[] elements = attachProvider.getElements(loadedObj);
                // A null or empty result leaves the tab with its initial text.
                if (elements != null && elements.length > 0) {
                    // The tab text is changed inside a UIJob, so the widget is touched on the UI
                    // thread whatever thread afterLoad runs on.
                    UIJob job = new UIJob("") {//$NON-NLS-1$
                                    public IStatus runInUIThread(IProgressMonitor monitor) {
                                        String s =
                                                NLS
                                                        .bind(
                                                                UIMessages.DocumentInfoDialog_Properties_Page_Attachment_Tab_Text,
                                                                new Integer(elements.length));
                                        _attachmentItem.setText(s);
                                        return Status.OK_STATUS;
                                    }
                                };
                    job.schedule();
                }
            }

            public void beforeLoad(Object loadedObj) {
            }
        });
        // The double-click action is set before the input, so loaded rows already use it.
        setAttachViewDblClk();

        _attachmentViewer.setInput(_document);

        // The description stays disabled for composite documents; handleCheckOutEvent also leaves
        // it read-only for them.
        _documentDescriptionText.setEnabled(false);
    }

    /**
     * Has an effect only when called before the dialog is opened, because createDialogArea reads
     * the flag once.
     */
    public void setSwitchToAttachmentTab() {
        _switchToAttachmentTab = true;
    }

    /**
     * Maps the library's double-click setting for the document's server URL and path onto the
     * viewer's action code.
     */
    private void setAttachViewDblClk() {
        LibraryEntry le =
                ConfigurationRegistry
                        .getConfigurationRegistry()
                        .getLibraryByPath(_document.getServer().getServerUrl(),
                                _document.getPath());

        // maps the library's double-click behaviour to the attachment viewer action
        int dblClkAction = 0;
        // LOCK_ON_DOUBLE_CLICK gives 2 and UNLOCK_ON_DOUBLE_CLICK gives 1; PROMPT_ON_DOUBLE_CLICK
        // gives 2 when editable and 3 otherwise, and any other setting keeps 0.
        int docDblClkBehav = le.getOnDoubleClick();
        if (docDblClkBehav == LibraryEntry.LOCK_ON_DOUBLE_CLICK) {
            dblClkAction = 2;
        }
        else if (docDblClkBehav == LibraryEntry.UNLOCK_ON_DOUBLE_CLICK) {
            dblClkAction = 1;
        }
        else if (docDblClkBehav == LibraryEntry.PROMPT_ON_DOUBLE_CLICK) {
            dblClkAction =
                    _editable ? 2 : 3;
        }
        _attachmentViewer.setDoubleClick(dblClkAction);
    }

    private void enableDocumentTypeButton() {
        boolean isDomino = false;
        String serverPath = _contentBase.getPath();
        if (serverPath.startsWith(DOMINO_PREFIX) &&
                serverPath.indexOf(DOMINO_LIBRARY_PREFIX) >= 0) {
            isDomino = true;
        }
        _changeDocumentTypeButton.setEnabled(_editable && !isDomino);
    }
}
