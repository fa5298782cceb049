/*
 * Dialog that gathers a document name, a description, a document type, the type's property values
 * and a check-in or save-draft choice for a document placed in a folder of a server library. Every
 * constructor funnels into init, which stores the location, type and server data and checks
 * whether the type is a page type. createDialogArea builds the widgets according to the
 * _extensionStyle bits and loads the property view; that view's delayed-load callback enables
 * Change and re-evaluates the OK button through updateUI. okPressed validates the input, writes
 * the on-add preference back to the library entry and closes; callers then read the results
 * through the getters or getUploadInformationData. setDialogExtensionStyle must be called before
 * the contents are created, because createDialogArea reads the style only once.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.CheckItemExistenceCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.upload.UploadData;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.documents.connector.ui.view.internal.PropertyTableCompoundView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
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

public class NewDocumentDialog extends QDialog {

	/**
	 * Bit flags tested with &, so they combine. For example, style 3 (NEW|ADD) gives a read-only
	 * name because the ADD bit is set, shows the radios because the ADD_TO bit is clear, hides the
	 * prompt checkbox because the NEW bit is set, and still runs the existence check.
	 */
	public final static int STYLE_NEW_DOCUMENT = 1;
	public final static int STYLE_ADD_DOCUMENT = 2;
	public final static int STYLE_ADD_TO_DOCUMENT = 4;

	/**
	 * Target folder path, used for the existence check, the type picker's scope and page-type
	 * detection.
	 */
	private String _parentPath;
	/**
	 * Shown only in the header location label.
	 */
	private String _displayLocation;

	private String _documentTypeTitle;
	/**
	 * Appended by makeFileNameValid when the typed name has no dot.
	 */
	private String _documentTypeTemplateExtension;

	/**
	 * Server and library used for the library entry lookup, the type picker and the existence
	 * check; both are replaced when the user picks a type from another library.
	 */
	private String _documentTypeServerUrl;
	private String _documentTypeLibraryPath;
	/**
	 * Set by detectPageDocumentType or by the type picker; while true, the description field is
	 * disabled.
	 */
	private boolean _isPageDocumentType = false;

	// dialog return data
	private String _documentName;
	/**
	 * Null means no preset type: the property view then gets null input and Change is enabled
	 * immediately.
	 */
	private String _documentTypeId;
	/**
	 * True means check in, false means save draft; set from the stored on-add preference and then
	 * by the radio listeners.
	 */
	private boolean _isCheckIn;
	/**
	 * Refreshed from the property view after its delayed load and after each type change.
	 */
	private Map _propertySheetMap;
	/**
	 * Mirrors the description text on every edit; it stays null until something is typed and is
	 * reset to null when a page type is chosen.
	 */
	private String _documentDescription;

	private Label _lblLocation;
	private Label _lblType;
	private Button _btnChange;
	private Text _txtDocumentDescription;
	private Text _txtDocumentName;
	private PropertyTableCompoundView propertyView;
	private Button _btnCheckIn;
	private Button _btnSaveDraft;
	private Button _btnPromptMeOnlyRequired;
	private Label _lblIcon;

	/**
	 * Used when setDialogExtensionStyle is never called.
	 */
	private int _extensionStyle = STYLE_ADD_DOCUMENT;

	private static final String DOMINO_LIBRARY_PREFIX = "@RMain.nsf";
	private static final String DOMINO_PREFIX = "@";

	/**
	 * Constructors without a type id pass a null id, the default type title and no template
	 * extension, so the property view starts empty.
	 */
	public NewDocumentDialog(Shell parent, String parentPath,
			String displayLocation, String serverUrl, String libraryPath) {
		super(parent);
		init(parentPath, displayLocation, null,
				UIMessages.Default_Document_Type, null, serverUrl,
				libraryPath, null);
	}

	public NewDocumentDialog(Shell parent, String parentPath,
			String displayLocation, String dialogTitle, Image dialogTitleImage,
			String serverUrl, String libraryPath) {
		super(parent, dialogTitle, dialogTitleImage);
		init(parentPath, displayLocation, null,
				UIMessages.Default_Document_Type, null, serverUrl,
				libraryPath, null);
	}

	public NewDocumentDialog(Shell parent, String parentPath,
			String displayLocation, String serverUrl, String libraryPath,
			String defaultName) {
		super(parent);
		init(parentPath, displayLocation, null,
				UIMessages.Default_Document_Type, null, serverUrl,
				libraryPath, defaultName);
	}

	public NewDocumentDialog(Shell parent, String parentPath,
			String displayLocation, String dialogTitle, Image dialogTitleImage,
			String serverUrl, String libraryPath, String defaultName) {
		super(parent, dialogTitle, dialogTitleImage);
		init(parentPath, displayLocation, null,
				UIMessages.Default_Document_Type, null, serverUrl,
				libraryPath, defaultName);
	}

	/**
	 * Constructors that take a type id make createDialogArea load that type's properties straight
	 * away.
	 */
	public NewDocumentDialog(Shell parent, String parentPath,
			String displayLocation, String documentTypeId,
			String documentTypeTitle, String templateExtension,
			String serverUrl, String libraryPath) {
		super(parent);
		init(parentPath, displayLocation, documentTypeId, documentTypeTitle,
				templateExtension, serverUrl, libraryPath, null);
	}

	public NewDocumentDialog(Shell parent, String dialogTitle,
			Image dialogTitleImage, String parentPath, String displayLocation,
			String documentTypeId, String documentTypeTitle,
			String templateExtension, String serverUrl, String libraryPath) {
		super(parent, dialogTitle, dialogTitleImage);
		init(parentPath, displayLocation, documentTypeId, documentTypeTitle,
				templateExtension, serverUrl, libraryPath, null);
	}

	public NewDocumentDialog(Shell parent, String parentPath,
			String displayLocation, String documentTypeId,
			String documentTypeTitle, String templateExtension,
			String serverUrl, String libraryPath, String defaultDocumentName) {
		super(parent);
		init(parentPath, displayLocation, documentTypeId, documentTypeTitle,
				templateExtension, serverUrl, libraryPath,
				defaultDocumentName);
	}

	public NewDocumentDialog(Shell parent, String dialogTitle,
			Image dialogTitleImage, String parentPath, String displayLocation,
			String documentTypeId, String documentTypeTitle,
			String templateExtension, String serverUrl, String libraryPath,
			String defaultDocumentName) {
		super(parent, dialogTitle, dialogTitleImage);
		init(parentPath, displayLocation, documentTypeId, documentTypeTitle,
				templateExtension, serverUrl, libraryPath,
				defaultDocumentName);
	}

	/**
	 * Affects only contents built after this call, because createDialogArea reads the style once.
	 */
	public void setDialogExtensionStyle(int style) {
		_extensionStyle = style;
	}

	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);

		// Three columns: a label, then either a field spanning two columns or the type label plus
		// the Change button.
		Composite contentArea = new Composite(comp, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		contentArea.setLayout(layout);
		contentArea.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL
				| GridData.FILL_VERTICAL));

		Label separator = null;
		Composite headerArea;
		{
			// The icon spans two rows beside the message and location labels.
			headerArea = new Composite(contentArea, SWT.NONE);
			layout = new GridLayout(3, false);
			layout.marginTop = 0;
			layout.marginBottom = 0;
			layout.marginLeft = 0;
			layout.marginRight = 0;
			headerArea.setLayout(layout);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 3;
			headerArea.setLayoutData(gd);

			// image
			_lblIcon = new Label(headerArea, SWT.NONE);
			// Placeholder image; setFileIcon replaces it once the name text is set.
			Image image = UiPlugin.getDefault().getImageRegistry().get(
					"FOLDER_LARGE");
			gd = new GridData();
			gd.verticalSpan = 2;
			_lblIcon.setLayoutData(gd);
			_lblIcon.setImage(image);
			// header message
			Label lblMessage = new Label(headerArea, SWT.NONE);
			gd = new GridData(GridData.FILL_HORIZONTAL
					| GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalIndent = 16;
			gd.horizontalSpan = 2;
			gd.widthHint = 320;
			gd.minimumWidth = 320;
			lblMessage.setLayoutData(gd);
			lblMessage
					.setText(UIMessages.CreateDocumentDlg_Create_Document_In);

			_lblLocation = new Label(headerArea, SWT.WRAP);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalIndent = 16;
			gd.horizontalSpan = 2;
			_lblLocation.setLayoutData(gd);
		}

		// name
		Label lblName = new Label(contentArea, SWT.NONE);
		lblName.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblName.setText(UIMessages.NewDocumentDialog_File_Name);

		_txtDocumentName = new Text(contentArea, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		gd.widthHint = 340;
		gd.minimumWidth = 340;
		_txtDocumentName.setLayoutData(gd);
		// Prefills the default name given to the constructor, or empty when none was given.
		_txtDocumentName.setText(_documentName == null ? "" : _documentName);
		// The name is read-only whenever the ADD or ADD_TO bit is set, even if the NEW bit is also
		// set.
		if ((_extensionStyle & STYLE_ADD_DOCUMENT) != 0
				|| (_extensionStyle & STYLE_ADD_TO_DOCUMENT) != 0) {
			_txtDocumentName.setEditable(false);
			_txtDocumentName.setText(_documentName == null ? "" : _documentName);
		} else if ((_extensionStyle & STYLE_NEW_DOCUMENT) != 0) {
			// for a new document, allow to change
			_txtDocumentName.setEditable(true);
		}
		// Every name edit re-evaluates whether OK may be enabled.
		_txtDocumentName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateUI();
			}
		});

		// description
		Label lblDescription = new Label(contentArea, SWT.NONE);
		lblDescription.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_BEGINNING));
		lblDescription.setText(UIMessages.NewDocumentDialog_Description);

		_txtDocumentDescription = new Text(contentArea, SWT.BORDER
				| SWT.MULTI);
		gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		gd.heightHint = 50;
		gd.widthHint = 340;
		gd.minimumWidth = 340;
		_txtDocumentDescription.setLayoutData(gd);
		// Setting doit to true makes traversal keys move focus, so Tab leaves this multi-line
		// field instead of being typed into it.
		_txtDocumentDescription.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				e.doit = true;
			}
		});
		_txtDocumentDescription.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				_documentDescription = _txtDocumentDescription.getText();
			}
		});
		//Description for page document is disabled.
		_txtDocumentDescription.setEnabled(!_isPageDocumentType);

		// Type
		Label lblType = new Label(contentArea, SWT.NONE);
		lblType.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_BEGINNING));
		lblType.setText(UIMessages.NewDocumentDialog_Document_Type);

		_lblType = new Label(contentArea, SWT.WRAP);
		gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gd.widthHint = 160;
		gd.minimumWidth = 160;
		_lblType.setLayoutData(gd);

		_btnChange = new Button(contentArea, SWT.NONE);
		_btnChange.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_BEGINNING));
		_btnChange
				.setText(UIMessages.NewDocumentDialog_Button_Change_Text);
		// Stays disabled until the property view's delayed load finishes, except when no type id
		// was given.
		_btnChange.setEnabled(false);
		_btnChange.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Kept so that only a real type change reloads the properties.
				String oldDocumentTypeId = _documentTypeId;
				String documentName = _txtDocumentName.getText();
				// The text after the last dot filters the picker: "report.odt" gives "odt", while
				// "report" gives null.
				int idx = documentName.lastIndexOf(".");
				String extension = null;
				if (idx >= 0)
					extension = documentName.substring(idx + 1);
				DocumentTypePickerDialog dialog = new DocumentTypePickerDialog(
						getShell(), _documentTypeServerUrl,
						_documentTypeLibraryPath, extension, false);
				dialog.setScope(null, _parentPath);

				if (dialog.open() == QDialog.OK) {
					_documentTypeId = dialog.getDocumentTypeId();
					_documentTypeLibraryPath = dialog
							.getDocumentTypeLibraryPath();
					_documentTypeServerUrl = dialog
							.getDocumentTypeServerUrl();
					_documentTypeTitle = dialog.getDocumentTypeTitle();
					_documentTypeTemplateExtension = dialog
							.getDocumentTypeTemplateExtension();
					// Page status comes from the picked type and replaces any value detected in
					// init.
					_isPageDocumentType = dialog.isPage();
					_lblType.setText(_documentTypeTitle);
					
					//Description for page document is disabled.
					if (_isPageDocumentType) {
						_txtDocumentDescription.setEnabled(false);
						_txtDocumentDescription.setText("");
						_documentDescription = null;
					}
					else {
						_txtDocumentDescription.setEnabled(true);
					}
						

					// A different type reloads the property view, so Change and OK are disabled
					// until the delayed-load callback enables them again.
					if (!_documentTypeId.equals(oldDocumentTypeId)) {
						_btnChange.setEnabled(false);
						getButton(QDialog.OK).setEnabled(false);

						String[] input = new String[] { _documentTypeId,
								_documentTypeServerUrl };
						// The property view expects its input as a [typeId, serverUrl] pair.
						propertyView.setInput(input);

						_propertySheetMap = propertyView
								.getPropertySheets();

						updateUI();
						// Forces a height of 550 before the new load finishes; the delayed-load
						// callback may shrink it again.
						resizePropertiesArea();
					}
				}
			}
		});

		// Anonymous subclass that hooks property edits and load completion back into this dialog.
		propertyView = new PropertyTableCompoundView(contentArea, SWT.NONE) {
			// Any property value change can complete or break the required fields, so the OK state
			// is rechecked.
			protected void valueChangedCallBack(Text text) {
				super.valueChangedCallBack(text);

				updateUI();
			}

			// Runs when loading ends: it takes the sheets, unlocks Change, rechecks OK and sizes
			// the shell to 350 or 550 depending on whether properties exist.
			protected void delayLoadFinishCallBack() {
				super.delayLoadFinishCallBack();

				_propertySheetMap = propertyView.getPropertySheets();

				_btnChange.setEnabled(true);

				updateUI();
				resizePropertiesArea(true);
			}
		};
		propertyView.setEditable(true);
		// With a preset type, Change waits for the load callback; with none, the view gets null
		// input and Change is usable at once.
		if (_documentTypeId != null) {
			String[] input = new String[] { _documentTypeId,
					_documentTypeServerUrl };
			propertyView.setInput(input);
		} else {
			propertyView.setInput(null);
			_btnChange.setEnabled(true);
		}
		// False: the area layout is set, but the shell is not resized during creation.
		resizePropertiesArea(false);

		// check-in
		if ((_extensionStyle & STYLE_ADD_TO_DOCUMENT) == 0) {
			_btnCheckIn = new Button(contentArea, SWT.RADIO);
			_btnCheckIn
					.setText(UIMessages.AddDocumentDlg_Check_In_Label_Text);
			gd = new GridData(GridData.FILL_HORIZONTAL
					| GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 3;
			_btnCheckIn.setLayoutData(gd);

			_btnSaveDraft = new Button(contentArea, SWT.RADIO);
			_btnSaveDraft
					.setText(UIMessages.AddDocumentDlg_Save_Draft_Text);
			gd = new GridData(GridData.FILL_HORIZONTAL
					| GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 3;
			_btnSaveDraft.setLayoutData(gd);

			// Each radio sets both selections explicitly and records the choice in _isCheckIn.
			_btnCheckIn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					super.widgetSelected(event);
					_btnSaveDraft.setSelection(false);
					_btnCheckIn.setSelection(true);
					_isCheckIn = true;
				}
			});
			_btnSaveDraft.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					super.widgetSelected(event);
					_btnCheckIn.setSelection(false);
					_btnSaveDraft.setSelection(true);
					_isCheckIn = false;
				}
			});
		}

		// The checkbox appears only when the NEW bit is clear. Checked means the radio choice is
		// stored as the library default; unchecked means prompt every time.
		if ((_extensionStyle & STYLE_NEW_DOCUMENT) == 0) {
			_btnPromptMeOnlyRequired = new Button(contentArea, SWT.CHECK);
			gd = new GridData(GridData.FILL_HORIZONTAL
					| GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 3;
			_btnPromptMeOnlyRequired.setLayoutData(gd);
			_btnPromptMeOnlyRequired
					.setText(UIMessages.AddDocumentDlg_Prompt_Me_Only_Required_Text);
		}
		
		// Tab order lists only controls that exist in this style: header, name, description,
		// Change, properties, then the optional buttons.
		List lst = new ArrayList();
		lst.add(headerArea);
		lst.add(_txtDocumentName);
		lst.add(_txtDocumentDescription);
		lst.add(_btnChange);
		lst.add(propertyView.getComposite());
		if (_btnCheckIn != null)
			lst.add(_btnCheckIn);
		if (_btnSaveDraft != null)
			lst.add(_btnSaveDraft);
		if (_btnPromptMeOnlyRequired != null)
			lst.add(_btnPromptMeOnlyRequired);
		contentArea.setTabList((Control[]) lst.toArray(new Control[lst.size()]));
		
		_txtDocumentName.setFocus();
		
		// The on-add preference is read from the library the initial type belongs to.
		LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry()
				.getLibraryByPath(_documentTypeServerUrl,
						_documentTypeLibraryPath);
		
		// Called after the name text is set, because the icon is chosen from that text's
		// extension.
		setFileIcon();
		
		_lblLocation.setText(_displayLocation);
		_lblLocation.getParent().layout();

		// A null or empty title falls back to the default type label.
		if (_documentTypeTitle != null && _documentTypeTitle.length() > 0)
			_lblType.setText(_documentTypeTitle);
		else
			_lblType.setText(UIMessages.Default_Document_Type);

		// 0: check in, 1: save draft, 2: continue without prompting
		int onAdd = library.getOnAdd();
		// Under PROMPT_ON_ADD the dialog defaults to check in with the checkbox cleared. Otherwise
		// it shows the stored choice with the checkbox set, and _isCheckIn is true only for
		// PUBLISH_ON_ADD.
		if (onAdd == LibraryEntry.PROMPT_ON_ADD) {
			if (_btnCheckIn != null && _btnSaveDraft != null) {
				_btnCheckIn.setSelection(true);
				_btnSaveDraft.setSelection(false);
			}

			if (_btnPromptMeOnlyRequired != null) {
				_btnPromptMeOnlyRequired.setSelection(false);
			}
			_isCheckIn = true;
		} else {
			if (_btnCheckIn != null && _btnSaveDraft != null) {
				_btnCheckIn.setSelection(onAdd == LibraryEntry.PUBLISH_ON_ADD);
				_btnSaveDraft.setSelection(onAdd == LibraryEntry.UNPUBLISH_ON_ADD);
			}
			if (_btnPromptMeOnlyRequired != null)
				_btnPromptMeOnlyRequired.setSelection(true);

			_isCheckIn = (onAdd == LibraryEntry.PUBLISH_ON_ADD);
		}

		return contentArea;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// OK starts disabled; only updateUI enables it, once the name and the required properties
		// are filled.
		getButton(QDialog.OK).setEnabled(false);
	}

	/**
	 * Appends the type's template extension only when the name has no dot and the extension is not
	 * blank. "Plan" with "odt" gives "Plan.odt", while "Plan.v2" or an extension of "  " leaves
	 * the name unchanged. The name must not be null.
	 */
	private String makeFileNameValid(String fileName) {
		Assert.isNotNull(fileName);

		StringBuffer documentName = new StringBuffer(fileName);

		if (fileName.lastIndexOf(".") == -1
				&& _documentTypeTemplateExtension != null
				&& _documentTypeTemplateExtension.trim().length() > 0) {
			documentName.append(".");
			documentName.append(_documentTypeTemplateExtension);
		}

		return documentName.toString();
	}

	/**
	 * Checks run in order: blank name, length, allowed characters, existence (NEW style only),
	 * then property values. Each failure shows an error, refocuses a field and returns, so the
	 * dialog stays open.
	 */
	protected void okPressed() {
		if (_txtDocumentName.getText().trim().length() == 0) {
			MessageDlg.openError(getShell(),
					UIMessages.Quickr_Dialog_Title,
					UIMessages.Blank_Document_Name);
			_txtDocumentName.setFocus();
			return;
		}

		// Length and validity are checked on the trimmed name with the extension already appended,
		// so the extension counts toward the limit; _documentName keeps this value even when a
		// later check fails.
		_documentName = makeFileNameValid(_txtDocumentName.getText().trim());
		
		if(!NameUtil.isValidLength(_documentName)) {
			MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
					NLS.bind(UIMessages.Document_Name_Length_Error, new Integer(NameUtil.maxFileNameLength()) ));
			_txtDocumentName.setFocus();
			return;
		}
		
		if(!NameUtil.isValidName(_documentName, getPersonality())) {
			MessageDlg.openError(getShell(),
					UIMessages.Quickr_Dialog_Title, UIMessages.Invalid_Name);
			_txtDocumentName.setFocus();
			return;
		}
		
		// check if the document name exists
		if ((_extensionStyle & NewDocumentDialog.STYLE_NEW_DOCUMENT) != 0) {
			ServiceData existingData = isDocumentExist();
			if (existingData != null) {
				MessageDlg.openError(getShell(),
						UIMessages.Quickr_Dialog_Title,
						UIMessages.NewDocumentDialog_Document_Exist);
				_txtDocumentName.setFocus();
				return;
			}
		}

		if (propertyView != null) {
			// The first invalid field is focused and selected, and its text is shown in the
			// message.
			Text invalidValueField = propertyView
					.findFirstErrorControl();
			if (invalidValueField != null) {
				invalidValueField.setFocus();
				invalidValueField.selectAll();

				MessageDlg
						.openError(getShell(),
								UIMessages.Quickr_Dialog_Title,
								NLS.bind(
										UIMessages.NewDocumentDialog_Invalid_Property_Value,
										invalidValueField.getText()));

				return;
			}
		}

		// The preference is written only after every check has passed, just before the dialog
		// closes with OK.
		updatePreferences();

		super.okPressed();
	}

	/**
	 * Mapping: checkbox checked with radios present stores PUBLISH or UNPUBLISH according to
	 * _isCheckIn; checked without radios (ADD_TO) stores PUBLISH; unchecked or absent (NEW style)
	 * stores PROMPT_ON_ADD. The entry is then saved through updateLibrary.
	 */
	private void updatePreferences() {
		// check-in check box
		ConfigurationRegistry configRegistry = ConfigurationRegistry
				.getConfigurationRegistry();
		LibraryEntry library = configRegistry.getLibraryByPath(
				_documentTypeServerUrl, _documentTypeLibraryPath);
		if (_btnPromptMeOnlyRequired != null
				&& _btnPromptMeOnlyRequired.getSelection()) {
			// Prompt me for options
			if (_btnCheckIn != null && _btnSaveDraft != null) {
				if (_isCheckIn)
					library.setOnAdd(LibraryEntry.PUBLISH_ON_ADD);
				else
					library.setOnAdd(LibraryEntry.UNPUBLISH_ON_ADD);
			} else {
				library.setOnAdd(LibraryEntry.PUBLISH_ON_ADD);
			}
		} else {
			library.setOnAdd(LibraryEntry.PROMPT_ON_ADD);
		}

		configRegistry.updateLibrary(library);
	}

	/**
	 * Looks the name up as a folder-path key under the parent path. Any of the four caught service
	 * exceptions yields null, which okPressed treats the same as "not found".
	 */
	private ServiceData isDocumentExist() {
		try {
			return new CheckItemExistenceCommand(
					_documentTypeServerUrl, _parentPath,
					ItemKeyType.FOLDER_PATH, _documentName).execute();
		} catch (ServerDisconnectedException e) {
		} catch (BusinessLogicException e) {
		} catch (LoginFailedException e) {
		} catch (ServiceInternalException e) {
		}

		return null;
	}

	/**
	 * Used after a type change: keeps the width and sets the height to 550 no matter how many
	 * properties there are.
	 */
	private void resizePropertiesArea() {
		Point size = getShell().getSize();
		getShell().setSize(size.x, 550);
	}

	/**
	 * Once loaded with no properties, the area becomes 10 px tall and the shell 350; otherwise
	 * (still loading, or properties present) the area is 200 px and the shell 550. The shell is
	 * resized only when resizeShell is true.
	 */
	private void resizePropertiesArea(boolean resizeShell) {
		Map propObjs = propertyView.getPropObjs();
		if (propertyView.isLoaded()
				&& (propObjs == null || propObjs.size() <= 0)) {
			GridData gd = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL
					| GridData.FILL_VERTICAL);
			gd.horizontalSpan = 3;
			gd.heightHint = 10;
			gd.minimumHeight = 10;
			propertyView.getComposite().setLayoutData(gd);

			if (resizeShell) {
				Point size = getShell().getSize();
				getShell().setSize(size.x, 350);
			}
		} else {
			GridData gd = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL
					| GridData.FILL_VERTICAL);
			gd.horizontalSpan = 3;
			gd.heightHint = 200;
			gd.minimumHeight = 200;
			propertyView.getComposite().setLayoutData(gd);

			if (resizeShell) {
				Point size = getShell().getSize();

				getShell().setSize(size.x, 550);
			}
		}

		// Re-lays out every descendant so the new layout data takes effect.
		getShell().layout(true, true);
	}

	/**
	 * OK is disabled first, so each early return leaves it disabled; it is enabled only with a
	 * non-blank name and a filled form.
	 */
	private void updateUI() {
		getButton(QDialog.OK).setEnabled(false);

		if (_txtDocumentName.getText().trim().length() == 0) {
			return;
		}

		if (!propertyView.isFormFilled())
			return;

		getButton(QDialog.OK).setEnabled(true);
	}

	public boolean isCheckIn() {
		return _isCheckIn;
	}

	/**
	 * Live map from the view, not a snapshot taken at OK.
	 */
	public Map getProps() {
		return propertyView.getPropObjs();
	}

	public Map getPropertySheets() {
		return _propertySheetMap;
	}

	/**
	 * Holds the constructor's default name until OK is pressed, then the trimmed name with the
	 * extension added.
	 */
	public String getDocumentName() {
		return _documentName;
	}

	public String getDocumentDescription() {
		return _documentDescription;
	}

	public String getDocumentTypeId() {
		return _documentTypeId;
	}

	/**
	 * Bundles the same values the individual getters return, taking the properties from the view
	 * at call time.
	 */
	public UploadData getUploadInformationData() {
		UploadData uploadData = new UploadData();

		uploadData.setCheckIn(_isCheckIn);
		uploadData.setProperties(propertyView
				.getPropObjs());
		uploadData
				.setPropertySheetStructure(_propertySheetMap);
		uploadData.setDocumentDescription(_documentDescription);
		uploadData.setDocumentTypeId(_documentTypeId);
		uploadData.setDocumentName(_documentName);

		return uploadData;
	}

	/**
	 * Parent path, server URL and library path are required and throw NullPointerException when
	 * null; the other arguments may be null. Page detection runs last because it needs the parent
	 * path, server and type id.
	 */
	private void init(String parentPath, String displayLocation,
			String documentTypeId, String documentTypeTitle,
			String templateExtension, String serverUrl,
			String libraryPath, String defaultName) {
		if (parentPath == null || serverUrl == null || libraryPath == null)
			throw new NullPointerException();

		_parentPath = parentPath;
		_displayLocation = displayLocation;

		_documentTypeId = documentTypeId;
		_documentTypeTitle = documentTypeTitle;
		_documentTypeTemplateExtension = templateExtension;

		_documentTypeServerUrl = serverUrl;
		_documentTypeLibraryPath = libraryPath;
		_documentName = defaultName;
		
		detectPageDocumentType();
	}
	
	/**
	 * Uses the extension including its dot, or "." when there is none; "a.txt" gives ".txt". It is
	 * called only once, from createDialogArea, so later name edits do not change the icon.
	 */
	private void setFileIcon() {
		String documentName = _txtDocumentName.getText();
		int idx = documentName.lastIndexOf(".");
		String extension = ".";
		if (idx >= 0)
			extension = documentName.substring(idx);
		Image selectedImg = FileRelatedUtil.determineDocumentImage(extension, false);
		
		_lblIcon.setImage(selectedImg);
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(UIMessages.NewDocumentDialog_Title);
	}

	/**
	 * Adds SWT.RESIZE so the user can resize the dialog.
	 */
	protected int getShellStyle() {
		return super.getShellStyle() | SWT.RESIZE;
	}
	
	/**
	 * Detects document type is page or not.
	 * If the parent path is a folder of the domino composite application, check the service data of document type to confirm it is the page.
	 * Page document and Compound document are different on behavior.
	 */
	private void detectPageDocumentType() {
		// Both conditions are needed: the path must start with DOMINO_PREFIX and contain
		// DOMINO_LIBRARY_PREFIX.
		boolean fromPageLib = _parentPath.startsWith(DOMINO_PREFIX) && _parentPath.indexOf(DOMINO_LIBRARY_PREFIX) >= 0;
		if (fromPageLib) {
			//Detect via metadata if the parent path is a folder of the domino composite application.
			try {
				// Opens a session with the server entry's user id, password, auth module,
				// personality and transport, then reads the type's composition flag. A null flag
				// gives false, and any exception leaves the field false.
				ServerEntry server = ConfigurationRegistry
					.getConfigurationRegistry().getServer(
							_documentTypeServerUrl);
				IDocumentTypeExtension typeExtension = TDServiceManager.getTDServiceManager()
				.createSession(_documentTypeServerUrl,
						server.getUserId(), server.getPassword(),
						server.getAuthModuleId(),
						server.getServicePersonality(),
						server.getServiceTransport())
				.getDocumentService().getAdapter(IDocumentTypeExtension.class);
				
				ServiceData data = typeExtension.getDocumentTypeById(_documentTypeId); 
				Boolean isComposition = (Boolean) data.getData(CoreMetaModel.DOCUMENT_TYPE_COMPOSITION);
				_isPageDocumentType = isComposition!= null ? isComposition :false;
			}
			catch (Exception e) {
				//Do nothing.
			}
		}
	}

}
