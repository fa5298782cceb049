// Stand-in for the client platform's styled tool item: a plain SWT ToolItem.
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.ToolItem;

public class SToolItem extends ToolItem {

	public SToolItem(SToolBar parent, int style) {
		super(parent, style);
	}

	protected void checkSubclass() {
	}
}
