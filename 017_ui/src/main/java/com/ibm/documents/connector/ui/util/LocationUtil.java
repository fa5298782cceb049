package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;

/**
 * Provide a file location determination given a LibraryEntry
 * and a node.
 *
 */
public class LocationUtil {
	
	/**
	 * Build the full location of a node, prefixed by the library title.
	 * @param entry The server library entry to parse the title.
	 * @param node Wrap the label undergoing translation.
	 * @return Unified Remote path.
	 * 
	 */
	public static String adjustLocation(LibraryEntry entry, 
			IConcreteNode node) {
		String location = node.getLocation();
		StringBuffer sb = new StringBuffer();
		// A null entry or title gives an empty prefix, so the result then starts with '/'.
		sb.append((entry != null) && (entry.getTitle() != null) ? entry.getTitle() : "");
		if (location == null || location.length() == 0) {
			// With no location, a library node yields the title alone; any other node yields
			// title, '/', label.
			if (!(node instanceof DocumentLibrary)) {
				sb.append('/').append(node.getLabel());				
			}
		} else {
			if(location.endsWith("/")) {
				sb.append('/').append(location == null ? "" : location).
				append(node.getLabel());
			} else {
				// e.g. title "Docs", location "a/b" and label "x" give "Docs/a/b/x".
				sb.append('/').append(location == null ? "" : location).
				append('/').
				append(node.getLabel());
			}			
		}
		return sb.toString();
	}
}
