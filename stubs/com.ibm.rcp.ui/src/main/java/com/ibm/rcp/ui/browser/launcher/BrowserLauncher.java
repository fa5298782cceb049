// Stand-in for the client platform's browser launcher: opens a URL with the system's default program.
package com.ibm.rcp.ui.browser.launcher;

import org.eclipse.swt.program.Program;

public class BrowserLauncher {

	private static final BrowserLauncher LAUNCHER = new BrowserLauncher();

	public static BrowserLauncher getLauncher() {
		return LAUNCHER;
	}

	public boolean launchURLasDefault(String url) {
		return Program.launch(url);
	}
}
