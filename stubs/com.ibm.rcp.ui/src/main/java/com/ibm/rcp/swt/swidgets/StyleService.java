// Stand-in for the client platform's style service that a display may carry in its data.
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Control;

public interface StyleService {

	void style(Control control);
}
