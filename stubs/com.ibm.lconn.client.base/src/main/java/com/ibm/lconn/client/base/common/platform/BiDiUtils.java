// Stand-in for the social client base's bidirectional text helpers: wrapping text in a left-to-right
// embedding (U+202A ... U+202C) so that it keeps its order inside right-to-left text.
package com.ibm.lconn.client.base.common.platform;

import java.util.Locale;

public class BiDiUtils
{
	private static final char LRE = '\u202A';
	private static final char PDF = '\u202C';

	public static String wrapLREString(String text)
	{
		return text == null ? null : LRE + text + PDF;
	}

	/** Wraps only when the user interface language is written right to left. */
	public static String wrapLREStringInBiDiMode(String text)
	{
		String language = Locale.getDefault().getLanguage();
		boolean bidi = "ar".equals(language) || "he".equals(language) || "iw".equals(language) || "fa".equals(language) || "ur".equals(language);
		return bidi ? wrapLREString(text) : text;
	}
}
