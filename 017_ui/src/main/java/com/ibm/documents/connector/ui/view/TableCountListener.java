/*
 * Watches the popup table's EraseItem events and schedules a shell resize each time the row count
 * differs from the last one recorded.
 */
package com.ibm.documents.connector.ui.view;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

class TableCountListener implements Listener {

	final QuickFindProposalListener outer;
	private final Table table;	
	int lastCount;
	private final Shell shell;

	TableCountListener(QuickFindProposalListener o, Table table, Shell shell) {
		this.outer = o;
		this.table = table;
		this.shell = shell;
		// -1 means no count recorded yet; the first event stores the count without resizing.
		lastCount = -1;
	}

	public void handleEvent(Event event) {
		// If the first count recorded is 0, neither branch matches later, so the shell is never
		// resized afterwards.
		if(lastCount > 0 && lastCount != table.getItemCount()){
			lastCount = table.getItemCount();
			shell.getDisplay().asyncExec(new ResizeShellRunnable(this, shell)); 
		} else if(lastCount == -1){
			lastCount = table.getItemCount();
		}
	}
}
