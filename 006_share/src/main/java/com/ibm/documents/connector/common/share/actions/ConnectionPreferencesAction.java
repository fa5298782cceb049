/*
 * View toolbar or menu action that opens the workbench preferences dialog preselected on the page
 * with id "ConnectionsPreferencePage". init and selectionChanged do nothing, so the action works
 * the same whatever view or selection is current.
 */
package com.ibm.documents.connector.common.share.actions;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class ConnectionPreferencesAction implements IViewActionDelegate {

	private final static String CLASS_NAME = ConnectionPreferencesAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

    /**
     * Must equal the id of a registered preference page for that page to be preselected.
     */
    private String ConnectionsPreferencePage_ID = "ConnectionsPreferencePage";
	
	public ConnectionPreferencesAction() {

	}

	@Override
	public void init(IViewPart view) {
		
	}

	@Override
	public void run(IAction action) {
	    
		// The guard skips building the entering record unless FINER logging is enabled; entering
		// and exiting log at FINER.
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run");
		}
		
		//show preference page
        final Shell shell = Display.getDefault().getActiveShell();
		final PreferenceDialog preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
                   shell, ConnectionsPreferencePage_ID, null, null);
		// JFace dialogs block on open by default, so the exiting record is written only after the
		// user closes the dialog.
		preferenceDialog.open();
				
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "run");
		}				
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}
}
