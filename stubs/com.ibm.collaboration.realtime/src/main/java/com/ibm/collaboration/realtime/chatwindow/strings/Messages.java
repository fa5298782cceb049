// Stand-in for the chat window's strings: the HTML of a link ({0} the URL, {1} the shown HTML text).
package com.ibm.collaboration.realtime.chatwindow.strings;

public class Messages {
	public static String linkHtml = "<a href=\"{0}\">{1}</a>";
}
