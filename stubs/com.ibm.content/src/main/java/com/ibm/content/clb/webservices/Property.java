// Stands for the content server's Property (a server property or capability): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class Property {
	private String key;
	private String value;
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
