/*
 * Checks the two equality modes of CollatorDelegate. Built with true, it matches user domain names
 * regardless of case and with either "/" or "," as the separator. Built with no argument, it
 * compares exactly, case included, and gives false when one side is null.
 */
package com.ibm.documents.connector.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class CollatorDelegateTest {

	@Test
	public void userDomainsMatchWithEitherSeparatorAndAnyCase() {
		assertTrue(new CollatorDelegate(true).equals("CN=Ann Lee/O=Example", "cn=ann lee,o=example"));
		assertFalse(new CollatorDelegate(true).equals("CN=Ann Lee/O=Example", "CN=Bob Lee/O=Example"));
	}

	@Test
	public void plainEqualityIsExactAndNullTolerant() {
		assertTrue(new CollatorDelegate().equals("http://127.0.0.1/files", "http://127.0.0.1/files"));
		assertFalse(new CollatorDelegate().equals("http://127.0.0.1/files", "http://127.0.0.1/Files"));
		assertFalse(new CollatorDelegate().equals(null, "x"));
	}
}
