/*
 * Fetches the attachments of a composite document in a background job and supplies them as the
 * rows of a table. getElements accepts only a Document of the composite category, remembers it as
 * the current input and clears the loaded flag when the input changes, then delegates to the base
 * class. The base class relies on the overrides shouldLoad, getContentLoader and
 * getDeferredElements to know whether a fetch is still due, to obtain the fetching job and to get
 * the fetched rows. The job opens a service session from the server's stored configuration and
 * asks the page extension for attachments by path. It wraps each result in a Document, then on the
 * UI thread either refreshes the viewer or replaces the pending and error rows with one error row.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * <p/>
 * The input is a {@link Document} of the composite document category.
 * <p/>
 * 
 */
public class DocumentAttachmentContentProvider extends DeferredTableContentProvider {

	/**
	 * Most recent loader; each getContentLoader call replaces it.
	 */
	private ContentLoadingJob _job;
	/**
	 * True once attachments for the current _input are stored; getElements clears it when the
	 * input changes, and only the job sets it, only if the input still matches.
	 */
	private boolean _isloaded;
	/**
	 * Rows handed back by getDeferredElements; null until a load succeeds for some input.
	 */
	private Document[] _attachments;
	/**
	 * The composite document currently shown; the job reads its server and path and compares it
	 * with its own input to drop stale results.
	 */
	private ContentBase _input;

	public DocumentAttachmentContentProvider(TableViewer viewer) {
		super();
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// A null input yields an empty table and leaves all state untouched.
		if (inputElement == null)
			return new Object[0];

		if ((inputElement instanceof Document)
				&& (((Document) inputElement).getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT)) {
			// A different input needs its attachments loaded again
			if (_input != inputElement)
				_isloaded = false;
			// Stored before delegating, because the job reads _input when it runs.
			_input = (ContentBase) inputElement;
			return super.getElements(inputElement);
		}

		// Any other input, including a Document of another category, yields an empty table and
		// leaves _input as it was.
		return new Object[0];
	}

	/**
	 * Wraps each service record in a Document bound to the current input's server, keeping the
	 * order; a null array becomes an empty one.
	 */
	private Document[] toDocuments(ServiceData[] serviceDatas) {
		if (serviceDatas == null)
			return new Document[0];

		Document[] attachments = new Document[serviceDatas.length];
		for (int i = 0; i < serviceDatas.length; i++)
			attachments[i] = new Document(_input.getServer(), serviceDatas[i]);

		return attachments;
	}

	@Override
	public Job getContentLoader(final Object inputElement) {
		// The job captures inputElement so that, when the service answers, it can tell whether the
		// table still shows that input.
		_job = new ContentLoadingJob("Document Attachment Loading") {

			// Set by any of the four caught service failures; stays null on success and picks
			// which UI update is posted.
			private String errorMsg;

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// Credentials come from the registry entry matching the input's server URL,
					// not from the Document itself.
					String serverUrl = _input.getServer().getServerUrl();
					ServerEntry se = ConfigurationRegistry
							.getConfigurationRegistry().getServer(serverUrl);

					IDocumentPageExtension ext = TDServiceManager.getTDServiceManager()
							.createSession(se.getUrl(), se.getUserId(),
									se.getPassword(), se.getAuthModuleId(),
									se.getServicePersonality(),
									se.getServiceTransport())
							.getDocumentService()
							.getAdapter(IDocumentPageExtension.class);

					// The first argument is passed as null; attachments are looked up by the
					// input's path.
					ServiceData[] receiveAttachment = ext.getAttachments(null,
							_input.getPath());
					// Results for an input that has since been replaced are dropped.
					if (_input == inputElement) {
						// Rows are stored before the flag is set, so once the flag is true the
						// rows for this input are in place.
						_attachments = toDocuments(receiveAttachment);

						_isloaded = true;
					}

				} catch (BusinessLogicException e) {
					errorMsg = messageOf(e);
				} catch (ServerDisconnectedException e) {
					errorMsg = messageOf(e);
				} catch (ServiceInternalException e) {
					errorMsg = messageOf(e);
				} catch (LoginFailedException e) {
					errorMsg = messageOf(e);
				}
				// Both branches go through asyncExec because the job runs off the UI thread and
				// SWT widgets may only be used on it; the disposed check covers a table closed
				// while the fetch was running.
				if (errorMsg == null)
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							if (_viewer != null && !_viewer.getControl().isDisposed()) {
								_viewer.refresh();
							}
						}
					});
				else
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							if (_viewer != null && !_viewer.getControl().isDisposed()) {
								// Removing the error row as well as the pending row keeps a single
								// error row when loading fails more than once.
								_viewer.remove(new Object[] { PENDING_INDICATOR,
										ErrorIndicator.get() });
								ErrorIndicator.get().setErrorMessage(
										NLS.bind(
												UIMessages.DocumentTypePickerDlg_Get_DocumentType_Failed,
												errorMsg));
								_viewer.add(ErrorIndicator.get());
							}
						}
					});
				// OK is returned even on failure; the error is shown as a table row instead of
				// through the job status.
				return Status.OK_STATUS;
			}

			@Override
			public boolean checkType(Job job) {
				// Only jobs built by this method share this anonymous class, so only they count as
				// the same type.
				return getClass().isInstance(job);
			}
		};
		_job.setContext(inputElement, this);
		return _job;

	}

	@Override
	public Object[] getDeferredElements(Object element) {
		// Returns the stored array itself, which is null before any successful load.
		return _attachments;
	}

	@Override
	public boolean shouldLoad(Object element) {
		// Ignores the element, since the flag already tracks the current input.
		return !_isloaded;
	}

}
