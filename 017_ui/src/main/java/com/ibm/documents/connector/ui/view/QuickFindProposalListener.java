/*
 * Resizes the content-proposal popup so its table fits every proposal row, and keeps it fitted
 * while the list changes. __proposalPopupOpened looks through the widget shell's child shells for
 * one that resizeShell accepts. It then attaches a TableCountListener to that popup's table, which
 * reschedules resizeShell whenever the row count changes. resizeShell identifies the popup by its
 * layout: the shell's first child is a composite, its first child is a Table, and the first row
 * holds an IContentProposal.
 */
package com.ibm.documents.connector.ui.view;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

class QuickFindProposalListener implements IContentProposalListener2 {

	final QuickFindWidget widget;
	
	QuickFindProposalListener(QuickFindWidget widget) {
		this.widget = widget;
	}

	public void proposalPopupClosed(ContentProposalAdapter adapter) {
		
	}

	public void proposalPopupOpened(ContentProposalAdapter adapter) {
		
		
	}

	/**
	 * Skips the widget's own shell and stops at the first popup that resizeShell accepts; an
	 * exception from a shell of another layout moves on to the next shell.
	 */
	private void __proposalPopupOpened(ContentProposalAdapter adapter) {
		Shell origShell = widget.getShell();
		Shell[] shells = origShell.getShells();
		for (int i = 0; i < shells.length; i++) {
			if (shells[i] == origShell)
				continue;
			final Shell s = shells[i];
			try {

				if (resizeShell(shells[i])) {
					final Table table = (Table) ((Composite) shells[i].getChildren()[0]).getChildren()[0];
					table.addListener(SWT.EraseItem, new TableCountListener(this, table, s));
					break;
				}
			} catch (Exception cce) {
			}
		}
	
	}

	/**
	 * Measures each row's text with a temporary GC, which is disposed before returning.
	 */
	private int getMaxWidth(Table table) {
		GC gc = new GC(table);
		int count = table.getItemCount();
		int width = 0;
		for(int i = 0; i < count; i++){
			int w = gc.textExtent(table.getItem(i).getText()).x;
			if(w > width)
				width = w;
		}
		gc.dispose();
		return width;
	}

	/**
	 * Height is one row height times the row count plus the margins of both layouts: with 18-pixel
	 * rows, 10 rows and 10 pixels of padding that gives 190. If the text is wider than the shell,
	 * the scroll bar height plus 2 is added (17+2 gives 209), then 5 more (214). Width and height
	 * are clipped so the shell stays inside the display's client area. Returns false when the
	 * shell does not have the popup layout.
	 */
	final boolean resizeShell(Shell shell) {
		if (shell.getChildren() == null || shell.getChildren().length == 0)
			return false;
		Composite comp = (Composite) shell.getChildren()[0];
		if (comp.getChildren() != null && comp.getChildren().length != 0 && comp.getChildren()[0] instanceof Table) {
			Table table = (Table) comp.getChildren()[0];
			if (table.getItem(0).getData() instanceof IContentProposal) {
				int width = getMaxWidth(table);				
				final GridLayout layout = ((GridLayout) shell.getLayout());
				final  GridLayout compLayout = ((GridLayout) comp.getLayout());
				final int padding = layout.marginTop + layout.marginBottom + layout.marginHeight + layout.verticalSpacing
						+ compLayout.marginTop + compLayout.marginBottom + compLayout.marginHeight + compLayout.verticalSpacing;
				int tableHeight = table.getItem(0).getBounds().height * table.getItemCount(); 
				int height = padding + tableHeight;
				int origWidth = shell.computeSize(SWT.DEFAULT,SWT.DEFAULT).x;
				Rectangle screen = table.getDisplay().getClientArea();
				final Point shellLocation = shell.getLocation();
				if(shellLocation.x + origWidth > screen.width)
					origWidth = screen.width - shellLocation.x;
				if(origWidth < width){
					// leave room for the horizontal scroll bar
					if(table.getHorizontalBar()!=null){
						height += table.getHorizontalBar().getSize().y + 2; 
					} else {
						height += 20;
					}
				} 
				height += 5;
				if(shellLocation.y + height > screen.height )
					height = screen.height - shellLocation.y;
				shell.setSize(new Point(origWidth, height));					
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
