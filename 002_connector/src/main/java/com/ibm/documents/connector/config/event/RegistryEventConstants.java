/*
 * Integer event codes, distinct multiples of 100, for library and server add, delete and change,
 * and for a local directory property change.
 */
package com.ibm.documents.connector.config.event;

public class RegistryEventConstants {
	public static final int LIBRARY_ADD = 100;
	public static final int LIBRARY_DELETE = 200;
	public static final int LIBRARY_CHANGE = 300;
	public static final int SERVER_ADD = 400;
	public static final int SERVER_DELETE = 500;
	public static final int SERVER_CHANGE = 600;
	public static final int LOCAL_DIR_PROPERTY_CHANGE = 700;
}
