package com.ibm.documents.connector.services.share.internal;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

public class PreferenceUtil
{
    private static final String PREF_PLUGIN_ID = "com.ibm.documents.connector.common.share";
    private static final String ALLOW_SHARE_PREF = "files.pref.allowshare";
    private static final String ENCRYPT_PREF = "files.pref.encrypt";

    /**
     * The preferences service is looked up once, when the class loads.
     */
    private static IPreferencesService prefService = Platform.getPreferencesService();

    /**
     * Returns the preference value for Share settings
     * 
     * @return the preference value
     */
    public static boolean allowExternalShare()
    {
        // Both preferences default to false when unset. A null scope array makes the service use
        // its default lookup order.
        return prefService.getBoolean(PREF_PLUGIN_ID, ALLOW_SHARE_PREF, false, null);
    }

    /**
     * Returns the preference value for Encrypt settings
     * 
     * @return the preference value
     */
    public static boolean shouldEncrypt()
    {
        return prefService.getBoolean(PREF_PLUGIN_ID, ENCRYPT_PREF, false, null);
    }
}
