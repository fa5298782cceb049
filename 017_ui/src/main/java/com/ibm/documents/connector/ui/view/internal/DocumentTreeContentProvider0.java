/*
 * Supplies a tree viewer with the children of document model nodes, fetching children of unloaded
 * nodes in a background job. shouldLoad decides whether a node needs deferred loading, and
 * getContentLoader builds a DocumentLoadingJob bound to that node. The job loads the node's
 * descendants off the UI thread and then, on the display thread, either refreshes the viewer or
 * swaps the pending placeholder for an error marker. Listeners registered here are told of each
 * input change after the superclass has handled it.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelErrorRecorder;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.InputChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public class DocumentTreeContentProvider0 extends DeferredTreeContentProvider {

    /**
     * Background job that loads one node's children and then updates the viewer to show either the
     * loaded children or an error.
     */
    private class DocumentLoadingJob extends ContentLoadingJob{

        public DocumentLoadingJob() {
            super ("Document Loading");
        }

        @SuppressWarnings("restriction")
        @Override
        protected IStatus run(IProgressMonitor monitor) {            
            // A context that is not an INode is left alone and the job still ends with OK.
            if ( getContext () instanceof INode )
            {
                INode node = (INode)getContext();        
                
                // The returned descendants are not used here; the call is made for the loading it
                // triggers, and isLoaded afterwards tells whether loading worked.
                getDeferredElements (node);

                if ( node.isLoaded())
                {
                    // Viewer calls must run on the display thread, so they are queued with
                    // asyncExec; the disposal check covers a view closed before the runnable runs.
                    Display.getDefault ().asyncExec (new Runnable () {
                        public void run() {
                            if ( _viewer != null && ! _viewer.getControl ().isDisposed ())
                            {
                                _viewer.refresh ();
                            }                    
                        }
                    });
                }
                else
                {                
                    Display.getDefault ().asyncExec (new Runnable () {
                        public void run () {
                            if ( _viewer != null && ! _viewer.getControl ().isDisposed ())
                            {
                                // Removes any earlier error marker under this node before the
                                // error marker is added again.
                                _viewer.remove (getContext (), new Object [] { ErrorIndicator.get () });
                                // Takes the error recorded for this node, if any; when there is
                                // none, a generic server-access message is shown instead.
                                Exception ex = ModelErrorRecorder.pullError ( getContext() );
                                if ( ex == null )
                                    ErrorIndicator.get ().setErrorMessage (UIMessages.Access_Server_Failed);
                                else
                                    ErrorIndicator.get ().setErrorMessage (ex.getLocalizedMessage ());
                                _viewer.add (getContext(), ErrorIndicator.get ());
                                // The placeholder goes after the marker is added: a node left with
                                // no child collapses, and a collapsed node takes no added child.
                                _viewer.remove (getContext (), new Object [] { PENDING_INDICATOR });
                            }
                        }            
                    });
                }
            }
            // Ends with OK even when loading failed, because the failure is shown in the tree as
            // the error marker rather than through the job status.
            return Status.OK_STATUS;
        }

        /**
         * Any other DocumentLoadingJob counts as the same kind of job as this one.
         */
        @Override
        public boolean checkType(Job job) {
            return job instanceof DocumentLoadingJob;
        }
        
    }
    
   
    /**
     * Holds only the job made by the latest getContentLoader call; each call replaces it.
     */
    private ContentLoadingJob _job;
    
    /**
     * Raw list of InputChangeListener, created on the first add, so it stays null until then and
     * the remove and notify paths check for null.
     */
    private List _inputChangedListeners;
    
    @Override
    public Object getParent(Object element) {
        if ( element instanceof INode )
            return ((INode)element).getParent();
        else 
            return null;
    }

    /**
     * Answers from isLeaf without loading, so a node can show an expand arrow before its children
     * are fetched.
     */
    public boolean hasChildren(Object element) {
        if ( element instanceof INode )
        {
            return ! ((INode)element).isLeaf ();
        }
        else
            return false;
    }

    /**
     * Casts without a check, so callers must pass an INode.
     */
    @Override
    public Object[] getDeferredElements(Object object) {
        return ((INode)object).getDescendants ();
    }

    /**
     * Only unloaded IConcreteNode and DocumentViewFolder nodes get deferred loading; every other
     * element returns false.
     */
    @Override
    public boolean shouldLoad(Object object) {
        if ( object instanceof IConcreteNode )
        {
            return !((INode)object).isLoaded ();
        }
        else if ( object instanceof DocumentViewFolder)
        {
            return !((INode)object).isLoaded ();
        }
        else
            return false;
    }

    @Override
    public Job getContentLoader(Object object) {
        _job = new DocumentLoadingJob ();
        _job.setContext (object, this);
        return _job;
    }
    
    public void addInputChangeListener (InputChangeListener listener)
    {
        if ( _inputChangedListeners == null )
            _inputChangedListeners = new ArrayList ();
        
        _inputChangedListeners.add (listener);
    }
    
    public void removeInputChangeListener (InputChangeListener listener)
    {
        if ( _inputChangedListeners != null )
            _inputChangedListeners.remove (listener);
    }
    
    /**
     * The superclass runs first; listeners are then called in the order they were added, and one
     * added twice is called twice.
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {        
        super.inputChanged (viewer, oldInput, newInput);
        
        if ( _inputChangedListeners == null )
            return;
        
        for ( int i = 0; i < _inputChangedListeners.size (); i++ )
        {
            ((InputChangeListener)_inputChangedListeners.get (i)).inputChanged (oldInput, newInput);
        }
    }
}
