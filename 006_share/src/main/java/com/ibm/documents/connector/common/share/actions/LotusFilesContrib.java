/*
 * Places a LotusFilesAction on a cool bar or tool bar for a view. Each fill wraps the same action
 * in a new contribution item that is forced to show text, and getLotusFilesAction exposes that
 * action so callers can set its server.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.rcp.jface.action.ISContributionItem;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.ui.IViewPart;

@SuppressWarnings("restriction")
public class LotusFilesContrib extends ContributionItem implements
		ISContributionItem {

    private IViewPart _viewPart;
	/**
	 * Created once in the constructor, so a server set through the getter applies to every bar
	 * this item fills.
	 */
	private LotusFilesAction _lotusToolsAction;
	
	public LotusFilesContrib(IViewPart viewPart) {
		_viewPart = viewPart;
		_lotusToolsAction= new LotusFilesAction(_viewPart);
		
	}
	
	@Override
	public void fill(SCoolBar parent, int index) {
		SActionContributionItem action =
            new SActionContributionItem (_lotusToolsAction);
        // Forced text mode gives the item a visible label, since the action supplies no image.
        action.setMode(SActionContributionItem.MODE_FORCE_TEXT);
        action.fill (parent, index);
	}

	@Override
	public void fill(SToolBar parent, int index) 
	{		
		SActionContributionItem action =
            new SActionContributionItem (_lotusToolsAction);
        action.setMode(SActionContributionItem.MODE_FORCE_TEXT);
        action.fill (parent, index);
	}
	
	public LotusFilesAction getLotusFilesAction()
	{
	    return _lotusToolsAction;
	}
}
