/*
 * Supplies the shared state of an authentication module: a property table that also holds its id
 * and type, and an error code. Subclasses implement login and getSsoTokens, and report failures
 * through setErrorCode.
 */
package com.ibm.documents.connector.auth.api;

import java.util.Properties;

/**
 * Base authentication module.
 */
public abstract class BaseAuthenticationModule 
	implements IAuthenticationModule {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Zero until a subclass sets it; AuthConstants defines 1000 to 4000 for invalid user id,
	 * invalid password, canceled dialog and internal error.
	 */
	private int _errorCode;

	private Properties _authProperties = new Properties();

	public BaseAuthenticationModule() {
		super();
		_errorCode = 0;
	}

	/**
	 * 
	 * @see com.ibm.documents.connector.auth.api.IAuthenticationModule#getId()
	 */
	public String getId() {
		// Reads the id AuthenticationModuleManager sets under MODULE_ID; a non-String stored there
		// fails with ClassCastException.
		return (String) getProperty(AuthConstants.MODULE_ID_AUTH_PROPERTY);
	}

	/**
	 * 
	 * @see com.ibm.documents.connector.auth.api.IAuthenticationModule#getType()
	 */
	public Integer getType() {
		return (Integer) getProperty(AuthConstants.MODULE_TYPE_AUTH_PROPERTY);
	}

	/**
	 * 
	 * @see com.ibm.documents.connector.auth.api.IAuthenticationModule#isDefault()
	 */
	public boolean isDefault() {
		// Returns false, so AuthenticationModuleManager records no module of this kind as default
		// unless a subclass overrides this.
		return false;
	}

	/**
	 * 
	 * @see com.ibm.documents.connector.auth.api.IAuthenticationModule#getProperty(java.lang.String)
	 */
	public Object getProperty(String name) {
		return _authProperties.get(name);
	}

	/**
	 * 
	 * @see com.ibm.documents.connector.auth.api.IAuthenticationModule#setProperty(java.lang.String, java.lang.Object)
	 */
	public void setProperty(String name, Object value) {
		// Properties is a Hashtable, so a null name or value throws NullPointerException instead
		// of clearing the entry.
		_authProperties.put(name, value);
	}

	/**
	 * 
	 * @see com.ibm.documents.connector.auth.api.IAuthenticationModule#getErrorCode()
	 */
	public int getErrorCode() {
		return _errorCode;
	}

	/**
	 * 
	 * @param aErrorInt Error Code
	 */
	protected void setErrorCode(int aErrorInt) {
		_errorCode = aErrorInt;
	}

}
