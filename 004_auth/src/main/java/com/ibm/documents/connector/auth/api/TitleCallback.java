package com.ibm.documents.connector.auth.api;

import javax.security.auth.callback.Callback;

/**
 * Extended Callback handler to provide secured authentication with
 * input title and description.
 * 
 */
public class TitleCallback implements Callback {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
	/**
	 * Title to show in login dialog title.
	 */
	private String title = null;
	/**
	 * Description shown in the login dialog.
	 */
	private String description = null;

	/**
	 * Realm.
	 */
	private String server = null;

	/**
	 * URL of the resource.
	 */
	private String url = null;

	/**
	 * Flag to indicate password should be saved by default.
	 */
	private boolean save = true;

	public TitleCallback(
		String aTitle,
		String aServer,
		String aUrl,
		String aDescription,
		boolean save) {
		super();
		title = aTitle;
		server = aServer;
		url = aUrl;
		description = aDescription;
		this.save = save;
	}

	/**
	 * @return the login dialog title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the description to be shown in the login dialog.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return Realm.
	 */
	public String getServer() {
		return server;
	}

	/**
	 * @return Return the url of the resource.
	 */
	public String getURL() {
		return url;
	}

	/**
	 * @return Password save flag.
	 */
	public boolean isRememberPassord() {
		return save;
	}

	/**
	 * @param a_save Update password save flag.
	 */
	public void setRememberPassword(boolean a_save) {
		this.save = a_save;
	}

}
