/*
 * Subclasses ContentProposalAdapter to expose its protected popup open and close calls publicly.
 * Under right-to-left orientation without high contrast, it also fixes the popup size and stores
 * itself on the control.
 */
package com.ibm.documents.connector.ui.view;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

class MyContentProposalAdapter extends ContentProposalAdapter {

	public MyContentProposalAdapter(Control control,
			IControlContentAdapter controlContentAdapter,
			IContentProposalProvider proposalProvider, KeyStroke keyStroke,
			char[] autoActivationCharacters) {
		super(control, controlContentAdapter, proposalProvider, keyStroke,
				autoActivationCharacters);

		// Both conditions must hold: the popup becomes 380 by 165 pixels and the adapter is stored
		// under the "ContentProposalAdapter" data key.
		if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
			if (!control.getDisplay().getHighContrast()) {
				setPopupSize(new Point(380, 165));
				control.setData("ContentProposalAdapter", this);
			}
		}
	}

	public void popupProposals() {
		openProposalPopup();
	}

	public void depopupProposals() {
		closeProposalPopup();
	}
}
