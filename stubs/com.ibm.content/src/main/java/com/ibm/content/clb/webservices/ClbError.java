// Stands for the content server's ClbError (the error a response carries): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class ClbError {
	private ClbErrorType type;
	private String message;
	public ClbErrorType getType() { return type; }
	public void setType(ClbErrorType type) { this.type = type; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
}
