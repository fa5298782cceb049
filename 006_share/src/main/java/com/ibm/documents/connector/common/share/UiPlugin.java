/*
 * Bundle activator that keeps one static instance, set in the constructor and in start and cleared
 * in stop. The static image helpers reach the image registry through that instance;
 * AbstractUIPlugin fills the registry lazily by calling initializeImageRegistry the first time it
 * is requested. start also writes a default-scope User-Agent preference for the share service
 * node, and getResourceString resolves keys from this bundle's resource bundle, falling back to
 * the key itself.
 */
package com.ibm.documents.connector.common.share;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * The entry point of the plug-in.
 */
public class UiPlugin extends AbstractUIPlugin {
    /**
     * Matches the literal bundle id used in getResourceString; ID is the class name, a different
     * string.
     */
    public static final String PLUGIN_ID = "com.ibm.documents.connector.common.share";
    public static final String ID = UiPlugin.class.getName();
    // The shared instance.
    private static UiPlugin _plugin = null;

    /**
     * Returns null before construction and after stop; the helpers below dereference it unchecked,
     * so calling them then throws NullPointerException.
     */
    public static UiPlugin getDefault() {
        return _plugin;
    }

    /**
     * The registry owns the returned Image, so callers must not dispose it; an unregistered id
     * gives null.
     */
    public static Image getImage(String id) {
        return getDefault().getImageRegistry().get(id);
    }

    public static ImageDescriptor getImageDescriptor(String id) {
        return getDefault().getImageRegistry().getDescriptor(id);
    }

    /**
     * Only QKRDOC produces a URL, built as "icons/qkrdoc_16x16.gif"; every other id returns null,
     * as does a missing resource.
     */
    public static URL getImageURL(String id) {
        if (ImageConstants.QKRDOC.equals(id)) {
            return getDefault().getBundle().getResource(ImageConstants.PATH_ICONS + "qkrdoc_16x16.gif");
        }
        return null;
    }

    /**
     * The constructor.
     */
    public UiPlugin() {
        // Setting the instance here lets getDefault work even before start runs.
        _plugin = this;
    }

    /**
     * Resolves the path against this bundle's own symbolic name, so icons must ship inside this
     * bundle.
     */
    private ImageDescriptor getImageDesc(String path) {
        return imageDescriptorFromPlugin(getBundle().getSymbolicName(), path);
    }

    @Override
    protected void initializeImageRegistry(ImageRegistry reg) {
        super.initializeImageRegistry(reg);

        // Only descriptors are stored here; the actual Image is created on the first getImage for
        // that key.
        reg.put(ImageConstants.HELP, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.HELP_LABEL));
        reg.put(ImageConstants.FIND_PLACE, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.FIND_PLACE_LABEL));
        reg.put(ImageConstants.FOLDER, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.FOLDER_LABEL));
        reg.put(ImageConstants.LIBRARY, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.LIBRARY_LABEL));
        reg.put(ImageConstants.QKRDOC, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.QKRDOC_LABEL));
        reg.put(ImageConstants.VIEW_SHARE_WITH_ME, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.VIEW_SHARE_WITH_ME_LABEL));
        
        reg.put(ImageConstants.CONNECTIONS_SERVER, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.CONNECTIONS_SERVER_LABEL));
        reg.put(ImageConstants.LIVE_SERVER, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.LIVE_SERVER_LABEL));
        
        reg.put(ImageConstants.QUICKR_HOME_ICON, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.QUICKR_HOME_ICON_LABEL));
        reg.put(ImageConstants.QUICKR_BACK_ICON, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.QUICKR_BACK_ICON_LABEL));
        reg.put(ImageConstants.QUICKR_FORWARD_ICON, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.QUICKR_FORWARD_ICON_LABEL));
        reg.put(ImageConstants.QUICKR_LIST_ICON, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.QUICKR_LIST_ICON_LABEL));
        reg.put(ImageConstants.QUICKR_UP_ICON, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.QUICKR_UP_ICON_LABEL));
        reg.put(ImageConstants.UPLOAD_TO_MY_FILES, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.UPLOAD_TO_MY_FILES_LABEL));
        
        reg.put(ImageConstants.LOCK_ICON, getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.LOCK_ICON_LABEL));
    }

    /**
     * This method is called upon plug-in activation
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        _plugin = this;

        // default User Agent for the share service
        Preferences defaultPreferences = Platform.getPreferencesService().getRootNode().node ("/default/com.ibm.documents.connector.service.share");
        // The default scope is not persisted, so this runs on every start and only supplies a
        // fallback for when the instance scope has no USER_AGENT; a Notes version v yields
        // "IBM-LC-FILES-3.0-Notes-v".
        defaultPreferences.put ("USER_AGENT", "IBM-LC-FILES-3.0-Notes-"+FilesAccountsHelper.getNotesVersion());
    }

    /**
     * This method is called when the plug-in is stopped
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop so getDefault returns null during shutdown.
        _plugin = null;
        super.stop(context);
    }

    /**
     * Returns the string from the plug-in's resource bundle, or 'key' if not found.
     */
    public static String getResourceString(final String key) {

        // The bundle is looked up on each call, with no caching.
        final ResourceBundle resourceBundle = Platform.getResourceBundle(Platform.getBundle("com.ibm.documents.connector.common.share"));

        try {
            // Without a resource bundle the key itself is returned, so callers always get a
            // non-null string for a non-null key.
            if (null == resourceBundle) {
                return key;
            }
            final String resource = resourceBundle.getString(key);
            return resource == null ? key : resource;
        } catch (final MissingResourceException e) {
            // A missing key returns the key unchanged rather than failing, so a missing
            // translation shows the raw key in the UI.
            return key;
        }
    }

}
