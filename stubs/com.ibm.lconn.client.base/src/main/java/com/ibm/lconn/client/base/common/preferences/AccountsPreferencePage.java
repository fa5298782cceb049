// Stand-in for the social client base's account preference page (page id "ConnectionsPreferencePage"): one
// form with the server, user name and password, shown with what is contributed to the extension point
// com.ibm.lconn.client.base.preferences and, on OK, applied to each contribution (IPreference.performOkay)
// in a background job.
package com.ibm.lconn.client.base.common.preferences;

import com.ibm.lconn.client.base.preferences.extention.IPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class AccountsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
	public static final String EXTENSION_POINT = "com.ibm.lconn.client.base.preferences";

	private final List<IPreference> _preferences = new ArrayList<IPreference>();
	private final List<String> _names = new ArrayList<String>();
	private Text _server;
	private Text _user;
	private Text _password;

	public void init(IWorkbench workbench)
	{
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT))
			try
			{
				_preferences.add((IPreference) element.createExecutableExtension("class"));
				_names.add(element.getAttribute("name") != null ? element.getAttribute("name") : element.getAttribute("class"));
			}
			catch (CoreException e)
			{
				Platform.getLog(AccountsPreferencePage.class).log(e.getStatus());
			}
	}

	protected Control createContents(Composite parent)
	{
		Composite form = new Composite(parent, SWT.NONE);
		form.setLayout(new GridLayout(2, false));
		Map stored = _preferences.isEmpty() ? new HashMap() : _preferences.get(0).getConnectionSettingFromStore();
		_server = field(form, "Server:", SWT.BORDER, (String) stored.get("serverPref"));
		_user = field(form, "User name:", SWT.BORDER, (String) stored.get("userPref"));
		_password = field(form, "Password:", SWT.BORDER | SWT.PASSWORD, (String) stored.get("passwordPref"));
		Label applies = new Label(form, SWT.WRAP);
		applies.setText(_names.isEmpty() ? "Nothing uses these settings." : "Used by: " + String.join(", ", _names));
		applies.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		return form;
	}

	private static Text field(Composite form, String label, int style, String value)
	{
		new Label(form, SWT.NONE).setText(label);
		Text text = new Text(form, style);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setText(value == null ? "" : value);
		return text;
	}

	/** Applies the form in the background, as the accounts' listeners (the files view) wait for the UI thread. */
	public boolean performOk()
	{
		String user = _user.getText().trim(), password = _password.getText(), server = _server.getText().trim();
		Job.create("Server accounts", monitor -> {
			for (IPreference preference : _preferences)
				preference.performOkay(user, password, server);
		}).schedule();
		return true;
	}
}
