/*
 * Puts typed getters and setters over the plug-in's JFace preference store for the attachment
 * location, email sending, attachment replacement, database sync and add-document options.
 * getDefault creates one instance on first use. Each call fetches the store again from UiPlugin,
 * so the class keeps no preference values of its own.
 */
package com.ibm.documents.connector.notes.share.preferences;

import com.ibm.documents.connector.notes.share.UiPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public class QuickrPreferences {
	/**
	 * Created on the first getDefault call and returned by every later one; the package-private
	 * constructor keeps code outside the package on getDefault.
	 */
	static QuickrPreferences _instance;

	public static QuickrPreferences getDefault() {
		if ( null==_instance )
			_instance = new QuickrPreferences();
		return _instance;

	}

	QuickrPreferences() {
	}

	IPreferenceStore getPref() {
		return UiPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Stored under SEND_EMAIL; DocumentPreferencePage maps its three send radios to these values.
	 */
	public static final int SEND_FILES = 1;
	public static final int SEND_LINKS = 2;
	public static final int SEND_PROMPT = 3;
	/**
	 * Stored under REPLACE_ATTACH, a different key from the SEND values, so the shared numbers 1
	 * and 2 never clash.
	 */
	public static final int REPLACE_ATTACH_QKR_FILE = 1;
	public static final int REPLACE_ATTACH_QUICKR_LINK = 2;

	// sync db options
	public static final int SYNC_ALL_DBS = 1;
	public static final int SYNC_SELECTED_DBS = 2;
	public static final int SYNC_NO_DBS = 3;

	public static final String SEND_EMAIL = "Quickr.send_email"; //$NON-NLS-1$
	public static final String REPLACE_ATTACH = "replace_attach"; //$NON-NLS-1$
	public static final String ATTACH_ID = "Quickr.attach_id"; //$NON-NLS-1$
	public static final String ATTACH_LIBRARY = "Quickr.attach_library"; //$NON-NLS-1$
	public static final String ATTACH_SERVER = "Quickr.attach_server"; //$NON-NLS-1$
	public static final String SYNC_DBS = "Quickr.sync.dbs"; //$NON-NLS-1$

	/**
	 * These values are stored in the preferences as numbers, so they must stay as they are.
	 */
	public static final int ADD_DOC_ATTACHES_STORE = 0;
	public static final int ADD_DOC_ATTACHES_REPLACE_LINKS = 1;
	public static final int ADD_DOC_ATTACHES_REMOVE = 2;

	private static final String _ADD_DOC_ATTACHMENT_OPTION = "add_doc_attach_option";
	private static final String _ADD_DOC_PROMPT_OPTION = "add_doc_prompt";

	/**
	 * A null argument is skipped and the stored value stays as it was; the library and server
	 * setters follow the same rule.
	 */
	public void setAttatchmentFolderId(String attachmentId) {
		if (attachmentId != null)
			getPref().setValue(ATTACH_ID, attachmentId);
	}

	public String getAttachmentFolderId() {
		return getPref().getString(ATTACH_ID);
	}

	public void setAttatchmentLibrary(String library) {
		if (library != null)
			getPref().setValue(ATTACH_LIBRARY, library);
	}

	public String getAttachmentLibrary() {
		return getPref().getString(ATTACH_LIBRARY);
	}

	public void setAttatchmentServer(String server) {
		if (server != null)
			getPref().setValue(ATTACH_SERVER, server);
	}

	public String getAttachmentServer() {
		return getPref().getString(ATTACH_SERVER);
	}

	/**
	 * Clamps the value into SEND_FILES..SEND_PROMPT before storing: 0 becomes 1 and 5 becomes 3.
	 */
	public void setSendingAttachments(int bSend) {
		if (bSend > SEND_PROMPT)
			bSend = SEND_PROMPT;
		if (bSend < SEND_FILES)
			bSend = SEND_FILES;

		getPref().setValue(SEND_EMAIL, bSend);
	}

	public int getSendingAttachments() {
		return getPref().getInt(SEND_EMAIL);
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setReplaceAttachments(int replace) {
		getPref().setValue(REPLACE_ATTACH, replace);
	}

	/**
	 * 0 when never set, which the page shows as REPLACE_ATTACH_QUICKR_LINK.
	 */
	public int getReplaceAttachments() {
		return getPref().getInt(REPLACE_ATTACH);
	}

	public void setSyncDbOption(int bSync) {
		getPref().setValue(SYNC_DBS, bSync);
	}

	public int getSyncDbOption() {
		return getPref().getInt(SYNC_DBS);
	}

	/**
	 * Kept as text, so it is parsed here. A null or empty string gives ADD_DOC_ATTACHES_STORE, and
	 * non-numeric text makes Integer.parseInt throw NumberFormatException to the caller.
	 */
	public int getAddDocAttachmentOption() {
		String iOption = getPref().getString(_ADD_DOC_ATTACHMENT_OPTION);

		if (iOption != null && iOption.compareTo("") != 0)
			return Integer.parseInt(iOption);
		else
			return ADD_DOC_ATTACHES_STORE;
	}

	/**
	 * Gives true when nothing is stored; otherwise only the text "true", in any letter case, gives
	 * true.
	 */
	public boolean getAddDocPromptOption() {
		String bPrompt = getPref().getString(_ADD_DOC_PROMPT_OPTION);

		if (bPrompt != null && bPrompt.compareTo("") != 0)
			return (new Boolean(bPrompt)).booleanValue();
		else
			return true;
	}

	public void setAddDocPromptPreference(boolean bPrompt) {
		String sPrompt = Boolean.toString(bPrompt);
		getPref().setValue(_ADD_DOC_PROMPT_OPTION, sPrompt);

	}

	public void setAddDocAttachmentPreference(int iOption) {
		String sOption = Integer.toString(iOption);
		getPref().setValue(_ADD_DOC_ATTACHMENT_OPTION, sOption);

	}
}
