/*
 * A print action enabled only when exactly one Document or DocumentDraft is selected. Each
 * successful enablement check stores that node in _targetObj. run shows a question dialog with
 * fixed text.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.dialog.MessageDlg;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class PrintAction extends QAction
{
	private static final String CLASS_NAME = PrintAction.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);   
    /**
     * Set when an enablement check succeeds. A failed check keeps the previous value.
     */
    private IConcreteNode _targetObj;
    
	public PrintAction()
	{
		super(null, PrintAction.class.getName());
	}
	
	public PrintAction(Shell shell)
	{
		super(shell, CLASS_NAME);
		setText("Print");
	}

	@Override
	protected boolean shouldEnabled()
	{
		boolean enabled = false;
		// Non-structured selections, and selections with any size other than one, leave the action
		// disabled.
		if(_selection instanceof IStructuredSelection)
		{
			IStructuredSelection selection = (IStructuredSelection)_selection;
			Object forPrinting;
			if(selection.size() == 1)
			{						
				forPrinting = selection.getFirstElement();
			
				enabled = isSupportedBy(forPrinting);
			}
		}
		return enabled;
	}
	
	private boolean isSupportedBy(Object selection)
	{
		if (selection instanceof Document || selection instanceof DocumentDraft){
			_targetObj = (IConcreteNode) selection;
			return true;
		}

		return false;
	}
	
	@Override
	public void run()
	{
		if (LOGGER.isLoggable(Level.FINER)) 
			LOGGER.entering(CLASS_NAME, "run");

        // The dialog's result is not used, and run ends right after it closes.
        MessageDlg.openQuestion(_shell, "", "Not Implemented Function","Do we need to lunch the Priter Selector dialog for the end user to chose printer to perform this print actions?");
		if (LOGGER.isLoggable(Level.FINER)) 
			LOGGER.exiting(CLASS_NAME, "run");
	}
}
