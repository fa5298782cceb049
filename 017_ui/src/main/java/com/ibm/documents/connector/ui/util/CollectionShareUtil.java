/*
 * Derives display data for collection nodes: a visibility flag read from service data, and a
 * slash-separated folder path built from the node's ancestors that is shortened once it passes 60
 * characters.
 */
package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.lconn.client.base.common.platform.BiDiUtils;

public class CollectionShareUtil
{
	public static final String ELLIPSIS = "..."; //$NON-NLS-1$
	private static final String SEPARATOR = "/"; //$NON-NLS-1$
	private static final int PATH_LENGTH_LIMIT = 60;
	
	public static boolean isPublic(DocumentView view)
	{
		return ((Boolean) view.getServiceData().getData(
				CoreMetaModel.COLLECTION_VISIBILITY)).booleanValue();
	}	
	
	public static String truncatePath(String path, String separator, int pathLimit) {
		// A leading separator yields an empty first token, so "/Projects/Sub/Report" splits into
		// four tokens and the third branch returns "/Proje.../Report", dropping every middle
		// folder.
		String[] tokens = path.split(separator);
		StringBuilder buff = new StringBuilder();
		if (tokens.length < 2) {
			return path;
		}
		else if (tokens.length == 2) {
			// This branch needs a path longer than pathLimit or substring throws; getFolderPath
			// only calls here after that length check.
			buff.append(path.substring(0, pathLimit)).append(ELLIPSIS);
		}
		else if (tokens[tokens.length-1].length()<(pathLimit-3-7)) {
			buff.append(separator)
					.append(tokens[1].substring(0, Math.min(5, tokens[1].length()))).append(ELLIPSIS)
					.append(separator).append(tokens[tokens.length-1]);
		}
		else {
			buff.append(separator)
					.append(tokens[1].substring(0, Math.min(5, tokens[1].length()))).append(ELLIPSIS)
					.append(separator)
					.append(tokens[tokens.length-1].substring(0, Math.min(20, tokens[tokens.length-1].length())))
					.append(ELLIPSIS);
		}

		return buff.toString();
	}

	public static String getFolderPath(DocumentView node)
	{
		String path = ""; //$NON-NLS-1$
		INode parent = node;
		int len=0;

		// Walks upward while the node is a DocumentView, prepending each label so the root ends up
		// first; a null node gives an empty path.
		while (parent != null && parent instanceof DocumentView)
		{
			path = SEPARATOR + BiDiUtils.wrapLREString(parent.getLabel()) + path;
			parent = parent.getParent();
			len++;
		}
	
		if (path.length() > PATH_LENGTH_LIMIT) 
		{
			path = truncatePath(path, SEPARATOR, PATH_LENGTH_LIMIT);
		}

		return BiDiUtils.wrapLREString(path);
	}	
}
