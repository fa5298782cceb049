/*
 * Supplies a dragged document as a promised file that is downloaded into the folder where it is
 * dropped. The constructor records the document's label, server URL, path and the active workbench
 * shell. Later, createFile turns the drop folder into a target path and rejects any target outside
 * that folder. It then asks before replacing an existing file and runs the download in a Job,
 * waiting for it to finish. The value returned is the label on success, an empty string when
 * replacement is declined, and null on a null or bad folder, a rejected target or one of the four
 * caught service errors.
 */
package com.ibm.documents.connector.ui.dnd;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.ui.util.StatusLineUtil;
import com.ibm.lotus.connectors.dnd.CocoaPromisedFileData;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 *  Promised file data that downloads the dragged document into the drop folder
 */
public class MyCocoaPromisedFileData extends CocoaPromisedFileData {
	
	
	private static final String CLASS_NAME = MyCocoaPromisedFileData.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	private static final String FILES_LOCAL_HOST = "localhost";
	
	private String serverUrl = null;
	private String path = null;	
	private Shell shell = null;
	private Document doc;
  
	/**
	 * The document must have a server, because its URL is read at once. The label becomes the file
	 * name in the drop folder. The shell stays null when no workbench window is active.
	 */
	public MyCocoaPromisedFileData(Document doc) {
		this.filename = doc.getLabel();
		this.serverUrl = doc.getServer().getServerUrl();
		this.path = doc.getPath();
		this.doc = doc;		
		
		// get the shell to use for modal dialogs
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench != null) {		
			IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			if (workbenchWindow != null) {
				this.shell = workbenchWindow.getShell();
			}
		}
	}
	
	@Override
	public String createFile(final String folder) 
	{		
		final String fileLabel;
		final String toFile;
		
		// A null folder produces no file and a null result.
		if (folder == null) {
			System.out.println(" Path is null");
			return null;
		}
		
		String origDragPathStr  = folder;
		LOGGER.fine( "createFile - folder location" + origDragPathStr );
		
		
		// The folder may come as a file: URL, and then only its path part is kept. For example,
		// "file:/Users/a/Desktop/" becomes "/Users/a/Desktop/". A malformed URL is logged and
		// yields null.
		if (origDragPathStr.indexOf("file:")  >= 0) {
			try {
				URL fileURL = new URL(origDragPathStr);
				origDragPathStr = fileURL.getPath();
			} catch (MalformedURLException e1) {
				LOGGER.log(Level.WARNING, e1.getLocalizedMessage(), e1);
				return null;
			}
		}
		
		// The folder is kept without the file name so the containment check below has a base to
		// compare against.
		final String dropFolder = origDragPathStr;
		String lastChar = File.separator;		  
		// A separator is added only when missing, so "/tmp/" and "/tmp" with label "a.txt" both
		// give "/tmp/a.txt".
		if (origDragPathStr.endsWith(lastChar)) {
			origDragPathStr += filename;
		}
		else {
			origDragPathStr += lastChar + filename;
		}
		
		fileLabel = this.filename;
		toFile =  origDragPathStr;
		
		LOGGER.fine("createFile -  Download Path is" + toFile); 
		
		// The label can carry ".." or separators. For example, label "../x.txt" in "/tmp" resolves
		// to "/x.txt", which is not under "/tmp/", so nothing is downloaded and null is returned.
		if (!isInFolder(dropFolder, new File(toFile))) {
			LOGGER.warning("createFile - download path is outside the drop folder: " + toFile);
			return null;
		}
		
		// get the shell to use for modal dialogs
		IWorkbench workbench = PlatformUI.getWorkbench();
		// The shell is looked up again at drop time. If no window is active now, the shell found
		// at construction is kept.
		if (workbench != null) {		
			IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			if (workbenchWindow != null) {
				this.shell = workbenchWindow.getShell();
			}
		}
		
		// The server must be registered under serverUrl. Its personality sets the style of every
		// dialog shown below.
		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
		final String personality = server.getServicePersonality();
		
		
		if (new File(toFile).exists())
		{
			MessageDlg.setPersonality(personality);	
			if (!MessageDlg.openQuestion(shell, null,
            						NLS.bind(UIMessages.DownloadAction_Replacement, filename)))
			{			
				// Declining returns an empty string rather than null, so a refusal can be told
				// apart from a failed download.
				return "";
			}		
		}
			
		Job job = new Job(UIMessages.DownloadAction_Action_Text) {
	    protected IStatus run(IProgressMonitor monitor) {				    	
	    	if(monitor != null) {
				String taskName = NLS.bind(UIMessages.DownloadAction_Task_Name, fileLabel);
				monitor.beginTask(taskName, 100);
			}
		    	
	    	boolean doDownload = (toFile!=null);	    	

	    	// The download gets 80 of the 100 work units, and done() closes out the rest.
	    	if (doDownload) {
	    		try {
	    			// download the document to the local file system using the streaming API
	    			DownloadUtil.downloadDocument(shell, new SubProgressMonitor(monitor, 80),
	    										  serverUrl, path, false, toFile,doc);
	    		} catch (ServerDisconnectedException exc) {
	        		// Each caught failure sets the status line, shows an error dialog and clears
	        		// filename. That cleared field is what makes createFile return null once the
	        		// job ends.
	        		StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
	        		MessageDlg.setPersonality(personality);	
					MessageDlg.openError(shell, null,
									     NLS.bind(UIMessages.DownloadAction_Download_Failed, exc.getLocalizedMessage()),
									     false);	
					filename = null;
	       		} catch (BusinessLogicException exc) {
	       			StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
	       			MessageDlg.setPersonality(personality);	
	       			// Only this failure type supplies a details message, so it uses the longer
	       			// openError form.
	       			MessageDlg.openError(shell, null,
	       								 null,
		      						     NLS.bind(UIMessages.DownloadAction_Download_Failed, exc.getLocalizedMessage()),
		      						     exc.getDetailsMessage(),
		      						     false);	
	       			filename = null;
	       		} catch (LoginFailedException exc) {
	       			StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
	       			MessageDlg.setPersonality(personality);	
	       			MessageDlg.openError(shell, null,
	    							     NLS.bind(UIMessages.DownloadAction_Download_Failed, exc.getLocalizedMessage()),
	    							     false);
	       			filename = null;
	       		} catch (ServiceInternalException exc) {
	       			StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
	       			MessageDlg.setPersonality(personality);	
	       			MessageDlg.openError(shell, null,
	       								 NLS.bind(UIMessages.DownloadAction_Download_Failed, exc.getLocalizedMessage()),
						    		     false);
	       			filename = null;
	       		}
	    	}		
	    	
	    	if(monitor != null) {
				monitor.done();
			}
	    	
	    	return Status.OK_STATUS;
			}
		  
		};
		
		// Joining blocks the caller until the job ends, so filename already reflects the outcome
		// when it is returned. On interruption the value is logged and whatever filename holds at
		// that moment is returned.
		job.schedule();
		
		try {
			job.join();
		} catch (InterruptedException e) {
			LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
		} 
		
		LOGGER.fine("createFile -  file Name returned is " + ((filename == null)? "" : filename)); 
		return filename;	
	}
	
	/**
	 * Both paths are resolved canonically, and the base gets a trailing separator. This way
	 * "/tmp/ab/x" is not accepted for the folder "/tmp/a". Any IOException counts as outside.
	 */
	private static boolean isInFolder(String folder, File file) {
		try {
			String basePath = new File(folder).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
			return false;
		}
	}
}
