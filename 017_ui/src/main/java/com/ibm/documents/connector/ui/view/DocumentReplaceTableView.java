/*
 * Shows a fixed array of ServiceData items in a four-column table of name, owner, modified time
 * and size, with a visible header. The input array is handed to the viewer at construction. The
 * nested content provider returns that array as it is and supplies no loader job, so no deferred
 * loading takes place. The content-load listener methods and load() are overridden with empty
 * bodies.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.internal.DeferredTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentReplaceTableLabelProvider;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Shows the list of documents
 * <p>
 */

public class DocumentReplaceTableView extends QDeferredViewerWidget {

	/**
	 * Column positions. createColumn inserts at these indexes, so they must stay contiguous from 0
	 * and be created in ascending order.
	 */
	public static final int NAME_INDEX = 0;
	public static final int OWNER_INDEX = 1;
	public static final int TIMESTAMP_INDEX = 2;
	public static final int SIZE_INDEX = 3;

	/**
	 * Initial pixel widths for the columns at the matching indexes above. Users can resize the
	 * columns afterwards.
	 */
	public static final int NAME_WIDTH = 120;
	public static final int OWNER_WIDTH = 120;
	public static final int TIMESTAMP_WIDTH = 110;
	public static final int SIZE_WIDTH = 55;

	private DeferredTableContentProvider _documentReplaceTableContentProvider;

	private TableViewer _documentReplaceTableViewer;

	/**
	 * BORDER and FULL_SELECTION are added to the caller's style before it reaches the superclass,
	 * and initialize then builds the table from getWidgetStyle(). initialize must come before
	 * setInput because it creates the viewer and its content provider.
	 */
	public DocumentReplaceTableView( Composite parent, int style, ServiceData[] input ) {
		super(parent, style | SWT.BORDER | SWT.FULL_SELECTION);
		initialize();
		_documentReplaceTableViewer.setInput(input);
	}

	@Override
	public StructuredViewer getViewer() {
		return _documentReplaceTableViewer;
	}

	private void initialize() {
		setLayout(new FillLayout());
		Table table = new Table( this, getWidgetStyle() );
		table.setHeaderVisible( true );
		_documentReplaceTableViewer = new TableViewer(table);

		createColumn( _documentReplaceTableViewer, UIMessages.DocumentTableView_Column_Name_Text, NAME_INDEX, NAME_WIDTH);
		createColumn( _documentReplaceTableViewer, UIMessages.User_Role_Owner, OWNER_INDEX, OWNER_WIDTH);
		createColumn( _documentReplaceTableViewer,UIMessages.DocumentTableView_Column_Modified_Text, TIMESTAMP_INDEX,TIMESTAMP_WIDTH);
		createColumn( _documentReplaceTableViewer, UIMessages.DocumentTableView_Column_Size_Text, SIZE_INDEX, SIZE_WIDTH);

		_documentReplaceTableContentProvider = new DocumentReplaceTableContentProvider();
		_documentReplaceTableViewer.setLabelProvider(new DocumentReplaceTableLabelProvider());
		_documentReplaceTableViewer.setContentProvider(_documentReplaceTableContentProvider);

		table.addMouseTrackListener( new MouseTrackListener(){
        	public void mouseEnter(MouseEvent e) {
        	}

        	public void mouseExit(MouseEvent e) {
        	}

        	public void mouseHover(MouseEvent e) {
        	}
		} );
		initializeContextMenuBuilder();
	}

	/**
	 * Each column is resizable but cannot be moved, so the index constants keep matching the
	 * displayed order.
	 */
	private void createColumn(TableViewer table, String columnName, int index, int width) {
		TableColumn column = new TableColumn(table.getTable(), SWT.NULL, index);
		column.setText(columnName);
		column.setResizable(true);
		column.setMoveable(false);
		column.setWidth(width);
	}

	/**
	 * Supplies rows straight from the input. It returns no loader job, and shouldLoad reports
	 * false, so no deferred fetch is requested.
	 */
	class DocumentReplaceTableContentProvider extends DeferredTableContentProvider {
		@Override
		public Job getContentLoader(Object element) {
			return null;
		}

		@Override
		public Object[] getDeferredElements(Object element) {
			// Any input other than a ServiceData array, including null, yields null rather than
			// elements.
			if(element instanceof ServiceData[]) {
				return (Object[]) element;
			} else {
				return null;
			}
		}

		@Override
		public boolean shouldLoad(Object element) {
			return false;
		}
	}

	@Override
	public void addContentLoadListener(IContentLoadListener l) {

	}

	@Override
	public void removeContentLoadListener(IContentLoadListener l) {

	}

	@Override
	public void load() {

	}
}
