/*
 * Holds fixed string keys: a registry identifier, the names of the servers and connectors nodes,
 * and the property names for server, library and connector information. Each property name's value
 * is the same as its constant's name, except MY_PFS.
 */
package com.ibm.documents.connector.config.registry.internal;

public class RegistryConstants
{
	public static final String REGISTRY_ID = "QUICKR_CONNECTOR_CONFIG_REGISTRY";
	public static final String CONFIG_NODE_NAME_SERVERS = "SERVERS";
	public static final String CONFIG_NODE_NAME_CONNECTORS = "CONNECTORS";
	
	//server info property names
	public static final String LOGIN_ANONYMOUS = "LOGIN_ANONYMOUS";
	public static final String ANONYMOUS_BINARY_URL = "ANONYMOUS_BINARY_URL";
	public static final String BINARY_URL ="BINARY_URL";
	public static final String SERVER_ID ="SERVER_ID";
	public static final String SERVER_NAME ="SERVER_NAME";
	public static final String SERVER_URL = "SERVER_URL";
	public static final String SERVER_VERSION = "SERVER_VERSION";
	public static final String USER_ID = "USER_ID";
	public static final String USER_DOMAIN = "USER_DOMAIN";
	public static final String USER_COMMON_NAME = "USER_COMMON_NAME";
	public static final String SAVE_PASSWORD = "SAVE_PASSWORD";
	public static final String USER_PASSWORD = "USER_PASSWORD";
	public static final String SERVER_PERSONALITY = "SERVER_PERSONALITY";
	public static final String SERVER_AUTH_MODULE_ID = "SERVER_AUTH_MODULE_ID";
	
	//library info property names
	public static final String LIBRARY_ID = "LIBRARY_ID";
	public static final String LIBRARY_DESCRIPTION = "LIBRARY_DESCRIPTION";
	public static final String LIBRARY_DISPLAY_NAME = "LIBRARY_DISPLAY_NAME";  //$NON-NLS-1$
	public static final String LIBRARY_LOCAL_DIRECTORY = "LIBRARY_LOCAL_DIRECTORY";
	public static final String LIBRARY_NAME = "LIBRARY_NAME";
	public static final String LIBRARY_PATH = "LIBRARY_PATH";
	public static final String LIBRARY_TITLE = "LIBRARY_TITLE";
	public static final String LIBRARY_TYPE = "LIBRARY_TYPE";
	public static final String SHOW_VIEWS = "SHOW_VIEWS";
	public static final String AUTO_PUBLISH = "AUTO_PUBLISH";
	public static final String PFS = "PFS";
	/**
	 * The key text is "MYPFS", without the underscore that the constant name has, so a key built
	 * from the constant's name would not match it.
	 */
	public static final String MY_PFS = "MYPFS";
	
	//connector info property names
	public static final String DEFAULT_SETTINGS = "DEFAULT_SETTINGS";
	/**
	 * ON_ADD and ON_DOUBLE_CLICK belong to the connector group together with DEFAULT_SETTINGS, not
	 * to the library group above.
	 */
	public static final String ON_ADD = "ON_ADD";
	public static final String ON_DOUBLE_CLICK = "ON_DOUBLE_CLICK";
}
