/*
 * Shared model constants: string keys for which document actions are enabled, and integer codes
 * classifying view folders, library folders and views. Every member is a public static final
 * value.
 */
package com.ibm.documents.connector.model;

/**
 * The definition of the constants for model
 */
public class Model {
	
	/**
	 * Each action key's value equals its constant name.
	 */
	public static final String CHECK_IN_ENABLE = "CHECK_IN_ENABLE";
	public static final String CHECK_OUT_ENABLE = "CHECK_OUT_ENABLE";
	public static final String CANCEL_CHECK_OUT_ENABLE = "CANCEL_CHECK_OUT_ENABLE";
	public static final String APPROVE_ENABLE = "APPROVE_ENABLE";
	public static final String REJECT_ENABLE = "REJECT_ENABLE";
	public static final String SHARE_ENABLE = "SHARE_ENABLE";
	public static final String UNSHARE_ENABLE = "UNSHARE_ENABLE";
	public static final String UNSHARE_ENFORCE_ENABLE = "UNSHARE_ENFORCE_ENABLE";
	public static final String EDIT_ENABLE = "EDIT_ENABLE";
	public static final String DELETE_ENABLE = "DELETE_ENABLE";
	public static final String LOCK_ENABLE = "LOCK_ENABLE";
	public static final String UNLOCK_ENABLE = "UNLOCK_ENABLE";
	
	/**
	 * Zero lies below every other code here, the smallest being 100.
	 */
	public static final int GENERAL_TYPE = 0;
	
	public static final int VIEW_FOLDER_TYPE_DRAFT = 100;
	public static final int VIEW_FOLDER_TYPE_PERSONAL = 200;
	public static final int VIEW_FOLDER_TYPE_SHARED = 300;
	public static final int VIEW_FOLDER_TYPE_PUBLIC_COLLECTION = 500;
	public static final int VIEW_FOLDER_TYPE_MY_COLLECTION = 600;
	public static final int VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION = 700;
	public static final int VIEW_FOLDER_TYPE_FAVORITE_COLLECTION = 800;
	public static final int VIEW_FOLDER_TYPE_COMMUNITY = 10000;
	
	/**
	 * Library folder codes reuse 100, 200 and 300 from the view folder codes, so the caller's
	 * context must tell the two families apart.
	 */
	public static final int LIBRARY_FOLDER_TYPE_TEAM = 100;
	public static final int LIBRARY_FOLDER_TYPE_ENTRY = 200;
	public static final int LIBRARY_FOLDER_TYPE_SHARE = 300;
	
	/**
	 * View type codes are multiples of 1000 from 1000 to 9000, clear of every folder code.
	 */
	public static final int VIEW_TYPE_APPROVED_DRAFT = 1000;
	public static final int VIEW_TYPE_SUBMITTED_DRAFT = 2000;
	public static final int VIEW_TYPE_PRIVATE_DRAFT = 3000;
	public static final int VIEW_TYPE_LOCKED_DOCUMENT = 4000;
	public static final int VIEW_TYPE_SHARED_BY_ME = 5000;
	public static final int VIEW_TYPE_SHARED_WITH_ME = 6000;
	public static final int VIEW_TYPE_COLLECTION = 7000;
	public static final int VIEW_TYPE_MYFAVORITES = 8000;
	public static final int VIEW_TYPE_CUSTOMIZED = 9000;
	
	
}
