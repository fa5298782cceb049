/*
 * Shared constants for the connector's configuration: client names, service personality and
 * transport names, option keys under which settings are stored, and small int codes for the
 * choices those options take. Each key constant holds its own name as its value, so a key reads
 * the same in storage as in code. Int codes restart at 0 in every group, so a number has meaning
 * only alongside its group. ServerEntry reads the two transport names to pick its default
 * transport.
 */
package com.ibm.documents.connector.config;

public class ConfigConstants {
	
	public static final String SYMPHONY = "SYMPHONY";
	
	public static final String NOTES = "NOTES";
	
	public static final String SAMETIME = "SAMETIME";
	
	public static final String SHARE_SERVICE_PERSONALITY = "SHARE";
	
	public static final String TEAM_SERVICE_PERSONALITY = "TEAM";
	
	/**
	 * ServerEntry's transport field starts as one of these two, chosen by its CMIS_ENABLED flag.
	 */
	public static final String CMIS_TRANSPORT = "CMIS";
	
	public static final String QCS_TRANSPORT = "QCS";
	
	//-----------------------------------------------------------------------------------------
	// Config Options
	//-----------------------------------------------------------------------------------------

	//General options
	public static final String REMEMBER_PASSWORD = "REMEMBER_PASSWORD";
	public static final String USE_DEFAULT_MAIL_PROGRAM = "USE_DEFAULT_MAIL_PROGRAM";
	
	//SYMPHONY options 
	public static final String CHECK_OUT_ON_DOWNLOAD = "CHECK_OUT_ON_DOWNLOAD";
	public static final String CHECK_IN_ON_UPLOAD = "CHECK_IN_ON_UPLOAD";
	public static final String OPTION_ON_CLOSE = "OPTION_ON_CLOSE";
	public static final String OPTION_ON_CHECK_IN = "OPTION_ON_CHECK_IN";
	public static final String DEFAULT_ADD_OPTION = "DEFAULT_ADD_OPTION";
	public static final String DEFAULT_DOUBLE_CLICK_OPTION = "DEFAULT_DOUBLE_CLICK_OPTION";
	public static final String MAIL_PROGRAM = "MAIL_PROGRAM";
	/**
	 * Codes 0 to 2 for the close choice; the check-in group below reuses the same numbers, so
	 * CHECKIN_ON_CLOSE and CLOSE_ON_CHECKIN are both 0 and can only be told apart by the group
	 * they belong to.
	 */
	public static final int CHECKIN_ON_CLOSE = 0;
	public static final int LEAVE_LOCKED_ON_CLOSE = 1;
	public static final int PROMPT_ON_CLOSE = 2;
	public static final int CLOSE_ON_CHECKIN = 0;
	public static final int LEAVE_OPEN_ON_CHECKIN = 1;
	public static final int PROMPT_ON_CHECKIN = 2;
	
		

	//NOTES options 
	public static final String DEFAULT_ADD_OPTION_NOTES = "DEFAULT_ADD_OPTION_NOTES";
	public static final String DEFAULT_ATTACH_OPTION_NOTES = "DEFAULT_ATTACH_OPTION_NOTES";
	public static final String DEFAULT_SEND_OPTION_NOTES = "DEFAULT_SEND_OPTION_NOTES";
	public static final String DEFAULT_LINK_OPTION_NOTES = "DEFAULT_LINK_OPTION_NOTES";
	public static final String DEFAULT_SHARE_ADD_OPTION_NOTES = "DEFAULT_SHARE_ADD_OPTION_NOTES";
	public static final String DEFAULT_SHARE_ATTACH_OPTION_NOTES = "DEFAULT_SHARE_ATTACH_OPTION_NOTES";

	public static final String SEND_FOLDER_NAME = "SEND_FOLDER_NAME";
	public static final String SEND_FOLDER_PATH = "SEND_FOLDER_PATH";
	public static final String SEND_LIBRARY_NAME = "SEND_LIBRARY_NAME";
	public static final String SEND_LIBRARY_UUID = "SEND_LIBRARY_UUID";
	public static final String SEND_SERVER_UUID = "SEND_SERVER_UUID";
	public static final String REPLACE_ATTACHMENT_LINK = "REPLACE_ATTACHMENT_LINK";
	public static final int ATTACH_OPTION_NOTES_KEEP = 0;
	public static final int ATTACH_OPTION_NOTES_SAVE = 1;  
	public static final int ATTACH_OPTION_NOTES_REMOVE = 2;
	/**
	 * Unlike the other groups, the send choices run to four codes, 0 to 3.
	 */
	public static final int SEND_OPTION_NOTES_NORMAL = 0;
	public static final int SEND_OPTION_NOTES_LINK = 1;
	public static final int SEND_OPTION_NOTES_PROMPT = 2;
	public static final int SEND_OPTION_NOTES_FILES = 3;
	public static final int LINK_OPTION_NOTES_QKR_FILE = 0;
	public static final int LINK_OPTION_NOTES_QKR_LINK = 1;
	public static final int ALWAYS_REPLACE_ATTACHMENT = 0;
	public static final int NEVER_REPLACE_ATTACHMENT = 1;
	public static final int REPLACE_ATTACHMENTS_PROMPT = 2;

	
}
