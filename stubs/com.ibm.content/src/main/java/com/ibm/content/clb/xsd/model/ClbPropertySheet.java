// Stands for the content server's ClbPropertySheet (a property sheet of a document): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbPropertySheet {
	private String label;
	private String title;
	private String description;
	private String propertySheetTypeId;
	private boolean extracted;
	private ClbDynamicStringValue[] dynamicStrings;
	private ClbDynamicDateValue[] dynamicDates;
	private ClbDynamicLongValue[] dynamicLongs;
	private ClbDynamicDoubleValue[] dynamicDoubles;
	private ClbDynamicBooleanValue[] dynamicBooleans;
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getPropertySheetTypeId() { return propertySheetTypeId; }
	public void setPropertySheetTypeId(String propertySheetTypeId) { this.propertySheetTypeId = propertySheetTypeId; }
	public boolean isExtracted() { return extracted; }
	public void setExtracted(boolean extracted) { this.extracted = extracted; }
	public ClbDynamicStringValue[] getDynamicStrings() { return dynamicStrings; }
	public void setDynamicStrings(ClbDynamicStringValue[] dynamicStrings) { this.dynamicStrings = dynamicStrings; }
	public ClbDynamicDateValue[] getDynamicDates() { return dynamicDates; }
	public void setDynamicDates(ClbDynamicDateValue[] dynamicDates) { this.dynamicDates = dynamicDates; }
	public ClbDynamicLongValue[] getDynamicLongs() { return dynamicLongs; }
	public void setDynamicLongs(ClbDynamicLongValue[] dynamicLongs) { this.dynamicLongs = dynamicLongs; }
	public ClbDynamicDoubleValue[] getDynamicDoubles() { return dynamicDoubles; }
	public void setDynamicDoubles(ClbDynamicDoubleValue[] dynamicDoubles) { this.dynamicDoubles = dynamicDoubles; }
	public ClbDynamicBooleanValue[] getDynamicBooleans() { return dynamicBooleans; }
	public void setDynamicBooleans(ClbDynamicBooleanValue[] dynamicBooleans) { this.dynamicBooleans = dynamicBooleans; }
}
