/*
 * Shared string constants, all equal to their field names except CONNECTIONS_PREFERENCE_PAGE.
 */
package com.ibm.documents.connector.ui;

public class UIConstants {

	public static final String LOCAL_ONLY = "LOCAL_ONLY";
	public static final String SHARED_ONLY = "SHARED_ONLY";
	public static final String PROPERTY_SHEET_NAME = "PROPERTY_SHEET_NAME";
	public static final String CONNECTIONS_PREFERENCE_PAGE = "ConnectionsPreferencePage";

}
