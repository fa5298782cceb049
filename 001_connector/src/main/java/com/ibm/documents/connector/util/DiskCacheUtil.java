package com.ibm.documents.connector.util;

import com.ibm.lconn.client.base.common.platform.Utilities;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.osgi.service.prefs.Preferences;

/**
 * This class contains utillty methods to access the physical global or 
 * share cache. These are in non-RPC locations and will persist across sessions.
 */
public class DiskCacheUtil {

	/** Cache path is a File */ 
	public static final int CACHE_PATH_TYPE_FILE = 1;
	
	/** The local cache dir */
	public static final String LOCAL_CACHE_DIR = getLocalCacheDir(false);

	/** The local shared cache dir (for multi user apps) */
	public static final String SHARED_LOCAL_CACHE_DIR = getLocalCacheDir(true);
	
	/** The system temp directory */
	public static final String SYSTEM_TEMP_DIR = getSystemTempDir();
		
	/** Returns the local cache directory and if shared is true then returns the common/shaed part */
	private static String getLocalCacheDir(boolean shared) {

		ManagedSettingsScope scope = new ManagedSettingsScope();
		Preferences node = scope
				.getNode("com.ibm.documents.connector.util");
		// An empty value counts as unset, so the home-folder default below is used.
		String path = node.get("localCacheDir", null);
		if (path != null && path.length() > 0) {
			return Utilities.expandEnvironmentStrings(path);
		}

		// No configured directory: fall back to the cache folder in the user's home
		if (shared) {
			// With user.home "/home/u" this gives "/home/u/Library/Cache/connections.libraries".
			StringBuilder buf = new StringBuilder().append(System.getProperty("user.home"))
				.append(File.separator).append("Library").append(File.separator)
				.append("Cache").append(File.separator).append(
						"connections.libraries");
			return buf.toString();
		} else {
			StringBuilder buf = new StringBuilder().append(System.getProperty("user.home"))
					.append(File.separator).append("Library").append(
							File.separator).append("Cache").append(File.separator)
					.append("connections.libraries");
			return buf.toString();
		}
	}	

	/** Returns the system temp dir */
	private static String getSystemTempDir() {
	
		ManagedSettingsScope scope = new ManagedSettingsScope();
		Preferences node = scope
				.getNode("com.ibm.documents.connector.util");
		String path = node.get("localTempDir", null);
		if (path != null && path.length() > 0) {
			return Utilities.expandEnvironmentStrings(path);
		}

		// No configured directory: use the parent of a newly created temp file
		String realSysTempDir = null;
		try {
			// On IOException this returns null, so SYSTEM_TEMP_DIR can be null.
			File tmpFile = File.createTempFile("doclib", null);
			realSysTempDir = tmpFile.getParent();
			tmpFile.delete();
		} catch (IOException e) {
		}
		return realSysTempDir;
	}

	/**
	 * Create a cache file and the parent dir and return</br> the absolute path.
	 * This can be passed into the underlying framework to be</br> used as the
	 * cache and to delete the cache.
	 * 
	 * @param path
	 *            The path for which to get the cache file
	 * @param cacheType
	 *            The type of the cache</br> CACHE_PATH_TYPE_FILE
	 * 
	 * @return The absolute path to the cache file ready to be used or null if
	 *         the cache could</br> not be created.
	 */
	public static String createCache(String path, int cacheType) {
		if (path == null)
			throw new NullPointerException();
	
		String cachePath = null;
	
		switch (cacheType) {
		// Any other cacheType returns null.
		case CACHE_PATH_TYPE_FILE:
	
			File tmpFile = new File(path);
			// make sure the parents exit
			tmpFile.getParentFile().mkdirs();
	
			try {
				// Opening an existing file read-write and closing it updates its access time. A
				// failure here goes to the catch, so null is returned.
				if (tmpFile.exists()) {
					// Access the file to reset when it was last accessed.
					RandomAccessFile cacheDB = new RandomAccessFile(path, "rw");
					cacheDB.close();
					cachePath = tmpFile.getAbsolutePath();
				} else {
					// A new file is not created here. Its path is returned only if the parent
					// directory is writable.
					if (tmpFile.getParentFile().canWrite())
					cachePath = tmpFile.getAbsolutePath();
				}
			} catch (IOException e) {
			}
	
			break;
		}
		return cachePath;
	}

	/**
	 * Deletes the specified cache, including its contents if it is a directory.
	 * 
	 * @param path
	 *            The path of the cache to delete
	 * @param cacheType
	 *            The type of the cache to delete.</br> Unknown types delete
	 *            nothing
	 * 
	 * @return true if successful or false otherwise.
	 */
	public static boolean deleteCache(String path, int cacheType) {
	
		if (path == null)
			throw new NullPointerException();
	
		boolean success = false;
	
		switch (cacheType) {
		case CACHE_PATH_TYPE_FILE:
			File file = new File(path);
	
			boolean isDir = file.isDirectory();
			// listFiles returns null for a non-directory. The isDir test in the loop condition
			// runs first, so that null is never read.
			File files[] = file.listFiles();
	
			for (int i = 0; isDir && i < files.length; i++) {
				if (files[i].isDirectory()) {
					// Subdirectories are emptied first because a directory can only be deleted
					// once it is empty.
					deleteCache(files[i].getAbsolutePath(), cacheType);
				} else {
					files[i].delete();
				}
			}
	
			// Only the result for the top-level path is returned. If any child could not be
			// removed, the directory is still non-empty and this returns false.
			success = file.delete();
		}
	
		return success;
	}

	/**
	 * Backs up freom cache to the output stream and closes both streams
	 * 
	 * @param cache
	 *            The cache from which to read data. Must not be null.
	 * @param outStream
	 *            the stream to which to write a backup. Must not be null.
	 * 
	 * @return true if the backup was successfully done and false otherwise.
	 */
	public static boolean backupCache(InputStream cache, OutputStream outStream) {
	
		if (cache == null || outStream == null)
			throw new NullPointerException();
	
		boolean success = false;
	
		byte buf[] = new byte[4098];
		int length = 0;
	
		InputStream in = cache;
		OutputStream out = outStream;
	
		try {
	
			// Stops at end of stream, where read returns -1.
			while ((length = in.read(buf)) > 0) {
				out.write(buf, 0, length);
			}
	
			// Set only after the whole stream has been copied without an IOException.
			success = true;
		} catch (IOException e) {
	
		} finally {
	
			// Both streams are closed even if the copy failed. Errors on close do not change the
			// result.
			try {
				in.close();
			} catch (IOException e) {
			}
	
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		return success;
	}

	/**
	 * generate a cache path based the parameters.
	 * 
	 * @param cachePathName
	 *            The name of the cache or folder name
	 * @param subDir
	 *            The sub dir within which to create the cache or null for the
	 *            global cache dir.
	 * @param cacheType
	 *            The type of the cache</br> CACHE_PATH_TYPE_FILE
	 * 
	 * @return The absolute path to the cache that can be used by </br> the
	 *         surface specified/null for an invalid cacheType
	 */
	public static String generateCachePath(String cachePathName, String subDir,
			int cacheType) {
	
		String cachePath = null;
		File globalCache = null;
	
		switch (cacheType) {
		case CACHE_PATH_TYPE_FILE:
	
			File dir = null;
	
			// The directory is not created here. With SYSTEM_TEMP_DIR "/tmp", subDir "a" and
			// cachePathName "c", the result is "/tmp/a/c". A null subDir gives "/tmp/c".
			if (subDir != null) {
				dir = new File(new StringBuffer(SYSTEM_TEMP_DIR).append(
						File.separatorChar).append(subDir).toString());
				globalCache = new File(dir, cachePathName);
				cachePath = globalCache.getAbsolutePath();
			} else {
				dir = new File(SYSTEM_TEMP_DIR);
				globalCache = new File(dir, cachePathName);
				cachePath = globalCache.getAbsolutePath();
			}
			break;
		}
	
		return cachePath;
	
	}

}
