/*
 * Acts as the bundle's activator and keeps the running instance in a static field, so the static
 * helpers can reach its image registry. The registry is filled on first use through
 * initializeImageRegistry, which binds each ImageConstants key to an icon under the bundle's icons
 * folder. start stores the BundleContext that getSwitcherService later uses to look up the
 * SwitcherService, so that call belongs between start and stop.
 */
package com.ibm.documents.connector.notes.share;

import com.ibm.rcp.jface.launcher.SwitcherService;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The activator class controls the plug-in life cycle
 */

public class UiPlugin extends AbstractUIPlugin
{

	public static final String ID = UiPlugin.class.getName();
	private static UiPlugin _plugin = null;
	private BundleContext context = null;
	
	/**
	 * Returns null after stop, so getImage and getImageDescriptor work only while the plug-in is
	 * active.
	 */
	public static UiPlugin getDefault()
	{
		return _plugin;
	}

	public static Image getImage(String name)
	{
		return getDefault().getImageRegistry().get(name);
	}

	public static ImageDescriptor getImageDescriptor(String name)
	{
		return getDefault().getImageRegistry().getDescriptor(name);
	}
	
	private ImageDescriptor getImageDesc(String image)
	{
		return imageDescriptorFromPlugin(getBundle().getSymbolicName(), image);
	}

	public UiPlugin()
	{
		_plugin = this;
	}

	@Override
	protected void initializeImageRegistry(ImageRegistry reg)
	{
		// AbstractUIPlugin calls this once, lazily, the first time getImageRegistry is used. Icons
		// are therefore not loaded until one is asked for.
		super.initializeImageRegistry(reg);
		reg.put(ImageConstants.REFRESH, getImageDesc(
				ImageConstants.PATH_ICONS + ImageConstants.REFRESH_LABEL));
		reg.put(ImageConstants.BROWSER, getImageDesc(
				ImageConstants.PATH_ICONS + ImageConstants.BROWSER_LABEL));
		reg.put(ImageConstants.QKR_EML_VIEWER, getImageDesc(
				ImageConstants.PATH_ICONS + ImageConstants.QKR_EML_VIEWER_LABEL));
		reg.put(ImageConstants.NOTES, getImageDesc(
				ImageConstants.PATH_ICONS + ImageConstants.NOTES_LABEL));
		reg.put(ImageConstants.LOTUS_16, getImageDesc(
				ImageConstants.PATH_ICONS + ImageConstants.LOTUS_16_LABEL));
		reg.put(ImageConstants.QUICKR_SHARE_ICON, getImageDesc(
				ImageConstants.PATH_ICONS + ImageConstants.QUICKR_SHARE_ICON_LABEL));

	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		this.context  = context;
		_plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		_plugin = null;
		super.stop(context);
	}
	
	private ServiceReference getSwitcherServiceReference()
	{
		return context.getServiceReference(SwitcherService.class.getName());
	}

	public SwitcherService getSwitcherService()
	{
		ServiceReference reference = getSwitcherServiceReference();
		return (SwitcherService) context.getService(reference);
	}
}
