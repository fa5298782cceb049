// Stand-in for the client platform's multi-row table layout; the plain table shows one row per item.
package com.ibm.rcp.swt.swidgets.table;

public class VerticalLayoutData {

	public void add(STableColumn column, int row) {
	}

	public void setWrapWidth(int width) {
	}

	public void setAlignColumn(STableColumn column) {
	}
}
