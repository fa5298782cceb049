/*
 * A menu entry that sorts a FileShareView by one column. It is checked, with an icon for the sort
 * direction, when that column is already the sorted one, and it is enabled only while the column
 * is shown.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.documents.connector.common.share.UIMessages;
import com.ibm.documents.connector.common.share.UiPlugin;
import com.ibm.documents.connector.common.share.views.FileShareView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IViewPart;

public class SortByAction extends Action {
    private IViewPart _viewPart;
    private String _columnText;
    private boolean _sorted;
    private int _direction;

    public SortByAction(IViewPart part, String columnText){
        super();
        _viewPart = part;
        _columnText = columnText;
        // Sorted state and direction are captured at construction; columnText must be non-null
        // because equals is called on it.
        _sorted = _columnText.equals(((FileShareView)_viewPart).getSortedColumnText());
        _direction = ((FileShareView)_viewPart).getSortedDirection();
        setChecked(_sorted);
    }

    public String getText(){
        // Maps the internal column keys "Name", "Downloads", "Date" and "Recommends" to localized
        // labels; any other key falls back to Action's text.
        if (_columnText.equals("Name"))
            return UIMessages.SortByAction_Text_Name;
        if (_columnText.equals("Downloads"))
            return UIMessages.SortByAction_Text_Download;
        if (_columnText.equals("Date"))
            return UIMessages.SortByAction_Text_Recent;
        if (_columnText.equals("Recommends"))
            return UIMessages.SortByAction_Text_Recommend;
        return super.getText();
    }

    public ImageDescriptor getImageDescriptor(){
        if(_sorted){
            // SWT.DOWN shows the list icon and SWT.UP the up icon; any other direction, or an
            // unsorted column, uses Action's default image.
            if( _direction == SWT.DOWN ){
                return UiPlugin.getImageDescriptor("QUICKR_LIST_ICON"); //$NON-NLS-1$
            }               
            else if( _direction == SWT.UP){
                return UiPlugin.getImageDescriptor("QUICKR_UP_ICON"); //$NON-NLS-1$
            }
            else
                return super.getImageDescriptor();
        }
        else
            return super.getImageDescriptor();
    }

    public boolean isEnabled(){
        //enabled only when the column is shown
        return ((FileShareView)_viewPart).isColumnShown(_columnText);
    }

    public void run(){
        ((FileShareView)_viewPart).sort(_columnText);
    }
}
