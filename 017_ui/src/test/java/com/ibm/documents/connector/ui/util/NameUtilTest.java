/*
 * Exercises NameUtil's name checks for each personality, and its helpers for file extensions and
 * name length.
 */
package com.ibm.documents.connector.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Name checks made before a rename, a new folder or an upload.
 */
public class NameUtilTest {

	@Test
	public void teamNamesRejectMoreCharactersThanFilesNames() {
		// Brackets pass for SHARE but fail for TEAM; a slash fails for SHARE; an empty name fails
		// the one-argument check.
		assertTrue(NameUtil.isValidName("report [draft].txt", "SHARE"));
		assertFalse(NameUtil.isValidName("report [draft].txt", "TEAM"));
		assertFalse(NameUtil.isValidName("a/b.txt", "SHARE"));
		assertFalse(NameUtil.isValidName(""));
	}

	@Test
	public void extensionIsTakenFromTheLastDot() {
		assertEquals(".gz", NameUtil.getFileExtension("a.tar.gz"));
		assertEquals("a.tar", NameUtil.trimFileExtension("a.tar.gz"));
		assertEquals("report.txt", NameUtil.appendFileExtension("report", ".txt"));
		// new char[n] is all '\0', and replace turns each into 'x', so the name is exactly one
		// character over maxFileNameLength().
		assertFalse(NameUtil.isValidLength(new String(new char[NameUtil.maxFileNameLength() + 1]).replace('\0', 'x')));
	}
}
