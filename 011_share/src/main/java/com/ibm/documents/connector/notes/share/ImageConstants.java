/*
 * Names the images that UiPlugin registers. Each public key constant is paired with a protected
 * file-name constant, and the registry entry is built from PATH_ICONS plus that file name, so
 * REFRESH maps to "icons/refresh.png". Keys are public for callers of UiPlugin.getImage, while
 * file names stay visible only to this package and subclasses.
 */
package com.ibm.documents.connector.notes.share;

public class ImageConstants
{

	public final static String PATH_ICONS = "icons/"; //$NON-NLS-1$
	
	// Reg key constants
	public final static String REFRESH = "REFRESH"; //$NON-NLS-1$
	public final static String BROWSER = "BROWSER"; //$NON-NLS-1$
	
	public final static String QKR_EML_VIEWER = "QKR_EML_VIEWER"; //$NON-NLS-1$
	
	public final static String NOTES = "NOTES"; //$NON-NLS-1$
	
	public final static String LOTUS_16 = "LOTUS_16";//$NON-NLS-1$
	
	public final static String QUICKR_SHARE_ICON = "QUICKR_SHARE_ICON";//$NON-NLS-1$
	
	protected final static String REFRESH_LABEL  = "refresh.png"; //$NON-NLS-1$
	protected final static String BROWSER_LABEL  = "browser.png"; //$NON-NLS-1$
	
	protected final static String QKR_EML_VIEWER_LABEL = "ltr_envelope2.gif";//$NON-NLS-1$
	
	protected final static String NOTES_LABEL = "notes_icon.gif";//$NON-NLS-1$
	
	protected final static String LOTUS_16_LABEL = "connectors_16.gif";//$NON-NLS-1$
	
	protected final static String QUICKR_SHARE_ICON_LABEL = "shared_with_me_16.gif";//$NON-NLS-1$
}
