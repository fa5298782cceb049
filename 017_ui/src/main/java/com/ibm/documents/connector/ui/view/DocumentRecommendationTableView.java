/*
 * Builds a bordered, full-row-selection table with one header-less column listing who recommended
 * a given Document, and lets callers force a deferred load of its rows. The constructor creates
 * the viewer, column, label provider and content provider before setting the input, so setInput
 * finds the content provider in place. Listener registration and load() both go through the one
 * content provider kept in a field.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.internal.DeferredTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentRecommendTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.DocumentRecommendTableLabelProvider;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Shows who recommended a document
 * <p>
 */

public class DocumentRecommendationTableView extends QDeferredViewerWidget {

    /**
     * Zero-based position of the single column, passed to createColumn as the insert index.
     */
    public static final int WHO_RECOMMEND_INDEX = 0;
    
    public static final int WHO_RECOMMEND_WIDTH = 220;

    private TableViewer _documentReccomendTableViewer;

    private DeferredTableContentProvider _documentReccomendTableContentProvider;

    /**
     * Style 0 goes to the superclass, and the table's own style is chosen in initialize.
     * initialize must run first because it creates the viewer that setInput is called on.
     */
    public DocumentRecommendationTableView( Composite parent, Document input ) {
        super( parent, 0 );
        initialize();
        _documentReccomendTableViewer.setInput( input );
    }

    private void initialize() {
        setLayout( new FillLayout() );
        _documentReccomendTableViewer = new TableViewer( new Table( this, SWT.BORDER | SWT.FULL_SELECTION ) );
        _documentReccomendTableViewer.getTable().setHeaderVisible( false );

        createColumn( _documentReccomendTableViewer,
                UIMessages.DocumentRecommendationTableView_Column_Who_Recommend_Text, 
                WHO_RECOMMEND_INDEX,
                WHO_RECOMMEND_WIDTH );

        _documentReccomendTableContentProvider = new DocumentRecommendTableContentProvider();
        _documentReccomendTableViewer.setLabelProvider( new DocumentRecommendTableLabelProvider() );
        _documentReccomendTableViewer.setContentProvider( _documentReccomendTableContentProvider );
        initializeContextMenuBuilder();
    }

    /**
     * Inserts a resizable column at a fixed position. SWT rejects an index greater than the
     * current column count, so columns must be created in index order.
     */
    private void createColumn( TableViewer table, String columnName, int index, int width ) {
        TableColumn column = new TableColumn( table.getTable(), SWT.NULL, index );
        column.setText( columnName );
        column.setResizable( true );
        column.setMoveable( false );
        column.setWidth( width );
    }

    @Override
    public StructuredViewer getViewer() {
        return _documentReccomendTableViewer;
    }

    public Table getTable() {
        return _documentReccomendTableViewer.getTable();
    }
    
    @Override
    public void addContentLoadListener( IContentLoadListener l ) {
        _documentReccomendTableContentProvider.addContentLoadListener( l );
    }

    @Override
    public void removeContentLoadListener( IContentLoadListener l ) {
        _documentReccomendTableContentProvider.removeContentLoadListener( l );
    }

    /**
     * The force-load flag is set only around this refresh. Resetting it afterwards means later
     * ordinary refreshes run with the flag off.
     */
    @Override
    public void load() {
        _documentReccomendTableContentProvider.setForceLoad( true );
        _documentReccomendTableViewer.refresh();
        _documentReccomendTableContentProvider.setForceLoad( false );
    }
}
