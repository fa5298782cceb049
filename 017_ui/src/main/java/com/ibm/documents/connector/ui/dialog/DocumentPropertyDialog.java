/*
 * A modal SWT dialog that shows the properties of one remote document or document draft and saves
 * edits made to them. Every constructor goes through init, which picks the node being shown and
 * takes its action filter. createDialogArea then builds one of two forms: a concise form with
 * title, description, size, location, dates and an Unlisted checkbox, or a full form that also has
 * check-out, document type, property sheet choice and an editable property table. Widget listeners
 * only record edits in the _newTitle, _newDescription and _isHidden fields, and okPressed sends
 * them to the server. Each server call opens a session with the credentials stored in
 * ConfigurationRegistry for the node's server URL.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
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
import com.ibm.documents.connector.ui.command.CheckOutDocumentCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.internal.NoHiddenProperty;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.util.LocationUtil;
import com.ibm.documents.connector.ui.view.DocumentPropertyTableView;
import com.ibm.documents.connector.ui.view.internal.PropertySheetHandler;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionFilter;

public class DocumentPropertyDialog extends QDialog {

	/**
	 * The document being shown, or null when the dialog was opened for a draft; the check-out
	 * handler replaces it with a freshly fetched copy.
	 */
	private Document _document;
	/**
	 * The draft being shown, or null when a document was given; init leaves it set even when a
	 * document is also passed.
	 */
	private DocumentDraft _documentDraft;
	/**
	 * Whichever of _document and _documentDraft is in use; every row of the form and every save
	 * reads from this node, so replacing it changes what later handlers and okPressed act on.
	 */
	private IConcreteNode _contentBase;
	/**
	 * Chooses both the layout built in createDialogArea and the save path taken in okPressed, and
	 * also the fixed shell height.
	 */
	private boolean _isConcise;
	/**
	 * Taken once in init from the first content node and asked for the CHECK_IN_ENABLE and
	 * CHECK_OUT_ENABLE attributes; the check-out handler gets a new adapter from the refetched
	 * node instead of using this one.
	 */
	private IActionFilter _actionFilter;
	
	/**
	 * Null until the title field fires a modify event, then the trimmed text; okPressed reads null
	 * as "title unchanged", so any edit counts as a change, even one that restores the original
	 * text.
	 */
	private String _newTitle;
	/**
	 * Same rule as _newTitle, for the description field: null means untouched, otherwise the
	 * trimmed text.
	 */
	private String _newDescription;
	
	/**
	 * State of the Unlisted checkbox in concise mode, seeded from the stored hidden flag;
	 * okPressed XORs it with the stored flag to decide whether the flag must be written.
	 */
	private boolean _isHidden;
	
	/**
	 * Full mode only; its first entry is always the standard metadata label added by
	 * setComboContent, followed by the titles of the property sheets.
	 */
	private Combo _documentPropertiesCombo;

	/**
	 * Created only in full mode; okPressed's full branch reads its dirty state and properties, so
	 * it must not be reached in concise mode.
	 */
	private DocumentPropertyTableView propertyTableView;
	
	/**
	 * All eight constructors differ only in whether a title and image go to QDialog, in document
	 * versus draft, and in the concise flag (false when omitted); each then calls init.
	 */
	public DocumentPropertyDialog(Shell parentShell, Document document) {
		super(parentShell);
		init(document, null, false);
	}

	public DocumentPropertyDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, Document document) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(document, null, false);
	}

	public DocumentPropertyDialog(Shell parentShell, DocumentDraft documentDraft) {
		super(parentShell);
		init(null, documentDraft, false);
	}

	public DocumentPropertyDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, DocumentDraft documentDraft) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(null, documentDraft, false);
	}
	
	/**
	 * Concise variants: the same document or draft, but createDialogArea builds the short form and
	 * okPressed saves through the concise branch.
	 */
	public DocumentPropertyDialog(Shell parentShell, Document document, boolean isConcise) {
		super(parentShell);
		init(document, null, isConcise);
	}

	public DocumentPropertyDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, Document document, boolean isConcise) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(document, null, isConcise);
	}

	public DocumentPropertyDialog(Shell parentShell, DocumentDraft documentDraft, boolean isConcise) {
		super(parentShell);
		init(null, documentDraft, isConcise);
	}

	public DocumentPropertyDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, DocumentDraft documentDraft, boolean isConcise) {
		super(parentShell, dialogTitle, dialogTitleImage);
		init(null, documentDraft, isConcise);
	}
	
	/**
	 * Overrides the size chosen by the superclass with a fixed one: 430 by 420 for the concise
	 * form and 430 by 560 for the full form, which has the type, sheet and table rows as well.
	 */
	@Override
	protected void constrainShellSize() {

		super.constrainShellSize();
		
		if(_isConcise){
			getShell().setSize(430, 420);
		}else{
			getShell().setSize(430, 560);
		}
	}

	@Override
	protected int getShellStyle() {
		// Adds SWT.RESIZE to the inherited style so the user can enlarge the fixed-size shell, for
		// example to give the property table more room.
		return super.getShellStyle() | SWT.RESIZE;
	}

	/**
	 * Builds the form on a 10-column grid; each row fills the 10 columns, most often a label
	 * spanning 3 and a value spanning 7.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogAreaComp = (Composite) super.createDialogArea(parent);

		Composite mainComp = new Composite(dialogAreaComp, SWT.NONE);
		// The second argument makes all 10 columns equal width, so a span of 3 is always three
		// tenths of the row whatever the content.
		GridLayout mainCompGridLayout = new GridLayout(10, true);
		mainCompGridLayout.marginTop = 8;
		mainCompGridLayout.marginBottom = 8;
		mainCompGridLayout.marginLeft = 8;
		mainCompGridLayout.marginRight = 8;

		mainComp.setLayout(mainCompGridLayout);
		mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));		

		// Declared outside both branches; the concise branch fills them at once, while the full
		// branch sets them only inside its Location block.
		String path = null;
		String serverUrl = null;
		if (_isConcise) {
			path = _contentBase.getPath();
			serverUrl = _contentBase.getServer().getServerUrl();
			// Looked up by server URL and path; in concise mode its isMyPFS result decides whether
			// title and description are editable and whether the Unlisted checkbox is shown.
			LibraryEntry libraryEntry = ConfigurationRegistry
					.getConfigurationRegistry().getLibraryByPath(serverUrl,
							path);

			// Icon and Name
			{
				Label iconLabel = new Label(mainComp, SWT.NONE);
				// When the label is null, "." is passed so the image lookup still receives a
				// string.
				iconLabel
						.setImage(FileRelatedUtil
								.determineDocumentImage(
										_contentBase.getLabel() == null ? "." : _contentBase.getLabel(), false));

				GridData iconLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_CENTER
								| GridData.FILL_HORIZONTAL);
				// Icon spans 3 columns and the name 7, giving the first full row of 10.
				iconLabelLayoutData.horizontalSpan = 3;
				iconLabel.setLayoutData(iconLabelLayoutData);

				Label documentNameLabel = new Label(mainComp, SWT.WRAP);
				documentNameLabel
						.setText(_contentBase.getLabel() == null ? ""
								: _contentBase.getLabel());

				GridData titleTextLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_CENTER
								| GridData.FILL_HORIZONTAL);
				titleTextLayoutData.horizontalSpan = 7;
				documentNameLabel.setLayoutData(titleTextLayoutData);
			}

			// Title
			{
				Label documentTitleLabel = new Label(mainComp, SWT.NONE);
				documentTitleLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Title);

				GridData titleLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				titleLabelLayoutData.horizontalSpan = 3;
				documentTitleLabel.setLayoutData(titleLabelLayoutData);

				final Text documentTitleText = new Text(mainComp,
						SWT.BORDER);
				GridData titleTextLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				titleTextLayoutData.horizontalSpan = 7;
				documentTitleText.setLayoutData(titleTextLayoutData);
				// The initial text is set before the modify listener is added, so filling in the
				// stored title does not mark it as changed.
				documentTitleText
						.setText(_contentBase.getTitle() == null ? ""
								: _contentBase.getTitle());
				// Editable only for a library whose entry reports isMyPFS; otherwise the field is
				// read-only and _newTitle stays null.
				documentTitleText.setEditable(libraryEntry.isMyPFS());
				documentTitleText.addModifyListener(new ModifyListener() {

					@Override
					public void modifyText(ModifyEvent event) {
						Text control = (Text) event.getSource();
						// Runs on every change, including each keystroke, and keeps only the
						// latest trimmed value.
						_newTitle = control.getText().trim();
					}

				});
			}

			// Description
			{
				Label documentDescriptionLabel = new Label(mainComp, SWT.NONE);
				documentDescriptionLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Description);

				GridData descriptionLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				descriptionLabelLayoutData.horizontalSpan = 3;
				documentDescriptionLabel.setLayoutData(descriptionLabelLayoutData);

				final Text documentDescriptionText = new Text(mainComp,
						SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
				GridData descriptionTextLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_VERTICAL
								| GridData.FILL_HORIZONTAL);
				descriptionTextLayoutData.horizontalSpan = 7;
				documentDescriptionText
						.setLayoutData(descriptionTextLayoutData);
				// As with the title, the text is set before the listener is attached so that
				// _newDescription stays null until the user edits.
				documentDescriptionText
						.setText(_contentBase.getDescription() == null ? ""
								: _contentBase.getDescription());
				documentDescriptionText.setEditable(libraryEntry.isMyPFS());
				documentDescriptionText.addModifyListener(new ModifyListener() {

					@Override
					public void modifyText(ModifyEvent event) {
						Text control = (Text) event.getSource();
						_newDescription = control.getText().trim();
					}

				});
			}

			// Size
			{
				Label documentSizeLabel = new Label(mainComp, SWT.NONE);
				documentSizeLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Size);

				GridData sizeLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				sizeLabelLayoutData.horizontalSpan = 3;
				documentSizeLabel.setLayoutData(sizeLabelLayoutData);

				Label documentSizeNote = new Label(mainComp, SWT.NONE);
				// A draft's size comes from DRAFT_DATA_LENGTH and a document's from
				// DOCUMENT_DATA_LENGTH; NumberFormat adds locale grouping, e.g. 1234567 becomes
				// "1,234,567" in a US locale, and NLS.bind puts that string into the size-unit
				// message.
				if (_document == null) {
					documentSizeNote
							.setText(NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_SizeUnit,
											 NumberFormat
													.getInstance()
													.format(_documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_DATA_LENGTH))));
				} else {
					documentSizeNote
							.setText(NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_SizeUnit,
											 NumberFormat
													.getInstance()
													.format(_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH))));
				}
				GridData sizeNoteLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				sizeNoteLayoutData.horizontalSpan = 7;
				documentSizeNote.setLayoutData(sizeNoteLayoutData);
			}

			// Location
			{
				Label documentLocationLabel = new Label(mainComp, SWT.NONE);
				documentLocationLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Location);

				GridData locationLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				locationLabelLayoutData.horizontalSpan = 3;
				documentLocationLabel.setLayoutData(locationLabelLayoutData);

				Label documentLocationNote = new Label(mainComp, SWT.WRAP);
				// The shown location text is built by LocationUtil from the library entry and the
				// node.
				documentLocationNote.setText(LocationUtil.adjustLocation(
						libraryEntry, _contentBase));

				GridData locationNoteLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				locationNoteLayoutData.horizontalSpan = 7;
				documentLocationNote.setLayoutData(locationNoteLayoutData);
			}

			// Created
			{
				Label createdLabel = new Label(mainComp, SWT.NONE);
				createdLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Created);

				GridData createdLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				createdLabelLayoutData.horizontalSpan = 3;
				createdLabel.setLayoutData(createdLabelLayoutData);

				Label createdNoteLabel = new Label(mainComp, SWT.NONE);
				// The date label is left blank when the node has no created time; otherwise it
				// uses the default locale's date-time format.
				if (_contentBase.getCreated() != null) {
					createdNoteLabel.setText(DateFormat.getDateTimeInstance()
							.format(_contentBase.getCreated().getTime()));
				}

				GridData createdNoteLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				createdNoteLabelLayoutData.horizontalSpan = 7;
				createdNoteLabel.setLayoutData(createdNoteLabelLayoutData);
			}

			// Added
			{
				Label addedLabel = new Label(mainComp, SWT.NONE);
				addedLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Added);

				GridData addedLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				addedLabelLayoutData.horizontalSpan = 3;
				addedLabel.setLayoutData(addedLabelLayoutData);

				Label addedNoteLabel = new Label(mainComp, SWT.NONE);
				// In the concise form the Added row shows the same created timestamp as the
				// Created row.
				if (_contentBase.getCreated() != null) {
					addedNoteLabel.setText(DateFormat.getDateTimeInstance()
							.format(_contentBase.getCreated().getTime()));
				}

				GridData addedNoteLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				addedNoteLabelLayoutData.horizontalSpan = 7;
				addedNoteLabel.setLayoutData(addedNoteLabelLayoutData);
			}

			// Modified
			{
				Label modifiedLabel = new Label(mainComp, SWT.NONE);
				modifiedLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Modified);

				GridData modifiedLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				modifiedLabelLayoutData.horizontalSpan = 3;
				modifiedLabel.setLayoutData(modifiedLabelLayoutData);

				Label modifiedNoteLabel = new Label(mainComp, SWT.NONE);
				// Left blank when the node has no last-modified time.
				if (_contentBase.getLastModified() != null) {
					modifiedNoteLabel.setText(DateFormat
							.getDateTimeInstance().format(
									_contentBase.getLastModified().getTime()));
				}

				GridData modifiedNoteLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				modifiedNoteLabelLayoutData.horizontalSpan = 7;
				modifiedNoteLabel
						.setLayoutData(modifiedNoteLabelLayoutData);
			}

			// Unlisted
			{
				Button unlistedButton = new Button(mainComp, SWT.CHECK);

				// A literal, not a UIMessages entry; the NON-NLS marker keeps it out of
				// externalized strings.
				unlistedButton.setText("Unlisted"); //$NON-NLS-1$
				
				if(_document==null){
					// The stored hidden flag is cast to Boolean and unboxed into _isHidden; drafts
					// read DRAFT_HIDDEN and documents DOCUMENT_HIDDEN.
					_isHidden = (Boolean)_documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_HIDDEN);
				}else{
					_isHidden = (Boolean)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_HIDDEN);
				}
				unlistedButton.setSelection(_isHidden);

				GridData unlistedButtonLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING);
				// Spans all 10 columns, so the checkbox sits on a row of its own.
				unlistedButtonLayoutData.horizontalSpan = 10;
				unlistedButton.setLayoutData(unlistedButtonLayoutData);

				// The checkbox is always created but hidden unless isMyPFS; with no
				// GridData.exclude set, a hidden control still keeps its row in the grid.
				unlistedButton.setVisible(libraryEntry.isMyPFS());
				unlistedButton.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent event) {
						Button button = (Button) event.getSource();
						_isHidden = button.getSelection();
					}

				});
			}
			
		} else {
			// Widgets updated by the check out and change type listeners
			final Text documentTitleText;
			final Text documentDescriptionText;
			final Label documentCheckedOutLabel;
			final Label documentTypeLabel;
			final Button changeDocumentTypeButton;

			// Icon and Document name
			{
				Label iconLabel = new Label(mainComp, SWT.NONE);
				iconLabel
						.setImage(FileRelatedUtil
								.determineDocumentImage(
										_contentBase.getLabel() == null ? "." : _contentBase.getLabel(), false));

				GridData iconLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_CENTER
								| GridData.FILL_HORIZONTAL);
				iconLabelLayoutData.horizontalSpan = 3;
				iconLabel.setLayoutData(iconLabelLayoutData);

				Label documentNameLabel = new Label(mainComp, SWT.WRAP);
				documentNameLabel
						.setText(_contentBase.getLabel() == null ? ""
								: _contentBase.getLabel());

				GridData titleTextLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_CENTER
								| GridData.FILL_HORIZONTAL);
				titleTextLayoutData.horizontalSpan = 7;
				documentNameLabel.setLayoutData(titleTextLayoutData);
			}

			// Title
			{
				Label documentTitleLabel = new Label(mainComp, SWT.NONE);
				documentTitleLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Title);

				GridData titleLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				titleLabelLayoutData.horizontalSpan = 3;
				documentTitleLabel.setLayoutData(titleLabelLayoutData);

				documentTitleText = new Text(mainComp,
						SWT.BORDER);
				GridData titleTextLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				titleTextLayoutData.horizontalSpan = 7;
				documentTitleText.setLayoutData(titleTextLayoutData);
				documentTitleText
						.setText(_contentBase.getTitle() == null ? ""
								: _contentBase.getTitle());
				documentTitleText
						.setEditable(_actionFilter.testAttribute(_contentBase,
								"CHECK_IN_ENABLE", Boolean.toString(true)));//$NON-NLS-1$
				documentTitleText.addModifyListener(new ModifyListener() {

					@Override
					public void modifyText(ModifyEvent event) {
						Text control = (Text) event.getSource();
						_newTitle = control.getText().trim();
					}

				});
			}

			// Description
			{
				Label documentDescriptionLabel = new Label(mainComp, SWT.NONE);
				documentDescriptionLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Description);

				GridData descriptionLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				descriptionLabelLayoutData.horizontalSpan = 3;
				documentDescriptionLabel.setLayoutData(descriptionLabelLayoutData);

				documentDescriptionText = new Text(mainComp,
						SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
				GridData descriptionTextLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_VERTICAL
								| GridData.FILL_HORIZONTAL);
				descriptionTextLayoutData.horizontalSpan = 7;
				documentDescriptionText
						.setLayoutData(descriptionTextLayoutData);
				// Unlike the title, the description is read once through a non-null test and falls
				// back to "".
				documentDescriptionText
						.setText(_contentBase.getDescription() != null ? _contentBase
								.getDescription() : "");
				documentDescriptionText
						.setEditable(_actionFilter.testAttribute(_contentBase,
								"CHECK_IN_ENABLE", Boolean.toString(true)));//$NON-NLS-1$
				documentDescriptionText.addModifyListener(new ModifyListener() {

					@Override
					public void modifyText(ModifyEvent event) {
						Text control = (Text) event.getSource();
						_newDescription = control.getText().trim();
					}

				});
			}

			// Size
			{
				Label documentSizeLabel = new Label(mainComp, SWT.NONE);
				documentSizeLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Size);

				GridData sizeLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				sizeLabelLayoutData.horizontalSpan = 3;
				documentSizeLabel.setLayoutData(sizeLabelLayoutData);

				Label documentSizeNote = new Label(mainComp, SWT.NONE);
				if (_document == null) {
					documentSizeNote
							.setText(NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_SizeUnit,
											 NumberFormat
													.getInstance()
													.format(_documentDraft.getServiceData().getData(DraftMetaModel.DRAFT_DATA_LENGTH))));
				} else {
					documentSizeNote
							.setText(NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_SizeUnit,
											 NumberFormat
													.getInstance()
													.format(_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH))));
				}
				GridData sizeNoteLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				sizeNoteLayoutData.horizontalSpan = 7;
				documentSizeNote.setLayoutData(sizeNoteLayoutData);
			}

			// Location
			{
				Label documentLocationLabel = new Label(mainComp, SWT.NONE);
				documentLocationLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Location);

				GridData locationLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				locationLabelLayoutData.horizontalSpan = 3;
				documentLocationLabel.setLayoutData(locationLabelLayoutData);

				Label documentLocationNote = new Label(mainComp, SWT.WRAP);
				// The full form fills path and serverUrl here only for the location text; this
				// library entry is local to the block and not used for editability.
				path = _contentBase.getPath();
				serverUrl = _contentBase.getServer().getServerUrl();
				LibraryEntry libraryEntry = ConfigurationRegistry
						.getConfigurationRegistry().getLibraryByPath(
								serverUrl, path);
				documentLocationNote.setText(LocationUtil.adjustLocation(
						libraryEntry, _contentBase));

				GridData locationNoteLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				locationNoteLayoutData.horizontalSpan = 7;
				documentLocationNote.setLayoutData(locationNoteLayoutData);
			}

			// Created
			{
				Label createdLabel = new Label(mainComp, SWT.NONE);
				createdLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Created);

				GridData createdLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				createdLabelLayoutData.horizontalSpan = 3;
				createdLabel.setLayoutData(createdLabelLayoutData);

				Label createdNoteLabel = new Label(mainComp, SWT.NONE);
				if (_contentBase.getCreated() != null) {
					createdNoteLabel.setText(DateFormat.getDateTimeInstance()
							.format(_contentBase.getCreated().getTime()));
				}

				GridData createdNoteLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				createdNoteLabelLayoutData.horizontalSpan = 7;
				createdNoteLabel.setLayoutData(createdNoteLabelLayoutData);
			}

			// Added
			{
				Label addedLabel = new Label(mainComp, SWT.NONE);
				addedLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Added);

				GridData addedLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				addedLabelLayoutData.horizontalSpan = 3;
				addedLabel.setLayoutData(addedLabelLayoutData);

				// The Added row splits its value: the creator name spans 4 and the created date
				// spans 3, so with the label's 3 the row still totals 10.
				Label addedByLabel = new Label(mainComp, SWT.NONE);
				addedByLabel
						.setText(_contentBase.getCreatorName() != null ? _contentBase
								.getCreatorName() : "");
				GridData addedByLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				addedByLabelLayoutData.horizontalSpan = 4;

				addedByLabel.setLayoutData(addedByLabelLayoutData);

				Label addedNoteLabel = new Label(mainComp, SWT.NONE);
				if (_contentBase.getCreated() != null) {
					addedNoteLabel.setText(DateFormat.getDateTimeInstance()
							.format(_contentBase.getCreated().getTime()));
				}

				GridData addedNoteLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				addedNoteLabelLayoutData.horizontalSpan = 3;
				addedNoteLabel.setLayoutData(addedNoteLabelLayoutData);
			}

			// Modified
			{
				Label modifiedLabel = new Label(mainComp, SWT.NONE);
				modifiedLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Modified);

				GridData modifiedLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				modifiedLabelLayoutData.horizontalSpan = 3;
				modifiedLabel.setLayoutData(modifiedLabelLayoutData);

				// Same 3 + 4 + 3 split as the Added row, showing the last modifier's name and then
				// the modified time.
				Label modifiedByLabel = new Label(mainComp, SWT.NONE);
				modifiedByLabel
						.setText(_contentBase.getLastModifierName() != null ? _contentBase
								.getLastModifierName() : "");
				GridData modifiedByLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				modifiedByLabelLayoutData.horizontalSpan = 4;
				modifiedByLabel.setLayoutData(modifiedByLabelLayoutData);

				Label modifiedNoteLabel = new Label(mainComp, SWT.NONE);
				if (_contentBase.getLastModified() != null) {
					modifiedNoteLabel.setText(DateFormat
							.getDateTimeInstance().format(
									_contentBase.getLastModified().getTime()));
				}

				GridData modifiedNoteLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				modifiedNoteLabelLayoutData.horizontalSpan = 3;
				modifiedNoteLabel
						.setLayoutData(modifiedNoteLabelLayoutData);
			}

			// Checked Out
			{
				Label checkedOutLabel = new Label(mainComp, SWT.NONE);
				checkedOutLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_CheckedOut);

				GridData checkedOutLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				checkedOutLabelLayoutData.horizontalSpan = 3;
				checkedOutLabel.setLayoutData(checkedOutLabelLayoutData);

				documentCheckedOutLabel = new Label(mainComp, SWT.NONE);
				// Shown in red; for a draft it shows the draft's creator name, and for a document
				// the lock owner user name, or "" when none is stored.
				documentCheckedOutLabel.setForeground(getShell().getDisplay()
						.getSystemColor(SWT.COLOR_RED));
				if (_document == null) {
					documentCheckedOutLabel
							.setText(_documentDraft
									.getCreatorName() != null ? _documentDraft
									.getCreatorName() : "");
				} else {
					String lockOwnerUserName = (String) _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);
					documentCheckedOutLabel.setText(lockOwnerUserName!=null ? lockOwnerUserName : (""));
				}
				GridData documentCheckedOutLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				documentCheckedOutLabelLayoutData.horizontalSpan = 7;
				documentCheckedOutLabel
						.setLayoutData(documentCheckedOutLabelLayoutData);
			}

			// separator
			{
				Label separatorLabel = new Label(mainComp, SWT.SEPARATOR
						| SWT.HORIZONTAL);

				GridData separatorLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_CENTER
								| GridData.FILL_HORIZONTAL);
				// Spans all 10 columns to divide the read-only details from the type and property
				// section.
				separatorLabelLayoutData.horizontalSpan = 10;
				separatorLabel.setLayoutData(separatorLabelLayoutData);
			}

			// Document Type
			{
				Label documentTypeTitleLabel = new Label(mainComp, SWT.NONE);
				documentTypeTitleLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_DocumentType);

				GridData docTypeTitleLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				docTypeTitleLabelLayoutData.horizontalSpan = 3;
				documentTypeTitleLabel
						.setLayoutData(docTypeTitleLabelLayoutData);

				documentTypeLabel = new Label(mainComp, SWT.WRAP);
				GridData docTypeLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				docTypeLabelLayoutData.horizontalSpan = 4;
				documentTypeLabel.setLayoutData(docTypeLabelLayoutData);

				// For a draft the nested DRAFT_DOCUMENT_TYPE data gives only an id, so the full
				// type is fetched from the server and its title shown, or "" when either step
				// yields nothing.
				ServiceData docType = null;
				if (_document == null) {
					ServiceData serviceData = (ServiceData) _documentDraft
							.getServiceData().getData(
									DraftMetaModel.DRAFT_DOCUMENT_TYPE);
					docType = getDocTypeById(serviceData != null ? (String) serviceData
							.getData(CoreMetaModel.DOCUMENT_TYPE_ID) : null);
					documentTypeLabel.setText((docType != null ? (String) docType
							.getData(CoreMetaModel.DOCUMENT_TYPE_TITLE) : ""));
				} else {
					ServiceData serviceData = (ServiceData) _document
							.getServiceData().getData(
									DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE);
					// When a document has no nested type data, getDocTypeById receives null and
					// returns null, so the label ends up "".
					if (serviceData == null) {
						docType = getDocTypeById(serviceData != null ? (String) serviceData
								.getData(CoreMetaModel.DOCUMENT_TYPE_ID)
								: null);
						documentTypeLabel.setText((docType != null ? (String) docType
								.getData(CoreMetaModel.DOCUMENT_TYPE_TITLE)
								: ""));
					} else {
						// When the document carries its type data, the title is read directly with
						// no server call.
						documentTypeLabel.setText((String)serviceData.
								getData(CoreMetaModel.DOCUMENT_TYPE_TITLE));
					}
				}

				changeDocumentTypeButton = new Button(mainComp,
						SWT.NONE);
				changeDocumentTypeButton
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Button_Change_Text);
				GridData changeDocumentTypeButtonLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_END
								| GridData.VERTICAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				// Type label spans 3, type name 4 and this button 3, filling the 10 columns.
				changeDocumentTypeButtonLayoutData.horizontalSpan = 3;
				changeDocumentTypeButton
						.setLayoutData(changeDocumentTypeButtonLayoutData);
				// The button is disabled while the action filter reports CHECK_OUT_ENABLE as
				// "true"; the check-out handler enables it after a successful check-out.
				if (_actionFilter.testAttribute(_contentBase,
						"CHECK_OUT_ENABLE", Boolean.toString(true))) {//$NON-NLS-1$
					changeDocumentTypeButton.setEnabled(false);
				}
			}
			// Properties
			{
				Label propertiesLabel = new Label(mainComp, SWT.NONE);
				propertiesLabel
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Properties);

				GridData propertiesLabelLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				propertiesLabelLayoutData.horizontalSpan = 10;
				propertiesLabel.setLayoutData(propertiesLabelLayoutData);

				// A DROP_DOWN combo spanning 7 columns; the empty label that follows fills the
				// remaining 3 so the table starts on a new row.
				_documentPropertiesCombo = new Combo(mainComp,
						SWT.DROP_DOWN);

				GridData documentPropertiesComboLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_BEGINNING
								| GridData.FILL_HORIZONTAL);
				documentPropertiesComboLayoutData.horizontalSpan = 7;
				_documentPropertiesCombo
						.setLayoutData(documentPropertiesComboLayoutData);

				// Property sheets come from DRAFT_PROPERTY_SHEETS or DOCUMENT_PROPERTY_SHEETS; a
				// null vector leaves only the standard metadata entry.
				if (_document == null) {
					setComboContent((Vector) _documentDraft.getServiceData()
							.getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS));
				} else {
					setComboContent((Vector) _document.getServiceData().getData(
							DocumentMetaModel.DOCUMENT_PROPERTY_SHEETS));
				}

				// Index 0 is always the standard metadata entry that setComboContent inserts
				// first, matching the sheet name written into the node below.
				_documentPropertiesCombo.select(0);

				Label docPropertiesColLabel = new Label(mainComp,
						SWT.NONE);
				GridData docPropertiesColLabelLayoutData = new GridData();
				docPropertiesColLabelLayoutData.horizontalSpan = 3;
				docPropertiesColLabel.setLayoutData(docPropertiesColLabelLayoutData);

			}

			// Properties Table
			{
				propertyTableView = new DocumentPropertyTableView(mainComp);
				GridData propertyTableViewLayoutData = new GridData(
						GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_CENTER);
				propertyTableViewLayoutData.horizontalSpan = 10;
				// Spans the full width and 6 rows, and FILL_BOTH lets it take the remaining space
				// of the form.
				propertyTableViewLayoutData.verticalSpan = 6;
				propertyTableView.setLayoutData(propertyTableViewLayoutData);

				INode contentNode = _contentBase.getAdapter(INode.class);
				// The sheet name is written into the node's data before setInput, the same order
				// the combo and change-type listeners use when they switch sheets.
				contentNode
						.getData()
						.put("PROPERTY_SHEET_NAME",//$NON-NLS-1$
								UIMessages.DocumentInfoDialog_Standard_Meta_Data);
				propertyTableView.getViewer().setInput(_contentBase);
				propertyTableView.getViewer().addFilter(new NoHiddenProperty());

				// A fresh action filter adapter is taken from the node here, and its
				// CHECK_IN_ENABLE answer decides whether table cells can be edited.
				IActionFilter actionFilter = _contentBase.getAdapter(IActionFilter.class);
				boolean checkInEnable = actionFilter.testAttribute(
						_contentBase, "CHECK_IN_ENABLE", Boolean.toString(true));//$NON-NLS-1$
				propertyTableView.setEditable(checkInEnable);
			}

			// Buttons (Check Out)
			{
				final Button checkOutButton = new Button(mainComp, SWT.NONE);
				checkOutButton
						.setText(UIMessages.DocumentInfoDialog_Properties_Page_Button_CheckOut_Text);
				GridData checkOutButtonLayoutData = new GridData(
						GridData.HORIZONTAL_ALIGN_CENTER
								| GridData.FILL_HORIZONTAL);
				checkOutButtonLayoutData.horizontalSpan = 3;
				checkOutButton.setLayoutData(checkOutButtonLayoutData);
				// The button is disabled when the action filter reports CHECK_OUT_ENABLE as
				// "false".
				if (_actionFilter.testAttribute(_contentBase,
						"CHECK_OUT_ENABLE", Boolean.toString(false))) {//$NON-NLS-1$
					checkOutButton.setEnabled(false);
				}
				checkOutButton.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent event) {
						try {
							// Checks the node out by its UUID and then refetches it by path in a
							// new session, so the dialog from then on works on the checked-out
							// copy rather than the one it was opened with.
							CheckOutDocumentCommand checkOutCommand = new CheckOutDocumentCommand(
									_contentBase.getServer().getServerUrl(),
									_contentBase.getUUID(), ItemKeyType.DOCUMENT_ID);
							checkOutCommand.execute(_contentBase);

							ServerEntry serverEntry = ConfigurationRegistry
									.getConfigurationRegistry().getServer(
											_contentBase.getServer()
													.getServerUrl());

							TDServiceSession serviceSession = TDServiceManager
									.getTDServiceManager()
									.createSession(
											_contentBase.getServer()
													.getServerUrl(),
											serverEntry.getUserId(),
											serverEntry.getPassword(),
											serverEntry.getAuthModuleId(),
											serverEntry.getServicePersonality(),
											serverEntry.getServiceTransport());
							// Both _document and _contentBase are replaced, so the change-type
							// listener, the combo listener and okPressed all use the refetched
							// document; a draft dialog also becomes a document dialog at this
							// point.
							_document = new Document(
									_contentBase.getServer(),
									serviceSession
											.getDocumentService()
											.getDocumentByPath(
													_contentBase.getPath(),
													true, true));
							_contentBase = _document;

							// Once checked out: check-out is disabled, type change and OK are
							// enabled, and title and description become editable without asking
							// the action filter again.
							checkOutButton.setEnabled(false);
							changeDocumentTypeButton.setEnabled(true);
							getButton(IDialogConstants.OK_ID).setEnabled(true);
							documentTitleText.setEditable(true);
							documentDescriptionText.setEditable(true);
							if (_document == null) {
								documentCheckedOutLabel
										.setText(_documentDraft
												.getCreatorName() != null ? _documentDraft
												.getCreatorName() : "");
							} else {
								// The checked-out label is refreshed from the lock owner stored on
								// the refetched document.
								String lockOwnerUserName = (String) _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);
								documentCheckedOutLabel.setText(lockOwnerUserName !=null ? lockOwnerUserName : (""));	
							}

							// Table editability is recomputed from the new node's own action
							// filter, not from _actionFilter, which still belongs to the node the
							// dialog opened with.
							IActionFilter actionFilter = _contentBase.getAdapter(IActionFilter.class);
							boolean checkInEnable = actionFilter
									.testAttribute(_contentBase,
											"CHECK_IN_ENABLE", Boolean.toString(true));//$NON-NLS-1$
							propertyTableView.setEditable(checkInEnable);

						} catch (ServerDisconnectedException e) {
							// Each failure shows the check-out-failed message with the exception
							// text and leaves all widgets unchanged; only BusinessLogicException
							// also passes a details message.
							MessageDlg
									.openError(
											getShell(),
											UIMessages.Quickr_Dialog_Title,
											NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
													e.getLocalizedMessage()));
						} catch (ServiceInternalException e) {
							MessageDlg
									.openError(
											getShell(),
											UIMessages.Quickr_Dialog_Title,
											NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
													e.getLocalizedMessage()));
						} catch (LoginFailedException e) {
							MessageDlg
									.openError(
											getShell(),
											UIMessages.Quickr_Dialog_Title,
											NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
													e.getLocalizedMessage()));
						} catch (BusinessLogicException e) {
							MessageDlg
									.openError(
											getShell(),
											UIMessages.Quickr_Dialog_Title,
											null,
											NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Check_Out_Failed,
													e.getLocalizedMessage()),
											e.getDetailsMessage());
						}
					}

				});

				changeDocumentTypeButton
						.addSelectionListener(new SelectionAdapter() {

							@Override
							public void widgetSelected(SelectionEvent event) {

								// Credentials and the library's remote path are looked up from the
								// current _contentBase, so after a check-out they come from the
								// refetched document.
								ServerEntry serverEntry = ConfigurationRegistry
										.getConfigurationRegistry().getServer(
												_contentBase.getServer()
														.getServerUrl());

								LibraryEntry libraryEntry = ConfigurationRegistry
										.getConfigurationRegistry()
										.getLibraryByPath(
												_contentBase.getServer()
														.getServerUrl(),
												_contentBase
														.getPath());

								DocumentTypePickerDialog docTypePickerDialog = new DocumentTypePickerDialog(
										((Button) event.getSource()).getShell(),
								 _contentBase.getServer().getServerUrl(),
								 libraryEntry.getRemotePath(),
												null, false);
								// Nothing is sent to the server unless the picker closes with OK.
								if (docTypePickerDialog.open() == Dialog.OK) {
									try {
										String docTypeId = docTypePickerDialog
												.getDocumentTypeId();
										String docTypeTitle = docTypePickerDialog
												.getDocumentTypeTitle();

										TDServiceSession serviceSession = TDServiceManager
												.getTDServiceManager()
												.createSession(_contentBase.getServer().getServerUrl(),
																serverEntry.getUserId(),
																serverEntry.getPassword(),
																serverEntry.getAuthModuleId(),
																serverEntry.getServicePersonality(),
																serverEntry.getServiceTransport());

										IDocumentTypeExtension documentTypeExtension = serviceSession
												.getDocumentService()
												.getAdapter(IDocumentTypeExtension.class);

										ServiceData docType = documentTypeExtension
												.getDocumentTypeById(docTypeId);
										// When the server returns no type for the picked id, a
										// ServiceData holding only the id is sent instead, so the
										// draft update still names the new type.
										if (docType == null) {
											docType = new ServiceData();
											docType.setData(
													CoreMetaModel.DOCUMENT_TYPE_ID,
													docTypeId);
										}

										// The draft update carries path, new type, title and
										// description; the title and description use pending edits
										// when present, otherwise the node's current values with
										// null replaced by "".
										ServiceData docDraftDataForUpdateDraft = new ServiceData();
										docDraftDataForUpdateDraft
												.setData(
														DraftMetaModel.DRAFT_PATH,
														_contentBase.getPath());
										docDraftDataForUpdateDraft
												.setData(
														DraftMetaModel.DRAFT_DOCUMENT_TYPE,
														docType);
										if (_newTitle == null) {
											docDraftDataForUpdateDraft
													.setData(
															DraftMetaModel.DRAFT_TITLE,
															(_contentBase.getTitle() == null ? ""
																	: _contentBase
																			.getTitle()));
										} else {
											docDraftDataForUpdateDraft
													.setData(
															DraftMetaModel.DRAFT_TITLE,
															_newTitle);
										}
										if (_newDescription == null) {
											docDraftDataForUpdateDraft
													.setData(
															DraftMetaModel.DRAFT_DESCRIPTION,
															(_contentBase.getDescription() == null ? ""
																	: _contentBase
																			.getDescription()));
										} else {
											docDraftDataForUpdateDraft
													.setData(
															DraftMetaModel.DRAFT_DESCRIPTION,
															_newDescription);
										}
										// updateDraft returns the updated draft data, and its
										// property sheet vector is what refills the combo, so the
										// sheet list matches the new type.
										docDraftDataForUpdateDraft = serviceSession
												.getDocumentService()
												.getAdapter(IDocumentDraftExtension.class)
												.updateDraft(docDraftDataForUpdateDraft);
										setComboContent((Vector) docDraftDataForUpdateDraft
												.getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS));
										documentTypeLabel.setText(docTypeTitle);

										// setComboContent has just reset the combo to the standard
										// metadata entry, so the node's sheet name is reset to
										// match before the table input is set again.
										INode contentNode = _contentBase
												.getAdapter(INode.class);
										contentNode
												.getData()
												.put("PROPERTY_SHEET_NAME",//$NON-NLS-1$
														UIMessages.DocumentInfoDialog_Standard_Meta_Data);
										propertyTableView.getViewer().setInput(
												_contentBase);
									} catch (ServerDisconnectedException e) {
										MessageDlg
												.openError(
														getShell(),
														UIMessages.Quickr_Dialog_Title,
														NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Change_Document_Type_Failed,
																e.getLocalizedMessage()));
										// Each failure reports the change-type-failed message and
										// returns, leaving the type label, combo and table as they
										// were.
										return;
									} catch (ServiceInternalException e) {
										MessageDlg
												.openError(
														getShell(),
														UIMessages.Quickr_Dialog_Title,
														NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Change_Document_Type_Failed,
																e.getLocalizedMessage()));
										return;
									} catch (LoginFailedException e) {
										MessageDlg
												.openError(
														getShell(),
														UIMessages.Quickr_Dialog_Title,
														NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Change_Document_Type_Failed,
																e.getLocalizedMessage()));
										return;
									} catch (BusinessLogicException e) {
										MessageDlg
												.openError(
														getShell(),
														UIMessages.Quickr_Dialog_Title,
														null,
														NLS.bind(UIMessages.DocumentInfoDialog_Properties_Page_Change_Document_Type_Failed,
																e.getLocalizedMessage()),
														e.getDetailsMessage());
										return;
									}
								}
							}

						});

				_documentPropertiesCombo
						.addSelectionListener(new SelectionAdapter() {

							@Override
							public void widgetSelected(SelectionEvent event) {
								// The trimmed text of the chosen entry becomes the node's sheet
								// name, and setInput is called again with the same node so the
								// table shows that sheet.
								Combo src = (Combo) event.getSource();

								INode contentNode = _contentBase
										.getAdapter(INode.class);
								contentNode.getData().put("PROPERTY_SHEET_NAME",//$NON-NLS-1$
										src.getText().trim());
								propertyTableView.getViewer().setInput(
										_contentBase);
							}

						});
			}
		}

		return mainComp;
	}

	/**
	 * Must call super first: the OK button only exists after the superclass creates it, and
	 * getButton would return null before that.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		String serverUrl = _contentBase.getServer().getServerUrl();
		String path = _contentBase.getPath();
		LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
				serverUrl, path);

		// For TYPE_ENTRY and TYPE_SHARE libraries, OK depends only on isMyPFS; for every other
		// library type it follows the CHECK_IN_ENABLE answer of the action filter.
		if (LibraryEntry.TYPE_ENTRY == libraryEntry.getLibraryType() || LibraryEntry.TYPE_SHARE == libraryEntry.getLibraryType()) {
			if (ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
							serverUrl, path).isMyPFS()) {
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			} else {
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			}
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(
					_actionFilter.testAttribute(_contentBase,
							"CHECK_IN_ENABLE", Boolean.toString(true)));//$NON-NLS-1$	
		}
	}
	
	@Override
	protected void okPressed() {

		// Concise mode writes title, description and hidden flag straight to the document with
		// updateDocument, or to a draft with the draft extension. Full mode goes through the draft
		// extension instead.
		if(_isConcise){
			String path = _contentBase.getPath();
			String serverUrl = _contentBase.getServer().getServerUrl();
			LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, path);
			
			// When no library entry is found, or it is not isMyPFS, nothing is saved and the
			// dialog simply closes with OK.
			if(libraryEntry!=null&&libraryEntry.isMyPFS()){
				// The new values are written into the ServiceData that the document or draft
				// returns from getServiceData, and that same object is then sent in the update.
				ServiceData serviceData = _document == null ? _documentDraft.getServiceData() : _document.getServiceData();
				// Stored flag versus checkbox: XOR is true only when they differ, e.g. stored
				// false and box checked gives false ^ true = true, so the hidden flag is written.
				boolean isHidden = _document == null ? (Boolean) serviceData.getData(DraftMetaModel.DRAFT_HIDDEN) : (Boolean) serviceData.getData(DocumentMetaModel.DOCUMENT_HIDDEN);
				
				// With no title or description edit and an unchanged checkbox, no session is
				// opened and the dialog closes straight away.
				if(_newTitle!=null || _newDescription!=null ||isHidden ^_isHidden){				
					if(_newTitle!=null){
						if(_document==null){
							serviceData.setData(DraftMetaModel.DRAFT_TITLE, _newTitle);
						}else{
							serviceData.setData(DocumentMetaModel.DOCUMENT_TITLE, _newTitle);
						}
					}
					if(_newDescription!=null){
						if(_document==null){
							serviceData.setData(DraftMetaModel.DRAFT_DESCRIPTION, _newDescription);
						}else{
							serviceData.setData(DocumentMetaModel.DOCUMENT_DESCRIPTION, _newDescription);
						}
					}
					if (isHidden ^_isHidden) {
						if(_document==null){
							serviceData.setData(DraftMetaModel.DRAFT_HIDDEN , new Boolean(_isHidden));
						}else{
							serviceData.setData(DocumentMetaModel.DOCUMENT_HIDDEN , new Boolean(_isHidden));
						}
					}	
					try {
						ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_contentBase.getServer().getServerUrl());
			
			            TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(_contentBase.getServer().getServerUrl(), serverEntry.getUserId(),serverEntry.getPassword(), serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(),serverEntry.getServiceTransport());
			            if(_document==null){
			            	serviceSession.getDocumentService().getAdapter(IDocumentDraftExtension.class).updateDraft(serviceData);
			            }else{
			            	serviceSession.getDocumentService().updateDocument(serviceData);
			            }
			            // The node is synced by path after the update is sent.
			            _contentBase.sync(IConcreteNode.BY_PATH);
					} catch (ServerDisconnectedException e) {
						// On any failure the error is shown and the method returns before
						// super.okPressed, so the dialog stays open for another try or Cancel.
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, e.getLocalizedMessage());
						return;
					} catch (BusinessLogicException e) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null, e.getLocalizedMessage(), e.getDetailsMessage());
						return;
					} catch (LoginFailedException e) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, e.getLocalizedMessage());
						return;
					} catch (ServiceInternalException e) {
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, e.getLocalizedMessage());
						return;
					}
				}
			}
			super.okPressed();
		}else{
	
			// Full mode saves only when the title or description was edited or the property table
			// reports itself dirty; otherwise it closes at once.
			if(_newTitle!=null || _newDescription!=null || propertyTableView.isDirty()){
				ServiceData draftDataForUpdateDraft = null;
				// A draft sends its own service data; a document with no DOCUMENT_DRAFT gets new
				// draft data holding its path and its property sheets; otherwise the document's
				// existing draft data is used.
				if(_document==null){
					draftDataForUpdateDraft = _documentDraft.getServiceData();
				}else{
					if(_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_DRAFT)==null){
						draftDataForUpdateDraft = new ServiceData();
						draftDataForUpdateDraft.setData(DraftMetaModel.DRAFT_PATH, _document.getPath());
						Object propertySheets = _document.getServiceData().getData(DocumentMetaModel.DOCUMENT_PROPERTY_SHEETS);
						draftDataForUpdateDraft.setData(DraftMetaModel.DRAFT_PROPERTY_SHEETS,  propertySheets);
					}else{
						draftDataForUpdateDraft = (ServiceData)_document.getServiceData().getData(DocumentMetaModel.DOCUMENT_DRAFT);
					}
				}
				if(_newTitle!=null){
					draftDataForUpdateDraft.setData(DraftMetaModel.DRAFT_TITLE, _newTitle);
				}
				if(_newDescription!=null){
					draftDataForUpdateDraft.setData(DraftMetaModel.DRAFT_DESCRIPTION, _newDescription);
				}
				try {		
					// The draft's sheet vector and the table's properties go to
					// PropertySheetHandler.constructPropertySheet before the update, so table
					// edits travel in the draft data sent below.
					Vector propertySheets = (Vector)draftDataForUpdateDraft.getData(DraftMetaModel.DRAFT_PROPERTY_SHEETS);
					PropertySheetHandler.constructPropertySheet(propertyTableView.getProperties(), propertySheets);
					ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_contentBase.getServer().getServerUrl());
					TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession(_contentBase.getServer().getServerUrl(), serverEntry.getUserId(),serverEntry.getPassword(), serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(),serverEntry.getServiceTransport());
					IDocumentDraftExtension documentDraft = serviceSession.getDocumentService().getAdapter(IDocumentDraftExtension.class);
					// All full-mode changes, title, description and properties, are saved through
					// the draft extension's updateDraft, never through updateDocument.
					documentDraft.updateDraft(draftDataForUpdateDraft);
					_contentBase.sync(IConcreteNode.BY_PATH);
				} catch (ServerDisconnectedException e) {
					// As in concise mode, a failure shows the message and returns, leaving the
					// dialog open with its edits.
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, e.getLocalizedMessage());
					return;
				} catch (BusinessLogicException e) {
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null, e.getLocalizedMessage(), e.getDetailsMessage());
					return;
				} catch (LoginFailedException e) {
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, e.getLocalizedMessage());
					return;
				} catch (ServiceInternalException e) {
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, e.getLocalizedMessage());
					return;
				}
			}
			super.okPressed();
		}
	}
	/**
	 * Returns null at once for a null id; otherwise opens a new session and asks the document type
	 * extension, and returns null when any of the four service exceptions is thrown, so callers
	 * see a failed lookup and a missing type the same way.
	 */
	private ServiceData getDocTypeById(String docTypeId){
		ServiceData docType = null;
		if(docTypeId==null){
			return docType;
		}
		try {
			ServerEntry serverEntry = ConfigurationRegistry
					.getConfigurationRegistry().getServer(
							_contentBase.getServer()
									.getServerUrl());

			TDServiceSession serviceSession = TDServiceManager
					.getTDServiceManager()
					.createSession(
							_contentBase.getServer()
									.getServerUrl(),
									serverEntry.getUserId(),
									serverEntry.getPassword(),
							serverEntry.getAuthModuleId(),
							serverEntry.getServicePersonality(),
							serverEntry.getServiceTransport());

			IDocumentTypeExtension documentTypeExtension = serviceSession
					.getDocumentService()
					.getAdapter(IDocumentTypeExtension.class);

			docType = documentTypeExtension.getDocumentTypeById(docTypeId);
		} catch (ServerDisconnectedException e) {
		} catch (BusinessLogicException e) {
		} catch (LoginFailedException e) {
		} catch (ServiceInternalException e) {
		}
		return docType;
	}

	/**
	 * Rebuilds the combo with the standard metadata entry first, then the title of each sheet that
	 * has one, skipping sheets whose title is null; e.g. sheets titled A, none, B give Standard,
	 * A, B.
	 */
	private void setComboContent(Vector sheets) {
		_documentPropertiesCombo.removeAll();
		_documentPropertiesCombo
				.add(UIMessages.DocumentInfoDialog_Standard_Meta_Data);
		if (sheets != null) {
			for (int i = 0; i < sheets.size(); i++) {
				if (((ServiceData) sheets.get(i))
						.getData(CoreMetaModel.PROPERTY_SHEET_TITLE) != null)
					_documentPropertiesCombo
							.add((String) ((ServiceData) sheets.get(i))
									.getData(CoreMetaModel.PROPERTY_SHEET_TITLE));
			}
		}

		// The visible text is set back to the standard entry, so each refill leaves the combo on
		// index 0.
		_documentPropertiesCombo
				.setText(UIMessages.DocumentInfoDialog_Standard_Meta_Data);
	}

	/**
	 * Needs at least one of document and draft; when both are null an IllegalArgumentException is
	 * thrown from the constructor.
	 */
	private void init(Document document, DocumentDraft documentDraft,
			boolean isConcise) {
		if (document == null && documentDraft == null) {
			throw new IllegalArgumentException();
		}

		_document = document;
		_documentDraft = documentDraft;
		_isConcise = isConcise;

		// When both are given, the document wins as _contentBase while _documentDraft is still
		// stored.
		if (_document == null) {
			_contentBase = _documentDraft;
		} else {
			_contentBase = _document;
		}
		
		// Taken once here, so it reflects the node the dialog opened with even after the check-out
		// handler replaces _contentBase.
		_actionFilter = _contentBase
		.getAdapter(IActionFilter.class);
	}
	
}
