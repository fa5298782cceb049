/*
 * Supplies the rows of a table that lists who a document collection is shared with, and does the
 * slow service query on a background job. Only a DocumentView input is passed on to the inherited
 * getElements; every other input gets an empty array. getContentLoader builds a
 * CollectionShareLoadingJob, which opens a session for the view's server and asks for user, group
 * and component shares. The job flattens each role-to-members map into one ServiceData row per
 * member, stores the rows in _documentShares, sets _isloaded, and then refreshes the viewer on the
 * display thread. If the query fails, the job replaces the pending row with an error row instead.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.ui.UIMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class CollectionShareTableContentProvider extends DeferredTableContentProvider{

	/**
	 * The most recent loader; each getContentLoader call replaces it.
	 */
	private CollectionShareLoadingJob _job;
	/**
	 * Set only after a successful load and never cleared here, so once it is true, shouldLoad
	 * answers false for any input.
	 */
	private boolean _isloaded=false;
	/**
	 * The flattened share rows, null until a load succeeds. The job thread writes them and
	 * getDeferredElements returns them.
	 */
	private ServiceData[] _documentShares;
	
	public Job getContentLoader(Object input) {
		
		// Each call makes a new job. setContext records the view as the input and this provider as
		// the input source, the pair that ContentLoadingJob.shouldSchedule uses to spot an already
		// running load.
		_job = new CollectionShareLoadingJob();
		_job.setContext(input, this);
		return _job;
	}
	
	public Object[] getElements(Object inputElement) {
		// Any other input, including null, gives an empty table and starts no load.
		if (inputElement instanceof DocumentView){
		return super.getElements(inputElement);
		}
		else{
			return new Object[0];
		}
	}
	
	public boolean shouldLoad(Object input) {
		// The input is ignored; the answer depends only on whether a load has completed.
		return (!_isloaded);
	}
	
	@SuppressWarnings("unchecked")
	public Object[] getDeferredElements(Object input) {
		// Returns null if called before a load has succeeded.
		return _documentShares;
	}
	
	/**
	 * Runs the share query off the UI thread and writes the result into the enclosing provider's
	 * fields.
	 */
	private class CollectionShareLoadingJob extends ContentLoadingJob {

		/**
		 * Holds the message of a caught service exception. When it is non-null after the try
		 * block, the error branch runs instead of the refresh.
		 */
		private String _errorMsg;
		
		public CollectionShareLoadingJob(){
			super("Collection Share Details Loading");
		}
		
		@SuppressWarnings("unchecked")
		protected IStatus run(IProgressMonitor monitor) {
			try {
				// getElements passes only DocumentView inputs on to the superclass.
				DocumentView view=(DocumentView)getContext();
				view.getCollectionLibrary().getUUID();
				String serverUrl=view.getServer().getServerUrl();
				String documentUUID=view.getUUID();
				// The credentials come from the configuration registry, looked up by the view's
				// server URL.
				ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
				// Every run creates a new session from the stored URL, user, password, auth
				// module, personality and transport, then adapts its document service to the
				// collection extension.
				IDocumentCollectionExtension collectionService=TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(),
				server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport()).getDocumentService().
				getAdapter(IDocumentCollectionExtension.class);
				// getCollectionShares fills these three maps in place; each key is a role and each
				// value is the members holding that role.
				Map<ServiceData,Vector<ServiceData>> userroleDetails=new HashMap<ServiceData, Vector<ServiceData>>();
				Map<ServiceData,Vector<ServiceData>> groupRoledetails=new HashMap<ServiceData, Vector<ServiceData>>();
				Map<ServiceData,Vector<ServiceData>> ComponentRoleDetails=new HashMap<ServiceData, Vector<ServiceData>>();
				collectionService.getCollectionShares(documentUUID, userroleDetails, groupRoledetails, ComponentRoleDetails);
				// All rows go into one list: users first, then groups, then components. Within
				// each map the order is whatever HashMap iteration gives.
				ArrayList<ServiceData> data=new ArrayList<ServiceData>();

				for(Map.Entry<ServiceData,Vector<ServiceData>> entry: userroleDetails.entrySet()){
					//get the role name
					ServiceData role=entry.getKey();
					// Title and type are read once per role and copied into each member row, so
					// the label provider can read role and member fields from one object. For
					// example, a role with three users yields three rows that share the same title
					// and type.
					String title=(String)role.getData(CoreMetaModel.ROLE_TITLE);
					String type=(String)role.getData(CoreMetaModel.ROLE_TYPE);

					//fetch all the members with that particular role
					for(ServiceData member:entry.getValue()){
						//response doesn't have role data so we add it externally
						ServiceData roleData = new ServiceData();
						roleData.setData(CoreMetaModel.ROLE_TITLE, title);
						roleData.setData(CoreMetaModel.ROLE_TYPE, type);
						roleData.setData(CoreMetaModel.MEMBER_TYPE, member.getData(CoreMetaModel.MEMBER_TYPE));
						// User rows carry USER_DN and USER_NAME. MEMBER_TYPE tells the label
						// provider which identity keys a row holds.
						roleData.setData(CoreMetaModel.USER_DN, member.getData(CoreMetaModel.USER_DN));
						roleData.setData(CoreMetaModel.USER_NAME, member.getData(CoreMetaModel.USER_NAME));
						data.add(roleData);
					}
				}
				
				for(Map.Entry<ServiceData,Vector<ServiceData>> entry: groupRoledetails.entrySet()){
					//get the role name
					ServiceData role=entry.getKey();
					String title=(String)role.getData(CoreMetaModel.ROLE_TITLE);
					String type=(String)role.getData(CoreMetaModel.ROLE_TYPE);

					//fetch all the members with that particular role
					for(ServiceData member:entry.getValue()){
						//response doesn't have role data so we add it externally
						ServiceData roleData = new ServiceData();
						roleData.setData(CoreMetaModel.ROLE_TITLE, title);
						roleData.setData(CoreMetaModel.ROLE_TYPE, type);
						roleData.setData(CoreMetaModel.MEMBER_TYPE, member.getData(CoreMetaModel.MEMBER_TYPE));
						// Group rows carry GROUP_DN and GROUP_NAME in place of the user keys.
						roleData.setData(CoreMetaModel.GROUP_DN, member.getData(CoreMetaModel.GROUP_DN));
						roleData.setData(CoreMetaModel.GROUP_NAME, member.getData(CoreMetaModel.GROUP_NAME));
						data.add(roleData);
					}
				}
				
				for(Map.Entry<ServiceData,Vector<ServiceData>> entry: ComponentRoleDetails.entrySet()){
					//get the role name
					ServiceData role=entry.getKey();
					String title=(String)role.getData(CoreMetaModel.ROLE_TITLE);
					String type=(String)role.getData(CoreMetaModel.ROLE_TYPE);

					//fetch all the members with that particular role
					for(ServiceData member:entry.getValue()){
						//response doesn't have role data so we add it externally
						ServiceData roleData = new ServiceData();
						roleData.setData(CoreMetaModel.ROLE_TITLE, title);
						roleData.setData(CoreMetaModel.ROLE_TYPE, type);
						roleData.setData(CoreMetaModel.MEMBER_TYPE, member.getData(CoreMetaModel.MEMBER_TYPE));
						// Component rows take their id and title from the ComponentMetaModel keys.
						roleData.setData(ComponentMetaModel.COMPONENT_ID, member.getData(ComponentMetaModel.COMPONENT_ID));
						roleData.setData(ComponentMetaModel.COMPONENT_TITLE, member.getData(ComponentMetaModel.COMPONENT_TITLE));
						data.add(roleData);
					}
				}

				
				
				// The array is assigned before the flag, so within this thread _isloaded becomes
				// true only after the rows exist.
				_documentShares=data.toArray(new ServiceData[data.size()]);
				_isloaded=true;
				
				
				
				
			} catch (ServerDisconnectedException e) {
				// Each of the four service exceptions is reduced to a message. Any other exception
				// leaves run before either UI branch below.
				_errorMsg = messageOf(e);
			} catch (BusinessLogicException e) {
				_errorMsg = messageOf(e);
			} catch (LoginFailedException e) {
				_errorMsg = messageOf(e);
			} catch (ServiceInternalException e) {
				_errorMsg = messageOf(e);
			}
			
			if (_errorMsg == null) {
				// Viewer calls are posted with asyncExec because run executes on a job thread. The
				// disposed check covers a view that was closed while the query ran.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (_viewer != null && ! _viewer.getControl().isDisposed()) {
							// Refresh makes the viewer ask this provider for its elements again,
							// now that _isloaded is set.
							_viewer.refresh();
						}
					}
				});
			} else {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (_viewer != null && ! _viewer.getControl().isDisposed()) {
							// Removes both the pending row and any row equal to
							// ErrorIndicator.get() before adding it back, so repeated failures
							// still show a single error row.
							_viewer.remove(new Object[] {PENDING_INDICATOR, ErrorIndicator.get()});
							// Binds the failure text into the localized message template.
							ErrorIndicator.get().setErrorMessage(NLS.bind(UIMessages.DocumentShareDialog_Get_Share_Details_Failed, _errorMsg));
							_viewer.add(ErrorIndicator.get());
						}
					}
				});
			}
			// OK is returned even after a failure; the error shows up only as a table row.
			return Status.OK_STATUS;
		}

		/**
		 * shouldSchedule calls this to find running jobs of the same kind.
		 */
		public boolean checkType(Job job) {
			if (job instanceof CollectionShareLoadingJob) {
				return true;
			} else {
				return false;
			}
		}
	};
	
	
}
