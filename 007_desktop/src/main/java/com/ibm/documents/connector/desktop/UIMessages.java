/*
 * Supplies localized dialog strings: the static initializer loads this class by the bundle name,
 * caches it, and has NLS fill the public String fields from that bundle.
 */
package com.ibm.documents.connector.desktop;

import org.eclipse.osgi.util.NLS;

public class UIMessages extends NLS
{

	private static final String BUNDLE_NAME = "com.ibm.documents.connector.desktop.UIMessages"; //$NON-NLS-1$

    /**
     * NLS assigns each field from the bundle key of the same name.
     */
    public static String OpenWithDialog_Text;

	public static String OpenWithDialog_Applications;

    static Class uiMessagesClass;
    
    static
    {   // initialize resource bundle
    	Class messagesClass;
    	// uiMessagesClass has no initializer, so it is still null when this block runs.
    	if ((messagesClass=uiMessagesClass) == null ) {
    		try {
    			messagesClass=Class.forName(BUNDLE_NAME);
    		} catch(ClassNotFoundException e) {
    			throw new NoClassDefFoundError(e.getMessage() );
    		}
    		uiMessagesClass=messagesClass;
    	}
        NLS.initializeMessages( BUNDLE_NAME, messagesClass);
    }

    private UIMessages ()
    {
    }
    
}
