package com.ibm.documents.connector.ui.util;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * This class provides helper methods that makes it easier to access preference
 * page values.
 */
@SuppressWarnings("restriction")
public class PreferenceUtil {
	private static final String PREF_PLUGIN_ID = "com.ibm.documents.connector.common.share";
	private static final String ALLOW_SHARE_PREF = "files.pref.allowshare";
	private static final String ENCRYPT_PREF = "files.pref.encrypt";
	/**
	 * The service is looked up once, when the class loads.
	 */
	private static IPreferencesService prefService = Platform.getPreferencesService();
	

	/**
	 * Returns if the preference "files.pref.allowshare" was set to true.
	 * 
	 * @return  True if the preference is set, false otherwise.
	 */
	public static boolean allowExternalShare() {
		// Reads from the common share plug-in's preferences, not this plug-in's. Null scopes use
		// the service's default lookup order. Returns false when unset.
		return prefService.getBoolean(PREF_PLUGIN_ID, ALLOW_SHARE_PREF, false, null);
	}

	/**
	 * Returns if the preference "files.pref.encrypt" was set to true.
	 * 
	 * @return  True if the preference is set, false otherwise.
	 */
	public static boolean shouldEncrypt() {
		return prefService.getBoolean(PREF_PLUGIN_ID, ENCRYPT_PREF, false, null);
	}
}
