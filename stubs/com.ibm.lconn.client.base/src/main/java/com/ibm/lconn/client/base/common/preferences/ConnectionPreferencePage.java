// Stand-in for the social client base's connection preference page: the defaults of its form, taken from
// the managed settings "server" and "authtype" of the node com.ibm.lconn.client.base.
package com.ibm.lconn.client.base.common.preferences;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;

public class ConnectionPreferencePage
{
	public static String getDefaultServerUrl()
	{
		return new ManagedSettingsScope().getNode("com.ibm.lconn.client.base").get("server", "");
	}

	public static String getDefaultAuthType()
	{
		return new ManagedSettingsScope().getNode("com.ibm.lconn.client.base").get("authtype", "J2EE-FORM");
	}
}
