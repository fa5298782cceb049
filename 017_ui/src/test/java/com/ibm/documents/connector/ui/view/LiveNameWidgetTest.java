/*
 * Builds a LiveNameWidget in a shell and reads its private awarenessProxy by reflection. It then
 * disposes the shell and checks that the proxy's private _callback field has become null. The
 * proxy is read before dispose, so the same instance is inspected afterwards.
 */
package com.ibm.documents.connector.ui.view;

import static org.junit.Assert.assertNull;

import com.ibm.documents.connector.services.PluginRegistry;
import com.ibm.documents.connector.ui.proxy.DefaultAwarenessProxy;

import java.lang.reflect.Field;

import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A person's name in a dialog, with the awareness proxy it watches the person's status through.
 */
public class LiveNameWidgetTest {

	@BeforeClass
	public static void fillRegistry() throws Exception {
		// The plug-in registry is filled from this module's directory once, before any widget is
		// made.
		PluginRegistry.fill(".");
	}

	@Test
	public void closingTheWindowDetachesTheNameFromItsProxy() throws Exception {
		Shell shell = new Shell();
		LiveNameWidget name = new LiveNameWidget(shell, "uid=alice", "Alice", "alice@example.com");
		Field proxy = LiveNameWidget.class.getDeclaredField("awarenessProxy");
		proxy.setAccessible(true);
		// Both fields are private, so they are opened by reflection.
		Field callback = DefaultAwarenessProxy.class.getDeclaredField("_callback");
		callback.setAccessible(true);
		Object awareness = proxy.get(name);

		shell.dispose();

		assertNull(callback.get(awareness));
	}
}
