/*
 * Fetches the shares of one document in a background job and hands them to the deferred table.
 * getContentLoader builds a DocumentShareLoadingJob bound to the loading context, which must be a
 * Document. The job collects the document's direct and community shares into _documentShares and
 * sets _isloaded, so shouldLoad stops asking for another load. It then either refreshes the viewer
 * or shows an error row, always on the display thread.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class DocumentShareTableContentProvider extends DeferredTableContentProvider {

	private DocumentShareLoadingJob _job;
	
	private boolean _isloaded;
	
	private ServiceData[] _documentShares;
	
	private class DocumentShareLoadingJob extends ContentLoadingJob {

		private String _errorMsg;

		public DocumentShareLoadingJob() {
			super("Document Share Details Loading");
		}
	
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			
			try {
				
				// The context was set in getContentLoader and must be a Document, or this cast
				// fails.
				Document currentDoc = (Document)getContext();
				String connectionId = currentDoc.getServer().getServerUrl();
				String docId = currentDoc.getUUID();
				// The document's server URL doubles as the connection id used to find the stored
				// server entry and its credentials.
				ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(connectionId);
				IDocumentShareExtension docShareServiceExt = TDServiceManager.getTDServiceManager()
						.createSession(server.getUrl(), 
        					server.getUserId(), 
        					server.getPassword(), 
        					server.getAuthModuleId(), 
        					server.getServicePersonality(), 
        					server.getServiceTransport())
						.getDocumentService()
						.getAdapter(IDocumentShareExtension.class);
				
				ServiceData[] shares = docShareServiceExt.getShare(docId);
				
				//Community shares
				ServiceData[] comShares = docShareServiceExt.getCommunityShare(docId);
				
				//Concat total shares by document and community
				ServiceData[] totalShares = new ServiceData[shares.length + comShares.length];
				System.arraycopy(shares, 0, totalShares, 0, shares.length);
				System.arraycopy(comShares, 0, totalShares, shares.length, comShares.length);
				
				_documentShares = totalShares;
				
				// This is set only on success, so after a failure shouldLoad keeps returning true.
				_isloaded = true;
				
			} catch (ServerDisconnectedException e) {
				// Only these four service exceptions become an error row; any other exception
				// leaves this method uncaught.
				_errorMsg = messageOf(e);
			} catch (BusinessLogicException e) {
				_errorMsg = messageOf(e);
			} catch (LoginFailedException e) {
				_errorMsg = messageOf(e);
			} catch (ServiceInternalException e) {
				_errorMsg = messageOf(e);
			}
			
			if(_errorMsg == null)
			{
				// The job runs off the UI thread, so viewer calls are posted to the display
				// thread. The dispose check covers a view closed before the runnable runs.
				Display.getDefault().asyncExec(new Runnable() {
	
					@Override
					public void run() {
						
						if (_viewer != null && !_viewer.getControl().isDisposed())
						{
							_viewer.refresh();
						}		
					}	
				});		
			}else{
				//error loading the share details.
				Display.getDefault().asyncExec(new Runnable() {
		
					@Override
					public void run() {					
						// update the viewer
						if (_viewer != null && !_viewer.getControl().isDisposed())
						{
							// The pending row and any earlier error row are removed before the
							// error row is added back with the new message.
							_viewer.remove(new Object[] { PENDING_INDICATOR, ErrorIndicator.get() });
							ErrorIndicator.get().setErrorMessage(
									NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed,
											_errorMsg));
							_viewer.add(ErrorIndicator.get());
						}
					}			
				});
			}
			// OK is returned even after a failure, because the error is already shown in the
			// table.
			return Status.OK_STATUS;
	
		}
		
		@Override
		public boolean checkType(Job job) {
			return job instanceof DocumentShareLoadingJob;
		}
		
	}

	@Override
	public Job getContentLoader(Object loadingContext) {
		// Each load gets a new job, so _errorMsg starts out null.
		_job = new DocumentShareLoadingJob();
		_job.setContext(loadingContext, this);
		return _job;
	}
	
	@Override
	public Object[] getElements(Object inputElement) {
		// Any input other than a Document gives an empty table.
		if(inputElement instanceof Document)
		{
			return super.getElements(inputElement);
		}else{
			return new Object[0];
		}
	}
	
	@Override
	public boolean shouldLoad(Object loadingContext) {
		return !_isloaded;
	}

	@Override
	public Object[] getDeferredElements(Object node) {
		// Stays null until a load has succeeded.
		return _documentShares;
	}
}
