/*
 * Backs a Connections preference page. It reads the stored server, user and password for display,
 * and on OK saves changed credentials and authentication type to the accounts store and reloads
 * the service child accounts through ServiceFeedUtil. The authentication type chosen on the page
 * is held in currentAuthType until performOkay applies it. getConnectionSettingFromStore clears
 * that field, so the next advdGetAuthType reads the type from FilesPreferences again. The
 * "server.preference.changed" flag in the plugin preference store is set by performOkay when the
 * server differs, and by updateAccounts.
 */
package com.ibm.documents.connector.account.prefs;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.lconn.client.base.common.platform.AccountData;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.lconn.client.base.common.preferences.ConnectionPreferencePage;
import com.ibm.lconn.client.base.preferences.extention.IPreference;

import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class ConnectionsPreferencesImpl implements IPreference {

	/**
	 * Pending authentication type set by advdPerformOK; null means the page has not chosen one
	 * since the last load.
	 */
	private String currentAuthType = null;

	public int getType() {
		return 1;
	}

	public String advdGetAuthType() {
		// Filled lazily from FilesPreferences on first read and kept until
		// getConnectionSettingFromStore clears it.
		if (currentAuthType == null)
			currentAuthType = FilesPreferences.getDefault().getAuthType();
		return currentAuthType;
	}

	public void advdPerformOK(String newAuthType) {
		currentAuthType = newAuthType;
	}

	public boolean performOkay(String userName, String password,
			String serverURL) {
		// Delegates with null as the fourth argument, so both overloads behave the same.
		return performOkay(userName, password, serverURL, null);
	}

	public boolean performOkay(String userName, String password,
			String serverURL, String ignored) {
		FilesPreferences filesPrefs = FilesPreferences.getDefault();
		String oldServerName = filesPrefs.getServerName();
		String oldUserName = filesPrefs.getUserName();
		String oldPassword = filesPrefs.getUserPassword();
		String oldAuthType = filesPrefs.getAuthType();

		// The form counts as empty when the server is blank or the page default, the user is
		// blank, and the auth type is unset or the page default; an empty form wipes every
		// account.
		boolean isEmptyForm = (serverURL == null || serverURL.length() == 0 || serverURL
				.equals(ConnectionPreferencePage.getDefaultServerUrl()))
				&& (userName == null || userName.length() == 0 || userName
						.equals(""))
				&& (currentAuthType == null || currentAuthType
						.equals(ConnectionPreferencePage.getDefaultAuthType()));
		if (isEmptyForm)
			AccountsHelper.removeAllAccounts();

		boolean accountsLoaded = false;
		// Because && binds tighter than ||, the auth type only counts as changed when it is
		// non-null and differs. For example, with the same server and user but a new password, the
		// credentials are saved, unless the form is empty.
		if ((!serverURL.equals(oldServerName)
				|| !userName.equals(oldUserName)
				|| !password.equals(oldPassword) || currentAuthType != null
				&& !currentAuthType.equals(oldAuthType))
				&& !isEmptyForm == true) {
			
			
			// The auth type is applied to the preferences and to the child accounts before the
			// credentials are stored.
			if (currentAuthType != null) {
				FilesPreferences.getDefault().setAuthType(currentAuthType);
				AccountsHelper.setAuthTypesforChildAccounts(currentAuthType);
			}

			AccountsHelper.getDefault().setServerNameUsernameAndPassword(
					serverURL, userName, password);
			accountsLoaded = true;

		}
		 // This check is separate from the save branch, so the flag is raised even when the form
		 // is empty.
		 if(!serverURL.equals(oldServerName)) 
		 {
		 Activator.getDefault().getPreferenceStore().setValue("server.preference.changed", true);
		 }

		// Service accounts are reloaded only after credentials were stored; the reload reads the
		// server name just saved.
		if (accountsLoaded && !isEmptyForm)
			ServiceFeedUtil.loadServiceMap();

		return true;
	}

	public HashMap getConnectionSettingFromStore() {
		HashMap conn = new HashMap();
		String serverPref = AccountsHelper.getDefault().getServerName();
		String userPref = AccountsHelper.getDefault().getUserName();
		String passPref = AccountsHelper.getDefault().getUserPassword();
		conn.put("serverPref", serverPref);
		conn.put("userPref", userPref);
		conn.put("passwordPref", passPref);
		// Discards any unsaved auth type so the page starts from the stored value.
		currentAuthType = null;
		return conn;
	}

	public boolean isCredentialDisabled() {
		return false;
	}

	// Always returns false.
	public boolean displayControlOffline(Control parent, Text serverUrl) {
		return false;
	}

	/*
	 * Called as part of upgrade to load updated accounts based on new model
	 */
	public void upgradeAccounts() {
		/*
		 * Check if parent account exists & upgrade it
		 */

		if (AccountsHelper.getDefault().isParent("Activities")) {
			String userNameType = AccountsHelper.getDefault()
					.getUserSpecificAccount();
			if (userNameType.equals("")) {
				AccountsHelper.getDefault().upgradeAccounts(
						"Activities");
			} else {
				AccountsHelper.getDefault().upgradeAccounts(userNameType);
			}

			/*
			 * Creates the child accounts in a background job.
			 */
			Job serviceJob = new Job("UpgradeAccounts") {

				@Override
				protected IStatus run(IProgressMonitor monitor) {
					ServiceFeedUtil.loadServiceMap();
					return Status.OK_STATUS;
				}

			};

			serviceJob.schedule();

		}

	}

	public void updateAccounts(AccountData acctdata) {
		if (Activator.getDefault().getPreferenceStore().getBoolean(
                "server.preference.changed"))
			Activator.getDefault().getPreferenceStore().setValue(
                    "server.preference.changed", false);

		Activator.getDefault().getPreferenceStore().setValue(
				"server.preference.changed", true);

		// The account is updated before the service map reload, because the reload takes its
		// server from AccountsHelper.
		AccountsHelper.getDefault().updateAccount(acctdata);

		/*
		 * Load/re-load the accounts
		 */
		ServiceFeedUtil.loadServiceMap();
		
		FilesAccountsHelper.resolveCurrentFilesAccount(); 
	}

	public void deleteAllAccounts() {
		AccountsHelper.removeAllAccounts();
		// Besides removing the accounts, the "Connections" flag in the accounts preferences is set
		// to false.
		AccountsHelper.getPref().setValue("Connections", false);
	}

}
