package com.ibm.documents.connector.common.share.views;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SToolBar;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;

public class FilesViewActionToolItems {

	// list of all action toolitems used in the FilesView of Documents Connector
	private List _toolItems = new Vector();

	/**
	 * Returns a list of action ToolItems. The list is filled in the method
	 * addActionToolItem(Action action, SToolBar bar, int index). For every
	 * action ToolItem a new entry in the list is generated.
	 * 
	 * @return List
	 */
	public List getActionToolItemsList() {
		// This is the live list, not a copy, so entries a caller adds or removes change what
		// setEnabled reaches.
		return _toolItems;
	}

	/**
	 * Fills a list with action ToolItems. This list is accessed via the method
	 * getActionToolItemsList()
	 * 
	 * @param action
	 *            action for initializing the action ToolItem
	 * @param bar
	 *            SToolBar on which the ToolItem depends on
	 * @param index
	 *            index on the SToolBar the Item is added on
	 */
	public void addActionToolItem(Action action, SToolBar bar, int index) {

		// The action starts disabled, so the tool item stays greyed out until setEnabled(true) is
		// called on this object.
		ActionContributionItem item = new SActionContributionItem(action);

		// per default, the toolitem is disabled
		action.setEnabled(false);

		((SActionContributionItem) item).setMode(((SActionContributionItem) item).MODE_FORCE_TEXT);

		// fill the item on the toolbar
		((SActionContributionItem) item).fill(bar, index);

		// add new entry in the list
		_toolItems.add(item);
	}

	/**
	 * Sets the state (enabled, disabled) of every action item in the list
	 * 
	 * @param enabled
	 *            state of the action item (<code>true}</code> enabled)
	 * @see getActionToolItemsList
	 */
	public void setEnabled(boolean enabled) {
		// Toggles each item's action rather than the widget itself; with an empty list nothing
		// happens.
		Iterator it = _toolItems.iterator();
		while (it.hasNext()) {
			ActionContributionItem item = (ActionContributionItem) it.next();
			item.getAction().setEnabled(enabled);
		}

	}

}
