/*
 * Starts an Eclipse workbench with one window in the host perspective, and stops the whole OSGi
 * framework once that workbench exits. start runs the workbench loop on the calling thread until
 * the workbench closes and maps a restart request to EXIT_RESTART. Its finally block then disposes
 * the display and asks the system bundle to stop. stop closes the running workbench on the
 * display's thread, which makes start's loop return and run that same cleanup.
 */
package host.example;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;

/**
 * The host example: opens one workbench window with the connector's perspective, as the mail client would.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return Perspective.ID;
				}

				public void initialize(IWorkbenchConfigurer configurer) {
					// No window layout is saved or restored between runs, so every start opens the
					// initial perspective afresh.
					configurer.setSaveAndRestore(false);
				}

				public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
					configurer.setTitle("Documents");
					configurer.setShowMenuBar(true);
					configurer.setShowCoolBar(true);
					configurer.setShowStatusLine(true);
					return new WorkbenchWindowAdvisor(configurer) {
					};
				}
			});
			return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
			// This runs whether the workbench ended normally or threw, after the display is
			// already disposed.
			stopFramework();
		}
	}

	/**
	 * The host ends with its workbench: stopping the framework stops every bundle, so the plug-ins store their
	 * preferences and the process ends.
	 */
	private void stopFramework() {
		// Bundle id 0 is the OSGi system bundle, that is, the framework itself.
		Bundle system = FrameworkUtil.getBundle(getClass()).getBundleContext().getBundle(0);
		// The stop runs on its own thread, so stopFramework returns at once and start can finish
		// while the framework stops every bundle, this one included.
		new Thread(() -> {
			try {
				system.stop();
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}, "Host stop").start();
	}

	public void stop() {
		// A workbench that has not started or has already closed leaves nothing to close.
		if (PlatformUI.isWorkbenchRunning()) {
			Display display = PlatformUI.getWorkbench().getDisplay();
			// syncExec runs the close on the UI thread and waits for it; closing makes
			// createAndRunWorkbench in start return.
			display.syncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
