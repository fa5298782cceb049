// Stands for the content server's login fault: a service fault raised when the credentials are refused.
package com.ibm.content.clb.webservices.exception;

public class LoginException extends ServiceException {
	public LoginException() {
	}

	public LoginException(String message1) {
		super(message1);
	}
}
