/*
 * Loads localized log message texts via NLS, filling each public static String field from the
 * bundle key with the same name when the class is first loaded.
 */
package com.ibm.documents.connector.ui;

import org.eclipse.osgi.util.NLS;

public class LogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.documents.connector.ui.LogMessages"; //$NON-NLS-1$	
	public static String Determine_System_Temporary_Directory_Failed;
	public static String Item_Path;
	public static String Server_Url;
	public static String Folder_Created; 
	public static String Document_Link_Created;

	static {
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}
	
	private LogMessages() {
	}
}
