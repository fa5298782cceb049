/*
 * Holds the string keys under which UiPlugin.initializeImageRegistry stores icon descriptors, plus
 * the folder prefix and one file name used to build the bundle-relative icon paths. Callers pass a
 * key to UiPlugin.getImage or getImageDescriptor, and a key resolves to an image only if that
 * method registers it.
 */
package com.ibm.documents.connector.notes;

public class ImageConstants
{
    /**
     * Prefix joined to each file name by plain string concatenation, so the trailing slash is
     * needed: PATH_ICONS + "folder_16x16.gif" gives "icons/folder_16x16.gif", relative to the
     * bundle root.
     */
    public static final String PATH_ICONS = "icons/"; // Icon path //$NON-NLS-1$

    /**
     * Each key's value equals its field name, and the values must stay distinct because
     * ImageRegistry.put rejects a key that is already registered with an IllegalArgumentException.
     */
    public static final String DIALOG_GRADIENT = "DIALOG_GRADIENT"; //$NON-NLS-1$
    public static final String LOADING_INDICATOR = "LOADING_INDICATOR"; //$NON-NLS-1$
    public static final String CREATE_FOLDER = "CREATE_FOLDER"; //$NON-NLS-1$
    public static final String NAVIGATE_TO_PARENT = "NAVIGATE_TO_PARENT"; //$NON-NLS-1$
    public static final String GENERAL_DOCUMENT = "GENERAL_DOCUMENT"; //$NON-NLS-1$
    public static final String NEW_DOCUMENT = "NEW_DOCUMENT"; //$NON-NLS-1$

    public static final String ACTIVE_VERSION = "ACTIVE_VERSION"; //$NON-NLS-1$
    public static final String QUICKR_ICON = "QUICKR_ICON"; //$NON-NLS-1$
    public static final String PERSONAL_LIBRARY = "PERSONAL_LIBRARY"; //$NON-NLS-1$
    public static final String PRIVATE_LIBRARY = "PRIVATE_LIBRARY"; //$NON-NLS-1$
    public static final String LIBRARY = "LIBRARY"; //$NON-NLS-1$
    public static final String FOLDER = "FOLDER"; //$NON-NLS-1$
    public static final String FOLDER_LARGE = "FOLDER_LARGE"; //$NON-NLS-1$
    public static final String VIEW_FOLDER = "VIEW_FOLDER"; //$NON-NLS-1$
    public static final String VIEW = "VIEW"; //$NON-NLS-1$
    public static final String PRIVATE_DRAFT_VIEW = "PRIVATE_DRAFT_VIEW"; //$NON-NLS-1$
    public static final String SUBMITTED_DRAFT_VIEW = "SUBMITTED_DRAFT_VIEW"; //$NON-NLS-1$
    public static final String APPROVE_DRAFT_VIEW = "APPROVE_DRAFT_VIEW"; //$NON-NLS-1$
    /**
     * Registered under its own key but with the same file as VIEW, view_16x16.gif.
     */
    public static final String CHECK_OUT_BY_ME_VIEW = "CHECK_OUT_BY_ME_VIEW"; //$NON-NLS-1$

    /**
     * EDIT_DOCUMENT shares its file with CONTEXT_CHECK_OUT_YOU, and LOCKED_DOCUMENT shares its
     * file with CONTEXT_CHECK_OUT, so changing one of those files changes both icons.
     */
    public static final String EDIT_DOCUMENT = "EDIT_DOCUMENT"; //$NON-NLS-1$
    public static final String LOCKED_DOCUMENT = "LOCKED_DOCUMENT"; //$NON-NLS-1$
    public static final String STAR = "STAR"; //$NON-NLS-1$
    public static final String LOGIN_BRIDGE = "LOGIN_BRIDGE"; //$NON-NLS-1$
    public static final String LOGO_IBM = "LOGO_IBM"; //$NON-NLS-1$
    /**
     * The registry does not write this key's file name inline but takes it from SEND_ATTACH_LABEL
     * below.
     */
    public static final String SEND_ATTACH = "SEND_ATTACH"; //$NON-NLS-1$

    public static final String CONTEXT_OPEN = "CONTEXT_OPEN"; //$NON-NLS-1$
    public static final String CONTEXT_EDIT_DOCUMENT = "CONTEXT_EDIT_DOCUMENT"; //$NON-NLS-1$
    public static final String CONTEXT_APPROVE = "CONTEXT_APPROVE"; //$NON-NLS-1$
    public static final String CONTEXT_REJECT = "CONTEXT_REJECT"; //$NON-NLS-1$
    public static final String CONTEXT_CHECK_IN = "CONTEXT_CHECK_IN"; //$NON-NLS-1$
    public static final String CONTEXT_CHECK_OUT = "CONTEXT_CHECK_OUT"; //$NON-NLS-1$
    public static final String CONTEXT_CHECK_OUT_YOU = "CONTEXT_CHECK_OUT_YOU"; //$NON-NLS-1$
    public static final String CONTEXT_CANCEL = "CONTEXT_CANCEL"; //$NON-NLS-1$
    public static final String CONTEXT_PUBLISH_DRAFT = "CONTEXT_PUBLISH_DRAFT"; //$NON-NLS-1$

    // Alert
    public static final String ALERT = "ALERT"; //$NON-NLS-1$

    // Image for Send Attach: send_attach_100x59.gif
    protected static final String SEND_ATTACH_LABEL = "send_attach_100x59.gif"; //$NON-NLS-1$

}
