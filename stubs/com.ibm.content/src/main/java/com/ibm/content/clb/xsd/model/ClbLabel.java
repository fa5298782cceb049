// Stands for the content server's ClbLabel (a localized label): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbLabel {
	private String label;
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
}
