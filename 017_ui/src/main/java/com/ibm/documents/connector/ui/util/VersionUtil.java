package com.ibm.documents.connector.ui.util;

/**
 * Utility class
 */
public class VersionUtil {
	/**
	 * Checks whether a dotted version string is at least the given target version
	 * @param version dotted version string
	 * @param targetVersion version to compare against, as the digits of the version concatenated
	 * @return true if the version is at least the target version
	 */
	public static boolean isVersionAtLeast(String version, int targetVersion){
		// A null or empty version returns false without parsing. Otherwise the parts are compared in
		// order with the target's digits, a missing part counting as 0: "6.0.1" gives true for a
		// target of 600, false for 602, and "8.0" gives true for 4000.
		boolean result = false;
		if(version != null && version.length() != 0){
			String[] parts = version.split("\\.");
			String target = String.valueOf(targetVersion);
			result = true;
			for(int i = 0; i < target.length(); i++){
				int part = i < parts.length ? convertVersiontoInteger(parts[i]).intValue() : 0;
				if(part != target.charAt(i) - '0'){
					result = part > target.charAt(i) - '0';
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Converts string version to integer by concatenating its dot-separated parts
	 * @param version dotted version string
	 * @return the version as integer, or null if the version is null
	 */
	private static Integer convertVersiontoInteger(String version){
		Integer result = null;
		if(version !=null){
			StringBuffer sb = new StringBuffer();
			// The parts between dots are appended in order with the dots dropped. For example,
			// "1.2.3" appends "1", then "2", then the last part "3", giving "123".
			int pointIndex = version.indexOf(".");
			int startIndex = 0;
			int endIndex = pointIndex;
			String temp=version;
			if(pointIndex == -1){
				sb.append(temp);
			}
			while(pointIndex != -1){
				sb.append(temp.substring(startIndex, endIndex));
				temp = temp.substring(endIndex + 1);
				pointIndex = temp.indexOf(".");
				endIndex = pointIndex;
				if(pointIndex == -1 && temp != null){
					sb.append(temp);
				}
			}
			String resultString = sb.toString();
			// new Integer throws NumberFormatException when the joined text is not a valid int.
			result =  new Integer(resultString);
		}
		return result;
	}
}
