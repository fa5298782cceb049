package com.ibm.documents.connector.ui.action;

import org.eclipse.swt.widgets.Shell;

/**
 * The menu item for Preferences.
 */

public class TeamPreferencesAction extends PreferencesAction
{
    /**
     * Constructor, render a TeamPreferencesAction without a Shell.
     */
    public TeamPreferencesAction()
    {
        super();
        // This is assigned after super() returns, so it replaces any personality the parent
        // constructor set.
        _prefPersonality = "TEAM";
    }
    
    /**
     * Constructor, render a TeamPreferencesAction with Shell
     * @param   shell
     */
    public TeamPreferencesAction(Shell shell) 
    {
        super(shell);
        // As above, the team personality is set once the parent is built.
        _prefPersonality = "TEAM";
    }
    
}
