/*
 * Plug-in activator that keeps its running instance in a static field from start to stop, so
 * getDefault gives null before start and after stop. The field is set after super.start and
 * cleared before super.stop.
 */
package com.ibm.documents.connector.account.prefs;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The account preferences plug-in; its preference store keeps the flag "server.preference.changed".
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.documents.connector.account.prefs"; //$NON-NLS-1$

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
