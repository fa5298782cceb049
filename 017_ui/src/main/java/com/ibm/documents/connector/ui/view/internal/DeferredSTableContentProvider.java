package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.ui.view.IContentLoadListener;
import com.ibm.rcp.jface.viewers.TableViewer;

import java.util.Vector;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * Returns a single pending row while a job loads the content, then serves the loaded elements once
 * the viewer refreshes.
 */
public abstract class DeferredSTableContentProvider implements IStructuredContentProvider {
	
	/**
	 * The indicator that is shown while the content is loading.
	 */
	protected static final PendingUpdateAdapter PENDING_INDICATOR =
		new PendingUpdateAdapter();

	protected TableViewer _viewer;
	protected String _errorMsg; 
	
	/**
	 * Listeners are notified in the order they were added.
	 */
	private Vector _contentLoadListeners = new Vector();
	
	private boolean _isForceLoad;
	
	private boolean _isSynchronous;

	public Object[] getElements(final Object inputElement) {		
        // Synchronous mode blocks the caller until the loader finishes and ignores both shouldLoad
        // and force load.
        if(_isSynchronous) {
            return getNonDeferredElements(inputElement);
        } 
		// Force load schedules a new job on every call, even when the content is already loaded.
		if(shouldLoad(inputElement) || _isForceLoad){
			Job job = getContentLoader(inputElement);
				
			// Both callbacks run on the job's thread; done also fires when the run fails.
			job.addJobChangeListener(new JobChangeAdapter(){

				public void aboutToRun(IJobChangeEvent event) {
					for(int i=0; i<_contentLoadListeners.size(); i++){
						((IContentLoadListener)_contentLoadListeners.get(i)).beforeLoad(inputElement);
					}
				}

				public void done(IJobChangeEvent event) {
					for(int i=0; i<_contentLoadListeners.size(); i++){
						((IContentLoadListener)_contentLoadListeners.get(i)).afterLoad(inputElement);
					}
				}
				
			});
			job.schedule();
			return new Object[] { PENDING_INDICATOR };
		} else{
			return getDeferredElements(inputElement);
		}
			
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput != null && newInput.equals(oldInput)){
			//if newInput equals oldInput, no need to reload the content
		}
		// Any viewer other than the rcp TableViewer fails this cast; loading jobs refresh the
		// viewer stored here.
		_viewer = (TableViewer) viewer;	
	}

	public void dispose() {		
	}
	
	/**
	 * Set whether the provider always loads elements
	 * @param force 
	 */
	public void setForceLoad(boolean force){
		_isForceLoad = force;
	}
	
	/**
	 * @return <code>true</code> if the provider always loads elements
	 */
	public boolean isForceLoad(){
		return _isForceLoad;
	}  
	
	/**
	 * Let the user decide whether to use the default Deferred loading. <br>
	 * Note: If <code>true</code> is set, then this prevents Deferred loading and ForceLoad from functioning. 
	 * @param sync <code>true</code> if this provider should run synchronously; <code>false</code> if default
	 */	
	public void setSynchronous(boolean sync){
		_isSynchronous = sync;
	}
	
	/**
	 * @return <code>true</code> if this provider runs synchronously
	 * @see DeferredSTableContentProvider#setSynchronous(boolean)
	 */	
	public boolean isSynchronous(){
		return _isSynchronous;
	}  
	
	public void addContentLoadListener(IContentLoadListener listener){
		_contentLoadListeners.add(listener);
	}
	
	public void removeContentLoadListener(IContentLoadListener listener){
		_contentLoadListeners.remove(listener);
	}
	
	/**
	 * Return the job used to load the content.
	 * @param input the object for which the loader should load content
	 * @return the job used to load the content
	 */
	public abstract Job getContentLoader(Object input);
	
	/**
	 * Return the if the content should be loaded to the input object
	 * when it has not had some children.
	 * @param input the object for which the loader should load content
	 */
	public abstract boolean shouldLoad(Object input);	
	
	/**
	 * Return the elements of the input that have been loaded from the model class.
	 * @param input the object for which the loader should load content
	 * @return the element of the input that have been loaded from the model class
	 */
	public abstract Object[] getDeferredElements(Object input);
	
	/**
	 * Return the elements of the input in a Non-Deferred manner (i.e. synchronously)
	 * @param input the object for which the loader should load content
	 * @return the element of the input that have been loaded from the model class      
	 */
	public Object[] getNonDeferredElements(Object input) {
        Job job = getContentLoader(input);
        // Any exception during scheduling or joining, including an interrupt, is ignored, and
        // whatever the subclass has loaded so far is returned.
        try {
            job.schedule();
            job.join();
        } catch (Exception e) {  
        }

        return getDeferredElements(input);
    }
}
