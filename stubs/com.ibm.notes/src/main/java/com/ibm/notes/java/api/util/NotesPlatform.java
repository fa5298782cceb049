// Stand-in for the mail client's Java API entry point: one session whose version comes from the system property
// "notes.version" (default "8.5.3") and which resolves the URLs of the documents the stand-in mail client has
// published (without regard to case: the connector lower-cases the URLs it is handed).
package com.ibm.notes.java.api.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lotus.domino.Base;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class NotesPlatform
{
	private static final NotesPlatform INSTANCE = new NotesPlatform();

	private final Map<String, Base> documents = new ConcurrentHashMap<String, Base>();

	private final Session session = new Session()
	{
		public String getNotesVersion()
		{
			return System.getProperty("notes.version", "8.5.3");
		}

		public Base resolve(String url) throws NotesException
		{
			Base document = documents.get(url.toLowerCase());
			if (document == null)
				throw new NotesException("No document at " + url);
			return document;
		}
	};

	public static NotesPlatform getInstance()
	{
		return INSTANCE;
	}

	public Session getSession()
	{
		return session;
	}

	/** The stand-in mail client makes a document reachable under its URL. */
	public void publish(String url, Base document)
	{
		documents.put(url.toLowerCase(), document);
	}
}
