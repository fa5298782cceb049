// Stand-in for the mail client's content service that gives an item's data as a MIME stream.
package com.ibm.content.operations.common.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface DataAsMIMEStream
{
	InputStream getDataInputStream(URI uri, IProgressMonitor monitor) throws IOException, CoreException;
}
