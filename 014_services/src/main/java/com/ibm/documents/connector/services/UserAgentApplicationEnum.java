/*
 * Defines a closed set of client applications as singleton instances, each built by the private
 * constructor, which records it in a shared static map keyed by its product name. Because the
 * constants are created in textual order during class initialization, each constructor call adds
 * one entry, giving six entries by the end. The class also builds a user agent prefix from a fixed
 * product token and the version of an OSGi bundle read at class load.
 */
package com.ibm.documents.connector.services;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;

/**
 * User Agent enum
 */
public class UserAgentApplicationEnum {

	public static final UserAgentApplicationEnum APP_NOTES = new UserAgentApplicationEnum( "Notes"); //$NON-NLS-1$
	public static final UserAgentApplicationEnum APP_SAMETIME = new UserAgentApplicationEnum( "Sametime"); //$NON-NLS-1$
	public static final UserAgentApplicationEnum APP_SYMPHONY = new UserAgentApplicationEnum( "Symphony"); //$NON-NLS-1$
	public static final UserAgentApplicationEnum APP_OFFICE = new UserAgentApplicationEnum( "Office"); //$NON-NLS-1$
	public static final UserAgentApplicationEnum APP_EXPLORER = new UserAgentApplicationEnum( "Explorer"); //$NON-NLS-1$
	public static final UserAgentApplicationEnum APP_OUTLOOK = new UserAgentApplicationEnum( "Outlook"); //$NON-NLS-1$
	
	/**
	 * Plain strings rather than instances, so they never appear in the map.
	 */
	public static final String APP_UNKNOWN = "Unknown"; //$NON-NLS-1$
	public static final String APP_INVALID = "Invalid"; //$NON-NLS-1$
	
	public static final String SERVICE_USER_AGENT_PRODUCT = "IBM-LG-TLKT"; //$NON-NLS-1$
	/**
	 * Read once at class load from the bundle manifest, so initializing this class requires that
	 * bundle to be resolvable through the Eclipse platform.
	 */
	public static final String SERVICE_USER_AGENT_VERSION = Platform.getBundle( "com.ibm.documents.connector.service" ).getHeaders().get( "Bundle-Version" ); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * The result is the product token, a hyphen, then the bundle version.
	 */
	public static final String SERVICE_USER_AGENT_PREFIX = SERVICE_USER_AGENT_PRODUCT + "-" + SERVICE_USER_AGENT_VERSION; //$NON-NLS-1$
	
    /**
     * Declared without an initializer on purpose: an initializer here would run after the
     * constants above and replace the filled map.
     */
    public static Map APPLICATIONS_MAP;
    
    /**
     * Constructor
     */
    private UserAgentApplicationEnum( String productName ) {
    	_productName = productName;
    	// Lazy creation is needed because the first constant's constructor runs before any later
    	// static initializer.
    	if (APPLICATIONS_MAP == null) {
    		APPLICATIONS_MAP = new HashMap();
    	}
    	// A repeated product name would overwrite the earlier entry.
    	APPLICATIONS_MAP.put( productName, this );
    }

    /**
     * @return product name
     */
    public String getProductName() {
    	return _productName;
    }
    
    private String _productName;
}
