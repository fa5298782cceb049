// Stand-in for the chat client's drop context: the control the data is dropped on.
package com.ibm.collaboration.realtime.ui.dnd;

import org.eclipse.swt.widgets.Control;

public interface TransferOperationContext {
	Control getControl();
}
