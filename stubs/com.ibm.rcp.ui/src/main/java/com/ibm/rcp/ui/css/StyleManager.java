// Stand-in for the client platform's CSS style manager: styling is not applied, widgets keep their own look.
package com.ibm.rcp.ui.css;

import java.net.URL;

import org.eclipse.swt.widgets.Control;

public class StyleManager {

	private static final StyleManager INSTANCE = new StyleManager();

	public static StyleManager getInstance() {
		return INSTANCE;
	}

	public void style(Control control) {
	}

	public void parse(URL url) {
	}
}
