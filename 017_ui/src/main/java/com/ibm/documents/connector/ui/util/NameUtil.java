/*
 * Validates proposed file names and splits or joins their extensions. A name is checked against
 * one of two forbidden-character sets, picked by datasource type, and against name and path length
 * limits picked by the OS that the Eclipse Platform reports. Extension handling always cuts at the
 * last ".", so when a dot is present, the results of trimFileExtension and getFileExtension joined
 * together rebuild the input.
 */
package com.ibm.documents.connector.ui.util;

import org.eclipse.core.runtime.Platform;

public class NameUtil {
	
	private static final char TEAM_BadPathChars[] = { ':', '*', '?', '/',
			'<', '>', '|', '\\', '[', ']', '%', '{', '}', '"', '\'' };

	private static final char SHARE_BadPathChars[] = { '\\', '/', ':', '*',
			'?', '"', '<', '>', '|' };

	private static int MAX_DOCUMENT_NAME_LENGTH = 180;

	private static int MAX_FILE_NAME_LENGTH_MACOS = 160;

	private static int MAX_FILE_NAME_LENGTH_WIN32 = 260;

	private static int MAX_FILE_PATH_LENGTH_MACOS = 255;

	private static int MAX_FILE_PATH_LENGTH_WIN32 = 260;

	public static final String FILENAME_SEPARATOR = ".";
	
	/**
	 * Any datasourceType other than "SHARE", null included, uses the larger TEAM set. The scan
	 * stops at the first forbidden character found, and a null name throws rather than returning
	 * false.
	 */
	public static boolean isValidName(String name, String datasourceType) {
    	if (name == null) {
			throw new NullPointerException();
		}
		if (name.length() == 0) {
			return false;
		}
		
        boolean isValid = true;
        char[] badPathChars = TEAM_BadPathChars;
        if ("SHARE".equals(datasourceType)) {
            badPathChars = SHARE_BadPathChars;
        }

        for (int i = 0; i < badPathChars.length; i++) {
            if (name.indexOf(badPathChars[i]) != -1) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }
    
    public static boolean isValidName(String name) {
    	return isValidName(name, "TEAM");
    }
    
	public static boolean isValidLength(String name) {
		if (name == null) {
			throw new NullPointerException();
		}

		if (name.length() <= maxFileNameLength()) {
			return true;
		}

		return false;
	}

	/**
	 * On macOS the limit is min(160, 180) = 160, on Win32 min(260, 180) = 180, and elsewhere 180,
	 * so no name longer than 180 characters passes isValidLength.
	 */
	public static int maxFileNameLength() {
		if (Platform.OS_MACOSX.equals(Platform.getOS())) {
			return Math.min(MAX_FILE_NAME_LENGTH_MACOS, MAX_DOCUMENT_NAME_LENGTH);
		} else if (Platform.OS_WIN32.equals(Platform.getOS())) {
			return Math.min(MAX_FILE_NAME_LENGTH_WIN32, MAX_DOCUMENT_NAME_LENGTH);
		} else { 
			return MAX_DOCUMENT_NAME_LENGTH;
		}
	}
	
	public static boolean isValidPathLength(String fileName, int requiredMoreSpace) {
		if (fileName == null) {
			throw new NullPointerException();
		}
		
		// requiredMoreSpace reserves room for text still to be added: on Win32 a 250-character
		// name passes with 10 reserved (260) but fails with 11.
		if (fileName.length() + requiredMoreSpace <= maxFilePathLength()) {
			return true;
		}
		
		return false;
	}
	
	public static int maxFilePathLength() {
		if (Platform.OS_MACOSX.equals(Platform.getOS())) {
			return MAX_FILE_PATH_LENGTH_MACOS;
		} else if (Platform.OS_WIN32.equals(Platform.getOS())) {
			return MAX_FILE_PATH_LENGTH_WIN32;
		} else { 
			// Other systems get the smaller of the two path limits, 255.
			return Math.min(MAX_FILE_PATH_LENGTH_WIN32, MAX_FILE_PATH_LENGTH_MACOS);
		}
	}
	
	/**
	 * Get file extension name. Return null if has no extension name, for filename:
	 * xxx_yyy_zzz.pptx will return .pptx
	 * xxx_yyy_zzz.txt will return .txt
	 * xxx_yyy_zzz will return null
	
	 **/
	public static String getFileExtension(String fileName) {
		if (fileName == null) {
			throw new NullPointerException();
		}
		
		String fileExtension = null;
		
		// Cuts at the last dot, so "a.b.txt" gives ".txt", "name." gives "." and ".profile" is all
		// extension.
		if (fileName.lastIndexOf(FILENAME_SEPARATOR) != -1) {
			fileExtension = fileName.substring(fileName.lastIndexOf(FILENAME_SEPARATOR));
		}
		
		return fileExtension;
	}
	
	/**
	 * Return file name without extension name. For filename: xxx_yyy_zzz.bmp
	 * will return xxx_yyy_zzz
	 * 
	 */
	public static String trimFileExtension(String fileName) {
		if (fileName == null) {
			throw new NullPointerException();
		} 
		
		String trimmedFileName = null;
		
		// Matches getFileExtension: ".profile" trims to an empty string, and a name with no dot
		// comes back unchanged.
		if (fileName.lastIndexOf(FILENAME_SEPARATOR) != -1) {
			trimmedFileName = fileName.substring(0, fileName.lastIndexOf(FILENAME_SEPARATOR));
		} else {
			trimmedFileName = fileName;
		}
		
		return trimmedFileName;
	}
	
	/**
	 * Append the given extension name to the file name as it is. For filename:
	 * xxx_yyy_zzz.pptx, .ppt will return xxx_yyy_zzz.pptx.ppt
	 * xxx_yyy_zzz, .ppt will return xxx_yyy_zzz.ppt
	 * xxx_yyy_zzz.bmp, / will return xxx_yyy_zzz.bmp/
	 **/
	public static String appendFileExtension(String fileName, String expectedExtension) {
		if (fileName == null || expectedExtension == null) {
			throw new NullPointerException();
		}
		
		// No dot is inserted or checked, so the caller must pass the separator as part of the
		// extension.
		return new StringBuilder(fileName).append(expectedExtension).toString();
	}

}
