/*
 * Collects the upload settings for one file of a multi-file upload: its document type, property
 * values, description, and whether to check it in or save it as a draft. The file shown is
 * `_files[_fileIndex]`. Its type comes from the document already stored at the same server path,
 * from the previous file's data, or from the type picker. `createDialogArea` reads the values
 * given to `setParam` and `moveToFile`, so both must be set before the dialog opens. `updateUI`
 * decides whether Next or Finish is enabled. After closing, `getUploadDocumentData`, `isNext`,
 * `isKeepDocType`, `isKeepProperty` and `getProvider` report the outcome.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.upload.UploadData;
import com.ibm.documents.connector.ui.view.internal.PropertyTableCompoundProvider;
import com.ibm.documents.connector.ui.view.internal.PropertyTableCompoundView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UploadMultiTeamDocumentDialog extends QDialog{

	private static final String CLASS_NAME = UploadMultiTeamDocumentDialog.class.getName();
	private static final Logger LOGGER = Logger.getLogger( CLASS_NAME );

	/**
	 * The four decision constants hold distinct bit values (1, 2, 4, 8), so they can be combined
	 * with bitwise OR and tested with AND.
	 */
	public static final int DECISION_NEW = 1;

	public static final int DECISION_KEEP_DOC_TYPE_ONLY = 1 << 1;

	public static final int DECISION_KEEP_VALUE = 1 << 2;

	public static final int DECISION_APPLY_TO_ALL = 1 << 3;

	private String[] _files;

	private String _parentPath;

	private String _displayLocation;

	private String _serverUrl;

	private String _libraryPath;

	private String _parentUuid;

	private String _parentPathFullName;

	private String _currentDocumentTypeTitle;

	private String _currentDocumentTypeId;

	private String _currentFolderPath;

	private boolean _isCheckIn;

	private Map _propertySheetMap;

	private String _documentDescription;

	private String _documentName;

	private boolean _keepDocType;

	private boolean _keepProperty;

	private UploadData _documentData; 


	private Text _txtDocumentDescription;

	private PropertyTableCompoundView _propertyView;

	private Button _btnCheckIn;

	private Button _btnSaveDraft;

	private Button _btnPromptMeOnlyRequired;

	private Label _typeLabel;

	private Label _nameLabel;

	private Label _pathLabel;

	private Button _changeButton;

	private Button _applyToRemainButton;

	private Button _applySamePropertyButton;

	private PropertyTableCompoundProvider _provider;

	private int _fileIndex;

	private int _processed;

	/**
	 * Set to true only when Next passes validation. `setParam` resets it to false.
	 */
	boolean _next = false;

	/**
	 * `teamRoomTitle` is stored as the display location. `init` throws `NullPointerException` if
	 * `parentPath`, `serverUrl` or `documentTypelibraryPath` is null.
	 */
	public UploadMultiTeamDocumentDialog( Shell parentShell, String parentPath, String parentPathFullName, String parentUuid, String teamRoomTitle, String serverUrl,
			String documentTypelibraryPath, String[] files ){
		super( parentShell );
		_files = files;
		_fileIndex = 0;
		_processed = 0;

		init( parentPath, parentPathFullName, parentUuid, teamRoomTitle, serverUrl, documentTypelibraryPath );
	}
	
	/**
	 * Stores the reuse choices carried over from the previous file. `createDialogArea` reads all
	 * four values, so this must be called before the dialog area is built. `_next` is cleared so a
	 * new round starts undecided.
	 */
	public void setParam(UploadData data, PropertyTableCompoundProvider provider,
			boolean keepDocType, boolean keepProperty)
	{
		_keepDocType = keepDocType;
		_keepProperty = keepProperty;
		_documentData = data;
		_provider = provider;
		_next = false;
	}

	protected Control createDialogArea( Composite parent ){
		/*
		 * Initialize controls
		 */
		Composite docArea = (Composite) super.createDialogArea( parent );
		// The three-column grid holds a label column, a value column and the Change button column.
		// Rows that must span the full width set `horizontalSpan` to 3.
		Composite dialogComposite = new Composite( docArea, SWT.NONE );
		GridLayout gridLayout = new GridLayout( 3, false );
		gridLayout.marginTop = 8;
		gridLayout.marginBottom = 8;
		gridLayout.marginLeft = 8;
		gridLayout.marginRight = 8;
		
		dialogComposite.setLayout( gridLayout );
		dialogComposite.setLayoutData( new GridData( GridData.FILL_BOTH ) );
		GridData gridData = null;
		Label lblText = null;

		lblText = new Label(dialogComposite, SWT.NONE);
		lblText.setText(UIMessages.UploadMultiTeamDocDialog_Enter_Properties);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 3;
		lblText.setLayoutData(gridData);
		
		Composite composite = new Composite(dialogComposite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 3;
		composite.setLayoutData(gridData);
		GridLayout lytLayout = new GridLayout(2, false);
		composite.setLayout( lytLayout );
		lblText = new Label(composite, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		lblText.setLayoutData(gridData);	
		lblText.setText(UIMessages.UploadMultiTeamDocDialog_Adding);
		
		_nameLabel = new Label(composite, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		_nameLabel.setLayoutData(gridData);
	    // Takes the dialog font's face name and looks up its bold variant, so the file name stands
	    // out from the captions.
	    String fName = JFaceResources.getDialogFont().getFontData()[0].getName();
	    _nameLabel.setFont(JFaceResources.getFontRegistry().getBold(fName));

		lblText = new Label(dialogComposite, SWT.NONE);
		lblText.setText(UIMessages.UploadMultiTeamDocDialog_Location);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 3;
		lblText.setLayoutData(gridData);

		_pathLabel = new Label(dialogComposite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 3;
		_pathLabel.setLayoutData(gridData);

		lblText = new Label(dialogComposite, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.VERTICAL_ALIGN_BEGINNING);
		lblText.setLayoutData(gridData);
		lblText.setText(UIMessages.UploadMultiTeamDocDialog_Description);

		// Description text
		_txtDocumentDescription = new Text( dialogComposite, SWT.MULTI | SWT.BORDER );
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 50;
		gridData.widthHint = 300;
		gridData.minimumWidth = 300;
		_txtDocumentDescription.setLayoutData( gridData );
				
		
		
		lblText = new Label(dialogComposite, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.VERTICAL_ALIGN_BEGINNING);
		lblText.setLayoutData(gridData);
		lblText.setText(UIMessages.UploadMultiTeamDocDialog_Document_Type);

		_typeLabel = new Label(dialogComposite, SWT.WRAP);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.widthHint = 160;
		gridData.minimumWidth = 160;
		_typeLabel.setLayoutData(gridData);
		_changeButton = new Button(dialogComposite, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END|GridData.VERTICAL_ALIGN_BEGINNING);
		_changeButton.setLayoutData(gridData);
		_changeButton.setText(UIMessages.UploadMultiTeamDocDialog_Button_Change);
		
		// An empty label fills the first grid cell, so the apply-to-remaining checkbox lines up
		// under the value column.
		Label dummy = new Label(dialogComposite, SWT.NONE);
		dummy.setText("");

		_applyToRemainButton = new Button(dialogComposite, SWT.CHECK);
		_applyToRemainButton.setText(UIMessages.UploadMultiTeamDocDialog_Check_Apply_To_Remain);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		_applyToRemainButton.setLayoutData(gridData);
		
		// Copied into a local so the anonymous view subclass can read it. When the type is not
		// being kept, the sheet map is only known after the view finishes loading.
		boolean needRefreshControl = !_keepDocType;
		
		// The previous provider is passed only when the type is kept. Otherwise the view starts
		// empty and is filled later through `setInput`.
		_propertyView = new PropertyTableCompoundView( dialogComposite, 
				_keepDocType? _provider: null, SWT.NONE, false ){

			@Override
			protected void valueChangedCallBack( Text  field ){
				super.valueChangedCallBack(field);
				updateUI();
			}

			@Override
			protected void delayLoadFinishCallBack(){
				super.delayLoadFinishCallBack();

				if( needRefreshControl )
				{
					_propertySheetMap = _propertyView.getPropertySheets();
				}
				
				_changeButton.setEnabled( true );
				updateUI();
			}
		};
		
		_propertyView.setEditable( true );

		
		// reuse the property sheets of the previous document
		if( _provider != null && _keepDocType )
		{
			_propertySheetMap = _documentData.getPropertySheetStructure();
			_propertyView.setEditable( true );
			_propertyView.recreate();
			
			if( !_keepProperty )
				_propertyView.cleanForm();
		}
	
		gridData = new GridData( GridData.FILL_BOTH );
		gridData.horizontalSpan = 3;
		gridData.heightHint = 200;
		gridData.minimumHeight = 200;
		_propertyView.getComposite().setLayoutData( gridData );
		
		_applySamePropertyButton = new Button(dialogComposite, SWT.CHECK);
		_applySamePropertyButton.setText(UIMessages.UploadMultiTeamDocDialog_Check_Apply_Same_Property);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 3;
		_applySamePropertyButton.setLayoutData(gridData);
		
		_btnCheckIn = new Button(dialogComposite, SWT.RADIO);
		_btnCheckIn.setText(UIMessages.UploadMultiTeamDocDialog_Option_Check_In);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 3;
		_btnCheckIn.setLayoutData(gridData);
		
		_btnSaveDraft = new Button(dialogComposite, SWT.RADIO);
		_btnSaveDraft.setText(UIMessages.UploadMultiTeamDocDialog_Option_Unpublish);
		gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 3;
		_btnSaveDraft.setLayoutData(gridData);
		
		
		// The library entry is looked up with the document-type library path. Its on-add setting
		// picks the default radio button below.
		LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath (
				_serverUrl, _libraryPath );

		setDisplayLocation();
		
		// `_fileIndex` must be a valid index into `_files`; only the base name is shown and used
		// as the document name.
		File currentFile = new File(_files[_fileIndex]);
		_nameLabel.setText(currentFile.getName());
		_documentName = currentFile.getName();
		
		// Detection runs unless the type is kept and the previous data actually carries a type id.
		// A kept flag with no previous id still falls through to detection.
		if( _keepDocType ==false ||
				_documentData==null ||
				_documentData.getDocumentTypeId()==null )
		{
			// Detection returns `[typeId, title]` only when a document already exists at that path
			// on the server. Passing `{typeId, serverUrl}` to the view starts the delayed property
			// load.
			List typeIdAndTitle = detectDocumentType( _parentPath, currentFile.getName() );
			
			if( typeIdAndTitle != null )
			{
				String typeId = (String) typeIdAndTitle.get( 0 );
				String typeTitle = (String) typeIdAndTitle.get( 1 );
				_currentDocumentTypeTitle = typeTitle;
				_currentDocumentTypeId = typeId;
				_typeLabel.setText( _currentDocumentTypeTitle );
				_propertyView.setInput( new String[]{ _currentDocumentTypeId, _serverUrl } );
			}else
			{
				// With no type, `goAhead` treats the form as complete, so Next or Finish can be
				// enabled without any properties.
				_currentDocumentTypeTitle = null;
				_currentDocumentTypeId = null;
				_typeLabel.setText( "" );
			}
		}else
		{
			_currentDocumentTypeId = _documentData.getDocumentTypeId();
			_currentDocumentTypeTitle = _documentData.getDocumentTypeTitle();
			_typeLabel.setText( _currentDocumentTypeTitle );
		} 
		
		
		

		// 0: check in, 1: save as draft
		int btnType = libraryEntry.getOnAdd();
		// If the on-add value matches neither constant, both radios start unselected and
		// `_isCheckIn` is false.
		_btnCheckIn.setSelection( btnType == LibraryEntry.PUBLISH_ON_ADD );
		_btnSaveDraft.setSelection( btnType == LibraryEntry.UNPUBLISH_ON_ADD );
		_isCheckIn = btnType == LibraryEntry.PUBLISH_ON_ADD;
	
		_applyToRemainButton.setSelection( _keepDocType );
		_applySamePropertyButton.setSelection(_keepProperty );
		
		// Applying the same properties only makes sense when the type is also applied to the
		// remaining files, so the second checkbox follows the first.
		if( _keepDocType )
		{
			_applySamePropertyButton.setEnabled( true );
		}else
			_applySamePropertyButton.setEnabled( false );
			
		
		addListeners();
		return dialogComposite;
	}

	protected void addListeners(){
		// The radio handlers set both buttons explicitly and mirror the choice in `_isCheckIn`,
		// which `getUploadDocumentData` reports.
		_btnCheckIn.addSelectionListener( new SelectionAdapter(){

			@Override
			public void widgetSelected( SelectionEvent e ){
				super.widgetSelected( e );
				_btnSaveDraft.setSelection( false );
				_btnCheckIn.setSelection( true );
				_isCheckIn = true;
			}
		} );

		_btnSaveDraft.addSelectionListener( new SelectionAdapter(){

			@Override
			public void widgetSelected( SelectionEvent e ){
				super.widgetSelected( e );
				_btnCheckIn.setSelection( false );
				_btnSaveDraft.setSelection( true );
				_isCheckIn = false;
			}
		} );

		// The description is captured on every edit. The field starts empty, so
		// `_documentDescription` keeps whatever value it last held until the user types.
		_txtDocumentDescription.addModifyListener( new ModifyListener(){

			public void modifyText( ModifyEvent e ){
				_documentDescription = _txtDocumentDescription.getText();
			}
		} );

		_changeButton.addSelectionListener( new SelectionAdapter(){

			@Override
			public void widgetSelected( SelectionEvent event ){
				String oldDocumentTypeId = _currentDocumentTypeId;

				DocumentTypePickerDialog dialog = new DocumentTypePickerDialog( getShell(), _serverUrl, _libraryPath,
						null, false );
				dialog.setScope( _parentUuid, null );

				if( dialog.open() == OK ){
					_currentDocumentTypeId = dialog.getDocumentTypeId();
					_currentDocumentTypeTitle = dialog.getDocumentTypeTitle();
					_typeLabel.setText( _currentDocumentTypeTitle );
					
					if( !stringEquals( _currentDocumentTypeId, oldDocumentTypeId ) )
					{
						// Change, OK and Next stay disabled until the property view's load
						// callback re-enables Change and calls `updateUI`. This stops the dialog
						// from closing against a half-loaded form.
						_changeButton.setEnabled( false );
						getButton( IDialogConstants.OK_ID ).setEnabled( false );
						
						if( _currentDocumentTypeId != null )
						{
							getButton( IDialogConstants.OK_ID ).setEnabled( false );
							getButton( IDialogConstants.NEXT_ID ).setEnabled( false );
							
							_propertyView.setInput( new String[]{ _currentDocumentTypeId, _serverUrl } );
							
						}else
						{
							// Choosing no type clears the view. No load callback will follow, so
							// the buttons are updated right away.
							_propertyView.setInput( null );
							updateUI();
						}
					}

					
				}
			}
		} );

		_applySamePropertyButton.addSelectionListener( new SelectionAdapter(){
			
			@Override
			public void widgetSelected(SelectionEvent e )
			{
				super.widgetSelected( e );
				_keepProperty = _applySamePropertyButton.getSelection();
				updateUI();
			}
		});

		_applyToRemainButton.addSelectionListener( new SelectionAdapter(){
			
			@Override
			public void widgetSelected(SelectionEvent e )
			{
				super.widgetSelected( e );
				// Unchecking this disables the property checkbox but leaves its selection as it
				// was. `updateUI` still requires both boxes to be selected for the Finish
				// shortcut.
				_keepDocType = _applyToRemainButton.getSelection();
				
				if( _keepDocType )
				{
					_applySamePropertyButton.setEnabled( true );
				}else
					_applySamePropertyButton.setEnabled( false );
				
				updateUI();
			}
		});
		
	}

	/**
	 * Next is the default button. `updateUI` runs here because `getButton` returns null until the
	 * buttons exist, and earlier calls skip the missing buttons.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Next, Finish and Cancel buttons
		createButton(parent, IDialogConstants.NEXT_ID,
				UIMessages.UploadMultiTeamDocDialog_Button_Next, true);
		createButton(parent, IDialogConstants.OK_ID,
				UIMessages.Quickr_Dialog_Button_Finish_Text, false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
		updateUI();
	}	

	/**
	 * Null-safe equality check, for example `(null, null)` gives true, `(null, "a")` gives false
	 * and `("a", "a")` gives true.
	 */
	private boolean stringEquals( String a, String b )
	{
		if( a == null && b == null )
			return true;
		else if( a!=null && a.equals( b ) )
			return true;
		else
			return false;
	}
	
	/**
	 * Only stores the index; it is not checked against `_files.length`. It must be set before
	 * opening, because the dialog area, `updateUI` and `getUploadDocumentData` all read it.
	 */
	public void moveToFile( int index )
	{
		_fileIndex = index;
	}
	
	public boolean isNext()
	{
		return _next;
	}
	
	protected void buttonPressed(int buttonId) {
		// Next validates, marks `_next`, and closes with the OK return code through the
		// superclass. This skips the overridden `okPressed`, which would validate again.
		if (buttonId == IDialogConstants.NEXT_ID) {
			if( !validatePropertyView() )
				return;	
			_next = true;
			super.buttonPressed(buttonId);
			super.okPressed();
		} else if (buttonId == IDialogConstants.OK_ID)
			okPressed();
		else if (buttonId == IDialogConstants.CANCEL_ID)
			cancelPressed();                                      
	}
	
	/**
	 * Finish closes only when no property field reports an error, and `_next` stays as `setParam`
	 * left it.
	 */
	protected void okPressed() 
	{
		if( !validatePropertyView() )
			return;	
		
		super.okPressed();
	}	

	/**
	 * Returns `[typeId, title]` for an existing document at the parent path plus the file name, or
	 * null. Any exception, including a failed session or a missing server entry, also yields null,
	 * so the dialog simply shows no type.
	 */
	private List detectDocumentType( String parentPath, String documentName ){
		try{
			ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer( _serverUrl );
			TDServiceSession serviceSession = TDServiceManager.getTDServiceManager().createSession( _serverUrl,
					serverEntry.getUserId(), serverEntry.getPassword(), serverEntry.getAuthModuleId(),
					serverEntry.getServicePersonality(), serverEntry.getServiceTransport() );

			StringBuffer path = new StringBuffer( parentPath );

			// Joins the two parts with exactly one slash, for example `"/room/docs"` and
			// `"/room/docs/"` with `"a.txt"` both give `"/room/docs/a.txt"`.
			if( !path.toString().endsWith( "/" ) )
				path.append( '/' );

			path.append( documentName );
			String docPath = path.toString();
			ServiceData document = serviceSession.getDocumentService().getDocumentByPath( docPath, true, true, true ); 

			if( document == null )
				return null;

			else{
				ServiceData documentType = (ServiceData) document.getData( DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE );
				String documentTypeId = (String) documentType.getData( CoreMetaModel.DOCUMENT_TYPE_ID );
				String documentTitle = (String) documentType.getData( CoreMetaModel.DOCUMENT_TYPE_TITLE );

				List returnVal = new ArrayList();
				returnVal.add( documentTypeId );
				returnVal.add( documentTitle );
				return returnVal;
			}
		}catch( Exception ex ){
			return null;
		}
	}

	/**
	 * The user may proceed when no type is selected, or when the property view reports every
	 * required field filled.
	 */
	private boolean goAhead(){
		// check property table
		if( _currentDocumentTypeId == null )
			return true;

		return _propertyView.isFormFilled();		
	}
	
	
	/**
	 * For example, with three files at index 1, Next is enabled if `goAhead` passes and Finish
	 * stays disabled. At index 2, only Finish can be enabled. When both apply checkboxes are
	 * selected, Finish is also allowed early, since the remaining files would reuse this file's
	 * type and properties.
	 */
	private void updateUI(){ 
		
		boolean enableNext = false;
		boolean enableFinish = false;
		
		if( _fileIndex == _files.length - 1 )
		{
			// last file: only Finish can be enabled
			enableFinish = goAhead();
		}else
		{
			// more files left: only Next can be enabled
			enableNext = goAhead();
		}
		
		if( _applyToRemainButton.getSelection() && _applySamePropertyButton.getSelection() ) 
		{
			// type and properties apply to the remaining files, so Finish is possible too
			enableFinish = goAhead();
		} 
		
		Button btn = getButton( IDialogConstants.OK_ID );
		if( btn != null  ) 
			btn.setEnabled( enableFinish );
		
		btn = getButton( IDialogConstants.NEXT_ID );
		if( btn != null  ) 
			btn.setEnabled( enableNext );
	}
	
	public int getProcessedFileCount(){
		return _processed;
	}

	/**
	 * Rejects a null parent path, server URL or library path up front. `setDisplayLocation` and
	 * the server lookups depend on them.
	 */
	private void init( String parentPath, String parentPathFullName, String parentUuid, String displayLocation,
			String serverUrl, String libraryPath ){
		if( parentPath == null || serverUrl == null || libraryPath == null )
			throw new NullPointerException();

		_parentUuid = parentUuid;
		_parentPath = parentPath;
		_parentPathFullName = parentPathFullName;
		_displayLocation = displayLocation;
		_serverUrl = serverUrl;
		_libraryPath = libraryPath;
	}

	
	 /**
	  * Focuses and selects the first invalid property field and shows its text in an error
	  * message. It returns false so the caller keeps the dialog open. With no view yet, validation
	  * passes.
	  */
	 private boolean validatePropertyView() {
		 if(_propertyView != null)			 
		 {
			 Text errCtrl = _propertyView.findFirstErrorControl(); 
			 if(errCtrl != null) {
				 errCtrl.setFocus();
				 errCtrl.selectAll();
				 MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
						 NLS.bind(UIMessages.UploadMultiTeamDocDialog_Invalid_Value, errCtrl.getText()));
				 return false;
			 }
		 }	
		 return true;
	}

	/**
	 * The library is looked up by the parent path. The folder path is appended to its title with
	 * one separating slash, for example `"Docs"` and `"Team/Specs"` give `"Docs/Team/Specs"`. It
	 * must run after `_pathLabel` is created.
	 */
	private void setDisplayLocation(){
		LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath( _serverUrl,
				_parentPath );

		String libTitle = entry.getTitle();
		StringBuffer path = new StringBuffer( libTitle );

		if( !_parentPathFullName.startsWith( "/" ) )
			path.append( "/" );

		path.append( _parentPathFullName );
		
		_currentFolderPath = path.toString();
		_pathLabel.setText( _currentFolderPath );
	}

	/**
	 * Builds a new snapshot of the current choices for the file at `_fileIndex`. The sheet
	 * structure stored here is what `createDialogArea` reads back from `_documentData` when the
	 * type is kept for the next file.
	 */
	public UploadData getUploadDocumentData(){
		UploadData uploadDocumentData = new UploadData(); 
		uploadDocumentData.setCheckIn( _isCheckIn );
		uploadDocumentData.setProperties( _propertyView.getPropObjs() );
		uploadDocumentData.setPropertySheetStructure( _propertySheetMap );
		uploadDocumentData.setDocumentDescription( _documentDescription );
		uploadDocumentData.setDocumentPath( _files[_fileIndex] );
		uploadDocumentData.setDocumentName( _documentName );
		uploadDocumentData.setDocumentTypeId( _currentDocumentTypeId );
		uploadDocumentData.setDocumentTypeTitle( _currentDocumentTypeTitle );
		return uploadDocumentData;
	}
	
	public boolean isKeepDocType()
	{
		return _keepDocType;
	}
	
	public boolean isKeepProperty()
	{
		return _keepProperty;
	}
	
	/**
	 * Returns the view's current provider. Passing it back through `setParam` with the keep-type
	 * flag lets the next file's view reuse the same sheets.
	 */
	public PropertyTableCompoundProvider getProvider()
	{
		return _propertyView.getProvider();
	}
}
