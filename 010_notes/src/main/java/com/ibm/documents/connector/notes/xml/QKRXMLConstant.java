/*
 * Holds the string names used for the elements and attributes of an XML message exchange. These
 * cover the top-level request and response, the preference, UI and WS service sub-messages, the
 * data items carried inside them, and the operation names for dialogs, web-service queries and
 * file upload. Every member is a public static final String with no behavior, so the literal
 * values, not the constant names, are what must match the XML. QKRXMLModel pairs many of the
 * data-item names with a Java class to build XMLDataType keys.
 */
package com.ibm.documents.connector.notes.xml;

public class QKRXMLConstant
{
  // Request, reponse
  public static final String REQUEST = "request";
  /**
   * The sub-message names below follow the same pairing as this one, for example prefRequest with
   * prefResponse and uiRequest with uiResponse.
   */
  public static final String RESPONSE = "response";
  
  // Sub request
  public static final String PREF_REQUEST = "prefRequest";
  public static final String UI_REQUEST = "uiRequest";
  public static final String WS_SERVICE_REQUEST = "wsServiceRequest";
  
  // Sub response
  public static final String PREF_RESPONSE = "prefResponse";
  public static final String UI_RESPONSE = "uiResponse";
  /**
   * Referenced as WS_SERVICE_REPONSE; its value wsServiceResponse pairs with WS_SERVICE_REQUEST.
   */
  public static final String WS_SERVICE_REPONSE = "wsServiceResponse";
  
  // Service type
  public static final String UISERVICE = "UIService";
  /**
   * Service-type values start with an upper-case letter, unlike the element names around them, so
   * a case-sensitive comparison never confuses WSService with wsServiceRequest.
   */
  public static final String WSSERVICE = "WSService"; 
  
  // Pref setting
  public static final String PREFERENCE_SETTING = "preferenceSetting";
  
  // Check In XML Constants
  // Data Element Name get/set by attribute.
  public static final String ID = "id";
  
  // Data Element Name get/set by Value
  public static final String QKR_FOLDER_LINK = "qkrFolderLink";
  /**
   * QKRXMLModel types the value attachmentItems, like fileUploadResult, as java.util.Vector, while
   * qkrFolderLink and linkData get their own data classes.
   */
  public static final String ADDACHMENT_ITEMS = "attachmentItems";
  public static final String FILE_UPLOAD_RESULT = "fileUploadResult";
  public static final String LINK_DATA = "linkData";
  
  /**
   * Every name from here through IS_REPLACE_ATTACHMENT_WITH_LINK gets a String-typed XMLDataType
   * in QKRXMLModel, built through the one-argument constructor.
   */
  public static final String RETURN_VALUE = "returnValue";
  public static final String BUTTON_ID = "buttonID";
  public static final String ERROR_MSG = "errorMsg";
  public static final String MODE = "mode";
  public static final String REPLACE_ATTACHMENT_OPTION = "replaceAttachmentOption";
  public static final String SEND_ATTACHMENT_OPTION = "sendAttachmentOption";
  public static final String IS_REPLACE_ATTACHMENT_WITH_LINK = "isReplaceAttachmentWithLink";
  
  // Sub Data Element Name get/set by Value
  public static final String FOLDER_NAME = "folderName";
  public static final String FOLDER_PATH = "folderPath";
  public static final String FOLDER_ID = "folderID";
  public static final String LIB_NAME = "libName";  
  public static final String LIB_ID = "libID";
  public static final String SERVER_NAME = "serverName";  
  public static final String SERVER_ID = "serverID";
  /**
   * SERVER_URL is the only name in this group that QKRXMLModel gives no model; the folder, library
   * and server names above are String-typed there.
   */
  public static final String SERVER_URL = "serverURL";  
  
  // Sub Data Element Name get/set by Value
  public static final String ADDACHMENT_DATA = "attachmentData";
  /**
   * QKRXMLModel builds no XMLDataType for the attachment file names in this group.
   */
  public static final String FILE_NAME = "fileName";
  public static final String FILE_PATH = "filePath";
  public static final String NEW_FILE_NAME = "newFileName";
  public static final String IS_COPY_FILE = "isCopyFile";
  public static final String QKR_FILE_NAME = "qkrFileName";
  public static final String QKR_FILE_PATH = "qkrFilePath";
  
  // Sub Data Element Name get/set by Value
  public static final String QUICKR_URL = "quickrURL";
  public static final String DOC_VIEW_URL = "docViewURL";
  public static final String DOC_DOWNLOAD_URL = "docDownloadURL";
  public static final String DOC_HTML = "docHTML";
  public static final String FOLDER_VIEW_URL = "folderViewURL";
  public static final String FOLDER_HTML = "folderHTML";
  public static final String LIB_VIEW_URL = "libViewURL";
  public static final String LIB_HTML = "libHTML";
  
  // Sub data element name get/set by attribute and value. 
  public static final String INSTALL_URL = "installURL";
  
  // Sub data element name get/set by attribute.
  public static final String IS_CANCELED = "isCanceled";
  
  // Sub data element name get/set by attribute.
  public static final String IS_OVERWRITE = "isOverWrite";
  
  // File upload error message
  public static final String ERROR = "error";
  
  // UI service
  public static final String PROMPT_MAIL_SEND_DLG = "promptMailSendDlg";
  /**
   * Each dialog name here has a reply in the UI response group formed by appending Res, so
   * promptMailSendDlg is answered by promptMailSendDlgRes.
   */
  public static final String PROMPT_SAVE_ATTACHMENT_DLG = "promptSaveAttachmentDlg";
  /**
   * Only the value reaches the XML, and it is promptPreferencesDlg with a plural, not the singular
   * of the constant name.
   */
  public static final String PROMPT_PREFERENCE_DLG = "promptPreferencesDlg";
  public static final String PROMPT_FOLDER_DOCLINK_DLG = "promptFolderDocLinkDlg";
  public static final String PROMPT_FOLDER_PICKER_DLG = "promptFolderPickerDlg";
  public static final String PROMPT_ERROR_MESSAGE_DLG = "promptErrorMessageDlg";
  
  // UI response
  public static final String PROMPT_MAIL_SEND_DLG_RES = "promptMailSendDlgRes";
  public static final String PROMPT_SAVE_ATTACHMENT_DLG_RES = "promptSaveAttachmentDlgRes";
  public static final String PROMPT_PREFERENCE_DLG_RES = "promptPreferencesDlgRes";
  public static final String PROMPT_FOLDER_DOCLINK_DLG_RES = "promptFolderDocLinkDlgRes";
  public static final String PROMPT_FOLDER_PICKER_DLG_RES = "promptFolderPickerDlgRes";
  public static final String PROMPT_ERROR_MESSAGE_DLG_RES = "promptErrorMessageDlgRes";
  
  // WS service request
  public static final String IS_PFSLIBRARY = "isPFSLibrary";
  /**
   * Each query here has a reply below whose value adds Res, for example getServerId4Attachment and
   * getServerId4AttachmentRes.
   */
  public static final String GET_SERVER_ID_4_ATTACHMENT = "getServerId4Attachment";
  public static final String GET_LIB_ID_4_ATTACHMENT = "getLibraryId4Attachment";
  public static final String GET_FOLDER_PATH_4_ATTACHMENT = "getFolderPath4Attachment";
  public static final String GET_FOLDER_NAME_4_ATTACHMENT = "getFolderName4Attachment";
  public static final String GET_FOLDER_ID_4_ATTACHMENT = "getFolderId4Attachment";
  public static final String GET_LIBRARY_NAME_4_ATTACHMENT = "getLibraryName4Attachment";
  public static final String GET_SERVER_NAME_4_ATTACHMENT = "getServerName4Attachment";
  public static final String GET_SEND_ATTACHMENT_OPTION = "getSendAttachmentOption";
  public static final String SET_SEND_ATTACHMENT_OPTION = "setSendAttachmentOption";
  /**
   * The value is getReplaceAttachmentOption, which makes it the get half of the option that
   * SET_REPLACE_ATTACHMENT_OPTION sets.
   */
  public static final String GET_REPLACEMENT_OPTION = "getReplaceAttachmentOption";
  public static final String SET_REPLACE_ATTACHMENT_OPTION = "setReplaceAttachmentOption";
  
  // WS service response
  public static final String IS_PFSLIBRARY_RES = "isPFSLibraryRes";
  public static final String GET_SERVER_ID_4_ATTACHMENT_RES = "getServerId4AttachmentRes";
  public static final String GET_LIB_ID_4_ATTACHMENT_RES = "getLibraryId4AttachmentRes";
  public static final String GET_FOLDER_PATH_4_ATTACHMENT_RES = "getFolderPath4AttachmentRes";
  public static final String GET_FOLDER_NAME_4_ATTACHMENT_RES = "getFolderName4AttachmentRes";
  public static final String GET_FOLDER_ID_4_ATTACHMENT_RES = "getFolderId4AttachmentRes";
  public static final String GET_LIBRARY_NAME_4_ATTACHMENT_RES = "getLibraryName4AttachmentRes";
  public static final String GET_SERVER_NAME_4_ATTACHMENT_RES = "getServerName4AttachmentRes";
  public static final String GET_SEND_ATTACHMENT_OPTION_RES = "getSendAttachmentOptionRes";
  public static final String SET_SEND_ATTACHMENT_OPTION_RES = "setSendAttachmentOptionRes";
  public static final String GET_REPLACEMENT_OPTION_RES = "getReplaceAttachmentOptionRes";
  public static final String SET_REPLACE_ATTACHMENT_OPTION_RES = "setReplaceAttachmentOptionRes";
  
  // File upload
  public static final String UPLOAD_FILE = "upLoadFile";
  /**
   * The upload reply follows the same Res rule: upLoadFile gives upLoadFileRes, with a capital L
   * in both values.
   */
  public static final String UPLOAD_FILE_RES = "upLoadFileRes";
  
  
  // Service constant
  public static final String CONNECTOR_TRUE = "true";
  /**
   * Comparisons against these strings are case-sensitive, so "TRUE" would not equal
   * CONNECTOR_TRUE.
   */
  public static final String CONNECTOR_FALSE = "false";
  
}
