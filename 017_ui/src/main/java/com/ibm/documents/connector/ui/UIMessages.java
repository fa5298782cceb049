/*
 * Holds the connector UI's display strings as public static String fields that the Eclipse NLS
 * library fills from a properties bundle. The fill happens once, when the class is initialized:
 * the static block passes BUNDLE_NAME and this class to NLS.initializeMessages. That call loads
 * the bundle for the default locale and writes each value into the field whose name equals its
 * key. The texts are reached only through these static fields; no method here returns or formats
 * them. Adding, renaming or removing a message means changing both a field here and the matching
 * key in every properties file of the bundle.
 */
package com.ibm.documents.connector.ui;

import org.eclipse.osgi.util.NLS;

/**
 * The class body holds only field declarations, one static block and a private constructor. NLS
 * fills only fields that are public, static and not final, and every message field below meets
 * that rule. A field declared final, or without public, would be skipped and keep its declared
 * value.
 */
public class UIMessages extends NLS {

	/**
	 * Fully qualified base name of the bundle. NLS turns the dots into slashes, adds locale
	 * suffixes and .properties, and searches through this class's class loader, so the base file
	 * is com/ibm/documents/connector/ui/UIMessages.properties. Because this field is private and
	 * final, NLS never assigns it. The trailing marker keeps Eclipse's string externalization
	 * check from reporting this literal as text to translate.
	 */
	private static final String BUNDLE_NAME = "com.ibm.documents.connector.ui.UIMessages"; //$NON-NLS-1$
	/**
	 * Each field's name is its lookup key, compared exactly and case-sensitively. For example, a
	 * properties line User_Role_Manager=... fills this field, while user_role_manager=... fills
	 * nothing.
	 */
	public static String User_Role_Manager;
	public static String User_Role_Editor;
	public static String User_Role_Contributor;
	public static String User_Role_Reader;

	/**
	 * Fields that share a prefix such as Quickr_Dialog_ form a group only by naming. NLS resolves
	 * each key on its own, so two keys with the same English text are still two entries that each
	 * need a translation in every locale file.
	 */
	public static String Quickr_Dialog_Title;
	public static String Files_Dialog_Title;
	public static String Quickr_Dialog_Button_Ok_Text;
	public static String Quickr_Dialog_Button_Cancel_Text;
	public static String Quickr_Dialog_Button_Next_Text;
	public static String Quickr_Dialog_Button_Back_Text;
	public static String Quickr_Dialog_Button_Finish_Text;
	public static String Quickr_Dialog_Button_Yes_Text;
	public static String Quickr_Dialog_Button_Yes_To_All_Text;
	public static String Quickr_Dialog_Button_No_Text;
	public static String Quickr_Dialog_Button_Close_Text;
	public static String Quickr_PendingUpdateAdapter_PendingLabel;
	public static String ProgressMonitorDlg_Dialog_Title;

	/**
	 * When the bundle has no key for a field, NLS neither throws nor leaves the field null. It
	 * stores a placeholder text naming the field and the bundle and logs a warning, so a lost key
	 * shows up as that text on screen rather than as an exception.
	 */
	public static String Quickr_Connector_Description;
	public static String Quickr_Connector_Instruction;
	public static String Quickr_Connector_Add_Places;
	public static String All_File_Extension;
	public static String Default_Document_Type;
	public static String RemoveLibrary_Confirm_Remove;
	public static String RemoveLibrary_Confirm_Delete;
	public static String RemoveServer_Confirm_Remove;
	public static String Delete_Cache_Confirm;
	public static String Change_Cache_Confirm;

	/**
	 * The locale search goes from most specific to least. With a default locale of fr_CA, NLS
	 * tries UIMessages_fr_CA.properties, then UIMessages_fr.properties, then
	 * UIMessages.properties. A key found in the fr file but not in the fr_CA file takes the fr
	 * value, and a key found only in the base file takes the base value.
	 */
	public static String Paste_Task_Name;
	public static String Replace_Denied;
	public static String Replace_Denied_Details;

	/**
	 * NLS reads the bundle with java.util.Properties loading from a byte stream, which decodes as
	 * ISO-8859-1. Any character outside that range in a value must be written as a backslash-u
	 * escape in the file, or that value arrives in its field garbled.
	 */
	public static String Document_Link_Mail_Body;
	public static String Document_HTML;
	public static String Folder_HTML;
	public static String Document_HTML_Summary;
	/**
	 * This class performs no formatting. A value containing numbered placeholders such as {0} is
	 * stored as the raw pattern, and any substitution has to happen where the field is read, for
	 * example through NLS.bind.
	 */
	public static String Shared_By;
	public static String Shared_With_Community;
	public static String Shared_With_User_At;
	public static String Shared_With_User_As_Editor_At;
	public static String Document_Open_Application;
	public static String Link_Text;
	public static String Link_Text_Install;
	public static String Link_Text_Replace_Attachment;

	/**
	 * Java allows only one field per name, so each key maps to at most one field. A key present in
	 * the properties files with no field of that name is not stored anywhere in this class.
	 */
	public static String Optional;
	public static String Attachments;
	public static String CreatedBy;
	public static String UpdatedBy;
	public static String Details;
	public static String Date_Today;
	public static String Date_Yesterday;

	/**
	 * Paired fields such as File_Extension_Change_Confirm and File_Extension_Change_Confirm_Msg
	 * are separate keys with separate values. Nothing here derives one from the other or checks
	 * that both are present.
	 */
	public static String File_Extension_Change_Confirm;
	public static String File_Extension_Change_Confirm_Msg;

	/**
	 * The first read of any field in this class, such as Browse, triggers class initialization and
	 * so runs the static block. By the time that read returns, NLS has assigned every message
	 * field, either a loaded text or the missing-key placeholder. The JVM's initialization lock
	 * makes other threads wait for that point, so they never see the unfilled nulls.
	 */
	public static String Browse;
	public static String Clear;
	public static String Delete_Confirmation;
	public static String Delete_Confirmation_Details;
	public static String INACTIVE;
	public static String LockedByUser;

	/**
	 * These fields are public, static and not final. An assignment to one anywhere in the program
	 * replaces its text for every later reader of this class in the same class loader, and nothing
	 * here restores the loaded value.
	 */
	public static String Sort_Menu_Text;
	public static String New_Menu_Text;
	public static String Link_Menu_Text;
	public static String Copy_As_Menu_Text;
	public static String Send_Menu_Text;

	/**
	 * Key spellings are fixed by these identifiers exactly as written.
	 * CheckOutAction_Client_Copy_Warnning must appear letter for letter in each properties file.
	 * Changing the spelling of the field alone would leave it holding the missing-key placeholder.
	 */
	public static String CheckOutAction_Action_Text;
	public static String CheckOutAction_Check_Out_Failed;
	public static String CheckOutAction_Task_Name;
	public static String CheckOutAction_Conflict;
	public static String CheckOutAction_Client_Copy_Warnning;
	public static String CheckOutAction_Server_Copy_Warnning;
	public static String CheckOutAction_Check_Out_Client_Ask;
	public static String CheckOutAction_Check_Out_Server_Ask;
	public static String CancelCheckOutAction_Action_Text;
	public static String CancelCheckOutAction_Confirmation;
	public static String CancelCheckOutAction_Cancel_Check_Out_Failed;
	public static String CancelCheckOutAction_Task_Name;
	public static String CheckInAction_Action_Text;
	public static String CheckInAction_Check_In_Failed;
	public static String CheckInAction_Check_In_Failed_Uploading;
	public static String CheckInAction_Task_Name;
	/**
	 * The trailing digits in CopyBrowserLinkAction_Action_Text1 through Text3 make three distinct
	 * keys. This class has no logic that chooses between them; the digits are not read as values.
	 */
	public static String CopyBrowserLinkAction_Action_Text1;
	public static String CopyBrowserLinkAction_Action_Text2;
	public static String CopyBrowserLinkAction_Action_Text3;
	public static String CopyBrowserLinkAction_Copy_Link_Failed;
	public static String DeleteAction_Action_Text;
	public static String DeleteAction_Confirm_Delete;
	public static String DeleteAction_Delete_Failed;
	public static String DeleteAction_Task_Name;
	public static String DeleteAction_Multi_Task_Name;
	public static String DeleteAction_Confirm_Delete_Link;
	public static String DeleteAction_Confirm_Delete_Document;
	public static String DeleteAction_Confirm_Delete_Folder;
	public static String DeleteAction_Confirm_Delete_Link_Info;
	public static String DeleteAction_Confirm_Delete_Document_Info;
	public static String DeleteAction_Confirm_Delete_Folder_Info;
	public static String DeleteAction_Confirm_Delete_Attachment;
	public static String DeleteAction_Confirm_Delete_Attachment_Info;
	public static String DeleteAction_Confirm_Delete_Check_Out_Question;
	public static String DeleteAction_Confirm_Delete_Check_Out_Question_Info;

	/**
	 * To add a message, add a field here and a key to the base UIMessages.properties. A locale
	 * file that lacks the new key falls back to the base file's value through the variant search,
	 * so the base file is the one whose copy every locale relies on.
	 */
	public static String CreateFolderAction_Action_Text1;
	public static String CreateFolderAction_Action_Text2;
	public static String CreateFolderAction_Action_Tooltip;
	public static String CreateFolderAction_Create_Folder_Failed;
	public static String CreateFolderAction_Task_Name;
	public static String ApproveAction_Action_Text;
	public static String ApproveAction_Approve_Failed;
	public static String ApproveAction_Task_Name;
	public static String RejectAction_Action_Text;
	public static String RejectAction_Reject_Failed;
	public static String RejectAction_Task_Name;
	public static String RenameAction_Action_Text;
	public static String RenameAction_Rename_Failed;
	public static String RenameAction_Task_Name;
	public static String SendQKRLinkAction_Action_Text;
	public static String SendQKRLinkAction_Action_Text2;
	public static String SendQKRLinkAction_Action_Text3;
	public static String SendQKRLinkAction_Task_Name;
	public static String SendBrowserLinkAction_Action_Text;
	public static String SendBrowserLinkAction_Action_Text2;
	public static String SendBrowserLinkAction_Action_Text3;
	public static String SendBrowserLinkAction_Task_Name;
	public static String SendBrowserLinkAction_Send_Link_Failed;
	public static String SendExplorerLinkAction_Action_Text;
	public static String SendExplorerLinkAction_Action_Text2;
	public static String SendExplorerLinkAction_Action_Text3;
	public static String SendExplorerLinkAction_Action_Task_Name;
	public static String SendHTMLLinkAction_Action_Text;
	public static String SendHTMLLinkAction_Action_Text2;
	public static String SendHTMLLinkAction_Action_Task_Name;

	/**
	 * Deleting a field while its key stays in the properties files still compiles and loads; the
	 * leftover key is simply not stored. Deleting a key while its field stays leaves that field
	 * holding the missing-key placeholder.
	 */
	public static String OpenInBrowserAction_Action_Text;
	public static String OpenInBrowserAction_Open_Link_Failed;
	public static String EditInBrowserAction_Action_Text;
	public static String SearchInBrowserAction_Action_Text;
	public static String SearchInBrowserAction_Search_Failed;
	public static String OpenWithAction_Action_Text;
	public static String OpenWithAction_Open_With_Failed;
	public static String OpenWithAction_Conflict;
	public static String OpenWithAction_Client_Copy_Warnning;
	public static String OpenWithAction_Server_Copy_Warnning;
	public static String OpenWithAction_Client_Ask;
	public static String OpenWithAction_Server_Ask;
	public static String PropertyAction_Action_Text;
	public static String PropertyAction_Update_Property_Failed;
	public static String PropertyAction_Open_PropertyDialog_Failed;

	/**
	 * A value in the properties files can continue onto following lines with a trailing backslash.
	 * The Properties parser joins those lines and drops leading whitespace on each continuation,
	 * and the field receives the joined text.
	 */
	public static String CreateDocumentFromDocumentTypeAction_Action_Text;
	public static String CreateDocumentFromDocumentTypeAction_Action_Text2;
	public static String CreateDocumentFromDocumentTypeAction_Create_Document_Failed;
	public static String CreateDocumentFromDocumentTypeAction_Task_Name;
	public static String RemoveLibraryAction_Action_Text;

	/**
	 * NLS.initializeMessages looks only at fields declared in this class. A text that matches an
	 * entry in some other message class still needs its own key in this bundle to reach a field
	 * here.
	 */
	public static String CopyAction_Action_Text;
	public static String CopyAction_Action_Task_Name;
	public static String CopyAction_Action_As_Link_Confirm;
	public static String CopyAction_Action_As_Link_Confirm_Msg;
	public static String CopyAction_Action_As_Link_Confirm_Details_Msg;
	public static String CopyAction_Multi_Action_Task_Name;
	public static String CutAction_Action_Text;
	public static String CutAction_Action_Task_Name;
	public static String CutAction_Multi_Action_Task_Name;
	public static String PasteAction_Action_Text;
	public static String PasteAction_Page_Error;
	public static String PasteAction_Page_Error_Info;
	public static String PasteAction_Action_Mac_Text;
	public static String PasteAsAttachmentAction_Action_Text;
	public static String PasteAsAttachmentAction_Action_Confirm_Check_Out_Question;
	public static String PasteAsAttachmentAction_Action_Confirm_Check_Out_Question_Info;
	public static String EditAction_Action_Text;
	public static String EditAction_Action_Task_Name;
	public static String EditAction_Action_Failed;
	public static String EditAction_Action_Draft_Exist;
	public static String EditAction_Action_Draft_Exist_Tip;
	public static String EditAction_Conflict;
	public static String EditAction_Client_Copy_Warnning;
	public static String EditAction_Server_Copy_Warnning;
	public static String EditAction_Client_Ask;
	public static String EditAction_Server_Ask;
	/**
	 * The SortByAction_Action_Text_ fields and the DocumentTableView_Column_ fields further down
	 * end in the same words, such as Name_Text and Size_Text, but they are distinct keys. A change
	 * to one set's text does not carry over to the other.
	 */
	public static String SortByAction_Action_Text;
	public static String SortByAction_Action_Text_ADDED_BY_Text;
	public static String SortByAction_Action_Text_Description_Text;
	public static String SortByAction_Action_Text_Modified_Text;
	public static String SortByAction_Action_Text_Location_Text;
	public static String SortByAction_Action_Text_Name_Text;
	public static String SortByAction_Action_Text_Size_Text;
	public static String OpenAction_Action_Text;
	public static String OpenAction_Action_Task_Name;
	public static String OpenAction_Action_Failed;
	public static String OpenAction_Action_Draft_Exist;
	public static String OpenAction_Action_Draft_Exist_Tip;
	public static String OpenAction_Conflict;
	public static String OpenAction_Client_Copy_Warnning;
	public static String OpenAction_Server_Copy_Warnning;
	public static String OpenAction_Client_Ask;
	public static String OpenAction_Server_Ask;
	public static String ExploreAction_Action_Text;
	public static String RefreshAction_Action_Text;
	public static String RefreshAction_Action_Failed;
	public static String VersionAction_Action_Text;

	public static String ConfigureConnectionAction_Action_Text;
	public static String AddFilesServerAction_Action_Text;
	public static String AddLibraryAction_Action_Text;
	public static String AddTeamLibraryAction_Action_Text;
	public static String AddEntryLibraryAction_Action_Text;
	public static String AddShareLibraryAction_Action_Text;
	public static String NavigateToParentAction_Action_Text;
	public static String PreferencesAction_Action_Text;
	public static String PublishDraftAction_Action_Text;
	public static String PublishDraftAction_Team_Action_Text;
	public static String PublishDraftAction_Entry_Action_Text;
	public static String PublishDraftAction_Failed;
	public static String PublishDraftAction_Task_Name;

	/**
	 * An empty value in a properties file, written as a key followed by an equals sign and nothing
	 * else, counts as present. The field then receives that empty text rather than the missing-key
	 * placeholder.
	 */
	public static String DeleteDraftAction_Action_Text;
	public static String DeleteDraftAction_Failed;

	public static String OpenQkrLinkFileAction_Action_Text;
	public static String OpenQkrLinkFileAction_Task_Name;
	public static String OpenQkrLinkFileAction_Failed;

	public static String OpenQkrLinkinBrowser_Action_Text;
	public static String OpenQkrLinkinBrowser_Task_Name;
	public static String OpenQkrLinkinBrowser_Failed;

	public static String QkrLinkPropertiesAction_Action_Text;
	public static String QkrLinkPropertiesAction_Show_Dialog_Failed;

	public static String CopyQkrLinkAction_Action_Text;
	public static String CopyQkrLinkAction_Task_Name;
	public static String CopyQkrLinkAction_Copy_Link_Failed;

	public static String SendQkrLinkAction_Action_Text;
	public static String SendQkrLinkAction_Failed;

	/**
	 * Keys are matched against field names only, so a key must be a valid Java identifier to reach
	 * a field. A properties key containing dots or spaces can never be loaded into this class.
	 */
	public static String AllowShareAction_Action_Text;
	public static String AllowShareAction_Task_Name;
	public static String AllowShareAction_Allow_Share_Failed;
	
	public static String CollapseAction_Action_Text;
	public static String CommentAction_Action_Text;
	public static String DownloadAction_Action_Text;
	public static String DownloadAction_Directory_Dialog_Message;
	public static String DownloadAction_Replacement;
	public static String DownloadAction_Task_Name;
	public static String DownloadAction_Multi_Task_Name;
	public static String DownloadAction_Multi_Task_Name_2;
	public static String DownloadAction_Download_Failed;
	public static String UploadAction_Action_Text;
	public static String UploadAction_Directory_Dialog_Message;
	public static String UploadAction_Replacement;
	public static String UploadAction_Replacement_Error;
	public static String UploadAction_Task_Name;
	public static String UploadAction_Download_Failed;
	public static String UploadAction_Cancel_Error_Message;
	public static String UploadNewVersionAction_Text;
	public static String UploadNewVersionAction_Download_Latest_Check;
	public static String UploadNewVersionAction_Error;
	public static String UploadNewVersionAction_LockError;
	public static String ExpandAction_Action_Text;
	public static String MakePublicAction_Action_Text;
	public static String MakePublicAction_Task_Name;
	public static String MakePublicAction_Publish_Failed;
	public static String ShareAction_Action_Text;
	public static String UnshareAction_Action_Text;
	public static String UnshareAction_Action_Unshare_Confirm1;
	public static String UnshareAction_Action_Unshare_Confirm2;
	public static String UnshareAction_Task_Name1;
	public static String UnshareAction_Task_Name2;
	public static String UnshareAction_Confirmation;
	public static String UnpinAction_Action_Text;
	public static String UnpinAction_Action_Confirm_Unpin_Info;
	public static String UnpinAction_Task_Name1;
	public static String UnpinAction_Task_Name2;
	public static String UnpinAction_Failed;
	public static String UnpinFolderAction_Action_Text;
	public static String UnpinFolder_Action_Confirm_Unpin_Folder_Info;
	public static String UnpinFolderAction_Task_Name1;
	public static String UnpinFolderAction_Task_Name2;
	public static String ShareDetailsAction_Action_Text;
	public static String CreateDocumentAction_Action_Text1;
	public static String CreateDocumentAction_Action_Text2;
	public static String CreateDocumentAction_Select_Path_Dont_Exist;

	public static String CopyDocumentLinkAction_Action_Text1;
	public static String CopyDocumentLinkAction_Action_Text2;
	public static String CopyDocumentLinkAction_Action_Text3;
	public static String CopyDocumentLinkAction_Copy_Link_Failed;
	public static String CopyDocumentHTMLLinkAction_Action_Text1;
	public static String CopyDocumentHTMLLinkAction_Action_Text2;

	public static String CreateAttachmentAction_Action_Text;
	public static String CreateAttachmentAction_Replacement;
	public static String CreateAttachmentAction_Upload_Failed;
	public static String ShowAttachmentAction_Action_Text;
	public static String ShowAttachmentAction_Action_Text2;
	public static String ShowAttachmentAction_Action_Text3;
	public static String RefreshAction_Refresh_Failed;
	public static String ConfigShareServer_Action_Text;

	/**
	 * The _30 suffix here, like _25 and _40 on later fields, is part of the identifier and so part
	 * of the key. CreateCollection_Action_Text and CreateCollection_Action_Text_30 are looked up
	 * independently, and either may be missing without affecting the other.
	 */
	public static String CreateCollection_Action_Text;
	public static String CreateCollection_Action_Text_30;
	public static String DeleteCollection_Action_Text;
	public static String DeleteCollection_Action_Text_30;
	public static String DeleteCollection_Action_Confirm_Delete_Folder_Info;
	public static String DeleteCollection_Action_Task_Name;
	public static String DeleteCollection_Action_Delete_Failed;
	public static String AddDocumentToCollection_Action_Text;
	public static String AddToCollectoin_Action_Text;
	public static String RemoveFromCollectoin_Action_Text;
	public static String RemoveFromCollectoin_Action_Confirm_Delete_Folder_Info;
	public static String RemoveFromCollectoin_Action_Task_Name;
	public static String RemoveFromCollectoin_Action_Delete_Failed;
	public static String FileLock_Action_Text;
	public static String FileLock_Action_Multi_Text;
	public static String FileLockAction_Task_Name1;
	public static String FileLockAction_Task_Name2;
	public static String FileLock_Action_Failed;
	public static String FileUnlock_Action_Text;
	public static String FileUnlock_Action_Multi_Text;
	public static String FileUnlock_Unlock_Action_Text;
	public static String FileUnlockAction_Task_Name1;
	public static String FileUnlockAction_Task_Name2;
	public static String FileUnlock_Action_Failed;
	public static String FileUnlock_Action_Confirm;
	public static String FileUnlock_Action_Confirm_Details;

	/**
	 * Field names use the same underscore style throughout, but NLS attaches no meaning to the
	 * parts between underscores. DocumentDialog_WelcomePage_AddEntryPlaces is one opaque key to
	 * the loader.
	 */
	public static String DocumentDialog_WelcomePage_AddEntryPlaces;
	public static String DocumentDialog_WelcomePage_AddTeamPlaces;
	public static String DocumentDialog_WelcomePage_AddSharePlaces;
	public static String DocumentDialog_Attachment_Text;

	public static String OpenDocumentDlg_Check_Out_Document;
	public static String OpenDocumentDlg_Button_Open_Text;
	public static String OpenDocumentDlg_Dialog_Title;
	public static String OpenDocumentDlg_File_Name;
	public static String OpenDocumentDlg_File_Types;
	public static String AddDocumentDlg_Button_Add_Text;
	public static String AddDocumentDlg_Button_Change_Text;
	public static String AddDocumentDlg_Check_In_Label_Text;
	public static String AddDocumentDlg_Dialog_Title;
	public static String AddDocumentDlg_Document_Type;
	public static String AddDocumentDlg_File_Name;
	public static String AddDocumentDlg_UnCheck_Description;
	public static String AddDocumentDlg_Save_Draft_Text;
	public static String AddDocumentDlg_Prompt_Me_Only_Required_Text;
	public static String AddDocumentDlg_Show_Required_Text;
	public static String SaveDocumentDlg_Button_Save_Text;
	public static String SaveDocumentDlg_Dialog_Title;

	public static String NewDocumentDialog_Button_Change_Text;
	public static String NewDocumentDialog_Dialog_Text;
	public static String NewDocumentDialog_Document_Exist;
	public static String NewDocumentDialog_Document_Type;
	public static String NewDocumentDialog_File_Extension;
	public static String NewDocumentDialog_File_Name;
	public static String NewDocumentDialog_Description;
	public static String NewDocumentDialog_Invalid_Property_Value;
	public static String NewDocumentDialog_Title;
	public static String NewDocumentDialog_ChangeLocation;
	public static String DocumentTypePickerDlg_Change_DocumentType_Warn;
	public static String DocumentTypePickerDlg_Dialog_Title;
	public static String DocumentTypePickerDlg_Find;
	public static String DocumentTypePickerDlg_Get_DocumentType_Failed;
	public static String DocumentTypePickerDlg_Local_Document_Types;
	public static String DocumentTypePickerDlg_Match_File_Types;
	public static String DocumentTypePickerDlg_No_Selection;
	public static String DocumentTypePickerDlg_Select_DocumentType;
	public static String DocumentTypePickerDlg_Shared_Document_Types;
	public static String DocumentTypePickerDlg_All_Document_Types;
	public static String DocumentTypePickerDlg_Show;
	public static String LibraryPropertyDialog_Creator;
	public static String LibraryPropertyDialog_Description;
	public static String LibraryPropertyDialog_Dialog_Title;
	public static String LibraryPropertyDialog_Last_Update;
	public static String LibraryPropertyDialog_Name;
	public static String LibraryPropertyDialog_Server;
	public static String LibraryPropertyDialog_Title;
	public static String LibraryPropertyDialog_Server_Settings;
	public static String FolderPropertyDialog_Description;
	public static String FolderPropertyDialog_Dialog_Title;
	public static String FolderPropertyDialog_Folder_Name;
	public static String RenameDialog_Dialog_Text;
	public static String RenameDialog_Extension;
	public static String RenameDialog_Name;
	public static String RenameDialog_Path;
	public static String RenameDialog_Link_Rename_Hint;
	public static String RenameWithExtensionDialog_Dialog_Text;
	public static String RenameWithExtensionDialog_Name;
	public static String CreateFolderDialog_Create_Folder_In;
	public static String CreateFolderDialog_Description;
	public static String CreateFolderDialog_Dialog_Title;
	public static String CreateFolderDialog_Folder_Name;
	public static String CreateDocumentDlg_Create_Document_In;
	public static String CreateDocumentDlg_Button_Create_Text;
	public static String CreateDocumentDlg_Dialog_Title;
	public static String CreateDocumentDlg_Dialog_Title2;
	public static String CreateDocumentDlg_Document_Type;
	public static String CreateDocumentDlg_File_Name;
	public static String CreateDocumentDlg_Change_Location;
	public static String LoginDlg_Button_Login_Text;
	public static String LoginDlg_Dialog_Title;
	public static String LoginDlg_Password;
	public static String LoginDlg_Save_Password;
	public static String LoginDlg_User_Id;
	public static String LoginDlg_UserId_Is_Blank;

	public static String LoginDlg_Auth;
	public static String LoginDlg_Auth_Type_Is_Blank;

	public static String BookmarkDlg_Description;
	public static String BookmarkDlg_Dialog_Title;
	public static String BookmarkDlg_Private;
	public static String BookmarkDlg_Tag;
	public static String ConnectionSettingsDlg_Dialog_Title;
	public static String ConnectionSettingsDlg_Button_Add_Text;
	public static String ConnectionSettingsDlg_Button_Remove_Text;
	public static String ConnectionSettingsDlg_Button_Property_Text;
	public static String ConnectionSettingsDlg_Connected_Places;
	public static String ConnectionSettingsDlg_Connection_Group_Text;
	public static String ConnectionSettingsDlg_Password;
	public static String ConnectionSettingsDlg_Remember_Password;
	public static String ConnectionSettingsDlg_Remove_Connection;
	public static String ConnectionSettingsDlg_Server;
	public static String ConnectionSettingsDlg_User_Id;
	public static String ConnectionSettingsDlg_TableColumn_Text_Description;
	public static String ConnectionSettingsDlg_TableColumn_Text_Name;
	public static String AddLibraryDlg_Dialog_Title;
	public static String AddLibraryDlg_Dialog_TEAM_Title;
	public static String AddLibraryDlg_Dialog_ENTRY_Title;
	public static String AddLibraryDlg_Select_Server_Tip;
	public static String AddLibraryDlg_Server;

	public static String AddLibraryDlg_Share_Server_Configuration;
	public static String AddLibraryDlg_ServerUrl_Example;
	public static String AddLibraryDlg_Service_Provider;
	public static String AddLibraryDlg_Auth_Type;

	public static String AddLibraryDlg_UserId;
	public static String AddLibraryDlg_Password;
	public static String AddLibraryDlg_Remember_Password;
	public static String AddLibraryDlg_ServerUrl_Is_Blank;
	public static String AddLibraryDlg_Auth_Type_Is_Blank;
	public static String AddLibraryDlg_Service_Provider_Is_Blank;
	public static String AddLibraryDlg_UserId_Is_Blank;
	public static String AddLibraryDlg_Select_Library_Tip;
	public static String AddLibraryDlg_LibraryList_Column_Text_Name;
	public static String AddLibraryDlg_LibraryList_Column_Text_Description;
	public static String AddLibraryDlg_LibraryList_Column_Text_Owner;
	public static String AddLibraryDlg_Btn_LibraryProperty_Text;
	public static String AddLibraryDlg_Find;
	public static String AddLibraryDlg_Find_List_Library_Failed;
	public static String AddLibraryDlg_Remove_Unchecked_Library_From_FileSystem;
	public static String AddLibraryDlg_Property_Displayname_ON;
	/**
	 * The numbers in AddLibraryDlg_Page_10 through AddLibraryDlg_Page_100 are part of four key
	 * names. Each field holds whatever text its key maps to; no number is parsed from the name or
	 * passed anywhere by this class.
	 */
	public static String AddLibraryDlg_Page_10;

	public static String AddLibraryDlg_Page_20;
	public static String AddLibraryDlg_Page_50;
	public static String AddLibraryDlg_Page_100;

	public static String AddLibraryDlg_Page_Number_Tip;
	public static String AddLibraryDlg_Page_Go;
	public static String AddFilesSiteDialog_Dialog_Description;
	public static String AddFilesSiteDialog_Dialog_ServerUrl;
	public static String AddFilesSiteDialog_Dialog_UserId;
	public static String AddFilesSiteDialog_Dialog_Password;
	public static String AddFilesSiteDialog_Dialog_Test_Connection;
	public static String AddFilesSiteDialog_Dialog_Remeber_Password;
	public static String AddFilesSiteDialog_Dialog_Default_Auth_Type;
	public static String AddFilesSiteDialog_Dialog_Make_Share_On_Computer;
	public static String AddFilesSiteDialog_Dialog_New_Location;
	public static String AddFilesSiteDialog_Dialog_New_Location2;
	public static String AddFilesSiteDialog_Dialog_Browse;
	public static String AddFilesSiteDialog_Dialog_Select_Sync_Option;
	public static String AddFilesSiteDialog_Dialog_Download_Now;
	public static String AddFilesSiteDialog_Dialog_Download_Next;
	public static String AddFilesSiteDialog_Dialog_Change_Sync_Pref;
	public static String AddFilesSiteDialog_Dialog_Task_Name;
	public static String AddFilesSiteDialog_Dialog_Failed;

	/**
	 * Long names such as DocumentInfoDialog_Version_Page_Table_ColumnTitle_Version carry no length
	 * limit from NLS. The properties key must repeat the full name exactly, with nothing
	 * shortened.
	 */
	public static String DocumentInfoDialog_Version_Page_Name;
	public static String DocumentInfoDialog_Version_Page_Instruction;
	public static String DocumentInfoDialog_Version_Page_DocumentName;
	public static String DocumentInfoDialog_Version_Page_Table_ColumnTitle_Version;
	public static String DocumentInfoDialog_Version_Page_Table_ColumnTitle_ModifiedBy;
	public static String DocumentInfoDialog_Version_Page_Table_ColumnTitle_DateModified;
	public static String DocumentInfoDialog_Version_Page_Table_ColumnTitle_Description;
	public static String DocumentInfoDialog_Version_Page_VersionSuggestion;
	public static String DocumentInfoDialog_Version_Page_Button_Open_Text;
	public static String DocumentInfoDialog_Version_Page_Button_Restore_Text;
	public static String DocumentInfoDialog_Version_Page_Button_New_Text;
	public static String DocumentInfoDialog_Version_Page_List_Version_Failed;
	public static String DocumentInfoDialog_Version_Page_Create_Version_Failed;
	public static String DocumentInfoDialog_Version_Page_Restore_Version_Failed;
	public static String DocumentInfoDialog_Version_Page_Open_Version_Failed;
	public static String DocumentInfoDialog_Properties_Page_Name;
	public static String DocumentInfoDialog_Properties_Page_Title;
	public static String DocumentInfoDialog_Properties_Page_Title2;
	public static String DocumentInfoDialog_Properties_Page_Description;
	public static String DocumentInfoDialog_Properties_Page_Version;
	public static String DocumentInfoDialog_Properties_Page_Size;
	public static String DocumentInfoDialog_Properties_Page_SizeUnit;
	public static String DocumentInfoDialog_Properties_Page_Location;
	public static String DocumentInfoDialog_Properties_Page_Created;
	public static String DocumentInfoDialog_Properties_Page_Share_Status_Public;
	public static String DocumentInfoDialog_Properties_Page_Share_Status_Private;
	public static String DocumentInfoDialog_Properties_Page_Share_Status_And;
	public static String DocumentInfoDialog_Properties_Page_Share_With_Count;
	public static String DocumentInfoDialog_Properties_Page_Share_With_Others;
	public static String DocumentInfoDialog_Properties_Page_Privacy;
	public static String DocumentInfoDialog_Properties_Page_Privacy_Dec1;
	public static String DocumentInfoDialog_Properties_Page_Privacy_Dec2;
	public static String DocumentInfoDialog_Properties_Page_Privacy_Dec3;
	public static String DocumentInfoDialog_Properties_Page_Added;
	public static String DocumentInfoDialog_Properties_Page_Modified;
	public static String DocumentInfoDialog_Properties_Page_Updated;
	public static String DocumentInfoDialog_Properties_Page_Downloads;
	public static String DocumentInfoDialog_Properties_Page_Details_Link;
	public static String DocumentInfoDialog_Properties_Page_Tags;
	public static String DocumentInfoDialog_Properties_Page_Notification;
	public static String DocumentInfoDialog_Properties_Page_Public;
	public static String DocumentInfoDialog_Properties_Page_Allow_Share;
	public static String DocumentInfoDialog_Properties_Page_Recommend1;
	public static String DocumentInfoDialog_Properties_Page_Recommend2;
	public static String DocumentInfoDialog_Properties_Page_Recommend3;
	public static String DocumentInfoDialog_Properties_Page_Recommend4;
	public static String DocumentInfoDialog_Properties_Page_Recommend5;
	public static String DocumentInfoDialog_Properties_Page_Recommend6;
	public static String DocumentInfoDialog_Properties_Page_CheckedOut;
	public static String DocumentInfoDialog_Properties_Page_DocumentType;
	public static String DocumentInfoDialog_Properties_Page_Properties;
	public static String DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Name;
	public static String DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Value;
	public static String DocumentInfoDialog_Properties_Page_Button_Change_Text;
	public static String DocumentInfoDialog_Properties_Page_Button_CheckOut_Text;
	public static String DocumentInfoDialog_Properties_Page_List_Properties_Failed;
	public static String DocumentInfoDialog_Properties_Page_Check_Out_Failed;
	public static String DocumentInfoDialog_Properties_Page_Change_Document_Type_Failed;
	public static String DocumentInfoDialog_Properties_Page_General_Tab_Text;
	public static String DocumentInfoDialog_Properties_Page_Custom_Tab_Text;
	public static String DocumentInfoDialog_Properties_Page_Valid_Value_Failed;
	public static String DocumentInfoDialog_Properties_Page_Attachment_Tab_Text0;
	public static String DocumentInfoDialog_Properties_Page_Attachment_Tab_Text;
	public static String DocumentInfoDialog_Properties_Page_Attachment_Dnd_Hint_Text;
	public static String DocumentInfoDialog_Properties_Page_Attachment_Confirm_Check_Out_Question;
	public static String DocumentInfoDialog_Properties_Page_Attachment_Confirm_Check_Out_Question_Info;
	public static String DocumentInfoDialog_Standard_Meta_Data;
	public static String DocumentInfoDialog_Standard_Meta_Data_MimeType;
	public static String DocumentInfoDialog_Standard_Meta_Data_Language;
	public static String DocumentInfoDialog_Standard_Meta_Data_Role;
	public static String DocumentInfoDialog_Standard_Meta_Data_Versioning;
	public static String DocumentInfoDialog_Standard_Meta_Data_ApprovalType;
	public static String DocumentInfoDialog_Standard_Meta_Data_WorkflowEnablement;
	public static String DocumentInfoDialog_Standard_Meta_Data_PendingApprovalBy;
	public static String DocumentInfoDialog_Properties_Page_Share_Pin;
	public static String DocumentInfoDialog_Properties_Button_Unlock;
	public static String DocumentInfoDialog_Properties_Page_Locked;
	public static String DocumentInfoDialog_Properties_Button_Lock;
	public static String DocumentInfoDialog_Properties_Page_LockedBy;

	public static String NewVersionDialog_Dialog_Text;
	public static String NewVersionDialog_Dialog_Version_Comment;

	public static String UploadNewVersionDialog_Dialog_Text;
	public static String UploadNewVersionDialog_Dialog_Confirm;
	public static String UploadNewVersionDialog_Dialog_Change_Summary;
	public static String UploadNewVersionDialog_Dialog_Browse_Help_Tooltip;

	/**
	 * Blocks of related keys are often translated together in the locale files. A field added to a
	 * block here still needs its key in each file, or that locale shows the base text or the
	 * placeholder, following the variant search.
	 */
	public static String PreferenceDialog_Dialog_Title;
	public static String PreferenceDialog_Dialog_General_Node;
	public static String PreferenceDialog_Dialog_Places_Node;
	public static String PreferenceDialog_Dialog_Team_Node;
	public static String PreferenceDialog_Dialog_Share_Node;
	public static String PreferenceDialog_Dialog_Entry_Node;
	public static String PreferenceDialog_Dialog_Servers_Node;
	public static String PreferenceDialog_Dialog_Notes_Node;
	public static String PreferenceDialog_Dialog_Symphony_Node;
	public static String PreferenceDialog_Dialog_MyFiles_Node;
	public static String PreferenceDialog_Dialog_OtherPeopleFiles_Node;
	public static String PreferenceDialog_General_Settings_Page_Title;
	public static String PreferenceDialog_General_Settings_Page_Email_Settings_Title;
	public static String PreferenceDialog_General_Settings_Page_Email_Settings_Default;
	public static String PreferenceDialog_General_Settings_Page_Email_Settings_Select;

	public static String PreferenceDialog_Place_Page_Title;
	public static String PreferenceDialog_Place_Page_Personal_File;
	public static String PreferenceDialog_Place_Page_Personal_File_Hint;
	public static String PreferenceDialog_Place_Page_On_Add;
	public static String PreferenceDialog_Place_Page_On_Add_Check_In;
	public static String PreferenceDialog_Place_Page_On_Add_Leave_Unpublished;
	public static String PreferenceDialog_Place_Page_On_Add_Leave_Prompt;
	public static String PreferenceDialog_Place_Page_On_Double_Click;
	public static String PreferenceDialog_Place_Page_On_Double_Click_Check_Out;
	public static String PreferenceDialog_Place_Page_On_Double_Click_Leave_Checked_In;
	public static String PreferenceDialog_Place_Page_On_Double_Click_Prompt;
	public static String PreferenceDialog_Server_Page_Title;
	public static String PreferenceDialog_Server_Page_Connected_Servers;
	public static String PreferenceDialog_Server_Page_Remove_Server;
	public static String PreferenceDialog_Default_Auth_Type;
	public static String PreferenceDialog_Server_Page_Remember_All_Passwords;
	public static String PreferenceDialog_Server_Page_Delete_All_Passwords;
	public static String PreferenceDialog_Server_Page_Delete_All_Passwords_Message;
	public static String PreferenceDialog_Entry_Place_Page_Title;
	public static String PreferenceDialog_Entry_Place_Page_Cache_Location;
	public static String PreferenceDialog_Entry_Place_Page_Browse;
	public static String PreferenceDialog_Entry_Place_Delete_Cache;
	public static String PreferenceDialog_Share_Place_Page_Title;
	public static String PreferenceDialog_Share_Place_Page_Cache_Location;
	public static String PreferenceDialog_Share_Place_Page_Browse;
	public static String PreferenceDialog_Share_Place_Delete_Cache;
	public static String PreferenceDialog_MyFiles_Page_Title;
	public static String PreferenceDialog_MyFiles_Page_Name;
	public static String PreferenceDialog_MyFiles_Page_Browse;
	public static String PreferenceDialog_MyFiles_Page_Group_Name;
	public static String PreferenceDialog_MyFiles_Page_Cache_Location;
	public static String PreferenceDialog_MyFiles_Page_Display;
	public static String PreferenceDialog_OtherPeopleFiles_Page_Title;
	public static String PreferenceDialog_OtherPeopleFiles_Page_Add;
	public static String PreferenceDialog_OtherPeopleFiles_Page_Remove;
	public static String PreferenceDialog_OtherPeopleFiles_Page_Display;
	public static String PreferenceDialog_Share_Page_Server;
	public static String PreferenceDialog_Test_Connection_Hint;
	public static String PreferenceDialog_Share_Page_Select_MyFiles_Cache_Directory;
	public static String PreferenceDialog_Share_Page_Connect_Progress;
	public static String PreferenceDialog_Notes_Page_Title;
	public static String PreferenceDialog_Notes_Page_On_Send_Mail_Attachment;
	public static String PreferenceDialog_Notes_Page_On_Send_Mail_Normal;
	public static String PreferenceDialog_Notes_Page_On_Send_Mail_Send_Link;
	public static String PreferenceDialog_Notes_Page_On_Send_Mail_Propmt;
	public static String PreferenceDialog_Notes_Page_Browse;
	public static String PreferenceDialog_Notes_Page_Attachment_Save_Location;
	public static String PreferenceDialog_Notes_Page_On_Replace_Mail;
	public static String PreferenceDialog_Notes_Page_On_Replace_QKR_File;
	public static String PreferenceDialog_Notes_Page_On_Replace_QKR_Link;
	public static String PreferenceDialog_Symphony_Page_Title;
	public static String PreferenceDialog_Symphony_Page_On_Check_In;
	public static String PreferenceDialog_Symphony_Page_On_Check_In_Close;
	public static String PreferenceDialog_Symphony_Page_On_Check_In_Open;
	public static String PreferenceDialog_Symphony_Page_On_Check_In_Prompt;
	public static String PreferenceDialog_Symphony_Page_On_Close;
	public static String PreferenceDialog_Symphony_Page_On_Close_Check_In;
	public static String PreferenceDialog_Symphony_Page_On_Close_Leave_Locked;
	public static String PreferenceDialog_Symphony_Page_On_Close_Prompt;
	public static String PreferenceDialog_Symphony_Page_Default_Check_Out;
	public static String PreferenceDialog_Symphony_Page_Default_Check_In;
	public static String PreferenceDialog_Library_Settings_Page_Title;
	public static String PreferenceDialog_Library_Settings_Page_Display_Name;
	public static String PreferenceDialog_Library_Settings_Page_Use_Default;
	public static String PreferenceDialog_Library_Settings_Page_On_Add;
	public static String PreferenceDialog_Library_Settings_Page_On_Add_Check_In;
	public static String PreferenceDialog_Library_Settings_Page_On_Add_Leave_Unpublished;
	public static String PreferenceDialog_Library_Settings_Page_On_Add_Leave_Prompt;
	public static String PreferenceDialog_Library_Settings_Page_On_Double_Click;
	public static String PreferenceDialog_Library_Settings_Page_On_Double_Click_Check_Out;
	public static String PreferenceDialog_Library_Settings_Page_On_Double_Click_Leave_Checked_In;
	public static String PreferenceDialog_Library_Settings_Page_On_Double_Click_Prompt;
	public static String PreferenceDialog_Library_Settings_Page_Show_Views;
	public static String PreferenceDialog_Library_Settings_Page_Auto_Publish;
	public static String PreferenceDialog_Library_Settings_Page_Cache_Location;
	public static String PreferenceDialog_Library_Settings_Page_Browse;
	public static String PreferenceDialog_Library_Settings_Page_Delete_Cache;
	public static String PreferenceDialog_Server_Settings_Page_Title;
	public static String PreferenceDialog_Server_Settings_Page_Server_URL;
	public static String PreferenceDialog_Server_Settings_Page_User_ID;
	public static String PreferenceDialog_Server_Settings_Page_UserId_Is_Blank;
	public static String PreferenceDialog_Server_Settings_Page_User_Password;
	public static String PreferenceDialog_Server_Settings_Page_Test_Connection;
	public static String PreferenceDialog_Server_Settings_Page_Test_Successful;
	public static String PreferenceDialog_Server_Settings_Page_Remember_Password;
	public static String PreferenceDialog_Server_Settings_Page_Connected_Libraries;
	public static String PreferenceDialog_Server_Settings_Page_Name_Column;
	public static String PreferenceDialog_Server_Settings_Page_Description_Column;
	public static String PreferenceDialog_Server_Settings_Page_Library_Properties;
	public static String PreferenceDialog_Server_Settings_Page_Add_Library;
	public static String PreferenceDialog_Server_Settings_Page_Remove_Library;
	public static String PreferenceDialog_Remind_Save;

	/**
	 * Each field is assigned independently during loading. One missing key, such as
	 * ConfirmCheckOutDialog_Title, does not stop the remaining fields from receiving their texts.
	 */
	public static String ConfirmCheckOutDialog_Title;
	public static String ConfirmCheckOutDialog_Description;
	public static String ConfirmCheckOutDialog_Use_Cached_Document;
	public static String ConfirmCheckOutDialog_Use_Latest_Document;
	public static String ConfirmCheckOutAttachmentDialog_Title;
	public static String ConfirmCheckOutAttachmentDialog_Group_Text;
	public static String ConfirmCheckOutAttachmentDialog_Check_Out_Text;
	public static String ConfirmCheckOutAttachmentDialog_No_Check_Out_Text;
	public static String ConfirmPublishDraft_Title;
	public static String ConfirmPublishDraft_Message;
	public static String ConfirmPublishDraft_Detail_Message;
	public static String ConfirmDeleteDraft_Title;
	public static String ConfirmDeleteDraft_Message;
	public static String ConfirmDeleteDraft_Detail_Message;
	public static String DirectoryDialog_Dialog_Message;
	public static String DirectoryDialog_Dialog_Text;

	public static String QkrLinkFilePropertiesDialog_GeneralLink_Hint;
	public static String QkrLinkFilePropertiesDialog_ReplacedLink_Hint;
	public static String QkrLinkFilePropertiesDialog_Title;
	public static String QkrLinkFilePropertiesDialog_Description;
	public static String QkrLinkFilePropertiesDialog_Size;
	public static String QkrLinkFilePropertiesDialog_SizeUnit;
	public static String QkrLinkFilePropertiesDialog_Location;
	public static String QkrLinkFilePropertiesDialog_TargetLocation;
	public static String QkrLinkFilePropertiesDialog_OpenInBrowser_Button_Text;
	public static String QkrLinkFilePropertiesDialog_First_Created;
	public static String QkrLinkFilePropertiesDialog_Addedby;
	public static String QkrLinkFilePropertiesDialog_OpenInBrowser_Failed;

	public static String Invalid_Link_Dialog_Title;
	public static String Invalid_Link_Dialog_Error;
	public static String Missing_Document_Dialog_Title;
	public static String Missing_Document_Dialog_Error;
	public static String DocumentDownloadDialog_Instruction;
	public static String DocumentDownloadDialog_Get_Download_Details_Failed;

	public static String DocumentRecommendationDialog_Instruction;
	public static String DocumentRecommendationDialog_Get_Recommendation_Details_Failed;

	public static String DocumentShareDetailsDialog_Title;
	public static String DocumentShareDetailsDialog_Share_Add;
	public static String DocumentShareDetailsDialog_Share_Remove;

	public static String DocumentShareDialog_Instruction;
	public static String DocumentShareDialog_SendMail;
	public static String DocumentShareDialog_Unshare;
	public static String DocumentShareDialog_ShareWith_Instruction;
	public static String DocumentShareDialog_ShareWith;
	public static String DocumentShareDialog_ShareWith_Options;
	public static String DocumentShareDialog_ShareWith_Allow_Edit;
	public static String DocumentShareDialog_ShareWith_Message;
	public static String DocumentShareDialog_Share;
	public static String DocumentShareDialog_Allow_Share;
	public static String DocumentShareDialog_Get_Share_Details_Failed;
	public static String DocumentShareDialog_Share_Failed;
	public static String DocumentShareDialog_Unshare_Failed;
	public static String DocumentShareDialog_Allow_Share_Failed;
	public static String DocumentShareDialog2_Multiple_Instruction;
	public static String DocumentShareDialog2_Share;
	public static String DocumentShareDialog2_View_Details;
	public static String DocumentShareDialog2_ShareWith_Single;
	public static String DocumentShareDialog2_ShareWith_Multiple;
	public static String DocumentShareDialog2_ShareWith_Hint;
	public static String DocumentShareDialog2_Recent_Share;
	public static String DocumentShareDialog2_Recent_Share_Hint;
	public static String DocumentShareDialog2_Share_Access;
	public static String DocumentShareDialog2_Share_Access_Readers;
	public static String DocumentShareDialog2_Share_Access_Editors;
	public static String DocumentShareDialog2_Private;
	public static String DocumentShareDialog2_Public;
	public static String DocumentShareDialog2_Public_Shared;
	public static String DocumentShareDialog2_Add_User;
	public static String DocumentShareDialog2_Remove_User;

	/**
	 * DocumentShareDialog3_ keys parallel many DocumentShareDialog2_ and CollectionShareDialog_
	 * keys in name. Each set is loaded separately, so keeping their texts consistent depends
	 * entirely on the properties files.
	 */
	public static String DocumentShareDialog3_Title;
	public static String DocumentShareDialog3_Title_Multiple;
	public static String DocumentShareDialog3_Instruction;
	public static String DocumentShareDialog3_Instruction_Community_NoPeople;
	public static String DocumentShareDialog3_Instruction_Communities_NoPeople;
	public static String DocumentShareDialog3_Instruction_HasCommunityShare;
	public static String DocumentShareDialog3_Instruction_Community;
	public static String DocumentShareDialog3_Instruction_Communities;

	public static String DocumentShareDialog3_Multiple_Instruction;
	public static String DocumentShareDialog3_Share;
	public static String DocumentShareDialog3_View_Details;
	public static String DocumentShareDialog3_ShareWith_Single;
	public static String DocumentShareDialog3_ShareWith_Multiple;
	public static String DocumentShareDialog3_Recent_Share;
	public static String DocumentShareDialog3_Recent_Share_Hint;
	public static String DocumentShareDialog3_Share_Access_Readers;
	public static String DocumentShareDialog3_Share_Access_Authors;
	public static String DocumentShareDialog3_Share_Access_Editors;
	public static String DocumentShareDialog3_Share_Access_Communities;
	public static String DocumentShareDialog3_Private;
	public static String DocumentShareDialog3_Public;
	public static String DocumentShareDialog3_Public_Shared;
	public static String DocumentShareDialog3_Add_User;
	public static String DocumentShareDialog3_Remove_User;
	public static String DocumentShareDialog3_ShareWith_PeopleOrCommunities;
	public static String DocumentShareDialog3_ShareWith_PeopleOrCommunities_25;
	public static String DocumentShareDialog3_ShareWith_PeopleOrCommunities_Desc;
	public static String DocumentShareDialog3_ShareWith_People;
	public static String DocumentShareDialog3_ShareWith_Communities;
	public static String DocumentShareDialog3_ShareWith_Public;
	public static String DocumentShareDialog3_ShareWith_Public_Desc;
	public static String DocumentShareDialog3_ShareWith_Public_Communities;
	public static String DocumentShareDialog3_ShareWith_Public_Communities_Multiple;
	public static String DocumentShareDialog3_Self_Not_Allowed;
	public static String DocumentShareDialog3_Self_Not_Allowed_2;
	public static String DocumentShareDialog3_Owner_Not_Allowed;
	public static String DocumentShareDialog3_Owner_Not_Allowed_2;
	/**
	 * DocumentShareDialog3_TaskName1 through TaskName7 are seven separate keys. This class neither
	 * counts them nor iterates over them, so adding an eighth needs a new field and a new key.
	 */
	public static String DocumentShareDialog3_TaskName1;
	public static String DocumentShareDialog3_TaskName2;
	public static String DocumentShareDialog3_TaskName3;
	public static String DocumentShareDialog3_TaskName4;
	public static String DocumentShareDialog3_TaskName5;
	public static String DocumentShareDialog3_TaskName6;
	public static String DocumentShareDialog3_TaskName7;
	public static String DocumentShareDialog3_Tip_Community;
	public static String DocumentShareDialog3_Tip_Person;
	public static String DocumentShareDialog3_Propagation_Check;
	public static String DocumentShareDialog3_Propagation_Check_2;
	public static String DocumentShareDialog3_Tip_Group;
	public static String DocumentShareDialog3_ShareWith_Message;
	public static String SaveAttachmentDialog_Replacelink;

	public static String DocumentPrivacyDialog_Share_Info1;
	public static String DocumentPrivacyDialog_Share_Info2;
	public static String DocumentPrivacyDialog_Share_Info3;
	public static String DocumentPrivacyDialog_Privacy_Level;
	public static String DocumentPrivacyDialog_Share_Private;
	public static String DocumentPrivacyDialog_Share_Shared;
	public static String DocumentPrivacyDialog_Share_Public;

	public static String DocumentCommentDialog_Tip;
	public static String DocumentCommentDialog_Comment_Count;
	public static String DocumentCommentDialog_Add_Comment_Tip;
	public static String DocumentCommentDialog_Add_Comment;
	public static String DocumentCommentDialog_Add_Comment_Failed;
	public static String DocumentCommentDialog_Load_Comment_Failed;
	public static String DocumentCommentDialog_Message_Loading;
	public static String CreateCollectionDialog_Title;

	public static String CreateCollectionDialog_Label_Title;
	public static String CreateCollectionDialog_Label_Description;
	public static String CreateCollectionDialog_Button_Public;
	public static String CreateCollectionDialog_Add_Collection_Failed;

	public static String ReplaceAttachmentLinkDialog_prompt;
	public static String ReplaceAttachmentLinkDialog_remember;
	public static String ReplaceAttachmentLinkDialog_title;

	public static String UploadNewVersionDialog_Label_Question;
	public static String UploadNewVersionDialog_Label_ChangeSummary;
	public static String UploadNewVersionDialog_Title;

	public static String DocumentPickerDialog_Selected;
	public static String DocumentPickerDialog_None_Selected;
	public static String DocumentPickerDialog_Invalid_Selected;

	/**
	 * These ExportNotesDialog_ fields use lowercase segments after the prefix, for example
	 * ExportNotesDialog_item_title. Because the match is case-sensitive, the properties keys must
	 * use the same lowercase letters.
	 */
	public static String ExportNotesDialog_item_title;
	public static String ExportNotesDialog_items_title;
	public static String ExportNotesDialog_dnd_dont_display;
	public static String ExportNotesDialog_dnd_dont_display_message;
	public static String ExportNotesDialog_dnd_dont_display_message_noattaches;
	public static String ExportNotesDialog_dnd_attachments_exist;
	public static String ExportNotesDialog_dnd_attachments_options;
	public static String ExportNotesDialog_dnd_option_store;
	public static String ExportNotesDialog_dnd_option_links;
	public static String ExportNotesDialog_dnd_option_remove;
	public static String ExportNotesDialog_dnd_option_store_help;
	public static String ExportNotesDialog_dnd_option_links_help;
	public static String ExportNotesDialog_dnd_option_remove_help;
	public static String ExportNotesDialog_dnd_please_select_location;
	public static String ExportNotesDialog_dnd_change_location;
	public static String ExportNotesDialog_dnd_in;
	public static String ExportNotesDialog_dnd_filenames;
	public static String ExportNotesDialog_dnd_filename;
	public static String ExportNotesDialog_dnd_edit_filenames;
	public static String ExportNotesDialog_dnd_file_name;
	public static String ExportNotesDialog_dnd_valid_chars;

	public static String ConfirmOverwriteDialog_Title;
	public static String ConfirmOverwriteDialog_Ask_Replace_Existing_Document;
	public static String ConfirmOverwriteDialog_With_This_One;
	public static String ConfirmOverwriteDialog_Bytes;
	public static String ConfirmOverwriteDialog_Contain_Document;
	public static String UploadMultiTeamDocDialog_Enter_Properties;
	public static String UploadMultiTeamDocDialog_Adding;
	public static String UploadMultiTeamDocDialog_Location;
	public static String UploadMultiTeamDocDialog_Description;
	public static String UploadMultiTeamDocDialog_Document_Type;
	public static String UploadMultiTeamDocDialog_Button_Change;
	public static String UploadMultiTeamDocDialog_Check_Apply_To_Remain;
	public static String UploadMultiTeamDocDialog_Check_Apply_Same_Property;
	public static String UploadMultiTeamDocDialog_Option_Check_In;
	public static String UploadMultiTeamDocDialog_Option_Unpublish;
	public static String UploadMultiTeamDocDialog_Button_Next;
	public static String UploadMultiTeamDocDialog_Invalid_Value;
	public static String UploadMultiTeamDocDialog_Title;

	public static String DocumentCreateShareDialog_Title;
	public static String DocumentCreateShareDialog_Title_Multi;
	public static String DocumentCreateShareDialog_Name;
	public static String DocumentCreateShareDialog_Tag;
	public static String DocumentCreateShareDialog_AddFiles;
	public static String DocumentCreateShareDialog_Share;
	public static String DocumentCreateShareDialog_Share_Tip;
	public static String DocumentCreateShareDialog_Share_Private;
	public static String DocumentCreateShareDialog_Share_Private_Tip;
	public static String DocumentCreateShareDialog_Share_Shared_25;
	public static String DocumentCreateShareDialog_Share_Shared;
	public static String DocumentCreateShareDialog_Share_Shared_Tip;
	public static String DocumentCreateShareDialog_Share_Public;
	public static String DocumentCreateShareDialog_Share_Public_Tip;
	public static String DocumentCreateShareDialog_Share_Message;
	public static String DocumentCreateShareDialog_Share_Message_Tip;
	public static String DocumentCreateShareDialog_Share_Private_Message;
	public static String DocumentCreateShareDialog_Share_Public_Message;

	public static String ShareEmailNotifyDialog_SelectEmailOptionFor;
	public static String ShareEmailNotifyDialog_WantToReceiveEmailWhen;
	public static String ShareEmailNotifyDialog_Check_TheseFilesChange;

	public static String ShareEmailNotifyDialog_Check_NewCommentMadeOnThisFile;

	public static String ConflictDialog_Modified_On;
	public static String ConflictDialog_Modified_By;
	
	/**
	 * A line in the properties files that repeats a key already seen is not a second field. The
	 * Java identifier here is unique, and a duplicate line only competes for the same single
	 * field.
	 */
	public static String FilesReplaceDialog_Title_Text;
	public static String FilesReplaceDialog_Hint_Text;
	public static String FilesReplaceDialog_Select_Option_Text;
	public static String FilesReplaceDialog_Option1_Text;
	public static String FilesReplaceDialog_Option2_Text;
	public static String FilesReplaceDialog_Option3_Text;
	public static String FilesReplaceDialog_Change_Summary_Text;	
	public static String FilesReplaceDialog_Option1_Modified_Text;
	public static String FilesReplaceDialog_Option3_Modified_Text;
	public static String FilesReplaceDialog_Keep_Setting_Text;
	
	public static String DocumentPickerWithLocationSetDialog_CheckButton_Text;
	
	public static String AttachmentsTable_Column_Title;
	public static String AttachmentsTable_Column_FileName;
	public static String Folder_Selection_Widget_Label_In;
	public static String Folder_Selection_Widget_Link_ChangeLocation;
	public static String Folder_Selection_Widget_SelectFolder;
	public static String Quick_Find_Widget_Tip;
	public static String Quick_Find_Widget_Tip4Tag;
	public static String Quick_Find_Widget_Tip4Collection;
	public static String Quick_Find_Widget_Tip4Community;
	public static String Quick_Find_Widget_Tip4MyCommunity;
	public static String Quick_Find_Widget_Tip4Group;
	public static String Quick_Find_Widget_Find_Failed;
	public static String Quick_Find_Widget_Find_None;
	public static String Quick_Find_Widget_Find_Cancelled;
	public static String Quick_Find_Widget_Find_Empty;
	public static String Quick_Find_Widget_Find_Directory_Search;
	public static String Quick_Find_Widget_Find_Cancelled_Less_Than_3;
	public static String Quick_Find_Widget_IndexMyCommunity;
	
	public static String Hybrid_Quick_Find_Widget_Tip;
	
	public static String Comment_Widget_Edit_Failed;
	public static String Comment_Widget_Link_Edit;
	public static String Comment_Widget_Link_Copy;
	public static String Comment_Widget_Link_Mail;
	public static String Comment_Widget_Button_Save;
	public static String Comment_Widget_Button_Cancel;
	public static String LiveName_Widget_Tooltip;
	public static String LiveName_Widget_Email;
	public static String LiveName_Widget_Chat;
	public static String LiveName_Widget_Copy2Clipboard;
	public static String LiveName_Widget_SendLink;
	
	public static String DocumentTableView_Column_ADDED_BY_Text;
	public static String DocumentTableView_Column_Description_Text;
	public static String DocumentTableView_Column_Modified_Text;
	public static String DocumentTableView_Column_Location_Text;
	public static String DocumentTableView_Column_Name_Text;
	public static String DocumentTableView_Column_Size_Text;
	public static String DocumentTableView_Column_Downloads_Text;
	public static String DocumentTableView_Column_Recommends_Text;
	public static String DocumentTableView_Column_Shares_Text;
	public static String DocumentTableView_Column_Modifier_Text;
	public static String DocumentTableView_Column_Share_With_Text;
	public static String DocumentTableView_Column_Share_By_Text;
	public static String DocumentTypeTableView_Column_Document_Type_Text;
	public static String DocumentTypeTableView_Column_Template_Text;
	public static String DocumentTypeTableView_Column_Draft_Approval_Text;
	public static String DocumentTypeTableView_Column_File_Type_Text;
	public static String DocumentTypeTableView_Column_Versioning_Text;
	public static String DocumentDownloadTableView_Column_Who_Text;
	public static String DocumentDownloadTableView_Column_When_Text;
	public static String DocumentDownloadTableView_Column_Version_Text;
	public static String DocumentShareTableView_Column_Share_With_Who_Text;
	public static String DocumentShareTableView_Column_Share_Role;
	public static String DocumentShareTableView_Column_Share_On_Text;
	public static String DocumentShareTableView_Column_Download_Version_Text;
	public static String DocumentShareTableView_Column_Share_By_Who_Text;
	public static String DocumentRecommendationTableView_Column_Who_Recommend_Text;
	public static String DocumentRecommendationTableView_Column_When_Recommend_Text;
	public static String DocumentSTableView_Private_Hover_Text;
	public static String DocumentSTableView_Share_Hover_Text;
	public static String DocumentSTableView_Share_One_Community_Hover_Text;
	public static String DocumentSTableView_Share_Communities_Hover_Text;
	public static String DocumentSTableView_Share_One_Folder_Hover_Text;
	public static String DocumentSTableView_Share_More_Folder_Hover_Text;
	public static String DocumentSTableView_Public_Hover_Text;
	public static String PropertySheetView_Default_Value;
	public static String PropertySheetView_Data_Type;
	public static String PropertySheetView_Max_Character_Count;
	public static String PropertySheetView_Example;
	
	public static String FakeTooltip_Type;
	public static String FakeTooltip_Type_Lotus_Quickr_Link;
	public static String FakeTooltip_Addedby;
	public static String FakeTooltip_Title;
	public static String FakeTooltip_Modified;
	public static String FakeTooltip_Size;
	public static String FakeTooltip_Publish_State;
	public static String FakeTooltip_Publish_State_Draft;
	public static String FakeTooltip_Publish_State_Locked;
	public static String FakeTooltip_Checked_Out_By;
	public static String FakeTooltip_Qkr_Link_Location;
	public static String FakeTooltip_Qkr_Link_TargetLocation;
	public static String FakeTooltip_ViewFolder_Draft;

	/**
	 * Status_ keys mostly come in _Start, _End and _Failed sets, such as
	 * Status_Cancel_Check_Out_Start, _End and _Failed. Others stand alone, like Status_Upload_File
	 * and Status_Upload_Percentage. Nothing here checks that a set is complete.
	 */
	public static String Status_Check_Out_Start;
	public static String Status_Check_In_Start;
	public static String Status_Cancel_Check_Out_Start;
	public static String Status_Approve_Start;
	public static String Status_Reject_Start;
	public static String Status_Refresh_Start;
	public static String Status_Remove_Document_From_Collection_Start;
	public static String Status_Remove_Library_Start;
	public static String Status_Create_Document_Start;
	public static String Status_Delete_Collection_Start;
	public static String Status_Create_Folder_Start;
	public static String Status_Delete_Start;
	public static String Status_Download_Start;
	public static String Status_Allow_Share_Start;
	public static String Status_Publish_Draft_Start;
	public static String Status_Check_Out_End;
	public static String Status_Check_In_End;
	public static String Status_Cancel_Check_Out_End;
	public static String Status_Approve_End;
	public static String Status_Reject_End;
	public static String Status_Refresh_End;
	public static String Status_Remove_Document_From_Collection_End;
	public static String Status_Remove_Library_End;
	public static String Status_Create_Document_End;
	public static String Status_Delete_Collection_End;
	public static String Status_Create_Folder_End;
	public static String Status_Delete_End;
	public static String Status_Download_End;
	public static String Status_Allow_Share_End;
	public static String Status_Publish_Draft_End;
	public static String Status_Check_Out_Failed;
	public static String Status_Check_In_Failed;
	public static String Status_Approve_Failed;
	public static String Status_Reject_Failed;
	public static String Status_Refresh_Failed;
	public static String Status_Remove_Document_From_Collection_Failed;
	public static String Status_Remove_Library_Failed;
	public static String Status_Cancel_Check_Out_Failed;
	public static String Status_Create_Document_Failed;
	public static String Status_Delete_Collection_Failed;
	public static String Status_Create_Folder_Failed;
	public static String Status_Delete_Failed;
	public static String Status_Download_Failed;
	public static String Status_Allow_Share_Failed;
	public static String Status_Publish_Draft_Failed;
	public static String Status_Upload_File;
	public static String Status_Upload_Percentage;
	public static String Status_Create_Link_Failed;
	public static String DownloadUtil_ProgressMonitor_Task_Name;
	public static String UploadUtil_ProgressMonitor_Task_Name;
	public static String Transfer_Util_Copy_Folder_Task_Name;
	public static String Transfer_Util_Copy_Document_Task_Name;
	public static String Paste_Error;
	public static String Paste_Error_Across_Server;
	public static String Paste_Error_Item_Exist;
	public static String Paste_Error_Copy_Local_Folder;
	public static String Paste_Error_Self_Destination;
	public static String Paste_Error_Unknown;
	public static String Paste_Error_Details;
	/**
	 * Fields holding error texts, like Access_Server_Failed, are loaded the same way as every
	 * other field. They carry no exception type or code; they are plain strings.
	 */
	public static String Access_Local_Registry_Failed;
	public static String Access_Server_Login_Failed;
	public static String Access_Server_Failed;
	public static String User_login_expired_msg;
	public static String Locked_By_Others;
	public static String Submitted_For_Approve;
	public static String Folder_Name_Length_Error;
	public static String Blank_Folder_Name;
	public static String Document_Name_Length_Error;
	public static String Document_Path_Length_Error;
	public static String Blank_Document_Name;
	public static String Invalid_Name;
	public static String Invalid_Name_Share;
	public static String Folder_Already_Exist;
	public static String Replace_Exist_Document;
	public static String Delete_Local_Cache_Failed;
	public static String Create_Version_Error;
	public static String Launch_Program_Failed;
	public static String Invalid_Document_Location;
	public static String Determine_Local_Cached_Content_Failed;

	public static String Determine_Save_Attachment_Folder_Failed;
	public static String File_Location_Error;
	public static String Link_Requires_Connectors;
	public static String Link_Folder_In;
	public static String Document_download_link;
	public static String Link_Document_owner;
	public static String Link_View_Details;
	public static String Link_View_Details_Tooltip;
	public static String Link_View_Details_Tooltip_Owner;
	public static String Link_Name_Tooltip;
	
	/**
	 * If the bundle file cannot be found for any locale variant, NLS still completes without
	 * throwing. Every field, these included, then holds its missing-key placeholder.
	 */
	public static String WelcomePage_noServiceText;
	public static String WelcomePage_noServerConfiguredText;
	public static String WelcomePage_noServiceLink;
	public static String WelcomePage_noServiceRetryLink;
	public static String WelcomePage_noServerConnectivity;
	public static String WelcomePage_noFiles;
	public static String WelcomePage_noSharedFiles;
	public static String WelcomePage_noSharedByYouFiles;
	public static String WelcomePage_noCommunity;
	public static String WelcomePage_noPersonFiles;

	/**
	 * CollectionPropertyDialog_Private and CollectionPropertyDialog_Private_30 sit side by side as
	 * independent keys. Removing either key from the properties files affects only its own field.
	 */
	public static String CollectionPropertyDialog_Instruction;
	public static String CollectionPropertyDialog_Instruction_30;
	public static String CollectionPropertyDialog_Private;
	public static String CollectionPropertyDialog_Private_30;
	public static String CollectionPropertyDialog_Public;
	public static String CollectionPropertyDialog_Public_30;
	public static String CollectionPropertyDialog_Public_Shared;
	public static String CollectionPropertyDialog_Public_Shared_30;
	public static String CollectionPropertyDialog_Public_Shared_Group;
	public static String CollectionPropertyDialog_Public_Shared_People_Group;
	public static String CollectionPropertyDialog_Title2;
	public static String CollectionPropertyDialog_Description;
	public static String CollectionPropertyDialog_Created;
	public static String CollectionPropertyDialog_Updated;
	public static String CollectionPropertyDialog_FiledIncluded;
	public static String CollectionPropertyDialog_Pin_Title;
	public static String CollectionShareDialog_Title;
	public static String CollectionShareDialog_Title_Multiple;
	public static String CollectionShareDialog_Instruction;
	public static String CollectionShareDialog_Instruction_Community_NoPeople;
	public static String CollectionShareDialog_Instruction_Communities_NoPeople;
	public static String CollectionShareDialog_Instruction_HasCommunityShare;
	public static String CollectionShareDialog_Instruction_Community;
	public static String CollectionShareDialog_Instruction_Communities;

	public static String CollectionShareDialog_Multiple_Instruction;
	public static String CollectionShareDialog_Instruction_ShareGroup;
	public static String CollectionShareDialog_Instruction_SharePeopleGroup;

	public static String CollectionShareDialog_Share;
	public static String CollectionShareDialog_View_Details;
	public static String CollectionShareDialog_ShareWith_Single;
	public static String CollectionShareDialog_ShareWith_Multiple;
	public static String CollectionShareDialog_Recent_Share;
	public static String CollectionShareDialog_Recent_Share_Hint;
	public static String CollectionShareDialog_Share_Access_Readers;
	public static String CollectionShareDialog_Share_Access_Authors;
	public static String CollectionShareDialog_Share_Access_Owner;
	public static String CollectionShareDialog_Share_Access_Communities;
	public static String CollectionShareDialog_Private;
	public static String CollectionShareDialog_Public;
	public static String CollectionShareDialog_Public_Shared;
	public static String CollectionShareDialog_Add_User;
	public static String CollectionShareDialog_Remove_User;
	public static String CollectionShareDialog_ShareWith_PeopleOrCommunities;
	/**
	 * CollectionShareDialog_ShareWith_PeopleOrCommunities_40 differs from the field above it only
	 * by its suffix. A rename that drops the suffix would collide with that field and fail to
	 * compile.
	 */
	public static String CollectionShareDialog_ShareWith_PeopleOrCommunities_40;
	public static String CollectionShareDialog_ShareWith_PeopleOrCommunities_Desc;
	public static String CollectionShareDialog_ShareWith_People;
	public static String CollectionShareDialog_ShareWith_Communities;
	public static String CollectionShareDialog_ShareWith_Groups;
	public static String CollectionShareDialog_ShareWith_Public;

	public static String CollectionShareDialog_Public_SharedGroup;
	public static String CollectionShareDialog_Public_SharedPeopleGroup;

	public static String CollectionShareDialog_ShareWith_Public_Desc;
	public static String CollectionShareDialog_ShareWith_Public_Communities;
	public static String CollectionShareDialog_ShareWith_Public_Communities_Multiple;
	public static String CollectionShareDialog_Self_Not_Allowed;
	public static String CollectionShareDialog_Self_Not_Allowed_2;
	public static String CollectionShareDialog_Owner_Not_Allowed;
	public static String CollectionShareDialog_Owner_Not_Allowed_2;
	public static String CollectionShareDialog_TaskName1;
	public static String CollectionShareDialog_TaskName2;
	public static String CollectionShareDialog_TaskName3;
	public static String CollectionShareDialog_TaskName4;
	public static String CollectionShareDialog_TaskName5;
	public static String CollectionShareDialog_TaskName6;
	public static String CollectionShareDialog_TaskName7;
	public static String CollectionShareDialog_Tip_Community;
	public static String CollectionShareDialog_Tip_Person;
	public static String CollectionShareDialog_Propagation_Check;
	public static String CollectionShareDialog_Propagation_Check_2;
	public static String CollectionShareDialog_Get_Share_Details_Failed;
	public static String CollectionShareDetails_ConfirmRemove;
	public static String CollectionShareDetails_ConfirmRemoveDesc;
	public static String CollectionShareDetails_Owner;
	public static String CollectionShareDetails_Owner_Removal_Not_Allowed;
	public static String CollectionShareDetails_Action_Failed;
	public static String CreateNestedCollectionDialog_FolderPath_Label;
	public static String AddToCollectionAction_Title;
	public static String Hybrid_Quick_Find_Folders_Widget_Tip;
	public static String CollectionShareDialog_Recent_Communities_Share_Hint;
	/**
	 * User_Role_Owner sits far from the other User_Role_ fields near the top. NLS matches by name,
	 * not by position, so declaration order has no effect on loading, and fields can be moved or
	 * regrouped freely.
	 */
	public static String User_Role_Owner;
	public static String DocumentShareTableView_Colum_Share_Type;
	public static String Member_Type_User;
	public static String Member_Type_Community;
	public static String Member_Type_Group;
	public static String DocumentCreateShareDialog_AllowExtShare;
	public static String DocumentCreateShareDialog_Encrypt;
	public static String DocumentCreateShareDialog_AllowExtShare_Multi;
	public static String DocumentCreateShareDialog_Encrypt_Multi;
	public static String DocumentCreateShareDialog_ToolTipWarningTitle;
	public static String DocumentCreateShareDialog_AllowExtShareToolTipWarning;
	public static String DocumentCreateShareDialog_EncryptToolTipWarning;
	public static String DocumentPropertyDialog_Encrypted_Label;
	public static String DocumentPropertyDialog_EncryptedYes;
	public static String DocumentPropertyDialog_EncryptedNo;
	public static String DocumentSharingDetailsDialog_AllowExternalShare_Label;
	public static String DocumentShareDetailsDialog_StopExternalSharing_Title;
	public static String DocumentShareDetailsDialog_StopExternalSharing_Message;
	public static String FilesReplaceDialog_UploadAsNewVersionOFSelectedFile;
	public static String CreateCollectionDialog_AllowExternalShare;
	public static String CreateCollectionDialog_AllowExtSharingToolTipWarning;
	public static String CreateDocumentInCollectionDialog_Title;
	public static String CreateDocumentInCollectionDialog_FileCanBeSharedExternally;
	public static String CreateDocumentInCollectionDialog_FileCannotBeSharedExternally;

	public static String CreateCollectionDialog_Share_Shared_Tip;
	public static String CreateCollectionDialog_Share_Private_Message;
	public static String CreateCollectionDialog_Share_Public_Message;
	public static String DocumentTreeViewDropTargetAdapter_ExtShareWarning_Title;
	public static String DocumentTreeViewDropTargetAdapter_ExtShareWarning_Message;
	public static String CollectionShareDialog_Share_Access_Editors;
	public static String CollectionShareDialog_Share_Access_Owners;
	public static String DocumentPropertyDialog2_Community_Owned;
	public static String DocumentPropertyDialog2_Community_Owned_And_In_Folder;
	public static String CollectionPropertyDialog_Community_Owned;
	public static String CollectionShareDialog_Recent_Community_Share;
	public static String DeleteAction_Confirm_Delete_Folder_Multi_Info;
	public static String CreateCollectionDialog_Share_Public;
	public static String CreateCollectionDialog_Share_Public_Tip;
	public static String CreateCollectionDialog_Share_Private_Tip;
	public static String CreateTopLevelCollectionAction_Text;
	public static String DocumentShareDialog3_SharingEditors;
	public static String CollectionShareDialog_SharingOwners;
	public static String CreateCollectionDialog_CommunitySharedExtWarning;
	public static String AddToCollectionAndMakePublicDialog_MakePublicInfo;
	public static String AddToCollectionAndMakePublicDialog_SelectAnOption;
	public static String AddToCollectionAndMakePublicDialog_AddFile;
	public static String AddToCollectionAndMakePublicDialog_DoNotAddFile;
	public static String AddToCollectionAndMakePublicDialog_DoSameForRemaining;
	public static String MoveToCollectionAction_CannotMoveSomePrivateFiles;
	public static String MoveToCollectionAction_CannotMoveAllPrivateFiles;
	public static String DocumentCreateShareDialog_CommunitySharedExtWarning;
	public static String CopyToCollectionAction_CannotCopySomeFiles;
	/**
	 * The static block after this field runs once, during class initialization. Field initializers
	 * and static blocks run in textual order. No field here has an initializer, but a field given
	 * one and declared after the static block would overwrite the loaded text with its own value.
	 */
	public static String CopyToCollectionAction_CannotCopyAllFiles;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
	}

	/**
	 * The private constructor blocks instances from outside this class. NLS writes only static
	 * fields, so no instance is needed for the messages to load.
	 */
	private UIMessages() {
	}
}
