// Stand-in for the mail client's job that runs work on the client's API thread with a session. Here it is a
// plain Job with the session of NotesPlatform (its version from the system property "notes.version").
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class NotesSessionJob extends Job
{
	public NotesSessionJob(String name)
	{
		super(name);
	}

	protected abstract IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException;

	protected IStatus run(IProgressMonitor monitor)
	{
		try
		{
			return runInNotesThread(NotesPlatform.getInstance().getSession(), monitor);
		}
		catch (NotesException e)
		{
			return new Status(IStatus.ERROR, "com.ibm.notes", e.getMessage(), e);
		}
	}
}
