/*
 * Loads the current user's share users in a background job and shows them in a deferred table
 * viewer. The job uses the first configured server whose personality is "SHARE" and opens a
 * session with its stored credentials. It then asks the user service's IUserShareExtension adapter
 * for the users and stores them in the users field. Back on the UI thread, the viewer is either
 * refreshed to show those users or given an error row in place of the pending row.
 * getDeferredElements then returns that array.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.spi.ext.IUserShareExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.internal.ContentLoadingJob;
import com.ibm.documents.connector.ui.view.internal.DeferredSTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.ErrorIndicator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

class UserContentProvider extends DeferredSTableContentProvider{

	private ContentLoadingJob _job;
	private boolean _loaded = false;
	ServiceData[] users;
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		super.inputChanged(viewer, oldInput, newInput);
		if(oldInput!=null && newInput!=null && oldInput.getClass().equals(newInput.getClass())){
			return;
		}
	}
	
	/**
	 * Each call creates a new job and replaces the one held before.
	 */
	@Override
	public Job getContentLoader(Object input) {
		_job = new UserLoadingJob();		
		_job.setContext(input, this);
		
		return _job;
	}

	private class UserLoadingJob extends ContentLoadingJob {
		
		public UserLoadingJob() {
			super("user Loading");
		}

		/**
		 * Any exception from session creation or the user lookup, including a missing "SHARE"
		 * server, is printed and leaves _loaded false, which selects the error branch below.
		 */
		protected IStatus run(IProgressMonitor monitor) {
			ServerEntry entryT = null;
			ServerEntry[] entries = ConfigurationRegistry.getConfigurationRegistry().getServers();
			for (int i = 0; i < entries.length; i++) {
				if ("SHARE".equals(entries[i].getServicePersonality())) {
					entryT = entries[i];
					break;
				}
			}
			try {
				IUserShareExtension userExtension = TDServiceManager
					.getTDServiceManager()
					.createSession(entryT.getUrl(),
								   entryT.getUserId(),
								   entryT.getPassword(),
								   entryT.getAuthModuleId(),
								   entryT.getServicePersonality(),
								   entryT.getServiceTransport())
					.getUserService()
					.getAdapter(IUserShareExtension.class);
				users = userExtension.getMyShareUsers();
				_loaded = true;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			if (_loaded) {
				Display.getDefault().asyncExec(
						new Runnable() {
							public void run() {
								// The control may have been disposed while the job ran, so it is
								// checked again on the UI thread.
								if (_viewer != null && !_viewer.getControl().isDisposed()) {
									_viewer.refresh();
								}
							}});
			} else {
				Display.getDefault().asyncExec(
						new Runnable() {
							public void run() {
								if (_viewer != null && !_viewer.getControl().isDisposed()) {
									// Removes the pending row and any earlier error row before
									// adding the error row, so only one error row is shown.
									_viewer.remove(new Object[]{PENDING_INDICATOR, ErrorIndicator.get()});
									ErrorIndicator.get().setErrorMessage(UIMessages.Access_Server_Failed);
									_viewer.add(ErrorIndicator.get());
								}
							}});
			}
			// Returns OK even on failure; the failure is shown only in the viewer.
			return Status.OK_STATUS;
		}

		public boolean checkType(Job job) {
			return (job instanceof UserLoadingJob);
		}
		
	};
	
	/**
	 * Only a Boolean input triggers loading, and only until one load has succeeded.
	 */
	public boolean shouldLoad(Object element) {
		if(element instanceof Boolean){
			return !_loaded;
		}
		return false;
	}

	@Override
	public Object[] getDeferredElements(Object parent) {
		return users;
	}

}
