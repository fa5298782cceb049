// Stands for the content server's ClbColumn (one cell of a view result row): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbColumn {
	private String referenceId;
	private Object[] values;
	public String getReferenceId() { return referenceId; }
	public void setReferenceId(String referenceId) { this.referenceId = referenceId; }
	public Object[] getValues() { return values; }
	public void setValues(Object[] values) { this.values = values; }
}
