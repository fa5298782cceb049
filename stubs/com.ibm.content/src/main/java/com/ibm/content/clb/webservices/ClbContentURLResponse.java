// Stands for the content server's ClbContentURLResponse (the get*URL responses): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class ClbContentURLResponse extends ClbResponse {
	private String url;
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
