/*
 * Refreshes a FileShareView, and is enabled only while the view has an input.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.documents.connector.common.share.UIMessages;
import com.ibm.documents.connector.common.share.views.FileShareView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IViewPart;

public class RefreshViewAction extends Action {
	private IViewPart _viewPart;

	/**
	 * The part must be a FileShareView, since isEnabled and run cast it.
	 */
	public RefreshViewAction(IViewPart part) {
		_viewPart = part;
	}

	public String getText() {
		return UIMessages.RefreshViewAction_Text;
	}

	public boolean isEnabled() {
		Object input = ((FileShareView) _viewPart).getInput();
		boolean enabled = false;
		if (input != null)
			enabled = true;

		return enabled;
	}

	public void run() {
		((FileShareView) _viewPart).refresh();
	}

}
