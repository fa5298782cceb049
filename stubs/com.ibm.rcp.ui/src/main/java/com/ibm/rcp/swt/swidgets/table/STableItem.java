// Stand-in for the client platform's styled table row: a view of an SWT TableItem.
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.widgets.TableItem;

public class STableItem {

	private final TableItem item;

	public STableItem(TableItem item) {
		this.item = item;
	}

	public Object getData() {
		return item.getData();
	}

	public STableCell getCell(int column) {
		return new STableCell(this, (STableColumn) item.getParent().getColumn(column));
	}
}
