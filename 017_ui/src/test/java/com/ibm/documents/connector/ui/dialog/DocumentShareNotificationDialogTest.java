/*
 * Builds one document whose data holds a label and two notification flags, opens
 * DocumentShareNotificationDialog for it, and checks what the dialog shows. Some label must show
 * the name, the media-notification box must be checked and the comment-notification box unchecked,
 * matching the flags. Controls are gathered with AddLibraryDialogTest.controls and matched by
 * their text, not by their position.
 */
package com.ibm.documents.connector.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The mail notification settings of shared documents, as the dialog shows them. */
public class DocumentShareNotificationDialogTest {

	/** Opened for a list of documents: the first document's name and settings are shown. */
	@Test
	public void forDocumentsTheFirstOnesSettingsAreShown() {
		ServiceData data = new ServiceData();
		data.setData(DocumentMetaModel.DOCUMENT_LABEL, "plan.txt");
		data.setData(DocumentMetaModel.DOCUMENT_MEDIANOTIFICATION, Boolean.TRUE);
		data.setData(DocumentMetaModel.DOCUMENT_COMMENTNOTIFICATION, Boolean.FALSE);
		Document plan = new Document(new Server("http://files.example.com/files"), data);
		DocumentShareNotificationDialog dialog = new DocumentShareNotificationDialog(new Shell(), new Document[] { plan });
		dialog.create();
		// Any label may carry the name, so the loop ORs every match together instead of reading
		// one fixed label.
		boolean named = false;
		for (Label label : AddLibraryDialogTest.controls(dialog.getShell(), Label.class))
			named |= "plan.txt".equals(label.getText());
		assertTrue(named);
		// Each box is picked out by its message text, and other buttons are passed over.
		for (Button box : AddLibraryDialogTest.controls(dialog.getShell(), Button.class))
			if (UIMessages.ShareEmailNotifyDialog_Check_TheseFilesChange.equals(box.getText()))
				assertTrue(box.getSelection());
			else if (UIMessages.ShareEmailNotifyDialog_Check_NewCommentMadeOnThisFile.equals(box.getText()))
				assertFalse(box.getSelection());
		dialog.close();
	}
}
