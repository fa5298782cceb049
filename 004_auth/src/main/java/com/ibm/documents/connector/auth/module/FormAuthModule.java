/*
 * Logs a user in by posting the server's login form and turns the cookie from a successful reply
 * into a sign-on token. login stores the base URL and credentials, posts them without following
 * redirects, treats a 302 reply as success and keeps the first Set-Cookie header with the expected
 * cookie name. The inner token hands its cookies out as name=value strings and checks their
 * expiry. Its refresh calls login again with the stored credentials.
 */
package com.ibm.documents.connector.auth.module;

import com.ibm.documents.connector.auth.api.AuthConstants;
import com.ibm.documents.connector.auth.api.BaseAuthenticationModule;
import com.ibm.documents.connector.auth.api.ISignonToken;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.DestroyFailedException;
import javax.security.auth.RefreshFailedException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.eclipse.core.runtime.Assert;

public class FormAuthModule extends BaseAuthenticationModule {

	/**
	 * Final, but assigned in the static block at the end of the class.
	 */
	private static final Logger LOGGER;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM " +  
			   "5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. " + 
			   "US Government Users Restricted Rights - Use, duplication or " +  
			   "disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; 	

	/**
	 * Path suffixes for the server; login appends PORTAL_BACKEND to the base URL.
	 */
	public static final String DOMINO_BACKEND = "/lotusquickr";
	public static final String PORTAL_BACKEND = "/lotus/quickr";
	public static final String SAHRE_BACKEND = "/lotus/quickr";
	
	
	/**
	 * Set by each successful login and cleared by the token's destroy; it is null before the first
	 * success.
	 */
	private ISignonToken _signonToken;
	private String _baseUrl;
	private String _serverUrl;
	private String _userId;
	private String _password;

	
	public FormAuthModule() {
		super();
		setProperty("MODULE_TYPE", AuthConstants.CUSTOM_AUTH_TYPE);
		setProperty("MODULE_NAME", "Form");
		setProperty("MODULE_DESCRIPTION", "This is a Quickr standard form based authentication module.");
	}
	
	public ISignonToken getSsoTokens() {
		return _signonToken;
	}
	
	public boolean login(String baseUrl, String userId, String password) {
		LOGGER.entering(getClass().getName(), "login", new Object[] {baseUrl, userId});
		// Null arguments fail before any field is touched, and this exception is thrown outside
		// the try, so it is not swallowed like the errors below.
		if ( (baseUrl == null) || (userId == null) || (password == null) )
			throw new NullPointerException();
		boolean loggedIn = false;
		
		// The URL and credentials are stored before the request, so even a failed login replaces
		// what refresh will resend.
		_baseUrl = baseUrl;
		_serverUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, (baseUrl.length() - "/".length())) + PORTAL_BACKEND : baseUrl + PORTAL_BACKEND ;
		
		_userId = userId; 
		_password = password;
		
		try {
			Vector cookieVector = new Vector();
			HttpClient httpClient = new HttpClient();
			HttpClientParams clientParams = httpClient.getParams();
			clientParams.setParameter("http.protocol.content-charset", "UTF-8");

			PostMethod postMethod = new PostMethod(_serverUrl + "/!ut/p/c1/04_SB8K8xLLM9MSSzPy8xBz9CP0os_hQJ29XlzBnI0ODEB9HAyNjYzMXTzdfAxNXE_1wkA6zeD9_o1A3E09DQwszV0MDIzMPEyefME8DdxdjiLwBDuBooO_nkZ-bql-QnZ3m6KioCAC-vgwL/dl2/d1/L0lDUWtpQ1NTUW9LVVFBISEvb0lvZ0FFQ1FRREdJUXBURE9DNEpuQSEhL1lBeEpKNDUwLTRrc3V5bHcvN19VQktFRFZDMjEwVExBMDIzMzZESUZNMDRVNC93cHMucG9ydGxldHMubG9naW4!/");
			// The form fields are the user id, the password and a submit field whose value is Log
			// in.
			NameValuePair[] nvps = new NameValuePair[3];
			nvps[0] = new NameValuePair();
			nvps[0].setName("wps.portlets.userid");
			nvps[0].setValue(_userId);

			nvps[1] = new NameValuePair();
			nvps[1].setName("password");
			nvps[1].setValue(_password);
			
			nvps[2] = new NameValuePair();
			nvps[2].setName("PC_7_UBKEDVC210TLA02336DIFM04U4__login");
			nvps[2].setValue("Log in");

			postMethod.setRequestBody(nvps);
			postMethod.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
			// Redirects are not followed, so the 302 reply and its Set-Cookie headers are read
			// here rather than those of the redirect target.
			postMethod.setFollowRedirects(false);
			try {
			httpClient.executeMethod(postMethod);
			
            // Any other status leaves loggedIn false and keeps the previous token in _signonToken.
            if ( postMethod.getStatusCode() == 302 ) {
            	// a redirect means the login form was accepted; keep the LTPA cookie
        		Header[] fullCookieHeaders = postMethod.getResponseHeaders();
        		// The break stops at the first cookie with the expected name, so the token holds
        		// at most one cookie. A 302 without that cookie still counts as logged in, with an
        		// empty cookie array.
        		for (int i = 0; i < fullCookieHeaders.length; i++) {
        			if ( fullCookieHeaders[i].getName().equalsIgnoreCase("Set-Cookie") ) {
        				Cookie cookie = convert2Cookie(fullCookieHeaders[i]);
        				if ( cookie.getName().equalsIgnoreCase("LtpaToken") ) {
            				cookieVector.add(cookie);
            			
            				LOGGER.log(Level.INFO, "Fresh Authentication Cookie: {0}", new Object[] {cookie.getName()});
            				break;
            			}
            		}
        		}
        		loggedIn = true;
    			// The new token replaces the module's field; an older token object keeps its own
    			// cookies unless its refresh copies these.
    			_signonToken = new QuickrFormSignonToken((Cookie[]) cookieVector.toArray(new Cookie[cookieVector.size()]));
    			cookieVector.clear();
    			cookieVector = null;
            }
			} finally {
				postMethod.releaseConnection();
			}
		} catch (Exception e) {
			// Any failure in the exchange, including an Expires date that cannot be parsed, is
			// printed and login returns false.
			e.printStackTrace();
		}
		
		
		LOGGER.exiting(getClass().getName(), "login", new Object[] {baseUrl, userId});
		
		return loggedIn;
	}
	
	/**
	 * Splits a Set-Cookie value on semicolons. For session=abc; Path=/; Domain=.example.com it
	 * yields name session, value abc, path / and domain .example.com. Only the first '=' splits a
	 * pair, so a=b=c gives value b=c. Once a value is set, later plain pairs are ignored.
	 */
	private Cookie convert2Cookie(Header cookieHeader) {
		Cookie cookie = new Cookie();
		StringTokenizer stringTokenizer = new StringTokenizer(cookieHeader.getValue(), ";");
		while ( stringTokenizer.hasMoreTokens() ) {
			String nvp = stringTokenizer.nextToken().trim();
			// attributes without a value (e.g. Secure, HttpOnly) are skipped
			if ( nvp.indexOf('=') == -1 )
				continue;
			String n = nvp.substring(0, nvp.indexOf('='));
			String v = nvp.substring(nvp.indexOf('=') + 1);
			// Attribute names match ignoring case; an Expires value goes through the Date(String)
			// parser, which throws IllegalArgumentException on text it cannot read.
			if ( n.equalsIgnoreCase( "Domain" ) )
				cookie.setDomain( v );
			else if ( n.equalsIgnoreCase( "Path" ) )
				cookie.setPath( v );
			else if ( n.equalsIgnoreCase( "Expires" ) )
				cookie.setExpiryDate( new Date( v ) );
			else if ( cookie.getValue() == null ) {
				cookie.setName( n );
				cookie.setValue( v );
			}
		}
		return cookie;
	}
	
	/**
	 * Token over the cookie array from one login; destroy and isDestroyed act on the module's
	 * _signonToken field rather than on this object.
	 */
	private class QuickrFormSignonToken implements ISignonToken {
		
		private Cookie[] _cookies;
		
		public QuickrFormSignonToken(Cookie[] cookies) {
			Assert.isNotNull(cookies);
			_cookies = cookies;
		}
		
		public String[] getCookies() {
			String[] cookies = new String[_cookies.length];
			for (int i = 0; i < _cookies.length; i++) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(_cookies[i].getName()).append('=').append(_cookies[i].getValue());
				cookies[i] = buffer.toString();
			}
			return cookies;
		}
		
		public boolean isCurrent() {
			// Check the expired date for all the cookies.
			for (int i = 0; i < _cookies.length; i++) {
				// Cookies without an expiry date never make the token stale; one cookie past its
				// date does.
				if ( _cookies[i].getExpiryDate() != null ) {
					// Get the current time.
					Calendar c = Calendar.getInstance();
					// Check if the current time is later than the expired date.
					if ( c.getTime().after(_cookies[i].getExpiryDate()) )
						return false;
				}
			}
			return true;
		}
		
		public void refresh() throws RefreshFailedException {
			// Re-posts the stored credentials. On success the module holds a new token, whose
			// cookies are copied into this one so holders of this object see them.
			if ( !FormAuthModule.this.login(_baseUrl, _userId, _password) )
				throw new RefreshFailedException();
			_cookies = ((QuickrFormSignonToken) FormAuthModule.this._signonToken)._cookies;
		}
		
		public void destroy() throws DestroyFailedException {
			FormAuthModule.this._signonToken = null;
		}
		
		public boolean isDestroyed() {
			return FormAuthModule.this._signonToken == null;
		}

		public String getUserId() {
			return FormAuthModule.this._userId;
		}
	}

	static Class loggerClass;

	static {
		// The class is looked up by name once and kept in loggerClass. A lookup failure becomes
		// NoClassDefFoundError, so class initialization fails.
		Class c = loggerClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.documents.connector.auth.module.FormAuthModule");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			loggerClass = c;
		}
		LOGGER = Logger.getLogger(c.getName());
	}
}
