/*
 * Carries a message and cause. Its localized text starts as the same login-failure UIMessages
 * entry used by LoginFailedException, and setLocalizedMessage can replace it.
 */
package com.ibm.documents.connector.services.exception;

import com.ibm.documents.connector.services.UIMessages;

public class ServiceProxyInitializeException extends Exception {

	private static final long serialVersionUID = 8269240361937049513L;
	private String _localizedMsg = UIMessages.LoginFailedException_Localized_Message;
	
	public ServiceProxyInitializeException(String msg, Throwable t) {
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
