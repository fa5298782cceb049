/*
 * Handles an Eclipse command that saves every attachment of the Notes document behind the current
 * selection. execute gets a selection from getSelection, which prefers the event's current
 * selection and otherwise asks the active workbench window's selection service. It then finds the
 * document from the first selected element, either directly or through an attachment's owning
 * document. The document's complete attachment array goes to a SaveAttachmentHandler bound to the
 * active window's shell.
 */
package com.ibm.documents.connector.notes.v85.actions;

import com.ibm.documents.connector.notes.share.handlers.SaveAttachmentHandler;
import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesOpenDocument;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class SaveAllHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		ISelection selection = getSelection(event);
		INotesAttachment[] attachments = null;

		if (selection == null)
			return null;
		
		INotesOpenDocument iDoc = null;
		if (selection instanceof IStructuredSelection) {
			// Only the first element is examined, so with several items selected only one
			// document's attachments are saved.
			Object sel = ((IStructuredSelection) selection).getFirstElement();
			if (sel instanceof INotesAttachment) {
				iDoc = ((INotesAttachment) sel).getDocument();
			} else if (sel instanceof INotesOpenDocument) {
				iDoc = (INotesOpenDocument) sel;
			}
		}
		if (iDoc != null) {
			attachments = iDoc.getAllAttachments();
		}
		// With no document found, or a document without attachments, the command ends before any
		// save handler or shell is touched.
		if (attachments == null || attachments.length == 0)
			return null;
		
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		SaveAttachmentHandler handler = new SaveAttachmentHandler(shell);
		handler.saveAttaches(attachments);
		
		return null;
	}
	
	private ISelection getSelection(ExecutionEvent event)
    {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        // The fallback lookup needs the UI thread, where Display.getCurrent() is non-null; off
        // that thread no selection is returned.
        if (selection != null)
          return selection;
        // Fall back to the active window's selection service
        if (Display.getCurrent() == null)
          return null;

        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window == null)
          return null;

        ISelectionService selectionService = window.getSelectionService();
        if (selectionService == null)
          return null;

        return selectionService.getSelection();
    }

}
