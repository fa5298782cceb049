// Stands for the content server's Version (a document version): only the properties the connector reads or sets.
package com.ibm.content.xsd.model;

import com.ibm.content.clb.webservices.UserInfo;
import java.util.Calendar;

public class Version {
	private String name;
	private String comments;
	private String[] labels;
	private boolean activeVersion;
	private Calendar created;
	private Calendar lastModified;
	private UserInfo creator;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getComments() { return comments; }
	public void setComments(String comments) { this.comments = comments; }
	public String[] getLabels() { return labels; }
	public void setLabels(String[] labels) { this.labels = labels; }
	public boolean isActiveVersion() { return activeVersion; }
	public void setActiveVersion(boolean activeVersion) { this.activeVersion = activeVersion; }
	public Calendar getCreated() { return created; }
	public void setCreated(Calendar created) { this.created = created; }
	public Calendar getLastModified() { return lastModified; }
	public void setLastModified(Calendar lastModified) { this.lastModified = lastModified; }
	public UserInfo getCreator() { return creator; }
	public void setCreator(UserInfo creator) { this.creator = creator; }
}
