// Stand-in for the client platform's table viewer on its styled table: a JFace TableViewer on the plain table.
package com.ibm.rcp.jface.viewers;

import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;

public class TableViewer extends org.eclipse.jface.viewers.TableViewer {

	public TableViewer(STable table) {
		super(table);
	}

	public STable getTable() {
		return (STable) super.getTable();
	}

	public STableItem getItem(Object element) {
		Widget item = findItem(element);
		return item instanceof TableItem ? new STableItem((TableItem) item) : null;
	}
}
