/*
 * Inserts an HTML link to a chosen shared document into a rich-text field at the caret.
 * shouldEnabled inspects each selection and keeps the NotesCaretSelection, enabling the action
 * only when its field type is "richtext". run lets the user pick a document from the share tree,
 * converts it to HTML through LinkUtil and inserts the result at the caret. run depends on
 * shouldEnabled having stored the caret selection.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.ui.dialog.DocumentPickerDialog;
import com.ibm.documents.connector.ui.util.LinkUtil;
import com.ibm.workplace.noteswc.selection.NotesCaretSelection;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class InsertAction extends NextActionDelegate
{
    /**
     * Logger info
     */
    private final static String CLASS_NAME = InsertAction.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

    protected IStructuredSelection selection;
    protected NotesCaretSelection notes;

    public InsertAction()
    {
        super(null, CLASS_NAME);
    }

    public InsertAction(Shell adaptableObject)
    {
        super(adaptableObject, CLASS_NAME);
    }

    @Override
    public void run()
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS_NAME, "run");
        }

        INode root = ModelManager.getModelManager().getShareNode();
        // The picker is rooted at the model manager's share node. Nothing is inserted unless the
        // dialog ends with OK.
        DocumentPickerDialog dlg = new DocumentPickerDialog(_shell, true, root);

        if (dlg.open() == IDialogConstants.OK_ID)
        {
            IConcreteNode selected = dlg.getSelectedItem();
            ArrayList selectedArray = new ArrayList();
            String sDoc = null;
            // LinkUtil works on a list, so the single picked node is wrapped in a one-element
            // list.
            selectedArray.add(selected);

            LinkUtil u = new LinkUtil();
            sDoc = u.createHTML(selectedArray, false);
            // Skips the insert when no caret selection was captured or no HTML was produced.
            if (notes != null && sDoc != null)
            {
                notes.insert(sDoc);
            }
        }

        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "run");
        }
    }

    @Override
    protected boolean shouldEnabled(ISelection selection)
    {
        this.selection = (IStructuredSelection) selection;
        boolean enable = false;

        if (this.selection.getFirstElement() instanceof NotesCaretSelection)
        {
            notes = (NotesCaretSelection) this.selection.getFirstElement();
            // Any field type other than "richtext" leaves the action disabled.
            if (notes.getFieldType().equals("richtext"))
            {
                enable = true;
            }
        }

        return enable;
    }
}
