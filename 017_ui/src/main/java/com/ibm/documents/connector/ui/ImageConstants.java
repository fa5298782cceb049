/*
 * Defines string constants for the connector UI's images in two parallel sets: public keys and
 * protected image file names. With one exception, each key's value repeats its own field name.
 * Most file-name fields are named after a key with _LABEL added. The class has no methods and
 * holds no state beyond these compile-time constants, so pairing a key with its file, and joining
 * a file name to PATH_ICONS, happens in whatever code reads them. The folder icon section at the
 * end differs from the rest because its keys and its file names are both public.
 */
package com.ibm.documents.connector.ui;

/**
 * The nls suppression and the trailing NON-NLS markers both tell Eclipse's externalized-string
 * check that these literals are not text for translation. The class-level annotation covers any
 * line that lacks a marker.
 */
@SuppressWarnings("nls")
public class ImageConstants {

    /**
     * Ends in a slash so that plain concatenation with a file name forms a relative resource path.
     * For example, PATH_ICONS followed by HELP_LABEL gives icons/help.gif, with no separator added
     * in between. Removing the slash would produce icons help.gif run together as iconshelp.gif.
     */
    public static final String PATH_ICONS = "icons/"; //$NON-NLS-1$

    /**
     * Every key from here on is a static final String set to a literal, which makes it a
     * compile-time constant. Java copies such values into each class that uses them, so a changed
     * value only takes effect in callers once they are recompiled. Apart from
     * QUICKR_DROPZONE_ICON, each value is spelled exactly like its field, which makes keys easy to
     * find by searching for either one.
     */
    public static final String DIALOG_GRADIENT = "DIALOG_GRADIENT"; //$NON-NLS-1$
    public static final String LOADING_INDICATOR = "LOADING_INDICATOR"; //$NON-NLS-1$
    public static final String HELP = "HELP"; //$NON-NLS-1$
    /**
     * Has no NON-NLS marker, unlike its neighbours. The class-level SuppressWarnings still keeps
     * the nls check quiet for it. Its file name, help12_ar.png, sits beside HELP_LABEL's help.gif
     * further down.
     */
    public static final String HELP_AR = "HELP_AR";
    public static final String CREATE_FOLDER = "CREATE_FOLDER"; //$NON-NLS-1$
    public static final String NAVIGATE_TO_PARENT = "NAVIGATE_TO_PARENT"; //$NON-NLS-1$

    /**
     * Document keys come in small and large forms. Their file names show the sizes:
     * GENERAL_DOCUMENT_LABEL is gendoc_16x16.gif, while GENERAL_DOCUMENT_LARGE_LABEL is
     * gendoc_32x32.gif. Code that picks a key by size therefore gets a 16 or a 32 pixel image,
     * going by those names.
     */
    public static final String GENERAL_DOCUMENT = "GENERAL_DOCUMENT"; //$NON-NLS-1$
    public static final String GENERAL_DOCUMENT_LARGE = "GENERAL_DOCUMENT_LARGE"; //$NON-NLS-1$
    public static final String QUICKR_DOCUMENT = "QUICKR_DOCUMENT"; //$NON-NLS-1$
    public static final String NEW_DOCUMENT = "NEW_DOCUMENT"; //$NON-NLS-1$

    /**
     * Each QUICKR_..._ICON key pairs by name with a protected QUICKR_..._ICON_LABEL file name
     * further down. Renaming one of a pair without the other breaks the name-based pairing, though
     * the compiler will not report it.
     */
    public static final String QUICKR_ICON = "QUICKR_ICON"; //$NON-NLS-1$
    public static final String QUICKR_ENTRY_ICON = "QUICKR_ENTRY_ICON"; //$NON-NLS-1$
    public static final String QUICKR_SHARE_ICON = "QUICKR_SHARE_ICON"; //$NON-NLS-1$
    public static final String QUICKR_TITLEBAR_ICON = "QUICKR_TITLEBAR_ICON"; //$NON-NLS-1$
    public static final String QUICKR_HOME_ICON = "QUICKR_HOME_ICON"; //$NON-NLS-1$
    public static final String QUICKR_LIST_ICON = "QUICKR_LIST_ICON"; //$NON-NLS-1$
    public static final String QUICKR_BACK_ICON = "QUICKR_BACK_ICON"; //$NON-NLS-1$
    public static final String QUICKR_FORWARD_ICON = "QUICKR_FORWARD_ICON"; //$NON-NLS-1$
    /**
     * Its value is QUICKR_DND_ICON, not a copy of the field name as with the other keys. Anything
     * that stores or compares the key as text sees QUICKR_DND_ICON. Its file name is
     * QUICKR_DROPZONE_ICON_LABEL, toremove_dropzone_16x16.gif.
     */
    public static final String QUICKR_DROPZONE_ICON = "QUICKR_DND_ICON"; //$NON-NLS-1$
    public static final String QUICKR_DOWNLOAD_ICON = "QUICKR_DOWNLOAD_ICON"; //$NON-NLS-1$
    public static final String QUICKR_COMMENT_ICON = "QUICKR_COMMENT_ICON"; //$NON-NLS-1$
    public static final String QUICKR_COMMENT_NO_ICON = "QUICKR_COMMENT_NO_ICON"; //$NON-NLS-1$
    public static final String QUICKR_RECOMMEND_NO_ICON = "QUICKR_RECOMMEND_NO_ICON"; //$NON-NLS-1$
    public static final String QUICKR_RECOMMEND_YES_ICON = "QUICKR_RECOMMEND_YES_ICON"; //$NON-NLS-1$
    public static final String QUICKR_RECOMMEND_MORE_ICON = "QUICKR_RECOMMEND_MORE_ICON"; //$NON-NLS-1$
    public static final String QUICKR_RECOMMEND_MOST_ICON = "QUICKR_RECOMMEND_MOST_ICON"; //$NON-NLS-1$
    public static final String QUICKR_TEAM_ICON = "QUICKR_TEAM_ICON"; //$NON-NLS-1$

    /**
     * Library and folder keys again split into 16x16 and 32x32 files, for example folder_16x16.gif
     * for FOLDER and folder_32x32.gif for FOLDER_LARGE. VIEW_FOLDER maps to search_16x16.gif, so
     * its file name does not follow the key's wording.
     */
    public static final String PERSONAL_LIBRARY = "PERSONAL_LIBRARY"; //$NON-NLS-1$
    public static final String PRIVATE_LIBRARY = "PRIVATE_LIBRARY"; //$NON-NLS-1$
    public static final String LIBRARY = "LIBRARY"; //$NON-NLS-1$
    public static final String LIBRARY_LARGE = "LIBRARY_LARGE"; //$NON-NLS-1$
    public static final String FOLDER = "FOLDER"; //$NON-NLS-1$
    public static final String FOLDER_LARGE = "FOLDER_LARGE"; //$NON-NLS-1$
    public static final String VIEW_FOLDER = "VIEW_FOLDER"; //$NON-NLS-1$
    public static final String VIEW = "VIEW"; //$NON-NLS-1$
    public static final String PRIVATE_DRAFT_VIEW = "PRIVATE_DRAFT_VIEW"; //$NON-NLS-1$
    public static final String SUBMITTED_DRAFT_VIEW = "SUBMITTED_DRAFT_VIEW"; //$NON-NLS-1$
    public static final String APPROVE_DRAFT_VIEW = "APPROVE_DRAFT_VIEW"; //$NON-NLS-1$
    public static final String CHECK_OUT_BY_ME_VIEW = "CHECK_OUT_BY_ME_VIEW"; //$NON-NLS-1$
    public static final String SHARED_WITH_ME_VIEW = "SHARED_WITH_ME_VIEW"; //$NON-NLS-1$


    /**
     * These keys' file names are mostly 12x12 images, such as edit_document_12x12.gif and
     * check_out_12x12.png, which are smaller than the 16x16 folder and library icons.
     * DOCUMENT_ROLE_READER and DOCUMENT_ROLE_AUTHOR name eye_role_reader.gif and
     * pencil_role_author.gif, which carry no size in their names.
     */
    public static final String EDIT_DOCUMENT = "EDIT_DOCUMENT"; //$NON-NLS-1$
    public static final String DOCUMENT_ROLE_READER = "DOCUMENT_ROLE_READER"; //$NON-NLS-1$
    public static final String DOCUMENT_ROLE_AUTHOR = "DOCUMENT_ROLE_AUTHOR"; //$NON-NLS-1$
    public static final String LOCKED_DOCUMENT = "LOCKED_DOCUMENT"; //$NON-NLS-1$
    public static final String PRIVATE_DOCUMENT = "PRIVATE_DOCUMENT"; //$NON-NLS-1$
    public static final String SHARED_DOCUMENT = "SHARED_DOCUMENT"; //$NON-NLS-1$

    public static final String EDIT_FOLDER = "EDIT_FOLDER"; //$NON-NLS-1$
    public static final String LOCKED_FOLDER = "LOCKED_FOLDER"; //$NON-NLS-1$
    public static final String PRIVATE_COLLECTION = "PRIVATE_COLLECTION"; //$NON-NLS-1$
    public static final String SHARED_COLLECTION = "SHARED_COLLECTION"; //$NON-NLS-1$

    /**
     * The four privacy keys map to Private_16.png, Shared_16.png, Public_16.png and
     * community2.png. The file-name fields are declared in a different order from these keys, but
     * pairing goes by field name, so the order makes no difference.
     */
    public static final String DOCUMENT_PRIVACY_PRIVATE = "DOCUMENT_PRIVACY_PRIVATE"; //$NON-NLS-1$
    public static final String DOCUMENT_PRIVACY_SHARED = "DOCUMENT_PRIVACY_SHARED"; //$NON-NLS-1$
    public static final String DOCUMENT_PRIVACY_COMMUNITY = "DOCUMENT_PRIVACY_COMMUNITY"; //$NON-NLS-1$
    public static final String DOCUMENT_PRIVACY_PUBLIC = "DOCUMENT_PRIVACY_PUBLIC"; //$NON-NLS-1$

    /**
     * STAR names star_12x12.gif and STAR_LARGE names star_16x16.gif. Here "large" therefore means
     * 16 pixels, whereas for documents and folders it means 32. STAR_LARGE_DISABLE names
     * star_disable_16x16.gif, the same size as STAR_LARGE.
     */
    public static final String STAR = "STAR"; //$NON-NLS-1$
    public static final String STAR_LARGE = "STAR_LARGE"; //$NON-NLS-1$
    public static final String STAR_LARGE_DISABLE = "STAR_LARGE_DISABLE"; //$NON-NLS-1$

    public static final String LOGIN_BRIDGE = "LOGIN_BRIDGE"; //$NON-NLS-1$
    public static final String LOGO_IBM = "LOGO_IBM"; //$NON-NLS-1$
    public static final String ALERT = "ALERT"; //$NON-NLS-1$

    public static final String QUICKR_SWOOP = "QUICKR_SWOOP"; //$NON-NLS-1$
    public static final String QUICKR_LOGO = "QUICKR_LOGO"; //$NON-NLS-1$

	/**
	 * PAGE and PAGE_QKR each come in 16x16 and 32x32 forms, going by their file names further
	 * down.
	 */
	public static final String ROOM = "ROOM"; //$NON-NLS-1$
    public static final String PAGE = "PAGE"; //$NON-NLS-1$
    public static final String PAGE_LARGE = "PAGE_LARGE"; //$NON-NLS-1$
    public static final String PAGE_QKR = "PAGE_QKR"; //$NON-NLS-1$
    public static final String PAGE_QKR_LARGE = "PAGE_QKR_LARGE"; //$NON-NLS-1$

    /**
     * Each file-type key has a SMALL twin. In most pairs the large file name ends in _32 and the
     * small one in _16, with a leading capital, for example presentation_32.png and
     * Presentation_16.png. Resource names inside a jar are case-sensitive, so the capitals must
     * match the files exactly.
     */
    public static final String ICON_PRESENTATION_TYPE = "ICON_PRESENTATION_TYPE"; //$NON-NLS-1$
    public static final String ICON_WORDPROCESSING_TYPE = "ICON_WORDPROCESSING_TYPE"; //$NON-NLS-1$
    public static final String ICON_PDF_TYPE = "ICON_PDF_TYPE"; //$NON-NLS-1$
    public static final String ICON_IMAGE_TYPE = "ICON_IMAGE_TYPE"; //$NON-NLS-1$
    public static final String ICON_GRAPHIC_TYPE = "ICON_GRAPHIC_TYPE"; //$NON-NLS-1$
    public static final String ICON_VIDEO_TYPE = "ICON_VIDEO_TYPE"; //$NON-NLS-1$
    public static final String ICON_AUDIO_TYPE = "ICON_AUDIO_TYPE"; //$NON-NLS-1$
    public static final String ICON_DATA_TYPE = "ICON_DATA_TYPE"; //$NON-NLS-1$
    public static final String ICON_CODE_TYPE = "ICON_CODE_TYPE"; //$NON-NLS-1$
    public static final String ICON_DEFAULT_TYPE = "ICON_DEFAULT_TYPE"; //$NON-NLS-1$
    public static final String ICON_COMPRESSED_TYPE = "ICON_COMPRESSED_TYPE"; //$NON-NLS-1$
    public static final String ICON_CONTACT_TYPE = "ICON_CONTACT_TYPE"; //$NON-NLS-1$
    public static final String ICON_TEXT_TYPE = "ICON_TEXT_TYPE"; //$NON-NLS-1$
    public static final String ICON_BOOKMARK_TYPE = "ICON_BOOKMARK_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_PRESENTATION_TYPE = "ICON_SMALL_PRESENTATION_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_WORDPROCESSING_TYPE = "ICON_SMALL_WORDPROCESSING_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_PDF_TYPE = "ICON_SMALL_PDF_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_IMAGE_TYPE = "ICON_SMALL_IMAGE_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_GRAPHIC_TYPE = "ICON_SMALL_GRAPHIC_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_VIDEO_TYPE = "ICON_SMALL_VIDEO_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_AUDIO_TYPE = "ICON_SMALL_AUDIO_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_DATA_TYPE = "ICON_SMALL_DATA_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_CODE_TYPE = "ICON_SMALL_CODE_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_DEFAULT_TYPE = "ICON_SMALL_DEFAULT_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_COMPRESSED_TYPE = "ICON_SMALL_COMPRESSED_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_CONTACT_TYPE = "ICON_SMALL_CONTACT_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_TEXT_TYPE = "ICON_SMALL_TEXT_TYPE"; //$NON-NLS-1$
    public static final String ICON_SMALL_BOOKMARK_TYPE = "ICON_SMALL_BOOKMARK_TYPE"; //$NON-NLS-1$

    /**
     * ICON_WARNING_32 names warning48.png, so when checking that image's size, go by the file name
     * rather than by the 32 in the key.
     */
    public static final String ICON_INFO = "ICON_INFO"; //$NON-NLS-1$
    public static final String ICON_WARNING = "ICON_WARNING"; //$NON-NLS-1$
    public static final String ICON_WARNING_32 = "ICON_WARNING_32"; //$NON-NLS-1$
    public static final String ICON_COMMUNITIES = "ICON_COMMUNITIES"; //$NON-NLS-1$

    /**
     * The news-type keys have no image files of their own. Each reuses a file that another key
     * also names, so replacing one of those files changes both places.
     */
    public static final String NEWS_TYPE_OTHER = "NEWS_TYPE_OTHER"; //$NON-NLS-1$
    public static final String NEWS_TYPE_UPLOAD = "NEWS_TYPE_UPLOAD"; //$NON-NLS-1$
    public static final String NEWS_TYPE_EDIT = "NEWS_TYPE_EDIT"; //$NON-NLS-1$
    public static final String NEWS_TYPE_COMMENT = "NEWS_TYPE_COMMENT"; //$NON-NLS-1$
    public static final String NEWS_TYPE_SHARE = "NEWS_TYPE_SHARE"; //$NON-NLS-1$

    /**
     * The context keys mostly pair with 12x12 or 10x10 images. CONTEXT_PUBLISH_DRAFT names
     * publish_draft_16x16.png. Any button or menu sized around these images should allow for that
     * mix of sizes.
     */
    public static final String CONTEXT_OPEN = "CONTEXT_OPEN"; //$NON-NLS-1$
    public static final String CONTEXT_EDIT_DOCUMENT = "CONTEXT_EDIT_DOCUMENT"; //$NON-NLS-1$
    public static final String CONTEXT_DOCUMENT_ROLE_READER = "CONTEXT_DOCUMENT_ROLE_READER"; //$NON-NLS-1$
    public static final String CONTEXT_DOCUMENT_ROLE_AUTHOR = "CONTEXT_DOCUMENT_ROLE_AUTHOR"; //$NON-NLS-1$

    public static final String CONTEXT_APPROVE = "CONTEXT_APPROVE"; //$NON-NLS-1$
    public static final String CONTEXT_REJECT = "CONTEXT_REJECT"; //$NON-NLS-1$
    public static final String CONTEXT_CHECK_IN = "CONTEXT_CHECK_IN"; //$NON-NLS-1$
    public static final String CONTEXT_CHECK_OUT = "CONTEXT_CHECK_OUT"; //$NON-NLS-1$
    public static final String CONTEXT_CHECK_OUT_DISABLE = "CONTEXT_CHECK_OUT_DISABLE"; //$NON-NLS-1$
    public static final String CONTEXT_CANCEL = "CONTEXT_CANCEL"; //$NON-NLS-1$
    public static final String CONTEXT_PUBLISH_DRAFT = "CONTEXT_PUBLISH_DRAFT"; //$NON-NLS-1$

    /**
     * The five AWARE keys pair with aware_..._12x12.png files of one common size, so they can take
     * turns in the same slot without any layout change.
     */
    public static final String AWARE_ACTIVE = "AWARE_ACTIVE"; //$NON-NLS-1$
    public static final String AWARE_AWAY = "AWARE_AWAY"; //$NON-NLS-1$
    public static final String AWARE_DND = "AWARE_DND"; //$NON-NLS-1$
    public static final String AWARE_MEETING = "AWARE_MEETING"; //$NON-NLS-1$
    public static final String AWARE_UNKNOWN = "AWARE_UNKNOWN"; //$NON-NLS-1$

    public static final String ICON_CLOSE = "ICON_CLOSE"; //$NON-NLS-1$

    /**
     * The lock keys come in 12-pixel icons, LockedByOther_12.png and LockedByMe_12.png, and in
     * 8-pixel overlay forms ending in _8overlay.png. ICON_FILELOCK names file_lock_16x16.gif.
     */
    public static final String ICON_FILELOCK = "ICON_FILELOCK"; //$NON-NLS-1$
    public static final String ICON_FILELOCKYOU = "ICON_FILELOCKYOU"; //$NON-NLS-1$
    public static final String ICON_FILELOCKME = "ICON_FILELOCKME"; //$NON-NLS-1$
    public static final String ICON_FILELOCKYOU_OVERLAY = "ICON_FILELOCKYOU_OVERLAY"; //$NON-NLS-1$
    public static final String ICON_FILELOCKME_OVERLAY = "ICON_FILELOCKME_OVERLAY"; //$NON-NLS-1$
    public static final String ICON_COMMUNITY = "ICON_COMMUNITY"; //$NON-NLS-1$

    /**
     * The file names from here to the folder section are protected. Only classes in this package
     * or subclasses can read them, while the keys above are public. Each value is a bare file name
     * with no folder, which relies on PATH_ICONS or another base to locate it.
     */
    protected static final String QUICKR_ICON_LABEL = "connectors_16.gif"; //$NON-NLS-1$
    protected static final String QUICKR_ENTRY_ICON_LABEL = "personal_files_16x16.gif"; //$NON-NLS-1$
    protected static final String QUICKR_SHARE_ICON_LABEL = "FilesBlue16.png"; //$NON-NLS-1$
	protected static final String QUICKR_TEAM_ICON_LABEL = "team_place_16x16.gif"; //$NON-NLS-1$
    protected static final String DIALOG_GRADIENT_LABEL = "connector-dialog-gradient.gif"; //$NON-NLS-1$
    protected static final String LOADING_INDICATOR_LABEL = "loading.gif"; //$NON-NLS-1$
    protected static final String HELP_LABEL = "help.gif"; //$NON-NLS-1$
    protected static final String HELP_AR_LABEL = "help12_ar.png"; //$NON-NLS-1$

    protected static final String PERSONAL_LIBRARY_LABEL = "personal_library_16x16.png"; //$NON-NLS-1$
    protected static final String PRIVATE_LIBRARY_LABEL = "private_library_16x16.png"; //$NON-NLS-1$
    protected static final String LIBRARY_LABEL = "library_16x16.gif"; //$NON-NLS-1$
    protected static final String LIBRARY_LARGE_LABEL = "library_32x32.gif"; //$NON-NLS-1$
    protected static final String FOLDER_LABEL = "folder_16x16.gif"; //$NON-NLS-1$
    protected static final String FOLDER_LARGE_LABEL = "folder_32x32.gif"; //$NON-NLS-1$
    protected static final String VIEW_FOLDER_LABEL = "search_16x16.gif"; //$NON-NLS-1$
    protected static final String VIEW_LABEL = "view_16x16.gif"; //$NON-NLS-1$
    protected static final String PRIVATE_DRAFT_VIEW_LABEL = "drafts_private_16x16.gif"; //$NON-NLS-1$
    protected static final String SUBMITTED_DRAFT_VIEW_LABEL = "drafts_submitted_16x16.gif"; //$NON-NLS-1$
    protected static final String APPROVE_DRAFT_VIEW_LABEL = "drafts_to_review_16x16.gif"; //$NON-NLS-1$
    /**
     * Names the same file as VIEW_LABEL, view_16x16.gif. The two keys therefore show one image,
     * and replacing that file changes both.
     */
    protected static final String CHECK_OUT_BY_ME_VIEW_LABEL = "view_16x16.gif"; //$NON-NLS-1$
    protected static final String SHARED_WITH_ME_VIEW_LABEL = "share_places_16x16.gif"; //$NON-NLS-1$


    /**
     * The document state images here are 12x12. EDIT_DOCUMENT_LABEL's file is also used by
     * CONTEXT_EDIT_DOCUMENT_LABEL.
     */
    protected static final String EDIT_DOCUMENT_LABEL = "edit_document_12x12.gif"; //$NON-NLS-1$
    protected static final String DOCUMENT_ROLE_READER_LABEL = "eye_role_reader.gif"; //$NON-NLS-1$
    protected static final String DOCUMENT_ROLE_AUTHOR_LABEL = "pencil_role_author.gif"; //$NON-NLS-1$
    protected static final String LOCKED_DOCUMENT_LABEL = "check_out_12x12.png"; //$NON-NLS-1$
    protected static final String PRIVATE_DOCUMENT_LABEL = "private_document_12x12.gif"; //$NON-NLS-1$
    protected static final String SHARED_DOCUMENT_LABEL = "shared_document_12x12.gif"; //$NON-NLS-1$
    /**
     * Three privacy files follow the Name_16.png pattern. DOCUMENT_PRIVACY_COMMUNITY_LABEL instead
     * names community2.png, which is not the same file as ICON_COMMUNITY_LABEL's
     * community_16x16.gif or ICON_COMMUNITIES_LABEL's communities16.png.
     */
    protected static final String DOCUMENT_PRIVACY_PRIVATE_LABEL = "Private_16.png"; //$NON-NLS-1$
    protected static final String DOCUMENT_PRIVACY_SHARED_LABEL = "Shared_16.png"; //$NON-NLS-1$
    protected static final String DOCUMENT_PRIVACY_PUBLIC_LABEL = "Public_16.png"; //$NON-NLS-1$
    protected static final String DOCUMENT_PRIVACY_COMMUNITY_LABEL = "community2.png"; //$NON-NLS-1$

    protected static final String CREATE_FOLDER_LABEL = "create_folder_16x16.gif"; //$NON-NLS-1$
    protected static final String NAVIGATE_TO_PARENT_LABEL = "navigate_to_parent_16x16.gif"; //$NON-NLS-1$
    /**
     * NEW_DOCUMENT_LABEL's value carries no size, unlike its 16x16 and 32x32 neighbours.
     */
    protected static final String NEW_DOCUMENT_LABEL = "NewDocument.gif"; //$NON-NLS-1$
    protected static final String GENERAL_DOCUMENT_LABEL = "gendoc_16x16.gif"; //$NON-NLS-1$
    protected static final String QUICKR_DOCUMENT_LABEL = "qkrdoc_16x16.gif"; //$NON-NLS-1$
    protected static final String GENERAL_DOCUMENT_LARGE_LABEL = "gendoc_32x32.gif"; //$NON-NLS-1$

    protected static final String STAR_LABEL = "star_12x12.gif"; //$NON-NLS-1$
    protected static final String STAR_LARGE_LABEL = "star_16x16.gif"; //$NON-NLS-1$
    protected static final String STAR_LARGE_DISABLE_LABEL = "star_disable_16x16.gif"; //$NON-NLS-1$

    protected static final String LOGIN_BRIDGE_LABEL = "loginbridge.png"; //$NON-NLS-1$
    protected static final String LOGO_IBM_LABEL = "logo_ibm.png"; //$NON-NLS-1$
    protected static final String ALERT_LABEL = "alert_16x16.gif"; //$NON-NLS-1$


    /**
     * The only JPEG files named here are swoop.jpg and toremove_titlebar.jpg.
     */
    protected static final String QUICKR_SWOOP_LABEL = "swoop.jpg"; //$NON-NLS-1$
    protected static final String QUICKR_LOGO_LABEL = "quickr_logo.gif"; //$NON-NLS-1$

    protected static final String CONTEXT_OPEN_LABEL = "open_12x12.gif"; //$NON-NLS-1$
    /**
     * Same file as EDIT_DOCUMENT_LABEL, edit_document_12x12.gif.
     */
    protected static final String CONTEXT_EDIT_DOCUMENT_LABEL = "edit_document_12x12.gif"; //$NON-NLS-1$


    protected static final String CONTEXT_APPROVE_LABEL = "approve_12x12.gif"; //$NON-NLS-1$
    protected static final String CONTEXT_REJECT_LABEL = "reject_12x12.gif"; //$NON-NLS-1$
    /**
     * The check-in, check-out and cancel images are 10x10, smaller than the 12x12 approve and
     * reject images just above.
     */
    protected static final String CONTEXT_CHECK_IN_LABEL = "check_in_10x10.png"; //$NON-NLS-1$
    protected static final String CONTEXT_CHECK_OUT_LABEL = "check_out_10x10.png"; //$NON-NLS-1$
    protected static final String CONTEXT_CHECK_OUT_DISABLE_LABEL = "check_out_disable_10x10.png"; //$NON-NLS-1$
    protected static final String CONTEXT_CANCEL_LABEL = "cancel_check_out_10x10.png"; //$NON-NLS-1$
    protected static final String CONTEXT_PUBLISH_DRAFT_LABEL = "publish_draft_16x16.png"; //$NON-NLS-1$
    /**
     * These file names begin with toremove_. They must match the files under the icon folder
     * exactly, prefix included, or the lookup by name will not find them.
     */
    protected static final String QUICKR_HOME_ICON_LABEL = "toremove_home_16x16.gif"; //$NON-NLS-1$
    protected static final String QUICKR_LIST_ICON_LABEL = "toremove_list_16x16.gif"; //$NON-NLS-1$
    protected static final String QUICKR_BACK_ICON_LABEL = "toremove_back_16x16.gif"; //$NON-NLS-1$
    protected static final String QUICKR_FORWARD_ICON_LABEL = "toremove_forward_16x16.gif"; //$NON-NLS-1$
    protected static final String QUICKR_DROPZONE_ICON_LABEL = "toremove_dropzone_16x16.gif"; //$NON-NLS-1$
    protected static final String QUICKR_TITLEBAR_ICON_LABEL = "toremove_titlebar.jpg"; //$NON-NLS-1$
    protected static final String QUICKR_DOWNLOAD_ICON_LABEL = "download_16x16.png"; //$NON-NLS-1$
    protected static final String QUICKR_COMMENT_ICON_LABEL = "comment_16x16.png"; //$NON-NLS-1$
    protected static final String QUICKR_COMMENT_NO_ICON_LABEL = "comment_no_16x16.png"; //$NON-NLS-1$
    protected static final String QUICKR_RECOMMEND_NO_ICON_LABEL = "recommend_no_16x16.png"; //$NON-NLS-1$
    protected static final String QUICKR_RECOMMEND_YES_ICON_LABEL = "recommend_yes_16x16.png"; //$NON-NLS-1$
    protected static final String QUICKR_RECOMMEND_MORE_ICON_LABEL = "recommend_more_16x16.png"; //$NON-NLS-1$
    protected static final String QUICKR_RECOMMEND_MOST_ICON_LABEL = "recommend_most_16x16.png"; //$NON-NLS-1$

    protected static final String AWARE_ACTIVE_LABEL = "aware_active_12x12.png"; //$NON-NLS-1$
    protected static final String AWARE_AWAY_LABEL = "aware_away_12x12.png"; //$NON-NLS-1$
    protected static final String AWARE_DND_LABEL = "aware_dnd_12x12.png"; //$NON-NLS-1$
    protected static final String AWARE_MEETING_LABEL = "aware_meeting_12x12.png"; //$NON-NLS-1$
    protected static final String AWARE_UNKNOWN_LABEL = "aware_unknown_12x12.png"; //$NON-NLS-1$

	/**
	 * These fields add ICON before LABEL, so the name pattern here is PAGE_ICON_LABEL rather than
	 * PAGE_LABEL. Searching for KEY_LABEL will miss them. Each image comes in 16x16 and 32x32
	 * forms.
	 */
	protected static final String PAGE_ICON_LABEL = "page_16x16.png"; //$NON-NLS-1$
	protected static final String PAGE_LARGE_ICON_LABEL = "page_32x32.png"; //$NON-NLS-1$
	protected static final String ROOM_ICON_LABEL = "room_16x16.png"; //$NON-NLS-1$
	protected static final String ROOM_LARGE_ICON_LABEL = "room_32x32.png"; //$NON-NLS-1$
	protected static final String PAGE_QKR_ICON_LABEL = "page_qkr_16x16.png"; //$NON-NLS-1$
	protected static final String PAGE_QKR_LARGE_ICON_LABEL = "page_qkr_32x32.png"; //$NON-NLS-1$

    /**
     * Most of these end in _32. ICON_IMAGE_TYPE_LABEL and ICON_BOOKMARK_TYPE_LABEL use .gif, while
     * the rest use .png.
     */
    protected static final String ICON_PRESENTATION_TYPE_LABEL = "presentation_32.png"; //$NON-NLS-1$
    protected static final String ICON_WORDPROCESSING_TYPE_LABEL = "wordprocessing_32.png"; //$NON-NLS-1$
    protected static final String ICON_PDF_TYPE_LABEL = "pdf_32.png"; //$NON-NLS-1$
    protected static final String ICON_IMAGE_TYPE_LABEL = "image_32.gif"; //$NON-NLS-1$
    protected static final String ICON_GRAPHIC_TYPE_LABEL = "graphic_32.png"; //$NON-NLS-1$
    protected static final String ICON_VIDEO_TYPE_LABEL = "video_32.png"; //$NON-NLS-1$
    protected static final String ICON_AUDIO_TYPE_LABEL = "audio_32.png"; //$NON-NLS-1$
    protected static final String ICON_DATA_TYPE_LABEL = "data_32.png"; //$NON-NLS-1$
    protected static final String ICON_CODE_TYPE_LABEL = "code_32.png"; //$NON-NLS-1$
    protected static final String ICON_DEFAULT_TYPE_LABEL = "default_32.png"; //$NON-NLS-1$
    protected static final String ICON_COMPRESSED_TYPE_LABEL = "compressed_32.png"; //$NON-NLS-1$
    protected static final String ICON_CONTACT_TYPE_LABEL = "contact_32.png"; //$NON-NLS-1$
    protected static final String ICON_TEXT_TYPE_LABEL = "text_32.png"; //$NON-NLS-1$
    protected static final String ICON_BOOKMARK_TYPE_LABEL = "bookmark_32.gif"; //$NON-NLS-1$
    /**
     * The small file names start with a capital letter, unlike the lowercase large ones, and this
     * case must be kept exactly.
     */
    protected static final String ICON_SMALL_PRESENTATION_TYPE_LABEL = "Presentation_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_WORDPROCESSING_TYPE_LABEL = "WordProcessing_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_PDF_TYPE_LABEL = "Pdf_16.png"; //$NON-NLS-1$
    /**
     * Names image_32.gif, the same file as ICON_IMAGE_TYPE_LABEL, not a _16 file like its
     * neighbours. The small and large image keys therefore share one image.
     */
    protected static final String ICON_SMALL_IMAGE_TYPE_LABEL = "image_32.gif"; //$NON-NLS-1$
    protected static final String ICON_SMALL_GRAPHIC_TYPE_LABEL = "Graphic_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_VIDEO_TYPE_LABEL = "Video_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_AUDIO_TYPE_LABEL = "Audio_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_DATA_TYPE_LABEL = "Data_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_CODE_TYPE_LABEL = "Code_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_DEFAULT_TYPE_LABEL = "Default_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_COMPRESSED_TYPE_LABEL = "Compressed_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_CONTACT_TYPE_LABEL = "Contact_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_TEXT_TYPE_LABEL = "Text_16.png"; //$NON-NLS-1$
    protected static final String ICON_SMALL_BOOKMARK_TYPE_LABEL = "Bookmark_16.gif"; //$NON-NLS-1$

    protected static final String ICON_INFO_LABEL = "info16.png"; //$NON-NLS-1$
    protected static final String ICON_WARNING_LABEL = "warning16.png"; //$NON-NLS-1$
    /**
     * Names warning48.png, while ICON_WARNING_LABEL names warning16.png.
     */
    protected static final String ICON_WARNING_32_LABEL = "warning48.png"; //$NON-NLS-1$

    /**
     * Each news image reuses another key's file: loading.gif as LOADING_INDICATOR_LABEL,
     * create_folder_16x16.gif as CREATE_FOLDER_LABEL, private_library_16x16.png as
     * PRIVATE_LIBRARY_LABEL, comment_16x16.png as QUICKR_COMMENT_ICON_LABEL and
     * share_places_16x16.gif as SHARED_WITH_ME_VIEW_LABEL.
     */
    protected static final String NEWS_TYPE_OTHER_LABEL = "loading.gif"; //$NON-NLS-1$
    protected static final String NEWS_TYPE_UPLOAD_LABEL = "create_folder_16x16.gif"; //$NON-NLS-1$
    protected static final String NEWS_TYPE_EDIT_LABEL = "private_library_16x16.png"; //$NON-NLS-1$
    protected static final String NEWS_TYPE_COMMENT_LABEL = "comment_16x16.png"; //$NON-NLS-1$
    protected static final String NEWS_TYPE_SHARE_LABEL = "share_places_16x16.gif"; //$NON-NLS-1$

    protected static final String ICON_COMMUNITIES_LABEL = "communities16.png"; //$NON-NLS-1$

	protected static final String ICON_CLOSE_LABEL = "close16.png"; //$NON-NLS-1$
	protected static final String ICON_COMMUNITY_LABEL = "community_16x16.gif"; //$NON-NLS-1$

	protected static final String ICON_FILELOCK_LABEL = "file_lock_16x16.gif"; //$NON-NLS-1$
	/**
	 * The 12-pixel lock images. Their overlay forms, two lines below, are 8 pixels in size.
	 */
	protected static final String ICON_FILELOCKYOU_LABEL = "LockedByOther_12.png"; //$NON-NLS-1$
	protected static final String ICON_FILELOCKME_LABEL = "LockedByMe_12.png"; //$NON-NLS-1$
	protected static final String ICON_FILELOCKYOU_OVERLAY_LABEL = "LockedByOther_8overlay.png"; //$NON-NLS-1$
	protected static final String ICON_FILELOCKME_OVERLAY_LABEL = "LockedByMe_8overlay.png"; //$NON-NLS-1$


	// Folder icon types
    public static final String SHARED_FOLDER_ICON = "SHARED_FOLDER_ICON"; //$NON-NLS-1$
    /**
     * In this section each key is followed directly by its file name, and both are public. The
     * file names use _24 for the normal size and _60 for the large one. Here the file-name fields
     * are named FOLDER_LABEL rather than key plus _LABEL.
     */
    public static final String SHARED_FOLDER_LABEL = "shared__24.png"; //$NON-NLS-1$
    public static final String COMMUNITY_FOLDER_ICON = "COMMUNITY_FOLDER_ICON"; //$NON-NLS-1$
    public static final String COMMUNITY_FOLDER_LABEL = "community__24.png"; //$NON-NLS-1$
    public static final String PRIVATE_FOLDER_ICON = "PRIVATE_FOLDER_ICON"; //$NON-NLS-1$
    public static final String PRIVATE_FOLDER_LABEL = "private__24.png"; //$NON-NLS-1$
    public static final String PUBLIC_FOLDER_ICON = "PUBLIC_FOLDER_ICON"; //$NON-NLS-1$
    public static final String PUBLIC_FOLDER_LABEL = "public__24.png"; //$NON-NLS-1$

    /**
     * The large variants pair ..._ICON_LARGE keys with ..._LARGE_LABEL file names ending in
     * __60.png, for example shared__60.png against shared__24.png for the normal size.
     */
    public static final String SHARED_FOLDER_ICON_LARGE = "SHARED_FOLDER_ICON_LARGE"; //$NON-NLS-1$
    public static final String SHARED_FOLDER_LARGE_LABEL = "shared__60.png"; //$NON-NLS-1$
    public static final String COMMUNITY_FOLDER_ICON_LARGE = "COMMUNITY_FOLDER_ICON_LARGE"; //$NON-NLS-1$
    public static final String COMMUNITY_FOLDER_LARGE_LABEL = "community__60.png"; //$NON-NLS-1$
    public static final String PRIVATE_FOLDER_ICON_LARGE = "PRIVATE_FOLDER_ICON_LARGE"; //$NON-NLS-1$
    public static final String PRIVATE_FOLDER_LARGE_LABEL = "private__60.png"; //$NON-NLS-1$
    public static final String PUBLIC_FOLDER_ICON_LARGE = "PUBLIC_FOLDER_ICON_LARGE"; //$NON-NLS-1$
    public static final String PUBLIC_FOLDER_LARGE_LABEL = "public__60.png"; //$NON-NLS-1$

}
