/*
 * Menu action that puts the lookup name given at construction on the system clipboard as plain
 * text, and is always enabled.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.action.QAction;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class Copy2ClipboardAction extends QAction
{
	
	private String _lookupName;

	protected Copy2ClipboardAction(Shell shell, String lookupName)
	{
		super(shell, Copy2ClipboardAction.class.getName());
		_lookupName = lookupName;
		this.setText(UIMessages.LiveName_Widget_Copy2Clipboard);
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#shouldEnabled()
	 */
	@Override
	protected boolean shouldEnabled()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.action.QAction#run()
	 */
	@Override
	public void run()
	{
		// Display.getCurrent returns a display only on the UI thread, so run must be called there;
		// the clipboard is disposed right after its contents are set.
		Clipboard cb = new Clipboard(Display.getCurrent());
		cb.clearContents();
		TextTransfer textTransfer = TextTransfer.getInstance();
		Transfer[] types = new Transfer[] { textTransfer };
		Object[] data = new Object[] { _lookupName };
		cb.setContents(data, types);
		cb.dispose();

	}

}
