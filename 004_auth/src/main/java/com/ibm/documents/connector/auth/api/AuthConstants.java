package com.ibm.documents.connector.auth.api;

/**
 * Constants. 
 * 
 */
public class AuthConstants {

    public static final String
        COPYRIGHT =
            
            "Licensed Materials - Property of IBM 5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; //$NON-NLS-1$
            
    /**
     * Module ID authentication property.
     */
    public static final String MODULE_ID_AUTH_PROPERTY = "MODULE_ID";
    /**
     * Module type authentication property.
     */
    public static final String MODULE_TYPE_AUTH_PROPERTY = "MODULE_TYPE";
    /**
     * Module name authentication property.
     */
    public static final String MODULE_NAME_AUTH_PROPERTY = "MODULE_NAME";
    /**
     * Module description authentication property.
     */
    public static final String MODULE_DESCRIPTION_AUTH_PROPERTY = "MODULE_DESCRIPTION";
    /**
     * Module username property.
     */
    public static final String MODULE_USERNAME_PROPERTY = "MODULE_USERNAME";
    /**
     * Module password property.
     */
    public static final String MODULE_PASSWORD_PROPERTY = "MODULE_PASSWORD";
    /**
     * Save password property.
     */
    public static final String MODULE_SAVE_PASSWORD_PROPERTY = "MODULE_SAVE_PASSWORD";
    /**
     * Module proxy server.
     */
    public static final String MODULE_PROXY_SERVER = "MODULE_PROXY_SERVER";
    /**
     * Module proxy bypass server.
     */
    public static final String MODULE_PROXY_BYPASS_SERVER = "MODULE_PROXY_BYPASS_SERVER";
    /**
     * Module proxy username.
     */
    public static final String MODULE_PROXY_USERNAME = "MODULE_PROXY_USERNAME";
    /**
     * Module proxy password.
     */
    public static final String MODULE_PROXY_PASSWORD = "MODULE_PROXY_PASSWORD";
    /**
     * Save proxy password property.
     */
    public static final String MODULE_SAVE_PROXY_PASSWORD = "MODULE_SAVE_PROXY_PASSWORD";
    /**
     * Module cookies.
     */
    public static final String MODULE_COOKIE_PROPERTY = "MODULE_COOKIE";
    /**
     * Module response mime type property.
     */
    public static final String MODULE_RESPONSE_MIME_TYPE = "MODULE_RESPONSE_MIME_TYPE";
    /**
     * Invalid user id error code.
     */
    public static final int INVALID_USER_ID_ERROR_CODE = 1000;
    /**
     * Invalid password error code.
     */
    public static final int INVALID_PASSWORD_ERROR_CODE = 2000;
    /**
     * Dialog canceled error code.
     */
    public static final int DIALOG_CANCELED = 3000;
    /**
     * Internal error code.
     */
    public static final int INTERNAL_ERROR = 4000;
    /**
     * Basic Auth Module
     */
    public static final Integer BASIC_AUTH_TYPE = new Integer(0);

    /**
     * Custom Auth Module
     */
    public static final Integer CUSTOM_AUTH_TYPE = new Integer(1);

    /**
     * SSO Auth Module
     */
    public static final Integer SSO_AUTH_TYPE = new Integer(2);

}
