/*
 * Asserts that two-part versions, even with a two-digit major part, meet 4000, while a four-part
 * 3.x version does not.
 */
package com.ibm.documents.connector.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Server versions checked against the 4000 (4.0.0.0) that lock support needs.
 */
public class VersionUtilTest {

	@Test
	public void versionsWithFewerOrLongerPartsCompareByTheirParts() {
		assertTrue(VersionUtil.isVersionAtLeast("4.5", 4000));
		assertTrue(VersionUtil.isVersionAtLeast("10.0", 4000));
		// The two-digit last part, 10, must not lift a 3.x version above 4.0.0.0.
		assertFalse(VersionUtil.isVersionAtLeast("3.0.1.10", 4000));
	}
}
