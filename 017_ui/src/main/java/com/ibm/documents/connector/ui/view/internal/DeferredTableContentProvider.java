/*
 * Supplies table rows for a JFace TableViewer either from data already loaded or by starting a
 * background Job that loads them. getElements picks the path. In synchronous mode it runs the
 * loader and waits for it. When the subclass's shouldLoad says no and no load is forced, it
 * returns getDeferredElements at once. Otherwise it schedules the loader, tells each registered
 * IContentLoadListener before and after the job runs, and returns a single pending placeholder
 * meanwhile. Subclasses supply the loader job, the shouldLoad test and the element read, and their
 * jobs can leave a failure text in _errorMsg.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.ui.view.IContentLoadListener;

import java.util.Vector;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public abstract class DeferredTableContentProvider implements IStructuredContentProvider
{
    /**
     * Shared by every instance as the lone element returned while a load job is scheduled.
     */
    protected static final PendingUpdateAdapter PENDING_INDICATOR = new PendingUpdateAdapter();
    
    /**
     * Set by inputChanged, and null until the viewer first gives this provider an input.
     */
    protected TableViewer       _viewer;
    protected String            _errorMsg;
    /**
     * Read by index each time a job event fires, so listeners added or removed after a load is
     * scheduled still count for that load's callbacks.
     */
    private Vector              _contentLoadListeners = new Vector();
    private boolean             _isForceLoad;
    private boolean             _isSynchronous;
     
    public Object[] getElements(final Object inputElement)
    {
        // Synchronous mode ignores shouldLoad and the force flag and always reloads, blocking
        // until the load is done.
        if (_isSynchronous)
            return getNonDeferredElements(inputElement);
        
        if ((!shouldLoad(inputElement)) && (_isForceLoad == false))
        {
            return getDeferredElements(inputElement);
        }
        else
        {
            Job contentLoader = getContentLoader(inputElement);
            {
                // A fresh adapter is attached on every scheduling call: aboutToRun fires just
                // before the job starts and done when it finishes, so the listeners bracket each
                // load.
                contentLoader.addJobChangeListener(new JobChangeAdapter()
                {
                    public void aboutToRun(IJobChangeEvent event)
                    {
                        for (int i = 0; i < _contentLoadListeners.size(); i++)
                        {
                            ((IContentLoadListener) _contentLoadListeners.get(i))
                            .beforeLoad(inputElement);
                        }

                    }

                    public void done(IJobChangeEvent event)
                    {
                        for (int i = 0; i < _contentLoadListeners.size(); i++)
                        {
                            ((IContentLoadListener) _contentLoadListeners.get(i))
                            .afterLoad(inputElement);
                        }

                    }
                });
            }
            contentLoader.schedule();
            // The loaded rows are not returned from this call; the caller gets only the
            // placeholder.
            return new Object[]{PENDING_INDICATOR};
        }
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        if (newInput != null)
        {
            newInput.equals(oldInput);
        }

        // The cast requires a TableViewer; any other Viewer makes this throw ClassCastException.
        _viewer = (TableViewer) viewer;
    }

    public void dispose()
    {

    }

    public abstract Job getContentLoader(Object inputElement);

    public abstract boolean shouldLoad(Object inputElement);

    public abstract Object[] getDeferredElements(Object inputElement);

    /**
     * Setup whether or not load the content.
     * 
     * @param isForceLoad - Load content force.
     */
    public void setForceLoad(boolean isForceLoad)
    {
        this._isForceLoad = isForceLoad;
    }

    /**
     * If force load.
     */
    public boolean isForceLoad()
    {
        return _isForceLoad;
    }

    /**
     * Setup whether the tasks are synchronous tasks.
     */
    public void setSynchronous(boolean isSynchronous)
    {
        this._isSynchronous = isSynchronous;
    }

    /**
     * if the tasks are synchronous tasks.
     */
    public boolean isSynchronous()
    {
        return _isSynchronous;
    }

    public void addContentLoadListener(IContentLoadListener l)
    {
        _contentLoadListeners.add(l);
    }

    public void removeContentLoadListener(IContentLoadListener l)
    {
        _contentLoadListeners.remove(l);
    }

    public Object[] getNonDeferredElements(Object inputElement)
    {
        // No job listener is attached here, so IContentLoadListeners get no beforeLoad or
        // afterLoad in synchronous mode.
        Job contentLoader = getContentLoader(inputElement);
        try
        {
            contentLoader.schedule();
            // join blocks the calling thread until the job ends. Any exception from scheduling or
            // waiting is dropped, so getDeferredElements is read whatever the outcome.
            contentLoader.join();
        }
        catch (Exception e)
        {
            ;
        }

        return getDeferredElements(inputElement);
    }

    /**
     * The message a loader job keeps as _errorMsg: a failure whose localized message is null
     * still yields one, so it is not taken for a success.
     */
    protected static String messageOf(Throwable e)
    {
        String msg = e.getLocalizedMessage();
        // For example, a NullPointerException with no message yields its toString,
        // java.lang.NullPointerException.
        return (msg != null) ? msg : e.toString();
    }
}
