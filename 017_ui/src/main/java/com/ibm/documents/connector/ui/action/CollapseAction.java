package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;

/** 
 * This class implements actions for collapse operation.
 */
public class CollapseAction extends QAction
{
    // class name
    private final static String CLASS_NAME = CollapseAction.class.getName();
    
    /**
     * Create an "Collapse" action instance.
     * 
     * NOTE: Only if this action comes from the context menu's init, the null 
     * parameter of super() is necessary, because the shell instance is not 
     * known at the time and will be initialized on the first selection 
     * changed event.
     */
    public CollapseAction()
    {
        super(null, CLASS_NAME);
    }
    
    /**
     * Create an "Collapse" action instance.
     * 
     * This constructor takes a shell instance.
     * 
     * @param shell Shell instance.
     */
    public CollapseAction(Shell shell)
    {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.CollapseAction_Action_Text);
    }
    
    /**
     * Check if an "Collapse" action should be enabled.
     * 
     * @see Action
     */
    @Override
    protected boolean shouldEnabled()
    {
        if (_selection instanceof IStructuredSelection) 
        {
            IStructuredSelection selection = 
                (IStructuredSelection)_selection;
            // Only a single selection; run() collapses the first element, which is then the only
            // one.
            if (selection.size() == 1)
            {
                return isSupportedBy(selection.getFirstElement());
            }
        }
        return false;
    }
    
    /**
     * Enabled only for an expanded node in a TreeViewer. run() casts _viewer to TreeViewer without
     * a check, so it relies on this test having passed.
     */
    private boolean isSupportedBy(Object obj)
    {
        if (_viewer != null && _viewer instanceof TreeViewer)
        {
            if (((TreeViewer)_viewer).getExpandedState(obj))
                return true;
        }
        return false;
    }
    
    /**
     * Perform "Collapse" operation.
     */
    @Override
    public void run()
    {
        ((TreeViewer)_viewer).
            collapseToLevel(
                    ((IStructuredSelection)_selection)
                            .getFirstElement(), 
                    1);
    }
}
