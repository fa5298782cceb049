package com.ibm.documents.connector.notes.share.handlers;

import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.util.LinkUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Keeps bookmarks to documents, drafts, libraries and folders in this plug-in's preferences, node
 * "bookmarks": the view URL as key and the node's label as value.
 */
public class BookmarkHelper {
	private static final String CLASS_NAME = BookmarkHelper.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	public static final String BOOKMARKS = "bookmarks"; //$NON-NLS-1$

	/**
	 * Nothing is kept when the node's URL cannot be had (the reason is on the status line).
	 */
	public void createBookmark(IConcreteNode node) {
		String url = new LinkUtil().getViewURL(node);
		if (url == null)
			return;
		Preferences bookmarks = InstanceScope.INSTANCE.getNode("com.ibm.documents.connector.notes.share").node(BOOKMARKS); //$NON-NLS-1$
		bookmarks.put(url, node.getLabel());
		try {
			bookmarks.flush();
		} catch (BackingStoreException e) {
			LOGGER.log(Level.WARNING, "", e);
		}
	}
}
