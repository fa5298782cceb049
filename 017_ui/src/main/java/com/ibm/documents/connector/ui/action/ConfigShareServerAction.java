/*
 * Opens the preference settings dialog on its share node, then scans the registered servers for
 * the first entry whose service personality is "SHARE".
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.PreferenceSettingsDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Shell;

/**
 * Config service action.
 */
public class ConfigShareServerAction extends QAction
{
    
    // class name
    private final static String CLASS_NAME =
        ConfigShareServerAction.class.getName();
    // logger
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Passes a null shell and sets no text, unlike the Shell constructor.
     */
    public ConfigShareServerAction()
    {
        super(null, ConfigShareServerAction.class.getName());
    }
    
    /**
     * Constructor.
     */
    public ConfigShareServerAction(Shell shell)
    {
        super(shell, CLASS_NAME);
        this.setText(UIMessages.ConfigShareServer_Action_Text);
    }
    
    /**
     * Determines if the action should be enabled.
     */
    @Override
    protected boolean shouldEnabled()
    {
        // Enabled for any selection, including none.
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
        ServerEntry entry = null;
        PreferenceSettingsDialog dialog =
            new PreferenceSettingsDialog(_shell);
        // The node is chosen before open so that it already applies when the dialog opens.
        dialog.setNode(PreferenceSettingsDialog.SHARE_NODE);
        dialog.open();
        // retrieve the share server entry
        ServerEntry[] entries =
            ConfigurationRegistry.getConfigurationRegistry().getServers();
        // The break keeps the first "SHARE" match. With no match, or an empty array, entry stays
        // null.
        for (int i = 0; i < entries.length; i++)
        {
            // Calling equals on the literal returns false for a null personality instead of
            // throwing.
            if ("SHARE".equals(
                    entries[i].getServicePersonality()))
            {
                
                entry = entries[i];
                break;
            }
        }
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
