/*
 * Reuses the add-document dialog for saving, changing only which nodes the location viewers show
 * and the button labels. The constructors pass their arguments straight to the matching superclass
 * constructors. Both the tree and the table get the same two node filters, added after the
 * superclass setup. Because a JFace viewer shows only the elements that every one of its filters
 * accepts, these filters can only narrow what the superclass would display.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.internal.EntryNodeFilter;
import com.ibm.documents.connector.ui.dialog.internal.ShareNodeFilter;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class SaveDocumentDialog extends AddDocumentDialog
{

    public SaveDocumentDialog(Shell parentShell)
    {
        super(parentShell);
    }

    public SaveDocumentDialog(Shell parentShell, String title, Image titleImage)
    {
        super(parentShell, title, titleImage);
    }

    public SaveDocumentDialog(Shell parentShell, String title)
    {
        super(parentShell, title);
    }

    public SaveDocumentDialog(Shell parentShell, String title, Image titleImage, String itemName)
    {
        super(parentShell, title, titleImage, itemName);
    }

    public SaveDocumentDialog(Shell parentShell, String title, boolean match)
    {
        super(parentShell, title, match);
    }

    public SaveDocumentDialog(Shell parentShell, String title, Image titleImage, String itemName, boolean match)
    {
        super(parentShell, title, titleImage, itemName, match);
    }

    /**
     * The filters are added after the superclass configuration so that any filters the superclass
     * installs stay in place alongside them.
     */
    protected void configureDocumentTree(TreeViewer viewer)
    {
        super.configureDocumentTree(viewer);
        viewer.addFilter(new ShareNodeFilter());
        viewer.addFilter(new EntryNodeFilter());
    }

    /**
     * Applies the same two filters as the tree so that both views offer the same choices.
     */
    protected void configureDocumentTable(TableViewer viewer)
    {
        super.configureDocumentTable(viewer);
        viewer.addFilter(new ShareNodeFilter());
        viewer.addFilter(new EntryNodeFilter());

    }

    /**
     * Replaces the superclass buttons with Save and Cancel. Save is the default button, so
     * pressing Enter triggers it.
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, UIMessages.SaveDocumentDlg_Button_Save_Text, true);
        createButton(parent, IDialogConstants.CANCEL_ID, UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
    }
}
