// Stand-in for the client platform's connector settings API: one server with its libraries and cookies.
package com.ibm.lotus.connectors.api;

import java.io.Serializable;
import java.util.Collection;

public interface IServer extends Serializable
{
	int addLibrary(ILibrary library);
	int updateLibrary(ILibrary library);
	void removeLibrary(String libId);
	Collection getLibraries();
	ILibrary getLibraryById(String id);
	ILibrary getMyLibrary();
	String getCookies();
	void storeCookies(String cookies);
	void clearCookies();

	String getAtomURL();
	void setAtomURL(String atomURL);
	String getAuthId();
	void setAuthId(String authId);
	String getAuthType();
	void setAuthType(String authType);
	String getId();
	void setId(String serverId);
	String getName();
	void setName(String serverName);
	String getPassword();
	void setPassword(String password);
	String getServiceVersion();
	void setServiceVersion(String serviceVersion);
	String getProductVersion();
	void setProductVersion(String productVersion);
	String getURL();
	void setURL(String url);
	String getFilesURL();
	void setFilesURL(String url);
	String getUUID();
	void setUUID(String uuid);
	String getUserCommonName();
	void setUserCommonName(String userCN);
	String getUserEmail();
	void setUserEmail(String userEmail);
	String getUserId();
	void setUserId(String userId);
	boolean isSavePwd();
	void setSavePwd(boolean savePwd);
	boolean isServerCloud();
	void setServerCloud(boolean isServerCloud);
	boolean isServerMT();
	void setServerMT(boolean isServerMT);
	boolean isVisitorModelEnabled();
	void setVisitorModelEnabled(boolean visitorModelEnabled);
	String getSetting(String key);
	String[] getSettingsKeys();
	void setSetting(String key, String value);

	String getActivitesURL();
	void setActivitiesURL(String activitiesURL);
	String getBlogsURL();
	void setBlogsURL(String blogsURL);
	String getBookmarksURL();
	void setBookmarksURL(String bookmarksURL);
	String getCommunitiesURL();
	void setCommunitiesURL(String communitiesURL);
	String getNewsURL();
	void setNewsURL(String newsURL);
	String getProfilesURL();
	void setProfilesURL(String profilesURL);
	String getSearchURL();
	void setSearchURL(String searchURL);
	String getWikisURL();
	void setWikisURL(String wikisURL);
}
