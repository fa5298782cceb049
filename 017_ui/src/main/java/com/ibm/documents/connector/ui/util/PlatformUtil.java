/*
 * Answers platform questions from the JVM's os.name and os.version system properties or from
 * SWT.getPlatform(), using lowercase substring matches. isMacML also turns the Mac version text
 * into an integer through the private converter and compares it with 108.
 */
package com.ibm.documents.connector.ui.util;

import org.eclipse.swt.SWT;

/**
 * Util class to encapsulate platform specific methods.
 *
 */
public class PlatformUtil {

	/**
	 * Checks if the current platform is windows.
	 */
	public static boolean isWindows() {
		if (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
			return true;
		}
		return false;
	}

	public static boolean isMac() {
		if (System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0) {
			return true;
		}
		return false;
	}

	public static boolean isMacML() {
		boolean result = false;
		if (System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0) {
			// The version text is lowercased before conversion, and a null from the converter
			// leaves the result false.
			Integer version = convertMacVersiontoInteger(System.getProperty("os.version").toLowerCase());
			// 108 is what the converter yields for version 10.8, so any version whose joined major
			// and minor digits reach 108 passes, e.g. 10.10 gives 1010.
			Integer minVersion = new Integer(108);
			if(version != null) {
				if(version.compareTo(minVersion)>=0) {
				result = true;
				}
			}
		}

		return result;
	}

	public static boolean isUnix() {
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.indexOf("nix") < 0 && osName.indexOf("nux") < 0) {
			return false;
		}
		return true;
	}

	public static boolean isCarbon() {
		if (SWT.getPlatform().indexOf("carbon") >= 0) {
			return true;
		}
		return false;
	}

	public static boolean isCocoa() {
		if (SWT.getPlatform().indexOf("cocoa") >= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Joins the major and minor parts of a dotted version without the dot, e.g. "10.8.5": the
	 * first dot at 2 gives "10", and the rest "8.5" has its dot at 1, giving "8", so the result is
	 * 108.
	 */
	private static Integer convertMacVersiontoInteger(String versionText){
		Integer result = null;
		try {
			if(versionText==null)
				return null;
			StringBuffer buffer = new StringBuffer();
			
			int firstdotindex = versionText.indexOf(".");
			// With no dot, indexOf returns -1 and substring throws, which the catch below turns
			// into a null result.
			buffer.append(versionText.substring(0,firstdotindex));
			String substring = versionText.substring(firstdotindex+1);
			
			int secondotindex = substring.indexOf(".");
			// A two-part version such as "10.9" has no second dot, so the whole remainder is
			// appended, giving 109.
			if(secondotindex == -1){
				if(substring!=null)
					buffer.append(substring);
			}else{
				buffer.append(substring.substring(0,secondotindex));
			}
			String text = buffer.toString();
			result = new Integer(text);
		} catch (Exception e) {
			//do nothing
		}
		return result;
	}
}
