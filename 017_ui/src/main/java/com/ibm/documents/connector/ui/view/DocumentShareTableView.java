/*
 * A deferred-loading widget that shows a document's shares in a five-column table: with whom,
 * role, when, version and by whom. The table takes the widget's combined style, and the columns
 * are inserted at their index constants. Input is set later through setInput, not in the
 * constructor. Load listeners and forced loads go to the content provider, and load turns its
 * force flag on for one refresh only.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.internal.DocumentShareTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentShareTableLabelProvider;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Table of the people and communities a document is shared with. Rows are ServiceData supplied by
 * DocumentShareTableContentProvider.
 */
public class DocumentShareTableView extends QDeferredViewerWidget {

	/**
	 * Column positions used as the insert index; 0 to 4 must stay in order.
	 */
	public static final int SHARE_WITH_WHO_INDEX = 0;
	public static final int SHARE_ROLE_INDEX = 1;
	public static final int SHARE_ON_INDEX = 2;
	public static final int DOWNLOAD_VERSION_INDEX = 3;
	public static final int SHARE_BY_WHO_INDEX = 4;

	/**
	 * Starting widths in pixels for each column, in the same order as the indexes.
	 */
	public static final int SHARE_WITH_WHO_WIDTH = 150;
	public static final int SHARE_ROLE_WIDTH = 55;
	public static final int SHARE_ON_WIDTH = 120;
	public static final int DOWNLOAD_VERSION_WIDTH = 60;
	public static final int SHARE_BY_WHO_WIDTH = 120;

	private TableViewer _documentShareTableViewer;

	private DocumentShareTableContentProvider _documentShareTableContentProvider;

	public DocumentShareTableView(Composite parent, int style) {
		// FULL_SELECTION and BORDER are always added to whatever style the caller passes.
		super(parent, SWT.FULL_SELECTION | SWT.BORDER | style);
		initialize();
	}

	private void initialize() {
		setLayout(new FillLayout());

		// The table takes the style from getWidgetStyle, so the caller's style flags reach the
		// table.
		Table table = new Table(this, this.getWidgetStyle());
		table.setHeaderVisible(true);

		_documentShareTableViewer = new TableViewer(table);

		createColumn(UIMessages.DocumentShareTableView_Column_Share_With_Who_Text, SHARE_WITH_WHO_INDEX, SHARE_WITH_WHO_WIDTH);
		createColumn(UIMessages.DocumentShareTableView_Column_Share_Role, SHARE_ROLE_INDEX, SHARE_ROLE_WIDTH);
		createColumn(UIMessages.DocumentShareTableView_Column_Share_On_Text, SHARE_ON_INDEX, SHARE_ON_WIDTH);
		createColumn(UIMessages.DocumentShareTableView_Column_Download_Version_Text, DOWNLOAD_VERSION_INDEX, DOWNLOAD_VERSION_WIDTH);
		createColumn(UIMessages.DocumentShareTableView_Column_Share_By_Who_Text, SHARE_BY_WHO_INDEX, SHARE_BY_WHO_WIDTH);

		_documentShareTableContentProvider = new DocumentShareTableContentProvider();
		_documentShareTableViewer.setLabelProvider(new DocumentShareTableLabelProvider());
		_documentShareTableViewer.setContentProvider(_documentShareTableContentProvider);

		// Called last, once the viewer that getViewer returns exists.
		initializeContextMenuBuilder();
	}

	private void createColumn(String name, int index, int width) {
		TableColumn column = new TableColumn(_documentShareTableViewer.getTable(), SWT.NONE, index);
		column.setText(name);
		column.setResizable(true);
		column.setMoveable(false);
		column.setWidth(width);
	}

	public StructuredViewer getViewer() {
		return _documentShareTableViewer;
	}

	public Table getTable() {
		return _documentShareTableViewer.getTable();
	}

	/**
	 * The table stays empty until this is called; the provider loads shares for the document
	 * given.
	 */
	public void setInput(Document document) {
		_documentShareTableViewer.setInput(document);
	}

	public void addContentLoadListener(IContentLoadListener listener) {
		_documentShareTableContentProvider.addContentLoadListener(listener);
	}

	public void removeContentLoadListener(IContentLoadListener listener) {
		_documentShareTableContentProvider.removeContentLoadListener(listener);
	}

	/**
	 * Forces a fresh load of the current document; later refreshes go back to normal loading.
	 */
	public void load() {
		_documentShareTableContentProvider.setForceLoad(true);
		_documentShareTableViewer.refresh();
		_documentShareTableContentProvider.setForceLoad(false);
	}
}
