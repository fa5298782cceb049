/*
 * Three fixed instances act as a type-safe enumeration of versioning modes; compare them by
 * identity, since equals is not overridden.
 */
package com.ibm.documents.connector.services.data;

public class VersioningEnum {
	
	public static final VersioningEnum VERSIONG_NONE = new VersioningEnum();
	public static final VersioningEnum VERSIONG_IMPLICIT = new VersioningEnum();
	public static final VersioningEnum VERSIONG_EXPLICIT = new VersioningEnum();
	
	private VersioningEnum() {
		// exists only to defeat instantiation
	}

}
