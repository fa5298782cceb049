// Stands for the content server's ClbDocumentType (a document type): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

public class ClbDocumentType {
	private String id;
	private String path;
	private String title;
	private String defaultExtension;
	private Boolean page;
	private ClbDraftApprovalType approvalType;
	private ClbVersioning versioning;
	private ClbDocument template;
	private String templateExtension;
	private ClbPropertySheetType[] propertySheetTypes;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDefaultExtension() { return defaultExtension; }
	public void setDefaultExtension(String defaultExtension) { this.defaultExtension = defaultExtension; }
	public Boolean getPage() { return page; }
	public void setPage(Boolean page) { this.page = page; }
	public ClbDraftApprovalType getApprovalType() { return approvalType; }
	public void setApprovalType(ClbDraftApprovalType approvalType) { this.approvalType = approvalType; }
	public ClbVersioning getVersioning() { return versioning; }
	public void setVersioning(ClbVersioning versioning) { this.versioning = versioning; }
	public ClbDocument getTemplate() { return template; }
	public void setTemplate(ClbDocument template) { this.template = template; }
	public String getTemplateExtension() { return templateExtension; }
	public void setTemplateExtension(String templateExtension) { this.templateExtension = templateExtension; }
	public ClbPropertySheetType[] getPropertySheetTypes() { return propertySheetTypes; }
	public void setPropertySheetTypes(ClbPropertySheetType[] propertySheetTypes) { this.propertySheetTypes = propertySheetTypes; }
}
