/*
 * Declares a builder that fills a menu manager for a given StructuredViewer and holds an
 * IContentLoadController through a setter and a getter.
 */
package com.ibm.documents.connector.ui.view;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.StructuredViewer;

public interface IDocumentMenuBuilder {

	public void build(IMenuManager menu, StructuredViewer viewer);

	public void setContentLoadController(IContentLoadController controller);

	public IContentLoadController getContentLoadController();

}
