// Stand-in for the client platform bundle that offers the view switcher as an OSGi service.
package com.ibm.rcp.jface.launcher.internal;

import com.ibm.rcp.jface.launcher.SwitcherService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
	public void start(BundleContext context)
	{
		context.registerService(SwitcherService.class.getName(), new SwitcherService(), null);
	}

	public void stop(BundleContext context)
	{
	}
}
