/*
 * Finds the authentication modules contributed to one Eclipse extension point. A single registry
 * instance is created lazily and shared. Each load call queries the platform extension registry
 * afresh, walks every extension and its configuration elements, and returns one new entry per
 * element, so nothing is cached between calls.
 */
package com.ibm.documents.connector.auth.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class AuthenticationModuleRegistry {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM " +  
			   "5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. " + 
			   "US Government Users Restricted Rights - Use, duplication or " +  
			   "disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; 	
	
    private static final String EXTENSION_POINT_ID = "com.ibm.documents.connector.files.auth.authentication";

    private static AuthenticationModuleRegistry _authModuleRegistry = null;
    
    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    static public AuthenticationModuleRegistry getAuthModuleManager() {
        if ( _authModuleRegistry == null ) {
            _authModuleRegistry = new AuthenticationModuleRegistry();
        }
        return _authModuleRegistry;
    }
    
    private AuthenticationModuleRegistry() {
        // Intentionally empty on private.
    }
    
    /**
     * Collects one entry for every configuration element contributed to the
     * authentication extension point.
     */
    public AuthenticationModuleEntry[] load() {
        List list = new ArrayList();
        IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint( AuthenticationModuleRegistry.EXTENSION_POINT_ID );
        IExtension[] ext = point.getExtensions();
        for (int i = 0; i < ext.length; i++) {
            // Only the top-level elements of each extension are wrapped; nested child elements are
            // not visited.
            IConfigurationElement[] elements = ext[i].getConfigurationElements();
            for (int j = 0; j < elements.length; j++) {
                AuthenticationModuleEntry entry = new AuthenticationModuleEntry( elements[j] );
                list.add( entry );
            }
        }
        // The array is sized to the list so toArray fills it in place; with no contributions the
        // result is an empty array, not null.
        AuthenticationModuleEntry[] entries = new AuthenticationModuleEntry[list.size()];
        list.toArray( entries );
        return entries;
    }

}
