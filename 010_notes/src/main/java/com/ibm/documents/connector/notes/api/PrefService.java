/*
 * Reads and writes preferences held in the shared ConfigurationRegistry, mostly send-attachment
 * defaults stored as properties of the "NOTES" connector entry, and tells whether a registered
 * library reports isMyPFS. Every method throws NullPointerException when the ErrorData holder is
 * null. After that, an unregistered connector, server or library, or an empty string property, is
 * reported by setting a code on the holder and returning false, null or -1 rather than by
 * throwing. The option setters also reject values other than 0, 1 and 2.
 */
package com.ibm.documents.connector.notes.api;

import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.notes.api.data.ErrorData;

public class PrefService extends NativeService
{
	/**
	 * Resolves the server by id, then the library by that server's URL plus libId. A false result
	 * can mean the library is registered but not isMyPFS, or that a lookup failed; only a failed
	 * lookup sets a code on error, so callers check error to tell them apart.
	 */
	public static boolean isPFSLibrary(String serverId,String libId, ErrorData error)
	{
		if ((serverId == null) || (libId == null) || (error == null)) {
			throw new NullPointerException();
		}
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();

		ServerEntry server = registry.getServerById(serverId);
		if (server == null)
		{
			error.setError(ErrorData.SERVER_NOT_REGISTERED);
			return false;
		}
		LibraryEntry lib = registry.getLibrary(server.getUrl(), libId);
		if (lib == null)
		{
			error.setError(ErrorData.LIBRARY_NOT_REGISTERED);
			return false;
		}
		return lib.isMyPFS();
	}

	/**
	 * Returns the SEND_SERVER_UUID property. A null or empty value counts as unset: it sets
	 * SERVER_ID_NOT_FOUND_ATTACHMENT and yields null, as a missing connector does with
	 * CONNECTOR_NOT_REGISTERED.
	 */
	public static String getServerId4Attachment(ErrorData error)
	{
		if (error == null) {
			throw new NullPointerException();
		}
		ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		String id;
		if (connEntry == null)
		{
			error.setError(ErrorData.CONNECTOR_NOT_REGISTERED);
		} else {
			id = (String)connEntry.getProperty("SEND_SERVER_UUID");
			if ((id == null) || (id.length() <= 0))
				error.setError(ErrorData.SERVER_ID_NOT_FOUND_ATTACHMENT);
			else {
				return id;
			}
		}
		return null;
	}

	/**
	 * Same scheme as getServerId4Attachment, reading SEND_LIBRARY_UUID and reporting
	 * LIBRARY_ID_NOT_FOUND_ATTACHMENT.
	 */
	public static String getLibraryId4Attachment(ErrorData error)
	{
		if (error == null) {
			throw new NullPointerException();
		}
		ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		String id;
		if (connEntry == null)
		{
			error.setError(ErrorData.CONNECTOR_NOT_REGISTERED);
		} else {
			id = (String)connEntry.getProperty("SEND_LIBRARY_UUID");

			if ((id == null) || (id.length() <= 0))
				error.setError(ErrorData.LIBRARY_ID_NOT_FOUND_ATTACHMENT);
			else {
				return id;
			}
		}

		return null;
	}

	/**
	 * Same scheme, reading SEND_FOLDER_PATH; the empty path UIService saves when a library root
	 * becomes the default is reported as FOLDER_PATH_NOT_FOUND_ATTACHMENT.
	 */
	public static String getFolderPath4Attachment(ErrorData error)
	{
		if (error == null) {
			throw new NullPointerException();
		}
		ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		String path;
		if (connEntry == null)
		{
			error.setError(ErrorData.CONNECTOR_NOT_REGISTERED);
		} else {
			path = (String)connEntry.getProperty("SEND_FOLDER_PATH");

			if ((path == null) || (path.length() <= 0))
				error.setError(ErrorData.FOLDER_PATH_NOT_FOUND_ATTACHMENT);
			else {
				return path;
			}
		}

		return null;
	}

	/**
	 * Same scheme, reading SEND_FOLDER_NAME; an empty name is reported as
	 * FOLDER_NAME_NOT_FOUND_ATTACHMENT.
	 */
	public static String getFolderName4Attachment(ErrorData error)
	{
		if (error == null) {
			throw new NullPointerException();
		}
		ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		String name;
		if (connEntry == null)
		{
			error.setError(ErrorData.CONNECTOR_NOT_REGISTERED);
		} else {
			name = (String)connEntry.getProperty("SEND_FOLDER_NAME");

			if ((name == null) || (name.length() <= 0))
				error.setError(ErrorData.FOLDER_NAME_NOT_FOUND_ATTACHMENT);
			else {
				return name;
			}
		}

		return null;
	}

	/**
	 * Same scheme, reading SEND_LIBRARY_NAME and reporting LIBRARY_NAME_NOT_FOUND_ATTACHMENT.
	 */
	public static String getLibraryName4Attachment(ErrorData error)
	{
		if (error == null) {
			throw new NullPointerException();
		}
		ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		String name;
		if (connEntry == null)
		{
			error.setError(ErrorData.CONNECTOR_NOT_REGISTERED);
		} else {
			name = (String)connEntry.getProperty("SEND_LIBRARY_NAME");

			if ((name == null) || (name.length() <= 0))
				error.setError(ErrorData.LIBRARY_NAME_NOT_FOUND_ATTACHMENT);
			else {
				return name;
			}
		}

		return null;
	}

	/**
	 * The name is not a stored property: it is taken from the registered server whose id is
	 * SEND_SERVER_UUID.
	 */
	public static String getServerName4Attachment(ErrorData error)
	{
		if (error == null) {
			throw new NullPointerException();
		}
		ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		if (connEntry == null) {
			error.setError(ErrorData.CONNECTOR_NOT_REGISTERED);
		} else {
			String id = (String)connEntry.getProperty("SEND_SERVER_UUID");
			ServerEntry server = id == null ? null : ConfigurationRegistry.getConfigurationRegistry().getServerById(id);
			String name = server == null ? null : server.getName();

			// A missing id, an unregistered server and an empty name all end in
			// SERVER_NAME_NOT_FOUND_ATTACHMENT, so the caller cannot tell them apart.
			if ((name == null) || (name.length() <= 0))
				error.setError(ErrorData.SERVER_NAME_NOT_FOUND_ATTACHMENT);
			else {
				return name;
			}

		}

		return null;
	}

	/**
	 * Returns the stored DEFAULT_SEND_OPTION_NOTES value, or -1 when the connector is missing; -1
	 * lies outside the 0 to 2 range setSendAttachmentOption accepts, so it never equals an option
	 * stored through the setter.
	 */
	public static int getSendAttachmentOption(ErrorData error)
	{
		if (error == null) {
			throw new NullPointerException();
		}
		ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		if (connEntry == null) {
			error.setError(ErrorData.CONNECTOR_NOT_REGISTERED);
			return -1;
		}
		Integer pro = (Integer)connEntry.getProperty("DEFAULT_SEND_OPTION_NOTES");

		return pro.intValue();
	}

	public static void setSendAttachmentOption(int option, ErrorData error)
	{
		if (error == null) {
			throw new NullPointerException();
		}
		// The range check runs before the registry is read, so a bad option throws
		// IllegalArgumentException even when the connector is missing.
		if ((option != 0) && (option != 1) && (option != 2))
		{
			throw new IllegalArgumentException();
		}

		ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		// With no connector entry nothing is written; only the error code is set.
		if (connEntry == null)
			error.setError(ErrorData.CONNECTOR_NOT_REGISTERED);
		else
			connEntry.setProperty("DEFAULT_SEND_OPTION_NOTES", new Integer(option));
	}

	/**
	 * Mirror of getSendAttachmentOption for DEFAULT_ATTACH_OPTION_NOTES, where -1 again means the
	 * connector is missing.
	 */
	public static int getReplaceAttachmentOption(ErrorData error)
	{
		if (error == null) {
			throw new NullPointerException();
		}
		ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		if (connEntry == null) {
			error.setError(ErrorData.CONNECTOR_NOT_REGISTERED);
			return -1;
		}
		Integer pro = (Integer)connEntry.getProperty("DEFAULT_ATTACH_OPTION_NOTES");

		return pro.intValue();
	}

	public static void setReplaceAttachmentOption(int option, ErrorData error)
	{
		if (error == null) {
			throw new NullPointerException();
		}
		if ((option != 0) && (option != 2) && (option != 1))
		{
			throw new IllegalArgumentException();
		}

		ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
		if (connEntry == null)
			error.setError(ErrorData.CONNECTOR_NOT_REGISTERED);
		else
			connEntry.setProperty("DEFAULT_ATTACH_OPTION_NOTES", new Integer(option));
	}
}
