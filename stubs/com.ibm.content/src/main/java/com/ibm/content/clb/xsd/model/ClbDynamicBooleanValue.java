// Stands for the content server's ClbDynamicBooleanValue (one boolean property of a property sheet): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbDynamicBooleanValue {
	private String key;
	private boolean[] values;
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public boolean[] getValues() { return values; }
	public void setValues(boolean[] values) { this.values = values; }
}
