/*
 * Exposes the connector's user-interface texts as static strings: action labels, progress task
 * names, failure messages, and dialog and paste texts. Eclipse NLS fills them once, when the class
 * is first loaded, from the properties bundle named by BUNDLE_NAME.
 */
package com.ibm.documents.connector.notes;

import org.eclipse.osgi.util.NLS;

public class UIMessages extends NLS {
	/**
	 * Base name of the properties file, found through the class loader. NLS also looks for locale
	 * variants of it, such as one with a _de suffix, and uses the best match for the current
	 * locale.
	 */
	private static final String BUNDLE_NAME = "com.ibm.documents.connector.notes.UIMessages"; //$NON-NLS-1$

	/**
	 * Each public static String field is set to the properties entry whose key equals the field
	 * name, so renaming a field means renaming its key too. A field with no entry gets a
	 * placeholder text reporting the missing message instead of staying null.
	 */
	public static String Quickr_Dialog_Title;
	// dialogs

	public static String RemoveLibrary_Confirm_Remove;

	public static String RemoveLibrary_Confirm_Delete;

	public static String AddLibraryAction_Action_Text;

	public static String AddTeamLibraryAction_Action_Text;
	public static String AddEntryLibraryAction_Action_Text;
	public static String AddShareLibraryAction_Action_Text;

	/**
	 * Action keys follow one pattern: _Action_Text for the label, a _Failed suffix for the error
	 * text and _Task_Name for the progress task. Not every action has all three.
	 */
	public static String CheckInAction_Action_Text;

	public static String CheckInAction_Check_In_Failed;

	public static String CheckInAction_Task_Name;

	public static String CheckOutAction_Action_Text;

	public static String CheckOutAction_Check_Out_Failed;

	public static String CheckOutAction_Task_Name;

	public static String CancelCheckOutAction_Action_Text;

	public static String CancelCheckOutAction_Cancel_Check_Out_Failed;

	public static String CancelCheckOutAction_Task_Name;

	public static String PublishDraftAction_Action_Text;

	public static String PublishDraftAction_Failed;

	public static String PublishDraftAction_Task_Name;

	public static String OpenInBrowserAction_Action_Text;

	public static String OpenInBrowserAction_Open_Link_Failed;

	public static String CreateFolderAction_Action_Text1;

	public static String CreateFolderAction_Create_Folder_Failed;

	public static String CreateFolderAction_Task_Name;

	public static String NewDocumentAction_Action_Text;

	public static String NewDocumentAction_Create_Document_Failed;

	public static String NewDocumentAction_Task_Name;

	public static String RemoveLibraryAction_Action_Text;

	public static String PasteAction_Action_Text;

	public static String CopyLinkAction_Action_Text;

	public static String CopyLinkAction_Copy_Link_Failed;

	public static String SendLinkAction_Action_Text;

	public static String SendLinkAction_Send_Link_Failed;

	public static String SendLinkAction_Task_Name;

	public static String PreferencesAction_Action_Text;

	public static String PropertyAction_Action_Text;

	public static String PropertyAction_Update_Property_Failed;

	public static String PropertyAction_Open_PropertyDialog_Failed;

	public static String CopyAction_Action_Text;

	public static String CopyAction_Action_Task_Name;

	public static String CutAction_Action_Text;

	public static String CutAction_Action_Task_Name;

	public static String DeleteAction_Action_Text;

	public static String DeleteAction_Confirm_Delete;

	public static String DeleteAction_Delete_Failed;

	public static String DeleteAction_Task_Name;

	public static String RenameAction_Action_Text;

	public static String RenameAction_Rename_Failed;

	public static String RenameAction_Task_Name;

	public static String VersionAction_Action_Text;

	public static String OpenWithAction_Action_Text;

	public static String OpenWithAction_Open_With_Failed;

	public static String EditAction_Action_Text;

	public static String EditAction_Action_Task_Name;

	public static String EditAction_Action_Failed;

	public static String OpenAction_Action_Text;

	public static String OpenAction_Action_Task_Name;

	public static String OpenAction_Action_Failed;

	public static String RefreshAction_Action_Text;

	public static String RefreshAction_Action_Failed;

	/**
	 * Three keys for one confirmation, split into title, main message and detail.
	 */
	public static String ConfirmPublishDraft_Title;

	public static String ConfirmPublishDraft_Message;

	public static String ConfirmPublishDraft_Detail_Message;

	/**
	 * Keys prefixed MailSendDialog and ReplaceAttachmentsDialog are grouped first by dialog and
	 * then by kind of control: title, label, button, section, table and prompt.
	 */
	public static String MailSendDialog_Title;

	public static String MailSendDialog_Label_SendOption;

	public static String MailSendDialog_Button_sendAttachments;

	public static String MailSendDialog_Button_SendAndSendLinks;

	public static String MailSendDialog_Section_Advanced;

	public static String MailSendDialog_Label_SaveTo;

	public static String MailSendDialog_Table_Title;

	public static String MailSendDialog_Prompt_SelectFolder;

	public static String MailSendDialog_Prompt_SelectFile;

	public static String ReplaceAttachmentsDialog_Title;

	public static String ReplaceAttachmentsDialog_Table_Title;

	public static String ReplaceAttachmentsDialog_CheckButton_Text;

	/**
	 * Failure texts that are not tied to a single action.
	 */
	public static String Access_Local_Registry_Failed;

	public static String Launch_Program_Failed;

	public static String Determine_Local_Cached_Content_Failed;

	public static String Delete_Local_Cache_Failed;

	/**
	 * Paste_Error is the general paste failure key; the suffixed keys below it separate the
	 * distinct causes and add a details text.
	 */
	public static String Paste_Task_Name;

	public static String Paste_Error;

	public static String Paste_Error_Across_Server;

	public static String Paste_Error_Item_Exist;

	public static String Paste_Error_Self_Destination;

	public static String Paste_Error_Unknown;

	public static String Paste_Error_Details;

	public static String Upload_Document_Gather_Information;

	public static String Upload_Document_Create_links;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
	}

}
