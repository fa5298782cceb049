// Stand-in for the client platform's single sign-on token: the session cookies that a form login at a
// server's authentication URL gave, kept by an account's login context as a private credential of its
// Subject. refresh() logs in again and replaces the cookies.
package com.ibm.rcp.security.auth;

import java.io.IOException;

import javax.security.auth.RefreshFailedException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;

public class SingleSignonToken {

	private final String loginUrl;
	private final String user;
	private final char[] password;
	private Cookie[] cookies = new Cookie[0];

	/** loginUrl: the form-login address, e.g. http://host:port/files/j_security_check */
	public SingleSignonToken(String loginUrl, String user, char[] password) {
		this.loginUrl = loginUrl;
		this.user = user;
		this.password = password.clone();
	}

	public synchronized Cookie[] getSsoTokens() {
		return cookies.clone();
	}

	public synchronized void refresh() throws RefreshFailedException {
		HttpClient client = new HttpClient();
		PostMethod post = new PostMethod(loginUrl);
		post.addParameter("j_username", user);
		post.addParameter("j_password", new String(password));
		try {
			int status = client.executeMethod(post);
			// a form login answers with a redirect (or the page) and sets the session cookies
			if ((status != 200 && status != 302 && status != 303) || client.getState().getCookies().length == 0)
				throw new RefreshFailedException("form login at " + loginUrl + " failed: HTTP " + status);
			cookies = client.getState().getCookies();
		} catch (IOException e) {
			RefreshFailedException failed = new RefreshFailedException(e.getMessage());
			failed.initCause(e);
			throw failed;
		} finally {
			post.releaseConnection();
		}
	}
}
