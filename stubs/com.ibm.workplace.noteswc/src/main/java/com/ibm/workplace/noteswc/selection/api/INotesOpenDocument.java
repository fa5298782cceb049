// Stand-in for the mail client's open mail: its attachments; an attachment can be taken out and HTML added to the
// body.
package com.ibm.workplace.noteswc.selection.api;

public interface INotesOpenDocument
{
	INotesAttachment[] getAllAttachments();

	void removeAttachment(INotesAttachment attachment);

	void insertHTML(String html);
}
