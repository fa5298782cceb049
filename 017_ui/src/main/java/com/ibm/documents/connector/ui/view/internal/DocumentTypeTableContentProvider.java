/*
 * Runs a background job that opens a service session for the library's server, using the
 * credentials stored for its URL in the configuration registry, and asks the document-type
 * extension for the library's types. The result goes into _types. On the UI thread the viewer is
 * then refreshed, or on failure an error row replaces the pending and error rows. shouldLoad and
 * getDeferredElements share the _isloaded flag: a successful load sets it, which stops further
 * loads, and reading the rows clears it again. Any input other than a DocumentLibrary yields no
 * rows.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentTypeScopeEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension;
import com.ibm.documents.connector.ui.UIMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * Loads the document types of a library in a background job. The library's node data chooses
 * the types: LOCAL_ONLY the library's own, SHARED_ONLY the ones it shares from elsewhere, else all.
 */
public class DocumentTypeTableContentProvider extends DeferredTableContentProvider
{
    /**
     * Set only at the end of a successful run and cleared on every read of the rows, so each read
     * allows exactly one later load.
     */
    private boolean _isloaded;

    /**
     * Null until the first successful run; after a success it is never null.
     */
    private ServiceData[] _types;

    private class DocumentTypeLoadingJob extends ContentLoadingJob
    {
        public DocumentTypeLoadingJob()
        {
            super("Document Type Loading"); //$NON-NLS-1$
        }

        protected IStatus run(IProgressMonitor monitor)
        {
            // Cleared first so that a message left by an earlier failed run does not leak into
            // this run's UI update.
            _errorMsg = null;
            try
            {
                DocumentLibrary library = (DocumentLibrary) getContext();
                ServiceData sd = library.getServiceData();
                // The node data carries the LOCAL_ONLY and SHARED_ONLY flags that choose the scope
                // below.
                Map data = ((INode) library.getAdapter(INode.class)).getData();
                String serverUrl = library.getServer().getServerUrl();
                ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
                IDocumentService service = TDServiceManager.getTDServiceManager().createSession(serverUrl,
                        server.getUserId(),
                        server.getPassword(),
                        server.getAuthModuleId(),
                        server.getServicePersonality(),
                        server.getServiceTransport()).getDocumentService();
                // Both scope values stored with the library are copied into the new session before
                // any type query runs.
                service.session(IService.SCOPE_ID_SESSION_DATA, sd.getData(IService.SCOPE_ID_SESSION_DATA));
                service.session(IService.SCOPE_PATH_SESSION_DATA, sd.getData(IService.SCOPE_PATH_SESSION_DATA));
                IDocumentTypeExtension ext = service.getAdapter(IDocumentTypeExtension.class);
                String componentId = library.getUUID();
                // A service without the document type extension gives an empty list rather than an
                // error.
                if (ext == null)
                {
                    _types = new ServiceData[0];
                }
                else if (Boolean.TRUE.equals(data.get("LOCAL_ONLY"))) //$NON-NLS-1$
                {
                    _types = ext.getDocumentTypesById(componentId, DocumentTypeScopeEnum.COMPONENT_SCOPE);
                }
                else
                {
                    _types = ext.getDocumentTypesById(componentId, DocumentTypeScopeEnum.ALL_SCOPE);
                    // Shared types are all-scope types whose DOCUMENT_TYPE_ID is not among the
                    // component-scope ones: all {A, B, C} and own {A} leave {B, C}.
                    if (Boolean.TRUE.equals(data.get("SHARED_ONLY"))) //$NON-NLS-1$
                    {
                        Set local = new HashSet();
                        ServiceData[] own = ext.getDocumentTypesById(componentId, DocumentTypeScopeEnum.COMPONENT_SCOPE);
                        for (int i = 0; own != null && i < own.length; i++)
                            local.add(own[i].getData(CoreMetaModel.DOCUMENT_TYPE_ID));
                        List shared = new ArrayList();
                        for (int i = 0; _types != null && i < _types.length; i++)
                            if (!local.contains(_types[i].getData(CoreMetaModel.DOCUMENT_TYPE_ID)))
                                shared.add(_types[i]);
                        // The typed array argument is what makes the cast of the raw list's result
                        // hold.
                        _types = (ServiceData[]) shared.toArray(new ServiceData[shared.size()]);
                    }
                }
                // The extension may return null; an empty array is stored in its place.
                if (_types == null)
                    _types = new ServiceData[0];
                _isloaded = true;
            }
            catch (Exception e)
            {
                // On failure _types keeps whatever the last run left and _isloaded is not set.
                _errorMsg = messageOf(e);
            }

            // Copied into a final local for the Runnable, because a later run can reset the field
            // before the UI thread gets here.
            final String errorMsg = _errorMsg;
            Display.getDefault().asyncExec(new Runnable() {
                public void run()
                {
                    // The table may already be disposed by the time the UI thread runs this.
                    if ((_viewer != null) && (!_viewer.getControl().isDisposed()))
                    {
                        if (errorMsg == null)
                        {
                            _viewer.refresh();
                        }
                        else
                        {
                            // Both rows are removed before the error row is added, so a repeated
                            // failure still shows only one error row.
                            _viewer.remove(new Object[] { PENDING_INDICATOR, ErrorIndicator.get() });
                            ErrorIndicator.get().setErrorMessage(NLS.bind(UIMessages.DocumentTypePickerDlg_Get_DocumentType_Failed, errorMsg));
                            _viewer.add(ErrorIndicator.get());
                        }
                    }
                }
            });
            // Always OK, so failures are reported only through the table's error row.
            return Status.OK_STATUS;
        }

        /**
         * True for any DocumentTypeLoadingJob, whatever its context.
         */
        public boolean checkType(Job job)
        {
            return (job instanceof DocumentTypeLoadingJob);
        }
    }

    public Object[] getElements(Object newInput)
    {
        if (newInput instanceof DocumentLibrary)
        {
            return super.getElements(newInput);
        }
        return new Object[0];
    }

    public Job getContentLoader(Object context)
    {
        ContentLoadingJob job = new DocumentTypeLoadingJob();
        job.setContext(context, this);
        return job;
    }

    public boolean shouldLoad(Object context)
    {
        return !_isloaded;
    }

    public Object[] getDeferredElements(Object parent)
    {
        // Clearing the flag here means the next shouldLoad asks for a fresh load.
        _isloaded = false;
        return _types != null ? _types : new ServiceData[0];
    }
}
