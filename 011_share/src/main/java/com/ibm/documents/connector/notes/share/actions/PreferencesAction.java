/*
 * Action that is always enabled and opens the workbench preference dialog preselected on the page
 * registered under the id ConnectionsPreferencePage.
 */
package com.ibm.documents.connector.notes.share.actions;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class PreferencesAction extends NextActionDelegate {
	private static final String CLASS_NAME = PreferencesAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	private String ConnectionsPreferencePage_ID = "ConnectionsPreferencePage";

	protected PreferencesAction(Shell shell, String text) {
		super(shell, text);
	}
	
	public PreferencesAction() {
		super(null, CLASS_NAME);	
	}

	public PreferencesAction(Shell shell) {
		super(shell, CLASS_NAME);	
	}

	protected boolean shouldEnabled(ISelection selection) {
		return true;
	}

	public void run() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "run");
		}
		
		// The dialog is parented to the display's currently active shell, not the shell given to
		// the constructor, and no extra page ids or data are supplied.
		PreferenceDialog pdd = PreferencesUtil.createPreferenceDialogOn(
            Display.getDefault().getActiveShell(), ConnectionsPreferencePage_ID, null, null);
		pdd.open();
	}
}
