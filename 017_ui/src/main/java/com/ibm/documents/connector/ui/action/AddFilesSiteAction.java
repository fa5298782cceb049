package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.AddFilesSiteDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Shell;

/**
 * The action used to add a new Files site. It is - normally - invoked by the
 * UI to add a new Files site to the existing list.
 */
public class AddFilesSiteAction extends QAction {
    private static final String CLASS_NAME  = AddFilesSiteAction.class.getName();
    private static final Logger LOGGER      = Logger.getLogger(CLASS_NAME);

    /**
     * Constructs new <code>AddFilesSiteAction</code> without shell.
     */
    public AddFilesSiteAction() {
        super(null, CLASS_NAME);
        setText(UIMessages.AddFilesServerAction_Action_Text);
    }
    
    /**
     * Constructs new <code>AddFilesSiteAction</code> for the given shell.
     * @param shell The shell
     */
    public AddFilesSiteAction(Shell shell) {
        super(shell, CLASS_NAME);
        setText(UIMessages.AddFilesServerAction_Action_Text);
    }

    /**
     * Enabled regardless of selection, because adding a site does not depend on any selected node.
     */
    @Override
    protected boolean shouldEnabled() {
        return true;
    }

    @Override
    public void run() {
        // The FINER check skips the entry and exit tracing calls when that level is off.
        if(LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS_NAME, "run");
        }
        AddFilesSiteDialog dialog = new AddFilesSiteDialog(_shell);
        // The dialog asks for share options only when offline support is enabled in the registry,
        // so the flag is set before the dialog is opened.
        dialog.setNeedConfigureShareOption(ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled());
        dialog.open();

        if(LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }
}
