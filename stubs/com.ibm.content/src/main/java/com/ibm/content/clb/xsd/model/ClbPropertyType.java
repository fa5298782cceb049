// Stands for the content server's ClbPropertyType (the property type of a view column): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbPropertyType {
	private ClbLabel[] labels;
	private ClbOptionType[] options;
	public ClbLabel[] getLabels() { return labels; }
	public void setLabels(ClbLabel[] labels) { this.labels = labels; }
	public ClbOptionType[] getOptions() { return options; }
	public void setOptions(ClbOptionType[] options) { this.options = options; }
}
