package com.ibm.documents.connector.ui.dialog.internal;

import static org.junit.Assert.assertTrue;

import org.eclipse.ui.progress.PendingUpdateAdapter;
import org.junit.Test;

/**
 * The find bar's name filter on the files views. While a folder loads, the viewer shows a "Pending..." placeholder
 * among its items; typing in the find bar meanwhile filters it too.
 */
public class NodeNameFilterTest {

	@Test
	public void filteringDuringALoadKeepsThePlaceholder() {
		NodeNameFilter filter = new NodeNameFilter();
		filter.setDocumentName("pla");

		assertTrue(filter.select(null, null, new PendingUpdateAdapter()));
	}
}
