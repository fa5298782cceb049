/*
 * Represents one configured remote library as a model node whose metadata lives entirely in a
 * ServiceData map. It loads the library's child folders, documents and optional view folders from
 * the server's document service. Every getter reads a key from that map, so anything that replaces
 * the map changes all reported properties at once. internalLoad connects, calls sync, fetches
 * folders and documents by the library path and then builds child nodes. The internalSync
 * overloads refetch the map through the component service, write a changed path back to the
 * configuration registry and recache the node.
 */
package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IComponentService;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.Calendar;
import java.util.Vector;
import java.util.logging.Logger;

public class DocumentLibrary extends ContentBase
{
    private static final Logger LOGGER = Logger.getLogger(DocumentLibrary.class.toString());

    /**
     * Metadata of the library. Every getter reads from it and the sync methods replace it
     * wholesale; the constructor refuses null for it.
     */
    private ServiceData _library;

    /**
     * Throws NullPointerException for a null server or library, but only after super(server) has
     * already run. recacheNode is called after _library is set, so anything it reads through the
     * getters sees the supplied metadata.
     */
    public DocumentLibrary( Server server, ServiceData library )
    {
        super(server);

        LOGGER.entering(this.getClass().getName(), "DocumentLibrary");

        if ((server == null) || (library == null))
        {
            throw new NullPointerException();
        }

        _library = library;

        ModelManager.getModelManager().recacheNode(this);

        LOGGER.exiting(this.getClass().getName(), "DocumentLibrary");
    }

    @Override
    protected synchronized boolean internalLoad()
    {
        LOGGER.entering(this.getClass().getName(), "internalLoad");

        // Stays false unless the whole connected branch finishes; a false result means no child at
        // all is added, not even the view folders collected later.
        boolean result = false;
        ServiceData[] documentFolders = null;
        ServiceData[] documentDocuments = null;

        try
        {
            // Content is fetched only when at least one library is configured for this server's
            // URL; a null or empty list leaves result false.
            LibraryEntry[] entrys = ConfigurationRegistry.getConfigurationRegistry().getLibraries(_server.getServerUrl());

            if (entrys != null && entrys.length > 0)
            {
                // When connect() returns false nothing is fetched and the method falls through to
                // the view-folder step with result false.
                if( connect() )
                {
                    // refresh the library's metadata before loading its content
                    sync(IConcreteNode.BY_ID,true);

                    // The category decides both whether subfolders are fetched and which flag is
                    // handed to the document service below.
                    ComponentCategoryEnum category = (ComponentCategoryEnum)_library.getData(ComponentMetaModel.COMPONENT_CATEGORY);

                    // Only DOCUMENT_MANAGER libraries have subfolders; for every other category
                    // the folder array is empty, so the folder loop below adds nothing.
                    if( category.equals( ComponentCategoryEnum.DOCUMENT_MANAGER ))
                    {
                        documentFolders = _server.getServiceSession().getDocumentService().getFoldersByPath(getPath());
                    }
                    else
                    {
                        documentFolders = new ServiceData[0];
                    }

                    // A single Boolean, TRUE only for COMMUNITY_FILES, passed to callWithDynParam
                    // together with the caller below.
                    Object[] items = { category.equals( ComponentCategoryEnum.COMMUNITY_FILES )? Boolean.TRUE : Boolean.FALSE };

                    // Get files of DS
                    ServiceData[] serviceDocs = (ServiceData[])_server.getServiceSession().getDocumentService().callWithDynParam(items, new IDynParamCaller(){
                        public Object execute(IService arg) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
                        {
                            // getPath() is evaluated when execute runs, not when the anonymous
                            // caller is created, so it reads whatever _library holds at that
                            // moment.
                            return ((IDocumentService) arg).getDocumentsByPath(getPath(), true, true);
                        }});

                    // Any server version not starting with "2.5" counts as 3.0; for example
                    // "2.5.1" keeps 2.5, while "3.0" or "8.5" gives 3.0.
                    String version = "2.5";
                    if( !_server.getVersion().startsWith("2.5") )
                        version = "3.0";

                    // Community files on a 3.0 server come from two sources, the document service
                    // and the collection extension, so both result arrays are merged.
                    if( category.equals( ComponentCategoryEnum.COMMUNITY_FILES )&& version == "3.0" )
                    {
                        IDocumentCollectionExtension ext = _server.getServiceSession().getDocumentService().getAdapter(IDocumentCollectionExtension.class);

                        // Get files of DC
                        ServiceData[] communityDocs = ext.getCommunityDocuments(getPath().substring(1), null, true);

                        // Service documents come first, then community documents; for example 3
                        // and 2 documents give a 5-element array with the community entries at
                        // indexes 3 and 4.
                        documentDocuments = new ServiceData[serviceDocs.length + communityDocs.length];

                        System.arraycopy(serviceDocs, 0, documentDocuments, 0, serviceDocs.length);
                        System.arraycopy(communityDocs, 0, documentDocuments, serviceDocs.length, communityDocs.length);
                    }
                    else
                    {
                        documentDocuments = serviceDocs;
                    }

                    result = true;
                }
            }
        }
        catch (BusinessLogicException error)
        {
            // Each service failure is recorded against this node instead of being thrown, which
            // leaves result false so no children are added.
            ModelErrorRecorder.pushError(this, error);
        }
        catch (LoginFailedException error)
        {
            ModelErrorRecorder.pushError(this, error);
        }
        catch (ServiceInternalException error)
        {
            ModelErrorRecorder.pushError(this, error);
        } catch (ServerDisconnectedException error)
        {
            ModelErrorRecorder.pushError(this, error);
        }

        // Children are gathered first and added in a single addDescendants call, in the order view
        // folders, subfolders, documents.
        Vector<INode> children = new Vector<INode>();

        // add the view folders when the library is configured to show views
        LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(_server.getServerUrl(), getUUID());
        if( entry!=null && entry.isShowViews() == true )
        {
            children.add( new DocumentViewFolder( _server, this.getUUID(), Model.VIEW_FOLDER_TYPE_DRAFT));
            children.add( new DocumentViewFolder( _server, this.getUUID(), Model.VIEW_FOLDER_TYPE_PERSONAL));
            children.add( new DocumentViewFolder( _server, this.getUUID(), Model.VIEW_FOLDER_TYPE_SHARED));
        }


        // The view folders collected above are added only together with the loaded content, never
        // on their own.
        if( result )
        {
            for ( int i=0; i<documentFolders.length; i++)
            {
                children.add( new DocumentFolder( _server, documentFolders[i]));
            }
            for (int i=0; i<documentDocuments.length; i++)
            {
                children.add( new Document( _server, documentDocuments[i]));
            }

            this.addDescendants(children.toArray(new INode[children.size()]));
        }

        LOGGER.exiting(this.getClass().getName(), "internalLoad");

        return result;
    }

    /**
     * BY_ID refetches the library by ID; any other value refetches it by path. Either way
     * _library is replaced, a changed path is written back to the registry entry, and the node is
     * recached.
     */
    @Override
    protected void internalSync( int syncBy ) throws BusinessLogicException, ServerDisconnectedException,  ServiceInternalException,  LoginFailedException
    {
        LOGGER.entering(this.getClass().getName(), "internalSync");

        if( connect() )
        {
            if( syncBy == IConcreteNode.BY_ID )
            {
                // The by-ID fetch passes the category itself as the dynamic parameter, whereas the
                // by-path branch passes only a COMMUNITY_FILES flag.
                Object[] info = { _library.getData(ComponentMetaModel.COMPONENT_CATEGORY)};

                // _library is replaced by whatever the component service returns, so the getUUID
                // and getPath calls that follow already read the new metadata.
                _library = (ServiceData)_server.getServiceSession().getComponentService().callWithDynParam(info, new IDynParamCaller(){
                    public Object execute(IService arg) throws BusinessLogicException, LoginFailedException,
                            ServiceInternalException, ServerDisconnectedException{
                        return ( ( IComponentService )arg ).getComponentById( getUUID() );
                    }});
            }
            else
            {
                Object[] info ={_library.getData(ComponentMetaModel.COMPONENT_CATEGORY)
                                .equals( ComponentCategoryEnum.COMMUNITY_FILES )? Boolean.TRUE : Boolean.FALSE};

                _library = (ServiceData)_server.getServiceSession().getComponentService().callWithDynParam( info, new IDynParamCaller(){
                    public Object execute(IService arg) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException{
                        return ( (IComponentService) arg ).getComponentByPath( getPath());
                    }});
            }

            LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(_server.getServerUrl(), getUUID());

            // Update Library entry in Registry, as the library path may have changed
            if( entry!=null && !new CollatorDelegate().equals( this.getPath(), entry.getRemotePath() ) )
            {
                entry.setRemotePath( getPath() );

                ConfigurationRegistry.getConfigurationRegistry().updateLibrary( entry );
            }

            // Like the registry update, this runs only when connect() succeeded; a failed connect
            // leaves the node unchanged and raises nothing.
            ModelManager.getModelManager().recacheNode(this);
        }

        LOGGER.exiting(this.getClass().getName(), "internalSync");
    }

    /**
     * Does the same refetch, registry update and recache as the one-argument overload, except that
     * connect() is skipped when the caller passes connected as true.
     */
    @Override
    protected void internalSync( int syncBy, boolean connected) throws BusinessLogicException, ServerDisconnectedException,  ServiceInternalException,  LoginFailedException
    {
        LOGGER.entering(this.getClass().getName(), "internalSync");

        // connect only when the caller has not already done so
        if( !connected )
        {
            connected = connect();
        }

        // If connect() fails here as well, nothing changes and no exception is raised.
        if( connected )
        {
            if( syncBy == IConcreteNode.BY_ID )
            {
                Object[] info = { _library.getData(ComponentMetaModel.COMPONENT_CATEGORY)};

                _library = (ServiceData)_server.getServiceSession().getComponentService().callWithDynParam(info, new IDynParamCaller(){
                    public Object execute(IService arg) throws BusinessLogicException, LoginFailedException,
                            ServiceInternalException, ServerDisconnectedException{
                        return ( ( IComponentService )arg ).getComponentById( getUUID() );
                    }});
            }
            else
            {
                Object[] info ={_library.getData(ComponentMetaModel.COMPONENT_CATEGORY)
                                .equals( ComponentCategoryEnum.COMMUNITY_FILES )? Boolean.TRUE : Boolean.FALSE};

                _library = (ServiceData)_server.getServiceSession().getComponentService().callWithDynParam( info, new IDynParamCaller(){
                    public Object execute(IService arg) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException{
                        return ( (IComponentService) arg ).getComponentByPath( getPath());
                    }});
            }

            LibraryEntry entry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(_server.getServerUrl(), getUUID());

            // Update Library entry in Registry, as the library path may have changed
            if( entry!=null && !new CollatorDelegate().equals( this.getPath(), entry.getRemotePath() ) )
            {
                entry.setRemotePath( getPath() );

                ConfigurationRegistry.getConfigurationRegistry().updateLibrary( entry );
            }

            ModelManager.getModelManager().recacheNode(this);
        }

        LOGGER.exiting(this.getClass().getName(), "internalSync");
    }

    /**
     * Answers requests for DocumentLibrary itself and defers every other class to the base class.
     */
    @Override
    public Object getAdapter( Class adapter )
    {
        if ( DocumentLibrary.class.equals(adapter) )
        {
            return this;
        }

        return super.getAdapter(adapter);
    }

    /**
     * Each getter from here on returns what is stored under its key in _library. Before any sync
     * that is only what the constructor's caller supplied; DocumentLibraryFolder supplies just ID,
     * path and category.
     */
    @Override
    public ServiceData getServiceData()
    {
        return _library;
    }

    @Override
    public String getPath()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_PATH);
    }

    @Override
    public String getUUID()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_ID);
    }

    @Override
    public String getDescription()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_DESCRIPTION);
    }

    @Override
    public String getTitle()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_TITLE);
    }

    @Override
    public String getLabel()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_LABEL);
    }

    @Override
    public String getLocation()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_LOCATION);
    }

    @Override
    public Calendar getCreated()
    {
        return (Calendar)_library.getData(ComponentMetaModel.COMPONENT_CREATED);
    }

    @Override
    public String getCreatorDN()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_CREATOR_USER_DN);
    }

    @Override
    public String getCreatorName()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_CREATOR_USER_NAME);
    }

    @Override
    public Calendar getLastModified()
    {
        return (Calendar)_library.getData(ComponentMetaModel.COMPONENT_MODIFIED);
    }

    @Override
    public String getLastModifierDN()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_MODIFIER_USER_DN);
    }

    @Override
    public String getLastModifierName()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_MODIFIER_USER_NAME);
    }

    @Override
    public String getOwnerDN()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
    }

    @Override
    public String getOwnerName()
    {
        return (String)_library.getData(ComponentMetaModel.COMPONENT_OWNER_NAME);
    }

    /**
     * Replaces both the server and the metadata directly, with no network call, registry update or
     * recache, unlike the other sync overloads.
     */
    @Override
    protected void internalSync( Server server, ServiceData serviceObject)
    {
        _server = server;
        _library = serviceObject;
   }
}
