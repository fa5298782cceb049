/*
 * Fills a table with three numeric strings, sorts it with GeneralTableViewSorter and checks the
 * order of the rows. The expected order is 2, 10, 33, by numeric value, rather than the plain text
 * order 10, 2, 33. Only the first and last rows are asserted.
 */
package com.ibm.documents.connector.ui.internal;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A table column sorted by its texts.
 */
public class GeneralTableViewSorterTest {

	private static class Texts extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Each element is its own column text, so the sorter compares exactly these strings.
		 */
		public String getColumnText(Object element, int columnIndex) {
			return (String) element;
		}
	}

	@Test
	public void numbersSortAscendingLikeTexts() {
		TableViewer viewer = new TableViewer(new Shell());
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new Texts());
		// The sorter is set before the input, so the rows appear already sorted when the table is
		// filled.
		viewer.setSorter(new GeneralTableViewSorter());
		viewer.setInput(new String[] { "10", "2", "33" });

		assertEquals("2", viewer.getTable().getItem(0).getText());
		assertEquals("33", viewer.getTable().getItem(2).getText());
	}
}
