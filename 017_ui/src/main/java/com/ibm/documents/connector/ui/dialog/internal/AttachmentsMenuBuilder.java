/*
 * Fills the context menu of an attachments table, choosing the actions by how many rows are
 * selected. The eight actions are created once in the constructor and reused on every build. Each
 * build adds the chosen actions to the manager and sets the current viewer as their context. A
 * viewer that is not one of the two table viewer types leaves the menu untouched. The content load
 * controller is only stored and handed back.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.action.CopyAction;
import com.ibm.documents.connector.ui.action.CopyBrowserLinkAction;
import com.ibm.documents.connector.ui.action.DeleteAction;
import com.ibm.documents.connector.ui.action.EditAction;
import com.ibm.documents.connector.ui.action.OpenAction;
import com.ibm.documents.connector.ui.action.OpenWithAction;
import com.ibm.documents.connector.ui.action.PasteAsAttachmentAction;
import com.ibm.documents.connector.ui.action.QAction;
import com.ibm.documents.connector.ui.action.SendQKRLinkAction;
import com.ibm.documents.connector.ui.view.IContentLoadController;
import com.ibm.documents.connector.ui.view.IDocumentMenuBuilder;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Shell;

public class AttachmentsMenuBuilder implements IDocumentMenuBuilder
{
    /**
     * Stored and returned through the getter and setter only; nothing in this class calls it.
     */
    IContentLoadController _contentLoadController;
    Shell _shell;
    
    /**
     * Viewer from the last build with a table viewer; it stays null until then and is the context
     * handed to every action.
     */
    StructuredViewer _viewer = null;


    
    /**
     * Shared by every menu this builder fills, so each build only points their context at the
     * current viewer.
     */
    private QAction _openAction;
    private QAction _editAction;
    private QAction _openWithAction;
    private QAction _copyAction;
    private QAction _copyLinkAction;
    private QAction _sendLinkAction;
    private QAction _deleteAction;
    private QAction _pasteAsAttachmentAction;
    
    public AttachmentsMenuBuilder(Shell shell)
    {
        // Builds with no content load controller.
        this(shell, null);
    }
    
    public AttachmentsMenuBuilder(Shell shell, IContentLoadController contentLoadController)
    {
        _shell = shell;
        
        _openAction = new OpenAction(_shell);
        _editAction = new EditAction(_shell);
        _openWithAction = new OpenWithAction(_shell);
        _copyAction = new CopyAction(_shell);
        _copyLinkAction = new CopyBrowserLinkAction(_shell);
        _sendLinkAction = new SendQKRLinkAction(_shell);
        _deleteAction = new DeleteAction(_shell);
        _pasteAsAttachmentAction = new PasteAsAttachmentAction(_shell);
        
        // The two link actions show menu-specific labels in place of their own default text.
        _copyLinkAction.setText(UIMessages.CopyBrowserLinkAction_Action_Text3);
        _sendLinkAction.setText(UIMessages.SendExplorerLinkAction_Action_Text3);
        
        setContentLoadController(contentLoadController);
    }

    @Override
    public void build(IMenuManager manager, StructuredViewer viewer)
    {
        // A null manager fails at once, before the viewer type is checked.
        if (manager == null)
        {
            throw new NullPointerException();  
        }
        // Accepts the JFace table viewer and the com.ibm.rcp variant; any other viewer, null
        // included, adds nothing and keeps the previous _viewer.
        if (viewer instanceof TableViewer
                || viewer instanceof com.ibm.rcp.jface.viewers.TableViewer)
        {
            _viewer = viewer;
            // Assumes the table viewer's selection is structured; the cast throws if it is not.
            IStructuredSelection selection = (IStructuredSelection)_viewer.getSelection();
            // The named additions marker is added first, ahead of the selection-specific actions.
            manager.add(new Separator("additions"));
            // Example: two selected rows give copy and delete, one row gives seven actions in
            // three groups, and an empty selection gives only paste as attachment.
            int size = selection.size();
            if (size > 1)
            {
                buildMultiSelectionMenu(manager, selection.toArray());
            }
            else if (size == 1)
            {
                buildSingleSelectionMenu(manager, selection.getFirstElement());
            }
            else
            {
                buildNoneSelectionMenu(manager);
            }
        }
    }

    /**
     * objs is not read; the actions receive the viewer as their context.
     */
    private void buildMultiSelectionMenu(IMenuManager manager, Object[] objs)
    {
        manager.add(_copyAction);
        manager.add(_deleteAction);
        
        _copyAction.setContext(_viewer);
        _deleteAction.setContext(_viewer);
    }

    /**
     * obj is not read; separators split the open, copy and delete groups.
     */
    private void buildSingleSelectionMenu(IMenuManager manager, Object obj)
    {
        manager.add(_openAction);
        manager.add(_editAction);
        manager.add(_openWithAction);
        manager.add(new Separator());
        manager.add(_copyAction);
        manager.add(_copyLinkAction);
        manager.add(_sendLinkAction); 
        manager.add(new Separator());
        manager.add(_deleteAction);
        
        _openAction.setContext(_viewer);
        _editAction.setContext(_viewer);
        _openWithAction.setContext(_viewer);
        _copyAction.setContext(_viewer);
        _copyLinkAction.setContext(_viewer);
        _sendLinkAction.setContext(_viewer);
        _deleteAction.setContext(_viewer);
    }
    
    /**
     * With nothing selected, pasting as an attachment is the only action offered.
     */
    private void buildNoneSelectionMenu(IMenuManager manager)
    {
        
        manager.add(_pasteAsAttachmentAction);
        
        _pasteAsAttachmentAction.setContext(_viewer);
    }

    @Override
    public IContentLoadController getContentLoadController()
    {
        return _contentLoadController;
    }

    @Override
    public void setContentLoadController(IContentLoadController contentLoadController)
    {
        // Null is accepted and stored, and the non-null branch takes no further step.
        _contentLoadController = contentLoadController;
        if (_contentLoadController != null)
        {
        }
    }
}
