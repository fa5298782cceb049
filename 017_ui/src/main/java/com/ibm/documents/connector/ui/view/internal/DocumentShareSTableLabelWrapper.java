package com.ibm.documents.connector.ui.view.internal;

import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

/**
 * Share table label provider that trims the text of the name columns to the
 * column width and appends ellipses. The untrimmed text is stored in the cell
 * data.
 */
public class DocumentShareSTableLabelWrapper extends DocumentShareSTableLabelProvider {

	// Field to indicate the key to find the real value if it used a different
	// text (e.g. ellipses)
	public static final String KEY_FOR_REAL_TEXT = "realtext"; //$NON-NLS-1$

	// Ellipses.
	public static final String ELLIPSES = "..."; //$NON-NLS-1$

	private STable _table = null;
	private GC _gc = null;

	/**
	 * Constructor for DocumentShareSTableLabelWrapper.
	 */
	public DocumentShareSTableLabelWrapper(ILabelDecorator decorator, TableViewer aTableViewer, STable table) {
		super(decorator, aTableViewer);

		_table = table;
		// The GC is created lazily on the first trim and reused for every later measurement. It is
		// disposed only here, when the table goes away.
		_table.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				if (DocumentShareSTableLabelWrapper.this._gc != null && !DocumentShareSTableLabelWrapper.this._gc.isDisposed()) {
					DocumentShareSTableLabelWrapper.this._gc.dispose();
				}
			}
		});
	}

	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java. lang.Object,
	 * int)
	 */
	public String getColumnText(Object element, int columnIndex) {

		String text = super.getColumnText(element, columnIndex);

		STableItem item = getTableViewer().getItem(element);

		// Only columns 0, 7 and 8 are trimmed. Other columns return the parent's text unchanged,
		// and no real text is stored for them.
		if (columnIndex == 0 || columnIndex == 8 || columnIndex == 7) {
			if (item != null) {
				// Get the item
				STableCell cell = item.getCell(columnIndex);
				if (cell != null) {
					// Set the real text in the data to be used by the tool
					// tip.
					cell.setData(KEY_FOR_REAL_TEXT, text);
				}
			}

			text = trimNameText(columnIndex, text);
		}

		return text;
	}

	/**
	 * Trims the text and add ellipses.
	 * 
	 * @param columnIndex
	 *            the column index
	 * @param text
	 *            the text
	 * 
	 * @return the new text with the ellipses.
	 */
	private String trimNameText(int columnIndex, String text) {
		if (text == null) {
			return text;
		}

		if (text.length() == 0) {
			return text;
		}

		// Get the column and get its width to resize
		STableColumn column = _table.getColumns()[columnIndex];

		if (_gc == null) {
			_gc = new GC(_table);
		}

		// Get font from the column
		Font font = column.getColumnFont();
		// Set on every call because each column can have its own font. Text must be measured in
		// the font of the column being trimmed.
		_gc.setFont(font);

		// Get the extent
		int startTextWidth = _gc.stringExtent(text).x;

		// Get the column width
		int columnWidth = column.getWidth();

		// Buffer zone
		int buffer = 10;

		// Room reserved for the icon in the first column
		int iconWidth = 0;
		if (columnIndex == 0) {
			iconWidth = 30;
		}

		// Width available for the text
		int coreWidth = columnWidth - iconWidth - buffer;

		// The column is too narrow once the icon and buffer are reserved, so only the ellipses are
		// shown. For example, column 0 at 35 px gives 35 - 30 - 10 = -5.
		if (coreWidth <= 0) {
			return ELLIPSES;
		}

		// If the text does not fit, trim it
		if (startTextWidth > coreWidth) {
			// Estimate the number of chars that fit, leaving room for the ellipses
			int mindex = text.length() * coreWidth / startTextWidth - ELLIPSES.length();
			// The proportional estimate goes negative when very little fits, and substring would
			// throw on a negative index. For example, 40 chars measuring 400 px with a core width
			// of 150 px give 40*150/400 - 3 = 12.
			if (mindex < 0) {
				mindex = 0;
			}

			// Holds the last index whose result fit but was more than the buffer short. If growing
			// past it overshoots, the search falls back to it.
			int lastRunSize = -1;
			while (true) {
				// Keep trimming till the new string size is comfortably
				// smaller.
				String newString = text.substring(0, mindex) + ELLIPSES;
				// Get the size of the newString
				int newStringWidth = _gc.textExtent(newString).x;

				// When mindex is already 0 and lastRunSize is unset, nothing shorter can be tried,
				// so the ellipses alone are returned even if they are still too wide.
				if (newStringWidth > coreWidth) {
					// Keep searching down if it is larger than the available
					// width from
					// the mindex.
					// However if the lastRunSize has already set the boundary
					// then we can
					// just use it
					if (lastRunSize >= 0) {
						mindex = lastRunSize;
					} else if (mindex > 0) {
						// Just try 1 less.
						mindex--;
						continue;
					}
				} else if (newStringWidth < coreWidth - buffer) {
					// Smaller by more then the buffer (10 pixels). keep
					// going up.
					lastRunSize = mindex++;
					continue;
				}

				// Widths from coreWidth - buffer up to coreWidth are accepted as they are.
				return text.substring(0, mindex) + ELLIPSES;
			}
		}

		return text;
	}
}
