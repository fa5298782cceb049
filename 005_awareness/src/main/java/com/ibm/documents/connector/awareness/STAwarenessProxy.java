/*
 * Reports the presence of one user from a Sametime connection to an AwarenessProxyCallback. All
 * instances share one static JSTHelper, and a counter makes only the first connect open it and
 * only the last disconnect close it. Each instance registers its own DefaultJSTCallback on the
 * helper. Person updates for the configured lookup name are stored and mapped by status code onto
 * one of the callback's state methods. connect must run before any updates, since the update path
 * calls the callback with no null check.
 */
package com.ibm.documents.connector.awareness;

import com.ibm.collaboration.realtime.jsthelper.JSTCallback;
import com.ibm.collaboration.realtime.jsthelper.JSTHelper;
import com.ibm.documents.connector.ui.proxy.AwarenessProxy;
import com.ibm.documents.connector.ui.proxy.AwarenessProxyCallback;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Basic awareness proxy implementation for document connector that monitors the Sametime connection and sends notifications for a single 
 * specified user
 */
public class STAwarenessProxy implements AwarenessProxy
{
	private static String CLASS_NAME = STAwarenessProxy.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Shared by every instance, so it also serves as the lock that guards connectionsCount.
	 */
	private static JSTHelper _awarenessHelper = new JSTHelper();
	/**
	 * Number of connect calls not yet matched by disconnect. With two proxies the count goes 0→1
	 * (the helper connects), then 1→2; on disconnect it goes 2→1, then 1→0 (the helper
	 * disconnects).
	 */
	private static int connectionsCount = 0;

	private JSTCallback _jstCallback;
	private AwarenessProxyCallback _callback;

	private String _lookupName;
	/**
	 * The last matching update map, kept so a lost connection can replay it with a reset status.
	 */
	private Map _personInfo;

	public STAwarenessProxy() {
		this(null);
	}

	public STAwarenessProxy(String lookupName) {
		_lookupName = lookupName;

		_jstCallback = new DefaultJSTCallback();
	}

	/**
	 * Stores the callback, then registers this instance's listener outside the lock, after the
	 * shared connection is in place.
	 */
	@Override
	public void connect(AwarenessProxyCallback callback) {
		_callback = callback;

		synchronized (_awarenessHelper) {
			if (connectionsCount == 0) {
				_awarenessHelper.connect();
				connectionsCount += 1;
			} else {
				connectionsCount += 1;
			}
		}
		_awarenessHelper.addSametimeCallback(_jstCallback);
	}

	/**
	 * The callback argument is ignored. The stored callback is cleared after the listener has been
	 * removed.
	 */
	@Override
	public void disconnect(AwarenessProxyCallback callback) {
		synchronized (_awarenessHelper) {
			if (connectionsCount == 1) {
				_awarenessHelper.disconnect();
				connectionsCount -= 1;
			} else {
				connectionsCount -= 1;
			}
		}
		_awarenessHelper.removeSametimeCallback(_jstCallback);
		_callback = null;
	}

	@Override
	public boolean isConnected() {
		return _awarenessHelper.isConnected();
	}

	/**
	 * Every listener method except the three below is an empty no-op.
	 */
	private class DefaultJSTCallback implements JSTCallback {
		public void onDirectoryResolve(String arg0, Map[] arg1) {}
		public void onEvictWatch(String arg0) {}
		public void onGetContacts(String arg0, String[] arg1) {}
		public void onGetGroups(String arg0, String[] arg1) {}
		public void onLiveNameResolve(String arg0, Map arg1) {}
		public void onLogout() {}
		public void onMessage(String arg0, String arg1, Map arg2) {}

		/**
		 * Updates for other lookup names are ignored. A match is logged as key=value pairs,
		 * stored, and dispatched by its integer statusCode.
		 */
		public void onPersonUpdate(Map info) {
			if (info.get("lookupName").equals(_lookupName)) {
				StringBuffer buf = new StringBuffer();
				for (Iterator it = info.keySet().iterator(); it.hasNext();) {
					String key = (String) it.next();
					buf.append(new StringBuffer().append(key).append("=").append(info.get(key)).append(",").toString());
				}
				LOGGER.info(buf.toString());

				_personInfo = info;

				switch (Integer.parseInt((String) info.get("statusCode"))) {
				case  0:
					_callback.toOffline(info);
					break;
				case  2:
					_callback.toAway(info);
					break;
				case  3:
					_callback.toAwayDND(info);
					break;
				case  1:
					_callback.toOnline(info);
					break;
				case  5:
					_callback.toInMeeting(info);
					break;
				case  4:
					_callback.toNotUsing(info);
					break;
				case  6:
					_callback.toOnlineMobile(info);
					break;
				case  7:
					_callback.toAwayMobile(info);
					break;
				case  8:
					_callback.toAwayDNDMobile(info);
					break;
				case 10:
					_callback.toInMeetingMobile(info);
					break;
				// Any code outside the listed cases, including the -1 set when Sametime becomes
				// unavailable, reaches toUnknown.
				default:
					_callback.toUnknown(info);
					break;
				}
			}
		}

		/**
		 * Asks the helper to resolve the lookup name, which leads to a person update for the
		 * current status.
		 */
		public void onSametimeAvailable(int status) {
			if (_awarenessHelper.isConnected()) {
				_awarenessHelper.liveNameResolve(new String[] {_lookupName});
			}
		}

		public void onSametimeUnavailable(int status) {
		    // nothing to reset until a person update has been received
		    if (_personInfo == null) {
		        return;
		    }
		    // statusCode -1 matches no case, so the replayed update calls toUnknown with an empty
		    // statusText.
		    _personInfo.put("statusCode", String.valueOf(-1));
		    _personInfo.put("statusText", "");
		    onPersonUpdate(_personInfo);
		}
	}

	/**
	 * The first name set is only stored. A later change also starts a resolve when connected, so
	 * the callback hears about the new user.
	 */
	public void setLookupName(String lookupName) {
		if (_lookupName == null) {
			_lookupName = lookupName;
		} else {
			_lookupName = lookupName;

			if (_awarenessHelper.isConnected()) {
				_awarenessHelper.liveNameResolve(new String[] {_lookupName});
			}
		}
	}

	/**
	 * Does nothing while the shared helper is not connected.
	 */
	@Override
	public void chat(String lookupName) {
		if (_awarenessHelper.isConnected()) {
			_awarenessHelper.openChat(lookupName);
		}
	}
}
