/*
 * Signals a failed login. The (message, cause) form sets a UIMessages localized text, while the
 * no-argument form leaves the message and localized text null until setLocalizedMessage is called.
 */
package com.ibm.documents.connector.services.exception;

import com.ibm.documents.connector.services.UIMessages;

public class LoginFailedException extends Exception {
	
	private static final long serialVersionUID = 7303044047213217766L;
	private String _localizedMsg;
	
	public LoginFailedException(){
			
	}
	
	public LoginFailedException(String msg, Throwable t){
		super(msg, t);
		_localizedMsg = UIMessages.LoginFailedException_Localized_Message;
	}

	@Override
	public String getLocalizedMessage() {
		return _localizedMsg;
	}

	public void setLocalizedMessage(String localizedMsg) {
		this._localizedMsg = localizedMsg;
	}	
		
}
