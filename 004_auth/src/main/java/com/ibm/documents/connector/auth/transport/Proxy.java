/*
 * Holds proxy settings and decides whether a URL should skip the proxy. The constructor parses the
 * proxy string once into separate HTTP and HTTPS hosts and ports. bypass checks a host against the
 * <local> rule and then against each semicolon-separated wildcard mask, which applyMask turns into
 * a regular expression.
 */
package com.ibm.documents.connector.auth.transport;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class Proxy {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM " +  
			   "5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. " + 
			   "US Government Users Restricted Rights - Use, duplication or " +  
			   "disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; 	

 	
 	private String user;
 	private String password;
 	private String http;
 	private String httpport;
 	private String https;
 	private String httpsport;
 	private String bypass;
 	/**
 	 * True whenever a non-null proxy string was given, even if no host could be read from it.
 	 */
 	private boolean enabled = false;
 	
	public Proxy(String proxy, String bypass, String user, String password) {
		setProxy(proxy, bypass, user, password);
	}
	
	public Proxy(String proxy, String bypass) {
		setProxy(proxy, bypass, null, null);
	}
	
	private void setProxy(String proxy, String bypass, String user, String password) {
 		this.user = user;
 		this.password = password;
 		this.bypass = bypass;
 		if (proxy != null) {
 			enabled = true;
	 		// Per-scheme form: http=proxy.example.com:8080;https=secure.example.com:8443 gives
	 		// hosts proxy.example.com and secure.example.com with ports 8080 and 8443. Entries
	 		// with other prefixes are ignored.
	 		if (proxy.indexOf("http=") != -1 || proxy.indexOf("https=") != -1) {
	 			String proxies[] = proxy.split(";");
	 			for (int i=0; i<proxies.length; i++) {
	 				if (proxies[i].startsWith("http=")) {
	 					this.http = proxies[i].substring("http=".length());
	 					// The port is split at the last colon; with no colon the whole value is
	 					// the host and the port stays null.
	 					if (http.lastIndexOf(':') != -1) {
	 						httpport = http.substring(http.lastIndexOf(':') + 1);
	 						http = http.substring(0, http.lastIndexOf(':'));
	 					}
	 				}
	 				else if (proxies[i].startsWith("https=")) {
	 					https = proxies[i].substring("https=".length());
	 					if (https.lastIndexOf(':') != -1) {
	 						httpsport = https.substring(https.lastIndexOf(':') + 1);
	 						https = https.substring(0, https.lastIndexOf(':'));
	 					}
	 				}
	 			}
	 		}
	 		else {
	 			// A plain value such as proxy.example.com:3128 serves as both the HTTP and the
	 			// HTTPS proxy, each with port 3128.
	 			http = proxy;
	 			if (http.lastIndexOf(':') != -1) {
	 				httpport = http.substring(http.lastIndexOf(':') + 1);
	 				http = http.substring(0, http.lastIndexOf(':'));
	 			}
	 			https = proxy;
	 			if (https.lastIndexOf(':') != -1) {
	 				httpsport = https.substring(https.lastIndexOf(':') + 1);
	 				https = https.substring(0, https.lastIndexOf(':'));
	 			}
	 		}
 		}
	
		// The message is built only when FINE is loggable.
		if (log.isLoggable(Level.FINE)) { 
			log.info("CommonsHTTPSender.setProxy: http:" + this.http + " port:" + this.httpport + " https:" + this.https + " port:" + this.httpsport + " bypass:" + bypass);
		}
	}

	public String getHTTP() {
		return http;
	}
	
	public String getHTTPPort() {
		return httpport;
	}
	
	public String getHTTPS() {
		return https;
	}
	
	public String getHTTPSPort() {
		return httpsport;
	}

	/**
	 * @return Returns the bypass.
	 */
	public String getBypass() {
		return bypass;
	}
	
 	public boolean bypass(URL url) {
 		boolean result = false;
 		String host = url.getHost();
 		// check if bypass is set to <local> so hosts without a domain won't be proxied.
 		String[] bypassDomains = bypass.split(";");
 		// With <local> in the list, any host without a dot, such as intranet, is bypassed before
 		// the masks are tried.
 		if (bypass.indexOf("<local>") != -1) {
 			if (host.indexOf(".") == -1) {
 				// this is a local resource
 				result = true;
		 		if (log.isLoggable(Level.FINE)) {
		 			log.info("Proxy: bypass local url=" + host);
		 		}
 			}
 		}
 		if (!result) {
	 		for (int i=0; i<bypassDomains.length && !result; i++) {
		 		result = applyMask(host, bypassDomains[i]);
	 		}
 		}
 		return result;
	}
 	
 	/**
 	 * Turns a wildcard mask into a regular expression and matches the host against it.
 	 */
 	public boolean applyMask(String host, String pattern) {
		StringBuffer buf = new StringBuffer(pattern);
		// Each dot gets a backslash; after the insert the dot sits at ix+1, so searching from ix+2
		// skips it. The second loop puts a dot before each star, so *.example.com becomes
		// .*\.example\.com.
		for (int ix = buf.indexOf("."); ix != -1; ix = buf.indexOf(".", ix+2)) {
			buf.insert(ix, "\\");
		}
		for (int ix = buf.indexOf("*"); ix != -1; ix = buf.indexOf("*", ix+2)) {
			buf.insert(ix, ".");
		}
		// Pattern.matches needs the whole host to match, so .*\.example\.com accepts
		// docs.example.com but not example.com.
		return Pattern.matches(buf.toString(), host);
	}
 	
 	public boolean isEnabled() {
 		return enabled;
 	}
 	
				/**
				 * Static, so it is ready before any constructor's setProxy call uses it, though it
				 * is declared last.
				 */
				private final static Logger log =
					Logger.getLogger(
						"com.ibm.documents.connector.auth.transport.Proxy");

}
