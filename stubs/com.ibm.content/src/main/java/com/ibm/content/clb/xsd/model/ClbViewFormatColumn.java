// Stands for the content server's ClbViewFormatColumn (a column format of a view result): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbViewFormatColumn {
	private String columnId;
	private String propertyId;
	private String title;
	private ClbPropertyType propertyType;
	public String getColumnId() { return columnId; }
	public void setColumnId(String columnId) { this.columnId = columnId; }
	public String getPropertyId() { return propertyId; }
	public void setPropertyId(String propertyId) { this.propertyId = propertyId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public ClbPropertyType getPropertyType() { return propertyType; }
	public void setPropertyType(ClbPropertyType propertyType) { this.propertyType = propertyType; }
}
