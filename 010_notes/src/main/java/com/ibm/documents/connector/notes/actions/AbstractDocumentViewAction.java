package com.ibm.documents.connector.notes.actions;

import com.ibm.documents.connector.ui.view.IContentLoadListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Base for actions on the document tree view. The action listens to content loads itself and stays
 * disabled while any load is pending.
 */
public abstract class AbstractDocumentViewAction extends Action implements
		IDocumentViewAction, IContentLoadListener {
	protected Shell _shell;
	protected String _id;
	protected TreeViewer _viewer;

	private boolean _isLoading;
	/**
	 * Number of loads begun but not yet finished. Overlapping loads are counted so that _isLoading
	 * clears only when the last one ends.
	 */
	private int _waitCount;

	protected AbstractDocumentViewAction(Shell shell, String id) {
		_shell = shell;
		_id = id;
	}

	/**
	 * Subclasses decide enablement from the current _viewer. This is combined with the loading
	 * state in setContext.
	 */
	protected abstract boolean shouldEnabled();

	/**
	 * The viewer must be a TreeViewer, or the cast throws ClassCastException. Enablement is
	 * recomputed here and also when a load starts or ends.
	 */
	public void setContext(StructuredViewer viewer) {
		_viewer = (TreeViewer) viewer;
		setEnabled(!_isLoading && shouldEnabled());
	}

	public IContentLoadListener getContentLoadListener() {
		return this;
	}

	/**
	 * Only the first of several overlapping loads sets the flag. Later ones just raise the count.
	 */
	public void beforeLoad(Object parent) {
		if (_waitCount == 0) {
			_isLoading = true;
			setEnabled(false);
		}
		_waitCount++;
	}

	public void afterLoad(Object parent) {
		_waitCount--;
		if (_waitCount == 0) {
			_isLoading = false;
			if (_viewer != null) {
				// Loads end on a job thread, so the viewer is asked on the UI thread.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!_isLoading && !_viewer.getControl().isDisposed()) {
							setEnabled(shouldEnabled());
						}
					}
				});
			}
		}
	}
}
