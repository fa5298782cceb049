package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;

/**
 * This class mainly used to convert server's correspondent fields into
 * {@link QKRFolderLink} fields.
 * 
 */
public class FolderLinkUtil {
    
	/**
	 * Fill missing server, library and folder fields of the given {@link QKRFolderLink}
	 * 
	 * @param folderLink
	 */
	public static void fillFolderLinkFields(QKRFolderLink folderLink) {
		//Retrieve context info
		String libId = folderLink.getLibraryID();
		String serverId = folderLink.getServerID();
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		ServerEntry serverEntry = registry.getServerById(serverId);
		// URL and name are replaced together when either is missing, so both always come from the
		// same server entry.
		if (folderLink.getServerUrl() == null || folderLink.getServerName() == null) {
			folderLink.setServerUrl(serverEntry.getUrl());
			folderLink.setServerName(serverEntry.getName());
		}
		// This must follow the server fill, because the library is looked up by the link's server
		// URL, which may have just been set.
		LibraryEntry libEntry = registry.getLibrary(folderLink.getServerUrl(), libId);
		if (folderLink.getLibraryName() == null) {
			folderLink.setLibraryName(libEntry.getName());
		}
		// Folder fields are defaulted only when all three are null. The link then points at the
		// library root, using the library ID as the folder ID.
		if (folderLink.getFolderID() == null && folderLink.getFolderName() == null && folderLink.getFolderPath() == null) {
			folderLink.setFolderID(libId);
			folderLink.setFolderName(libEntry.getName());
			folderLink.setFolderPath(libEntry.getRemotePath());			
		}
		// A link without a full name, as a send request gives it, gets the folder's path within the library.
		if (folderLink.getFolderFullName() == null && folderLink.getFolderPath() != null
				&& folderLink.getFolderPath().startsWith(libEntry.getRemotePath())) {
			folderLink.setFolderFullName(folderLink.getFolderPath().substring(libEntry.getRemotePath().length()));
		}
	}
	
	/**
	 * Convert a node into the QKRFolderLink
	 * 
	 * Filling the fields below:
	 * <li> folder UUID, path, name, url, serverName, serverId
	 * 
	 * @param node the input for the conversion
	 * @return generated {@link QKRFolderLink}
	 */
	public static QKRFolderLink node2FolderLink(IConcreteNode node) {
		QKRFolderLink updatedLink;
		updatedLink = new QKRFolderLink();
		updatedLink.setFolderID(node.getUUID());
		updatedLink.setFolderPath(node.getPath());
		updatedLink.setFolderName(node.getLabel());
		String url = node.getServer().getServerUrl();
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		ServerEntry serverEntry = registry.getServer(url);
		// A URL with no registered server entry ends the conversion with an exception, and no link
		// is returned.
		if (serverEntry == null) throw new NullPointerException();
		updatedLink.setServerUrl(url);
		updatedLink.setServerName(serverEntry.getName());
		updatedLink.setServerID(serverEntry.getId());
		
		//Fill Library info if a library
		LibraryEntry libEntry = registry.getLibraryByPath(url, node.getPath());
		// Library ID, name and full name are set only when the node's path matches a library;
		// otherwise they stay unset.
		if (libEntry != null) {
			updatedLink.setLibraryID(libEntry.getId());
			updatedLink.setLibraryName(libEntry.getName());
			String folderFullName = LocationUtil.adjustLocation(libEntry, node);		
			updatedLink.setFolderFullName(folderFullName);
		}
		return updatedLink;
	}
}
