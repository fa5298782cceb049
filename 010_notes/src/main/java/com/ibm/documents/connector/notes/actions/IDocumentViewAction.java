/*
 * Declares an action that a document view hands its viewer to and asks for a listener to
 * content-load events.
 */
package com.ibm.documents.connector.notes.actions;

import com.ibm.documents.connector.ui.view.IContentLoadListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredViewer;

public abstract interface IDocumentViewAction extends IAction {
	public abstract void setContext(StructuredViewer viewer);

	public abstract IContentLoadListener getContentLoadListener();
}
