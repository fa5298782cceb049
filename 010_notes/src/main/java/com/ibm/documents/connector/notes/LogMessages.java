/*
 * Exposes log message texts as static strings that Eclipse NLS fills from the LogMessages
 * properties bundle when the class is first loaded.
 */
package com.ibm.documents.connector.notes;

import org.eclipse.osgi.util.NLS;

public class LogMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.documents.connector.notes.LogMessages"; //$NON-NLS-1$

	public static String Determine_System_Temporary_Directory_Failed;
	public static String Item_Path;
	public static String Server_Url;
	public static String Folder_Created;
	public static String Document_Link_Created;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}

	/**
	 * Private so the class is only used through its static fields.
	 */
	private LogMessages() {
	}
}
