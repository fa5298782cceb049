/*
 * Message holder whose public static String fields are filled by NLS from the LogMessages
 * properties bundle when the class loads; each field name must match a key in that bundle.
 */
package com.ibm.documents.connector.services;

import org.eclipse.osgi.util.NLS;

public class LogMessages extends NLS {
    private static final String BUNDLE_NAME = "com.ibm.documents.connector.services.LogMessages"; //$NON-NLS-1$

    public static String RemoteException_Msg;

    public static String LoginException_Msg;

    public static String ServiceException_Msg;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
    }

    private LogMessages() {
    }
}
