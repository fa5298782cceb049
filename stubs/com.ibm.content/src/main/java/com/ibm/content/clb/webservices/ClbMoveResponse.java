// Stands for the content server's ClbMoveResponse (the move response: id and path after the move): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class ClbMoveResponse extends ClbResponse {
	private String id;
	private String path;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
}
