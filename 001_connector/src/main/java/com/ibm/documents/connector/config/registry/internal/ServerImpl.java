/*
 * Adapts a ServerEntry to the IServer interface. Getters read the wrapped entry at the moment of
 * the call, so later changes to that entry are seen; every setter returns without changing
 * anything. Library and cookie operations build a new API-side ServerImpl around this adapter for
 * each call and return its result. That object reads server data back through these getters, and
 * nothing is kept between calls. Only two setting keys exist, and the getters for other services'
 * URLs all return null.
 */
package com.ibm.documents.connector.config.registry.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.lotus.connectors.api.ILibrary;
import com.ibm.lotus.connectors.api.IServer;

import java.util.Collection;

public class ServerImpl implements IServer 
{
	private static final long serialVersionUID = -8497985141874023122L;

	/**
	 * The entry is the caller's object, held by reference and never replaced, since setId and the
	 * other setters do nothing.
	 */
	private ServerEntry _serverEntry;
	
	public ServerImpl(ServerEntry entry)
	{
		_serverEntry = entry;
	}
	
	@Override
	public int addLibrary(ILibrary library) 
	{
		// The fully qualified name is needed because this class has the same simple name. The add
		// result is passed through unchanged, and ConfigurationRegistry.internalAddLibrary treats
		// 0 as success.
		return new com.ibm.lotus.connectors.api.ServerImpl(this).addLibrary(library);
	}

	@Override
	public void clearCookies() 
	{
		new com.ibm.lotus.connectors.api.ServerImpl(this).clearCookies();
	}

	@Override
	public String getAtomURL()
	{
		return _serverEntry.getBinaryURL();
	}

	@Override
	public String getAuthId()
	{
		// No auth id is kept, so this is always null, matching setAuthId, which ignores its
		// argument.
		return null;
	}
	
	@Override
	public String getAuthType() 
	{
		return _serverEntry.getAuthType();
	}

	@Override
	public String getCookies()
	{
		return new com.ibm.lotus.connectors.api.ServerImpl(this).getCookies();
	}

	@Override
	public String getId() 
	{
		return _serverEntry.getId();
	}

	@Override
	public Collection getLibraries() 
	{
		return new com.ibm.lotus.connectors.api.ServerImpl(this).getLibraries();
	}

	@Override
	public ILibrary getLibraryById(String id) 
	{
		return new com.ibm.lotus.connectors.api.ServerImpl(this).getLibraryById(id);
	}

	@Override
	public ILibrary getMyLibrary()
	{
		return new com.ibm.lotus.connectors.api.ServerImpl(this).getMyLibrary();
	}

	
	@Override
	public String getName() 
	{
		return _serverEntry.getName();
	}

	@Override
	public String getPassword() 
	{
		return _serverEntry.getPassword();
	}
	
	@Override
	public boolean isServerCloud()
	{			
		return _serverEntry.isServerCloud();
	}
	
	@Override
	public boolean isServerMT()
	{ 			
		return _serverEntry.isServerMT();
	}

	@Override
	public boolean isVisitorModelEnabled()
	{	
		return _serverEntry.isVisitorModelEnabled();
	}
	
	@Override
	public String getServiceVersion() 
	{
		return _serverEntry.getServiceVersion();
	}

	@Override
	public String getProductVersion()
	{
		return _serverEntry.getVersion();
	}

	@Override
	public String getSetting(String key) 
	{
		String value = null;
		
		// Only "AuthAccount" and "ServicePersonality" are recognised; any other key, including null, gives null.
		if("AuthAccount".equals(key))  //$NON-NLS-1$
		{
			value = _serverEntry.getAuthModuleId();
		}
		else if("ServicePersonality".equals(key))  //$NON-NLS-1$
		{
			value = _serverEntry.getServicePersonality();
		}
		
		return value;
	}

	@Override
	public String[] getSettingsKeys() 
	{
		// These two keys are exactly the ones getSetting answers, and the ones RegistryUtil reads
		// when it converts back to a ServerEntry.
		return new String[]{"AuthAccount", "ServicePersonality"};  //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getURL() 
	{
		String url = null;
		
		int pos = _serverEntry.getUrl().indexOf("/files");  //$NON-NLS-1$
		if(pos != -1)
		{
			url = _serverEntry.getUrl().substring(0,pos);
		}
		else
		{
			url = _serverEntry.getUrl();
		}
		
		return url;
	}

	@Override
	public String getFilesURL()
	{
		return _serverEntry.getUrl();
	}

	/**
	 * The UUID is the entry's user domain, the inverse of RegistryUtil.convertFromServerInfo,
	 * which stores getUUID as the user domain.
	 */
	@Override
	public String getUUID() 
	{
		return _serverEntry.getUserDomain();
	}

	@Override
	public String getUserCommonName() 
	{
		return _serverEntry.getUserCommonName();
	}

	@Override
	public String getUserEmail()
	{
		return _serverEntry.getUserEmail();
	}

	@Override
	public String getUserId() 
	{
		return _serverEntry.getUserId();
	}

	/**
	 * Saving the password is answered by the entry's remember-password flag.
	 */
	@Override
	public boolean isSavePwd()
	{
		return _serverEntry.isRememberPassword();
	}

	@Override
	public void removeLibrary(String libId) 
	{
		new com.ibm.lotus.connectors.api.ServerImpl(this).removeLibrary(libId);
	}

	/**
	 * Like every setter in this class, ignores its argument and leaves the wrapped entry
	 * unchanged, so a following getter still returns the entry's value.
	 */
	@Override
	public void setAtomURL(String atomURL) 
	{
		return;
	}

	@Override
	public void setAuthId(String authId) 
	{
		// This method is not implemented by Symphony Connector
		return;
	}

	@Override
	public void setAuthType(String authType)
	{
		return;
	}	

	@Override
	public void setId(String serverId)
	{
		return;
	}

	@Override
	public void setName(String serverName)
	{
		return;
	}

	@Override
	public void setPassword(String password)
	{
		return;
	}

	@Override
	public void setSavePwd(boolean savePwd) 
	{
		return;
	}

	@Override
	public void setServiceVersion(String serviceVersion)
	{
		return;
	}

	@Override
	public void setProductVersion(String productVersion)
	{
		return;
	}

	@Override
	public void setSetting(String key, String value) 
	{
		return;
	}

	@Override
	public void setURL(String url)
	{
		return;
	}

	@Override
	public void setFilesURL(String url)
	{
		return;
	}

	@Override
	public void setUUID(String uuid)
	{
		return;
	}

	@Override
	public void setUserCommonName(String userCN)
	{
		return;
	}

	@Override
	public void setUserEmail(String userEmail) 
	{
		return;
	}

	@Override
	public void setUserId(String userId) 
	{
		return;
	}

	@Override
	public void storeCookies(String cookies) 
	{
		new com.ibm.lotus.connectors.api.ServerImpl(this).storeCookies(cookies);
	}

	@Override
	public int updateLibrary(ILibrary library) 
	{
		return new com.ibm.lotus.connectors.api.ServerImpl(this).updateLibrary(library);
	}

	/**
	 * This adapter carries no per-service URLs: this getter and the seven after it return null.
	 */
	@Override
	public String getActivitesURL() {
		return null;
	}

	@Override
	public String getBlogsURL() {
		return null;
	}

	@Override
	public String getBookmarksURL() {
		return null;
	}

	@Override
	public String getCommunitiesURL() {
		return null;
	}

	@Override
	public String getNewsURL() {
		return null;
	}

	@Override
	public String getProfilesURL() {
		return null;
	}

	@Override
	public String getSearchURL() {
		return null;
	}

	@Override
	public String getWikisURL() {
		return null;
	}


	@Override
	public void setActivitiesURL(String activitiesURL) {
	}


	@Override
	public void setBlogsURL(String blogsURL) {
	}
	

	@Override
	public void setBookmarksURL(String bookmarksURL) {
	}


	@Override
	public void setCommunitiesURL(String communitiesURL) {
	}


	@Override
	public void setNewsURL(String newsURL) {
	}


	@Override
	public void setProfilesURL(String profilesURL) {
	}


	@Override
	public void setSearchURL(String searchURL) {
	}


	@Override
	public void setWikisURL(String wikisURL) {
	}


	@Override
	public void setServerCloud(boolean isServerCloud) {
		return;
	}


	@Override
	public void setServerMT(boolean isServerMT) {
		return;
	}


	@Override
	public void setVisitorModelEnabled(boolean visitorModelEnabled) {
		return;
	}

	

}
