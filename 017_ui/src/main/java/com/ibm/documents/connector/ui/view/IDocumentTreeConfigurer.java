/*
 * Declares a single callback that configures a given JFace TreeViewer.
 */
package com.ibm.documents.connector.ui.view;

import org.eclipse.jface.viewers.TreeViewer;

public interface IDocumentTreeConfigurer {

	public void configure(TreeViewer viewer);
}
