/*
 * Sorts a table view by one column by simulating a click on that column's header. The constructor
 * maps a column index to menu text and stores the index. run fires an SWT.Selection event on the
 * matching TableColumn, so the column's own selection listeners do the sorting. The action is
 * enabled only when its viewer is a TableViewer.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.view.DocumentTableView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * SortByAction action
 */
public class SortByAction extends QAction {
    
    private static final String CLASS_NAME = SortByAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    public SortByAction() {
        super(null, SortByAction.class.getName());
    }
    
    public SortByAction(Shell shell) {
        super(shell, SortByAction.class.getName());
        this.setText(UIMessages.SortByAction_Action_Text_Name_Text); 
        _cloumnIndex = 0;
    }
    
    /**
     * An unknown index falls into default and keeps the name text and index 0 set by this(shell);
     * for example, COLUMN_SIZE_INDEX gives the size text and that index.
     */
    public SortByAction(Shell shell, int cloumnIndex) {
        this(shell);
        switch (cloumnIndex) {
            case DocumentTableView.COLUMN_NAME_INDEX:
                this.setText(UIMessages.SortByAction_Action_Text_Name_Text); 
                _cloumnIndex = cloumnIndex;
                break;
            case DocumentTableView.COLUMN_LOCATION_INDEX:
                this.setText(UIMessages.SortByAction_Action_Text_Location_Text); 
                _cloumnIndex = cloumnIndex;
                break;
                
            case DocumentTableView.COLUMN_ADDED_BY_INDEX:
                this.setText(UIMessages.SortByAction_Action_Text_ADDED_BY_Text); 
                _cloumnIndex = cloumnIndex;
                break;
            case DocumentTableView.COLUMN_MODIFIED_INDEX:
                this.setText(UIMessages.SortByAction_Action_Text_Modified_Text); 
                _cloumnIndex = cloumnIndex;
                break;
                
            case DocumentTableView.COLUMN_SIZE_INDEX:
                this.setText(UIMessages.SortByAction_Action_Text_Size_Text);; 
                _cloumnIndex = cloumnIndex;
                break;
            case DocumentTableView.COLUMN_DESCRIPTION_INDEX:
                this.setText(UIMessages.SortByAction_Action_Text_Description_Text); 
                _cloumnIndex = cloumnIndex;
                break;
                
            default:
         }
    }
    
    /**
     * Column to sort by; it is 0 unless the three-argument constructor matched one of its listed
     * indexes.
     */
    private int _cloumnIndex;
    
    @Override
    public void run() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run"); 
        }
        
        // Nothing happens when the control is disposed; getColumn needs _cloumnIndex to lie within
        // the table's column count.
        if(!_viewer.getControl().isDisposed() &&
            _viewer instanceof TableViewer){
            TableColumn column = ((TableViewer)_viewer).getTable().getColumn(_cloumnIndex);
            // The event's widget is set to the column, so listeners see the column as the source,
            // as they would for a real header click.
            Event e = new Event();
            e.widget = column;
            // in order to get sorted, need this
            column.notifyListeners(SWT.Selection, e);  
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run"); 
        }
    }

    @Override
    protected boolean shouldEnabled() {
        if(_viewer instanceof TableViewer)
            return true;
        return false;
    }
}
