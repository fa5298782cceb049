/*
 * Authentication module that needs no login exchange: it describes itself through properties,
 * reports itself as the default, always accepts a login and offers no single sign-on token.
 */
package com.ibm.documents.connector.auth.module;

import com.ibm.documents.connector.auth.api.AuthConstants;
import com.ibm.documents.connector.auth.api.BaseAuthenticationModule;
import com.ibm.documents.connector.auth.api.ISignonToken;

public class BasicAuthModule extends BaseAuthenticationModule {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM " +  
			   "5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. " + 
			   "US Government Users Restricted Rights - Use, duplication or " +  
			   "disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; 	
	
	
	public BasicAuthModule() {
		super();
		setProperty("MODULE_TYPE", AuthConstants.BASIC_AUTH_TYPE);
		setProperty("MODULE_NAME", "Pure Basic");
		setProperty("MODULE_DESCRIPTION", "This is a basic authentication module without cookies support.");
	}
	
	public boolean isDefault() {
		return true;
	}
	
	/**
	 * There are no cookies to hand out, so null is returned.
	 */
	public ISignonToken getSsoTokens() {
		return null;
	}
	
	/**
	 * The arguments are ignored and the result is always true.
	 */
	public boolean login(String baseUrl, String userId, String password) {
		// nothing to do for basic login
		return true;
	}
}
