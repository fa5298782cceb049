/*
 * Builds a scrollable four-column table of a document's versions inside a one-column grid, with
 * content and label providers and a sorter fixed to descending order. Focus given to the widget is
 * passed on to the table. The columns get no header listeners, so clicking a header does not
 * change the sort. Content-load listeners go to the content provider, and load refreshes with the
 * provider's force-load flag raised only for that refresh.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.internal.GeneralTableViewSorter;
import com.ibm.documents.connector.ui.view.internal.VersionTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.VersionTableLabelProvider;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class DocumentVersionTableView extends QDeferredViewerWidget {

  /**
   * Column insertion indexes. Columns are created in this order, so each index equals the column
   * count when it is inserted.
   */
  public static final int VERSION_INDEX       = 0;
  public static final int MODIFIED_BY_INDEX   = 1;
  public static final int DATE_MODIFIED_INDEX = 2;
  public static final int DESCRIPTION_INDEX   = 3;

  private TableViewer _documentVersionTableViewer;
  
  private VersionTableContentProvider _versionTableContentProvider;
  
  public DocumentVersionTableView(Composite parent) {
    super(parent, SWT.NONE);
    initialize();
  }

  /**
   * A null document is rejected before any child widget is built. The input is set only after
   * initialize has created the viewer.
   */
  public DocumentVersionTableView(Composite parent, Document document) {
    super(parent, SWT.NONE);
    if (document == null) throw new NullPointerException();
    initialize();
    _documentVersionTableViewer.setInput(document);
  }

  private void initialize() {
    setLayout(new GridLayout(1, false));

    // Hands focus on to the table, so focusing this composite puts keyboard input on the rows.
    addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        // The viewer field is assigned later in initialize, but this runs only on a focus event,
        // by which time the viewer exists.
        _documentVersionTableViewer.getControl().setFocus();
      }
    });
    
    Table table = new Table(this, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
    _documentVersionTableViewer = new TableViewer(table);

    createColumn(_documentVersionTableViewer, UIMessages.DocumentInfoDialog_Version_Page_Table_ColumnTitle_Version,
        DocumentVersionTableView.VERSION_INDEX);
    createColumn(_documentVersionTableViewer, UIMessages.DocumentInfoDialog_Version_Page_Table_ColumnTitle_ModifiedBy,
        DocumentVersionTableView.MODIFIED_BY_INDEX);
    createColumn(_documentVersionTableViewer, UIMessages.DocumentInfoDialog_Version_Page_Table_ColumnTitle_DateModified,
        DocumentVersionTableView.DATE_MODIFIED_INDEX);
    createColumn(_documentVersionTableViewer, UIMessages.DocumentInfoDialog_Version_Page_Table_ColumnTitle_Description,
        DocumentVersionTableView.DESCRIPTION_INDEX);

    // Fills the single grid cell in both directions, so the table takes all of the widget's space.
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    table.setHeaderVisible(true);

    _versionTableContentProvider = new VersionTableContentProvider();
    
    _documentVersionTableViewer.setContentProvider(_versionTableContentProvider);
    _documentVersionTableViewer.setLabelProvider(new VersionTableLabelProvider());
    GeneralTableViewSorter sorter = new GeneralTableViewSorter();
    // Descending, so the newest version comes first.
    sorter.setSortDirection(SWT.DOWN);
    _documentVersionTableViewer.setSorter(sorter);
  }

  public StructuredViewer getViewer() {
    return _documentVersionTableViewer;
  }
  
  public Table getTable() {
    return _documentVersionTableViewer.getTable();
  }
  
  private void createColumn(TableViewer viewer, String title, int columnIndex) {
    TableColumn col = new TableColumn(viewer.getTable(), SWT.NONE, columnIndex);
    col.setText(title);
    col.setResizable(true);
    col.setMoveable(false);
    // All four columns start 100 pixels wide.
    col.setWidth(100);
  }

  public void addContentLoadListener(IContentLoadListener listener) {
    _versionTableContentProvider.addContentLoadListener(listener);
  }

  public void removeContentLoadListener(IContentLoadListener listener) {
    _versionTableContentProvider.removeContentLoadListener(listener);
  }
  
  /**
   * Force-load is on only while refresh runs, then switched off again so other refreshes do not
   * carry it.
   */
  public void load() {
    _versionTableContentProvider.setForceLoad(true);
    _documentVersionTableViewer.refresh();
    _versionTableContentProvider.setForceLoad(false);
  }
}
