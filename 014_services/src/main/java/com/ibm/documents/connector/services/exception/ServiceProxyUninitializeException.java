/*
 * Carries a message and cause, with a localized text that starts as the login-failure UIMessages
 * entry shared with LoginFailedException. Callers can replace it through setLocalizedMessage.
 */
package com.ibm.documents.connector.services.exception;

import com.ibm.documents.connector.services.UIMessages;

public class ServiceProxyUninitializeException extends Exception {

	private static final long serialVersionUID = 2864402699538829150L;
	private String _localizedMsg = UIMessages.LoginFailedException_Localized_Message;
	
	public ServiceProxyUninitializeException(String msg, Throwable t) {
		super(msg, t);
	}

	@Override
	public String getLocalizedMessage() {
		return _localizedMsg;
	}

	public void setLocalizedMessage(String localizedMsg) {
		this._localizedMsg = localizedMsg;
	}	
	
}
