package com.ibm.documents.connector.services.data;

/**
 * Collection type enum
 * 
 */
public class CollectionTypeEnum {
	
	/**
	 * Community
	 */
	public static final CollectionTypeEnum COMMUNITY = new CollectionTypeEnum();
	
	/**
	 * Folder
	 */
	public static final CollectionTypeEnum FOLDER = new CollectionTypeEnum();

	private CollectionTypeEnum() {
		// empty implementation
	}
	
	/**
	 * @param v the type name
	 * @return COMMUNITY for "community" (ignoring case), FOLDER for any other value,
	 * <code>null</code> if v is <code>null</code>
	 */
	public static CollectionTypeEnum valueOf( String v ) {
		
		// Null is passed through rather than defaulted.
		if ( v == null ) {
			return null;
		}
		else if ( v.equalsIgnoreCase( "community" ) ) {
			return COMMUNITY;
		}
		else {
			// No value is rejected. Any text other than "community", such as "folder", maps to
			// FOLDER.
			return FOLDER;
		}
	}
}
