/*
 * Defines three approval states as data-free singletons; the private constructor prevents further
 * instances, so identity comparison is enough.
 */
package com.ibm.documents.connector.services.data;

/**
 * Approval State enum
 */
public class ApprovalStateEnum {

	public static final ApprovalStateEnum APPROVAL_STATE_APPROVED = new ApprovalStateEnum(); 
	public static final ApprovalStateEnum APPROVAL_STATE_PENDING = new ApprovalStateEnum(); 
	public static final ApprovalStateEnum APPROVAL_STATE_REJECTED = new ApprovalStateEnum(); 
	
	/**
	 * Constructor
	 */
	private ApprovalStateEnum() {
	}
}
