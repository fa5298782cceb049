// Stand-in for the mail client's content introspector: what an item URL names. Items are the documents the
// session of NotesPlatform resolves; a document serves each service it implements an interface of that name for
// (a service is named by a data class, e.g. ...common.data.DataAsMIMEStream, served by ...common.api.DataAsMIMEStream).
package com.ibm.content.operations.registry.api;

import com.ibm.notes.java.api.util.NotesPlatform;

import java.net.URI;

import lotus.domino.Base;
import lotus.domino.Document;
import lotus.domino.NotesException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ContentIntrospector
{
	public String getDisplayName(URI uri, IProgressMonitor monitor)
	{
		try
		{
			return ((Document) resolve(uri)).getItemValueString("Subject");
		}
		catch (Exception e)
		{
			return uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
		}
	}

	public Object getMetaData(URI uri, IProgressMonitor monitor) throws CoreException
	{
		return resolve(uri);
	}

	public ServiceHandler getServiceHandler(final URI uri, final String service, Object context, IProgressMonitor monitor)
			throws CoreException
	{
		final Base item = resolve(uri);
		return new ServiceHandler()
		{
			public Object getService(URI target, IProgressMonitor m) throws CoreException
			{
				for (Class<?> type : item.getClass().getInterfaces())
					if (service.endsWith("." + type.getSimpleName()))
						return item;
				throw new CoreException(new Status(IStatus.ERROR, "com.ibm.content.operations", service + " not offered for " + uri));
			}
		};
	}

	private Base resolve(URI uri) throws CoreException
	{
		try
		{
			return NotesPlatform.getInstance().getSession().resolve(uri.toString());
		}
		catch (NotesException e)
		{
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.content.operations", e.getMessage(), e));
		}
	}
}
