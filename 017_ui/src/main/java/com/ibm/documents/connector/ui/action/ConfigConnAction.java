package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.ConnectionSettingsDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Shell;

/** 
 * This class implements actions for show configure connection dialog.
 */
public class ConfigConnAction extends QAction
{
    // class name
    private final static String CLASS_NAME = 
        ConfigConnAction.class.getName();
    // logger
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
        
    /**
     * Create an "Configure Connection" action instance.
     * 
     * NOTE: Only if this action comes from the context menu's init, the null 
     * parameter of super() is necessary, because the shell instance is not 
     * known at the time and will be initialized on the first selection 
     * changed event.
     */
    public ConfigConnAction()
    {
        super(null, CLASS_NAME);
    }
    
    /**
     * Create an "Configure Connection" action instance.
     * 
     * This constructor takes a shell instance.
     * 
     * @param shell Shell instance.
     */
    public ConfigConnAction(Shell shell)
    {
        // Only this constructor sets the action text; the no-arg one leaves it unset.
        super(shell, CLASS_NAME);
        this.setText(UIMessages.ConfigureConnectionAction_Action_Text);
    }
    
    /**
     * Check if an "Configure Connection" action should be enabled.
     * 
     * @see Action
     */
    @Override
    protected boolean shouldEnabled()
    {
        // Always enabled, whatever is selected or even with no selection.
        return true;
    }

    /**
     * Run the run command to configure the server connection.
     */
    @Override
    public void run()
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS_NAME, "run");
        }
        // With the no-arg constructor, _shell stays null until the first selection change, so the
        // dialog may get a null shell.
        new ConnectionSettingsDialog(_shell).open();
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
