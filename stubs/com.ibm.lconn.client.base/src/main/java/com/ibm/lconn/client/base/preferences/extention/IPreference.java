// Stand-in for the social client base's preference extension: a contribution to the host's connection
// preference form that applies, reads and resets the connection accounts.
package com.ibm.lconn.client.base.preferences.extention;

import com.ibm.lconn.client.base.common.platform.AccountData;

import java.util.HashMap;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public interface IPreference
{
	int getType();

	String advdGetAuthType();

	void advdPerformOK(String newAuthType);

	boolean performOkay(String userName, String password, String serverURL);

	boolean performOkay(String userName, String password, String serverURL, String ignored);

	HashMap getConnectionSettingFromStore();

	boolean isCredentialDisabled();

	boolean displayControlOffline(Control parent, Text serverUrl);

	void upgradeAccounts();

	void updateAccounts(AccountData accountData);

	void deleteAllAccounts();
}
