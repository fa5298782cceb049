package com.ibm.documents.connector.ui.action;

/**
 * Interface which should be fulfilled in order to send an object (as attachment or link) by mail
 */
public interface ISendMailHandler {

	public boolean sendAsLink(Object object, String mailClientId);
	
	/**
	 * Unlike sendAsLink, this takes several objects in one call.
	 */
	public boolean sendAsAttachment(Object[] objects, String mailClientId);
}
