/*
 * Holds the localized chat sharing message, filled in by Eclipse NLS.
 */
package com.ibm.documents.connector.awareness;

import org.eclipse.osgi.util.NLS;

public class UIMessages extends NLS
{
	private static final String BUNDLE_NAME = UIMessages.class.getName();

	public static String Chat_Sharing_Message;

	static
	{
		// Fills the static field from a message bundle named after this class when the class
		// loads.
		NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
	}
}
