// Stand-in for the client platform's contribution item that can fill its styled tool and cool bars.
package com.ibm.rcp.jface.action;

import org.eclipse.jface.action.IContributionItem;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

public interface ISContributionItem extends IContributionItem {

	void fill(SCoolBar parent, int index);

	void fill(SToolBar parent, int index);
}
