// Stands for the content server's ClbDocument (a document): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

import com.ibm.content.clb.webservices.UserInfo;
import java.util.Calendar;

public class ClbDocument {
	private String id;
	private String path;
	private String label;
	private String title;
	private String displayLocation;
	private String description;
	private Calendar systemCreated;
	private UserInfo creator;
	private Calendar created;
	private UserInfo lastModifier;
	private Calendar lastModified;
	private UserInfo[] owners;
	private String[] categories;
	private boolean hidden;
	private ClbDocumentType documentType;
	private ClbPropertySheet[] propertySheets;
	private Long dataLength;
	private Calendar dataLastModified;
	private boolean locked;
	private UserInfo lockOwner;
	private UserInfo[] authors;
	private String language;
	private String permissions;
	private String dataMimeType;
	private ClbDraft[] drafts;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDisplayLocation() { return displayLocation; }
	public void setDisplayLocation(String displayLocation) { this.displayLocation = displayLocation; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Calendar getSystemCreated() { return systemCreated; }
	public void setSystemCreated(Calendar systemCreated) { this.systemCreated = systemCreated; }
	public UserInfo getCreator() { return creator; }
	public void setCreator(UserInfo creator) { this.creator = creator; }
	public Calendar getCreated() { return created; }
	public void setCreated(Calendar created) { this.created = created; }
	public UserInfo getLastModifier() { return lastModifier; }
	public void setLastModifier(UserInfo lastModifier) { this.lastModifier = lastModifier; }
	public Calendar getLastModified() { return lastModified; }
	public void setLastModified(Calendar lastModified) { this.lastModified = lastModified; }
	public UserInfo[] getOwners() { return owners; }
	public void setOwners(UserInfo[] owners) { this.owners = owners; }
	public String[] getCategories() { return categories; }
	public void setCategories(String[] categories) { this.categories = categories; }
	public boolean isHidden() { return hidden; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public ClbDocumentType getDocumentType() { return documentType; }
	public void setDocumentType(ClbDocumentType documentType) { this.documentType = documentType; }
	public ClbPropertySheet[] getPropertySheets() { return propertySheets; }
	public void setPropertySheets(ClbPropertySheet[] propertySheets) { this.propertySheets = propertySheets; }
	public Long getDataLength() { return dataLength; }
	public void setDataLength(Long dataLength) { this.dataLength = dataLength; }
	public Calendar getDataLastModified() { return dataLastModified; }
	public void setDataLastModified(Calendar dataLastModified) { this.dataLastModified = dataLastModified; }
	public boolean isLocked() { return locked; }
	public void setLocked(boolean locked) { this.locked = locked; }
	public UserInfo getLockOwner() { return lockOwner; }
	public void setLockOwner(UserInfo lockOwner) { this.lockOwner = lockOwner; }
	public UserInfo[] getAuthors() { return authors; }
	public void setAuthors(UserInfo[] authors) { this.authors = authors; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getPermissions() { return permissions; }
	public void setPermissions(String permissions) { this.permissions = permissions; }
	public String getDataMimeType() { return dataMimeType; }
	public void setDataMimeType(String dataMimeType) { this.dataMimeType = dataMimeType; }
	public ClbDraft[] getDrafts() { return drafts; }
	public void setDrafts(ClbDraft[] drafts) { this.drafts = drafts; }
}
