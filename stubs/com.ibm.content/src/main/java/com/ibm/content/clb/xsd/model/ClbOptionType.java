// Stands for the content server's ClbOptionType (one option of an option property): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbOptionType {
	private String value;
	private ClbLabel[] labels;
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public ClbLabel[] getLabels() { return labels; }
	public void setLabels(ClbLabel[] labels) { this.labels = labels; }
}
