// Stand-in for the chat client's contributed drop listener: a drop listener the chat window consults while
// isEnabled holds for the dragged data, after giving it the window's context.
package com.ibm.collaboration.realtime.ui.dnd;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;

public interface ContributedDropTargetListener extends DropTargetListener {
	Transfer getTransfer();
	boolean isEnabled(DropTargetEvent event);
	void setContext(TransferOperationContext context);
}
