package com.ibm.documents.connector.auth.api;

import javax.security.auth.Destroyable;
import javax.security.auth.Refreshable;

/**
 * Single sign-on token an authentication module got at login: the cookies to send with each request.
 */
public interface ISignonToken extends Refreshable, Destroyable {

	/**
	 * @return the cookies as "name=value" strings.
	 */
	public String[] getCookies();
}
