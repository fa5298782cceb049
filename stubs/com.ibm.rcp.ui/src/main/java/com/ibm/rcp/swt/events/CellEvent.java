// Stand-in for the client platform's table cell event: the SWT event and the column it hit.
package com.ibm.rcp.swt.events;

import org.eclipse.swt.widgets.Event;

public class CellEvent {

	public Event event;

	public int column;

	public CellEvent(Event event, int column) {
		this.event = event;
		this.column = column;
	}
}
