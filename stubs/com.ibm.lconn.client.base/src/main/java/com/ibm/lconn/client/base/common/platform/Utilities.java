// Stand-in for the social client base's utilities: expanding %NAME% environment references in a path.
package com.ibm.lconn.client.base.common.platform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities
{
	private static final Pattern VARIABLE = Pattern.compile("%([^%]+)%");

	/** Replaces each %NAME% by the value of environment variable NAME; unknown names stay as they are. */
	public static String expandEnvironmentStrings(String text)
	{
		Matcher matcher = VARIABLE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			String value = System.getenv(matcher.group(1));
			matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		return matcher.appendTail(result).toString();
	}
}
