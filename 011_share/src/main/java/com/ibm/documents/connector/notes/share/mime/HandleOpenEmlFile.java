/*
 * Opens a remote mail document by resolving where its local library copy lives, downloading it
 * there and scheduling a UI job that shows it through OpenMimeDocument. When the configuration
 * registry gives no local path for the server and path, nothing is downloaded or shown and only
 * entry and exit are logged.
 */
package com.ibm.documents.connector.notes.share.mime;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.notes.share.actions.IOpenDocumentAction;
import com.ibm.documents.connector.ui.util.DownloadUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;

public class HandleOpenEmlFile implements IOpenDocumentAction {
	
	private static final String CLASS_NAME = HandleOpenEmlFile.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	@Override
	public void doOpen( final IConcreteNode node ) {

		if( LOGGER.isLoggable( Level.FINER ) ) {
			LOGGER.entering( CLASS_NAME, "doOpen" );
		}				
		
		String remotePath = node.getPath();
		String remoteServer = node.getServer().getServerUrl();
		
		// A null result means the server and path have no local mapping, and the block below is
		// skipped.
		final String localFile = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath( remoteServer, remotePath );								
		if( localFile != null ) {
			// fetch the mail into the library copy, which may be missing or out of date
			try {
				// Parent folders are created first so the download can write the file; a failed
				// download is only logged, and viewing still goes ahead.
				new File( localFile ).getParentFile().mkdirs();
				DownloadUtil.downloadDocument( null, null, remoteServer, remotePath, false, localFile, node );
			} catch( Exception e ) {
				LOGGER.log( Level.WARNING, "", e );
			}
			// Label and UUID are read now, on the calling thread, into finals that the anonymous
			// job can capture.
			final IConcreteNode capturedNode = node;
			final String displayLabel = capturedNode.getLabel();
			final String id = capturedNode.getUUID();
			
			// The job runs on the display thread; schedule returns at once, so doOpen ends before
			// the document is shown.
			Job opener = new UIJob("str.jobs.opendocument") {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					new OpenMimeDocument(displayLabel, localFile, id).viewDocument(false);
					return Status.OK_STATUS;
				}
				
			};
			opener.schedule();  
		}
		
		if( LOGGER.isLoggable( Level.FINER ) ) {
			LOGGER.exiting( CLASS_NAME, "doOpen" );
		}
	}
}
