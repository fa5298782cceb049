package com.ibm.documents.connector.services.data;

/**
 * Component Category.
 */
public class ComponentCategoryEnum {
	
	/**
	 * A document manager.
	 */
	public static final ComponentCategoryEnum DOCUMENT_MANAGER = new ComponentCategoryEnum();
	
	/**
	 * An entry document.
	 */
	public static final ComponentCategoryEnum ENTRY_DOCUMENT = new ComponentCategoryEnum();
	
	/**
	 * Community files.
	 */
	public static final ComponentCategoryEnum COMMUNITY_FILES = new ComponentCategoryEnum();
	
	/**
	 * A shared document.
	 */
	public static final ComponentCategoryEnum SHARE_DOCUMENT = new ComponentCategoryEnum();
	
	/**
	 * With a private constructor, these four constants are the only instances, so compare them
	 * with ==.
	 */
	private ComponentCategoryEnum() {}
}
