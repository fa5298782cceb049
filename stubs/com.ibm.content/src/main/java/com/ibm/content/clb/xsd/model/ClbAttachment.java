// Stands for the content server's ClbAttachment (an attachment of a page): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

import com.ibm.content.clb.webservices.UserInfo;
import java.util.Calendar;

public class ClbAttachment {
	private String id;
	private String path;
	private String label;
	private String displayLocation;
	private Calendar systemCreated;
	private Calendar dataLastModified;
	private Long dataLength;
	private String dataMimeType;
	private boolean locked;
	private UserInfo lockOwner;
	private String permissions;
	private String url;
	private String pageTitle;
	private String pagePath;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getDisplayLocation() { return displayLocation; }
	public void setDisplayLocation(String displayLocation) { this.displayLocation = displayLocation; }
	public Calendar getSystemCreated() { return systemCreated; }
	public void setSystemCreated(Calendar systemCreated) { this.systemCreated = systemCreated; }
	public Calendar getDataLastModified() { return dataLastModified; }
	public void setDataLastModified(Calendar dataLastModified) { this.dataLastModified = dataLastModified; }
	public Long getDataLength() { return dataLength; }
	public void setDataLength(Long dataLength) { this.dataLength = dataLength; }
	public String getDataMimeType() { return dataMimeType; }
	public void setDataMimeType(String dataMimeType) { this.dataMimeType = dataMimeType; }
	public boolean isLocked() { return locked; }
	public void setLocked(boolean locked) { this.locked = locked; }
	public UserInfo getLockOwner() { return lockOwner; }
	public void setLockOwner(UserInfo lockOwner) { this.lockOwner = lockOwner; }
	public String getPermissions() { return permissions; }
	public void setPermissions(String permissions) { this.permissions = permissions; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getPageTitle() { return pageTitle; }
	public void setPageTitle(String pageTitle) { this.pageTitle = pageTitle; }
	public String getPagePath() { return pagePath; }
	public void setPagePath(String pagePath) { this.pagePath = pagePath; }
}
