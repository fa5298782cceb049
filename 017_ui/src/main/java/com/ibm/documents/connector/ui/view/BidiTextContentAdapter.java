package com.ibm.documents.connector.ui.view;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

class BidiTextContentAdapter extends TextContentAdapter {

	/**
	 * Returns the insertion bounds of the base class. In bidi mode the bounds
	 * are moved so that the content proposal popup ends at the left edge of
	 * the control, shifted down by a fixed offset. This correction is skipped
	 * in high contrast mode.
	 */
	public Rectangle getInsertionBounds(Control control) {
		// The base bounds are returned unchanged outside right-to-left mode, in high contrast, or
		// when no adapter or popup size is available.
		Rectangle rect = super.getInsertionBounds(control);

		// If in bidi mode
		if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
			Display display = control.getDisplay();

			// Skip if high contrast is on
			if (!display.getHighContrast()) {
				Point loc = control.getLocation();

				// proposal adapter data to calc the size of the pop-up on screen
				ContentProposalAdapter data = (ContentProposalAdapter) control
						.getData("ContentProposalAdapter");

				if (data != null) {
					// adjust x, y position for edit
					Point ppu = data.getPopupSize();

					if (ppu != null) {
						// For example, a control x of 300 and a popup width of 200 give an x of
						// 100. The y is the control's y plus 8.
						rect.x = loc.x - ppu.x;
						rect.y = loc.y + 8; // The y origin does not account for
						// horizontal scrolling of the edit field
					}
				}
			}
		}

		return rect;

	}
}
