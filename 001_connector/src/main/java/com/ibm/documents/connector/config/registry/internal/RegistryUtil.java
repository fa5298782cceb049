/*
 * Converts between the connector API's ILibrary and IServer objects and the registry's
 * LibraryEntry and ServerEntry. Reading from the API copies the data field by field and fills
 * several fields with fixed values. It derives the library type and the personal-library flags
 * from the server's personality setting and the library's ownership. Writing to the API wraps the
 * entry in a LibraryImpl or a ServerImpl; the utils argument is not used.
 */
package com.ibm.documents.connector.config.registry.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.lotus.connectors.api.ILibrary;
import com.ibm.lotus.connectors.api.IServer;

import java.util.logging.Logger;

public class RegistryUtil 
{
	private static final Logger LOGGER = Logger.getLogger(RegistryUtil.class.toString());
	
	public static LibraryEntry convertFromLibraryInfo(ILibrary libInfo)
	{
		LibraryEntry libEntry = new LibraryEntry();
		
		libEntry.setId(libInfo.getId() );
		libEntry.setName(libInfo.getName());
		libEntry.setDisplayName(libInfo.getDisplayName());
		// The title is taken from the library name, so title and name always match after
		// conversion.
		libEntry.setTitle(libInfo.getName());
		libEntry.setDescription( "" );  //$NON-NLS-1$
		libEntry.setLocalPath( libInfo.getLocalDir() );
		// The remote path is the ULID with a leading slash; for example, a ULID of abc gives /abc.
		libEntry.setRemotePath("/" + libInfo.getULID());  //$NON-NLS-1$
		libEntry.setServerUrl(libInfo.getServer().getFilesURL());
		// A library of a TEAM server gets type 1 when it is personal (PFS), else 0; any other library gets type 2.
		libEntry.setLibraryType("TEAM".equals(libInfo.getServer().getSetting("ServicePersonality")) ? (libInfo.isMine() || libInfo.isUserLibrary() ? 1 : 0) : 2);  //$NON-NLS-1$ //$NON-NLS-2$
		
		// isMine is tested first, so a library that is both the user's own and a user library gets
		// MyPFS and PFS both true. These flags agree with the type set above, where either kind of
		// ownership gives type 1 on a TEAM server.
		if(libInfo.isMine())
		{
			libEntry.setMyPFS(true);
			libEntry.setPFS(true);
		}
		else if(libInfo.isUserLibrary())
		{
			libEntry.setPFS(true);
			libEntry.setMyPFS(false);
		}
		else
		{
			libEntry.setPFS(false);
			libEntry.setMyPFS(false);
		}
		
		libEntry.setAutoPublish(libInfo.isAlwaysPublish());
		libEntry.setShowViews(libInfo.isShowViews());
		
		return libEntry;
	}
	
	public static ServerEntry convertFromServerInfo(IServer serverInfo)
	{
		ServerEntry serverEntry = new ServerEntry();
		
		serverEntry.setId(serverInfo.getId());
		serverEntry.setName(serverInfo.getName());
		// A null password becomes an empty string, so the entry never holds null for it here.
		serverEntry.setPassword(serverInfo.getPassword() == null ? "" : serverInfo.getPassword());  //$NON-NLS-1$
		serverEntry.setUrl(serverInfo.getFilesURL());
		serverEntry.setUserId(serverInfo.getUserId());
		serverEntry.setVersion(serverInfo.getProductVersion());
		serverEntry.setServiceVersion(serverInfo.getServiceVersion());
		serverEntry.setAnonymousBinaryURL("");  //$NON-NLS-1$
		serverEntry.setSupportRecycleBin(false);
		serverEntry.setSearchURL(null);
		serverEntry.setAutoLoginURL(null);
		serverEntry.setBinaryURL(serverInfo.getAtomURL());
		serverEntry.setUserCommonName(serverInfo.getUserCommonName());
		serverEntry.setUserDomain(serverInfo.getUUID());
		serverEntry.setLoginAnonymous(false);
		serverEntry.setRememberPassword(serverInfo.isSavePwd());
		// The auth module id and the personality travel as the "AuthAccount" and "ServicePersonality"
		// settings, the keys ServerImpl answers; a server stored without a personality is "SHARE".
		serverEntry.setAuthModuleId(serverInfo.getSetting("AuthAccount"));  //$NON-NLS-1$
		String personality = serverInfo.getSetting("ServicePersonality");  //$NON-NLS-1$
		serverEntry.setServicePersonality(personality != null ? personality : "SHARE");  //$NON-NLS-1$
		serverEntry.setServerCloud(serverInfo.isServerCloud());
		serverEntry.setServerMT(serverInfo.isServerMT());
		serverEntry.setVisitorModelEnabled(serverInfo.isVisitorModelEnabled());
		return serverEntry;
	}
	
	public static ILibrary convertFromLibraryEntry(LibraryEntry libEntry, Object utils)
	{
		return new LibraryImpl(libEntry);
	}
	
	public static IServer convertFromServerEntry(ServerEntry serverEntry, Object utils)
	{
		return new ServerImpl(serverEntry);
	}
}
