// Stand-in for the client platform's styled coolbar widget: a plain SWT CoolBar.
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Composite;

public class SCoolBar extends CoolBar {

	public SCoolBar(Composite parent, int style) {
		super(parent, style);
	}

	protected void checkSubclass() {
	}
}
