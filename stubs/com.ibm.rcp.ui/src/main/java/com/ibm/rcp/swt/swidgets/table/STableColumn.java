// Stand-in for the client platform's styled table column: a plain SWT TableColumn.
package com.ibm.rcp.swt.swidgets.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.TableColumn;

public class STableColumn extends TableColumn {

	private Font font;

	public STableColumn(STable parent, int index) {
		super(parent, SWT.NONE, index);
	}

	protected void checkSubclass() {
	}

	public int getIndex() {
		return getParent().indexOf(this);
	}

	/**
	 * Fixed false in this stub; no column is ever hidden.
	 */
	public boolean isHidden() {
		return false;
	}

	public Font getColumnFont() {
		return font;
	}

	public void setColumnFont(Font font) {
		this.font = font;
	}

	public Font getEffectiveFont() {
		return font != null ? font : getParent().getFont();
	}

	public void setSortIndicator(SortIndicator indicator) {
	}

	public void setCellPaintModifier(IPaintModifier modifier) {
	}
}
