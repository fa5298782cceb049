// Stand-in for the client platform's connector settings API: one library of a server.
package com.ibm.lotus.connectors.api;

public interface ILibrary
{
	String getId();
	String getName();
	String getDisplayName();
	String getLocalDir();
	String getULID();
	IServer getServer();
	boolean isMine();
	boolean isUserLibrary();
	boolean isAlwaysPublish();
	boolean isShowViews();
}
