package com.ibm.documents.connector.ui.internal;

import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.view.internal.OverlayImageDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public class FileRelatedUtil {

	/**
	 * Padded icons by cache key. Entries are never removed or disposed here, so a cached image
	 * lives as long as the class and callers must not dispose it.
	 */
	private static Map<String, Image> iconCache = new HashMap<String, Image>();

	private static final int ICON_PADDING = 2;

	private static final int TARGET_ICON_SIZE = 24;

	public static Image determineFolderImage(String suffixKey) {
		Image image = null;

		// Returns null when suffixKey is null. suffixKey must name a registered image, because its
		// ImageData is read without a null check.
		if (suffixKey != null) {
			ImageData imageData = UiPlugin.getDefault().getImageRegistry().get(suffixKey).getImageData();
			// The overlay is built with a null base image, and each call creates a new Image.
			image = new OverlayImageDescriptor(image, imageData).createImage();
		}
		return image;
	}

	public static Image determineDocumentImage(String localFilePath, boolean small) {
		return determineDocumentImage(localFilePath, small, null, true);
	}

	public static Image determineDocumentImage(String localFilePath, boolean small, boolean isRawFile) {
		return determineDocumentImage(localFilePath, small, null, isRawFile);
	}

	public static Image determineDocumentImage(String localFilePath, boolean small, String suffixKey) {
		return determineDocumentImage(localFilePath, small, suffixKey, true);
	}

	/**
	 * determineDocumentImage returns presentation entity image which will be applied to every file type.
	 * 
	 * @param fileName name or path of the file
	 * @param small true for the small icon, false for the large icon
	 * @param suffixKey key of Overlay image, or null for no overlay
	 * @param isRawFile if true, files without an extension get the generic document icon
	 * and qkr files get the icon of their inner extension; if false, the OS is asked for an icon
	 * even for files without an extension
	 * @return returns the file image
	 */
	private static Image determineDocumentImage(String fileName, boolean small, String suffixKey, boolean isRawFile) {
		//fileName can not be null, and can not be 0 character.
		if (fileName == null) {
			// Null and empty names are rejected before any dot lookup.
			throw new NullPointerException();
		}

		if (fileName.length() == 0) {
			throw new IllegalArgumentException();
		}

		Image image = null;
		
		// A name with no dot at all: raw files get the generic icon, and other files ask the OS.
		if (fileName.indexOf(".") == -1) {//$NON-NLS-1$
			if (isRawFile) {
				if (small) {
					image = UiPlugin.getImage("GENERAL_DOCUMENT");
				} else {
					image = UiPlugin.getImage("GENERAL_DOCUMENT_LARGE");
				}
			} else {
				// All extensionless names share one cached OS icon per size, under "true.unknown"
				// or "false.unknown".
				String key = new Boolean(small).toString() + ".unknown";

				if (UiPlugin.getDefault().getImageRegistry().get(key) == null) {
					// Get hints from the OS

					ImageData iconData = DesktopServices.getDesktopServices().getOSFileIcon(fileName, small, false);

					if (iconData == null) {
						// We couldn't find a hint, so use the generic document icon

						if (small) {
							image = UiPlugin.getImage("GENERAL_DOCUMENT");
						} else {
							image = UiPlugin.getImage("GENERAL_DOCUMENT_LARGE");
						}
					}
					else
					{
						image = new Image(null, iconData);
						// The registry already held nothing under this key, so put does not clash.
						// From here on the registry owns the image.
						UiPlugin.getDefault().getImageRegistry().put(key, image);
					}
				} else {
					image = UiPlugin.getDefault().getImageRegistry().get(key);
				}
			}
		} else if (fileName.endsWith(".")) { //$NON-NLS-1$
			if (small) {
				image = UiPlugin.getImage("GENERAL_DOCUMENT");
			} else {
				image = UiPlugin.getImage("GENERAL_DOCUMENT_LARGE");
			}
		} else if (isRawFile && ContentPathUtil.isQkrFile(fileName)) {
			//qkr files: use the icon of the inner extension
			String str = fileName.toLowerCase();

			// Drops the ".qkr" suffix from the lowercased name, so "Plan.DOCX.qkr" becomes
			// "plan.docx".
			str = str.substring(0, str.lastIndexOf(".qkr"));//$NON-NLS-1$
			if (str.indexOf(".") == -1) {//$NON-NLS-1$
				if (small) {
					image = UiPlugin.getImage("GENERAL_DOCUMENT");
				} else {
					image = UiPlugin.getImage("GENERAL_DOCUMENT_LARGE");
				}
			} else {
				// The key runs from the first dot of the stripped name, so a small icon for
				// "plan.docx.qkr" is cached as "true.docx.qkr".
				String key = new Boolean(small).toString() + str.substring(str.indexOf(".")) + ".qkr";

				if (UiPlugin.getDefault().getImageRegistry().get(key) == null) {
					// Get hints from the OS
					ImageData iconData = DesktopServices.getDesktopServices().getOSFileIcon(str, small, true);
					if (iconData == null) {
						// We couldn't find a hint, so use the generic document icon
						if (small) {
							image = UiPlugin.getImage("GENERAL_DOCUMENT");
						} else {
							image = UiPlugin.getImage("GENERAL_DOCUMENT_LARGE");
						}
					}
					else
					{
						image = new Image(null, iconData);
						UiPlugin.getDefault().getImageRegistry().put(key, image);
					}
				} else {
					image = UiPlugin.getDefault().getImageRegistry().get(key);
				}
			}
		} else {

			// The key runs from the first dot, so "report.v2.pdf" at small size is cached as
			// "true.v2.pdf", apart from plain ".pdf".
			String key = new Boolean(small).toString() + fileName.substring(fileName.indexOf("."));

			if (UiPlugin.getDefault().getImageRegistry().get(key) == null) {
				// Get hints from the OS

				ImageData iconData = DesktopServices.getDesktopServices().getOSFileIcon(fileName, small, false);

				if (iconData == null) {
					// We couldn't find a hint, so use the generic document icon

					if (small) {
						image = UiPlugin.getImage("GENERAL_DOCUMENT");
					} else {
						image = UiPlugin.getImage("GENERAL_DOCUMENT_LARGE");
					}
				}
				else
				{
					image = new Image(null, iconData);
					UiPlugin.getDefault().getImageRegistry().put(key, image);
				}
			} else {
				image = UiPlugin.getDefault().getImageRegistry().get(key);
			}
		}

		// The overlay creates a new, uncached Image on every call, even when the base icon came
		// from the registry.
		if (suffixKey != null) {
			ImageData imageData = UiPlugin.getDefault().getImageRegistry().get(suffixKey).getImageData();

			image = new OverlayImageDescriptor(image, imageData).createImage();
		}

		return image;
	}

	/**
	 * Returns an icon key that can be used to get an icon from the common UI
	 * plugin.
	 * 
	 * @param documentView
	 * @return icon key
	 */
	public static String getCollectionIconKey(DocumentView documentView, boolean small) {
		String iconKey = null;

		// Order matters: community wins first. Otherwise all three attributes are unboxed directly
		// and must be present.
		if ("community".equals((String) documentView.getServiceData().getData(CoreMetaModel.COLLECTION_TYPE))) {
			iconKey = small ? "COMMUNITY_FOLDER_ICON" : "COMMUNITY_FOLDER_ICON_LARGE";
		} else if (((Integer) documentView.getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT)).intValue() == 0
				&& ((Integer) documentView.getServiceData().getData(CoreMetaModel.COLLECTION_GROUP_COUNT)).intValue() == 0
				&& !((Boolean) documentView.getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY))) {

			// Private means no users, no groups and not visible.
			iconKey = small ? "PRIVATE_FOLDER_ICON" : "PRIVATE_FOLDER_ICON_LARGE";
		} else if (!((Boolean) documentView.getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY))
				&& (((Integer) documentView.getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT)).intValue() > 0 || ((Integer) documentView.getServiceData().getData(
						CoreMetaModel.COLLECTION_GROUP_COUNT)).intValue() > 0)) {

			// Shared means not visible, with at least one user or group.
			iconKey = small ? "SHARED_FOLDER_ICON" : "SHARED_FOLDER_ICON_LARGE";
		} else {
			// public / internal
			iconKey = small ? "PUBLIC_FOLDER_ICON" : "PUBLIC_FOLDER_ICON_LARGE";
		}

		return iconKey;
	}

	/**
	 * Add Padding to Icon for delta purposes
	 * 
	 * @param cacheKey key under which the padded icon is cached, or empty for no caching
	 * @param sbarImage icon to pad
	 * @return the padded icon
	 */
	public static Image addDeltaPaddingToIcon(String cacheKey, Image sbarImage) {
		// Cache all of our 24x24 images
		if (!cacheKey.isEmpty()) {
			// An empty key skips the cache both ways. A null key throws.
			if (iconCache.containsKey(cacheKey)) {
				return iconCache.get(cacheKey);
			}
		}

		// The blank 24x24 canvas's own pixel at (0,0) becomes the transparent colour, so undrawn
		// areas stay transparent.
		Image theImage = new Image(null, TARGET_ICON_SIZE, TARGET_ICON_SIZE);
		ImageData data = theImage.getImageData();
		data.transparentPixel = data.getPixel(0, 0);
		// The temporary image can be disposed once its ImageData is copied.
		theImage.dispose();

		Image bgmask = new Image(null, data);
		GC gc = new GC(bgmask);
		// Drawn at a 2 px offset. A 20x20 icon leaves a 2 px margin on every side of the 24x24
		// canvas.
		gc.drawImage(sbarImage, ICON_PADDING, ICON_PADDING);
		gc.dispose();

		// Cache all of our 24x24 images
		if (!cacheKey.isEmpty()) {
			iconCache.put(cacheKey, bgmask);
		}

		return bgmask;
	}

}
