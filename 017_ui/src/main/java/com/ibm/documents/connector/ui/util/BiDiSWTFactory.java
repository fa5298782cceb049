package com.ibm.documents.connector.ui.util;

import com.ibm.rcp.swt.swidgets.table.STable;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class provides factory methods for creating new SWT controls where
 * extra style flags are added when the default window orientation is right to left.
 */
public class BiDiSWTFactory {

	/**
	 * Create a Label
	 * @param parent the parent control
	 * @param style the SWT style flags
	 * @return Label the created label
	 */
	public static Label createLabel(Composite parent, int style) {
		Label newLabel = null;
  		// Under a right-to-left default, the label's text still runs left to right but is aligned
  		// to the right edge. The caller's style bits are kept and these two are OR-ed in.
  		if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)
  			newLabel = new Label(parent, style | SWT.LEFT_TO_RIGHT | SWT.RIGHT);
  		else
  			newLabel = new Label(parent, style);
  		return newLabel;
  	}

	/**
	 * Create a Text
	 * @param parent the parent control
	 * @param style the SWT style flags
	 * @return Text the created text
	 */
	public static Text createText(Composite parent, int style) {
		Text newText = null;
   		// Same rule as createLabel: left-to-right, right-aligned text, only when the default
   		// orientation is right to left.
   		if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)
   			newText = new Text(parent, style | SWT.LEFT_TO_RIGHT | SWT.RIGHT);
   		else
   			newText = new Text(parent, style);
   		return newText;
   	}
   	
   	/**
   	 * Create a STable
   	 * @param parent the parent control
   	 * @param style the SWT style flags
   	 * @param hasCheckbox the flag of the new STable
   	 * @return STable the created STable
   	 */
	public static STable createSTable(Composite parent, int style, boolean hasCheckbox) {
		STable newTable = null;
		// Orientation is read at creation time, so a table keeps the style it was built with if
		// the default changes later.
		if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)
			newTable = new STable(parent, style | SWT.LEFT_TO_RIGHT | SWT.RIGHT, hasCheckbox);
		else
			 newTable = new STable(parent, style, hasCheckbox);
		 return newTable;
	 }   	
}
