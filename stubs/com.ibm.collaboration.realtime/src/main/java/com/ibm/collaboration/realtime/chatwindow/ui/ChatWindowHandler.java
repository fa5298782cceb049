// Stand-in for the chat window's handler: the connector's drop listener asks it for rich text and no longer
// reads the answer, so it keeps nothing.
package com.ibm.collaboration.realtime.chatwindow.ui;

public class ChatWindowHandler {

	public boolean isRichTextEnabled() {
		return false;
	}
}
