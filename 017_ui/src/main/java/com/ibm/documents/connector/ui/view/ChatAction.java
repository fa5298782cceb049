/*
 * Menu action that opens a chat through the given awareness proxy with whatever partner id was
 * last passed to setPartnerId; if run comes first, the proxy is given null.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.action.QAction;
import com.ibm.documents.connector.ui.proxy.AwarenessProxy;

import org.eclipse.swt.widgets.Shell;

class ChatAction extends QAction {

	private AwarenessProxy _awarenessProxy;

	private String _partnerId;

	protected ChatAction(Shell shell,AwarenessProxy awarenessProxy) {
		super(shell,ChatAction.class.getName());

		setText(UIMessages.LiveName_Widget_Chat);

		_awarenessProxy = awarenessProxy;
	}

	protected boolean shouldEnabled() {
		return false;
	}
	
	public void setPartnerId(String partnerId) {
		_partnerId = partnerId;
	}

	public void run() {
		_awarenessProxy.chat(_partnerId);
	}

}
