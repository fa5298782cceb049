package com.ibm.documents.connector.notes.share.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.notes.share.UIMessages;
import com.ibm.documents.connector.notes.share.UiPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * "Documents for Mail": the replace choice is stored with the page's other choices, in the
 * plug-in's preferences, and the page opened later shows it.
 */
public class DocumentPreferencePageTest {

	private static Button button(Control control, String text) {
		if (control instanceof Button && text.equals(((Button) control).getText()))
			return (Button) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				Button found = button(child, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The plug-in, its preferences kept in memory: what the pages and the drop handler read and write. */
	public static void preferencesInMemory() {
		final PreferenceStore store = new PreferenceStore();
		new UiPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
	}

	@Test
	public void theReplaceChoiceIsKept() {
		preferencesInMemory();
		Shell shell = new Shell(Display.getDefault());
		try {
			DocumentPreferencePage page = new DocumentPreferencePage();
			page.createControl(shell);
			button(shell, UIMessages.str_pref_replace_attach_option1).setSelection(false);
			button(shell, UIMessages.str_pref_replace_attach_option2).setSelection(true);
			page.performOk();
		} finally {
			shell.dispose();
		}

		shell = new Shell(Display.getDefault());
		try {
			new DocumentPreferencePage().createControl(shell);
			assertTrue(button(shell, UIMessages.str_pref_replace_attach_option2).getSelection());
			assertFalse(button(shell, UIMessages.str_pref_replace_attach_option1).getSelection());
		} finally {
			shell.dispose();
		}
	}
}
