/*
 * Adds a server with the "SHARE" personality and records its owner's own component as a local
 * library. The first page collects URL, credentials and an authentication module. An optional
 * second page, shown only when share options are enabled, collects a local folder and a sync
 * choice. Listeners copy widget values into fields, and updateUI, through validateUI, enables Next
 * or OK from those fields for the current page. Finishing runs addShareServer: it opens a session
 * in a progress dialog, saves the server and library entries, closes the dialog, and may start a
 * first sync.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.auth.api.AuthConstants;
import com.ibm.documents.connector.auth.api.AuthenticationModuleManager;
import com.ibm.documents.connector.auth.api.IAuthenticationModule;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.util.ServerInfoUtil;
import com.ibm.documents.connector.ui.util.StatusLineUtil;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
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
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddFilesSiteDialog extends QDialog{
	
	/**
	 * URL to preselect in the server combo. initServerList reads it once while the first page is
	 * built, so setServerUrl only has an effect if it is called before the dialog contents are
	 * created.
	 */
	String _iServerUrl = null;
	//A Flag to indicate whether we need to let user configure the share server's location and some other preferences if the servers added by the dialog is a share server.
	boolean _needConfigureShareOption = false;
	
	/*
	 * control variables
	 */
	int _currentPage = 1;
	/**
	 * Extra space, in pixels, placed above each field label on both pages.
	 */
	int VERTICAL_INDENT = 5;
	/**
	 * The Next handler treats reaching this page number as the finish step; validateUI checks
	 * fields only for pages 1 and 2.
	 */
	int TOTAL_PAGE_COUNT = 2;
	
	/**
	 * Holds both pages in one StackLayout. _shareOptionPage stays null until the first press of
	 * Next.
	 */
	Composite _container;
	Composite _addServerPage;
	Composite _shareOptionPage;
	
	StackLayout _stackLayout;
	//First page controls
	Combo _cmbServerUrl;	
	Text _txtUserId;
	Text _txtPasswd;
	Combo _cmbAuthType;
	Button _btnRemember;
	//First page variables
	String _serverUrl;	
	/**
	 * These fields mirror the first-page widgets through their listeners, so validateUI and
	 * addShareServer read the fields rather than the widgets.
	 */
	String _userId;
	String _passwd;
	String _authType;
	String _authModuleId;
	boolean _isRemember;
	
	//Second page controls
	Label _lblLocation;
	Text _txtLocation;
	Button _btnDownNow;
	Button _btnDownNextSchdl;
	Button _btnBrowse;
	Link _lnkChangeSyncPref;
	//Second page variables
	String _location;
	/**
	 * Read by addShareServer after the dialog has closed, to decide whether to start the first
	 * sync.
	 */
	boolean _isDownloadNow;
	boolean _isDownloadNextSchdl;
	
	
	Button _btnTest;
	Button _btnGoBack;
	Button _btnNext;
	Button _btnOK;

	/**
	 * Built inside the progress runnable and read after it returns. It stays null if the runnable
	 * fails before reaching it, and the sync step checks for that.
	 */
	LibraryEntry _myFilesLibraryEntry;

	public AddFilesSiteDialog(Shell shell) {
		super(shell);
	}
	
	
	/**
	 * @param shell
	 * @param title
	 * @param titleImage
	 */
	public AddFilesSiteDialog(Shell shell, String title, Image titleImage) {
		super(shell, title, titleImage);
	}

	/**
	 * Must be called before the dialog opens; a URL matching a configured SHARE server preselects
	 * that server and fills in its credentials.
	 */
	public void setServerUrl(String iServerUrl){
		_iServerUrl = iServerUrl;
	}

	/**
	 * Must be set before the dialog opens. createButtonsForButtonBar and initListeners read it to
	 * choose between Back/Next with a second page and a single OK button.
	 */
	public void setNeedConfigureShareOption(boolean needConfigureShareOption){
		this._needConfigureShareOption = needConfigureShareOption;
	}
	
	/**
	 * Only the first page is built here. The share option page is created later, on the first
	 * Next.
	 */
	protected Control createDialogArea(Composite parent) {
	    Composite dialogArea = (Composite) super.createDialogArea(parent);
		dialogArea.setLayout(new GridLayout());
	    //Container is the parent for both the Add Server Page and the Share Option Page.
		_container = new Composite(dialogArea, SWT.NONE);
		_container.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		//Use stack layout for two pages: "Add Server Page" and "Share Option Page"
		_stackLayout = new StackLayout();
		_container.setLayout(_stackLayout);
		_addServerPage = createAddServerPage(_container);
	    // Whichever composite is topControl is the visible page; Next and Back swap it and call
	    // layout on the container.
	    _stackLayout.topControl = _addServerPage;
	    
	    return _container;
	}
	
	/**
	 * Create the content of Add Server Page
	 * @param parent
	 * @return
	 */
	private Composite createAddServerPage(Composite parent) {
		// Uses a two-column grid in which most rows span both columns, while the user id row also
		// holds the Test button. After the widgets exist, it fills the auth combo, then the server
		// list, then the remember flag.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		composite.setLayout(layout);

		Composite configComposite = new Composite(composite, SWT.NONE);
				{
					GridLayout cLayout = new GridLayout(2, false);
					cLayout.marginTop = 0;
					cLayout.marginBottom = 0;
					cLayout.marginLeft = 0;
					cLayout.marginRight = 0;
					configComposite.setLayout(cLayout);
					Label lbl = null;
		
					lbl = new Label(configComposite, SWT.WRAP);
					lbl.setText(UIMessages.AddFilesSiteDialog_Dialog_Description);
					{
						GridData gd = new GridData(GridData.FILL_HORIZONTAL);
						gd.horizontalSpan = 2;
						lbl.setLayoutData(gd);
					}

					lbl = new Label(configComposite, SWT.NONE);
					lbl.setText(UIMessages.AddFilesSiteDialog_Dialog_ServerUrl); 
					{
						GridData gd = new GridData(GridData.FILL_HORIZONTAL);
						gd.horizontalSpan = 2;
						gd.verticalIndent = VERTICAL_INDENT;
						lbl.setLayoutData(gd);
					}
					_cmbServerUrl = new Combo(configComposite, SWT.DROP_DOWN);
					{
						GridData gd = new GridData(GridData.FILL_HORIZONTAL);
						gd.horizontalSpan = 2;
						_cmbServerUrl.setLayoutData(gd);
					}
					
					lbl = new Label(configComposite, SWT.NONE);
					lbl.setText(UIMessages.AddFilesSiteDialog_Dialog_UserId);
					{
						GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
						gd.horizontalSpan = 2;
						gd.verticalIndent = VERTICAL_INDENT;
						lbl.setLayoutData(gd);
					}
					_txtUserId = new Text(configComposite, SWT.BORDER);
					{
						GridData gd1 = new GridData();
						gd1.widthHint = 200;
						_txtUserId.setLayoutData(gd1);
					}
					
					// Sits in the second cell of the user id row. updateUI changes its enabled
					// state only while page 1 is showing.
					_btnTest = new Button(configComposite, SWT.NONE);
					_btnTest.setText(UIMessages.AddFilesSiteDialog_Dialog_Test_Connection);
					lbl = new Label(configComposite, SWT.NONE);
					lbl.setText(UIMessages.AddFilesSiteDialog_Dialog_Password);
					{
						GridData gd = new GridData();
						gd.horizontalSpan = 2;
						gd.verticalIndent = VERTICAL_INDENT;
						lbl.setLayoutData(gd);
					}

					_txtPasswd = new Text(configComposite, SWT.BORDER | SWT.PASSWORD);
					{
						GridData gd1 = new GridData();
						gd1.widthHint = 200;
						_txtPasswd.setLayoutData(gd1);
					}
										
					// Empty filler for the second cell of the password row, so the checkbox starts
					// a new row.
					new Label(configComposite, SWT.NONE);					
					
					_btnRemember = new Button(configComposite,SWT.CHECK);					
					_btnRemember.setText(UIMessages.AddFilesSiteDialog_Dialog_Remeber_Password);
					{
						GridData gd1 = new GridData();
						gd1.horizontalSpan = 2;
						_btnRemember.setLayoutData(gd1);
					}
					lbl = new Label(configComposite, SWT.NONE);
					lbl.setText(UIMessages.AddFilesSiteDialog_Dialog_Default_Auth_Type);
					{
						GridData gd = new GridData();
						gd.horizontalSpan = 2;
						gd.verticalIndent = VERTICAL_INDENT;
						lbl.setLayoutData(gd);
					}
		
					_cmbAuthType = new Combo(configComposite, SWT.READ_ONLY);
					{
						GridData gd = new GridData();
						gd.horizontalSpan = 2;
						gd.widthHint = 250;
						_cmbAuthType.setLayoutData(gd);
					}					

					new Label(configComposite, SWT.NONE);			
				}		
				
		// The auth list must be filled first, because initServerList selects auth entries by
		// position and looks modules up by name through the combo's data.
		initAuthModuleList();
		initServerList(_iServerUrl);		
				
		// Initial state of the remember password checkbox
		boolean checkflag =(Boolean)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("REMEMBER_PASSWORD");
		// The connector-wide REMEMBER_PASSWORD property sets the checkbox and _isRemember. This
		// replaces any per-server value that initServerList set just above.
		_btnRemember.setSelection(checkflag);
		_isRemember = checkflag;
		return composite;
	}
	
	/**
	 * Create the content of Share Option Page
	 * @param parent
	 * @return
	 */
	private Composite createShareOptionPage(Composite parent) {
		// Builds the second page: a location field with Browse, two radio choices for when to
		// download, and a link to the sync preferences.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		composite.setLayout(layout);
			Composite configComposite = new Composite(composite, SWT.NONE);
			{
				GridLayout cLayout = new GridLayout(2, false);
				cLayout.marginTop = 0;
				cLayout.marginBottom = 0;
				cLayout.marginLeft = 0;
				cLayout.marginRight = 0;
				configComposite.setLayout(cLayout);
				Label lbl = null;
	
				lbl = new Label(configComposite, SWT.WRAP);
				lbl.setText(UIMessages.AddFilesSiteDialog_Dialog_Make_Share_On_Computer);
				{
					GridData gd = new GridData(GridData.FILL_HORIZONTAL);
					gd.horizontalSpan = 2;
					lbl.setLayoutData(gd);
				}
				
				_lblLocation = new Label(configComposite, SWT.WRAP);
				_lblLocation.setText(UIMessages.AddFilesSiteDialog_Dialog_New_Location); 
				{
					GridData gd = new GridData(GridData.FILL_HORIZONTAL);
					gd.horizontalSpan = 2;
					gd.verticalIndent = VERTICAL_INDENT;
					_lblLocation.setLayoutData(gd);
				}
				_txtLocation = new Text(configComposite, SWT.BORDER);
				{
					GridData gd = new GridData(GridData.FILL_HORIZONTAL);
					gd.widthHint = 350;
					_txtLocation.setLayoutData(gd);
				}
				
				_btnBrowse = new Button(configComposite, SWT.NONE);
				_btnBrowse.setText(UIMessages.AddFilesSiteDialog_Dialog_Browse);

				lbl = new Label(configComposite, SWT.NONE);
				lbl.setText(UIMessages.AddFilesSiteDialog_Dialog_Select_Sync_Option); 
				{
					GridData gd = new GridData(GridData.FILL_HORIZONTAL);
					gd.horizontalSpan = 2;
					gd.verticalIndent = VERTICAL_INDENT;
					lbl.setLayoutData(gd);
				}
				
				_btnDownNow = new Button(configComposite, SWT.RADIO);
				{
					GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
					gd1.horizontalSpan = 2;
					gd1.horizontalIndent = 10;
					_btnDownNow.setText(UIMessages.AddFilesSiteDialog_Dialog_Download_Now);
					_btnDownNow.setLayoutData(gd1);
				}
				
				_btnDownNextSchdl = new Button(configComposite, SWT.RADIO);
				{
					GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
					gd1.horizontalSpan = 2;
					gd1.horizontalIndent = 10;
					_btnDownNextSchdl.setText(UIMessages.AddFilesSiteDialog_Dialog_Download_Next);
					_btnDownNextSchdl.setLayoutData(gd1);
				}
				
				_lnkChangeSyncPref = new Link(configComposite, SWT.NONE);
				{
					GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
					gd1.horizontalSpan = 2;
					gd1.horizontalIndent = 10;
					// The whole text is wrapped in one anchor, so a click anywhere on it fires the
					// link's selection listener.
					_lnkChangeSyncPref.setText("<A>" + UIMessages.AddFilesSiteDialog_Dialog_Change_Sync_Pref + "</A>");
					_lnkChangeSyncPref.setLayoutData(gd1);
				}
			}
		_btnDownNow.setSelection(true);
		// setSelection fires no selection event, so keep the flag in step with the default choice
		_isDownloadNow = true;
		return composite;
	}

	/**
	 * The Back and Next listeners are registered only in share-option mode, because those buttons
	 * are created only then. The remaining listeners always apply to first-page widgets, so those
	 * widgets must already exist when this runs.
	 */
	protected void initListeners() {
		if(this._needConfigureShareOption){
			this._btnNext.addSelectionListener(new SelectionAdapter() {
				
				public void widgetSelected(SelectionEvent event) {
					super.widgetSelected(event);
					
					// On the last page Next acts as Finish; addShareServer closes the dialog
					// itself when the progress run returns normally.
					if(_currentPage == TOTAL_PAGE_COUNT) {//Finish the wizard
						addShareServer();
						return;
					}
					
					// The page is created and wired only once, so going Back and then Next again
					// keeps what was typed and does not add a second set of listeners.
					if(_shareOptionPage == null) {
						_shareOptionPage = createShareOptionPage(_container);
						initListeners2();
						
						// initListeners2 runs before setText, so setting the default fires the
						// location modify listener, which updates _location and the buttons. new
						// URL throws on a malformed server URL; the field then stays empty, and
						// validateUI keeps Finish disabled until a folder is given.
						try {
							_location = getDefaultLocation(_cmbServerUrl.getText());
							_txtLocation.setText(_location);
						}catch (Exception e) {
							;
						}
					}
					
					_stackLayout.topControl = _shareOptionPage;
					_btnGoBack.setEnabled(true);
					
					// The page counter is raised before updateUI, so validation already checks the
					// location field of page 2.
					_currentPage++;
		
					_container.layout();
					updateUI();
					
					if(_currentPage == TOTAL_PAGE_COUNT) {
						_btnNext.setText(UIMessages.Quickr_Dialog_Button_Finish_Text);//TODO: Here we may need a better ID instead of Quickr
					}
				}
			});
			
			// With two pages, Back always returns to the server page. On reaching page 1 it
			// disables itself and restores the Next label.
			this._btnGoBack.addSelectionListener(new SelectionAdapter() {
				
				public void widgetSelected(SelectionEvent event) {
					super.widgetSelected(event);

					_stackLayout.topControl = _addServerPage;
					_currentPage--;
					
					if(_currentPage == 1) {
						_btnGoBack.setEnabled(false);
						_btnNext.setText(UIMessages.Quickr_Dialog_Button_Next_Text);//TODO: Here we may need a better ID instead of Quickr
					}
					
					_container.layout();
					updateUI();
				}
				
			});
		}
		// initServerList stored each ServerEntry as combo data keyed by its URL, so the selected
		// text retrieves it. Setting the text fields fires their modify listeners. If the module
		// lookup throws NullPointerException or IllegalArgumentException, the auth combo keeps its
		// previous selection; an index of -1 from indexOf is ignored by select.
		_cmbServerUrl.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				
				// Fill in the stored credentials of the selected server
				Combo combo = (Combo)e.getSource();
				ServerEntry selectedServer = (ServerEntry)combo.getData(combo.getText().trim());
				_txtUserId.setText(selectedServer.getUserId()); 
				_txtPasswd.setText(selectedServer.getPassword());
				_btnRemember.setSelection(selectedServer.isRememberPassword());
				try
				{
					IAuthenticationModule authModule = AuthenticationModuleManager.getAuthModuleManager()
							.getAuthModule(selectedServer.getAuthModuleId());
					_cmbAuthType.select(_cmbAuthType.indexOf((String)authModule.getProperty("MODULE_NAME")));
				}
				catch(NullPointerException npe)
				{
				}
				catch(IllegalArgumentException iae)
				{
				}				
				// When no auth module is selected, the fields set above stay as they are, but the
				// fields below are not refreshed.
				int index = _cmbAuthType.getSelectionIndex();
				if(index == -1)
				{
					return;
				}
				String authMethod = _cmbAuthType.getItem(index);
				IAuthenticationModule authModule = (IAuthenticationModule)_cmbAuthType.getData(authMethod);
				// For an SSO module, the credential widgets are disabled, and validateUI then
				// stops requiring a user id and password.
				if(AuthConstants.SSO_AUTH_TYPE.intValue() == authModule.getType().intValue())
				{
					_txtUserId.setEnabled(false);
					_txtPasswd.setEnabled(false);
					_btnRemember.setEnabled(false);
				}
				else
				{
					_txtUserId.setEnabled(true);
					_txtPasswd.setEnabled(true);
					_btnRemember.setEnabled(true);
				}
				
				_serverUrl = _cmbServerUrl.getText();
				_userId = _txtUserId.getText();
				_passwd = _txtPasswd.getText();
				_isRemember = _btnRemember.getSelection();
				
				_authType = _cmbAuthType.getText();
				_authModuleId = ((IAuthenticationModule)_cmbAuthType.getData(_authType)).getId();
				updateUI();
			}
		});
		
		_cmbServerUrl.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				_serverUrl = _cmbServerUrl.getText();
				updateUI();
			}
		});
		
		_txtUserId.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				_userId = _txtUserId.getText();
				updateUI();
			}
		});
		
		_txtPasswd.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				_passwd = _txtPasswd.getText();
				updateUI();
			}
		});
		
		// Each selection refreshes both the module name and its id; the id is looked up through
		// the name stored as combo data.
		_cmbAuthType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				
				_authType = _cmbAuthType.getText();
				_authModuleId = ((IAuthenticationModule)_cmbAuthType.getData(_authType)).getId();
				updateUI();
			}
		});
		this._btnRemember.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent event) {
				super.widgetSelected(event);
				_isRemember = _btnRemember.getSelection();				
			}
		});
		// Checks the entered settings without saving anything. With the user id field disabled
		// (SSO), the last element of the user.home path stands in as the id, for example
		// "/home/u1" gives "u1", and the password is empty. A blank id stops before the server is
		// contacted. The result is shown only as a message.
		_btnTest.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) 
			{ 
				String url = _cmbServerUrl.getText().trim();
				String userId = _txtUserId.isEnabled()?_txtUserId.getText().trim():new File(System.getProperty("user.home")).getName();
				String password = _txtPasswd.isEnabled()?_txtPasswd.getText():"";
				
				String authMethod = _cmbAuthType.getItem(_cmbAuthType.getSelectionIndex());
				String authId = ((IAuthenticationModule)_cmbAuthType.getData(authMethod)).getId();
						
				String connectionType = "SHARE";						
				// The transport name follows the ServerEntry.CMIS_ENABLED switch.
				String transport = ServerEntry.CMIS_ENABLED?"CMIS":"QCS";
						
				if(userId.length()==0)
				{
					MessageDlg.openInformation(getShell(), UIMessages.Quickr_Dialog_Title, 
							UIMessages.PreferenceDialog_Server_Settings_Page_UserId_Is_Blank);
					return;
				}
				
				if(TDServiceSession.validateConnection(url, userId, password, _btnRemember.getSelection(), authId, connectionType, transport))
				{												
					MessageDlg.openInformation(getShell(), UIMessages.Quickr_Dialog_Title, 
							UIMessages.PreferenceDialog_Server_Settings_Page_Test_Successful);
				}
				else
				{
					MessageDlg.openInformation(getShell(), UIMessages.Quickr_Dialog_Title, 
							UIMessages.Access_Server_Login_Failed);
				}
			}
		});
	}	
	
	/*
	 * Control listeners for the controls in the second page: Share Option Page.
	 */
	protected void initListeners2(){
		// Any edit restores the first location label text. This is why Browse sets its alternative
		// label only after calling setText, which fires this listener.
		_txtLocation.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				_location = _txtLocation.getText();
				_lblLocation.setText(UIMessages.AddFilesSiteDialog_Dialog_New_Location);
				
				updateUI();
			}
		});
		
		_lnkChangeSyncPref.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				super.widgetSelected(event);
				PreferenceSettingsDialog pd = new PreferenceSettingsDialog(getShell());
				pd.setPrefPersonality("SHARE");
				pd.open();
			}
		});
		
		_btnBrowse.addSelectionListener(new SelectionAdapter() { 	
			public void widgetSelected(SelectionEvent event) {
				super.widgetSelected(event);
				
				DirectoryDialog dd = new DirectoryDialog(getShell());
				dd.setText(UIMessages.PreferenceDialog_Share_Page_Select_MyFiles_Cache_Directory);
				String dir = dd.open();
				// DirectoryDialog.open returns null on cancel, and isEmpty treats null as empty,
				// so cancelling leaves the location unchanged.
				if(!isEmpty(dir)) {
					_txtLocation.setText(dir);
					_lblLocation.setText(UIMessages.AddFilesSiteDialog_Dialog_New_Location2);
					_location = dir;

					updateUI();
				}
			}
		});
		
		_btnDownNow.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent event) {
				super.widgetSelected(event);
				_isDownloadNow = _btnDownNow.getSelection();
			}
		});
		
		_btnDownNextSchdl.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent event) {
				super.widgetSelected(event);
				_isDownloadNextSchdl = _btnDownNextSchdl.getSelection();
			}
		});
	}
	
	/*
	 * Back/Next buttons when the share options are configured, otherwise a plain OK button.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Back starts disabled because the dialog opens on page 1. The listeners are attached here
		// because they need these buttons. The closing updateUI sets the starting enabled state
		// from any prefilled fields.
		if(_needConfigureShareOption){
			_btnGoBack = createButton(parent, 1001,
						UIMessages.Quickr_Dialog_Button_Back_Text, false);
			_btnNext = createButton(parent, 1002,
						UIMessages.Quickr_Dialog_Button_Next_Text, true);
			_btnGoBack.setEnabled(false);
		}else{
			_btnOK = createButton(parent, IDialogConstants.OK_ID,
			UIMessages.Quickr_Dialog_Button_Ok_Text, true);
		}
		
		createButton(parent, IDialogConstants.CANCEL_ID,
			UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
		initListeners();
		updateUI();
	}
	
	/**
	 * When press OK button, add the share server.
	 */
	protected void okPressed() {
		addShareServer();
	}
	
	/**
	 * Lists only servers with the SHARE personality. The variable index counts only the added
	 * entries, so it matches the combo position. Each URL is the data key for its entry, so a
	 * repeated URL points to the later entry. A server equal to serverUrl under
	 * CollatorDelegate(1) is selected, and its stored settings fill the fields and the mirrored
	 * variables.
	 */
	private void initServerList(String serverUrl)
	{		
		ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
		
		int index = 0;
		for(int i = 0; i < servers.length; ++i)
		{					
			if(!"SHARE".equals(servers[i].getServicePersonality()))
			{
				continue;
			}
			     
			_cmbServerUrl.add(servers[i].getUrl());				
			_cmbServerUrl.setData(servers[i].getUrl(), servers[i]);
			
			if((new CollatorDelegate(1)).equals(servers[i].getUrl(), serverUrl))
			{	
				_cmbServerUrl.select(index);
			
				IAuthenticationModule[] authModules= AuthenticationModuleManager.getAuthModuleManager().getAllAuthModule();
				// Because the auth combo is filled in reverse, module j sits at position
				// length-1-j. For example, with three modules, j=0 is at position 2.
				for(int j = authModules.length - 1; j >= 0; --j)
				{			
					if(new CollatorDelegate().equals(servers[i].getAuthModuleId(), authModules[j].getId()))
					{
						// the auth type combo lists the modules in reverse order
						_cmbAuthType.select(authModules.length - 1 - j);
					}
				}
				
				_txtUserId.setText(servers[i].getUserId());
				_txtPasswd.setText(servers[i].getPassword());
				_btnRemember.setSelection(servers[i].isRememberPassword());
				_serverUrl = _cmbServerUrl.getText();
				_userId = _txtUserId.getText();
				_passwd = _txtPasswd.getText();
				
				_authType = _cmbAuthType.getText();
				_isRemember = _btnRemember.getSelection();
				
				_authModuleId = ((IAuthenticationModule)_cmbAuthType.getData(_authType)).getId();
			}
			
			index++;
		}
	}
	
	/**
	 * Adds the modules from last to first and stores each module as combo data under its
	 * MODULE_NAME. If two modules share a name, the lower-indexed module, being stored last, wins.
	 */
	private void initAuthModuleList()
	{
		IAuthenticationModule[] authModules= AuthenticationModuleManager.getAuthModuleManager().getAllAuthModule();
		int top = authModules.length - 1;
		for(int i = top; i >= 0; --i)
		{
			_cmbAuthType.add((String)authModules[i].getProperty("MODULE_NAME"));
			_cmbAuthType.setData((String)authModules[i].getProperty("MODULE_NAME"), authModules[i]);
		}
	}
	
	/**
	 * Next or OK follows validateUI. The Test button is updated only on page 1, so on page 2 it
	 * keeps its last state.
	 */
	private void updateUI(){
		if(validateUI())
		{			
			if(_needConfigureShareOption)
			{
				_btnNext.setEnabled(true);
			}else{
				_btnOK.setEnabled(true);
			}
			
			if(_currentPage == 1){
				_btnTest.setEnabled(true);
			}
		}
		else
		{
			if(_needConfigureShareOption)
			{
				_btnNext.setEnabled(false);
			}else{
				_btnOK.setEnabled(false);
			}
			if(_currentPage == 1){
				_btnTest.setEnabled(false);
			}
		}
	}
	
	/**
	 * Page 1 requires a URL and an auth type, and also a user id and password unless the selected
	 * module is SSO. Page 2 requires a location. Any other page number passes.
	 */
	private boolean validateUI(){
		if(_currentPage == 1){
			if(isEmpty(_serverUrl)){
				return false;				
			}
			
			if(isEmpty(_authType)){
				return false;
			}
			
			// A non-empty _authType comes from the read-only combo's text, which implies a current
			// selection, so the index is expected to be valid here.
			int index = _cmbAuthType.getSelectionIndex();
			String authMethod = _cmbAuthType.getItem(index);
			IAuthenticationModule authModule = (IAuthenticationModule)_cmbAuthType.getData(authMethod);
			if(AuthConstants.SSO_AUTH_TYPE.intValue() != authModule.getType().intValue()){
				if(isEmpty(_userId) || isEmpty(_passwd)){
					return false;
				}
			}
		}else if(_currentPage == 2){
			if(isEmpty(_location)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Whitespace-only counts as empty, so "  " returns true, as does null.
	 */
	private boolean isEmpty(String value){
		return (value == null || value.trim().length() == 0);
	}
	
	/**
	 * Does the slow work in a runnable given to ProgressMonitorDlg.run with arguments true and
	 * false. The runnable catches the listed service exceptions itself and returns normally, so
	 * the dialog still closes after those failures. If run throws instead, super.okPressed and the
	 * sync are skipped and the dialog stays open.
	 */
	private void addShareServer()
	{		
		IRunnableWithProgress runnable = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException
			{
				// The worked amounts below, 20+10+40+10+20, add up to the 100 units declared here.
				monitor.beginTask(UIMessages.AddFilesSiteDialog_Dialog_Task_Name, 100);
				monitor.worked(20);
				
				boolean newServer = true;
				int addInFilesCount = 0;
				try
				{
					ServerEntry newServerEntry = new ServerEntry();
					newServerEntry.setUrl(_serverUrl);
					// "*" is a placeholder for both the user id and the auth module. After
					// createSession, the session's own user id, password and module id replace
					// them.
					newServerEntry.setUserId("*");
					newServerEntry.setPassword(_passwd);
					newServerEntry.setRememberPassword(_isRemember);
					newServerEntry.setAuthModuleId("*");
					newServerEntry.setServicePersonality("SHARE");
					
					ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
					// maxId covers servers of every personality. A case-insensitive URL match sets
					// existingId, and the last match wins. For example, existing ids "3" and "7"
					// with no URL match give the new id "8".
					long maxId = 0;
					long existingId = 0;
					for(int i = 0; i < servers.length; ++i)
					{
						if(servers[i].getServicePersonality().equals("SHARE"))
						{
							addInFilesCount += 1;
						}
						
						maxId = Math.max(maxId, Long.valueOf(servers[i].getId()).longValue());
						//If the URL matches an already configured server, reuse that server's id.
						if(servers[i].getUrl().equalsIgnoreCase(_serverUrl)){
							existingId = Long.valueOf(servers[i].getId());
							newServer =  false;
						}
					}
					if(existingId == 0){//New server
						newServerEntry.setId(String.valueOf(maxId + 1));
					}else{//Server exists already
						newServerEntry.setId(String.valueOf(existingId));
					}	
					
					try
					{
						// The entry's name is the URL host; if the URL is malformed, no name is
						// set.
						URL url = new URL(_serverUrl);
						newServerEntry.setName(url.getHost());
					}
					catch(MalformedURLException muex)
					{
						//Do nothing here
					}
					
					monitor.worked(10);
					
					TDServiceSession session = null;					
					
					// Any cached session for this URL and user is removed first, so the session
					// below is created anew with the current password.
					TDServiceManager.getTDServiceManager().removeSession(newServerEntry.getUrl(), newServerEntry.getUserId());
					
					session = TDServiceManager.getTDServiceManager().createSession(newServerEntry.getUrl(), newServerEntry.getUserId(),newServerEntry.getPassword(), newServerEntry.getAuthModuleId(), newServerEntry.getServicePersonality(), newServerEntry.getServiceTransport());
					newServerEntry.setUserId(session.getUserId());
					newServerEntry.setPassword(session.getPassword());
					newServerEntry.setAuthModuleId(session.getAuthModuleId());
					if(session.isSavePwd() != null){
						newServerEntry.setRememberPassword(session.isSavePwd());
					}
					ServerInfoUtil.fillServerInfo(session, newServerEntry);
					
					monitor.worked(40);
					
					_myFilesLibraryEntry = new LibraryEntry();
					// The library entry describes the session's own component, which
					// getMyComponent returns, and copies its id, path, title, description and
					// owner name.
					ServiceData myComponent = session.getComponentService().getMyComponent();
					_myFilesLibraryEntry.setId((String)myComponent.getData(ComponentMetaModel.COMPONENT_ID));
					_myFilesLibraryEntry.setServerUrl(newServerEntry.getUrl());
					_myFilesLibraryEntry.setRemotePath((String)myComponent.getData(ComponentMetaModel.COMPONENT_PATH));
					_myFilesLibraryEntry.setTitle((String)myComponent.getData(ComponentMetaModel.COMPONENT_TITLE));
					_myFilesLibraryEntry.setDescription((String)myComponent.getData(ComponentMetaModel.COMPONENT_DESCRIPTION));
					_myFilesLibraryEntry.setDisplayName((String)myComponent.getData(ComponentMetaModel.COMPONENT_TITLE));
					// _location is still null when the share page was never shown, for example in
					// OK mode. The default folder then applies; a malformed URL leaves it null.
					if(_location == null){
						try{
							_location = getDefaultLocation(_serverUrl);
						}catch (Exception e) {
							;
						}
					}
					_myFilesLibraryEntry.setLocalPath(_location);
					String my_files_ownerDN = (String)myComponent.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
					String my_files_ownerName = (String)myComponent.getData(ComponentMetaModel.COMPONENT_OWNER_NAME);					
					_myFilesLibraryEntry.setName(my_files_ownerName);					
					_myFilesLibraryEntry.setOnAdd((Integer)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_ADD_OPTION"));	
					_myFilesLibraryEntry.setOnDoubleClick((Integer)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_DOUBLE_CLICK_OPTION"));				
					_myFilesLibraryEntry.setUseDefaultSetting(false);
					_myFilesLibraryEntry.setShowViews(false);
					_myFilesLibraryEntry.setAutoPublish(false);
					_myFilesLibraryEntry.setLibraryType(LibraryEntry.TYPE_SHARE);
						
					// Both branches mark the library as PFS. MyPFS is true only when the
					// component's owner DN equals the server entry's user domain under
					// CollatorDelegate(true).
					if((new CollatorDelegate(true)).equals(my_files_ownerDN, newServerEntry.getUserDomain()))
					{
						_myFilesLibraryEntry.setPFS(true);
						_myFilesLibraryEntry.setMyPFS(true);
					}
					else
					{
						_myFilesLibraryEntry.setPFS(true);
						_myFilesLibraryEntry.setMyPFS(false);
					}

					if(newServer){
						// For a new server the id is the largest existing id plus one, as chosen
						// above. An existing server keeps the id it matched.
						newServerEntry.setId(String.valueOf(maxId + 1));
					}else{
						// For a server that already exists, only the stored library whose id
						// matches the new entry is marked MyPFS. All the others are cleared, and
						// each is saved.
						LibraryEntry[] existingLibraryEntries = ConfigurationRegistry.getConfigurationRegistry().getLibraries(_serverUrl);
					
						if(existingLibraryEntries != null)
						{
							for(int i = 0; i < existingLibraryEntries.length; ++i)
							{
								if(existingLibraryEntries[i].getId().equals(_myFilesLibraryEntry.getId()))
								{
									existingLibraryEntries[i].setMyPFS(true);									
								}
								else
								{
									existingLibraryEntries[i].setMyPFS(false);
								}
							
								ConfigurationRegistry.getConfigurationRegistry().updateLibrary(existingLibraryEntries[i]);
						
							}
						}
					}
					// Saved for both new and existing servers; an existing server keeps the id it
					// matched.
					ConfigurationRegistry.getConfigurationRegistry().updateServer(newServerEntry);
				
					
					monitor.worked(10);
					
					// The library is added only if the registry has none with this server URL and
					// id. The add runs on the display thread through syncExec.
					if(ConfigurationRegistry.getConfigurationRegistry().getLibrary(_serverUrl, _myFilesLibraryEntry.getId()) == null)
					{
					
						Display display = getShell().getDisplay();
						display.syncExec(new Runnable(){
							public void run()
							{	
								ConfigurationRegistry.getConfigurationRegistry().addLibrary(_myFilesLibraryEntry);
							}
						});
					}
					monitor.worked(20);
				}
				catch(ServerDisconnectedException sdex)
				{
					// Each catch reports the same failure text, in the status line and in an error
					// dialog; only the business exception also passes details.
					StatusLineUtil.setErrorMessage(NLS.bind(UIMessages.AddFilesSiteDialog_Dialog_Failed, sdex.getLocalizedMessage()), true);
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.AddFilesSiteDialog_Dialog_Failed, sdex.getLocalizedMessage()), true);
				}
				catch(ServiceInternalException siex)
				{
					StatusLineUtil.setErrorMessage(NLS.bind(UIMessages.AddFilesSiteDialog_Dialog_Failed, siex.getLocalizedMessage()), true);
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.AddFilesSiteDialog_Dialog_Failed, siex.getLocalizedMessage()), true);
				}
				catch(LoginFailedException lfex)
				{
					StatusLineUtil.setErrorMessage(NLS.bind(UIMessages.AddFilesSiteDialog_Dialog_Failed, lfex.getLocalizedMessage()), true);
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.AddFilesSiteDialog_Dialog_Failed, lfex.getLocalizedMessage()), true);
				}
				catch(BusinessLogicException blex)
				{
					StatusLineUtil.setErrorMessage(NLS.bind(UIMessages.AddFilesSiteDialog_Dialog_Failed, blex.getLocalizedMessage()), true);
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null, NLS.bind(UIMessages.AddFilesSiteDialog_Dialog_Failed, blex.getLocalizedMessage()), blex.getDetailsMessage(), true);					
				}
			}
			
		};
		try{
			// On normal return the dialog closes before the sync, so a sync error dialog appears
			// over the parent shell.
			new ProgressMonitorDlg(getShell()).run(true, false, runnable);
			super.okPressed();
			
			if(this._needConfigureShareOption) {
				// Sync runs only in share-option mode, when Download now is chosen (true by
				// default), offline support is enabled and the library entry was built. A false
				// result from sync shows an error.
				if(_isDownloadNow){ // Trigger the sync operation if user pick yes in the second page:ShareOptionPage
					if(ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled() && _myFilesLibraryEntry != null){
						// Offline profile is enabled, we can trigger sync
						// We need to launch Connector Sync operation here to make sure first sync to be done
						if(!ConfigurationRegistry.getConfigurationRegistry().sync(_myFilesLibraryEntry.getLocalPath())){
							MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, 
									"Synchronization Failed", //TODO: These hard codings needs to be i18n 
									"Please conatct with your IT administrator. Without successful sync here, you may not be able to access files from the server.");
						}						
					}
				}
			}
		}
		catch(InvocationTargetException itex)
		{
			//Ignored
		}
		catch(InterruptedException iex)
		{
			//Ignored
		}
		
	}
	
	/**
	 * Builds the cache folder, the separator, then "Files on " and the host. For example, a URL
	 * with host H gives SHARED_LOCAL_CACHE_DIR, the separator, and "Files on H". A malformed URL
	 * throws MalformedURLException, which both callers ignore.
	 */
	private String getDefaultLocation(String serverUrl) throws Exception {
		URL url = new URL(serverUrl);
		StringBuilder sb = new StringBuilder(String.valueOf(DiskCacheUtil.SHARED_LOCAL_CACHE_DIR)).append(File.separator).append("Files on ")
				.append(url.getHost());
		return sb.toString();
	}
}
