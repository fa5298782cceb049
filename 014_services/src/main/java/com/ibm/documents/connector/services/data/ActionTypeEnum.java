/*
 * Defines five action kinds as singleton instances that carry no data; the private constructor
 * allows no others, so callers compare them with ==.
 */
package com.ibm.documents.connector.services.data;

/**
 * Action types enum
 *
 */
public class ActionTypeEnum {
	
	public static final ActionTypeEnum ACTION_SHARE = new ActionTypeEnum();
	
	public static final ActionTypeEnum ACTION_UPLOAD = new ActionTypeEnum();
	
	public static final ActionTypeEnum ACTION_EDIT = new ActionTypeEnum();
	
	public static final ActionTypeEnum ACTION_COMMENT = new ActionTypeEnum();
	
	public static final ActionTypeEnum ACTION_OTHER = new ActionTypeEnum();
	
	private ActionTypeEnum() {
		// empty implementation
	}

}
