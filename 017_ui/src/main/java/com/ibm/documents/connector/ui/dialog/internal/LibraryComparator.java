/*
 * Orders LibraryEntry objects by their id, using a fresh CollatorDelegate for each comparison.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.Comparator;

public class LibraryComparator implements Comparator {

	@Override
	public int compare(Object a, Object b) {
		int result = 0;
		// If either argument is not a LibraryEntry, the pair compares as equal (0).
		if (a instanceof LibraryEntry && b instanceof LibraryEntry) {
			LibraryEntry node1 = (LibraryEntry) a;
			LibraryEntry node2 = (LibraryEntry) b;
			
            result = new CollatorDelegate().compare(node1.getId(), node2.getId());
		}
		return result;
	}
}
