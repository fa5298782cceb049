package com.ibm.documents.connector.auth.api;

import com.ibm.documents.connector.auth.transport.CommonsHttpConnectionManager;
import com.ibm.documents.connector.auth.transport.CommonsUnsecureTrustSocketFactory;
import com.ibm.documents.connector.auth.transport.Proxy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * HTTP Sender with support for HTTP proxy server.
 * 
 */
public class CommonsHTTPSender {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; //$NON-NLS-1$
 
	
    /**	 
     * Logger.    
	 */
	private static Logger log = 
		Logger.getLogger(
				CommonsHTTPSender.class.getName());
    
	/**
	 * Proxy user name.
	 */
	private String user = null;
	/**
	 * Proxy user password.
	 */
	private String password = null;
	/**
	 * HTTP proxy.
	 */
	private String http = null;
	/**
	 * HTTP port.
	 */
	private String httpport = null;
	/**
	 * HTTPS proxy.
	 */
	private String https = null;
	/**
	 * HTTPS port.
	 */
	private String httpsport = null;
	/**
	 * Bypass proxy entries.
	 */
	private String bypass = null;
	/**
	 * Proxy instance.
	 */
	Proxy proxy  = null;

	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor.
	 * @param authenticationModule Authentication module.
	 */
	public CommonsHTTPSender(
			IAuthenticationModule authenticationModule){
		/*
		 * This constructor uses the proxy settings
		 * of the authentication module.
		 */
		proxy = new Proxy(
				(String) authenticationModule.getProperty(
				AuthConstants.MODULE_PROXY_SERVER), 
				(String) authenticationModule.getProperty(
				AuthConstants.MODULE_PROXY_BYPASS_SERVER), 
				(String) authenticationModule.getProperty(
				AuthConstants.MODULE_PROXY_USERNAME),
				(String) authenticationModule.getProperty(
				AuthConstants.MODULE_PROXY_PASSWORD));
		http = proxy.getHTTP();
		httpport = proxy.getHTTPPort();
		https = proxy.getHTTPS();
		httpsport = proxy.getHTTPSPort();
		bypass = proxy.getBypass();
		user = (String) authenticationModule.getProperty(
				AuthConstants.MODULE_PROXY_USERNAME);
		password = (String) authenticationModule.getProperty(
				AuthConstants.MODULE_PROXY_PASSWORD);
	}
	
	/**
 	 * @param authenticationModule Authentication module.
	 * @param a_userName Proxy user name.
	 * @param a_passwordString Proxy user password.
	 */
	public CommonsHTTPSender(
			IAuthenticationModule authenticationModule,
			String a_userName, 
			String a_passwordString){
		/*
		 * This constructor uses a specific
		 * proxy settings.
		 */
		proxy = new Proxy(a_userName, a_passwordString);
		http = proxy.getHTTP();
		httpport = proxy.getHTTPPort();
		https = proxy.getHTTPS();
		httpsport = proxy.getHTTPSPort();
		bypass = proxy.getBypass();
		user = a_userName;
		password = a_passwordString;
	}
	
	/**
	 * @param a_httpClient The HTTP client for which the host configuration is generated.
	 * @param a_urlString An URL representing the target server or proxy.
	 * @return The host configuration object associated with an HTTP client.
     */
	public HostConfiguration getHostConfiguration(
			HttpClient a_httpClient, 
			String a_urlString){
		HostConfiguration aHostConfiguration = new HostConfiguration();
		aHostConfiguration.getParams().setParameter("http.protocol.credential-charset", "ISO-8859-1"); //$NON-NLS-1$
		try {
			URL url = new URL(a_urlString);
			/*
			 * Configure the proxy.
			 */
			this.configureProxy(a_httpClient, aHostConfiguration, url); 
			/*
			 * Configure the SSL host exceptions.
			 */ 
			this.configureSSLExceptions(a_httpClient, aHostConfiguration, url);
		} catch (MalformedURLException e) {
			if (log.isLoggable(Level.SEVERE)) {
				log.log(Level.SEVERE, "", e); //$NON-NLS-1$
			}
		}								
		return aHostConfiguration;
	}
	
	/**
	 * Configure SSL exception host.
	 * @param a_httpClient The HTTP client for which the host configuration is generated.
	 * @param a_hostConfiguration Host configuration object.
	 * @param a_url
	 */
	public void configureSSLExceptions(
			HttpClient a_httpClient,
		HostConfiguration a_hostConfiguration, URL a_url) {
		
		if (SSLExceptionsManager.getInstance().isException(a_url)) {
		    if (log.isLoggable(Level.FINE)) {
				log
				.info(
						new StringBuffer(
								"CommonsHTTPSender.getHostConfiguration: setting SSL handler to unsecure handler for url=") //$NON-NLS-1$
								.append(a_url).toString());
			}
			/*
			 * Override default SSL handler by unsecure handler and
			 * setup the host connection manager dedicated to unsecure connections
			 * (only for specified host:port).
			 */
			Protocol protocol = new Protocol("https",
			        new CommonsUnsecureTrustSocketFactory(), 
			        443);
			a_hostConfiguration.setHost(a_url.getHost(),
						a_url.getPort(),
						protocol);
			a_httpClient.setHttpConnectionManager(
     				new CommonsHttpConnectionManager(a_hostConfiguration));
				/*
				 * Defaults that unsecure connection manager
				 * is dedicated for specified host exceptions.
				 */
		} else {
			/*
			 * Use the default connection manager which
			 * supports secured and unsecured connections.
			 */
			HttpConnectionManager httpConnectionManager =
		     a_httpClient.getHttpConnectionManager();
			if (httpConnectionManager instanceof CommonsHttpConnectionManager) {
				((CommonsHttpConnectionManager) httpConnectionManager).
						setHostConfiguration(a_hostConfiguration);
			}
		}
	}

/**
 * Configure the HTTP or the HTTPS proxy only if bypass
 * not apply to the specified url.
 * @param a_httpClient The HTTP client for which the host configuration is generated.
 * @param a_hostConfiguration Host configuration object.
 * @param a_aUrl Url
 */
	private void configureProxy(
			HttpClient a_httpClient,
			HostConfiguration a_hostConfiguration, 
			URL a_aUrl) {
		boolean enable = proxy.isEnabled();
		if (enable && (bypass != null)) {
			enable = !(proxy.bypass(a_aUrl));
		}
		if (enable) {
			if (a_aUrl.getProtocol().
			        equals("http")){ //$NON-NLS-1$
				if((http != null) && (httpport != null)){
					if (log.isLoggable(Level.FINE)) {
						log.info("CommonsHTTPSender.configureProxy: setting http proxy information"); //$NON-NLS-1$
					}
					a_hostConfiguration.setProxy(http,
							Integer.parseInt(httpport));
					if((user != null) && (password != null)){
						UsernamePasswordCredentials
							credentials = new UsernamePasswordCredentials(user,
									password);
						a_httpClient.getState().setProxyCredentials(
								AuthScope.ANY, 
								credentials);
					} 
				}
			} else {
				if (a_aUrl.getProtocol().
				        equals("https")){ //$NON-NLS-1$
					if((https != null) && (httpsport != null)){
						if (log.isLoggable(Level.FINE)) {
							log.info("CommonsHTTPSender.configureProxy: setting https proxy information"); //$NON-NLS-1$
						}
						a_hostConfiguration.setProxy(https,
								Integer.parseInt(httpsport));
						if((user != null) && (password != null)){
							UsernamePasswordCredentials credentials =
								new UsernamePasswordCredentials(user,
										password);
							a_httpClient.getState().setProxyCredentials(
									AuthScope.ANY, 
									credentials);
						}
					}
				}
			}
		}
	}
	
	/**
	 * @return the proxy user.
	 */
	public String getProxyUser(){
		return user;
	}
	
	/**
	 * @param aUser proxy user.
	 */
	public void setProxyUser(String aUser){
		user = aUser;
	}
	
	/**
	 * @return the proxy password.
	 */
	public String getProxyPassword(){
		return password;
	}
	
	/** 
	 * @param aPassword Proxy password.
	 */
	public void setProxyPassword(String aPassword){
		password = aPassword;
	}
}
