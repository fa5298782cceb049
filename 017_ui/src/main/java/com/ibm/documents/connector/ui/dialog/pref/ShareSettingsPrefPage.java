/*
 * Edits the connection settings for the single server whose service personality is "SHARE" and
 * saves them to the ConfigurationRegistry. initialize reads that server and its library from the
 * registry, fills the widgets and attaches listeners that set the dirty flag. A test button checks
 * the typed credentials without saving. performFinish checks the input, then either re-runs a full
 * login in a progress dialog or only saves the remember-password flag. The full login builds new
 * server and library entries and writes them to the registry only after the run has set _result to
 * true.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.auth.api.AuthConstants;
import com.ibm.documents.connector.auth.api.AuthenticationModuleManager;
import com.ibm.documents.connector.auth.api.IAuthenticationModule;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.ServerInfoUtil;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

/**
 * Preference page that is itself the widget container; its fields keep both the stored registry
 * entries and the entries being built, so that performFinish can compare old and new values and
 * replace the old ones.
 */
public class ShareSettingsPrefPage extends Composite implements IShellProvider, IPreferencePager {
	
	private Text _txtServerUrl;
	private Text _txtUserId;
	private Text _txtPassword;
	
	private Button _btnRemeberPassword;
	
	private Combo _authTypeCombo;
	
	/**
	 * The server found in the registry at construction, or null when none has the "SHARE"
	 * personality; when null, every finish goes through full revalidation.
	 */
	private ServerEntry _shareServerEntry;
	/**
	 * Built inside the progress runnable of performFinish and read after the run only when _result
	 * is true.
	 */
	private ServerEntry _newShareServerEntry;
	private LibraryEntry _myShareLibraryEntry;
	/**
	 * New library entry for the server's own component, filled during revalidation and added to
	 * the registry only if no library with its id exists yet for the URL.
	 */
	private LibraryEntry _myNewShareLibraryEntry;
	
	/**
	 * Written either in the progress runnable or, through a UIJob, on the UI thread while the
	 * runnable waits in join.
	 */
	private String _localCachePath;
	
	/**
	 * Set by the widget listeners. The widgets are filled before the listeners are attached, so
	 * the initial values do not count as edits.
	 */
	private boolean _isDirty;
	/**
	 * Outcome of the last performFinish that got past input checking; the progress runnable sets
	 * it only after every step succeeds.
	 */
	private boolean _result;

	/**
	 * Create an instance of the share settings preference page.
	 */
	public ShareSettingsPrefPage(Composite parent) {
		super(parent, SWT.NONE);
		initialize();
	}
	
	/**
	 * Looks up the stored server first, so that the widgets built after it can be filled from it.
	 * The loop stops at the first "SHARE" server, and the library entry is fetched only when one
	 * is found.
	 */
	private void initialize() {
		ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
		for (int i = 0; i < servers.length; i++) {
			if ("SHARE".equals(servers[i].getServicePersonality())) {
				_shareServerEntry = servers[i];
				_myShareLibraryEntry = ConfigurationRegistry.getConfigurationRegistry().getMyShareLibrary();
				break;
			}
		}
		
		// Eight columns: full-width rows use span 8, and the credential area is split into two
		// halves of span 4.
		GridLayout layout = new GridLayout(8, false);
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		
		this.setLayout(layout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		GridData gridData = null;
		
		Label label = new Label(this, SWT.NONE);
		label.setText(UIMessages.PreferenceDialog_Share_Page_Server);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 8;
		label.setLayoutData(gridData);
		String family = (JFaceResources.getDialogFont()).getFontData()[0].getName();
		label.setFont(JFaceResources.getFontRegistry().getBold(family));
		
		_txtServerUrl = new Text(this, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 8;
		_txtServerUrl.setLayoutData(gridData);
		if (_shareServerEntry != null) {
			_txtServerUrl.setText(_shareServerEntry.getUrl());
		}
		
		label = new Label(this, SWT.NONE);
		label.setText(UIMessages.AddLibraryDlg_Auth_Type);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 8;
		label.setLayoutData(gridData);

		_authTypeCombo = new Combo(this, SWT.READ_ONLY);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 8;
		_authTypeCombo.setLayoutData(gridData);
		
		label = new Label(this, SWT.NONE);
		label.setText(UIMessages.PreferenceDialog_Server_Settings_Page_User_ID);
		gridData = new GridData();
		gridData.horizontalSpan = 8;
		gridData.verticalIndent = 6;
		label.setLayoutData(gridData);
		
		_txtUserId = new Text(this, SWT.BORDER);
		gridData = new GridData(GridData.GRAB_VERTICAL);
		gridData.widthHint = 120;
		gridData.minimumWidth = 120;
		gridData.horizontalSpan = 4;
				
		_txtUserId.setLayoutData(gridData);
		if (_shareServerEntry != null) {
			_txtUserId.setText(_shareServerEntry.getUserId());
		}
		
		// Spans three rows in the right half, beside the user id field, the password label and the
		// password field. The remember-password box and the test button then share the next row.
		Label hintText = new Label(this, SWT.WRAP);
		hintText.setText(UIMessages.PreferenceDialog_Test_Connection_Hint);
		gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.widthHint = 160;
		gridData.minimumWidth = 160;
		gridData.verticalSpan = 3;
		gridData.horizontalSpan = 4;
		hintText.setLayoutData(gridData);
		
		label = new Label(this, SWT.NONE);
		label.setText(UIMessages.PreferenceDialog_Server_Settings_Page_User_Password);
		gridData = new GridData(GridData.GRAB_VERTICAL);
		gridData.horizontalSpan = 4;
		gridData.verticalIndent = 6;
		label.setLayoutData(gridData);
		
		_txtPassword = new Text(this, SWT.BORDER | SWT.PASSWORD);
		gridData = new GridData(GridData.GRAB_VERTICAL);
		gridData.widthHint = 120;
		gridData.minimumWidth = 120;
		gridData.horizontalSpan = 4;
		_txtPassword.setLayoutData(gridData);
		if (_shareServerEntry != null) {
			_txtPassword.setText(_shareServerEntry.getPassword());
		}
		
		_btnRemeberPassword = new Button(this, SWT.CHECK);
		_btnRemeberPassword.setText(UIMessages.PreferenceDialog_Server_Settings_Page_Remember_Password);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		_btnRemeberPassword.setLayoutData(gridData);
		if (_shareServerEntry != null) {
			_btnRemeberPassword.setSelection(_shareServerEntry.isRememberPassword());
		}
		
		
		Button button = new Button(this, SWT.NONE);
		button.setText(UIMessages.PreferenceDialog_Server_Settings_Page_Test_Connection);
		gridData = new GridData();
		gridData.horizontalSpan = 4;
		button.setLayoutData(gridData);
		
		// The modules are added last to first, so the combo lists them in reverse of the manager's
		// order. Each module is attached under its display name, and that name is the key used
		// later to get the module back.
		IAuthenticationModule[] authModules = AuthenticationModuleManager.getAuthModuleManager().getAllAuthModule();
		// add the modules in reverse order
		for (int i = (authModules.length - 1); i >= 0; i--) {
			_authTypeCombo.add((String)authModules[i].getProperty("MODULE_NAME"));
			_authTypeCombo.setData((String)authModules[i].getProperty("MODULE_NAME"), authModules[i]);
		}
		// Selects the default module first. If its name is not in the combo, indexOf gives -1 and
		// the combo stays without a selection.
		_authTypeCombo.select(_authTypeCombo.indexOf((String) AuthenticationModuleManager.getAuthModuleManager().getDefaultAuthModule().getProperty("MODULE_NAME")));
		if (_shareServerEntry != null) {
			// Any failure to map the stored module id to a combo item is swallowed. The combo then
			// keeps the declared default module.
			try {
				IAuthenticationModule au = AuthenticationModuleManager.getAuthModuleManager().getAuthModule(_shareServerEntry.getAuthModuleId());
				_authTypeCombo.select(_authTypeCombo.indexOf((String) au.getProperty("MODULE_NAME")));
			} catch(NullPointerException npe) {			
			} catch(IllegalArgumentException iae) { 
			}
		
		}
		
			// The same enable rule as the combo's selection listener below, run once here because
			// selecting an item in code sends no selection event. With no selection the credential
			// fields stay enabled; with an SSO module they are disabled.
			if(_authTypeCombo.getSelectionIndex()<0){
				_txtUserId.setEnabled(true);
				_txtPassword.setEnabled(true);
				_btnRemeberPassword.setEnabled(true);
			}else{		
				if (AuthConstants.SSO_AUTH_TYPE.intValue() == ((IAuthenticationModule)_authTypeCombo.getData(_authTypeCombo.getItem(_authTypeCombo.getSelectionIndex()))).getType().intValue()){
					_txtUserId.setEnabled(false);
					_txtPassword.setEnabled(false);
					_btnRemeberPassword.setEnabled(false);
				}else{
					_txtUserId.setEnabled(true);
					_txtPassword.setEnabled(true);
					_btnRemeberPassword.setEnabled(true);		
				}
			}
		
		// These text fields, the remember-password box and the auth combo set _isDirty.
		_btnRemeberPassword.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				_isDirty = true;
			}
		});
		
		_txtServerUrl.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				_isDirty = true;
			}
		});
		
		_txtUserId.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				_isDirty = true;
			}
		});
		
		_txtPassword.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				_isDirty = true;
			}
		});
		
		// Test connection: checks the typed values against the server without saving anything or
		// changing the dirty flag.
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String serverUrl = _txtServerUrl.getText().trim();
				String userId = null;
				String password = null;
				boolean rememberPassword = _btnRemeberPassword.getSelection();
				
				
				// A disabled user id field means SSO is selected; the last segment of the
				// user.home path is then sent as the user id, so "/home/user1" gives "user1". The
				// password becomes empty in that case.
				if(_txtUserId.isEnabled()){
					 userId = _txtUserId.getText().trim();
				}else{
					userId = new File(System.getProperty("user.home")).getName();
				}
								
				if(_txtPassword.isEnabled()){
					password = _txtPassword.getText();
				}else{
					password = "";	
				}
				
				// The user id is checked before the auth type, so the blank-user-id message wins
				// when both are missing; with SSO the derived name is checked instead.
				if(userId.length()==0){
					MessageDlg.openInformation(getShell(), UIMessages.Quickr_Dialog_Title,
							UIMessages.PreferenceDialog_Server_Settings_Page_UserId_Is_Blank);
					return;
				}
			
				
				
				if(_authTypeCombo.getSelectionIndex()<0){
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title,
							UIMessages.AddLibraryDlg_Auth_Type_Is_Blank);
					return;
				}
				
				
				IAuthenticationModule auth = ((IAuthenticationModule)_authTypeCombo.getData(_authTypeCombo.getItem(_authTypeCombo.getSelectionIndex())));
				String authModuleId = auth.getId();
				// The transport string follows the global CMIS switch on ServerEntry: "CMIS" when
				// it is enabled, otherwise "QCS".
				String serviceTransport = (ServerEntry.CMIS_ENABLED==true)?"CMIS" : "QCS";
				boolean result = TDServiceSession.validateConnection(serverUrl, userId, password, 
						rememberPassword, authModuleId, "SHARE", serviceTransport);				
				if (result) {
					MessageDlg.openInformation(getShell(), UIMessages.Quickr_Dialog_Title,
							UIMessages.PreferenceDialog_Server_Settings_Page_Test_Successful);
				} else {
					MessageDlg.openInformation(getShell(), UIMessages.Quickr_Dialog_Title,
                            UIMessages.Access_Server_Login_Failed);
				}
			}
		});
		
		
		// Keeps the credential widgets in step with the chosen module and marks the page dirty on
		// every selection, even one that picks the same item again.
		_authTypeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.getSource();
				int index = combo.getSelectionIndex();
				IAuthenticationModule auth = (IAuthenticationModule)combo.getData(combo.getItem(index));					
													
				// If the Authorization Type is "SSO", disable all the fields
				if (AuthConstants.SSO_AUTH_TYPE.intValue() == auth.getType().intValue()){
				    _txtUserId.setEnabled(false);
					_txtPassword.setEnabled(false);
					_btnRemeberPassword.setEnabled(false);
				}else{
					_txtUserId.setEnabled(true);
					_txtPassword.setEnabled(true);
					_btnRemeberPassword.setEnabled(true);
				}
							
				_isDirty = true;
		    }
		});
		
	}

	@Override
	public boolean performFinish() {
		if (!isDirty()) {
			return true;
		}
		
		// check the input data
		if (_txtServerUrl.getText().trim().length() == 0) {
			boolean confirm = MessageDlg.openConfirm(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.PreferenceDialog_Remind_Save);
			if (confirm) {
				MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.AddLibraryDlg_ServerUrl_Is_Blank);
				_txtServerUrl.setFocus();
				return false;
			} else {
				return true;
			}
		}
		
		if (_authTypeCombo.getSelectionIndex() < 0) {
			boolean confirm = MessageDlg.openConfirm(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.PreferenceDialog_Remind_Save);
			if (confirm) {
				MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.AddLibraryDlg_Auth_Type_Is_Blank);
				_authTypeCombo.setFocus();
				return false;
			} else {
				return true;
			}
		}
		
		
		// The user id is required only when its field is enabled, that is, when the module is not
		// SSO.
		if (_txtUserId.isEnabled() && _txtUserId.getText().trim().length() == 0) {
			boolean confirm = MessageDlg.openConfirm(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.PreferenceDialog_Remind_Save);
			if (confirm) {
				MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.AddLibraryDlg_UserId_Is_Blank);
				_txtUserId.setFocus();
				return false;
			} else {
				return true;
			}
		}
		
		final String serverUrl = _txtServerUrl.getText().trim();
		// The same SSO fallbacks as the test button. In addition, remember-password is forced to
		// false when its box is disabled, so an SSO login never stores that flag.
		final String userId = (_txtUserId.isEnabled() == true) ? _txtUserId.getText().trim() : new File(System.getProperty("user.home")).getName();
		final String password = (_txtPassword.isEnabled() == true) ? _txtPassword.getText() : "";
		final boolean savePwd = (_btnRemeberPassword.isEnabled() == true) ? _btnRemeberPassword.getSelection() : false;
		// A selection index of at least 0 is guaranteed by the check above; isRevalidateRequired
		// depends on the same guarantee.
		final IAuthenticationModule auth = ((IAuthenticationModule)_authTypeCombo.getData(_authTypeCombo.getItem(_authTypeCombo.getSelectionIndex())));
		final String authModuleId = auth.getId();
		final String serviceTransport = (ServerEntry.CMIS_ENABLED==true)?"CMIS" : "QCS";
		final Shell topShell = getShell();
		
		// A full login is needed for a new server or a changed URL, user, password or module.
		// Otherwise only the remember-password flag can differ, and the else branch saves it
		// directly.
		if (isRevalidateRequired()) {
			IRunnableWithProgress connectRunner = new IRunnableWithProgress() {					
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(UIMessages.PreferenceDialog_Share_Page_Connect_Progress, IProgressMonitor.UNKNOWN);
					boolean isAllRight = TDServiceSession.validateConnection(serverUrl, userId, password, savePwd, authModuleId, "SHARE", serviceTransport);
					if (!isAllRight) {
						MessageDlg.openInformation(topShell, UIMessages.Quickr_Dialog_Title, UIMessages.Access_Server_Login_Failed, false);
						return;
					}
					
					_newShareServerEntry = new ServerEntry();
					_newShareServerEntry.setUrl(serverUrl);
					_newShareServerEntry.setUserId(userId);
					_newShareServerEntry.setPassword(password);
					_newShareServerEntry.setRememberPassword(savePwd);
					_newShareServerEntry.setAuthModuleId(authModuleId);
					_newShareServerEntry.setServicePersonality("SHARE");
					
					// Reuses the id of the stored "SHARE" server, or otherwise takes the largest
					// parsed id plus one; for example, ids "1" and "3" with no share server give
					// "4". The ids are parsed as longs.
					ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
					long maxServerId = 0;
					long shareServerId = 0;
					for (int i = 0; i < servers.length; i++) {
						maxServerId = Math.max(maxServerId, Long.valueOf(servers[i].getId()));
						if ("SHARE".equals(servers[i].getServicePersonality())) {
							shareServerId = Long.valueOf(servers[i].getId());
						}
					}
					
					// if there isn't a share server in the configuration file, just add a new one by the new generated server id.
					if (shareServerId == 0) {
						_newShareServerEntry.setId(String.valueOf(maxServerId + 1));
					}
					// if there is a server in the configuration file, update the server's attributes that user input.
					else {
						_newShareServerEntry.setId(String.valueOf(shareServerId));
					}
					
					// set the host name as the server name
					try {
						URL url = new URL(serverUrl);
						String host = url.getHost();
						_newShareServerEntry.setName(host);
					} catch (MalformedURLException e) {
						// ignore, the name stays unset
					}
					
					_myNewShareLibraryEntry = new LibraryEntry();
					try {
						// Drops any cached session for this URL and user before creating one, so
						// that the new password and module are really used and an older login is
						// not reused.
						TDServiceManager.getTDServiceManager().removeSession(_newShareServerEntry.getUrl(), _newShareServerEntry.getUserId());
						TDServiceSession tempSession = TDServiceManager.getTDServiceManager().createSession(
								_newShareServerEntry.getUrl(), _newShareServerEntry.getUserId(), _newShareServerEntry.getPassword(), _newShareServerEntry.getAuthModuleId(), _newShareServerEntry.getServicePersonality(), _newShareServerEntry.getServiceTransport());
						
						// update the real information in the new server entry with returned user session. - begin
						_newShareServerEntry.setUserId(tempSession.getUserId());
						_newShareServerEntry.setPassword(tempSession.getPassword());
						_newShareServerEntry.setAuthModuleId(tempSession.getAuthModuleId());
						if (tempSession.isSavePwd() != null) {
							_newShareServerEntry.setRememberPassword(tempSession.isSavePwd());
						}
						// update the real information in the new server entry with returned user session. - end
						
						// fill the new server entry with the server info.
						ServerInfoUtil.fillServerInfo(tempSession, _newShareServerEntry);
						
						// get the id, path and title of the MyFiles component.
						ServiceData data = tempSession.getComponentService().getMyComponent();
						_myNewShareLibraryEntry.setId((String) data.getData(ComponentMetaModel.COMPONENT_ID));
						_myNewShareLibraryEntry.setServerUrl(_newShareServerEntry.getUrl());
						_myNewShareLibraryEntry.setRemotePath((String) data.getData(ComponentMetaModel.COMPONENT_PATH));
						_myNewShareLibraryEntry.setTitle((String) data.getData(ComponentMetaModel.COMPONENT_TITLE));
						_myNewShareLibraryEntry.setDescription((String) data.getData(ComponentMetaModel.COMPONENT_DESCRIPTION));
						_myNewShareLibraryEntry.setDisplayName((String) data.getData(ComponentMetaModel.COMPONENT_TITLE));
						
						// collect the local path
						if (!ConfigurationRegistry.getConfigurationRegistry().isDIInstalled()) {
							_localCachePath = DiskCacheUtil.LOCAL_CACHE_DIR
                                    + File.separator
                                    + _newShareServerEntry.getId()
                                    + File.separator
                                    + ((String) data.getData(ComponentMetaModel.COMPONENT_TITLE))
                                            .replaceAll("[\\s\\/:*?\"<>|]", "");
						} else {
							// get user select local path by popup a dialog.
							if (_shareServerEntry == null) {
								UIJob job = new UIJob("") { //$NON-NLS-1$
									@Override
									public IStatus runInUIThread(IProgressMonitor monitor) {
										DirectoryDialog dialog = new DirectoryDialog(getShell());
										dialog.setText(UIMessages.PreferenceDialog_Share_Page_Select_MyFiles_Cache_Directory);
										_localCachePath = dialog.open();
										return Status.OK_STATUS;
									}									
								};
								
								job.schedule();
								job.join();
								
								if (_localCachePath == null) {
									_localCachePath = DiskCacheUtil.SHARED_LOCAL_CACHE_DIR
                                            + File.separator
                                            + _newShareServerEntry.getId()
                                            + File.separator
                                            + ((String) data.getData(ComponentMetaModel.COMPONENT_TITLE))
                                                    .replaceAll("[\\s\\/:*?\"<>|]", "");
								}
							} else {
								// A server that already exists keeps its current library's local
								// path, so a new login does not move the cache.
								_localCachePath = _myShareLibraryEntry.getLocalPath();
							}			
						}
						
						_myNewShareLibraryEntry.setLocalPath(_localCachePath);
						
						String ownerDN = (String) data.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
						String ownerName = (String) data.getData(ComponentMetaModel.COMPONENT_OWNER_NAME);	
						_myNewShareLibraryEntry.setName(ownerName);
						// The add and double-click defaults come from a connector entry's
						// properties and are cast straight to Integer.
						_myNewShareLibraryEntry.setOnAdd((Integer) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_ADD_OPTION"));
						_myNewShareLibraryEntry.setOnDoubleClick((Integer) ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("SYMPHONY").getProperty("DEFAULT_DOUBLE_CLICK_OPTION"));
						_myNewShareLibraryEntry.setUseDefaultSetting(false);
						_myNewShareLibraryEntry.setShowViews(false);
						_myNewShareLibraryEntry.setAutoPublish(false);
						_myNewShareLibraryEntry.setLibraryType(LibraryEntry.TYPE_SHARE);
						// PFS is always set. MyPFS is set only when the component's owner DN
						// matches the server entry's user domain, as compared by a
						// CollatorDelegate built with true.
						CollatorDelegate collatorProv = new CollatorDelegate(true);
						if (collatorProv.equals(ownerDN, _newShareServerEntry.getUserDomain())) {
							_myNewShareLibraryEntry.setPFS(true);
							_myNewShareLibraryEntry.setMyPFS(true);
						} else {
							_myNewShareLibraryEntry.setPFS(true);
							_myNewShareLibraryEntry.setMyPFS(false);
						}
						// Reached only when every step above has worked; the registry writes after
						// the dialog run depend on this flag.
						_result = true;
					} catch (ServerDisconnectedException e) {
						MessageDlg.openError(topShell, UIMessages.Quickr_Dialog_Title, UIMessages.Access_Server_Login_Failed, false);
					} catch (BusinessLogicException e) {
						MessageDlg.openError(topShell, UIMessages.Quickr_Dialog_Title, null, UIMessages.Access_Server_Login_Failed, e.getDetailsMessage(), false);
					} catch (LoginFailedException e) {
						MessageDlg.openError(topShell, UIMessages.Quickr_Dialog_Title, UIMessages.Access_Server_Login_Failed, false);
					} catch (ServiceInternalException e) {
						MessageDlg.openError(topShell, UIMessages.Quickr_Dialog_Title, UIMessages.Access_Server_Login_Failed, false);
					}
				}
			};
			// Failures from the progress run are reported. The outcome is read only from _result.
			try {
				(new ProgressMonitorDlg(getShell(), true)).run(true, false, connectRunner);
			} catch (InvocationTargetException e) {
				MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null, UIMessages.Access_Server_Login_Failed, String.valueOf(e.getTargetException()), false);
			} catch (InterruptedException e) {
				// do nothing now
			}
			
			if (_result) {
				// if user change the server url, need to remove the old server first.
				if (_shareServerEntry != null && !_newShareServerEntry.getUrl().equalsIgnoreCase(_shareServerEntry.getUrl())) {
					ConfigurationRegistry.getConfigurationRegistry().removeServer(_shareServerEntry.getUrl());
					ConfigurationRegistry.getConfigurationRegistry().updateServer(_newShareServerEntry);
				} else {
					ConfigurationRegistry.getConfigurationRegistry().updateServer(_newShareServerEntry);
				}		
				
				// Looked up by the typed URL and the component id, so repeated saves do not add a
				// second library with the same id.
				LibraryEntry myFile = ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverUrl, _myNewShareLibraryEntry.getId());
				if (myFile == null) {
					ConfigurationRegistry.getConfigurationRegistry().addLibrary(_myNewShareLibraryEntry);
				}
				
				if (ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()) {
					// When offline mode is enabled, syncs the new library's local path; a failure
					// is shown to the user but does not change the return value.
					if (!ConfigurationRegistry.getConfigurationRegistry().sync(_myNewShareLibraryEntry.getLocalPath()) == true) {
						MessageDlg.openError(topShell, UIMessages.Quickr_Dialog_Title,
                                "Synchronization Failed",
                                "Please conatct with your IT administrator. Without successful sync here, you may not be able to access files from the server.");
					}
				}
				
				// force to reload the whole tree
				ModelManager.getModelManager().getShareNode().setLoaded(false);
			}
		} else {
			// This branch is reached only with a non-null stored entry, because
			// isRevalidateRequired returns true when it is null. The flag is written only when it
			// has actually changed.
			if (_shareServerEntry.isRememberPassword() != savePwd) {
				_shareServerEntry.setRememberPassword(savePwd);
				ConfigurationRegistry.getConfigurationRegistry().updateServer(_shareServerEntry);
			}
			
			_result = true;
		}
		
		return _result;
	}

	@Override
	public boolean isDirty() {
		return _isDirty;
	}
	
	/**
	 * Compares each stored value with the current widget using its own CollatorDelegate: the URL
	 * with one built from 1, the user id with one built from true, and the password and module id
	 * with default ones. The first difference returns true. The text fields are trimmed before
	 * comparing, and the combo must have a selection.
	 */
	private boolean isRevalidateRequired() {
		if( _shareServerEntry == null ) {
			return true;
		}
				
		CollatorDelegate cltrDelegate = new CollatorDelegate(1);
		if (!cltrDelegate.equals(_shareServerEntry.getUrl(), _txtServerUrl.getText().trim())) {
			return true;
		}
		cltrDelegate = new CollatorDelegate(true);
		if (!cltrDelegate.equals(_shareServerEntry.getUserId(), _txtUserId.getText().trim())) {
			return true;
		}
		cltrDelegate = new CollatorDelegate();
		if (!cltrDelegate.equals(_shareServerEntry.getPassword(),_txtPassword.getText().trim())) {
			return true;
		}
		
		String desc = _authTypeCombo.getItem(_authTypeCombo.getSelectionIndex());
		IAuthenticationModule m = (IAuthenticationModule)_authTypeCombo.getData(desc);			
		String authModuleId = m.getId();
		
		cltrDelegate = new CollatorDelegate();
		if (!cltrDelegate.equals(_shareServerEntry.getAuthModuleId(), authModuleId)) {
			return true;
		}
		
		return false;		
	}
}
