/*
 * Checks that the allow-external-share check box of DocumentShareDetailsDialog ends up checked,
 * with its private _newExtShare field true, after two steps: the user unchecks it and confirms
 * with OK, then checks it again and cancels the confirmation. button finds a control by its label,
 * and click answers the confirmation that follows a click. Inside click, the timer is queued
 * before the selection event is sent. That way it runs while the confirmation is open and waiting,
 * and presses the answer there.
 */
package com.ibm.documents.connector.ui.dialog;

import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The sharing details of a file shared outside the organization.
 */
public class DocumentShareDetailsDialogTest {

	/**
	 * Searches the control tree depth-first and returns the first Button whose text equals text,
	 * or null if none matches; text must not be null, because equals is called on it.
	 */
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

	/** Clicks the check box and answers its confirmation with the given button. */
	private static void click(final Button box, final String answer) {
		final Display display = box.getDisplay();
		// The timer runs on the UI thread after 500 ms. It skips the box's own shell, so only a
		// button in another open shell, the confirmation, is pressed.
		display.timerExec(500, () -> {
			for (Shell open : display.getShells())
				if (open != box.getShell() && button(open, answer) != null)
					button(open, answer).notifyListeners(SWT.Selection, new Event());
		});
		// The selection is flipped before the event is sent, as a real click would do, so the
		// listener sees the new state.
		box.setSelection(!box.getSelection());
		box.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void checkedAgainAfterACancelledConfirmationTheFileStaysSharedOutside() throws Exception {
		AddLibraryDialogTest.uiPlugin();
		ServiceData data = new ServiceData();
		data.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, Boolean.FALSE);
		data.setData(DocumentMetaModel.DOCUMENT_SHARE_RANK, Integer.valueOf(0));
		data.setData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK, Integer.valueOf(0));
		data.setData(DocumentMetaModel.DOCUMENT_PROPAGATION, Boolean.TRUE);
		data.setData(DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY, Boolean.TRUE);
		data.setData(DocumentMetaModel.DOCUMENT_PERMISSION, new Vector<PermissionEnum>(Arrays.asList(PermissionEnum.GRANT_ACCESS_PERMISSON)));
		Server server = new Server("http://unlisted.example/") {
			public String getVersion() {
				return "4.0.0.0";
			}
		};
		DocumentShareDetailsDialog dialog = new DocumentShareDetailsDialog(new Shell(), new Document(server, data));
		dialog.create();
		Button external = button(dialog.getShell(), UIMessages.DocumentSharingDetailsDialog_AllowExternalShare_Label);

		// The first call unchecks the box and confirms; the second checks it again and cancels, so
		// the assertions test whether a cancelled re-check keeps the box checked.
		click(external, UIMessages.Quickr_Dialog_Button_Ok_Text);
		click(external, UIMessages.Quickr_Dialog_Button_Cancel_Text);

		// The field is private, so it is read by reflection after the dialog has handled both
		// clicks.
		Field shared = DocumentShareDetailsDialog.class.getDeclaredField("_newExtShare");
		shared.setAccessible(true);
		assertTrue(external.getSelection());
		assertTrue((Boolean) shared.get(dialog));
	}
}
