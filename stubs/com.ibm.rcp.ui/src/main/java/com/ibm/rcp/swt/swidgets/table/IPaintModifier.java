// Stand-in for the client platform's table cell paint modifier.
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.graphics.Color;

public interface IPaintModifier {

	void dispose();

	Color getBackground(Object element);

	Color getForeground(Object element);

	int getStyle(Object element);
}
