package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.internal.NoneEntryPlaceFilter;
import com.ibm.documents.connector.ui.dialog.internal.NoneSharePlaceFilter;
import com.ibm.documents.connector.ui.dialog.internal.NoneTeamPlaceFilter;
import com.ibm.documents.connector.ui.internal.GeneralTableViewSorter;
import com.ibm.documents.connector.ui.view.internal.LibraryTableContentProvider0;
import com.ibm.documents.connector.ui.view.internal.LibraryTableLabelProvider0;
import com.ibm.documents.connector.ui.view.internal.TableColumnSelectionListener;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Display Document Library List view.
 */
public class DocumentLibraryTableView0 extends QDeferredViewerWidget {

	/*-------------------------------------------------------------------------*
	 * Static Fields
	 *-------------------------------------------------------------------------*/
	public static final int NAME_INDEX = 0;
	/**
	 * Column positions in the table; columns are inserted at these indexes, so they must stay 0,
	 * 1, 2 and be created in that order.
	 */
	public static final int DESCRIPTION_INDEX = 1;
	public static final int OWNER_INDEX = 2;
	
	/**
	 * Initial page size and page. The content provider is built with these, and later setter
	 * values take effect only on the next load().
	 */
	private static final int DEFAULT_PAGE_COUNT = 50; // default for the page
														// count.
	private static final int DEFAULT_PAGE_NUMBER = 1; // default page number.

	/*-------------------------------------------------------------------------*
	 * Members
	 *-------------------------------------------------------------------------*/
	private CheckboxTableViewer _documentLibraryTableViewer;
	private LibraryTableContentProvider0 _libraryTableContentProvider0;
	private LibraryTableLabelProvider0 _libraryTableLabelProvider0;
	private GeneralTableViewSorter _documentTypeTableSorter;
	/**
	 * -1 means no library type was given, so initialize() adds no filter. The checked constructor
	 * accepts only 0, 1 or 2.
	 */
	private int _libraryType = -1;
	private int _pageNumber = DEFAULT_PAGE_NUMBER;
	private int _pageCount = DEFAULT_PAGE_COUNT;
	
	
	/** 
	 * DocumentLibraryTableView constructor
	 * @param parent
	 */
	public DocumentLibraryTableView0(Composite parent) {
		super(parent, SWT.NONE);
		initialize();
	}
	
	/** 
	 * DocumentLibraryTableView constructor
	 * @param parent
	 * @param libraryType 0, 1 or 2, selecting the filter to apply
	 */
	public DocumentLibraryTableView0(Composite parent, int libraryType) {
		super(parent, SWT.NONE);
		if(libraryType != LibraryEntry.TYPE_TEAM && libraryType != LibraryEntry.TYPE_ENTRY && 
			libraryType != LibraryEntry.TYPE_SHARE)
			throw new IllegalArgumentException();
		// Must be set before initialize(), which reads it to pick the filter.
		_libraryType = libraryType;	
		initialize();
	}
	
	/** 
	 * DocumentLibraryTableView constructor
	 * @param parent
	 * @param server
	 */
	public DocumentLibraryTableView0(Composite parent, ServerEntry server) {
		super(parent, SWT.NONE);	
		if(server == null)
			throw new NullPointerException();
		// initialize() creates the viewer, so it has to run before setInput.
		initialize();
		_documentLibraryTableViewer.setInput(server);
		_documentLibraryTableViewer.addCheckStateListener(new ICheckStateListener(){
			public void checkStateChanged(CheckStateChangedEvent ev){
				ev.getChecked();
			}
		});
	}
	
	/**
	 * Initialize the Document Library list view.
	 */
	private void initialize() {
		setLayout(new FillLayout());
		// Passes focus given to this composite on to the table, so keyboard input reaches the
		// viewer.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				_documentLibraryTableViewer.getControl().setFocus();
			}
		});

		// viewer/table creation.
		TableViewer tableViewer = new TableViewer(this, SWT.CHECK | SWT.BORDER
				| SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		// The table is created with SWT.CHECK, which the CheckboxTableViewer wrapping it needs.
		// The plain TableViewer is used only to build the table.
		Table table = tableViewer.getTable();
		_documentLibraryTableViewer = new CheckboxTableViewer(table);
		_documentLibraryTableViewer.getTable().setHeaderVisible(true);

		// sorter setup.
		_documentTypeTableSorter = new GeneralTableViewSorter();

		// columns creation.
		createColumn(_documentLibraryTableViewer,
				UIMessages.AddLibraryDlg_LibraryList_Column_Text_Name,
				NAME_INDEX, 100);
		// The sorter is created before any column because each column's selection listener is
		// handed this same sorter.
		createColumn(_documentLibraryTableViewer,
				UIMessages.AddLibraryDlg_LibraryList_Column_Text_Description,
				DESCRIPTION_INDEX, 200);
		createColumn(_documentLibraryTableViewer,
				UIMessages.AddLibraryDlg_LibraryList_Column_Text_Owner,
				OWNER_INDEX, 200);

		// content provider setup.
		_libraryTableContentProvider0 = new LibraryTableContentProvider0(_pageNumber, _pageCount);
		// The provider gets the page values current at this point (page 1, 50 entries). load()
		// pushes any later values.
		_documentLibraryTableViewer
				.setContentProvider(_libraryTableContentProvider0);

		// label provider setup.
		_libraryTableLabelProvider0 = new LibraryTableLabelProvider0();
		_documentLibraryTableViewer.setLabelProvider(_libraryTableLabelProvider0);		
		_documentLibraryTableViewer.setSorter(_documentTypeTableSorter);
		// filters.
		if (_libraryType == LibraryEntry.TYPE_TEAM) {
			_documentLibraryTableViewer.addFilter(new NoneTeamPlaceFilter());
		} else if (_libraryType == LibraryEntry.TYPE_ENTRY) {
			_documentLibraryTableViewer.addFilter(new NoneEntryPlaceFilter());
		} else if (_libraryType == LibraryEntry.TYPE_SHARE) {
			_documentLibraryTableViewer.addFilter(new NoneSharePlaceFilter());
		}
	}

	public StructuredViewer getViewer() {
		return _documentLibraryTableViewer;
	}

	/**
	 * Create a table column.
	 * 
	 * @param viewer
	 *            the viewer.
	 * @param title
	 *            the column title.
	 * @param index
	 *            the column index.
	 * @param width
	 *            the width of this column.
	 */
	private void createColumn(TableViewer viewer, String title, int index,
			int width) {
		// SWT rejects an insert index greater than the current column count, so columns must be
		// added in ascending index order.
		TableColumn column = new TableColumn(viewer.getTable(), SWT.NONE,
				index);
		column.setText(title);
		column.setResizable(true);
		column.setMoveable(false);
		column.setWidth(width);
		// Every column shares the one sorter, so clicking any header re-sorts through the same
		// instance.
		TableColumnSelectionListener listener = new TableColumnSelectionListener(
				viewer, _documentTypeTableSorter);
		column.addSelectionListener(listener);
	}

	/*-------------------------------------------------------------------------*
	 * IContentLoadListener support
	 *-------------------------------------------------------------------------*/

	/**
	 * Add IContentLoadListener.
	 * 
	 * @param listener
	 */
	public void addContentLoadListener(IContentLoadListener listener) {
		// The provider exists once initialize() has run, which every constructor does first.
		_libraryTableContentProvider0.addContentLoadListener(listener);
	}

	/**
	 * Remove IContentLoadListener.
	 * 
	 * @param listener
	 */
	public void removeContentLoadListener(IContentLoadListener listener) {
		_libraryTableContentProvider0.removeContentLoadListener(listener);
	}

	/**
	 * Loads the viewer.
	 */
	public void load() {
		// Force load is set only around this refresh and cleared afterwards, so other refreshes of
		// the viewer run without it.
		_libraryTableContentProvider0.setForceLoad(true);
		// 1-based index of the first entry: page 3 at 50 per page starts at 50*2+1 = 101. Both
		// setters reject values below 1, so the result is at least 1.
		_libraryTableContentProvider0.setStartPageIndex(_pageCount*(_pageNumber-1)+1);
		_libraryTableContentProvider0.setPageCount(_pageCount);
		_documentLibraryTableViewer.refresh();
		_libraryTableContentProvider0.setForceLoad(false);
	}
	
	/**
	 * Gets the count of entries per page.
	 * 
	 * @return _pageCount The count of entries per page.
	 */
	public long getPageCount() {
		return _pageCount;
	}

	/**
	 * Sets the count of entries per page.
	 * 
	 * @param pageCount the count of entries per page.
	 */
	public void setPageCount(int pageCount) {
		// Zero or negative sizes throw IllegalArgumentException. The value is used only by the
		// next load().
		if (pageCount <= 0)
			throw new IllegalArgumentException();
		_pageCount = pageCount;
		} 
	
	/**
	 * Gets the page number 
	 * 
	 * @return _pageNumber  the page number
	 */
	public long getPageNumber() {
		return _pageNumber;
	}

	/**
	 * Sets the page number
	 * 
	 * @param pageNumber the number of the page to be displayed.
	 */
	public void setPageNumber(int pageNumber) {
		// Pages are numbered from 1; zero or negative numbers throw IllegalArgumentException.
		if (pageNumber <= 0)
			throw new IllegalArgumentException();
		_pageNumber = pageNumber;
	}
}
