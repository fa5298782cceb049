/*
 * A checkable menu entry that puts a FileShareView into one column show mode, all, less or more,
 * with one instance per mode.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.documents.connector.common.share.UIMessages;
import com.ibm.documents.connector.common.share.views.FileShareView;
import com.ibm.documents.connector.ui.view.internal.DocumentSTableConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IViewPart;

public class ShowColumnAction extends Action {
    private IViewPart _viewPart;
    private int _showMode;
    boolean _status;

    public ShowColumnAction(IViewPart part, int showMode) {
        super();
        _viewPart = part;
        _showMode = showMode;
        // The checked state is taken once, from the view's mode at construction, so it is not
        // updated when the mode later changes.
        _status = (_showMode == ((FileShareView)_viewPart).getShowMode());
        setChecked(_status);
    }

    public String getText() {
        if (_showMode == DocumentSTableConstants.SHOW_MODE_ALL) return UIMessages.ShowColumnAction_Show_All;
        if (_showMode == DocumentSTableConstants.SHOW_MODE_LESS) return UIMessages.ShowColumnAction_Show_Less;
        if (_showMode == DocumentSTableConstants.SHOW_MODE_MORE) return UIMessages.ShowColumnAction_Show_More;
        // A mode other than the three known ones falls back to the text set on Action.
        return super.getText();
    }

    public void run() {
        ((FileShareView)_viewPart).setShowMode(_showMode);
    }
}
