// Stand-in for the client platform's managed settings scope (settings an administrator pushes to the
// client). Inside a running platform a node is the default-scope node of the qualifier, so the settings
// come from the product's plugin_customization.ini; outside it the node is an empty in-memory one.
package com.ibm.rcp.managedsettings;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class ManagedSettingsScope
{
	public IEclipsePreferences getNode(String qualifier)
	{
		return Platform.isRunning() ? DefaultScope.INSTANCE.getNode(qualifier) : (IEclipsePreferences) new EclipsePreferences().node(qualifier);
	}
}
