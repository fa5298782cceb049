/*
 * Builds one shared XMLDataType key for each data item a QKRXMLData can hold, pairing an element
 * name from QKRXMLConstant with the Java class its value should have. The static blocks run in
 * source order when the class is first initialized. Folder links, attachment items, upload results
 * and link data get their class loaded by name, while the remaining keys use String. A class name
 * that cannot be loaded becomes a NoClassDefFoundError, so initialization of QKRXMLModel itself
 * fails.
 */
package com.ibm.documents.connector.notes.xml;

public class QKRXMLModel
{
	public static final XMLDataType QKR_FOLDER_LINK_MODEL;
  
  public static final XMLDataType ADDACHMENT_ITEMS_MODEL;
  
  public static final XMLDataType FILE_UPLOAD_RESULT_MODEL;
  
  public static final XMLDataType SERVER_ID_MODEL;
  
  public static final XMLDataType SERVER_NAME_MODEL;
  
  public static final XMLDataType FOLDER_PATH_MODEL;
  
  public static final XMLDataType FOLDER_NAME_MODEL;
  
  public static final XMLDataType FOLDER_ID_MODEL;
  
  public static final XMLDataType LIB_ID_MODEL;
  
  public static final XMLDataType LIB_NAME_MODEL;
  
  public static final XMLDataType RETURN_VALUE_MODEL;
  
  public static final XMLDataType BUTTON_ID_MODEL;
  
  public static final XMLDataType ERROR_MODEL;
  
  public static final XMLDataType REPLACE_ATTACHMENT_OPTION_MODEL;
  
  public static final XMLDataType SEND_ATTACHMENT_OPTION_MODEL;
  
  public static final XMLDataType MODE_MODEL;
  
  public static final XMLDataType ERROR_MSG_MODEL;
  
  public static final XMLDataType IS_REPLACE_ATTACHMENT_WITH_LINK_MODEL;
  
  public static final XMLDataType LINK_DATA_MODEL;
  
  static Class folderLinkClass;
  static
  {
    // folderLinkClass is still null when this first block runs, so the class is always loaded
    // here; the test only keeps a value that is already set.
    folderLinkClass = null == folderLinkClass ? loadClass("com.ibm.documents.connector.qkr.data.QKRFolderLink") : folderLinkClass;
    QKR_FOLDER_LINK_MODEL = new XMLDataType(QKRXMLConstant.QKR_FOLDER_LINK, folderLinkClass);
  }
  
  static Class vectorClass;
  static
  {
    vectorClass = null == vectorClass ? loadClass("java.util.Vector") : vectorClass;
    ADDACHMENT_ITEMS_MODEL = new XMLDataType(QKRXMLConstant.ADDACHMENT_ITEMS, vectorClass);
  }
  
  static
  {
    // The previous block already set vectorClass, so this test reuses it and Vector is not looked
    // up a second time.
    vectorClass = null == vectorClass ? loadClass("java.util.Vector") : vectorClass;
    FILE_UPLOAD_RESULT_MODEL = new XMLDataType(QKRXMLConstant.FILE_UPLOAD_RESULT, vectorClass);
  }
  
  // All these models are String typed.
  static
  {
    // The one-argument constructor fixes each of these types to java.lang.String.
    SERVER_ID_MODEL = new XMLDataType(QKRXMLConstant.SERVER_ID);
    SERVER_NAME_MODEL = new XMLDataType(QKRXMLConstant.SERVER_NAME);
    FOLDER_PATH_MODEL = new XMLDataType(QKRXMLConstant.FOLDER_PATH);
    FOLDER_NAME_MODEL = new XMLDataType(QKRXMLConstant.FOLDER_NAME);
    FOLDER_ID_MODEL = new XMLDataType(QKRXMLConstant.FOLDER_ID);
    LIB_ID_MODEL = new XMLDataType(QKRXMLConstant.LIB_ID);
    LIB_NAME_MODEL = new XMLDataType(QKRXMLConstant.LIB_NAME);
    RETURN_VALUE_MODEL = new XMLDataType(QKRXMLConstant.RETURN_VALUE);
    BUTTON_ID_MODEL = new XMLDataType(QKRXMLConstant.BUTTON_ID);
    ERROR_MODEL = new XMLDataType(QKRXMLConstant.ERROR);
    REPLACE_ATTACHMENT_OPTION_MODEL = new XMLDataType(QKRXMLConstant.REPLACE_ATTACHMENT_OPTION);
    SEND_ATTACHMENT_OPTION_MODEL = new XMLDataType(QKRXMLConstant.SEND_ATTACHMENT_OPTION);
    MODE_MODEL = new XMLDataType(QKRXMLConstant.MODE);
    ERROR_MSG_MODEL = new XMLDataType(QKRXMLConstant.ERROR_MSG);
    IS_REPLACE_ATTACHMENT_WITH_LINK_MODEL = new XMLDataType(QKRXMLConstant.IS_REPLACE_ATTACHMENT_WITH_LINK);
  }
  
  static Class linkDataClass;
  static
  {
    linkDataClass = null == linkDataClass ? loadClass("com.ibm.documents.connector.notes.api.data.LinkData") : linkDataClass;
    LINK_DATA_MODEL = new XMLDataType(QKRXMLConstant.LINK_DATA, linkDataClass);
  }
  
  /**
   * Static initializers cannot throw the checked ClassNotFoundException, so it is rethrown as an
   * Error that keeps the original message.
   */
  private static Class loadClass(String name)
  {
    Class cls = null;
    try
    {
      cls = Class.forName(name);
    }
    catch ( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return cls;
  }
}
