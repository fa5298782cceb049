/*
 * Signals a lost or unreachable server and picks the localized text from the cause's type. A
 * LoginFailedException gives the invalid-credential text; ConnectException, UnknownHostException
 * and MalformedURLException give the invalid-server text; the other two forms give the generic
 * disconnected text.
 */
package com.ibm.documents.connector.services.exception;

import com.ibm.documents.connector.services.UIMessages;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public class ServerDisconnectedException extends Exception {

	private static final long serialVersionUID = -8143984225464169875L;
	private String _localizedMsg;
	
	public ServerDisconnectedException() {
		super("Server Disconnected Exception");
		_localizedMsg = UIMessages.ServerDisconnectedException_Localized_Message;
	}

	public ServerDisconnectedException(String msg, Throwable t) {
		super(msg, t);
		_localizedMsg = UIMessages.ServerDisconnectedException_Localized_Message;
	}

	/**
	 * Overloads bind on the compile-time type. A cause held as a plain Exception or Throwable
	 * therefore needs the (String, Throwable) form and gets the generic text.
	 */
	public ServerDisconnectedException(LoginFailedException e) {
		super(e.getMessage(), e);
		_localizedMsg = UIMessages.ServerDisconnectedException_Localized_Message_Invadid_Credential_Info;
	}
	
	public ServerDisconnectedException(ConnectException e) {
		super(e.getMessage(), e);
		_localizedMsg = UIMessages.ServerDisconnectedException_Localized_Message_Invadid_Server_Info;
	}

	public ServerDisconnectedException(UnknownHostException e) {
		super(e.getMessage(), e);
		_localizedMsg = UIMessages.ServerDisconnectedException_Localized_Message_Invadid_Server_Info;
	}

	public ServerDisconnectedException(MalformedURLException e) {
		super(e.getMessage(), e);
		_localizedMsg = UIMessages.ServerDisconnectedException_Localized_Message_Invadid_Server_Info;
	}

	@Override
	public String getLocalizedMessage() {
		return _localizedMsg;
	}

	public void setLocalizedMessage(String localizedMsg) {
		this._localizedMsg = localizedMsg;
	}	
	
}
