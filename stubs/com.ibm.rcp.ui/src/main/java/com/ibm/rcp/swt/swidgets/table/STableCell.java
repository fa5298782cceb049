// Stand-in for the client platform's styled table cell: a row and a column.
package com.ibm.rcp.swt.swidgets.table;

import java.util.HashMap;
import java.util.Map;

public class STableCell {

	private final STableItem row;

	private final STableColumn column;

	private final Map<String, Object> data = new HashMap<String, Object>();

	public STableCell(STableItem row, STableColumn column) {
		this.row = row;
		this.column = column;
	}

	public STableItem getParentRow() {
		return row;
	}

	public STableColumn getParentColumn() {
		return column;
	}

	public void setData(String key, Object value) {
		data.put(key, value);
	}
}
