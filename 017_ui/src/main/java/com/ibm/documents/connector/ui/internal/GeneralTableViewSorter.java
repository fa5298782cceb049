/*
 * Orders table rows by the text that the table's label provider gives for one column. Both texts
 * are compared as numbers when both parse as doubles, and otherwise as collated text. The sign is
 * then flipped for descending order. Callers set the column and direction before the viewer sorts,
 * and viewers that are not tables fall back to the superclass comparison.
 */
package com.ibm.documents.connector.ui.internal;

import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.Collator;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

/**
 * GeneralTableViewSorter provides default sort approach in table view. 
 * User can sort the item in Ascending or Descending order.
 *
 */
public class GeneralTableViewSorter extends ViewerSorter {
	
	protected int _direction = SWT.UP;
	
	protected int _columnIndex = 0;
	
	public int getSortDirection() {
		return _direction;
	}
	
	public void setSortDirection(int value) {
		
		// Only SWT.UP and SWT.DOWN are accepted, so compare treats any direction that is not UP as
		// descending.
		if (value != SWT.UP && value != SWT.DOWN) {
			throw new IllegalArgumentException();
		}
		else {
			_direction = value;
		}
	}
	
	public int getSortColumnIndex() {
		return _columnIndex;
	}
	
	public void setSortColumnIndex(int columnIndex) {
		_columnIndex = columnIndex;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int result = 0;
		
		if (viewer instanceof TableViewer) {
			IBaseLabelProvider labelProvider = ((TableViewer)viewer).getLabelProvider();
			
			//Compare strings instead
			String value1 = null;
			String value2 = null;
			
			// With any other provider both texts stay null, so every pair compares equal.
			if (labelProvider instanceof ITableLabelProvider) {
				ITableLabelProvider tableLabelProvider = (ITableLabelProvider)labelProvider;
				value1 = tableLabelProvider.getColumnText(e1, _columnIndex);
				value2 = tableLabelProvider.getColumnText(e2, _columnIndex);
			}
			
			if (value1 != null && value2 != null) {

				CollatorDelegate collator = null;

				// Try and determine whether double is appropriate
				try {
					// If either text fails to parse, the exception skips the numeric path. For
					// example, "2" against "abc" is compared as text.
					Double dValue1 = Double.valueOf(value1);
					Double dValue2 = Double.valueOf(value2);

					int res = dValue1.compareTo(dValue2);

					// Numbers keep their numeric order before the direction applies, so with SWT.UP
					// "2" sorts before "10".
					if (res > 0) {
						result = 1;
					} else if (res < 0) {
						result = -1;
					} else {
						result = 0;
					}
				} catch (Exception cne) {
					// The collator is created only when the numeric parse failed, so the check
					// below chooses text comparison.
					collator = new CollatorDelegate(Collator.SECONDARY);
				}

				if (collator != null) {
					result = collator.compare(value1, value2);
				}
			}
			else if (value1 == null && value2 != null){
				// Before the direction is applied, a null text sorts ahead of any non-null text.
				result = -1;
			}
			else if (value1 != null && value2 == null){
				result = 1;
			}
			else {
				result = 0;
			}
		}
		else {
			result = super.compare(viewer, e1, e2);
		}
		
		if (_direction == SWT.UP) {
			return result;
		}
		
		// For SWT.DOWN, negation reverses every result, so 1 becomes -1.
		return -result;
	}
}
