/*
 * Supplies tree nodes for a JFace TreeViewer with the same deferred scheme as the table provider.
 * Each parent's children come from getDeferredElements at once, or from a background Job when the
 * subclass's shouldLoad asks for it or a load is forced. While that job is scheduled, a single
 * pending placeholder stands in. getChildren routes every level through getElements, so roots and
 * children share one path. Registered IContentLoadListeners are told before and after each
 * scheduled load, while synchronous mode runs the loader, waits for it and reads the result
 * directly.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.ui.view.IContentLoadListener;

import java.util.Vector;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public abstract class DeferredTreeContentProvider implements
        ITreeContentProvider 
{
    protected static final PendingUpdateAdapter PENDING_INDICATOR = new PendingUpdateAdapter();
    protected TreeViewer            _viewer;
    protected String                _errorMsg;
    private Vector                  _contentLoadListeners = new Vector();
    private boolean                 _isForceLoad;
    private boolean                 _isSynchronous;

    public Object[] getChildren(Object parent)
    {
        return getElements(parent);
    }

    public Object[] getElements(final Object parentElement)
    {
        if (_isSynchronous)
            return getNonDeferredElements(parentElement);
        
        if ((!shouldLoad(parentElement)) && (_isForceLoad == false))
        {
            try
            {
                return getDeferredElements(parentElement);
            }
            catch (ClassCastException ce)
            {
                // A ClassCastException while reading the children is taken as a reason to reload.
                // Forcing makes the recursive call take the job branch and return the placeholder.
                // The flag had to be false to get here, so setting it back to false restores it.
                setForceLoad(true);
                Object[] retElements = getElements(parentElement);
                setForceLoad(false);
                return retElements;
            }
        }
        else
        {
            Job contentLoader = getContentLoader(parentElement);
            {
                // Listeners are read from the Vector when the events fire, so the list at run time
                // counts, not the one at scheduling.
                contentLoader.addJobChangeListener(new JobChangeAdapter()
                {
                    public void aboutToRun(IJobChangeEvent event)
                    {
                        for (int i = 0; i < _contentLoadListeners.size(); i++)
                        {
                            ((IContentLoadListener) _contentLoadListeners.get(i))
                            .beforeLoad(parentElement);
                        }
                    }

                    public void done(IJobChangeEvent event)
                    {
                        for (int i = 0; i < _contentLoadListeners.size(); i++)
                        {
                            ((IContentLoadListener) _contentLoadListeners.get(i))
                            .afterLoad(parentElement);
                        }
                    }
                });
            }

            // Only the placeholder is returned; the loaded children are not part of this call's
            // result.
            contentLoader.schedule();
            return new Object[]{PENDING_INDICATOR};
        }
    }

    public void dispose()
    {

    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        if (newInput != null)
        {
            newInput.equals(oldInput);
        }

        // The cast requires a TreeViewer; any other Viewer makes this throw ClassCastException.
        _viewer = (TreeViewer) viewer;
    }

    /**
     * deferredElement is the same parent object that getElements received.
     */
    public abstract Job getContentLoader(Object deferredElement);
    public abstract boolean shouldLoad(Object parentElement);
    public abstract Object[] getDeferredElements(Object parentElement);

    public void addContentLoadListener(IContentLoadListener l)
    {
        _contentLoadListeners.add(l);
    }

    public void removeContentLoadListener(IContentLoadListener listener)
    {
        _contentLoadListeners.remove(listener);
    }
    
    public void setForceLoad(boolean isForceLoad)
    {
        this._isForceLoad = isForceLoad;
    }

    public boolean isForceLoad()
    {
        return _isForceLoad;
    }
    
    public void setSynchronous(boolean isSynchronous)
    {
        this._isSynchronous = isSynchronous;
    }

    
    public boolean isSynchronous()
    {
        return _isSynchronous;
    }
    
    public Object[] getNonDeferredElements(Object inputElement)
    {
        // No job listener is attached here, so IContentLoadListeners are not told of synchronous
        // loads.
        Job contentLoader = getContentLoader(inputElement);
        try
        {
            contentLoader.schedule();
            // join blocks until the job ends. Exceptions from scheduling or waiting are dropped,
            // and getDeferredElements is read regardless.
            contentLoader.join();
        }
        catch (Exception e)
        {
           ;
        }

        return getDeferredElements(inputElement);
    }
}
