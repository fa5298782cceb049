// Stand-in for the client platform's action contribution item for styled bars: a JFace ActionContributionItem.
package com.ibm.rcp.jface.action;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.ToolBar;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

public class SActionContributionItem extends ActionContributionItem implements ISContributionItem {

	public SActionContributionItem(IAction action) {
		super(action);
	}

	public void fill(SCoolBar parent, int index) {
		fill((CoolBar) parent, index);
	}

	public void fill(SToolBar parent, int index) {
		fill((ToolBar) parent, index);
	}
}
