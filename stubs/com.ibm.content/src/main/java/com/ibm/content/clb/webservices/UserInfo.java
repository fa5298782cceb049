// Stands for the content server's UserInfo (a user (creator, owner, lock owner)): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class UserInfo {
	private String dn;
	private String emailAddress;
	private String commonName;
	public String getDn() { return dn; }
	public void setDn(String dn) { this.dn = dn; }
	public String getEmailAddress() { return emailAddress; }
	public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }
	public String getCommonName() { return commonName; }
	public void setCommonName(String commonName) { this.commonName = commonName; }
}
