/*
 * A background job logs in with the input ServerEntry, fills in the server info, and fetches one
 * page of components into _components. _loadedInput remembers which input object those rows belong
 * to, and shouldLoad compares it by identity to skip a repeated load. The viewer's "loaded" data
 * is set to false when a loader is created and to the outcome when the job finishes. After a
 * failure the UI update clears _loadedInput, so the same input loads again on request.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.util.ServerInfoUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * Loads one page of the libraries (components) of a server in a background job. The input is the
 * ServerEntry to log in with; the rows are the components' ServiceData. A listed result is kept until
 * the input changes or a load is forced, and the viewer's "loaded" data tells whether it succeeded.
 */
public class LibraryTableContentProvider0 extends DeferredTableContentProvider
{
    /**
     * Starting page for getComponentsByPage; the setter keeps it at least 1.
     */
    private int _startPageIndex;

    private int _pageCount;

    /**
     * Compared by identity, so an equal but distinct ServerEntry still triggers a load.
     */
    private Object _loadedInput;

    /**
     * Starts empty, and every run stores a non-null array, so getDeferredElements never returns
     * null.
     */
    private ServiceData[] _components = new ServiceData[0];

    private class LibraryLoadingJob extends ContentLoadingJob
    {
        public LibraryLoadingJob()
        {
            super("Library Loading"); //$NON-NLS-1$
        }

        protected IStatus run(IProgressMonitor monitor)
        {
            String errorMsg = null;
            ServerEntry server = (ServerEntry) getContext();
            try
            {
                TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(server.getUrl(),
                        server.getUserId(),
                        server.getPassword(),
                        server.getAuthModuleId(),
                        server.getServicePersonality(),
                        server.getServiceTransport());
                // This runs before the listing, so a failure here also counts as a failed list.
                ServerInfoUtil.fillServerInfo(session, server);
                ServiceData[] components = session.getComponentService().getComponentsByPage(_startPageIndex, _pageCount);
                _components = components != null ? components : new ServiceData[0];
            }
            catch (Exception e)
            {
                // The rows of the previous page are dropped, so the error row is shown alone.
                _components = new ServiceData[0];
                errorMsg = e.getLocalizedMessage();
            }
            // Set even on failure; until the UI update clears it, shouldLoad still reports the
            // same input as loaded.
            _loadedInput = server;
            final String error = errorMsg;
            if (_viewer != null)
                _viewer.setData("loaded", Boolean.valueOf(error == null)); //$NON-NLS-1$
            Display.getDefault().asyncExec(new Runnable() {
                public void run()
                {
                    if ((_viewer != null) && (!_viewer.getControl().isDisposed()))
                    {
                        _viewer.refresh();
                        // The refresh comes first, so the error row is added after the now empty
                        // rows.
                        if (error != null)
                        {
                            ErrorIndicator.get().setErrorMessage(NLS.bind(UIMessages.AddLibraryDlg_Find_List_Library_Failed, error));
                            _viewer.add(ErrorIndicator.get());
                            // a failed list is loaded again the next time it is asked for, even for the same input
                            _loadedInput = null;
                        }
                    }
                }
            });
            // Always OK; failures are reported only in the table.
            return Status.OK_STATUS;
        }

        public boolean checkType(Job job)
        {
            return (job instanceof LibraryLoadingJob);
        }
    }

    /**
     * Both values must be at least 1, or the constructor throws IllegalArgumentException.
     */
    public LibraryTableContentProvider0(int startPageIndex, int pageCount)
    {
        setStartPageIndex(startPageIndex);
        setPageCount(pageCount);
    }

    public void setStartPageIndex(int startPageIndex)
    {
        if (startPageIndex < 1)
            throw new IllegalArgumentException();
        _startPageIndex = startPageIndex;
    }

    public void setPageCount(int pageCount)
    {
        if (pageCount < 1)
            throw new IllegalArgumentException();
        _pageCount = pageCount;
    }

    public Object[] getElements(Object newInput)
    {
        if (newInput instanceof ServerEntry)
        {
            return super.getElements(newInput);
        }
        // Any input that is not a ServerEntry gives no rows and starts no load.
        return new ServiceData[0];
    }

    public Job getContentLoader(Object context)
    {
        // The flag stays false until the job created here finishes and sets the outcome.
        if (_viewer != null)
            _viewer.setData("loaded", Boolean.FALSE); //$NON-NLS-1$
        ContentLoadingJob job = new LibraryLoadingJob();
        job.setContext(context, this);
        return job;
    }

    public boolean shouldLoad(Object context)
    {
        // _loadedInput starts as null, so a null context is treated as loaded until something is
        // listed.
        return context != _loadedInput;
    }

    public Object[] getDeferredElements(Object parent)
    {
        return _components;
    }
}
