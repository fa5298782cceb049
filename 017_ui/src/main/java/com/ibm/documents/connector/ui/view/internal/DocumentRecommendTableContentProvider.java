/*
 * Loads the recommendation records of one Document in a background job and supplies them as table
 * rows. Only Document inputs reach the base class through getElements; the base class then uses
 * shouldLoad, getContentLoader and getDeferredElements to decide on, start and collect a load. The
 * job takes the Document from its context, opens a session with the credentials stored for the
 * document's server and asks the recommendation extension for records by UUID. On the UI thread it
 * then refreshes the viewer, or swaps the pending and error rows for one error row.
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
import com.ibm.documents.connector.services.spi.ext.IDocumentRecommendationExtension;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * <p/>
 * The input is a {@link Document}.
 * <p/>
 * 
 */
public class DocumentRecommendTableContentProvider extends
		DeferredTableContentProvider {

	/**
	 * Latest loader built by getContentLoader.
	 */
	private DocumentRecommendLoadingJob _job;
	/**
	 * Set after a successful fetch; once true, shouldLoad stops asking for loads for the life of
	 * this provider.
	 */
	private boolean _isloaded;
	/**
	 * Records returned by the service; null until the first successful fetch.
	 */
	private ServiceData[] _documentRecommends;

	private class DocumentRecommendLoadingJob extends ContentLoadingJob {

		public DocumentRecommendLoadingJob() {
			super("Document Recommendation Details Loading");
		}

		/**
		 * Set by any caught service failure; null means success and selects the refresh branch.
		 */
		private String _errorMsg;

		protected IStatus run(IProgressMonitor monitor) {
			try {

				// The cast assumes the context is a Document, which getElements ensures for the
				// inputs it passes on.
				final Document doc = (Document) getContext();
				String serverUrl = doc.getServer().getServerUrl();
				final String uuid = doc.getUUID();

				// Credentials come from the registry entry matching the document's server URL.
				ServerEntry se = ConfigurationRegistry
						.getConfigurationRegistry().getServer(serverUrl);
				IDocumentRecommendationExtension ext = TDServiceManager
						.getTDServiceManager().createSession(se.getUrl(),
								se.getUserId(), se.getPassword(),
								se.getAuthModuleId(),
								se.getServicePersonality(),
								se.getServiceTransport())
						.getDocumentService()
						.getAdapter(IDocumentRecommendationExtension.class);

				// Records are requested by the document's UUID.
				_documentRecommends = ext.getRecommendation(uuid);

				// Reached only if getRecommendation returns normally, so a failure leaves a later
				// load still due.
				_isloaded = true;
			} catch (ServerDisconnectedException e) {
				_errorMsg = messageOf(e);

			} catch (BusinessLogicException e) {
				_errorMsg = messageOf(e);
			} catch (LoginFailedException e) {
				_errorMsg = messageOf(e);
			} catch (ServiceInternalException e) {
				_errorMsg = messageOf(e);
			}

			if (_errorMsg == null) {
				// The update is posted with asyncExec because widgets may only be touched on the
				// UI thread, and it is skipped if the table has been disposed.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (_viewer != null && !_viewer.getControl().isDisposed()) {
							_viewer.refresh();
						}
					}
				});
			} else {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (_viewer != null && !_viewer.getControl().isDisposed()) {
							// The old error row is removed together with the pending row, so
							// repeated failures leave one error row.
							_viewer.remove(new Object[] { PENDING_INDICATOR,
									ErrorIndicator.get() });
							ErrorIndicator
									.get()
									.setErrorMessage(
											NLS.bind(
													UIMessages.DocumentRecommendationDialog_Get_Recommendation_Details_Failed,
													_errorMsg));
							_viewer.add(ErrorIndicator.get());
						}
					}
				});
			}

			// OK is returned even when the call failed; the failure is shown only as the error
			// row.
			return Status.OK_STATUS;

		}

		public boolean checkType(Job job) {
			// Every recommendation loading job counts as the same type.
			return (job instanceof DocumentRecommendLoadingJob);
		}

	}

	public Job getContentLoader(final Object inputElement) {
		// A fresh job on each call, bound to the given input and this provider.
		_job = new DocumentRecommendLoadingJob();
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
		// Returns the stored array directly; null before any successful load.
		return _documentRecommends;
	}

}
