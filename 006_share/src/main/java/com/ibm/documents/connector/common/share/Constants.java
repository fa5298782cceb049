/*
 * Holds fixed string names for a menu-handler extension point (with its element, attribute and
 * provider names), an open-document action extension, and two policy mode values.
 */
package com.ibm.documents.connector.common.share;

public class Constants {

	
	public static final String QUICKR_MENU_HANDLER_EXTENSION_POINT = "com.ibm.documents.connector.common.share.QuickrMenuHandler";
    public static final String QUICKR_MENU_HANDLER_ELEMENT = "menuHandler";
    public static final String QUICKR_MENU_HANDLER_ELEMENT_ATTRIBUTE = "class";
    public static final String QUICKR_MENU_HANDLER_EXTENSION_PROVIDER = "provider";	
    public static final String QUICKR_OPEN_DOC_ACTION_EXTENSION = "com.ibm.documents.connector.common.share.QuickrOpenDocumentAction";
    
    public static final String INI_BASE_BUNDLE_POLICY_MODE_OVERWRITE = "OVERWRITE";
    public static final String INI_BASE_BUNDLE_POLICY_MODE_FORCED = "FORCED";
    
}
