/*
 * Bundle activator for the connector UI. It keeps a static handle to the running instance and
 * serves icons in three forms: as registry-owned Image and ImageDescriptor objects looked up by
 * string key, as bundle resource URLs, and as file URL strings. The framework constructs the
 * instance and calls start, which publishes the handle and installs a DefaultCredentialCallback on
 * TDServiceSession; stop undoes both before the superclass shuts down. The registry is filled by
 * initializeImageRegistry the first time getImageRegistry is called. getImageURL and
 * getSmallImageURL use their own hard-coded key tables instead, and every static helper depends on
 * getDefault being non-null.
 */
package com.ibm.documents.connector.ui;

import com.ibm.documents.connector.services.TDServiceSession;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Extends AbstractUIPlugin so the platform supplies the lazily built image registry and the start
 * and stop lifecycle callbacks.
 */
public class UiPlugin extends AbstractUIPlugin
{
	/**
	 * Holds the class's qualified name; image loading does not use it and finds resources through
	 * the bundle's symbolic name instead.
	 */
	public static final String ID = UiPlugin.class.getName();

	private String _xulrunnerPath;

	/**
	 * Handle read by every static helper. The constructor and start set it and stop clears it, so
	 * it is null before construction and after shutdown.
	 */
	private static UiPlugin _plugin = null;

	/**
	 * Returns the shared instance of the Plugin
	 */
	public static UiPlugin getDefault()
	{
		// Returns null outside the plug-in's lifetime; the static image helpers below then throw a
		// NullPointerException when they dereference it.
		return _plugin;
	}

	public static Image getImage(String key)
	{
		// The first call creates the registry and runs initializeImageRegistry. The Image belongs
		// to the registry, which disposes it, so callers must not dispose it. A key that was never
		// put, such as ICON_CONTACT_TYPE, which only getImageURL knows, gives null.
		return getDefault().getImageRegistry().get(key);
	}

	public static ImageDescriptor getImageDescriptor(String key)
	{
		// Returns the descriptor rather than a created Image, for callers that build and manage
		// their own Image; an unknown key gives null.
		return getDefault().getImageRegistry().getDescriptor(key);
	}

	/**
	 * Resolves a key to a bundle resource through a chain of string comparisons. This table is
	 * kept separately from the registry and can differ from it: GENERAL_DOCUMENT resolves here to
	 * qkrdoc_16x16.gif, but the registry maps it to gendoc_16x16.gif.
	 */
	public static URL getImageURL(String key)
	{
		// The literal is compared against the key, so a null key matches nothing and falls through
		// to the final return.
		if ("GENERAL_DOCUMENT".equals(key))
			return getDefault().getBundle().getResource("icons/qkrdoc_16x16.gif");
		if ("FOLDER".equals(key))
			return getDefault().getBundle().getResource("icons/folder_16x16.gif");
		if ("FOLDER_LARGE".equals(key))
			return getDefault().getBundle().getResource("icons/folder_32x32.gif");
		if ("LIBRARY".equals(key))
			return getDefault().getBundle().getResource("icons/library_16x16.gif");
		if ("LIBRARY_LARGE".equals(key))
			return getDefault().getBundle().getResource("icons/library_32x32.gif");

		if ("ICON_WORDPROCESSING_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/wordprocessing_32.png");
		if ("ICON_PRESENTATION_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/presentation_32.png");
		if ("ICON_PDF_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/pdf_32.png");
		if ("ICON_IMAGE_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/image_32.gif");
		if ("ICON_AUDIO_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/audio_32.png");
		if ("ICON_VIDEO_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/video_32.png");
		if ("ICON_GRAPHIC_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/graphic_32.png");
		if ("ICON_CODE_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/code_32.png");
		if ("ICON_DATA_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/data_32.png");
		if ("ICON_CONTACT_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/contact_32.png");
		if ("ICON_COMPRESSED_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/compressed_32.png");
		if ("ICON_TEXT_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/text_32.png");
		if ("ICON_BOOKMARK_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/bookmark_32.gif");
		if ("ICON_DEFAULT_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/default_32.png");

		// Unknown and null keys end here. A known key can still yield null if the bundle lacks the
		// file, because getResource returns null for a missing entry.
		return null;
	}

	/**
	 * Same lookup for the 16-pixel ICON_SMALL_ keys. ICON_SMALL_CONTACT_TYPE,
	 * ICON_SMALL_COMPRESSED_TYPE and ICON_SMALL_DEFAULT_TYPE resolve here but have no registry
	 * entry, so getImage returns null for them.
	 */
	public static URL getSmallImageURL(String key)
	{
		if ("GENERAL_DOCUMENT".equals(key))
			return getDefault().getBundle().getResource("icons/qkrdoc_16x16.gif");

		if ("ICON_SMALL_WORDPROCESSING_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/WordProcessing_16.png");
		if ("ICON_SMALL_PRESENTATION_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Presentation_16.png");
		if ("ICON_SMALL_PDF_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Pdf_16.png");
		if ("ICON_SMALL_IMAGE_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/image_32.gif");
		if ("ICON_SMALL_AUDIO_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Audio_16.png");
		if ("ICON_SMALL_VIDEO_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Video_16.png");
		if ("ICON_SMALL_GRAPHIC_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Graphic_16.png");
		if ("ICON_SMALL_CODE_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Code_16.png");
		if ("ICON_SMALL_DATA_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Data_16.png");
		if ("ICON_SMALL_CONTACT_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Contact_16.png");
		if ("ICON_SMALL_COMPRESSED_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Compressed_16.png");
		if ("ICON_SMALL_TEXT_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Text_16.png");
		if ("ICON_SMALL_BOOKMARK_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Bookmark_16.gif");
		if ("ICON_SMALL_DEFAULT_TYPE".equals(key))
			return getDefault().getBundle().getResource("icons/Default_16.png");

		return null;
	}

	/**
	 * Converts the bundle URL into a file: URL string for consumers that need a real file
	 * location. FileLocator.toFileURL may first extract the resource to a cache directory when the
	 * bundle is packed.
	 */
	public static String getImagePath(String key)
	{
		String imagePath = null;
		try
		{
			imagePath = FileLocator.toFileURL(getImageURL(key)).toString();
		}
		catch (IOException e)
		{
		}
		// An IOException from the conversion is swallowed, so callers get null and must test for
		// it rather than catch an exception.
		return imagePath;
	}

	/**
	 * Counterpart of getImagePath for the small-icon table, with the same null-on-failure
	 * contract.
	 */
	public static String getSmallImagePath(String key)
	{
		String imagePath = null;
		try
		{
			imagePath = FileLocator.toFileURL(getSmallImageURL(key)).toString();
		}
		catch (IOException e)
		{
		}
		return imagePath;
	}

	public UiPlugin()
	{
		// Publishing the instance here makes getDefault usable as soon as the framework creates
		// the activator, before start has run.
		_plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		_plugin = this;
		// Gives TDServiceSession a credential callback to use while this bundle is active; stop
		// removes it again.
		TDServiceSession.setCredentialCallback(new DefaultCredentialCallback());
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		// The callback is removed first so TDServiceSession keeps no reference into this bundle.
		// The handle is cleared next, and super.stop runs last, where AbstractUIPlugin disposes
		// the image registry.
		TDServiceSession.setCredentialCallback(null);
		_plugin = null;
		super.stop(context);
	}

	/**
	 * Resolves a path relative to this bundle's root through its symbolic name, the same
	 * bundle-relative form that getImageURL passes to getResource.
	 */
	private ImageDescriptor getImageDesc(String path)
	{
		return imageDescriptorFromPlugin(getBundle().getSymbolicName(), path);
	}

	@Override
	protected void initializeImageRegistry(ImageRegistry registry)
	{
		// ImageRegistry.put throws IllegalArgumentException for a key that is already present, so
		// each key in this method must appear only once, though many keys share one file.
		super.initializeImageRegistry(registry);

		// Several keys point at the same file, for example EDIT_DOCUMENT, EDIT_FOLDER and
		// CONTEXT_EDIT_DOCUMENT. Each key is still its own registry entry and yields its own Image
		// when fetched.
		registry.put("QUICKR_ICON", getImageDesc("icons/connectors_16.gif"));
		registry.put("QUICKR_ENTRY_ICON", getImageDesc("icons/personal_files_16x16.gif"));
		registry.put("QUICKR_SHARE_ICON", getImageDesc("icons/FilesBlue16.png"));
		registry.put("QUICKR_HOME_ICON", getImageDesc("icons/toremove_home_16x16.gif"));
		registry.put("QUICKR_LIST_ICON", getImageDesc("icons/toremove_list_16x16.gif"));
		registry.put("QUICKR_BACK_ICON", getImageDesc("icons/toremove_back_16x16.gif"));
		registry.put("QUICKR_FORWARD_ICON", getImageDesc("icons/toremove_forward_16x16.gif"));
		registry.put("QUICKR_DND_ICON", getImageDesc("icons/toremove_dropzone_16x16.gif"));
		registry.put("QUICKR_TITLEBAR_ICON", getImageDesc("icons/toremove_titlebar.jpg"));
		registry.put("QUICKR_DOWNLOAD_ICON", getImageDesc("icons/download_16x16.png"));
		registry.put("QUICKR_COMMENT_ICON", getImageDesc("icons/comment_16x16.png"));
		registry.put("QUICKR_COMMENT_NO_ICON", getImageDesc("icons/comment_no_16x16.png"));
		registry.put("QUICKR_RECOMMEND_NO_ICON", getImageDesc("icons/recommend_no_16x16.png"));
		registry.put("QUICKR_RECOMMEND_YES_ICON", getImageDesc("icons/recommend_yes_16x16.png"));
		registry.put("QUICKR_RECOMMEND_MORE_ICON", getImageDesc("icons/recommend_more_16x16.png"));
		registry.put("QUICKR_RECOMMEND_MOST_ICON", getImageDesc("icons/recommend_most_16x16.png"));
		registry.put("QUICKR_TEAM_ICON", getImageDesc("icons/team_place_16x16.gif"));
		registry.put("DIALOG_GRADIENT", getImageDesc("icons/connector-dialog-gradient.gif"));
		registry.put("LOADING_INDICATOR", getImageDesc("icons/loading.gif"));
		registry.put("HELP", getImageDesc("icons/help.gif"));
		registry.put("HELP_AR", getImageDesc("icons/help12_ar.png"));
		registry.put("PERSONAL_LIBRARY", getImageDesc("icons/personal_library_16x16.png"));
		registry.put("PRIVATE_LIBRARY", getImageDesc("icons/private_library_16x16.png"));
		registry.put("LIBRARY", getImageDesc("icons/library_16x16.gif"));
		registry.put("LIBRARY_LARGE", getImageDesc("icons/library_32x32.gif"));
		registry.put("FOLDER", getImageDesc("icons/folder_16x16.gif"));
		registry.put("FOLDER_LARGE", getImageDesc("icons/folder_32x32.gif"));
		registry.put("VIEW_FOLDER", getImageDesc("icons/search_16x16.gif"));
		registry.put("VIEW", getImageDesc("icons/view_16x16.gif"));
		registry.put("PRIVATE_DRAFT_VIEW", getImageDesc("icons/drafts_private_16x16.gif"));
		registry.put("SUBMITTED_DRAFT_VIEW", getImageDesc("icons/drafts_submitted_16x16.gif"));
		registry.put("APPROVE_DRAFT_VIEW", getImageDesc("icons/drafts_to_review_16x16.gif"));
		registry.put("CHECK_OUT_BY_ME_VIEW", getImageDesc("icons/view_16x16.gif"));
		registry.put("SHARED_WITH_ME_VIEW", getImageDesc("icons/share_places_16x16.gif"));
		registry.put("EDIT_DOCUMENT", getImageDesc("icons/edit_document_12x12.gif"));
		registry.put("DOCUMENT_ROLE_AUTHOR", getImageDesc("icons/pencil_role_author.gif"));
		registry.put("DOCUMENT_ROLE_READER", getImageDesc("icons/eye_role_reader.gif"));
		registry.put("LOCKED_DOCUMENT", getImageDesc("icons/check_out_12x12.png"));
		registry.put("PRIVATE_DOCUMENT", getImageDesc("icons/private_document_12x12.gif"));
		registry.put("SHARED_DOCUMENT", getImageDesc("icons/shared_document_12x12.gif"));
		registry.put("EDIT_FOLDER", getImageDesc("icons/edit_document_12x12.gif"));
		registry.put("LOCKED_FOLDER", getImageDesc("icons/check_out_12x12.png"));
		registry.put("PRIVATE_COLLECTION", getImageDesc("icons/private_document_12x12.gif"));
		registry.put("SHARED_COLLECTION", getImageDesc("icons/shared_document_12x12.gif"));
		// The privacy states use 16-pixel files, while PRIVATE_DOCUMENT and SHARED_DOCUMENT above
		// use 12-pixel files.
		registry.put("DOCUMENT_PRIVACY_PRIVATE", getImageDesc("icons/Private_16.png"));
		registry.put("DOCUMENT_PRIVACY_SHARED", getImageDesc("icons/Shared_16.png"));
		registry.put("DOCUMENT_PRIVACY_PUBLIC", getImageDesc("icons/Public_16.png"));
		registry.put("DOCUMENT_PRIVACY_COMMUNITY", getImageDesc("icons/community2.png"));
		registry.put("CREATE_FOLDER", getImageDesc("icons/create_folder_16x16.gif"));
		registry.put("NAVIGATE_TO_PARENT", getImageDesc("icons/navigate_to_parent_16x16.gif"));
		registry.put("NEW_DOCUMENT", getImageDesc("icons/NewDocument.gif"));
		registry.put("GENERAL_DOCUMENT", getImageDesc("icons/gendoc_16x16.gif"));
		registry.put("GENERAL_DOCUMENT_LARGE", getImageDesc("icons/gendoc_32x32.gif"));
		registry.put("QUICKR_DOCUMENT", getImageDesc("icons/qkrdoc_16x16.gif"));
		registry.put("STAR", getImageDesc("icons/star_12x12.gif"));
		registry.put("STAR_LARGE", getImageDesc("icons/star_16x16.gif"));
		registry.put("STAR_LARGE_DISABLE", getImageDesc("icons/star_disable_16x16.gif"));
		registry.put("LOGIN_BRIDGE", getImageDesc("icons/loginbridge.png"));
		registry.put("LOGO_IBM", getImageDesc("icons/logo_ibm.png"));
		registry.put("ALERT", getImageDesc("icons/alert_16x16.gif"));
		registry.put("QUICKR_SWOOP", getImageDesc("icons/swoop.jpg"));
		registry.put("QUICKR_LOGO", getImageDesc("icons/quickr_logo.gif"));
		registry.put("CONTEXT_OPEN", getImageDesc("icons/open_12x12.gif"));
		registry.put("CONTEXT_EDIT_DOCUMENT", getImageDesc("icons/edit_document_12x12.gif"));
		registry.put("CONTEXT_APPROVE", getImageDesc("icons/approve_12x12.gif"));
		registry.put("CONTEXT_REJECT", getImageDesc("icons/reject_12x12.gif"));
		registry.put("CONTEXT_CHECK_IN", getImageDesc("icons/check_in_10x10.png"));
		registry.put("CONTEXT_CHECK_OUT", getImageDesc("icons/check_out_10x10.png"));
		registry.put("CONTEXT_CHECK_OUT_DISABLE", getImageDesc("icons/check_out_disable_10x10.png"));
		registry.put("CONTEXT_CANCEL", getImageDesc("icons/cancel_check_out_10x10.png"));
		registry.put("CONTEXT_PUBLISH_DRAFT", getImageDesc("icons/publish_draft_16x16.png"));
		registry.put("AWARE_ACTIVE", getImageDesc("icons/aware_active_12x12.png"));
		registry.put("AWARE_AWAY", getImageDesc("icons/aware_away_12x12.png"));
		registry.put("AWARE_DND", getImageDesc("icons/aware_dnd_12x12.png"));
		registry.put("AWARE_MEETING", getImageDesc("icons/aware_meeting_12x12.png"));
		registry.put("AWARE_UNKNOWN", getImageDesc("icons/aware_unknown_12x12.png"));
		registry.put("ROOM", getImageDesc("icons/room_16x16.png"));
		registry.put("PAGE", getImageDesc("icons/page_16x16.png"));
		registry.put("PAGE_LARGE", getImageDesc("icons/page_32x32.png"));
		registry.put("PAGE_QKR", getImageDesc("icons/page_qkr_16x16.png"));
		registry.put("PAGE_QKR_LARGE", getImageDesc("icons/page_qkr_32x32.png"));
		// These 32-pixel type icons use the files getImageURL returns for the same keys.
		// ICON_CONTACT_TYPE, ICON_COMPRESSED_TYPE and ICON_DEFAULT_TYPE are not registered, so for
		// those keys only the URL and path helpers succeed.
		registry.put("ICON_PRESENTATION_TYPE", getImageDesc("icons/presentation_32.png"));
		registry.put("ICON_GRAPHIC_TYPE", getImageDesc("icons/graphic_32.png"));
		registry.put("ICON_IMAGE_TYPE", getImageDesc("icons/image_32.gif"));
		registry.put("ICON_PDF_TYPE", getImageDesc("icons/pdf_32.png"));
		registry.put("ICON_WORDPROCESSING_TYPE", getImageDesc("icons/wordprocessing_32.png"));
		registry.put("ICON_VIDEO_TYPE", getImageDesc("icons/video_32.png"));
		registry.put("ICON_AUDIO_TYPE", getImageDesc("icons/audio_32.png"));
		registry.put("ICON_DATA_TYPE", getImageDesc("icons/data_32.png"));
		registry.put("ICON_CODE_TYPE", getImageDesc("icons/code_32.png"));
		registry.put("ICON_TEXT_TYPE", getImageDesc("icons/text_32.png"));
		registry.put("ICON_BOOKMARK_TYPE", getImageDesc("icons/bookmark_32.gif"));
		registry.put("ICON_INFO", getImageDesc("icons/info16.png"));
		registry.put("ICON_WARNING", getImageDesc("icons/warning16.png"));
		registry.put("ICON_WARNING_32", getImageDesc("icons/warning48.png"));

		registry.put("ICON_SMALL_PRESENTATION_TYPE", getImageDesc("icons/Presentation_16.png"));
		registry.put("ICON_SMALL_GRAPHIC_TYPE", getImageDesc("icons/Graphic_16.png"));
		// Uses the same image_32.gif file as ICON_IMAGE_TYPE, which matches what getSmallImageURL
		// returns for this key.
		registry.put("ICON_SMALL_IMAGE_TYPE", getImageDesc("icons/image_32.gif"));

		registry.put("ICON_SMALL_PDF_TYPE", getImageDesc("icons/Pdf_16.png"));
		registry.put("ICON_SMALL_WORDPROCESSING_TYPE", getImageDesc("icons/WordProcessing_16.png"));
		registry.put("ICON_SMALL_VIDEO_TYPE", getImageDesc("icons/Video_16.png"));
		registry.put("ICON_SMALL_AUDIO_TYPE", getImageDesc("icons/Audio_16.png"));
		registry.put("ICON_SMALL_DATA_TYPE", getImageDesc("icons/Data_16.png"));
		registry.put("ICON_SMALL_CODE_TYPE", getImageDesc("icons/Code_16.png"));
		registry.put("ICON_SMALL_TEXT_TYPE", getImageDesc("icons/Text_16.png"));
		registry.put("ICON_SMALL_BOOKMARK_TYPE", getImageDesc("icons/Bookmark_16.gif"));

		registry.put("ICON_COMMUNITIES", getImageDesc("icons/communities16.png"));

		// News entry types reuse files registered under other keys: OTHER uses the loading image,
		// COMMENT the comment icon, EDIT the private library icon, SHARE the shared places icon
		// and UPLOAD the create folder icon.
		registry.put("NEWS_TYPE_OTHER", getImageDesc("icons/loading.gif"));
		registry
				.put("NEWS_TYPE_COMMENT",
						getImageDesc("icons/comment_16x16.png"));
		registry
				.put("NEWS_TYPE_EDIT",
						getImageDesc("icons/private_library_16x16.png"));
		registry.put("NEWS_TYPE_SHARE", getImageDesc("icons/share_places_16x16.gif"));
		registry.put("NEWS_TYPE_UPLOAD", getImageDesc("icons/create_folder_16x16.gif"));

		registry.put("ICON_CLOSE",
				getImageDesc("icons/close16.png"));
		
		// file lock related icons
		registry.put("ICON_FILELOCK", getImageDesc("icons/file_lock_16x16.gif"));
		// These 12-pixel lock icons pair with the 8-pixel overlays below: YOU with the
		// LockedByOther files and ME with the LockedByMe files.
		registry.put("ICON_FILELOCKYOU", getImageDesc("icons/LockedByOther_12.png"));
		registry.put("ICON_FILELOCKME", getImageDesc("icons/LockedByMe_12.png"));
		
		// overlays for the file lock icons
		registry.put("ICON_FILELOCKYOU_OVERLAY", getImageDesc("icons/LockedByOther_8overlay.png"));
		registry.put("ICON_FILELOCKME_OVERLAY", getImageDesc("icons/LockedByMe_8overlay.png"));
		
		registry.put("ICON_COMMUNITY", getImageDesc("icons/community_16x16.gif"));

		// Each folder kind has a 24-pixel file under this key; the same key plus _LARGE selects
		// its 60-pixel file below.
		registry.put("SHARED_FOLDER_ICON", getImageDesc("icons/shared__24.png"));
		registry.put("COMMUNITY_FOLDER_ICON", getImageDesc("icons/community__24.png"));
		registry.put("PUBLIC_FOLDER_ICON", getImageDesc("icons/public__24.png"));
		registry.put("PRIVATE_FOLDER_ICON", getImageDesc("icons/private__24.png"));

		registry.put("SHARED_FOLDER_ICON_LARGE", getImageDesc("icons/shared__60.png"));
		registry.put("COMMUNITY_FOLDER_ICON_LARGE", getImageDesc("icons/community__60.png"));
		registry.put("PUBLIC_FOLDER_ICON_LARGE", getImageDesc("icons/public__60.png"));
		registry.put("PRIVATE_FOLDER_ICON_LARGE", getImageDesc("icons/private__60.png"));
	}
}
