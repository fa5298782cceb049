/*
 * Signals an internal service failure. The field initializer runs before either constructor body,
 * so every instance starts with the same UIMessages text, which setLocalizedMessage can replace.
 */
package com.ibm.documents.connector.services.exception;

import com.ibm.documents.connector.services.UIMessages;

public class ServiceInternalException extends Exception {

	private static final long serialVersionUID = -9128156812035462420L;
	private String _localizedMsg = UIMessages.ServiceInternalException_Localized_Message;
	
	public ServiceInternalException() {
		super("Internal Error");
	}

	public ServiceInternalException(String msg, Throwable t) {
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
