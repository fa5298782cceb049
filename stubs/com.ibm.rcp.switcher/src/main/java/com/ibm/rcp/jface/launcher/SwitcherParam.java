// Stand-in for the client platform's request to the view switcher: which view (and secondary id) to show in which
// window, with a title and a mode.
package com.ibm.rcp.jface.launcher;

import org.eclipse.ui.IWorkbenchWindow;

public class SwitcherParam
{
	IWorkbenchWindow window;
	String title;
	int mode;
	String viewId;
	String secondaryId;

	public SwitcherParam(IWorkbenchWindow window)
	{
		this.window = window;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setViewId(String viewId)
	{
		this.viewId = viewId;
	}

	public void setSecondaryId(String secondaryId)
	{
		this.secondaryId = secondaryId;
	}
}
