/*
 * Asks for login credentials through a LoginDialog and keeps the outcome of the latest prompt for
 * the getters to read. When the calling thread owns a display, prompt runs the job directly.
 * Otherwise it schedules the job and blocks in join until the job finishes. The inner job writes
 * user id, password, authentication module id, the remember flag and result into the outer
 * instance's fields, and prompt then returns result. setPreconnect only affects prompts started
 * after it is called.
 */
package com.ibm.documents.connector.ui;

import com.ibm.documents.connector.services.api.ICredentialCallback;
import com.ibm.documents.connector.ui.dialog.LoginDialog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

class DefaultCredentialCallback implements ICredentialCallback {
	public DefaultCredentialCallback() {
	}

	private String userId;
	private String password;
	private boolean result;
	private String authenticationModuleId;
	private boolean isRememberPassword;

	public String getAuthenticationModuleId() {
		return authenticationModuleId;
	}

	public String getPassword() {
		return password;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isRememberPassword() {
		return isRememberPassword;
	}

	// ICredentialCallback
	private boolean _isPreconnect = true;
	/**
	 * _isPreconnect starts as true, so the dialog shows the authentication type unless
	 * setPreconnect(false) is called first.
	 */
	public void setPreconnect(boolean preconnect) {
		_isPreconnect = preconnect;
	}
	public boolean prompt(String serverUrl, String userId) {
		// Concise mode is the inverse of preconnect: with preconnect false, the authentication
		// type is hidden.
		UIJob job = new InternalJob4LoginPrompt(serverUrl, userId, !_isPreconnect);
		try {
			// On the UI thread the dialog runs at once; elsewhere the UI job is waited for
			if (Display.getCurrent() != null)
				job.runInUIThread(null);
			else {
				job.schedule();
				job.join();
			}
		}
		catch (InterruptedException e) {
			// Catching InterruptedException clears the thread's interrupt flag, so it is set again
			// for callers, and the prompt counts as failed.
			Thread.currentThread().interrupt();
			return false;
		}
		// The job wrote result; join makes that write visible here when the job ran on the UI
		// thread.
		return result;
	}

	// UIJob
	class InternalJob4LoginPrompt extends UIJob {
		public InternalJob4LoginPrompt(String serverUrl, String userId, boolean concise) {
			super("");
			_serverUrl = serverUrl;
			_userId = userId;
			_isConcise = concise;
		}
		private String _serverUrl;
		private String _userId;	
		private boolean _isConcise;

		public IStatus runInUIThread(IProgressMonitor monitor) {
			// A fresh Shell parents the dialog and is disposed on both the OK and the cancel
			// paths.
			Shell shell = new Shell();
			// The dialog only collects the values: the session that prompts logs in with them
			LoginDialog login = new LoginDialog(shell, _serverUrl, _userId);
			login.setHideAuthenticationType(_isConcise);
			int success_code = login.open();
			// Credentials are taken when open() returns 0; a cancelled dialog takes the clearing
			// branch.
			if(success_code == Window.OK) {
				if (_isConcise) {
					userId = login.getUserId();
					password = login.getUserPassword();
					// With the authentication type hidden, no module id is read, so callers get
					// null.
					authenticationModuleId = null;
					isRememberPassword = login.isSavePassword();
				}
				else {
					userId = login.getUserId();
					password = login.getUserPassword();
					authenticationModuleId = login.getAuthModuleId();
					isRememberPassword = login.isSavePassword();
				}
				result = true;
				shell.dispose();
				return Status.OK_STATUS;
			}
			else {
				// Clearing every field keeps credentials from an earlier prompt from leaking into
				// a cancelled one.
				userId = null;
				password = null;
				authenticationModuleId = null;
				isRememberPassword = false;
				result = false;
				shell.dispose();
				return Status.CANCEL_STATUS;
			}			
		}
	}
}
