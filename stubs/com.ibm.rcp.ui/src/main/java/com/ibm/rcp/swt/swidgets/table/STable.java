// Stand-in for the client platform's styled table: a plain SWT Table whose hover texts show at the pointer until it
// moves or the given time ends; layout and padding settings are ignored.
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolTip;

import com.ibm.rcp.swt.events.CellEvent;
import com.ibm.rcp.swt.events.ICellListener;

public class STable extends Table {

	private ToolTip toolTip;
	private final Runnable hideToolTip = () -> {
		if (toolTip != null && !toolTip.isDisposed()) toolTip.setVisible(false);
	};

	/**
	 * The hasCheckbox argument is ignored here; only the style bits reach the SWT Table, where
	 * check boxes come from SWT.CHECK.
	 */
	public STable(Composite parent, int style, boolean hasCheckbox) {
		super(parent, style);
		addListener(SWT.MouseMove, e -> hideToolTip.run());
	}

	protected void checkSubclass() {
	}

	public Composite getBody() {
		return this;
	}

	public STableColumn getColumn(int index) {
		return (STableColumn) super.getColumn(index);
	}

	public STableColumn[] getColumns() {
		TableColumn[] cols = super.getColumns();
		STableColumn[] result = new STableColumn[cols.length];
		System.arraycopy(cols, 0, result, 0, cols.length);
		return result;
	}

	public STableCell getCell(Point point) {
		TableItem item = getItem(point);
		if (item == null) return null;
		for (int i = 0; i < getColumnCount(); i++) {
			// Builds new STableItem and STableCell wrappers on each call, so two lookups of one
			// cell never give the same object.
			if (item.getBounds(i).contains(point)) return new STableCell(new STableItem(item), getColumn(i));
		}
		return null;
	}

	public STableItem getItemByACCId(int childId) {
		return childId >= 0 && childId < getItemCount() ? new STableItem(getItem(childId)) : null;
	}

	public void addCellListener(int eventType, final int column, Object data, final ICellListener listener) {
		addListener(eventType, new Listener() {
			public void handleEvent(Event e) {
				STableCell cell = getCell(new Point(e.x, e.y));
				if (cell == null) return;
				int index = cell.getParentColumn().getIndex();
				if (column == -1 || column == index) listener.cellResponse(new CellEvent(e, index));
			}
		});
	}

	public void addBodyAccListener(AccessibleListener listener) {
		getAccessible().addAccessibleListener(listener);
	}

	public void displayToolTipText(String text, int millis) {
		if (toolTip == null || toolTip.isDisposed()) toolTip = new ToolTip(getShell(), SWT.NONE);
		Point at = getDisplay().getCursorLocation();
		toolTip.setMessage(text);
		toolTip.setLocation(at.x, at.y + 16);
		toolTip.setVisible(true);
		getDisplay().timerExec(millis, hideToolTip);
	}

	public ToolTip getToolTip() {
		return toolTip;
	}

	public void removeAllColumns() {
		for (TableColumn c : super.getColumns()) c.dispose();
	}

	public void justify() {
	}

	public void setVerticalLayoutData(VerticalLayoutData data) {
	}

	public void setTableBorderStyle(int style) {
	}

	public void setCellPaddingBottom(int pixels) {
	}

	public void setCellPaddingTop(int pixels) {
	}

	public void setCellPaddingLeft(int pixels) {
	}

	public void setCellPaddingRight(int pixels) {
	}

	public void setObjectPadding(int pixels) {
	}

	public void setBottomLineVisible(boolean visible) {
	}

	public void setLineColor(Color color) {
	}

	public void setShowFocusBorder(boolean show) {
	}

	public void setSelectionMarginBorderVisible(boolean visible) {
	}

	public void setCellHoverable(boolean hoverable) {
	}

	public void setTextTruncation(boolean truncate) {
	}

	public void setSpanEmptyCellInVerticalMode(boolean span) {
	}

	public void setVerticalAlignment(int alignment) {
	}

	public void setColumnMarginLeft(int pixels) {
	}

	public void setItemTrimming(boolean trim) {
	}

	public void setHideEmptyRowInVerticalMode(boolean hide) {
	}

	public void setRightMargin(int pixels) {
	}

	public void setLeftMargin(int pixels) {
	}

	public void setHorizontalBarVisible(boolean visible) {
	}

	public void setBottomMargin(int pixels) {
	}

	public void setOnlyScrollOnThumbDrop(int orientation, boolean only) {
	}

	public void setVerticalLayoutMode(boolean vertical) {
	}
}
