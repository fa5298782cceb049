// Stand-in for the connectors' Mac (Cocoa) promised-file drag handler; plain SWT has no promised files.
package com.ibm.lotus.connectors.dnd;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.widgets.Control;

public class CocoaPromisedDragHandler {

	public static final int CF_HTML = 1;

	public static final int CF_TEXT = 2;

	public static final int CF_PROMISEFILES = 3;

	private static final CocoaPromisedDragHandler INSTANCE = new CocoaPromisedDragHandler();

	public static CocoaPromisedDragHandler getInstance() {
		return INSTANCE;
	}

	public void handleDrag(Control control, DragSourceListener listener, DragSourceEvent event) {
	}
}
