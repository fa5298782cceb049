// Stands for the content server's ClbDynamicDoubleValue (one double property of a property sheet): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbDynamicDoubleValue {
	private String key;
	private double[] values;
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public double[] getValues() { return values; }
	public void setValues(double[] values) { this.values = values; }
}
