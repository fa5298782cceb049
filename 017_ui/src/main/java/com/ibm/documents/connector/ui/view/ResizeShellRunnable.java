/*
 * Posted to the display queue so that resizeShell runs on the UI thread after the current event
 * has been handled.
 */
package com.ibm.documents.connector.ui.view;

import org.eclipse.swt.widgets.Shell;

class ResizeShellRunnable implements Runnable {

	private final Shell shell;
	final TableCountListener listener;
	
	ResizeShellRunnable(TableCountListener o, Shell shell) {
		this.listener = o;
		this.shell = shell;
	}

	@Override
	public void run() {		
		listener.outer.resizeShell(shell);
	}

}
