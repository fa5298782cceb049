// Stand-in for the mail client's content registry handle on one service of one item.
package com.ibm.content.operations.registry.api;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ServiceHandler
{
	Object getService(URI uri, IProgressMonitor monitor) throws CoreException;
}
