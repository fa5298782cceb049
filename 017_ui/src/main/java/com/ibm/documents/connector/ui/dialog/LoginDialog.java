/*
 * A modal login form collects a user ID, password, save-password flag and authentication module
 * for one server URL, can check the credentials, and exposes the accepted values through getters
 * after it closes. Every constructor goes through init, and the ServerEntry constructors also keep
 * the entry to prefill the password, checkbox and saved module. createDialogArea builds the
 * widgets and wires the Login handler, which validates input, resolves a module id, and calls
 * TDServiceSession.validateConnection only when every setting is present. openInUI runs open()
 * inside a UIJob and blocks the caller until it ends; setHideAuthenticationType(false) must be
 * called before the dialog opens for the module combo to exist.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.auth.api.AuthConstants;
import com.ibm.documents.connector.auth.api.AuthenticationModuleManager;
import com.ibm.documents.connector.auth.api.IAuthenticationModule;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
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
import org.eclipse.ui.progress.UIJob;

public class LoginDialog extends QDialog{
	private final static Logger LOGGER = Logger.getLogger(LoginDialog.class.getName());
	
	/**
	 * Shown in the URL label and passed to validateConnection; init guarantees it is never null.
	 */
	private String _serverUrl;
	/**
	 * When this or the transport is null, Login skips validation, still closes with OK, and leaves
	 * isLogin false.
	 */
	private String _servicePersonality;
	private String _serviceTransport;
	
	/**
	 * Set only by the ServerEntry constructors; null otherwise, which makes the password empty,
	 * the checkbox unchecked and the default module apply.
	 */
	private ServerEntry _serverEntry;
	/**
	 * Holds the constructor's prefill value until Login stores the user ID that was actually
	 * submitted.
	 */
	private String _userId;
	/**
	 * This and the next three fields are written only on Login paths that end in closing the
	 * dialog.
	 */
	private String _userPassword;
	private String _authModuleId;
	private boolean _isSavePassword;
	private boolean _isLogin;
	/**
	 * init sets this to true, so the combo appears only after an explicit
	 * setHideAuthenticationType(false).
	 */
	private boolean _hideAuthenticationType;
	
	private Text _txtUserId;
	private Text _txtPasswd;
	private Button _btnSavePassword;
	/**
	 * Stays null while the authentication type is hidden.
	 */
	private Combo _authTypeCombo;
	
	/**
	 * Each constructor delegates to init, so a null url throws NullPointerException.
	 */
	public LoginDialog(Shell parent, String url) {
		super(parent);
		
		init(url, null, null, null);
	}
	
	public LoginDialog(Shell parent, String title, Image titleImage, String url) {
		super(parent, title, titleImage);
		
		init(url, null, null, null);
	}
	
	public LoginDialog(Shell parent, String url, String userId) {
		super(parent);
		
		init(url, userId, null, null);
	}
	
	public LoginDialog(Shell parent, String title, Image titleImage, String url, String userId) {
		super(parent, title, titleImage);
		
		init(url, userId, null, null);
	}
	
	public LoginDialog(Shell parent, String url, String userId, String servicePersonality, String serviceTransport) {
		super(parent);
		
		init(url, userId, servicePersonality, serviceTransport);
	}
	
	public LoginDialog(Shell parent, String title, Image titleImage, String url, String userId, String servicePersonality, String serviceTransport) {
		super(parent, title, titleImage);
		
		init(url, userId, servicePersonality, serviceTransport);
	}
	
	/**
	 * A null entry throws NullPointerException at getUrl before init runs; _serverEntry is
	 * assigned after init, which never touches it.
	 */
	public LoginDialog(Shell parent, ServerEntry serverEntry) {
		super(parent);
		
		init(serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport());
		
		_serverEntry = serverEntry;
	}
	
	public LoginDialog(Shell parent, String title, Image titleImage, ServerEntry serverEntry) {
		super(parent, title, titleImage);
		
		init(serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport());
		
		_serverEntry = serverEntry;
	}
	
	@Override
	protected void constrainShellSize() {
		// Keeps any shell text already set and supplies the default login title only when it is
		// empty.
		super.constrainShellSize();
		
		// set the title
		if (getShell().getText().length() == 0)
			getShell().setText(UIMessages.LoginDlg_Dialog_Title);
	}

	public boolean isHideAuthenticationType() {
		return _hideAuthenticationType;
	}

	public void setHideAuthenticationType(boolean hideAuthenticationType) {
		_hideAuthenticationType = hideAuthenticationType;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		
		Composite container = null;
		
		Button btnLogin = null;
		Button btnCancel = null;
		
		Composite compositeButtons = null;

		container = new Composite(area, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginTop = 8;
		gridLayout.marginBottom = 8;
		gridLayout.marginLeft = 8;
		gridLayout.marginRight = 8;
		container.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gridData);
		
		Label imgTip = new Label(container, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		imgTip.setLayoutData(gridData);
		imgTip.setImage(UiPlugin.getImage("LOGIN_BRIDGE"));
		
		Label lblUserId = new Label(container, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.verticalIndent = 8;
		lblUserId.setText(UIMessages.LoginDlg_User_Id);
		lblUserId.setLayoutData(gridData);
		
		_txtUserId = new Text(container, SWT.BORDER);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.widthHint = 120;
		gridData.minimumWidth = 120;
		_txtUserId.setLayoutData(gridData);
		// With no user ID given, the field starts empty.
		if (_userId != null)
		    _txtUserId.setText(_userId);
		
		Label lblPasswd = new Label(container, SWT.NONE);
		lblPasswd.setText(UIMessages.LoginDlg_Password);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		lblPasswd.setLayoutData(gridData);
		
		_txtPasswd = new Text(container, SWT.BORDER | SWT.PASSWORD);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.widthHint = 120;
		gridData.minimumWidth = 120;
		_txtPasswd.setLayoutData(gridData);
		if( _serverEntry != null )
		    _txtPasswd.setText(_serverEntry.getPassword());
		else
		    _txtPasswd.setText("");
		// Focus starts in the password field.
		_txtPasswd.setFocus();
		
		_btnSavePassword = new Button(container, SWT.CHECK);
		_btnSavePassword.setText(UIMessages.LoginDlg_Save_Password);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		_btnSavePassword.setLayoutData(gridData);
		if( _serverEntry != null )
		    _btnSavePassword.setSelection(_serverEntry.isRememberPassword());
		else
		    _btnSavePassword.setSelection(false);

		// Only this branch creates the combo and its label; the Login handler relies on the same
		// flag to decide whether to read the combo.
		if (!_hideAuthenticationType) {
			Label lblAuth = new Label(container, SWT.NONE);
			lblAuth.setText(UIMessages.LoginDlg_Auth);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			lblAuth.setLayoutData(gridData);
			
			_authTypeCombo = new Combo(container, SWT.READ_ONLY);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			_authTypeCombo.setLayoutData(gridData);
			
			IAuthenticationModule[] modules = AuthenticationModuleManager.getAuthModuleManager().getAllAuthModule();
			// Walks the module array backwards, so items appear in reverse order; each display
			// name is also the setData key, so two modules with one name share a key and the
			// lower-index module wins.
			for(int i = modules.length - 1; i >= 0; i--){
				_authTypeCombo.add((String)modules[i].getProperty("MODULE_NAME"));
				_authTypeCombo.setData((String)modules[i].getProperty("MODULE_NAME"), modules[i]);
				
				// The registry's default is matched by id, not by display name.
				if (modules[i].getId().equals(ConfigurationRegistry.getConfigurationRegistry().getDefaultAuthentication())){
					_authTypeCombo.select(
							_authTypeCombo.indexOf(
									(String)modules[i].getProperty("MODULE_NAME")));
				}
			}
			// The entry's saved module overrides the default. If it can't be resolved, or its name
			// isn't in the combo, the default selection stays; with none, the declared default module
			// is selected.
			if( _serverEntry != null ){
				try{
					IAuthenticationModule module = AuthenticationModuleManager.getAuthModuleManager().getAuthModule(_serverEntry.getAuthModuleId());
					_authTypeCombo.select(
							_authTypeCombo.indexOf(
									(String) module.getProperty("MODULE_NAME")));
				} catch(NullPointerException e){
					// do nothing.
				} catch(IllegalArgumentException e){
					// do nothing.
				}
			}
			// Fallback to the manager's default module; if its name is missing from the combo,
			// indexOf gives -1 and nothing is selected, which Login then reports as a blank type.
			if (_authTypeCombo.getSelectionIndex() < 0)
				_authTypeCombo.select(_authTypeCombo.indexOf((String) AuthenticationModuleManager.getAuthModuleManager().getDefaultAuthModule().getProperty("MODULE_NAME")));
			// Selecting an SSO-type module disables the credential widgets, which changes what
			// Login submits; any other type re-enables them.
			_authTypeCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					Combo combo = ((Combo) event.getSource());
					IAuthenticationModule authenticationModule = (IAuthenticationModule) combo.getData(combo.getItem(combo.getSelectionIndex()));
					if (AuthConstants.SSO_AUTH_TYPE.intValue() == authenticationModule.getType().intValue()) {
						_txtUserId.setEnabled(false);
						_txtPasswd.setEnabled(false);
						_btnSavePassword.setEnabled(false);
					} else {
						_txtUserId.setEnabled(true);
						_txtPasswd.setEnabled(true);
						_btnSavePassword.setEnabled(true);
					}
				}
			});
		}

		//button
		compositeButtons = new Composite(container, SWT.NONE);
		// Three equal columns hold two buttons, leaving the third empty.
		gridLayout = new GridLayout(3, true);
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		compositeButtons.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalIndent = 8;
		compositeButtons.setLayoutData(gridData);
		
		btnLogin = new Button(compositeButtons, SWT.NONE);
		btnLogin.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
		btnLogin.setText(UIMessages.LoginDlg_Button_Login_Text);
		
		btnCancel = new Button(compositeButtons, SWT.NONE);
		btnCancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
		btnCancel.setText(UIMessages.Quickr_Dialog_Button_Cancel_Text);
		
		//IBM
		compositeButtons = new Composite(container, SWT.NONE);
		gridLayout = new GridLayout(3, true);
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginRight = 0;
		compositeButtons.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalIndent = 8;
		compositeButtons.setLayoutData(gridData);
		
		Label lblUrl = new Label(compositeButtons, SWT.WRAP);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.widthHint = 180;
		gridData.minimumWidth = 180;
		gridData.horizontalSpan = 2;
		gridData.verticalIndent = 8;
		lblUrl.setLayoutData(gridData);
		// Display.getCurrent is non-null only on the UI thread, where this method runs.
		lblUrl.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		if( _serverUrl != null )
		    lblUrl.setText(_serverUrl);
		
		Label lblIBM = new Label(compositeButtons, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END);
		gridData.verticalIndent = 8;
		lblIBM.setLayoutData(gridData);
		lblIBM.setImage(UiPlugin.getImage("LOGO_IBM"));
		    
		//listener
		btnLogin.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each early return keeps the dialog open so the user can correct the input.
				Shell shell = ((Button) e.getSource()).getShell();
				
				// A disabled user ID field (SSO selected) skips the blank check.
				if (_txtUserId.isEnabled()
						&& _txtUserId.getText().trim().length() == 0) {
					MessageDlg.openError(shell, UIMessages.Quickr_Dialog_Title, UIMessages.LoginDlg_UserId_Is_Blank);
					_txtUserId.setFocus();
					
				    return;
				}

				// Reached only when the combo exists, so the flag test guards the dereference.
				if (_hideAuthenticationType == false
						&& _authTypeCombo.getSelectionIndex() < 0) {
					MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, UIMessages.LoginDlg_Auth_Type_Is_Blank);
					_authTypeCombo.setFocus();
					
				    return;
				}
				
				// With SSO the user ID comes from the last segment of the home directory, e.g.
				// "/home/user1" gives "user1"; the password becomes "" and save-password false.
				String userId = _txtUserId.isEnabled() ? _txtUserId.getText().trim() : new File(System.getProperty("user.home")).getName();
				String userPassword = _txtPasswd.isEnabled() ? _txtPasswd.getText() : "";
				boolean savePassword = _btnSavePassword.isEnabled() ? _btnSavePassword.getSelection() : false;
				String authModuleId = null;

				// Hidden type: the entry's saved module id, or the manager's default when there is
				// no entry.
				if (_hideAuthenticationType) {
					if (_serverEntry == null) {
						authModuleId = AuthenticationModuleManager.getAuthModuleManager().getDefaultAuthModule().getId();
					} else {
						authModuleId = _serverEntry.getAuthModuleId();
					}
				} else {
					IAuthenticationModule authModule = (IAuthenticationModule) _authTypeCombo
							.getData(_authTypeCombo.getItem(_authTypeCombo
									.getSelectionIndex()));
					authModuleId = authModule.getId();
				}
			
				// userId and userPassword are always non-null here; a null authModuleId,
				// personality or transport, e.g. from the two-argument constructor, skips
				// validation and the dialog still closes with OK and isLogin false.
				if (_serverUrl != null && userId != null && userPassword != null &&
				    authModuleId != null && _servicePersonality != null && _serviceTransport != null) {
				    // A failed check shows a message and returns, leaving the dialog open and the
				    // stored results unchanged.
				    if (!TDServiceSession.validateConnection(_serverUrl, userId, userPassword, savePassword, authModuleId, _servicePersonality, _serviceTransport)) {
						_isLogin = false;
				        MessageDlg.openInformation(shell, UIMessages.Quickr_Dialog_Title, UIMessages.Access_Server_Login_Failed);
				        return;
				    } else {
				    	_isLogin = true;
				    }
				} else {
					_isLogin = false;
				}
			    
			    // Copied to fields only after validation passes or is skipped, so getters never
			    // report rejected input.
			    _userId = userId;
			    _userPassword = userPassword;
			    _isSavePassword = savePassword;
			    _authModuleId = authModuleId;
			    
			    // OK means the form was accepted, not that the server was reached; callers check
			    // isLogin for that.
			    setReturnCode(Window.OK);
			    close();
			}
			
		});
		
		// Cancel leaves the result fields as they were, so getUserId can still return the
		// constructor's prefill.
		btnCancel.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setReturnCode(Window.CANCEL);
				close();
			}
			
		});
		
		// Pressing Enter triggers the Login handler.
		getShell().setDefaultButton(btnLogin);
		
		return container;
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		// Returning parent suppresses the standard button bar, because the Login and Cancel
		// buttons live inside the dialog area.
		return parent;
	}
	
	/**
	 * Blocks the calling thread until the UI thread has opened and closed the dialog, then returns
	 * Window.OK or Window.CANCEL.
	 */
	public int openInUI() {
		UIJob job = new UIJob("") { //$NON-NLS-1$
			
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// open() blocks inside the job until the dialog closes, so the status reflects the
				// final return code.
				int result = open();
				
				if (result == Window.OK)
					return Status.OK_STATUS;
				else
					return Status.CANCEL_STATUS;
			}
		};
		job.addJobChangeListener(new IJobChangeListener() {
			
			public void sleeping(IJobChangeEvent event) {
			}
			
			public void scheduled(IJobChangeEvent event) {
			}
			
			public void running(IJobChangeEvent event) {
			}
			
			// Maps the job result back to a return code so getReturnCode below agrees with the
			// job's outcome.
			public void done(IJobChangeEvent event) {
				if (Status.OK_STATUS.equals(event.getResult()))
				    setReturnCode(Window.OK);
				else 
				    setReturnCode(Window.CANCEL);
			}
			
			public void awake(IJobChangeEvent event) {
			}
			
			public void aboutToRun(IJobChangeEvent event) {
			}
		});
		job.schedule();

		// wait for it to finish
		try {
			job.join();
		} catch (InterruptedException e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
		}
		
		return getReturnCode();
	}
	
	private void init(String url, String userId, String servicePersonality, String serviceTransport) {
		// Rejects a null url up front so later code can use _serverUrl without checks.
		if (url == null)
			throw new NullPointerException();
		
		_serverUrl = url;
		_userId = userId;
		_servicePersonality = servicePersonality;
		_serviceTransport = serviceTransport;
		
		// Resets the flag on every construction, so callers must opt in to showing the combo.
		_hideAuthenticationType = true;
	}
	
	/**
	 * Returns the submitted user ID after an accepted Login, otherwise the constructor's value,
	 * which may be null.
	 */
	public String getUserId() {
		return _userId;
	}
	
	/**
	 * Null until a Login is accepted; "" when the password field was disabled.
	 */
	public String getUserPassword() {
		return _userPassword;
	}
	
	/**
	 * Null until a Login is accepted, and may still be null if the saved entry had no module id.
	 */
	public String getAuthModuleId() {
		return _authModuleId;
	}
	
	public boolean isSavePassword() {
		return _isSavePassword;
	}
	
	/**
	 * True only when validateConnection succeeded during the last accepted Login.
	 */
	public boolean isLogin() {
		return _isLogin;
	}

}
