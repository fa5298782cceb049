/*
 * Supplies the version list of a Document to a deferred table viewer. getContentLoader creates a
 * background VersionLoadingJob that opens a service session with the stored server entry's
 * credentials, asks the document service for its version extension and stores the versions. The
 * job then refreshes the viewer on the UI thread, or on failure replaces the pending and error
 * indicators with an error row. shouldLoad and getDeferredElements share the _isloaded flag, so a
 * completed load is handed out once and the next request loads again.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentVersionExtension;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class VersionTableContentProvider extends DeferredTableContentProvider 
{

    private VersionLoadingJob _job;
    
    /**
     * Set by the job on success and cleared when the versions are handed out, so shouldLoad asks
     * for a reload after each delivery.
     */
    private boolean _isloaded;
    
    private ServiceData[] _versions;
    
    private class VersionLoadingJob extends ContentLoadingJob
    {

        public VersionLoadingJob()
        {
            super("Version Loading");            //$NON-NLS-1$
        }

        protected IStatus run(IProgressMonitor monitor) 
        {
            
            try 
            {
                // The document's server url doubles as the key into the configuration registry.
                String serverName = ((Document)getContext()).getServer().getServerUrl();                
                ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverName);
                TDServiceManager manager = TDServiceManager.getTDServiceManager();

                IDocumentVersionExtension versionCapability = manager.createSession(serverName, 
                        server.getUserId(), 
                        server.getPassword(), 
                        server.getAuthModuleId(), 
                        server.getServicePersonality(), 
                        server.getServiceTransport()).getDocumentService().getAdapter(IDocumentVersionExtension.class);
                // A service without the version extension yields an empty list rather than an
                // error.
                if(versionCapability != null ){
                	_versions = versionCapability.getVersionsByDocumentId(((Document)getContext()).getUUID()); 
                }else{
                	_versions = new ServiceData[0];
                }                
                
                _isloaded = true; 
            } 
            catch (ServerDisconnectedException e) 
            {
                // Only these four service exceptions are turned into a message; a non-null
                // _errorMsg then selects the error branch below.
                _errorMsg = messageOf( e );
            }catch (ServiceInternalException e) 
            {
                _errorMsg = messageOf( e );
            } 
            catch (LoginFailedException e) 
            {
                _errorMsg = messageOf( e );
            }catch (BusinessLogicException e) 
            {
                _errorMsg = messageOf( e );
            }
            
            if ( _errorMsg == null )
            {
                // The job runs off the UI thread, so viewer updates go through asyncExec and skip
                // a viewer that is null or disposed.
                Display.getDefault().asyncExec( new Runnable(){
    
                    public void run(){
                        if ( ( _viewer != null ) && ( !_viewer.getControl().isDisposed()) )
                        {
                            _viewer.refresh();
                        }
                    }            
                } );
            }
            else
            {
                Display.getDefault().asyncExec( new Runnable(){
    
                    public void run(){
                        if ( ( _viewer != null ) && ( !_viewer.getControl().isDisposed()) )
                        {
                            // Removes the pending entry and any earlier error entry before adding
                            // the shared error indicator again with the bound message.
                            _viewer.remove( new Object[]{PENDING_INDICATOR, ErrorIndicator.get()} );
                            ErrorIndicator.get().setErrorMessage(NLS.bind(UIMessages.DocumentInfoDialog_Version_Page_List_Version_Failed, _errorMsg));
                            _viewer.add( ErrorIndicator.get() );
                        }
                    }            
                } );
            }
            // Reports OK even on failure; errors reach the user only through the error row.
            return Status.OK_STATUS;
        }

        @Override
        public boolean checkType( Job job )
        {
            // True only for VersionLoadingJob instances.
            return ( job instanceof VersionLoadingJob );
        }
    }
    
    
    @Override
    public Object[] getElements( Object newInput ) 
    {
        // Any input other than a Document gives an empty table.
        if ( newInput instanceof Document )
        {       
            return super.getElements(newInput);
        }
        
        return new Object[0];
    }

    
    @Override
    public Job getContentLoader( Object context ) 
    {
        // A new job is made for each request; only the latest one is kept in _job.
        _job = new VersionLoadingJob();
        _job.setContext(context, this);
        return _job;
    }

    @Override
    public boolean shouldLoad( Object context ) 
    {
        return !_isloaded;
    }


    @Override
    public Object[] getDeferredElements(Object parent) 
    {
        // Clears the flag so the next shouldLoad returns true; returns whatever the last
        // successful load stored, or null before the first one.
        _isloaded = false;
        return _versions;
    }

}
