package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.IConcreteNode;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;

/**
 * Drop target of the document tree: files dropped on a folder, library or collection are
 * uploaded into it. Other data is not taken.
 */
public class DocumentTreeViewDropTargetAdapter extends DocumentViewDropTargetAdapter
{
    public DocumentTreeViewDropTargetAdapter(IShellProvider shellProvider, ISelectionProvider selectionProvider)
    {
        super(shellProvider, selectionProvider);
    }

    protected boolean accepts(IConcreteNode target, DropTargetEvent event)
    {
        return FileTransfer.getInstance().isSupportedType(event.currentDataType);
    }

    public void drop(DropTargetEvent event)
    {
        IConcreteNode node = getTarget(event);
        if (node != null && FileTransfer.getInstance().isSupportedType(event.currentDataType))
            DocumentTreeViewDropHandler.handleFileTransfer(event, node, _shellProvider.getShell());
    }
}
