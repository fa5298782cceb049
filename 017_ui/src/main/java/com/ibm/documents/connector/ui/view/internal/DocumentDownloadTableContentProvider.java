/*
 * Loads the download records of one Document in a background job and supplies them as table rows.
 * getElements passes only Document inputs to the base class, which relies on the overrides here.
 * shouldLoad says whether a load is still due, getContentLoader builds the loading job and
 * getDeferredElements returns the loaded rows. The job reads the Document from its context and
 * opens a service session from the configured server entry. It stores the ServiceData records
 * returned for the document's UUID, then on the UI thread either refreshes the viewer or shows an
 * error row.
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
import com.ibm.documents.connector.services.spi.ext.IDocumentDownloadExtension;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class DocumentDownloadTableContentProvider extends DeferredTableContentProvider {

	/**
	 * Latest loader built by getContentLoader.
	 */
	private DocumentDownloadLoadingJob _job;
	/**
	 * Set after a successful fetch and read by shouldLoad; once set it stays true for the life of
	 * this provider.
	 */
	private boolean _isloaded;
	/**
	 * Raw records returned by the service; null until the first fetch succeeds.
	 */
	private ServiceData[] _documentDownloads;




	private class DocumentDownloadLoadingJob extends ContentLoadingJob {


		public DocumentDownloadLoadingJob() {
			super("Document Download Details Loading");
		}

		/**
		 * Non-null once a service call fails; picks which UI update is posted.
		 */
		private String _errorMsg;

		protected IStatus run(IProgressMonitor monitor)
		{
			try
			{

				// The cast assumes the context is a Document, as getElements admits only those.
				final Document doc = (Document) getContext();
				String serverUrl = doc.getServer().getServerUrl();
				final String uuid = doc.getUUID();

				// Server settings are looked up in the registry by the document's server URL.
				ServerEntry se = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
				IDocumentDownloadExtension ext = TDServiceManager.getTDServiceManager().createSession(se.getUrl(),
                        se.getUserId(),
                        se.getPassword(),
                        se.getAuthModuleId(),
                        se.getServicePersonality(),
                        se.getServiceTransport())
                        .getDocumentService().getAdapter(IDocumentDownloadExtension.class);

				// The records are requested by the document's UUID.
				_documentDownloads = ext.getDownload(uuid);

				// Reached only when getDownload returns normally; a caught exception leaves the
				// flag false, so a later load is still requested.
				_isloaded = true;
			}
			catch (ServerDisconnectedException e)
			{
				_errorMsg = messageOf(e);

			} catch (BusinessLogicException e)
			{
				_errorMsg = messageOf(e);
			} catch (LoginFailedException e)
			{
				_errorMsg = messageOf(e);
			} catch (ServiceInternalException e)
			{
				_errorMsg = messageOf(e);
			}

			if (_errorMsg == null)
			{
				// Widget access is posted to the UI thread because this runs in a job worker
				// thread; the disposed check skips a table closed in the meantime.
				Display.getDefault().asyncExec(new Runnable() {
					public void run()
					{
						if (_viewer != null && !_viewer.getControl().isDisposed()) {
							_viewer.refresh();
						}
					}
				});
			}
			else
			{
				Display.getDefault().asyncExec(new Runnable() {
					public void run()
					{
						if (_viewer != null && !_viewer.getControl().isDisposed()) {
							// The previous error row is removed too, so repeated failures still
							// show only one error row.
							_viewer.remove(new Object[] { PENDING_INDICATOR, ErrorIndicator.get() });
							ErrorIndicator.get().setErrorMessage(NLS.bind(UIMessages.DocumentDownloadDialog_Get_Download_Details_Failed, _errorMsg));
							_viewer.add(ErrorIndicator.get());
						}
					}
				});
			}

			// The job reports OK even on failure; errors surface only as the error row.
			return Status.OK_STATUS;

		}

		public boolean checkType(Job job) {
			// Any download loading job counts as the same type.
			return (job instanceof DocumentDownloadLoadingJob);
		}

	}

	public Job getContentLoader(final Object inputElement) {
		// A new job on each call, bound to the given input and this provider.
		_job = new DocumentDownloadLoadingJob() ;
		_job.setContext(inputElement, this);
		return _job;
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Document)
			return super.getElements(inputElement);
		else
			return new Object[0];
	}


	public boolean shouldLoad(Object element) {
        return !_isloaded;
    }

	@Override
	public Object[] getDeferredElements(Object element) {
		// Returns the stored array directly; null before the first successful load.
		return _documentDownloads;
	}

}
