// Stand-in for the connectors' Mac (Carbon) promised-file drag handler; plain SWT has no promised files.
package com.ibm.lotus.connectors.dnd;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;

public class PromisedDragHandler {

	private static final PromisedDragHandler INSTANCE = new PromisedDragHandler();

	public static PromisedDragHandler getInstance() {
		return INSTANCE;
	}

	public void handleDrag(DragSourceListener listener, DragSourceEvent event) {
	}
}
