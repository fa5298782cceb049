/*
 * Menu action that asks the desktop services to compose a mail, passing the stored address, the
 * document name and an empty string.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.action.QAction;

import org.eclipse.swt.widgets.Shell;

class SendEmailAction extends QAction {

	private String _email;
	private String _documentName; 

	protected SendEmailAction(Shell shell, String email, String documentName) {
		super(shell, SendEmailAction.class.getName());
		_documentName = documentName;
		_email = email;
		setText(UIMessages.LiveName_Widget_Email);
	}
	@Override
	protected boolean shouldEnabled() {
		return true;
	}
	public void run() {				
		DesktopServices.getDesktopServices().mail(_email, _documentName, "");
	}
}
