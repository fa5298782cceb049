/*
 * Wraps one configuration element contributed to the authentication extension point. The element's
 * id attribute is read once, when the entry is built. Each createAuthenticationModule call has the
 * Eclipse runtime instantiate the class named by the element's class attribute.
 */
package com.ibm.documents.connector.auth.internal;

import com.ibm.documents.connector.auth.api.IAuthenticationModule;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class AuthenticationModuleEntry {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM " +  
			   "5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. " + 
			   "US Government Users Restricted Rights - Use, duplication or " +  
			   "disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; 	
	
	private static final String ID_ATTR = "id";

	private static final String CLASS_ATTR = "class";
	
	private IConfigurationElement _element;

	private String _id;

	public AuthenticationModuleEntry(IConfigurationElement element) {
		_element = element;		
		_id = element.getAttribute(ID_ATTR);
	}
	
	public String getId() {
		return _id;
	}

	/**
	 * Each call yields a new instance. A CoreException from the runtime reaches the caller, and a
	 * class that is not an IAuthenticationModule fails the cast.
	 */
	public IAuthenticationModule createAuthenticationModule() throws CoreException {
		return (IAuthenticationModule) _element.createExecutableExtension(CLASS_ATTR);
	}

}
