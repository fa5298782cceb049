/*
 * Integer codes for reading a command's item key; in the document, folder, draft and attachment
 * groups, 00 endings mark paths and 01 endings mark ids.
 */
package com.ibm.documents.connector.ui.command;

/**
 *Type of itemKey for command
 */
public class ItemKeyType {

  public static final int DOCUMENT_PATH = 100;

  public static final int DOCUMENT_ID = 101;

  public static final int FOLDER_PATH = 200;

  public static final int FOLDER_ID = 201;

  public static final int DRAFT_PATH = 300;

  public static final int DRAFT_ID = 301;

  public static final int ATTACHMENT_PATH = 400;

  public static final int ATTACHMENT_ID = 401;

  public static final int COLLECTION_ID   = 500;

  public static final int NONE = 1000;

}
