/*
 * Holds user-facing message texts as public static String fields that the Eclipse NLS class fills
 * from a properties bundle when this class is first loaded. Each field's name is its lookup key,
 * so code elsewhere reads a text simply as a field such as
 * UIMessages.LoginFailedException_Localized_Message.
 */
package com.ibm.documents.connector.services;

import org.eclipse.osgi.util.NLS;

/**
 * Resource bundle interface for messages
 *
 */
public class UIMessages extends NLS {
    /**
     * Base name of the properties bundle that NLS loads through this class's class loader; it must
     * match the bundle's package path and file name, or the fields are not filled from it.
     */
    private static final String BUNDLE_NAME = "com.ibm.documents.connector.services.UIMessages";

    public static String BYTE_UNIT;
    public static String KB_UNIT;
    public static String MB_UNIT;

    /**
     * NLS matches each key to a field by exact name, so renaming a field here needs the same
     * rename of its key in the properties file.
     */
    public static String BusinessLogicException_Access_Denied;
	public static String BusinessLogicException_Item_Not_Found;
	public static String BusinessLogicException_Item_Exists;
	public static String BusinessLogicException_Document_Not_Locked;
	public static String BusinessLogicException_Document_Already_Locked;
	public static String BusinessLogicException_Draft_Exists;
	public static String BusinessLogicException_Draft_Submitted;
	public static String BusinessLogicException_Unsupported_Version;
	public static String BusinessLogicException_Unsupported_Operation;
	public static String BusinessLogicException_Only_Document_Can_Be_Locked;
	public static String BusinessLogicException_Extension_Change_Not_Allowed;
	public static String BusinessLogicException_Version_Label_Not_Found;
	public static String BusinessLogicException_Constraint_Violation;
	public static String BusinessLogicException_Fixed_Folder;
	public static String BusinessLogicException_Invalid_Type_For_Operation;
	public static String BusinessLogicException_Invalid_Path;
	public static String BusinessLogicException_Invalid_Path_Segment_Length;
	public static String BusinessLogicException_Content_Max_Size_Exceeded;
	public static String BusinessLogicException_Quota_Violation;
	public static String BusinessLogicException_General_Information;
	public static String BusinessLogicException_File_Not_Locked;
	public static String BusinessLogicException_File_Already_Locked;
	
	public static String LoginFailedException_Localized_Message;
	
	public static String ServerDisconnectedException_Localized_Message;
    public static String ServerDisconnectedException_Localized_Message_Invadid_Credential_Info;
    public static String ServerDisconnectedException_Localized_Message_Invadid_Server_Info;
	
    public static String ServiceInternalException_Localized_Message;
    
    public static String ServiceLimitException_Content_Max_Size_Exceeded;
    public static String ServiceLimitException_Quota_Violation;

    public static String DOWNLOADING_FILE;
    public static String UPLOADING_FILE;
    
	public static String BusinessLogicException_Collection_Access_Denied;
	public static String BusinessLogicException_Community_Upload_Denied;
	public static String BusinessLogicException_Private_Files_Not_Allowed_In_Public_Collection;
	
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
    }

    /**
     * Private, because all members are static and the loaded messages are reached through the
     * class itself.
     */
    private UIMessages() {
        // Cannot be created
    }

}
