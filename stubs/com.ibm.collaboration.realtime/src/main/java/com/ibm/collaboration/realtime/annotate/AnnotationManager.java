// Stand-in for the chat client's annotation manager of a chat area: inserts an annotation's text at the caret as a
// link (an underlined style range whose data is the LinkRange); the area takes no typing meanwhile.
package com.ibm.collaboration.realtime.annotate;

import com.ibm.collaboration.realtime.chatwindow.ui.StyledTextChatArea;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

public class AnnotationManager {

	private final StyledTextChatArea area;

	private AnnotationManager(StyledTextChatArea area) {
		this.area = area;
	}

	public static AnnotationManager getAnnotationManager(StyledTextChatArea area) {
		return new AnnotationManager(area);
	}

	public void disableModify() {
		area.setEditable(false);
	}

	public void enableModify() {
		area.setEditable(true);
	}

	public void insertAnnotation(Class provider, String text, LinkRange range) {
		int offset = area.getCaretOffset();
		area.insert(text);
		StyleRange style = new StyleRange(offset, text.length(), area.getDisplay().getSystemColor(SWT.COLOR_LINK_FOREGROUND), null);
		style.underline = true;
		style.underlineStyle = SWT.UNDERLINE_LINK;
		style.data = range;
		area.setStyleRange(style);
	}
}
