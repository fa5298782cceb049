/*
 * Adds shelf menu entries to a menu manager, given a parent shell.
 */
package com.ibm.documents.connector.common.share.handlers;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Shell;

public interface IMenuHandler{
	
	public void addShelfMenu(Shell shell,IMenuManager team);

}
