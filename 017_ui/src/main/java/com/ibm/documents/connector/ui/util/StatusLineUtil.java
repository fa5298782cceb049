/*
 * Writes messages to the status line of the active workbench window and exposes that status line's
 * progress monitor. It reaches the status line manager by casting the active window to the
 * internal WorkbenchWindow. The single-argument setters call the manager directly and so must run
 * on the UI thread. The two-argument variants wrap that call in a UIJob, schedule it, and can
 * block the caller until it finishes.
 */
package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.ui.UiPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

public class StatusLineUtil {

	private static final Logger LOGGER = Logger.getLogger(StatusLineUtil.class
			.getName());

	public static IProgressMonitor getMonitor() {
		return ((WorkbenchWindow) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow()).getActionBars()
				.getStatusLineManager().getProgressMonitor();
	}

	public static void setMessage(String message) {
		IStatusLineManager manger = ((WorkbenchWindow) PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()).getActionBars()
				.getStatusLineManager();
		// The status line shows an error message in preference to a normal one, so the error is
		// cleared first; otherwise a leftover error would hide this message.
		manger.setErrorMessage(null);
		manger.setMessage(UiPlugin.getImage("ICON_INFO"), message);
	}

	public static void setErrorMessage(String message) {
		IStatusLineManager manger = ((WorkbenchWindow) PlatformUI
				.getWorkbench().getActiveWorkbenchWindow()).getActionBars()
				.getStatusLineManager();
		manger.setErrorMessage(UiPlugin.getImage("ALERT"), message);
	}
	
	public static void setMessage(final String message,boolean wait) {
		Job job = new UIJob("") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				StatusLineUtil.setMessage(message);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		// With wait true, join blocks the caller until the job has shown the message. An interrupt
		// ends the wait early and is only logged at FINE.
		if (wait) {
			try {
				job.join();
			} catch (InterruptedException e) {
				LOGGER.log(Level.FINE,e.getLocalizedMessage());
			}
		}
	}

	public static void setErrorMessage(final String errorMessage,boolean wait) {
		Job job = new UIJob("") {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				StatusLineUtil.setErrorMessage(errorMessage);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		// Same waiting rule as the plain message variant: an interrupt stops the wait and is
		// logged at FINE, while the scheduled job still runs.
		if (wait) {
			try {
				job.join();
			} catch (InterruptedException e) {
				LOGGER.log(Level.FINE,e.getLocalizedMessage());
			}
		}
	}
}
