// Stand-in for the social client base's policy delegate: server policies are the managed settings of the
// node com.ibm.lconn.client.base; a change is told once, on the first call after it.
package com.ibm.lconn.client.base.common.platform;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.Map;
import java.util.TreeMap;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PolicyDelegate
{
	private static Map<String, String> _lastPolicies;

	public static synchronized boolean didServerPoliciesChange()
	{
		Map<String, String> policies = new TreeMap<String, String>();
		Preferences node = new ManagedSettingsScope().getNode("com.ibm.lconn.client.base");
		try
		{
			for (String key : node.keys())
				policies.put(key, node.get(key, null));
		}
		catch (BackingStoreException e)
		{
			return false;
		}
		boolean changed = _lastPolicies != null && !_lastPolicies.equals(policies);
		_lastPolicies = policies;
		return changed;
	}
}
