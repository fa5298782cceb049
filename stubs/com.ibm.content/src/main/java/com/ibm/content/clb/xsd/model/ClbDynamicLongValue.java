// Stands for the content server's ClbDynamicLongValue (one long property of a property sheet): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbDynamicLongValue {
	private String key;
	private long[] values;
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public long[] getValues() { return values; }
	public void setValues(long[] values) { this.values = values; }
}
