/*
 * Declares a single callback that configures a given JFace TableViewer.
 */
package com.ibm.documents.connector.ui.view;

import org.eclipse.jface.viewers.TableViewer;

public interface IDocumentTableConfigurer {

	public void configure(TableViewer viewer);
}
