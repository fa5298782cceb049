package com.ibm.documents.connector.ui.util;

import org.eclipse.swt.graphics.Image;

/**
 * no real implementation is provided here
 */
public class PhotoUtil {

	/**
	 * Always returns null, so callers must handle a missing photo.
	 */
	public Image getUserPhotoByUrl(String imageurl){
		return null;
	}

}
