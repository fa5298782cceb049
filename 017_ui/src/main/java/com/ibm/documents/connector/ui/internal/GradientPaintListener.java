/*
 * Sets the dialog gradient image as the background of a composite that fires a paint event. This
 * happens only for the "TEAM" personality, which is also used when no personality or null is
 * given. In high-contrast mode the background is left unchanged.
 */
package com.ibm.documents.connector.ui.internal;

import com.ibm.documents.connector.ui.UiPlugin;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;

public class GradientPaintListener implements PaintListener {
	
	public String _personality = null;
	
	public GradientPaintListener() {
		this("TEAM");
	}
	
	public GradientPaintListener(String personality) {
		if(personality == null) {
			this._personality = "TEAM";
		} else {
			this._personality = personality;
		}
	}

	@Override
	public void paintControl(PaintEvent e) {
		// The cast requires that this listener is added only to Composite widgets.
		Composite source = ((Composite)e.getSource());
		
		if(this._personality.equals("TEAM")) {
			paintBackgroud(source);
		}
	}
	
	public static void paintBackgroud(Composite composite) {
		if (composite.getShell().getDisplay().getHighContrast()) {
			// do nothing 
		} else {
			composite.setBackgroundImage(UiPlugin.getDefault()
					.getImageRegistry().get("DIALOG_GRADIENT"));
		}
	}

	
	
}
