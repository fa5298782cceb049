package com.ibm.documents.connector.ui.view.internal;

import org.eclipse.jface.viewers.ITableLabelProvider;

/**
 * Interface of label provider for document share table viewers.
 */
public interface IDocumentShareSTableLabelProvider extends ITableLabelProvider {
	/**
	 * Get the accessible text for the image in specific column.
	 * 
	 * @param element
	 *            table row element
	 * @param columnIndex
	 *            column index
	 * @return accessible text for the column image
	 */
	public String getColumnImageAccessibeText(Object element, int columnIndex);
}
