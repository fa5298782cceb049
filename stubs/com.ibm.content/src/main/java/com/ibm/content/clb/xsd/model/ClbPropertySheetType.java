// Stands for the content server's ClbPropertySheetType (a property sheet type): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbPropertySheetType {
	private String id;
	private String title;
	private String templateXml;
	private boolean extracted;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getTemplateXml() { return templateXml; }
	public void setTemplateXml(String templateXml) { this.templateXml = templateXml; }
	public boolean isExtracted() { return extracted; }
	public void setExtracted(boolean extracted) { this.extracted = extracted; }
}
