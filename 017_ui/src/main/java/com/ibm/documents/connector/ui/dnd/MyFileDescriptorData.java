/*
 * Describes a dragged document or draft as file descriptor data: a name, a size, and modified and
 * created times in epoch milliseconds. For a document, the constructor also keeps the server URL
 * and UUID. getContents uses them in a Job, which it joins, to open a session with the registered
 * server's stored credentials and fetch the download stream. That stream comes back wrapped so a
 * wait cursor shows until the first block read or close. The draft constructor leaves serverUrl
 * and documentId null.
 */
package com.ibm.documents.connector.ui.dnd;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.ui.util.CursorUtil;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.lotus.connectors.dnd.FileDescriptorData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class MyFileDescriptorData extends FileDescriptorData {
    
	private static final String CLASS_NAME = MyFileDescriptorData.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	private String serverUrl = null;
	private String documentId = null;
	
	private Shell shell = null;
	
    public MyFileDescriptorData(Document doc, URL iconURL) {
    	String fname;
    	
    	fname = doc.getLabel();
		// Only names that fail the check for "SHARE" are cut, keeping the part after the last
		// separator. For example, "reports/q1.doc" on a "/" system becomes "q1.doc". A name
		// without a separator is left unchanged.
		if (!NameUtil.isValidName(fname, "SHARE") ) {
			String tmpfname =  fname;
		    int lastSep = tmpfname.lastIndexOf(File.separatorChar);
		    		    
		    if (lastSep != -1)
		    	fname = tmpfname.substring(lastSep+1,tmpfname.length());
		}
		
		super.filename = fname;	
		// The stored length must be a Long, or the cast throws.
		super.size =  (Long) doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH);
		super.modified =  doc.getLastModified().getTimeInMillis();
		super.created = doc.getCreated().getTimeInMillis();
		
		// data needed to perform the promised file - later on
		this.serverUrl = doc.getServer().getServerUrl();
		// The URL and UUID are all getContents needs to fetch the content later.
		this.documentId = doc.getUUID();
		
		
		// get the shell to use for modal dialogs
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench != null) {		
			IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			if (workbenchWindow != null) {
				this.shell = workbenchWindow.getShell();
			}
		}	
    }

    public MyFileDescriptorData(DocumentDraft draft, URL iconURL) {
		super.filename = draft.getLabel();
	    super.size =  (Long) draft.getServiceData().getData(DraftMetaModel.DRAFT_DATA_LENGTH);
	    super.modified =  draft.getLastModified().getTimeInMillis();
	    super.created = draft.getCreated().getTimeInMillis();
		
		
		// get the shell to use for modal dialogs
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench != null) {		
			IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();
			if (workbenchWindow != null) {
				this.shell = workbenchWindow.getShell();
			}
		}
    }
    
    /**
     * Both fields are written on the job's thread and read after join. Because rs is never reset,
     * a failed call returns the stream from an earlier successful call, or null if there was none.
     */
    private InputStream is = null;
    private InputStreamWrapper rs = null;

    public InputStream getContents() 
    {  
    	Job job = new Job("") {
			protected IStatus run(IProgressMonitor monitor) {
				
				ServerEntry server;
				try {
				
					server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
					// A new session is opened on every call, using the credentials the registry
					// holds for the server.
					IDocumentService documentService = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server
							.getUserId(), server.getPassword(), server.getAuthModuleId(), server
							.getServicePersonality(), server.getServiceTransport()).getDocumentService();
				
					is = documentService.downloadDocument( documentId );
					
					// Once we get the stream we need to be able to check if the reading operation have completed
					// Using the WrapperStream to get that notification
					rs  = new InputStreamWrapper(is);
					
					
				} catch (Exception e) {
					// Any failure is only logged, and the job still reports OK.
					LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
				}	
				return Status.OK_STATUS;
			}    	  
		  
      };
      
      job.schedule();

  	
      try {
		// Join blocks the caller until the stream is obtained or the attempt fails.
		job.join();
	  } catch (InterruptedException e) {
		LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
	  } 
	  return rs;
    }
    
  
    /**
     * The wrapper reads the outer shell to show a wait cursor for as long as no block has been
     * read.
     */
    public class InputStreamWrapper extends InputStream {
    	
    	private InputStream is = null;
    	private CursorUtil cursor = null;
    	
    	public InputStreamWrapper(InputStream is) 
    	{
    		this.is = is;   	 
    		
    		// A wait cursor is shown only when a shell was found at construction.
    		if(shell != null && cursor == null) {
    			cursor = new CursorUtil(shell);
    			cursor.showWaitCursor();
    		}
    	}
    	
    	/**
    	 * The single-byte read, read(byte[]) and skip pass straight through and never restore the
    	 * cursor. Only the three-argument read and close do.
    	 */
    	@Override
    	public int read() throws IOException
    	{
    		return  this.is.read();
    	}
    	
    	@Override
    	public int read(byte[] b, int off, int len) throws IOException	
    	{   		
    		LOGGER.info("Download input stream read: offset -  length - "+len);
    		int ret = 0;
    		try {
    			ret = this.is.read(b,off,len);
    		} catch (IOException e) {
    			LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
    			throw e;
    		} finally {
    			// first read done, restore the normal cursor
    			if(cursor != null) {
        			cursor.cancelWaitCursor();
        			cursor = null;
        		}
    		}
    		
    		LOGGER.info("Download input stream read bytes: "+ret);
    		
    		return ret;
    	}
    	
        @Override
        public int read(byte[] b) throws IOException
        {
        	return is.read(b);
        }

        @Override
        public long skip(long n) throws IOException
        {
        	return  is.skip(n);
        }
    	

    	@Override
    	public void close() throws IOException
    	{  	 
    		try {
    			is.close();
    		} catch (IOException e) {
    			LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
    			throw e;
    		} finally {
    			// restore the normal cursor
    			if(cursor != null) {
        			cursor.cancelWaitCursor();
        			cursor = null;
        		}
    		}
    		
    		LOGGER.info("Download input stream closed.");
    	}
    }
}
