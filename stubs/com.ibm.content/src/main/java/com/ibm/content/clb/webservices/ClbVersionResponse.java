// Stands for the content server's ClbVersionResponse (the createVersion response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class ClbVersionResponse extends ClbResponse {
	private String versionName;
	public String getVersionName() { return versionName; }
	public void setVersionName(String versionName) { this.versionName = versionName; }
}
