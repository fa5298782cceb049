// Stand-in for the chat client's HTML helper: plain text escaped for HTML.
package com.ibm.collaboration.realtime.ui.util;

public class HTMLUtils {

	public static String convertPlainTextToHTML(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
