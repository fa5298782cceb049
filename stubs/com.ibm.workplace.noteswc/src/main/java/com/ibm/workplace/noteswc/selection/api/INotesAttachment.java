// Stand-in for the mail client's selected attachment: its mail, its file name, and a copy of its file.
package com.ibm.workplace.noteswc.selection.api;

import java.io.IOException;

public interface INotesAttachment
{
	INotesOpenDocument getDocument();

	String getName();

	void extractFile(String path) throws IOException;
}
