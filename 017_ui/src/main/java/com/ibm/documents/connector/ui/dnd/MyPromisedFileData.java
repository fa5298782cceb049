/*
 * Supplies a dragged document as a promised file, but downloads it in the background. createFile
 * builds the target from the drop folder, checks that it stays inside that folder, schedules a Job
 * and returns the target path at once without waiting. The job asks before replacing an existing
 * file, then downloads with the document's server URL and path. Failures show error dialogs but do
 * not change the value createFile already returned.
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
import com.ibm.lotus.connectors.dnd.PromisedFileData;

import java.io.File;
import java.io.IOException;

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
 *  Promised file data that downloads the dragged document into the drop folder in the background
 */
public class MyPromisedFileData extends PromisedFileData {
	
	private String serverUrl = null;
	private String path = null;
	
	private Shell shell = null;
  
	/**
	 * The label, server URL and document path are captured here because createFile only receives
	 * the drop folder.
	 */
	public MyPromisedFileData(Document doc) {
		
		this.filename = doc.getLabel();
		this.serverUrl = doc.getServer().getServerUrl();
		this.path = doc.getPath();
				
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
	public String createFile(final String path) 
	{
		
		final String fileLabel;
		final String toFile;
		
		// A null folder produces no file and a null result.
		if(path == null) {
			return null;
		}

		
		fileLabel = this.filename;
		// A "/" separator is always inserted. For example, "/tmp" with "a.txt" gives "/tmp/a.txt",
		// while "/tmp/" gives "/tmp//a.txt", which resolves to the same file.
		toFile = path + "/" + this.filename;
		
		// A label containing ".." or separators that leads outside the folder yields null before
		// any job starts.
		if (!isInFolder(path, new File(toFile))) {
			return null;
		}
		
		// The server must be registered under serverUrl. Its personality styles the dialogs shown
		// from the job.
		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
		final String personality = server.getServicePersonality();
		
		Job job = new Job(UIMessages.DownloadAction_Action_Text) {
		      public IStatus run(IProgressMonitor monitor) {
		    	    	
		    	if(monitor != null) {
		        	String taskName = NLS.bind(UIMessages.DownloadAction_Task_Name, fileLabel);
		        	monitor.beginTask(taskName, 100);
		    	}
		    	
		    	
		    	boolean doDownload = true;
		        // The replacement question runs inside the job. If the user declines, the download
		        // is skipped, but createFile has already returned the path.
		        if (new File(toFile).exists()) {
		        	MessageDlg.setPersonality(personality);	
		        	doDownload = MessageDlg.openQuestion(shell, null,
		        									     NLS.bind(UIMessages.DownloadAction_Replacement, filename),
		        									     true);
		        }
		    	if (doDownload) {
		    		// The parameter named path shadows the field, so the outer-instance reference
		    		// is needed to pass the document's server path rather than the drop folder.
		    		try {
		    			// download the document to the local file system using the streaming API
		    			DownloadUtil.downloadDocument(shell, new SubProgressMonitor(monitor, 80),
		    										  serverUrl, MyPromisedFileData.this.path, false, toFile,null);
		    		} catch (ServerDisconnectedException exc) {
		        		// Each failure sets the status line and opens an error dialog, and nothing
		        		// else changes.
		        		StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
		        		MessageDlg.setPersonality(personality);	
						MessageDlg.openError(shell, null,
										     NLS.bind(UIMessages.DownloadAction_Download_Failed, exc.getLocalizedMessage()),
										     false);	
		       		} catch (BusinessLogicException exc) {
		       			StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
		       			MessageDlg.setPersonality(personality);	
		       			MessageDlg.openError(shell, null,
		       								 null,
			      						     NLS.bind(UIMessages.DownloadAction_Download_Failed, exc.getLocalizedMessage()),
			      						     exc.getDetailsMessage(),
			      						     false);	
		       		} catch (LoginFailedException exc) {
		       			StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
		       			MessageDlg.setPersonality(personality);	
		       			MessageDlg.openError(shell, null,
		    							     NLS.bind(UIMessages.DownloadAction_Download_Failed, exc.getLocalizedMessage()),
		    							     false);
		       		} catch (ServiceInternalException exc) {
		       			StatusLineUtil.setErrorMessage(UIMessages.Status_Download_Failed, false);
		       			MessageDlg.setPersonality(personality);	
		       			MessageDlg.openError(shell, null,
		       								 NLS.bind(UIMessages.DownloadAction_Download_Failed, exc.getLocalizedMessage()),
							    		     false);
		       		}
		    	}		
		    	
		    	if(monitor != null) {
					monitor.done();
				}
		    	
		    	return Status.OK_STATUS;
		      }
		      
		    };
		    
		    job.schedule();
		
		
		// The path is returned as soon as the job is scheduled, so the file may not exist yet.
		return toFile;	
	}
	
	/**
	 * Both paths are compared canonically, with a trailing separator on the base. An IOException
	 * counts as outside and is not logged.
	 */
	private static boolean isInFolder(String folder, File file) {
		try {
			String basePath = new File(folder).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

}
