/*
 * Supplies children, parents and expandability for the document tree. Model and document roots
 * return their descendants at once, while other elements are first offered to a
 * DeferredTreeContentManager and then to the workbench adapter lookup of the superclass. That
 * manager is created in inputChanged, so deferred loading applies only after input has been set on
 * an AbstractTreeViewer.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.DocumentRoot;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelRoot;
import com.ibm.documents.connector.ui.view.IContentLoadListener;

import java.util.Vector;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.progress.DeferredTreeContentManager;

public class DocumentTreeContentProvider extends BaseWorkbenchContentProvider {

    /**
     * Null until inputChanged sees a tree viewer; until then getChildren and hasChildren skip the
     * deferred path.
     */
    private DeferredTreeContentManager _manager;
    
    /**
     * Listener list kept in a Vector, which allows duplicates, and remove drops only the first
     * matching entry.
     */
    private Vector _contentLoadListeners = new Vector();

    public Object[] getChildren(Object element) {
        // Roots bypass deferred loading and always answer with their descendants at once.
        if ((element instanceof ModelRoot) || (element instanceof DocumentRoot)) {
            INode node = (INode)element;
            return node.getDescendants();
        }
        
		if (_manager != null) {
			Object[] children = _manager.getChildren(element);
			if (children != null) {
				return children;
			}
		}
		return super.getChildren(element);
    }

    public boolean hasChildren(Object element) {
        if (element instanceof ModelRoot) {
            return true;
        }
        
        // Model nodes answer from isLeaf, so the deferred manager is consulted only for non-INode
        // elements.
        if (element instanceof INode) {
            INode node = (INode)element;
            return (!node.isLeaf());
        }
        
        if (_manager != null && _manager.isDeferredAdapter(element)) {
			return _manager.mayHaveChildren(element);
        }

        return super.hasChildren(element);
    }
	
    public Object getParent(Object element) {
        if ( element instanceof INode ) {
            return ((INode)element).getParent();
        }
		return null;
	}

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Each input change on a tree viewer replaces the manager; for other viewers the previous
        // manager stays.
        if (viewer instanceof AbstractTreeViewer) {
			_manager = new DeferredTreeContentManager(this, (AbstractTreeViewer) viewer);
        }
        super.inputChanged(viewer, oldInput, newInput);
    }

	public void setLoaded(Object element, boolean isLoaded) {
	}
	
	public boolean isLoaded(Object element) {
		// The element must be an INode, because the cast has no type check.
		return ((INode)element).isLoaded();
	}
	
	public void addContentLoadListener(IContentLoadListener listener) {
		_contentLoadListeners.add(listener);
	}
	
	public void removeContentLoadListener(IContentLoadListener listener) {
		_contentLoadListeners.remove(listener);
	}
}
