/*
 * Acts as the bundle's activator: start stores the running instance in a static field, and stop
 * clears it. The static lookups getImage and getImageDescriptor reach the image registry through
 * that instance. AbstractUIPlugin builds the registry lazily on the first getImageRegistry call
 * and runs initializeImageRegistry once at that point, mapping each ImageConstants key to a
 * descriptor for a file under icons/ in this bundle. Images are therefore only created on demand.
 * The lookups need start to have run first; otherwise getDefault returns null and they throw a
 * NullPointerException.
 */
package com.ibm.documents.connector.notes;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class UiPlugin extends AbstractUIPlugin
{
    /**
     * Not used by getImageDesc, which asks the bundle itself for its symbolic name.
     */
    public static final String PLUGIN_ID = "com.ibm.documents.connector.notes"; //$NON-NLS-1$

    // The shared instance
    private static UiPlugin plugin;

    /**
     * Returns the image descriptor registered under the given key.
     *
     * @param path
     *            registry key of the image
     * @return the registered image descriptor
     */
    public static ImageDescriptor getImageDescriptor(final String path)
    {
        // Returns null for a key that initializeImageRegistry did not register.
        return getDefault().getImageRegistry().getDescriptor(path);
    }

    /**
     * Returns an imagedescriptor for given file path.
     *
     * @param iconString
     *            path of the file within this plug-in
     * @return ImageDescriptor null if icon for file can not be retrieved
     */
    private ImageDescriptor getImageDesc(final String iconString)
    {
        // The path is resolved against the root of the bundle, so "icons/loading.gif" names a file
        // in the bundle's icons folder.
        return imageDescriptorFromPlugin(getBundle().getSymbolicName(), iconString);
    }

    /**
     * Returns the image registered under the given key.
     *
     * @param path
     *            registry key of the image
     * @return the registered image
     */
    public static Image getImage(final String path)
    {
        // The registry creates the SWT Image from its descriptor on the first request for the key
        // and returns the same instance afterwards. The registry owns that image, so callers must
        // not dispose it.
        return getDefault().getImageRegistry().get(path);
    }

    /**
     * Called once by AbstractUIPlugin, when the registry is first created. Each key must be put
     * only once here, because ImageRegistry.put throws IllegalArgumentException for a key that is
     * already present.
     */
    @Override
    @SuppressWarnings("nls")
    protected void initializeImageRegistry(final ImageRegistry reg)
    {
        super.initializeImageRegistry(reg);

        // image indication the plug-in used
        reg.put(ImageConstants.QUICKR_ICON, this
            .getImageDesc(ImageConstants.PATH_ICONS + "connectors_16.gif")); //$NON-NLS-1$

        reg.put(ImageConstants.DIALOG_GRADIENT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "connector-dialog-gradient.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.LOADING_INDICATOR, this
            .getImageDesc(ImageConstants.PATH_ICONS + "loading.gif")); //$NON-NLS-1$

        reg.put(ImageConstants.PERSONAL_LIBRARY, this
            .getImageDesc(ImageConstants.PATH_ICONS + "personal_library_16x16.png")); //$NON-NLS-1$
        reg.put(ImageConstants.PRIVATE_LIBRARY, this
            .getImageDesc(ImageConstants.PATH_ICONS + "private_library_16x16.png")); //$NON-NLS-1$

        reg.put(ImageConstants.LIBRARY, this
            .getImageDesc(ImageConstants.PATH_ICONS + "library_16x16.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.FOLDER, this
            .getImageDesc(ImageConstants.PATH_ICONS + "folder_16x16.gif")); //$NON-NLS-1$
        // 32x32
        reg.put(ImageConstants.FOLDER_LARGE, this
            .getImageDesc(ImageConstants.PATH_ICONS + "folder_32x32.gif")); //$NON-NLS-1$
        // VIEW_FOLDER is drawn from search_16x16.gif rather than from a folder icon.
        reg.put(ImageConstants.VIEW_FOLDER, this
            .getImageDesc(ImageConstants.PATH_ICONS + "search_16x16.gif")); //$NON-NLS-1$

        reg.put(ImageConstants.VIEW, this
            .getImageDesc(ImageConstants.PATH_ICONS + "view_16x16.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.PRIVATE_DRAFT_VIEW, this
            .getImageDesc(ImageConstants.PATH_ICONS + "drafts_private_16x16.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.SUBMITTED_DRAFT_VIEW, this
            .getImageDesc(ImageConstants.PATH_ICONS + "drafts_submitted_16x16.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.APPROVE_DRAFT_VIEW, this
            .getImageDesc(ImageConstants.PATH_ICONS + "drafts_to_review_16x16.gif")); //$NON-NLS-1$
        // Reuses view_16x16.gif from the VIEW entry; as a separate key it gets its own descriptor
        // and, when requested, its own Image.
        reg.put(ImageConstants.CHECK_OUT_BY_ME_VIEW, this
            .getImageDesc(ImageConstants.PATH_ICONS + "view_16x16.gif")); //$NON-NLS-1$

        // Same file as CONTEXT_CHECK_OUT_YOU below, just as LOCKED_DOCUMENT uses the same file as
        // CONTEXT_CHECK_OUT.
        reg.put(ImageConstants.EDIT_DOCUMENT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "check_out_you_12x12.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.LOCKED_DOCUMENT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "check_out_12x12.gif")); //$NON-NLS-1$

        reg.put(ImageConstants.ACTIVE_VERSION, this
            .getImageDesc(ImageConstants.PATH_ICONS + "activeVersion.gif")); //$NON-NLS-1$

        reg.put(ImageConstants.CREATE_FOLDER, this
            .getImageDesc(ImageConstants.PATH_ICONS + "create_folder_16x16.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.NAVIGATE_TO_PARENT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "navigate_to_parent_16x16.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.NEW_DOCUMENT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "NewDocument.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.GENERAL_DOCUMENT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "gendoc_16x16.gif")); //$NON-NLS-1$

        reg.put(ImageConstants.STAR, this
            .getImageDesc(ImageConstants.PATH_ICONS + "star_12x12.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.LOGIN_BRIDGE, this
            .getImageDesc(ImageConstants.PATH_ICONS + "loginbridge.png")); //$NON-NLS-1$
        reg.put(ImageConstants.LOGO_IBM, this
            .getImageDesc(ImageConstants.PATH_ICONS + "logo_ibm.png")); //$NON-NLS-1$

        // Context Menu Icons
        reg.put(ImageConstants.CONTEXT_OPEN, this
            .getImageDesc(ImageConstants.PATH_ICONS + "open_12x12.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.CONTEXT_EDIT_DOCUMENT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "edit_document_12x12.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.CONTEXT_APPROVE, this
            .getImageDesc(ImageConstants.PATH_ICONS + "approve_12x12.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.CONTEXT_REJECT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "reject_12x12.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.CONTEXT_CHECK_IN, this
            .getImageDesc(ImageConstants.PATH_ICONS + "check_in_12x12.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.CONTEXT_CHECK_OUT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "check_out_12x12.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.CONTEXT_CHECK_OUT_YOU, this
            .getImageDesc(ImageConstants.PATH_ICONS + "check_out_you_12x12.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.CONTEXT_CANCEL, this
            .getImageDesc(ImageConstants.PATH_ICONS + "cancel_12x12.gif")); //$NON-NLS-1$
        reg.put(ImageConstants.CONTEXT_PUBLISH_DRAFT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "publish_draft_16x16.png")); //$NON-NLS-1$

        // Notification
        reg.put(ImageConstants.ALERT, this
            .getImageDesc(ImageConstants.PATH_ICONS + "alert_16x16.gif")); //$NON-NLS-1$

        // Resolves to icons/send_attach_100x59.gif. The file name comes from the protected
        // SEND_ATTACH_LABEL, which is reachable here because both classes share a package.
        reg.put(ImageConstants.SEND_ATTACH, this
            .getImageDesc(ImageConstants.PATH_ICONS + ImageConstants.SEND_ATTACH_LABEL));

    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(final BundleContext context) throws Exception
    {
        super.start(context);
        // Published only after super.start has returned, so getDefault stays null while the base
        // class is still starting.
        plugin = this;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(final BundleContext context) throws Exception
    {
        // Cleared before super.stop, so from here on getDefault returns null and the static image
        // lookups fail instead of reaching a plug-in that is stopping.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static UiPlugin getDefault()
    {
        // Null before start and after stop.
        return plugin;
    }

}
