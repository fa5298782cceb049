// Stand-in for the chat client's helper callback: the events the helper delivers to its listeners.
package com.ibm.collaboration.realtime.jsthelper;

import java.util.Map;

public interface JSTCallback {
	void onDirectoryResolve(String id, Map[] results);
	void onEvictWatch(String lookupName);
	void onGetContacts(String id, String[] contacts);
	void onGetGroups(String id, String[] groups);
	void onLiveNameResolve(String lookupName, Map info);
	void onLogout();
	void onMessage(String from, String text, Map info);
	void onPersonUpdate(Map info);
	void onSametimeAvailable(int status);
	void onSametimeUnavailable(int status);
}
