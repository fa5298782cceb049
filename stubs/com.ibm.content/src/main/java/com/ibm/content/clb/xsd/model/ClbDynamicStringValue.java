// Stands for the content server's ClbDynamicStringValue (one string property of a property sheet): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbDynamicStringValue {
	private String key;
	private String[] values;
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String[] getValues() { return values; }
	public void setValues(String[] values) { this.values = values; }
}
