// Stand-in for the client platform's view switcher service (registered as an OSGi service): shows a view in the
// page of a window, activated; the window's icon for a perspective is the shell image here.
package com.ibm.rcp.jface.launcher;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class SwitcherService
{
	public void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image image)
	{
		IWorkbenchPage page = window.getActivePage();
		if (page != null && page.getPerspective() == perspective)
			window.getShell().setImage(image);
	}

	public SwitcherEntry show(SwitcherParam param) throws PartInitException
	{
		IWorkbenchPage page = param.window.getActivePage();
		page.showView(param.viewId, param.secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
		return new SwitcherEntry(page.findViewReference(param.viewId, param.secondaryId));
	}
}
