/*
 * Sorts a JFace table when a column header is clicked. Each click flips one shared direction,
 * passes the clicked column's index and that direction to the GeneralTableViewSorter, marks the
 * column on the SWT table and refreshes the viewer.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.ui.internal.GeneralTableViewSorter;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

public class TableColumnSelectionListener extends SelectionAdapter
{
    //current variables
    private TableViewer          _tableViewer;
    private GeneralTableViewSorter  _sorter;
    /**
     * Shared by all columns, so the direction flips on every click, even when a different column
     * is clicked; the first click sorts SWT.DOWN.
     */
    private int                  _direction = SWT.UP;
    
    //constructor
    public TableColumnSelectionListener(TableViewer tableViewer, GeneralTableViewSorter sorter )
    {
        _tableViewer = tableViewer;
        _sorter = sorter;
    }
    
    // event handling
    public void widgetSelected(SelectionEvent event)
    {
        //get the which column is clicked
        TableColumn column = (TableColumn)event.widget;
        int colIndex = _tableViewer.getTable().indexOf( column );

        //set the sorter
        if ( _direction == SWT.UP)
        {
            _direction = SWT.DOWN;
            _sorter.setSortColumnIndex( colIndex );
            _sorter.setSortDirection( _direction );
        }
        else
        {
            _direction = SWT.UP;
            _sorter.setSortColumnIndex( colIndex );
            _sorter.setSortDirection( _direction );
        }
        
        //set the sort column and sort direction
        _tableViewer.getTable().setSortColumn( column);
        _tableViewer.getTable().setSortDirection( _direction );

        //refresh the table
        _tableViewer.refresh();
        
        
    }
}
