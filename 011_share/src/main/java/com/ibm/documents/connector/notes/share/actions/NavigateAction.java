/*
 * Toggles the navigator style of the active FileShareView, which must be the view part recorded by
 * the delegate.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.common.share.views.FileShareView;

import org.eclipse.jface.action.IAction;

public class NavigateAction extends ViewActionDelegate
{
	public NavigateAction()
	{}

	@Override
	public void run(IAction action)
	{
		((FileShareView) this._viewPart).switchNavigatorStyle();
	}
}
