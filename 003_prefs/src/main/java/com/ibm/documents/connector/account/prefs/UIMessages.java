/*
 * Binds the public static String fields to the messages of the same name in the UIMessages
 * resource bundle, once, when the class is initialized.
 */
package com.ibm.documents.connector.account.prefs;

import org.eclipse.osgi.util.NLS;

public class UIMessages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.documents.connector.account.prefs.UIMessages"; //$NON-NLS-1$

	private UIMessages() {}
	
	static {
        // initialize resource bundles
        initializeMessages(BUNDLE_NAME, (UIMessages.messagesClass != null) ? UIMessages.messagesClass : 
        	(messagesClass = findMessageClass()));
	}
	
	private static Class messagesClass;   // Used to initialize Message Bundle
    private static Class findMessageClass() {

        String bundleName = BUNDLE_NAME;
        try {
            // Loads this class by its own name; a missing class becomes a NoClassDefFoundError.
            return Class.forName(bundleName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * Filled from the bundle key with the same name.
	 */
	public static String Bad_Connections_Server_Url;

}
