// Stand-in for the client platform's table column sort indicator.
package com.ibm.rcp.swt.swidgets.table;

public class SortIndicator {

	public static final SortIndicator IsSortable = new SortIndicator();
}
