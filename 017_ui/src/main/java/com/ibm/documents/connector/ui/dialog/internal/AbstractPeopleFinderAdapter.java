/*
 * Base selection listener for people-finder actions that holds a dialog, a QuickFindWidget and a
 * role string, while its own widgetSelected does nothing. The three fields are filled all at once
 * by the three-argument constructor or one at a time through the setters.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.ui.view.QuickFindWidget;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public abstract class AbstractPeopleFinderAdapter extends SelectionAdapter
{	
	protected QuickFindWidget _widget;
	
	protected Dialog _parent;
	
	protected String _role;
	
	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public AbstractPeopleFinderAdapter()
	{
	    
	}
	
	public AbstractPeopleFinderAdapter(Dialog parent, QuickFindWidget widget, String role)
	{
	    _widget = widget;
	    
	    _parent = parent;
	    
	    _role = role;
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e)
    {
        
    }
    
    public void setParent(Dialog parent)
    {
        _parent = parent;
    }
    
    public void setWidget(QuickFindWidget widget)
    {
        _widget = widget;
    }
    
    public void setRole(String role)
    {
        _role = role;
    }
    
}
