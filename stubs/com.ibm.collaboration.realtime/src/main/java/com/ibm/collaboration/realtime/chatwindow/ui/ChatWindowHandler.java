// Stand-in for the chat window's handler: the stand-in window sends rich text.
package com.ibm.collaboration.realtime.chatwindow.ui;

public class ChatWindowHandler {

	public boolean isRichTextEnabled() {
		return true;
	}
}
