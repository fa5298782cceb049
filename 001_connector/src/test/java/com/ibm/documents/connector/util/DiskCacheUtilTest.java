/*
 * Checks where cache paths are placed and the create, back-up and delete cycle of a file cache. A
 * cache path is the given name under SYSTEM_TEMP_DIR, inside the subfolder when one is passed and
 * directly under it when the subfolder is null. createCache makes the missing parent folders of a
 * path and returns its absolute form.
 */
package com.ibm.documents.connector.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class DiskCacheUtilTest {

	@Test
	public void cachePathsLieInTheTempAndCacheFolders() {
		assertEquals(new File(DiskCacheUtil.SYSTEM_TEMP_DIR, "sub" + File.separator + "doc.odt").getAbsolutePath(),
				DiskCacheUtil.generateCachePath("doc.odt", "sub", DiskCacheUtil.CACHE_PATH_TYPE_FILE));
		assertEquals(new File(DiskCacheUtil.SYSTEM_TEMP_DIR, "doc.odt").getAbsolutePath(),
				DiskCacheUtil.generateCachePath("doc.odt", null, DiskCacheUtil.CACHE_PATH_TYPE_FILE));
	}

	@Test
	public void aCacheIsCreatedBackedUpAndDeleted() throws IOException {
		File root = Files.createTempDirectory("cache").toFile();
		String path = DiskCacheUtil.createCache(new File(root, "a/b/doc.odt").getPath(), DiskCacheUtil.CACHE_PATH_TYPE_FILE);
		assertEquals(new File(root, "a/b/doc.odt").getAbsolutePath(), path);
		assertTrue(new File(root, "a/b").isDirectory());
		// Writing content into the cache file means the delete below has to remove a folder tree
		// that holds a non-empty file.
		Files.write(new File(path).toPath(), "content".getBytes());

		ByteArrayOutputStream backup = new ByteArrayOutputStream();
		// The test expects true and the same bytes in the output stream as were in the input
		// stream.
		assertTrue(DiskCacheUtil.backupCache(new ByteArrayInputStream("content".getBytes()), backup));
		assertEquals("content", backup.toString());

		// Given the root folder, deleteCache removes it together with the created subfolders and
		// file.
		assertTrue(DiskCacheUtil.deleteCache(root.getPath(), DiskCacheUtil.CACHE_PATH_TYPE_FILE));
		assertFalse(root.exists());
	}
}
