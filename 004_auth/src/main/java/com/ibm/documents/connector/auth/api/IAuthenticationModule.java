package com.ibm.documents.connector.auth.api;

public interface IAuthenticationModule {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; //$NON-NLS-1$

	
	/**
	 * @return id The authentication module id.
	 */
	public String getId();
	
	/**
	 * @return the authentication module type.
	 */
	public Integer getType();
	
	/**
	 * @return true if this authentication module
	 * is a default authentication module, 
	 * false otherwise.
	 */
	public boolean isDefault();
	
	/**
	 * This function is used to store properties of 
	 * authentication module.
	 * @param name Property name.
	 * @param value Property value.
	 */
	public void setProperty(String name, Object value);
	
	/**
	 * This function is used to retrieve properties of 
	 * authentication module.
	 * @param name Property name.
	 * @return the properties related to the specified name.
	 */
	public Object getProperty(String name);
	
	/**
	 * This function is used to send the login requests to the server.
	 * @param aUrlString Server URL.
	 * @param aProxyServer Proxy server.
	 * @param aRealm Realm.
	 * @return true if custom login request are applied,
	 * otherwise return false.
	 */
	public boolean login(String aUrlString, 
	        String aProxyServer, String aRealm);
	
	
	/**
	 * @return the error code of the last login attempt.
	 */
	public int getErrorCode();
	
	/**
	 * @return the single sign-on tokens.
	 */
	public ISignonToken getSsoTokens();
}
