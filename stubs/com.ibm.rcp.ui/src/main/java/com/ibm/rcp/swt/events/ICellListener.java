// Stand-in for the client platform's table cell listener.
package com.ibm.rcp.swt.events;

public interface ICellListener {

	void cellResponse(CellEvent event);
}
