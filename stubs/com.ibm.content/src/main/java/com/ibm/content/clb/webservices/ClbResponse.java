// Stands for the content server's ClbResponse (the base of every content web-service response: an error when the operation failed): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class ClbResponse {
	private ClbError error;
	public ClbError getError() { return error; }
	public void setError(ClbError error) { this.error = error; }
}
