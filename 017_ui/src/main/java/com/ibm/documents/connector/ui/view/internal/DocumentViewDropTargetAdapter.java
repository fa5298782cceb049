package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.ui.dnd.ContentBaseTransfer;
import com.ibm.documents.connector.ui.dnd.TransferContent;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.dnd.XMLTransfer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;

/**
 * Drop target of the document views. The target is the folder, library or collection under the
 * pointer (a document stands for its parent), else the node the caller put into event.data, else
 * the selected node. Files are uploaded into it, links go to the registered drop handlers, and
 * documents dragged from a view are moved or copied into a collection.
 */
public class DocumentViewDropTargetAdapter extends DropTargetAdapter
{
    protected IShellProvider     _shellProvider;

    protected ISelectionProvider _selectionProvider;

    private IConcreteNode        _target;

    public DocumentViewDropTargetAdapter(IShellProvider shellProvider, ISelectionProvider selectionProvider)
    {
        _shellProvider = shellProvider;
        _selectionProvider = selectionProvider;
    }

    public void dragEnter(DropTargetEvent event)
    {
        dragOver(event);
    }

    public void dragOver(DropTargetEvent event)
    {
        Object target = null;
        if (event.item != null)
            target = event.item.getData();
        else if (event.data instanceof IConcreteNode)
            target = event.data;
        else if (_selectionProvider.getSelection() instanceof IStructuredSelection)
            target = ((IStructuredSelection) _selectionProvider.getSelection()).getFirstElement();
        if ((target instanceof Document || target instanceof DocumentDraft) && ((IConcreteNode) target).getParent() instanceof IConcreteNode)
            target = ((IConcreteNode) target).getParent();
        _target = (target instanceof IConcreteNode && !(target instanceof Document) && !(target instanceof DocumentDraft))
                ? (IConcreteNode) target : null;
        // Documents from a view move unless a copy is asked for; anything else is uploaded, so the
        // source is never told to delete it.
        if (_target == null || !accepts(_target, event))
            event.detail = DND.DROP_NONE;
        else if (!ContentBaseTransfer.getInstance().isSupportedType(event.currentDataType))
            event.detail = (event.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : DND.DROP_NONE;
        else if (event.detail == DND.DROP_DEFAULT || event.detail == DND.DROP_NONE)
            event.detail = (event.operations & DND.DROP_MOVE) != 0 ? DND.DROP_MOVE : DND.DROP_COPY;
    }

    /**
     * Documents from a view can only go into a collection.
     */
    protected boolean accepts(IConcreteNode target, DropTargetEvent event)
    {
        return !ContentBaseTransfer.getInstance().isSupportedType(event.currentDataType) || target instanceof DocumentView;
    }

    /**
     * The target found by the last dragOver, which always comes before the drop.
     */
    protected IConcreteNode getTarget(DropTargetEvent event)
    {
        return _target;
    }

    public void drop(DropTargetEvent event)
    {
        int detail = event.detail;
        IConcreteNode node = getTarget(event);
        if (node == null)
            return;
        if (FileTransfer.getInstance().isSupportedType(event.currentDataType))
        {
            DocumentViewDropHandler.handleFileTransfer(event, node, _shellProvider.getShell());
        }
        else if (URLTransfer.getInstance().isSupportedType(event.currentDataType)
                || XMLTransfer.getInstance().isSupportedType(event.currentDataType))
        {
            DocumentViewDropHandler.handleURLTransfer(event, node, _shellProvider.getShell());
        }
        else if (ContentBaseTransfer.getInstance().isSupportedType(event.currentDataType) && event.data instanceof TransferContent[])
        {
            TransferContent[] contents = (TransferContent[]) event.data;
            List nodes = new ArrayList();
            for (int i = 0; i < contents.length; i++)
            {
                Object found = ModelManager.getModelManager().getModelRoot().locate(contents[i].getServerUrl(), contents[i].getId());
                if (found instanceof Document)
                    nodes.add(found);
            }
            if (!nodes.isEmpty())
                DocumentViewDropHandler.handleNodeTransfer(node, nodes.toArray(), _shellProvider.getShell(), detail == DND.DROP_COPY);
        }
    }
}
