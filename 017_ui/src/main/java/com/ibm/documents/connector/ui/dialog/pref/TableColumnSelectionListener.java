/*
 * Sorts a TableViewer by the clicked column and flips the direction on each click. It gives the
 * column index and direction to the shared sorter, shows them on the table header, and refreshes
 * the viewer so the new order is applied.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.ui.internal.GeneralTableViewSorter;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class TableColumnSelectionListener extends SelectionAdapter
{

    private TableViewer    _tableViewer;
    private GeneralTableViewSorter _sorter;
    /**
     * The direction belongs to the listener, not to a column, so the first click gives SWT.DOWN.
     * If one instance serves several columns, clicking another column continues the alternation.
     */
    private int _direction = SWT.UP;

    public TableColumnSelectionListener(TableViewer tableViewer, GeneralTableViewSorter sorter)
    {
        _tableViewer = tableViewer;
        _sorter = sorter;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        TableColumn tableColumn = (TableColumn) e.widget;
        int column = _tableViewer.getTable().indexOf(tableColumn);
        
        if (_direction == SWT.UP)
        {
            _direction =  SWT.DOWN;
            _sorter.setSortColumnIndex(column);
            _sorter.setSortDirection(_direction);
        }
        else
        {
            _direction = SWT.UP;
            _sorter.setSortColumnIndex(column);
            _sorter.setSortDirection(_direction);
        }

        _tableViewer.getTable().setSortColumn(tableColumn);
        _tableViewer.getTable().setSortDirection(_direction);

        _tableViewer.refresh();
    }
}
