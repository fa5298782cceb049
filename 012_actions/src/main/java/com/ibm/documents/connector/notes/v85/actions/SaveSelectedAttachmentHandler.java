/*
 * Handles an Eclipse command that saves the attachments the user currently has selected. execute
 * gets a selection from getSelection, which prefers the event's current selection and otherwise,
 * on the UI thread, reads the active window's selection service. getAttachments then turns that
 * selection into an attachment array. A non-null array is passed to a SaveAttachmentHandler built
 * on the active window's shell, which performs the save.
 */
package com.ibm.documents.connector.notes.v85.actions;

import com.ibm.documents.connector.notes.share.handlers.SaveAttachmentHandler;
import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesAttachmentSelection;

import java.util.ArrayList;
import java.util.List;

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

public class SaveSelectedAttachmentHandler extends AbstractHandler{

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		ISelection  iSelection = getSelection(event);
		INotesAttachment[] attachments = null;

		if (iSelection == null)
			return null;
			
		attachments = getAttachments(iSelection);
		
		// getAttachments returns null for an unstructured selection or one with no attachment
		// elements, so only a found array triggers the save.
		if (attachments != null)
		{
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			SaveAttachmentHandler handler = new SaveAttachmentHandler(shell);
			handler.saveAttaches(attachments);
		}
		return null;
	}
	
	private ISelection getSelection(ExecutionEvent event)
    {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        // Display.getCurrent() is null off the UI thread, and in that case no fallback selection
        // is attempted.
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
	  
	private INotesAttachment[] getAttachments(ISelection selection)
	  {
	    INotesAttachment[] attachments = null;

	    if (selection == null)
	      return null;
	    if ((selection instanceof IStructuredSelection))
	    {
	      IStructuredSelection structuredSelection = (IStructuredSelection)selection;
	      Object firstElement = structuredSelection.getFirstElement();
	      // A first element that wraps a whole attachment selection supplies the result directly,
	      // and the remaining elements are ignored.
	      if ((firstElement instanceof INotesAttachmentSelection))
	      {
	        return ((INotesAttachmentSelection)firstElement).getAttachments();
	      }
	      // Otherwise each element is scanned and only INotesAttachment instances are kept. For
	      // example, [attachment A, a document, attachment B] yields [A, B].
	      Object[] elements = structuredSelection.toArray();

	      List list = new ArrayList();
	      for (int i = 0; i < elements.length; i++)
	        if ((elements[i] instanceof INotesAttachment))
	          list.add(elements[i]);
	      // An empty list leaves the result null rather than an empty array.
	      if (list.size() > 0)
	        attachments = (INotesAttachment[])list.toArray(new INotesAttachment[list.size()]);
	    }
	    return attachments;
	  }

}
