// Stand-in for an attachment of a mail in the mail client: a local file.
package com.ibm.workplace.noteswc.internal;

import com.ibm.workplace.noteswc.selection.api.INotesAttachment;
import com.ibm.workplace.noteswc.selection.api.INotesOpenDocument;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class Attachment implements INotesAttachment
{
	final Mail mail;
	final File file;

	Attachment(Mail mail, File file)
	{
		this.mail = mail;
		this.file = file;
	}

	public INotesOpenDocument getDocument()
	{
		return mail;
	}

	public String getName()
	{
		return file.getName();
	}

	public void extractFile(String path) throws IOException
	{
		Files.copy(file.toPath(), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
	}

	public String toString()
	{
		return getName();
	}
}
