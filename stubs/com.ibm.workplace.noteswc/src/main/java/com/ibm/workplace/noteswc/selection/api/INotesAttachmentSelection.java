// Stand-in for the mail client's selection of several attachments at once.
package com.ibm.workplace.noteswc.selection.api;

public interface INotesAttachmentSelection
{
	INotesAttachment[] getAttachments();
}
