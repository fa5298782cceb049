package com.ibm.documents.connector.ui.action;

import org.eclipse.swt.widgets.Shell;

/**
 * The menu item for Preferences in share.
 */

public class SharePreferencesAction extends PreferencesAction
{
    /**
     * Constructor, render a SharePreferencesAction without a Shell.
     */
    public SharePreferencesAction()
    {
         super();
        // This is assigned after super() returns, so it replaces any personality the parent
        // constructor set.
        _prefPersonality = "SHARE";
    }
    
    /**
     * Constructor, render a SharePreferencesAction with Shell
     * @param shell
     */
    public SharePreferencesAction(Shell shell) 
    {
        super(shell);
        // As above, the share personality is set once the parent is built.
        _prefPersonality = "SHARE";
    }
    
}
