/*
 * Collects metadata for a set of Notes URLs into NotesData objects, one for each URL in the same
 * order. For each URL it takes the display name from the content registry as the subject and
 * derives a file name with ConvertToMIME.generateFilename. It then resolves the document in a
 * Notes job to read its creation date, its form item and whether it has embedded objects. Each job
 * is scheduled and joined before the next URL is started, so the notes are read one at a time.
 */
package com.ibm.documents.connector.notes.share.dnd;

import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ContentIntrospector;
import com.ibm.documents.connector.ui.dnd.NotesData;
import com.ibm.notes.java.api.util.NotesJob;
import com.ibm.notes.java.api.util.NotesPlatform;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Base;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ExtractNotesMetaData
{
	private static Logger log = Logger.getLogger(ExtractNotesMetaData.class.getName());

	private String _notesURIs[] = null;

	public ExtractNotesMetaData(URL notesURL[])
	{
		// The URL form lowercases each string. The String form keeps the given array without
		// copying it.
		_notesURIs = new String[notesURL.length];

		for (int i = 0; i < notesURL.length; i++)
		{
			_notesURIs[i] = notesURL[i].toString();
			_notesURIs[i] = _notesURIs[i].toLowerCase();
		}
	}

	public ExtractNotesMetaData(String notesURL[])
	{
		_notesURIs = notesURL;
	}

	/**
	 * This will extract the meta data: subject, file name, creation date,
	 * form and whether the note has attachments.
	 * 
	 * @throws InterruptedException
	 * @throws URISyntaxException
	 * @throws MalformedURLException
	 * */
	public NotesData[] getMetaData() throws InterruptedException,
			URISyntaxException, MalformedURLException
	{
		// Each slot gets a NotesData before the loop so that the Notes job can write into it by
		// index.
		final NotesData _noteData[] = new NotesData[_notesURIs.length];
		for (int i = 0; i < _notesURIs.length; i++)
		{
			_noteData[i] = new NotesData();
		}

		try
		{
			for (int fPos = 0; fPos < _noteData.length; fPos++)
			{
				if (log.isLoggable(Level.FINEST))
					log.logp(Level.FINEST,
							getClass().getName(), "getMetaData()", "Getting meta data for note with URL of {0} ",
							_notesURIs[fPos]);
				// A malformed URL throws here and ends the whole call, after being logged and
				// rethrown below. Entries already filled in are then not returned.
				final URI uri = new URI(_notesURIs[fPos]);

				if (log.isLoggable(Level.FINEST))
					log.logp(Level.FINEST,
							getClass().getName(), "getMetaData()",
							"Getting content introspector");
				// Get content introspector
				ContentIntrospector cir = COR.getContentIntrospector();

				if (log.isLoggable(Level.FINEST))
					log.logp(Level.FINEST,
							getClass().getName(), "getMetaData()",
							"Getting display name from introspector for uri {0}",
							uri.toURL().toString());
				// get the display name, this will be used to generate the
				// file name.
				_noteData[fPos].subject = cir.getDisplayName(uri, null);

				if (log.isLoggable(Level.FINEST))
					log.logp(Level.FINEST,
							getClass().getName(), "getMetaData()",
							"Generating file name from {0}",
							_noteData[fPos].subject);
				_noteData[fPos].filename = ConvertToMIME
						.generateFilename(_noteData[fPos].subject, true, '_');

				// Initialize the new file name, this may change during the
				// convert process because
				// of duplicate file names on disk.
				_noteData[fPos].new_filename = _noteData[fPos].filename;

				// resolve and introspect the document in a Notes job
				final int fPos1 = fPos;
				NotesJob job = new NotesJob("str.jobs.retrieve.metadata")
				{
					protected IStatus runInNotesThread(IProgressMonitor monitor) throws NotesException
					{
						try
						{
							Session session = NotesPlatform.getInstance().getSession();
							Base base = null;
							if (session == null)
							{
								// Without a session the job cancels and this entry keeps no date,
								// form or hasAttachments value; getMetaData never checks the job's
								// result.
								return Status.CANCEL_STATUS;
							}

							base = session.resolve(_notesURIs[fPos1]);

							if (base instanceof Document)
							{
								Document doc = (Document) base;

								DateTime dt = doc.getCreated();
								_noteData[fPos1].date = dt.toJavaDate();
								// The DateTime is recycled once its value is copied into a Java
								// Date, and the resolved object is recycled below, to release the
								// Notes back-end objects.
								dt.recycle();

								_noteData[fPos1].form = doc.getItemValueString("form");

								_noteData[fPos1].hasAttachments = doc.hasEmbedded(); // check if this
								// document has any
								// attachments
							}
							if (base != null)
								base.recycle();
						}
						catch (NotesException ne)
						{
							// A NotesException is logged and the job still returns OK, so the
							// entry keeps any fields set before the failure.
							if (log.isLoggable(Level.FINEST))
								log
										.log(
												Level.FINEST,
												"NotesException encounter while trying to get meta data from note.");

							if (log.isLoggable(Level.WARNING))
								log.log(Level.WARNING, "", ne);
						}
						return Status.OK_STATUS;
					}
				};
				// join blocks until the job has finished, so each note is read before the next one
				// is resolved. An interrupt is logged and rethrown, which ends the loop.
				job.schedule();
				try
				{
					job.join();
				}
				catch (InterruptedException ie)
				{
					if (log.isLoggable(Level.WARNING))
						log.log(Level.WARNING, "", ie);

					throw ie;
				}
			}
		}
			catch (URISyntaxException urisex)
			{
				if (log.isLoggable(Level.WARNING))
					log.log(Level.WARNING, "", urisex);

				throw urisex;
			}
		catch (MalformedURLException mfurlex)
		{
			if (log.isLoggable(Level.WARNING))
				log.log(Level.WARNING, "", mfurlex);

			throw mfurlex;
		}

		return _noteData;

	}
}
