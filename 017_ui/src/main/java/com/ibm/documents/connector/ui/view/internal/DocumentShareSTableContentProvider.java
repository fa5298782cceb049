/*
 * Fills an STable from an INode input using the base class's deferred loading. For a node that
 * still needs loading, getContentLoader returns a job that calls getDescendants on a worker
 * thread. On the display thread, the job then either refreshes the viewer or replaces the pending
 * and error rows with an error row. A lazily created list of InputChangeListeners is told of each
 * input change after the base class has handled it.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.InputChangeController;
import com.ibm.documents.connector.ui.view.InputChangeListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Deferred STable content provider for document nodes that notifies
 * registered listeners when the input changes.
 */
public class DocumentShareSTableContentProvider extends DeferredSTableContentProvider 
	                                                          implements InputChangeController
{	
	@Override
	public Object[] getElements(Object inputElement)
	{
		// A null input or any non-INode input yields an empty array, because instanceof is false
		// for null.
		if(inputElement instanceof INode)
			return super.getElements(inputElement);
		else
			return new Object[0];
	}
	
	public void addInputChangeListener(InputChangeListener l)
	{
		// The list is created on the first add, so removing before any add does nothing.
		if(_inputChangedListeners == null)
			_inputChangedListeners = new ArrayList();
		// Duplicates are not filtered, so a listener added twice is notified twice.
		_inputChangedListeners.add(l);
	}
	
	public void removeInputChangeListener(InputChangeListener l)
	{
		if(_inputChangedListeners != null)
			_inputChangedListeners.remove(l);
	}
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		// The base class processes the change before listeners run, so they see the provider
		// already switched to the new input.
		super.inputChanged(viewer, oldInput, newInput);
		if(_inputChangedListeners != null)
		{
			// Listeners are called in the order they were registered.
			for (int i = 0; i < _inputChangedListeners.size(); i++)
			{
				((InputChangeListener)_inputChangedListeners.get(i)).inputChanged(oldInput, newInput);
			}
		}
	}
	
	@Override
	public Job getContentLoader(Object input)
	{
		// Each call creates a new job and overwrites _job, so the field holds only the latest
		// loader.
		_job = new DocumentLoadingJob();
		_job.setContext(input, this);
		return _job;
	}

	@Override
	public boolean shouldLoad(Object element)
	{
		// Both branches apply the same test: only an unloaded IConcreteNode or DocumentViewFolder
		// triggers loading, and every other element returns false.
		if(element instanceof IConcreteNode)
		{
			return (! ((INode)element).isLoaded());
		}
		else if(element instanceof DocumentViewFolder)
		{
			return (! ((INode)element).isLoaded());
		}
		return false;
	}

	@Override
	public Object[] getDeferredElements(Object element)
	{
		// The cast is unchecked, so the element must be an INode.
		return ((INode)element).getDescendants();
	}	
	private List _inputChangedListeners;
	private ContentLoadingJob _job;

	private class DocumentLoadingJob extends ContentLoadingJob
	{
		public DocumentLoadingJob()
		{
			super("Document Loading");			
		}

		@Override
		protected IStatus run(IProgressMonitor monitor)
		{
			((INode)getContext()).getDescendants();
			// Success is judged by isLoaded after the fetch, not by any return value.
			if(((INode)getContext()).isLoaded())
			{
				// Jobs run off the UI thread, so viewer changes are posted to the display thread.
				Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
						// The viewer may have been disposed by the time the runnable runs, so it
						// is checked first.
						if(_viewer != null && ! _viewer.getControl().isDisposed())
							_viewer.refresh();
					}
				});
			}
			else
			{
				Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
						if(_viewer != null && ! _viewer.getControl().isDisposed())
						{
							// Removing both the pending row and any earlier error row leaves
							// exactly one error row after the add.
							_viewer.remove(new Object[] { PENDING_INDICATOR, ErrorIndicator.get()});
							ErrorIndicator.get().setErrorMessage(
									UIMessages.Access_Server_Failed);
							_viewer.add(ErrorIndicator.get());
						}
					}
				});
			}
			// OK is returned even when loading failed, because the failure is shown as a table row
			// instead.
			return Status.OK_STATUS;
		}

		@Override
		public boolean checkType(Job job)
		{
			 // Jobs are matched by class, so any DocumentLoadingJob of this provider counts as the
			 // same type.
			 return (job instanceof DocumentLoadingJob);
		}

	}

}
