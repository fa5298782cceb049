// Stands for the content server's ClbLibrary (a library (business component)): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

import com.ibm.content.clb.webservices.UserInfo;
import java.util.Calendar;

public class ClbLibrary {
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
	private ClbCategoryType category;
	private ClbFolder[] folders;
	private ClbDocument[] documents;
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
	public ClbCategoryType getCategory() { return category; }
	public void setCategory(ClbCategoryType category) { this.category = category; }
	public ClbFolder[] getFolders() { return folders; }
	public void setFolders(ClbFolder[] folders) { this.folders = folders; }
	public ClbDocument[] getDocuments() { return documents; }
	public void setDocuments(ClbDocument[] documents) { this.documents = documents; }
}
