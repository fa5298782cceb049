/*
 * Defines three approval modes as data-free singletons; with a private constructor, these three
 * are the only instances.
 */
package com.ibm.documents.connector.services.data;

/**
 * Approval Type enum
 */
public class ApprovalTypeEnum {

	public static final ApprovalTypeEnum APPROVAL_TYPE_NONE = new ApprovalTypeEnum(); 
	public static final ApprovalTypeEnum APPROVAL_TYPE_PARALLEL = new ApprovalTypeEnum(); 
	public static final ApprovalTypeEnum APPROVAL_TYPE_SERIAL = new ApprovalTypeEnum(); 
	
	/**
	 * Constructor
	 */
	private ApprovalTypeEnum() {
	}
}
