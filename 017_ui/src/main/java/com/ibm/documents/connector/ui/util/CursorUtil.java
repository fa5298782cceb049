/*
 * Turns the busy cursor on and off over one Composite. Both calls run synchronously on the display
 * thread through syncExec, so they can be made from a background thread, and they do nothing once
 * the parent is disposed.
 */
package com.ibm.documents.connector.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CursorUtil
{
	private Composite _parent;

	public CursorUtil(Composite parent)
	{
		if (parent == null)
		{
			throw new NullPointerException();
		}

		_parent = parent;
	}

	public void showWaitCursor()
	{
		if( !_parent.isDisposed() ){
			_parent.getDisplay().syncExec(new Runnable()
			{
				public void run()
				{
					_parent.setCursor(_parent.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
				}
			});
		}
	}

	public void cancelWaitCursor()
	{
		if( !_parent.isDisposed() ){
			_parent.getDisplay().syncExec(new Runnable()
			{
				public void run()
				{
					_parent.setCursor(null);
				}
			});
		}
	}
}
