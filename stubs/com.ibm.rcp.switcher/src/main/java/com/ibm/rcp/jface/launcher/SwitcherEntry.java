// Stand-in for what the client platform's view switcher gives back for a shown view: its reference.
package com.ibm.rcp.jface.launcher;

import org.eclipse.ui.IViewReference;

public class SwitcherEntry
{
	private final IViewReference reference;

	SwitcherEntry(IViewReference reference)
	{
		this.reference = reference;
	}

	public IViewReference getViewReference()
	{
		return reference;
	}
}
