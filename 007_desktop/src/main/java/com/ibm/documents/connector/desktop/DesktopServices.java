package com.ibm.documents.connector.desktop;

import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * This class provides desktop support based on SWT lib. There are some methods
 * in the class which use non public APIs, which might not be available on the
 * OSX in the future.
 */
public class DesktopServices extends AbstractDesktopServices
{
	/** A unique instance of this class */
	private static DesktopServices instance = new DesktopServices();

	/*
	 * OSX classes, loaded by reflection
	 */
	final String FileManager_ClassName = "com.apple.eio.FileManager"; //$NON-NLS-1$
	
	Class FileManager_Class = null;
	
	Class NSWorkspace_Class = null;

	Class NSString_Class = null;

	Class NSImage_Class = null;

	Class Image_Class = null;
	
	/**
	 * Set before any class is loaded, so initClasses runs at most once, even when a later lookup
	 * fails and leaves the remaining fields null.
	 */
	private boolean bInitCalled = false;

	
	public static DesktopServices getDesktopServices()
	{
		return instance;
	}

	private DesktopServices()
	{
	}

	/**
	 * Classes are loaded in order and loading stops at the first missing one; that field and every
	 * field after it stay null.
	 */
	private void initClasses()
	{
		try
		{	
			bInitCalled = true;
			FileManager_Class = Class.forName(FileManager_ClassName);
			NSWorkspace_Class = Class
					.forName("org.eclipse.swt.internal.cocoa.NSWorkspace"); //$NON-NLS-1$
			
			NSString_Class = Class
					.forName("org.eclipse.swt.internal.cocoa.NSString"); //$NON-NLS-1$
			
			NSImage_Class = Class.forName("org.eclipse.swt.internal.cocoa.NSImage"); //$NON-NLS-1$
			
			Image_Class = Class.forName("org.eclipse.swt.graphics.Image"); //$NON-NLS-1$
		}
		catch (SecurityException e)
		{
		}
		catch (IllegalArgumentException e)
		{
		}
		catch (ClassNotFoundException e)
		{
		}
	}
	
	@Override
	protected boolean launchBrowserApplicaton(String url)
	{
		if (url == null)
		{
			throw new NullPointerException();
		}
		
		int result = 0;
		boolean bSuccess = false;
		
        bSuccess = BrowserLauncher.getLauncher().launchURLasDefault(url);
		
		if (!bSuccess)
		{
			try
			{								
				// FileManager_Class is only assigned in initClasses, which runs here if it has not
				// run yet.
				if (!bInitCalled) initClasses();
				if (FileManager_Class != null)
				{
					Method method = FileManager_Class.getDeclaredMethod(
					        "openURL", new Class[] { String.class }); //$NON-NLS-1$
                    // Access is opened only for the call and closed again; openURL is static,
                    // hence the null receiver.
                    method.setAccessible(true);                   
                    method.invoke(null, url);
                    method.setAccessible(false);                             						
				}		
			}
			catch (IllegalArgumentException exception)
			{
			}
			catch (SecurityException exception)
			{				
			}
			catch (IllegalAccessException exception)
			{
			}
			catch (NoSuchMethodException exception)
			{
			}
			catch (InvocationTargetException exception)
			{
			}

			/*
             * BrowserLauncher should have handled everything in a reasonable
             * manner, so report success regardless.
             */
            result = 1;
			bSuccess = (result==1)?true:false;
		}	
		return bSuccess;
	}
	
	/**
     * Opens a new mail in the system's mail program through a mailto: URL; the attachment goes as
     * the "attach" header, which not every mail program takes.
     */
	@Override
	protected boolean launchMailApplication(String to, String subject, String text, String attachmentPath)
	{	
		String url = "mailto:" + encode(to) + "?subject=" + encode(subject) + "&body=" + encode(text);
		return Program.launch(attachmentPath == null ? url : url + "&attach=" + encode(attachmentPath));
	}

	private static String encode(String value)
	{
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	@Override
	protected boolean launchOpenWithWizard(final String filePath)
	{
        UIJob uIJob = new UIJob ("")
        {            
            @Override
            public IStatus runInUIThread (IProgressMonitor monitor)
            {
                // Display.getCurrent() is non-null here because runInUIThread runs on the display
                // thread.
                final Shell shell = Display.getCurrent().getActiveShell();
                FileDialog fileDialog = new FileDialog (shell);
                fileDialog.setText(UIMessages.OpenWithDialog_Text);
                fileDialog.setFilterExtensions(new String []{".app"}); //$NON-NLS-1$
                fileDialog.setFilterPath("/Applications"); //$NON-NLS-1$
                fileDialog.setFilterNames(new String []
                {
                    UIMessages.OpenWithDialog_Applications
                });

                // A cancelled dialog returns null, which still ends in OK_STATUS, so the method
                // reports true.
                String pathToApplication = fileDialog.open();
                if (pathToApplication != null)
                {
                    // Encode the pathToFile in URL format.
                    StringBuffer url = new StringBuffer().append("file://").append(filePath); //$NON-NLS-1$
                    String encodedUrl = url.toString().replace("%", "%25").replace(" ", "%20").replace("#", "%23"); //$NON-NLS-1$ //$NON-NLS-2$

                    // The array form keeps an application path containing spaces as a single
                    // argument.
                    String[] cmd = new String []
                    {
                        "open", "-a", pathToApplication, encodedUrl
                    }; //$NON-NLS-1$
                    
                    try
                    {
                        Runtime.getRuntime().exec( cmd );
                    }
                    catch (IOException e)
                    {
                        // A failed exec gives CANCEL_STATUS, which makes the method return false.
                        return Status.CANCEL_STATUS;
                    }
                }
                return Status.OK_STATUS;
            }
        };
        
        // Launch the dialog and wait for the dialog to finish.
        uIJob.schedule();
        try
        {
            // Blocks until runInUIThread has finished and set the job result.
            uIJob.join();
        }
        catch (InterruptedException e)
        {
            return false;
        }
        // Only OK_STATUS counts as success; any other result returns false.
        if (Status.OK_STATUS.equals( uIJob.getResult()))
        {
            return true;
        }
        
        return false;
	}

    /**
     * Return the icon of the program associated with the extension of the
     * given pathInClient. The method is OS dependent.
     * 
     * @param pathInClient
     *            The path of file in client
     * @param bSmall
     *            Get small icon when it is true otherwise big icon
     * @param bSelected
     *            Not used
     * @return Image data of the icon
     */	
    public ImageData getOSFileIcon (String pathInClient, boolean bSmall, boolean bSelected)
    {
        ImageData result = null;
        Object sharedWorkspace = null;
        Program mprogram = null;
        
        if (pathInClient != null)
        {
            // The suffix is the text after the last dot, so "report.tar.gz" gives "gz". A path
            // with no dot finds no program, and the method returns null.
            int last_dot_location = pathInClient.lastIndexOf('.');
            if (last_dot_location != -1)
            {
                String suffix = pathInClient.substring(last_dot_location + 1);
                if (suffix != null)
                {
                    mprogram = Program.findProgram(suffix);
                }
            }
        }
        if (mprogram != null)
        {
            if (!bSmall)
            {
                try
                {	
                	if (!bInitCalled) initClasses();
                	
                    // If any required class failed to load, the large-icon path is skipped and
                    // null is returned.
                    if (NSWorkspace_Class != null && NSString_Class != null && Image_Class != null)
                    {	                   
                        // Each call feeds the next: shared workspace, the program name as
                        // NSString, the application's full path, its NSImage, then an SWT Image.
                        Method method = NSWorkspace_Class.getDeclaredMethod("sharedWorkspace", new Class[0]); //$NON-NLS-1$
                        method.setAccessible(true);
                        sharedWorkspace = method.invoke(null);
                        method.setAccessible(false);
                        
                        method = NSString_Class.getDeclaredMethod("stringWith", new Class[]
                        { String.class }); //$NON-NLS-1$
                        method.setAccessible(true);
                        Object nsAppName = method.invoke(null, mprogram.getName());
                        method.setAccessible(false);
                        
                        method = NSWorkspace_Class.getDeclaredMethod("fullPathForApplication", new Class[] //$NON-NLS-1$
                        { NSString_Class });
                        method.setAccessible(true);
                        Object nsAppPath = method.invoke(sharedWorkspace, nsAppName);
                        method.setAccessible(false);
                        
                        method = NSWorkspace_Class.getDeclaredMethod("iconForFile", new Class[] //$NON-NLS-1$
                        { NSString_Class });
                        method.setAccessible(true);
                        Object nsImage = method.invoke(sharedWorkspace, nsAppPath);
                        method.setAccessible(false);
                        
                        method = Image_Class.getDeclaredMethod("cocoa_new", new Class[] //$NON-NLS-1$
                        {   
                            Device.class,
                            int.class, NSImage_Class
                        });
                        
                        method.setAccessible(true);
                        
                        // The Image takes over the NSImage and disposing it releases it, so the
                        // NSImage, which iconForFile returns autoreleased, is retained first.
                        NSImage_Class.getMethod("retain", new Class[0]).invoke(nsImage); //$NON-NLS-1$
                        // The int argument is boxed for reflective invocation.
                        Object obj = method.invoke(null, Display.getCurrent(), new Integer(0), nsImage);
                        method.setAccessible(false);
                        
                        Image image = (Image) obj;
                        
                        if (null == image)
                        {
                            return result;
                        }
                        
                        /*
                         * Use a 32x32 image. If any are larger trim to that.
                         */
                        else
                        {                            
                            result = image.getImageData(); 
                            image.dispose();
                            // Icons up to 32x32 are kept as they are. A larger one, e.g. 128x64,
                            // is scaled to exactly 32x32, so the aspect ratio is not kept.
                            if (result.width <= 32 && result.height <= 32){}
                            else result = result.scaledTo(32, 32);
                            return result;
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Any reflection failure returns null, since result has not been set yet.
                    return result;
                }
            }
            else
            { 
                // Small icons come from Program directly and need no reflection.
                result = mprogram.getImageData();
                
                // Use a 16x16 image. If any are larger trim to that.
                if (result == null || result.width <= 16 && result.height <= 16){}
                else result = result.scaledTo(16, 16);
            }
        }
        
        return result;
    }

	public static void main( String[] args )
	{
		DesktopServices.getDesktopServices().browse("http://intranet.example");
		DesktopServices.getDesktopServices().mail("Alex Sample", "Sam Example", "C:\\drivex.log");
		DesktopServices.getDesktopServices().openWith( "C:\\drivex.log");
		
	}

    @Override
    protected boolean openFile (String filePath)
    {
        // Program.launch returns false when no program can open the file.
        return Program.launch(filePath);
    }
}
