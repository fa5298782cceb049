/*
 * A deferred-loading widget that shows a document's download records in a three-column table. The
 * constructor builds the table, columns, providers and context menu, then sets the document as
 * input. The content provider is kept so listener registration and load reach it; load turns on
 * its force flag for one refresh and then turns it off. getViewer hands the table viewer to the
 * superclass.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.internal.DeferredTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentDownloadTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentDownloadTableLabelProvider;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Shows who downloaded a document, when, and which version.
 */
public class DocumentDownloadTableView extends QDeferredViewerWidget {

    /**
     * Column positions, also passed as the insert index so each column lands at its own position.
     */
    public static final int WHO_INDEX = 0;
    public static final int WHEN_INDEX = 1;
    public static final int VERSION_INDEX = 2;

    /**
     * Starting widths in pixels; the user can still resize the columns.
     */
    public static final int WHO_WIDTH = 150;
    public static final int WHEN_WIDTH = 150;
    public static final int VERSION_WIDTH = 60;

    private TableViewer _documentDownloadTableViewer;

    /**
     * Declared as the deferred base type; the only calls made on it are the force flag and the
     * listener methods, which that type offers.
     */
    private DeferredTableContentProvider _documentDownloadTableContentProvider;

    public DocumentDownloadTableView( Composite parent, Document input ) {
        // Style 0 goes to the widget itself; the table gets its own border and full-selection
        // style in initialize.
        super( parent, 0 );
        initialize();
        // Has to follow initialize, because that is where the viewer is created; calling it first
        // would hit a null field.
        _documentDownloadTableViewer.setInput( input );
    }

    private void initialize() {
        setLayout( new FillLayout() );
        // The table is a child of this widget, so the FillLayout set just above makes it fill the
        // whole area.
        _documentDownloadTableViewer = new TableViewer( new Table( this, SWT.BORDER | SWT.FULL_SELECTION ) );
        _documentDownloadTableViewer.getTable().setHeaderVisible( true );

        createColumn( _documentDownloadTableViewer, UIMessages.DocumentDownloadTableView_Column_Who_Text, WHO_INDEX, WHO_WIDTH );
        createColumn( _documentDownloadTableViewer, UIMessages.DocumentDownloadTableView_Column_When_Text, WHEN_INDEX, WHEN_WIDTH );
        createColumn( _documentDownloadTableViewer, UIMessages.DocumentDownloadTableView_Column_Version_Text, VERSION_INDEX, VERSION_WIDTH );

        _documentDownloadTableContentProvider = new DocumentDownloadTableContentProvider();
        _documentDownloadTableViewer.setLabelProvider( new DocumentDownloadTableLabelProvider() );
        _documentDownloadTableViewer.setContentProvider( _documentDownloadTableContentProvider );
        // Called last, once the viewer that getViewer returns exists.
        initializeContextMenuBuilder();
    }

    private void createColumn( TableViewer table, String columnName, int index, int width ) {
        // SWT.NULL is 0, the same as SWT.NONE, so the column has no extra style.
        TableColumn column = new TableColumn( table.getTable(), SWT.NULL, index );
        column.setText( columnName );
        column.setResizable( true );
        column.setMoveable( false );
        column.setWidth( width );
    }

    @Override
    public StructuredViewer getViewer() {
        return _documentDownloadTableViewer;
    }

    @Override
    public void addContentLoadListener( IContentLoadListener l ) {
        _documentDownloadTableContentProvider.addContentLoadListener( l );
    }

    @Override
    public void removeContentLoadListener( IContentLoadListener l ) {
        _documentDownloadTableContentProvider.removeContentLoadListener( l );
    }

    @Override
    public void load() {
        // Forces one fresh load of the current input; after the refresh the provider goes back to
        // its normal loading.
        _documentDownloadTableContentProvider.setForceLoad( true );
        _documentDownloadTableViewer.refresh();
        _documentDownloadTableContentProvider.setForceLoad( false );
    }
}
