/*
 * Loads INode children into an STable with the same deferred job as the listener-based provider.
 * inputChanged reshapes the table's ten columns, indices 0 to 9, according to the type of the new
 * input. A column is hidden by setting its width to 0, usually also making it non-resizable. Some
 * widths come from DocumentTableView.getColumnWidth and others are fixed pixel values.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.DocumentTableView;
import com.ibm.rcp.swt.swidgets.table.STable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Deferred STable content provider for document nodes that adapts the
 * table columns to the kind of input shown.
 */
public class DocumentShareSTableContentProvider2 extends DeferredSTableContentProvider
{	
	@Override
	public Object[] getElements(Object inputElement)
	{
		if(inputElement instanceof INode)
			return super.getElements(inputElement);
		else
			return new Object[0];
	}
	
	 public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	 {
		super.inputChanged(viewer, oldInput, newInput);
		// _viewer is read after super.inputChanged, and the table must have at least ten columns
		// for the indexed calls below.
		STable table = _viewer.getTable();
		// Column layout only changes when the input switches to another node type
		if ((oldInput != null) && (newInput != null)
			&& (oldInput.getClass().equals(newInput.getClass())))
			return;
		
		// The first matching branch wins, so an input matching several tests gets the earliest
		// layout. An input matching none leaves the columns unchanged. Roots, library folders and
		// view folders show only columns 0 and 1.
		if ((newInput instanceof DocumentRoot)
			|| (newInput instanceof DocumentLibraryFolder)
		        || (newInput instanceof DocumentViewFolder))
		{
			table.getColumn(0).setWidth(DocumentTableView.getColumnWidth(0));
			table.getColumn(0).setResizable(true);
			table.getColumn(1).setWidth(DocumentTableView.getColumnWidth(1));
			table.getColumn(1).setResizable(true);
			// Columns 2 through 9 are collapsed to width 0 and locked so they cannot be dragged
			// open.
			table.getColumn(2).setWidth(0);
			table.getColumn(2).setResizable(false);
			table.getColumn(3).setWidth(0);
			table.getColumn(3).setResizable(false);
			table.getColumn(4).setWidth(0);
			table.getColumn(4).setResizable(false);
			table.getColumn(5).setWidth(0);
			table.getColumn(5).setResizable(false);
			table.getColumn(6).setWidth(0);
			table.getColumn(6).setResizable(false);
			table.getColumn(7).setWidth(0);
			table.getColumn(7).setResizable(false);
			table.getColumn(8).setWidth(0);
			table.getColumn(8).setResizable(false);
			table.getColumn(9).setWidth(0);
			table.getColumn(9).setResizable(false);
		}
		else if(newInput instanceof DocumentLibrary)
		{

			// The library's category is read from its service data to choose between two layouts.
			ComponentCategoryEnum categoryEnum = (ComponentCategoryEnum)((DocumentLibrary)newInput).getServiceData().getData(
									ComponentMetaModel.COMPONENT_CATEGORY);
			// With the constant on the left, a null category does not throw and falls to the else
			// branch.
			if(((Object)ComponentCategoryEnum.SHARE_DOCUMENT).equals(categoryEnum))
			{

				// Share-document libraries use fixed widths: 300 for column 0 and 100 for columns
				// 3 to 7. Only column 8 uses a width from DocumentTableView.
				table.getColumn(0).setWidth(300);
				table.getColumn(0).setResizable(true);
				table.getColumn(1).setWidth(0);
				table.getColumn(1).setResizable(false);
				table.getColumn(2).setWidth(0);
				table.getColumn(2).setResizable(false);
				table.getColumn(3).setWidth(100);
				table.getColumn(3).setResizable(true);
				table.getColumn(4).setWidth(100);
				table.getColumn(4).setResizable(true);
				table.getColumn(5).setWidth(100);
				table.getColumn(5).setResizable(true);
				table.getColumn(6).setWidth(100);
				table.getColumn(6).setResizable(true);
				table.getColumn(7).setWidth(100);
				table.getColumn(7).setResizable(true);
				table.getColumn(8).setWidth(DocumentTableView.getColumnWidth(8));
				table.getColumn(8).setResizable(true);
				table.getColumn(9).setWidth(0);
				table.getColumn(9).setResizable(true);
			}
			else
			{
				// Any other category, including null, shows columns 0, 3, 7 and 8 with widths from
				// DocumentTableView and hides the rest.
				table.getColumn(0).setWidth(DocumentTableView.getColumnWidth(0));
				table.getColumn(0).setResizable(true);
				table.getColumn(1).setWidth(0);
				table.getColumn(1).setResizable(false);
				table.getColumn(2).setWidth(0);
				table.getColumn(2).setResizable(false);
				table.getColumn(3).setWidth(DocumentTableView.getColumnWidth(3));
				table.getColumn(3).setResizable(true);
				table.getColumn(4).setWidth(0);
				table.getColumn(4).setResizable(false);
				table.getColumn(5).setWidth(0);
				table.getColumn(5).setResizable(false);
				table.getColumn(6).setWidth(0);
				table.getColumn(6).setResizable(false);
				table.getColumn(7).setWidth(DocumentTableView.getColumnWidth(7));
				table.getColumn(7).setResizable(true);
				table.getColumn(8).setWidth(DocumentTableView.getColumnWidth(8));
				table.getColumn(8).setResizable(true);
				table.getColumn(9).setWidth(0);
				table.getColumn(9).setResizable(false);
			}
		}
		else if((newInput instanceof DocumentFolder))
		{
			// Plain folders get the same layout as a library that is not a share-document library.
			table.getColumn(0).setWidth(DocumentTableView.getColumnWidth(0));
			table.getColumn(0).setResizable(true);
			table.getColumn(1).setWidth(0);
			table.getColumn(1).setResizable(false);
			table.getColumn(2).setWidth(0);
			table.getColumn(2).setResizable(false);
			table.getColumn(3).setWidth(DocumentTableView.getColumnWidth(3));
			table.getColumn(3).setResizable(true);
			table.getColumn(4).setWidth(0);
			table.getColumn(4).setResizable(false);
			table.getColumn(5).setWidth(0);
			table.getColumn(5).setResizable(false);
			table.getColumn(6).setWidth(0);
			table.getColumn(6).setResizable(false);
			table.getColumn(7).setWidth(DocumentTableView.getColumnWidth(7));
			table.getColumn(7).setResizable(true);
			table.getColumn(8).setWidth(DocumentTableView.getColumnWidth(8));
			table.getColumn(8).setResizable(true);
			table.getColumn(9).setWidth(0);
			table.getColumn(9).setResizable(false);
		}
		else if((newInput instanceof DocumentView))
		{
			// Views use 300 for column 0 and 100 for columns 3 to 6 and 8. Columns 4 to 6 are
			// shown but cannot be resized, and column 7 takes its width from DocumentTableView.
			table.getColumn(0).setWidth(300);
			table.getColumn(0).setResizable(true);
			table.getColumn(1).setWidth(0);
			table.getColumn(1).setResizable(false);
			table.getColumn(2).setWidth(0);
			table.getColumn(2).setResizable(true);
			table.getColumn(3).setWidth(100);
			table.getColumn(3).setResizable(true);
			table.getColumn(4).setWidth(100);
			table.getColumn(4).setResizable(false);
			table.getColumn(5).setWidth(100);
			table.getColumn(5).setResizable(false);
			table.getColumn(6).setWidth(100);
			table.getColumn(6).setResizable(false);
			table.getColumn(7).setWidth(DocumentTableView.getColumnWidth(7));
			table.getColumn(7).setResizable(true);
			table.getColumn(8).setWidth(100);
			table.getColumn(8).setResizable(true);
			table.getColumn(9).setWidth(0);
			table.getColumn(9).setResizable(false);
		}
	}

	
	@Override
	public Job getContentLoader(Object input)
	{
		// A new job replaces _job on every call, so the field tracks only the latest loader.
		_job = new DocumentLoadingJob();
		_job.setContext(input, this);
		return _job;
	}

	@Override
	public boolean shouldLoad(Object element)
	{
		// Loading is requested only for unloaded IConcreteNode or DocumentViewFolder elements;
		// everything else returns false.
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
		// The element must be an INode, because the cast is unchecked.
		return ((INode)element).getDescendants();
	}	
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
			// Whether the node counts as loaded after getDescendants decides between a refresh and
			// an error row.
			if(((INode)getContext()).isLoaded())
			{
				Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
						// The runnable runs later on the display thread, so the viewer may be gone
						// or disposed by then.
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
							// The pending row and any earlier error row are removed before adding,
							// which keeps a single error row.
							_viewer.remove(new Object[] { PENDING_INDICATOR, ErrorIndicator.get()});
							ErrorIndicator.get().setErrorMessage(
									UIMessages.Access_Server_Failed);
							_viewer.add(ErrorIndicator.get());
						}
					}
				});
			}
			// A failed load still returns OK, because the error is reported in the table rather
			// than through the job status.
			return Status.OK_STATUS;
		}

		@Override
		public boolean checkType(Job job)
		{
			 // Any DocumentLoadingJob of this provider is treated as the same kind of job.
			 return (job instanceof DocumentLoadingJob);
		}

	}

}
