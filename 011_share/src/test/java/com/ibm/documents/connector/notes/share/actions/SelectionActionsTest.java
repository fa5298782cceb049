/*
 * Checks that three action delegates turn an action on or off according to the selection handed to
 * them. Each test builds a bare JFace Action, passes it with a StructuredSelection to the
 * delegate's selectionChanged, and reads isEnabled. The enabled state lives on the action object.
 * Re-selecting on the same action therefore shows whether the delegate recomputes that state on
 * every call.
 */
package com.ibm.documents.connector.notes.share.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.workplace.noteswc.internal.Mail;
import com.ibm.workplace.noteswc.selection.NotesCaretSelection;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * When the mail-client actions are offered: M1 (save attachments), M7 (insert a link), M8 (view an
 * .eml document).
 */
public class SelectionActionsTest {

	@Test
	public void saveAttachmentsFollowsTheSelection() throws Exception {
		Mail mail = new Mail("Plan", "a@example.com", "b@example.com", "");
		File plan = Files.createTempFile("plan", ".odt").toFile();
		mail.attach(plan);
		AddAttachment2QuickrAction delegate = new AddAttachment2QuickrAction();
		IAction action = new Action() {
		};

		// The selection goes from the attachments to the mail itself and back again, so the
		// enabled state must follow the latest selection and not keep the result of an earlier
		// call.
		delegate.selectionChanged(action, new StructuredSelection(mail.getAllAttachments()));
		assertTrue(action.isEnabled());
		delegate.selectionChanged(action, new StructuredSelection(mail));
		assertFalse(action.isEnabled());
		delegate.selectionChanged(action, new StructuredSelection(mail.getAllAttachments()));
		assertTrue(action.isEnabled());
	}

	@Test
	public void insertLinkIsOfferedInRichTextFieldsOnly() {
		// The StyledText needs a live Shell, and the finally block disposes it even when an
		// assertion fails.
		Shell shell = new Shell(Display.getDefault());
		try {
			StyledText field = new StyledText(shell, 0);
			InsertAction delegate = new InsertAction();
			IAction action = new Action() {
			};

			// The second argument gives the field's kind: "richtext" enables the action, "text"
			// disables it.
			delegate.selectionChanged(action, new StructuredSelection(new NotesCaretSelection(field, "richtext")));
			assertTrue(action.isEnabled());
			delegate.selectionChanged(action, new StructuredSelection(new NotesCaretSelection(field, "text")));
			assertFalse(action.isEnabled());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void viewerIsOfferedForEmlDocuments() {
		OpenMimeAction delegate = new OpenMimeAction();
		IAction action = new Action() {
		};

		// The upper-case "MAIL.EML" enables the action, so the extension check ignores case;
		// "mail." has nothing after its dot and disables it.
		delegate.selectionChanged(action, new StructuredSelection(document("MAIL.EML")));
		assertTrue(action.isEnabled());
		delegate.selectionChanged(action, new StructuredSelection(document("mail.")));
		assertFalse(action.isEnabled());
	}

	/**
	 * Only the label differs between calls; the path is derived from it, so "MAIL.EML" gives
	 * "/lib/MAIL.EML", and the ID and server stay fixed.
	 */
	private static Document document(String label) {
		ServiceData data = new ServiceData();
		data.setData(DocumentMetaModel.DOCUMENT_ID, "d1");
		data.setData(DocumentMetaModel.DOCUMENT_LABEL, label);
		data.setData(DocumentMetaModel.DOCUMENT_PATH, "/lib/" + label);
		return new Document(new Server("http://127.0.0.1:1/files"), data);
	}
}
