package com.ibm.documents.connector.notes.v85.actions;

import static org.junit.Assert.assertNull;

import com.ibm.workplace.noteswc.internal.Mail;

import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISources;
import org.junit.Test;

/**
 * H1 (save all attachments of a mail) and H2 (save the selected attachments): with nothing to save
 * the commands end without asking for a folder.
 */
public class AttachmentHandlersTest {

	private static ExecutionEvent eventOn(Object... selected) {
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(selected));
		return new ExecutionEvent(null, Collections.emptyMap(), null, context);
	}

	@Test
	public void saveAllOfAMailWithoutAttachmentsSavesNothing() throws Exception {
		Mail mail = new Mail("No files", "a@example.com", "b@example.com", "<p>Hi</p>");

		assertNull(new SaveAllHandler().execute(eventOn(mail)));
	}

	@Test
	public void saveSelectedWithoutSelectedAttachmentsSavesNothing() throws Exception {
		Mail mail = new Mail("No files", "a@example.com", "b@example.com", "<p>Hi</p>");

		assertNull(new SaveSelectedAttachmentHandler().execute(eventOn(mail)));
	}
}
