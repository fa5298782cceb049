/*
 * Pairs image keys with icon file names: each public key is the id callers pass to
 * UiPlugin.getImage or getImageDescriptor, and UiPlugin registers it against PATH_ICONS plus the
 * matching file-name constant. Adding an image takes a key, a file-name constant and a put in
 * UiPlugin.initializeImageRegistry.
 */
package com.ibm.documents.connector.common.share;

/**
 * <p>
 * Image name constants
 */
public class ImageConstants {
    /**
     * Folder under the bundle root, joined to each file name by plain concatenation, so the
     * trailing slash is required; for example HELP resolves to "icons/help.gif".
     */
    public static final String PATH_ICONS = "icons/";

    public static final String HELP = "HELP";
    public static final String FIND_PLACE = "FIND_PLACE";
    public static final String CONNECTIONS_SERVER = "CONNECTIONS_SERVER";
    /**
     * The key's value is "LIVE", not the field name, so any code comparing raw strings must use
     * "LIVE".
     */
    public static final String LIVE_SERVER = "LIVE";
    public static final String FOLDER = "FOLDER";
	public static final String LIBRARY="LIBRARY";
	public static final String QKRDOC = "QKRDOC";
	public static final String VIEW_SHARE_WITH_ME = "VIEW_SHARE_WITH_ME";
	public static final String UPLOAD_TO_MY_FILES = "UPLOAD_TO_MY_FILES";
	
    /**
     * Protected, yet UiPlugin reads these directly because it sits in the same package.
     */
    protected static final String HELP_LABEL = "help.gif";
    protected static final String FIND_PLACE_LABEL = "grey_search.png";
    protected static final String CONNECTIONS_SERVER_LABEL = "connections_server.gif";
    protected static final String LIVE_SERVER_LABEL = "live_server.gif";
    protected static final String FOLDER_LABEL = "folder_16x16.gif";
    protected static final String LIBRARY_LABEL = "library_16x16.gif";
    /**
     * UiPlugin.getImageURL spells out this same file name as a literal, so renaming the file means
     * changing both places.
     */
    protected static final String QKRDOC_LABEL = "qkrdoc_16x16.gif";
    protected static final String VIEW_SHARE_WITH_ME_LABEL = "shared_with_me_16.gif";
    
    public static final String QUICKR_HOME_ICON="QUICKR_HOME_ICON";
    public static final String QUICKR_LIST_ICON="QUICKR_LIST_ICON";
    public static final String QUICKR_BACK_ICON="QUICKR_BACK_ICON";
    public static final String QUICKR_FORWARD_ICON="QUICKR_FORWARD_ICON";
    public static final String QUICKR_UP_ICON = "QUICKR_UP_ICON";
    
	protected static final String QUICKR_HOME_ICON_LABEL = "FilesBlue16.png";
	protected static final String QUICKR_LIST_ICON_LABEL = "toremove_list_16x16.gif";
	protected static final String QUICKR_BACK_ICON_LABEL= "tb_16_go_back_n.png";
	protected static final String QUICKR_FORWARD_ICON_LABEL="tb_16_go_forward_n.png";
	protected static final String QUICKR_UP_ICON_LABEL="toremove_up_16x16.gif";
	protected static final String UPLOAD_TO_MY_FILES_LABEL="tb_16_expand_n.png";
	
	/**
	 * Unlike the other file names this one is public, so code outside the package can build the
	 * lock icon path itself.
	 */
	public static final String LOCK_ICON = "LOCK_ICON";
	public static final String LOCK_ICON_LABEL = "Lock.png";	
}
