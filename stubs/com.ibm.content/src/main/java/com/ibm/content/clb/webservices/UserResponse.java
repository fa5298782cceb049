// Stands for the content server's UserResponse (the getUser response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class UserResponse extends ClbResponse {
	private UserInfo user;
	public UserInfo getUser() { return user; }
	public void setUser(UserInfo user) { this.user = user; }
}
