package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

/**
 * Tooltip body with a bold title and a wrapped description for each of three export options. The
 * three option composites are created on parent, beside this composite, so parent's layout
 * arranges them.
 */
public class ExportNotesHoverHelper extends Composite {

	/**
	 * Read only while the constructor runs, so changing it afterwards does not resize the labels
	 * already built.
	 */
	public int TOOLTIP_WIDTH = 200;

	public ExportNotesHoverHelper(Composite parent, int style) {
		super(parent, style);
		
		// use a wider tooltip in high contrast mode
		if(Display.getDefault().getHighContrast()){
			// High contrast is read from the default display, not from the parent's display.
			TOOLTIP_WIDTH = 350;
		}
		
		// Every composite and label gets the system info background so the tooltip looks like a
		// single surface.
		Display disp = getParent().getDisplay();

		// get the system's Info tooltip background color
		Color infoBackground = disp.getSystemColor(SWT.COLOR_INFO_BACKGROUND);
		Composite compLeft = null;
		Layout lay;

		// Create a composite for Store ARtifacts in Store option
		compLeft = new Composite(parent, SWT.NONE);
		compLeft.setBackground(infoBackground);
		lay = new GridLayout(1, false);
		// No margins
		((GridLayout) lay).marginHeight = 0;
		((GridLayout) lay).marginWidth = 2;
		((GridLayout) lay).verticalSpacing = 0;
		compLeft.setLayout(lay);

		Label labelLeft = null;
		// create Store Artifacts in Store label
		labelLeft = new Label(compLeft, SWT.NONE);
		labelLeft.setText(UIMessages.ExportNotesDialog_dnd_option_store);
		labelLeft.setFont(FontHelper.getFont(FontHelper.FONT_STYLE_BOLD));
		// Background the same as the tooltip
		labelLeft.setBackground(infoBackground);

		// add the text to the previously created composite, this is where the
		// Description for Store ARtifacts in Store goes
		labelLeft = new Label(compLeft, SWT.WRAP);
		labelLeft.setBackground(infoBackground);
		labelLeft.setText(UIMessages.ExportNotesDialog_dnd_option_store_help);
		GridData gData = new GridData();
		gData.horizontalAlignment = SWT.FILL;
		// Set the size of the tooltip
		gData.widthHint = (TOOLTIP_WIDTH - 10);
		labelLeft.setLayoutData(gData);

		Composite compMid = null;
		// Add the description for the Export Links to Artifacts Leaving Domino
		// option
		compMid = new Composite(parent, SWT.NONE);
		compMid.setBackground(infoBackground);
		// Unlike the first block, this sets marginBottom instead of marginHeight, so the top
		// margin keeps the GridLayout default.
		lay = new GridLayout(1, false);
		// No margins
		((GridLayout) lay).marginBottom = 0;
		((GridLayout) lay).marginWidth = 2;
		((GridLayout) lay).verticalSpacing = 0;
		compMid.setLayout(lay);

		Label labelMid = null;

		labelMid = new Label(compMid, SWT.NONE);
		labelMid.setText(UIMessages.ExportNotesDialog_dnd_option_links);
		labelMid.setFont(FontHelper.getFont(FontHelper.FONT_STYLE_BOLD));
		// Background the same as the tooltip
		labelMid.setBackground(infoBackground);

		// add the text to the previously created composite, this is where the
		// Description for Export Links to Artifacts Leaving Domino option goes
		labelMid = new Label(compMid, SWT.WRAP);
		labelMid.setBackground(infoBackground);
		labelMid.setText(UIMessages.ExportNotesDialog_dnd_option_links_help);
		GridData gData2 = new GridData();
		gData2.horizontalAlignment = SWT.FILL;
		// set the width of the tooltip
		gData2.widthHint = (TOOLTIP_WIDTH - 10);
		labelMid.setLayoutData(gData2);

		Composite compRight = null;

		// Create the composite for Remove artifacts from Domino option
		compRight = new Composite(parent, SWT.NONE);
		compRight.setBackground(infoBackground);
		lay = new GridLayout(1, false);
		// No margins
		((GridLayout) lay).marginBottom = 0;
		((GridLayout) lay).marginWidth = 2;
		((GridLayout) lay).verticalSpacing = 0;
		compRight.setLayout(lay);

		Label labelRight = null;
		labelRight = new Label(compRight, SWT.NONE);
		labelRight.setText(UIMessages.ExportNotesDialog_dnd_option_remove);
		labelRight.setFont(FontHelper.getFont(FontHelper.FONT_STYLE_BOLD));
		// Background the same as the tooltip
		labelRight.setBackground(infoBackground);

		// Description for remove artifacts from Domino
		labelRight = new Label(compRight, SWT.WRAP);
		labelRight.setBackground(infoBackground);
		labelRight.setText(UIMessages.ExportNotesDialog_dnd_option_remove_help);
		GridData gData3 = new GridData();
		gData3.horizontalAlignment = SWT.FILL;
		// set the width of the tooltip
		gData3.widthHint = (TOOLTIP_WIDTH - 10);
		labelRight.setLayoutData(gData3);
	}

}
