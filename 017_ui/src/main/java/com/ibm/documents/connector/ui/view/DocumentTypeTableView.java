/*
 * Shows the document types of a library as a five-column table that re-sorts when a column header
 * is clicked. Setup builds the table, its columns, the label and content providers and one shared
 * sorter, and only then, when a library is given, makes it the viewer input. Content-load
 * listeners are handed straight to the content provider. load refreshes the viewer with the
 * provider's force-load flag raised only for the length of that refresh.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.internal.GeneralTableViewSorter;
import com.ibm.documents.connector.ui.view.internal.DocumentTypeTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentTypeTableLabelProvider;
import com.ibm.documents.connector.ui.view.internal.TableColumnSelectionListener;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class DocumentTypeTableView extends QDeferredViewerWidget {

  /**
   * Column insertion indexes. Columns are created in this order, so each index equals the column
   * count at the moment it is inserted, which SWT requires.
   */
  public static final int DOCUMENT_TYPE_INDEX   = 0;

  public static final int TEMPLATE_INDEX        = 1;

  public static final int FILE_TYPE_INDEX       = 2;

  public static final int DRAFT_APPROVAL_INDEX  = 3;

  public static final int VERSION_INDEX         = 4;

  /**
   * Starting widths in pixels. Columns stay resizable by the user.
   */
  public static final int DOCUMENT_TYPE_WIDTH   = 200;

  public static final int TEMPLATE_WIDTH        = 75;

  public static final int FILE_TYPE_WIDTH       = 75;

  public static final int DRAFT_APPROVAL_WIDTH  = 75;

  public static final int VERSION_WIDTH         = 100;

  private TableViewer _documentTypeTableViewer;

  private DocumentTypeTableContentProvider _documentTypeTableContentProvider;
  
  /**
   * One sorter is shared by the viewer and by every column's header listener, so a header click
   * changes the order the viewer applies.
   */
  private GeneralTableViewSorter           _documentTypeTableSorter;
 
  public DocumentTypeTableView(Composite parent) {
    super(parent, SWT.NONE);
    initialize();
  }

  /**
   * A null library is rejected before any child widget is built. The input can only be set after
   * initialize, because the viewer does not exist until then.
   */
  public DocumentTypeTableView(Composite parent, DocumentLibrary library) {
    super(parent, SWT.NONE);
    if (library == null) throw new NullPointerException();
    initialize();
    _documentTypeTableViewer.setInput(library);
  }

  private void initialize() {
    setLayout(new FillLayout());

    final Table table = new Table(DocumentTypeTableView.this, SWT.BORDER | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);

    _documentTypeTableViewer = new TableViewer(table);
    // The sorter is created before the columns because createColumn hands this field to each
    // header listener. Creating it later would give the listeners null.
    _documentTypeTableSorter = new GeneralTableViewSorter();

    TableViewer viewer = _documentTypeTableViewer;

    createColumn(viewer, UIMessages.DocumentTypeTableView_Column_Document_Type_Text,
        DocumentTypeTableView.DOCUMENT_TYPE_INDEX, DocumentTypeTableView.DOCUMENT_TYPE_WIDTH);

    createColumn(viewer, UIMessages.DocumentTypeTableView_Column_Template_Text,
        DocumentTypeTableView.TEMPLATE_INDEX, DocumentTypeTableView.TEMPLATE_WIDTH);

    createColumn(viewer, UIMessages.DocumentTypeTableView_Column_File_Type_Text,
        DocumentTypeTableView.FILE_TYPE_INDEX, DocumentTypeTableView.FILE_TYPE_WIDTH);

    createColumn(viewer, UIMessages.DocumentTypeTableView_Column_Draft_Approval_Text,
        DocumentTypeTableView.DRAFT_APPROVAL_INDEX, DocumentTypeTableView.DRAFT_APPROVAL_WIDTH);

    createColumn(viewer, UIMessages.DocumentTypeTableView_Column_Versioning_Text,
        DocumentTypeTableView.VERSION_INDEX, DocumentTypeTableView.VERSION_WIDTH);

    _documentTypeTableContentProvider = new DocumentTypeTableContentProvider();

    _documentTypeTableViewer.setLabelProvider(new DocumentTypeTableLabelProvider());
    _documentTypeTableViewer.setContentProvider(_documentTypeTableContentProvider);
    _documentTypeTableViewer.setSorter(_documentTypeTableSorter);
    
    initializeContextMenuBuilder();
  }
  
  private void createColumn(TableViewer viewer, String title, int columnIndex, int width) {
    // Inserts at the given index, which must not exceed the current column count. Calling this in
    // index order keeps that true.
    TableColumn col = new TableColumn(viewer.getTable(), SWT.NONE, columnIndex);
    col.setText(title);
    col.setResizable(true);
    col.setMoveable(false);
    col.setWidth(width);
    col.addSelectionListener(new TableColumnSelectionListener(viewer, _documentTypeTableSorter));
  }
  
  public StructuredViewer getViewer() {
    return _documentTypeTableViewer;
  }

  public Table getTable() {
    return _documentTypeTableViewer.getTable();
  }

  public void addContentLoadListener(IContentLoadListener listener) {
    _documentTypeTableContentProvider.addContentLoadListener(listener);
  }

  public void removeContentLoadListener(IContentLoadListener listener) {
    _documentTypeTableContentProvider.removeContentLoadListener(listener);
  }

  /**
   * The flag is cleared right after the refresh, so later refreshes triggered elsewhere run
   * without it.
   */
  public void load() {
    _documentTypeTableContentProvider.setForceLoad(true);
    _documentTypeTableViewer.refresh();
    _documentTypeTableContentProvider.setForceLoad(false);
  }
}
