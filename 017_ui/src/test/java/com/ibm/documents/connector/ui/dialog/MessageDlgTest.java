/*
 * Sets the shared personality to SHARE and opens an information dialog. It then checks, by
 * reflection, that index 2 of MessageDlg's static _titleImage array holds that personality.
 */
package com.ibm.documents.connector.ui.dialog;

import static org.junit.Assert.assertEquals;


import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The title, icon and personality the message dialogs share.
 */
public class MessageDlgTest {

	@Test
	public void anActivatedDialogKeepsTheChosenPersonality() throws Exception {
		AddLibraryDialogTest.uiPlugin();
		final Display display = Display.getDefault();
		final Shell parent = new Shell(display);
		MessageDlg.setPersonality("SHARE");
		// openInformation blocks until its shell closes, so this timer is queued first. It
		// activates and then closes each shell whose parent is parent, letting any activation
		// handling run before the dialog ends.
		display.timerExec(500, () -> {
			for (Shell open : display.getShells())
				if (open.getParent() == parent) {
					open.notifyListeners(SWT.Activate, new Event());
					open.close();
				}
		});
		MessageDlg.openInformation(parent, "Files", "Uploaded", "report.txt");

		Field shared = MessageDlg.class.getDeclaredField("_titleImage");
		shared.setAccessible(true);
		assertEquals("SHARE", ((Object[]) shared.get(null))[2]);
	}
}
