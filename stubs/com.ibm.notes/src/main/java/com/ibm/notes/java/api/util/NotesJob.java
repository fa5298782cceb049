// Stand-in for the mail client's job that runs work on the client's API thread. Here it is a plain Job.
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class NotesJob extends Job
{
	public NotesJob(String name)
	{
		super(name);
	}

	protected abstract IStatus runInNotesThread(IProgressMonitor monitor) throws NotesException;

	protected IStatus run(IProgressMonitor monitor)
	{
		try
		{
			return runInNotesThread(monitor);
		}
		catch (NotesException e)
		{
			return new Status(IStatus.ERROR, "com.ibm.notes", e.getMessage(), e);
		}
	}
}
