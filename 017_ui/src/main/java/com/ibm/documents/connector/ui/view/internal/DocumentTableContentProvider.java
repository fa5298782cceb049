/*
 * Feeds a table viewer with the children of document model nodes and reshapes its columns to suit
 * each kind of input. When the input changes, inputChanged picks a column layout from the input's
 * class and, for some classes, from its folder type, view type or component category. A column is
 * hidden by giving it width 0 and making it non-resizable. getContentLoader hands out a
 * DocumentLoadingJob bound to the input, and shouldLoad reports which inputs still need loading.
 * getDeferredElements builds the rows, puts a parent action row first for container inputs, and
 * rebuilds the custom columns from the labels a DocumentView supplies.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.ActionAdapter;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;
import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelErrorRecorder;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.DocumentTableView;

import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Deferred content provider for the document table; adjusts the visible columns to the current input.
 */
public class DocumentTableContentProvider extends DeferredTableContentProvider {

	/**
	 * Loads the descendants of the context node in the background.
	 */
	private class DocumentLoadingJob extends ContentLoadingJob {

		/**
		 * Only the job name is set here; the node to load is attached later through setContext in
		 * getContentLoader.
		 */
		public DocumentLoadingJob() {
			super("Document Loading");
		}
		
		/**
		 * Runs on a background job thread, so every widget access is posted to the display with
		 * asyncExec. The getDescendants call drives the load and its result is dropped. isLoaded,
		 * checked afterwards, decides between a plain refresh and an error row.
		 */
		protected IStatus run(IProgressMonitor monitor) {
			// start loading the elements
			((INode)this.getContext()).getDescendants();

			// The node reporting itself loaded after the call means its descendants are available,
			// so a refresh makes the viewer read its elements again through this provider.
			if (((INode)this.getContext()).isLoaded()) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// The runnable runs later on the UI thread, and the view may have been
						// closed by then. A null viewer or a disposed control skips the update
						// instead of touching a dead widget.
						if (_viewer != null && !_viewer.getControl().isDisposed()) {
							_viewer.refresh();
						}
					}
				});
			} else {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (_viewer != null && !_viewer.getControl().isDisposed()) {
							// The pending placeholder and the ErrorIndicator row are removed
							// first, so a repeated failure does not leave an earlier error row
							// beside the new one.
							_viewer.remove(new Object[] { PENDING_INDICATOR, ErrorIndicator.get() });
							// The recorder is asked with the job's context node, so the message
							// shown belongs to this node's failed load.
							Exception error = ModelErrorRecorder.pullError(getContext());
							
							// A recorded exception supplies its localized message. With none
							// recorded, the generic server-access message from UIMessages is shown
							// instead.
							if (error != null) {
								ErrorIndicator.get().setErrorMessage(error.getLocalizedMessage());
							} else {
								ErrorIndicator.get().setErrorMessage(UIMessages.Access_Server_Failed);
							}
							
							_viewer.add(ErrorIndicator.get());
						}
					}
				});
			}
			
			// OK is returned on both paths. A failed load shows up only as the error row in the
			// table, not in the job status.
			return Status.OK_STATUS;
		}
		
		/**
		 * Reports whether another job is of this same loading kind. Any DocumentLoadingJob
		 * matches, whatever node it is loading.
		 */
		public boolean checkType(Job job) {
			return job instanceof DocumentLoadingJob;
		}
		
	}
	
	/**
	 * Holds the job last built by getContentLoader. Each call replaces it, so only the newest
	 * loader is referenced here.
	 */
	private ContentLoadingJob _job;
	
	
	/**
	 * Only INode inputs reach the deferred loading in the superclass. Any other input, null
	 * included, yields an empty array, so the table shows no rows.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof INode) {
			// returning the table deferred elements
			return super.getElements(inputElement);
		} else {
			// ignore the remaining elements
			return new Object[0];
		}
	}
	
	/**
	 * Re-lays out the fixed columns for the new input. The superclass call comes first, and
	 * _viewer is read right after it. Every branch below addresses the twelve fixed columns by
	 * index, so the table must already hold all of them or getColumn fails.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		super.inputChanged(viewer, oldInput, newInput);
		
		Table table = _viewer.getTable();
		
		// When both inputs have the same concrete class, the current layout is kept and the method
		// returns early. Two DocumentView inputs always fall through, because their view types can
		// differ. Classes are compared exactly, so a subclass and its parent count as different. A
		// null on either side also falls through; a null new input then matches no branch and
		// leaves the columns as they were.
		if (oldInput != null && newInput != null && oldInput.getClass().equals(newInput.getClass()) &&
			!oldInput.getClass().equals(DocumentView.class)) {
				return;
		} if (newInput instanceof DocumentRoot || newInput instanceof DocumentLibraryFolder) {
			table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_NAME_INDEX));
			table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(true);
			table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_DESCRIPTION_INDEX));
			table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(true);
			table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(false);
		} else if (newInput instanceof DocumentViewFolder) {
			DocumentViewFolder folder = (DocumentViewFolder)newInput;
			
			// The four collection folder types show name, description, size, shares, added-by,
			// modified and modifier. Location, downloads, recommends and both share columns stay
			// hidden.
			if (folder.getType() == Model.VIEW_FOLDER_TYPE_PUBLIC_COLLECTION ||
				folder.getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION ||
				folder.getType() == Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION ||
				folder.getType() == Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION) {
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_NAME_INDEX));
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_DESCRIPTION_INDEX));
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SIZE_INDEX));
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SHARES_INDEX));
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_ADDED_BY_INDEX));
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_MODIFIED_INDEX));
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_MODIFIER_INDEX));
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(false);
			} else {
				// Any other folder type falls back to name and description only.
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_NAME_INDEX));
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_DESCRIPTION_INDEX));
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(false);
			}
		} else if (newInput instanceof DocumentLibrary) {
			DocumentLibrary library = (DocumentLibrary)newInput;
			
			// The category is read from the library's service data as an untyped value and cast,
			// so a value of another type throws here. A missing category is null, and
			// SHARE_DOCUMENT.equals(null) is false, so such a library takes the plain layout
			// below.
			ComponentCategoryEnum componentCategory = (ComponentCategoryEnum)library.getServiceData().getData(ComponentMetaModel.COMPONENT_CATEGORY);
			
			if (ComponentCategoryEnum.SHARE_DOCUMENT.equals(componentCategory)) {
				// Shared-document libraries show name, size, downloads, recommends, shares,
				// added-by, modified and modifier. Description, location and both share columns
				// are hidden.
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_NAME_INDEX));
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SIZE_INDEX));
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_DOWNLOADS_INDEX));
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_RECOMMENDS_INDEX));
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SHARES_INDEX));
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_ADDED_BY_INDEX));
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_MODIFIED_INDEX));
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_MODIFIER_INDEX));
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(false);
			} else {
				// Other libraries keep only name, size, added-by and modified visible.
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_NAME_INDEX));
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SIZE_INDEX));
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_ADDED_BY_INDEX));
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_MODIFIED_INDEX));
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(false);
			}
		} else if (newInput instanceof DocumentFolder) {
			// Plain folders use the same four visible columns as a non-shared library: name, size,
			// added-by and modified.
			table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_NAME_INDEX));
			table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(true);
			table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SIZE_INDEX));
			table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(true);
			table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_ADDED_BY_INDEX));
			table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(true);
			table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_MODIFIED_INDEX));
			table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(true);
			table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(false);
			table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(0);
			table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(false);
		}else if (newInput instanceof DocumentView){			
			DocumentView view = (DocumentView)newInput;
			
			// The view type picks the layout. Shared-with-me views show name, downloads,
			// share-with and share-by; this is the only layout here that shows the two share
			// columns.
			if (view.getViewType() == Model.VIEW_TYPE_SHARED_WITH_ME){
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_NAME_INDEX));
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_DOWNLOADS_INDEX));
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SHARE_WITH_INDEX));
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SHARE_BY_INDEX));
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(true);
			} 
			else if  (view.getViewType() == Model.VIEW_TYPE_COLLECTION){
				// Collection views show the same eight columns as a shared-document library: name,
				// size, downloads, recommends, shares, added-by, modified and modifier.
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_NAME_INDEX));
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SIZE_INDEX));
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_DOWNLOADS_INDEX));
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_RECOMMENDS_INDEX));
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SHARES_INDEX));
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_ADDED_BY_INDEX));
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_MODIFIED_INDEX));
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_MODIFIER_INDEX));
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(false);
			} else if (view.getViewType() == Model.VIEW_TYPE_APPROVED_DRAFT ||
				view.getViewType() == Model.VIEW_TYPE_PRIVATE_DRAFT ||
				view.getViewType() == Model.VIEW_TYPE_SUBMITTED_DRAFT ||
				view.getViewType() == Model.VIEW_TYPE_LOCKED_DOCUMENT){
				// Draft and locked-document views show location alongside name, size, added-by and
				// modified. This is the only branch of this method that shows location, and it
				// matches createDefaultViewColumns.
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_NAME_INDEX));
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_LOCATION_INDEX));
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SIZE_INDEX));
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_ADDED_BY_INDEX));
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_MODIFIED_INDEX));
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(true);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(false);
			} else {
				// An unrecognised view type hides all twelve fixed columns, name included. It is
				// the only layout in this method that hides the name column.
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(false);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(0);
				table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(false);
			}
		}
	}
	
	/**
	 * Each call builds a fresh job bound to the given input and to this provider, and replaces
	 * _job. The job reads that input back through getContext when it runs.
	 */
	public Job getContentLoader(Object input) {
		_job = new DocumentLoadingJob();
		_job.setContext(input, this);
		
		return _job;
	}
	
	/**
	 * A load is needed only for a concrete node or a view folder that is not yet loaded. Any other
	 * input, null included, returns false.
	 */
	public boolean shouldLoad(Object input) {
		if (input instanceof IConcreteNode) {
			return !((INode)input).isLoaded();
		}

		if (input instanceof DocumentViewFolder) {
			return !((INode)input).isLoaded();
		}
		
		return false;
	}
	
	/**
	 * Returns the row objects for a node and, as a side effect, sets up the columns from
	 * COLUMN_CUSTOM_INDEX onward. Only a DocumentView brings its own column labels. Every other
	 * element clears the custom columns so that they do not carry over from a previous view.
	 */
	public Object[] getDeferredElements(Object element) {
		//create the view columns
		if (element instanceof DocumentView) {
			// With no column service data, or no label vector in it, the view falls back to the
			// default view layout with its custom columns cleared.
			if (((DocumentView)element).getViewColumnServiceData() != null) {
				Vector columnLabels = (Vector)((DocumentView)element).getViewColumnServiceData().getData(CoreMetaModel.CUSTOM_COLUMN_LABEL);
				
				// With labels present, only the custom columns are set, and the fixed columns keep
				// whatever inputChanged laid out.
				if (columnLabels != null) {
					this.createCustomColumns(columnLabels);
				} else {
					// When this runs after inputChanged for the same view, the default layout
					// replaces the one inputChanged chose by view type.
					this.clearCustomColumns(DocumentTableView.COLUMN_CUSTOM_INDEX);
					this.createDefaultViewColumns();
				}
			} else {
				this.clearCustomColumns(DocumentTableView.COLUMN_CUSTOM_INDEX);
				this.createDefaultViewColumns();
			}
		} else {
			//clear the custom columns
			this.clearCustomColumns(DocumentTableView.COLUMN_CUSTOM_INDEX);
		}
		
		// Container inputs get an extra first row that wraps their parent in an ActionAdapter. For
		// example, three descendants give an array of four: the adapter at index 0 and the
		// children copied to indexes 1 to 3. A node with no descendants still yields the single
		// adapter row.
		if (element instanceof DocumentLibrary || element instanceof DocumentFolder ||
			element instanceof DocumentViewFolder || element instanceof DocumentView) {
			INode[] nodeChildren = ((INode) element).getDescendants();
			Object[] deferredChildren = new Object[nodeChildren.length + 1];
			deferredChildren[0] = new ActionAdapter(((INode)element).getParent());
			System.arraycopy(nodeChildren, 0, deferredChildren, 1, nodeChildren.length);	
			return deferredChildren;
		}
		
		// Any other element is cast to INode and its descendants are returned as they are, with no
		// parent row. An element that is not an INode fails the cast.
		return ((INode) element).getDescendants();
	}
	
	//create the custom columns
	private void createCustomColumns(Vector columnLabels) {
		// Label idx goes to column COLUMN_CUSTOM_INDEX + idx, and each label must be a String to
		// pass the cast. For example, with C as COLUMN_CUSTOM_INDEX, a table of C + 2 columns and
		// three labels reuses columns C and C + 1 and creates C + 2. Clearing then starts from C +
		// 3 and finds nothing. With one label the next time, C is reused and C + 1 and C + 2 are
		// cleared.
		for (int idx = 0; idx < columnLabels.size(); idx++) {
			String columnLabel = (String)columnLabels.get(idx);
			
			if (DocumentTableView.COLUMN_CUSTOM_INDEX + idx >= _viewer.getTable().getColumnCount()) {
				// A column past the current count is inserted at its index with a starting width
				// of 100, cannot be moved, and can be resized.
				TableColumn column = new TableColumn(_viewer.getTable(), SWT.NONE, DocumentTableView.COLUMN_CUSTOM_INDEX + idx);
				column.setText(columnLabel);
				column.setResizable(true);
				column.setMoveable(false);
				column.setWidth(100);
				
				// The sort listener is attached only when the viewer's sorter is a
				// DocumentTableSorter. Reused columns get no listener in the branch below, so
				// showing views repeatedly does not add more listeners to the same column.
				if (_viewer.getSorter() instanceof DocumentTableSorter) {
					column.addSelectionListener(new TableColumnSelectionListener(_viewer, (DocumentTableSorter)_viewer.getSorter()));
				}
			} else {
				TableColumn column = _viewer.getTable().getColumn(DocumentTableView.COLUMN_CUSTOM_INDEX + idx);
				column.setText(columnLabel);
				column.setResizable(true);
				column.setMoveable(false);
				
				// A width of 0 marks a column hidden by clearCustomColumns, so it is reopened at
				// 100. A visible column keeps its current width.
				if (column.getWidth() == 0) {
					column.setWidth(100);
				} else {
					column.setWidth(column.getWidth());
				}
			}
		}
		
		//clean the remaining columns
		this.clearCustomColumns(DocumentTableView.COLUMN_CUSTOM_INDEX + columnLabels.size());
	}
	
	//clear the custom columns
	private void clearCustomColumns(int start) {
		// Hides every column from start to the end of the table by blanking its label, setting its
		// width to 0 and locking resizing. Columns are hidden rather than removed, so
		// createCustomColumns can reuse them. A null viewer, or a start at or past the column
		// count, leaves the table untouched.
		for (int idx = start; _viewer != null && idx < _viewer.getTable().getColumnCount(); idx++) {
			TableColumn column = _viewer.getTable().getColumn(idx);
			if (column != null) {
				column.setText("");
				column.setWidth(0);
				column.setResizable(false);
			}
		}
	}
	
	//create the original view columns
	private void createDefaultViewColumns() {
		// Applies the fixed-column layout for a DocumentView without custom labels: name,
		// location, size, added-by and modified are shown and the rest are hidden. It uses the
		// same set as the draft and locked-document branch of inputChanged.
		Table table = _viewer.getTable();
		table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_NAME_INDEX));
		table.getColumn(DocumentTableView.COLUMN_NAME_INDEX).setResizable(true);
		table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setWidth(0);
		table.getColumn(DocumentTableView.COLUMN_DESCRIPTION_INDEX).setResizable(false);
		table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_LOCATION_INDEX));
		table.getColumn(DocumentTableView.COLUMN_LOCATION_INDEX).setResizable(true);
		table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_SIZE_INDEX));
		table.getColumn(DocumentTableView.COLUMN_SIZE_INDEX).setResizable(true);
		table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setWidth(0);
		table.getColumn(DocumentTableView.COLUMN_DOWNLOADS_INDEX).setResizable(false);
		table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setWidth(0);
		table.getColumn(DocumentTableView.COLUMN_RECOMMENDS_INDEX).setResizable(false);
		table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setWidth(0);
		table.getColumn(DocumentTableView.COLUMN_SHARES_INDEX).setResizable(false);
		table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_ADDED_BY_INDEX));
		table.getColumn(DocumentTableView.COLUMN_ADDED_BY_INDEX).setResizable(true);
		table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setWidth(DocumentTableView.getColumnWidth(DocumentTableView.COLUMN_MODIFIED_INDEX));
		table.getColumn(DocumentTableView.COLUMN_MODIFIED_INDEX).setResizable(true);
		table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setWidth(0);
		table.getColumn(DocumentTableView.COLUMN_MODIFIER_INDEX).setResizable(false);
		table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setWidth(0);
		table.getColumn(DocumentTableView.COLUMN_SHARE_WITH_INDEX).setResizable(false);
		table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setWidth(0);
		table.getColumn(DocumentTableView.COLUMN_SHARE_BY_INDEX).setResizable(false);
	}
	
}
