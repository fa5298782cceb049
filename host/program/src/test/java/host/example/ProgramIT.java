/*
 * Writes an OSGi configuration from target/bundles and starts the framework with
 * EclipseStarter.run on its own thread. It polls until the workbench runs, then checks that every
 * plug-in in PLUGINS is installed and becomes ACTIVE, and that the first window turns visible with
 * the title "Documents". Finally it closes the workbench and expects the program thread to end and
 * the system bundle to fall back to RESOLVED. Workbench types are reached by reflection, with
 * classes loaded through the workbench bundle, because they live inside the framework. Any
 * Throwable from the launch thread is kept in failure and shown in the first assertion's message.
 */
package host.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/** Starts the program as start.sh does, in this JVM, and looks at the running workbench. */
public class ProgramIT {

	/**
	 * Symbolic names: each must be found among the installed bundles and reach ACTIVE once
	 * started.
	 */
	static final String[] PLUGINS = { "com.ibm.documents.connector.config", "com.ibm.documents.connector.account.prefs",
			"com.ibm.documents.connector.files.auth", "com.ibm.documents.connector.service",
			"com.ibm.documents.connector.model", "com.ibm.documents.connector.service.share",
			"com.ibm.documents.connector.service.team", "com.ibm.documents.connector.ui",
			"com.ibm.documents.connector.desktop", "com.ibm.documents.connector.qkr",
			"com.ibm.documents.connector.awareness", "com.ibm.documents.connector.common.share",
			"com.ibm.documents.connector.notes", "com.ibm.documents.connector.notes.share",
			"com.ibm.documents.connector.notes.v85" };

	@Test
	public void opensTheWorkbenchWindowWithThePlugins() throws Exception {
		// The configuration and the workspace both go under target/it, so each run writes them
		// afresh.
		File target = new File("target").getAbsoluteFile();
		File config = new File(target, "it/configuration");
		ConfigWriter.write(new File(target, "bundles"), config, new File(target, "it/workspace"));
		System.setProperty("osgi.noShutdown", "true"); // as EclipseStarter.main sets it for start.sh's java -jar
		// The launch thread stores its error here, so the test thread can report it.
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread program = new Thread(() -> {
			try {
				EclipseStarter.run(new String[] { "-configuration", config.toURI().toString(), "-data",
						new File(target, "it/workspace").getPath(), "-clearPersistedState", "-consoleLog" }, null);
			} catch (Throwable e) {
				failure.set(e);
			}
		}, "program");
		program.start();

		// Waits up to 120 s; null means the thread died or the wait ran out, and the message then
		// shows any captured failure.
		Object workbench = waitForWorkbench(program);
		assertNotNull("the workbench did not start: " + failure.get(), workbench);
		BundleContext context = EclipseStarter.getSystemBundleContext();
		for (String name : PLUGINS) {
			Bundle bundle = find(context, name);
			assertNotNull(name + " is not installed", bundle);
			// Starting a bundle that is already active changes nothing, so each listed plug-in
			// only has to end up ACTIVE.
			bundle.start();
			assertEquals(name + " is not active", Bundle.ACTIVE, bundle.getState());
		}

		// Loading IWorkbench through the workbench bundle gives the same Class the workbench
		// object implements, so getMethod and invoke match it.
		Class<?> iWorkbench = find(context, "org.eclipse.ui.workbench").loadClass("org.eclipse.ui.IWorkbench");
		Object display = iWorkbench.getMethod("getDisplay").invoke(workbench);
		Method syncExec = display.getClass().getMethod("syncExec", Runnable.class);
		String[] title = new String[1];
		long end = System.currentTimeMillis() + 60000;
		// Polls every 200 ms for up to 60 s; each probe runs through syncExec, on the display
		// thread, where SWT widgets may be touched.
		while (title[0] == null && System.currentTimeMillis() < end) {
			syncExec.invoke(display, (Runnable) () -> {
				try {
					Object[] windows = (Object[]) iWorkbench.getMethod("getWorkbenchWindows").invoke(workbench);
					// The title is taken only once a window exists and its shell is visible; until
					// then title[0] stays null and the loop goes on.
					if (windows.length > 0) {
						Object shell = windows[0].getClass().getMethod("getShell").invoke(windows[0]);
						if ((Boolean) shell.getClass().getMethod("isVisible").invoke(shell))
							title[0] = (String) shell.getClass().getMethod("getText").invoke(shell);
					}
				} catch (ReflectiveOperationException e) {
					// Runnable cannot throw checked exceptions, so reflection failures are
					// wrapped.
					throw new RuntimeException(e);
				}
			});
			Thread.sleep(200);
		}
		assertEquals("Documents", title[0]);

		syncExec.invoke(display, (Runnable) () -> {
			try {
				// The workbench is closed on the display thread as well, through the same
				// syncExec.
				iWorkbench.getMethod("close").invoke(workbench);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		// Waits up to 60 s for EclipseStarter.run to return after the workbench closes.
		program.join(60000);
		assertTrue("the program did not stop", !program.isAlive());
		// the host ends the framework with its window, so the plug-ins' settings are stored
		Bundle system = context.getBundle(0);
		// Polls every 200 ms for up to 60 s until the system bundle, id 0, is RESOLVED, the state
		// the framework has after it stops.
		for (long stop = System.currentTimeMillis() + 60000; system.getState() != Bundle.RESOLVED
				&& System.currentTimeMillis() < stop;)
			Thread.sleep(200);
		assertEquals("the framework did not stop", Bundle.RESOLVED, system.getState());
	}

	/**
	 * While the launch thread lives, checks every 200 ms for up to 120 s. The context is null
	 * until the framework is up, and the workbench bundle may be absent or not yet ACTIVE. Only
	 * then is PlatformUI asked whether the workbench is running.
	 */
	private static Object waitForWorkbench(Thread program) throws Exception {
		long end = System.currentTimeMillis() + 120000;
		while (program.isAlive() && System.currentTimeMillis() < end) {
			BundleContext context = EclipseStarter.getSystemBundleContext();
			Bundle ui = context == null ? null : find(context, "org.eclipse.ui.workbench");
			if (ui != null && ui.getState() == Bundle.ACTIVE) {
				Class<?> platformUI = ui.loadClass("org.eclipse.ui.PlatformUI");
				if ((Boolean) platformUI.getMethod("isWorkbenchRunning").invoke(null))
					return platformUI.getMethod("getWorkbench").invoke(null);
			}
			Thread.sleep(200);
		}
		return null;
	}

	/**
	 * Scans every installed bundle and returns the first whose symbolic name equals name, or null
	 * if none does.
	 */
	private static Bundle find(BundleContext context, String name) {
		for (Bundle bundle : context.getBundles())
			if (bundle.getSymbolicName().equals(name))
				return bundle;
		return null;
	}
}
