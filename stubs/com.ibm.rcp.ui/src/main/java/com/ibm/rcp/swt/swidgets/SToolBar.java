// Stand-in for the client platform's styled toolbar widget: a plain SWT ToolBar.
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Composite;

public class SToolBar extends ToolBar {

	public SToolBar(Composite parent, int style) {
		super(parent, style);
	}

	protected void checkSubclass() {
	}
}
