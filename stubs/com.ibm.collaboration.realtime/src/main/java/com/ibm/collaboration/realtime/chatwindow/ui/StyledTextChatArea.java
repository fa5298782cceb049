// Stand-in for the chat window's text area: a StyledText that hands out its window's handler.
package com.ibm.collaboration.realtime.chatwindow.ui;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

public class StyledTextChatArea extends StyledText {

	public StyledTextChatArea(Composite parent, int style) {
		super(parent, style);
	}

	public ChatWindowHandler getChatWindowHandler() {
		return new ChatWindowHandler();
	}
}
