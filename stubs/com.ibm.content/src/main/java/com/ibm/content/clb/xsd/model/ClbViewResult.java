// Stands for the content server's ClbViewResult (one row of a view result): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbViewResult {
	private ClbDocument document;
	private ClbColumn[] columns;
	public ClbDocument getDocument() { return document; }
	public void setDocument(ClbDocument document) { this.document = document; }
	public ClbColumn[] getColumns() { return columns; }
	public void setColumns(ClbColumn[] columns) { this.columns = columns; }
}
