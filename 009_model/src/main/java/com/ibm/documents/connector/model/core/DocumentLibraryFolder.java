/*
 * Builds one of three virtual grouping nodes that list the configured libraries of one kind across
 * every configured server. Loading reads each server entry from the configuration registry and
 * keeps the library entries whose type matches this folder. It turns each kept entry into a
 * DocumentLibrary whose metadata holds only ID, remote path and a category chosen per kind. Share
 * entries for which isMyPFS holds also bring a fixed set of views and view folders. Title and
 * description come from UIMessages per kind, and only the team title can be overridden through
 * CustomRegistry.
 */
package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.custom.CustomRegistry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.UIMessages;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;

import java.util.Vector;
import java.util.logging.Logger;

public class DocumentLibraryFolder extends NodeBase
        implements IVirtualNode
{
    private static final Logger LOGGER = Logger.getLogger(DocumentLibraryFolder.class.toString());

    /**
     * One of Model.LIBRARY_FOLDER_TYPE_TEAM, _ENTRY or _SHARE, fixed by the constructor. It
     * selects the branch in internalLoad, getTitle and getDescription, and getType returns it.
     */
    private int _libraryFolderType;

    /**
     * Any other type value throws IllegalArgumentException, so the default branches of the
     * switches below cannot be reached through this constructor.
     */
    public DocumentLibraryFolder( int type)
    {
        LOGGER.entering(this.getClass().getName(), "DocumentLibraryFolder");

        if ((type!=Model.LIBRARY_FOLDER_TYPE_TEAM) && (type!=Model.LIBRARY_FOLDER_TYPE_ENTRY) && (type!=Model.LIBRARY_FOLDER_TYPE_SHARE))
        {
            throw new IllegalArgumentException();
        }

        _libraryFolderType = type;

        LOGGER.exiting(this.getClass().getName(), "DocumentLibraryFolder");
    }

    @Override
    protected boolean internalLoad()
    {
        LOGGER.entering(this.getClass().getName(), "internalLoad");

        // Every path through the code below sets this to true. With no servers it is set at once,
        // and with at least one server the first iteration sets it whether or not that server has
        // library entries.
        boolean result = false;

        ServerEntry[] entrys = ConfigurationRegistry.getConfigurationRegistry().getServers();

        if ( entrys.length == 0 )
        {
            result = true;
        }

        // Reloads the registry before the per-server getLibraries calls below.
        ConfigurationRegistry.getConfigurationRegistry().load();

        switch(_libraryFolderType)
        {
            // Team libraries get the DOCUMENT_MANAGER category, the only one for which
            // DocumentLibrary fetches subfolders.
            case Model.LIBRARY_FOLDER_TYPE_TEAM:
                for ( int i = 0; i<entrys.length; i++)
                {
                    LibraryEntry[] tmpList = ConfigurationRegistry.getConfigurationRegistry().getLibraries(entrys[i].getUrl());

                    if (tmpList != null && tmpList.length > 0)
                    {
                        Vector<INode> entryList = new Vector<INode> ();

                        for ( int j=0; j<tmpList.length; j++)
                        {
                            if (tmpList[j].getLibraryType() == LibraryEntry.TYPE_TEAM)
                            {
                                // A new Server object is built for every matching library, so two
                                // libraries on the same URL get distinct Server instances.
                                Server server = new Server(entrys[i].getUrl());
                                // Only ID, remote path and category are set; the remaining
                                // metadata arrives only when DocumentLibrary syncs and replaces
                                // this map.
                                ServiceData sd = new ServiceData();
                                sd.setData(ComponentMetaModel.COMPONENT_ID, tmpList[j].getId());
                                sd.setData(ComponentMetaModel.COMPONENT_PATH, tmpList[j].getRemotePath());
                                sd.setData(ComponentMetaModel.COMPONENT_CATEGORY, ComponentCategoryEnum.DOCUMENT_MANAGER);

                                entryList.add(new DocumentLibrary(server, sd));
                            }

                            result = true;
                        }

                        // Libraries are added once per server, so children are grouped by server
                        // in registry order. A server whose entries are all of other types still
                        // triggers addDescendants, with an empty array.
                        if( result )
                        {
                            this.addDescendants(entryList.toArray(new INode[entryList.size()]));
                        }
                    }
                    else
                    {
                        result = true;
                    }
                }

                break;
            // Entry libraries get ENTRY_DOCUMENT, so DocumentLibrary fetches no subfolders for
            // them and passes FALSE as its community flag.
            case Model.LIBRARY_FOLDER_TYPE_ENTRY:
                for ( int i = 0; i<entrys.length; i++)
                {
                    LibraryEntry[] tmpList = ConfigurationRegistry.getConfigurationRegistry().getLibraries(entrys[i].getUrl());

                    if (tmpList != null && tmpList.length > 0)
                    {
                        Vector<INode> entryList = new Vector<INode>();

                        for ( int j=0; j<tmpList.length; j++)
                        {
                            if (tmpList[j].getLibraryType() == LibraryEntry.TYPE_ENTRY)
                            {
                                Server server = new Server(entrys[i].getUrl());
                                ServiceData sd = new ServiceData();
                                sd.setData(ComponentMetaModel.COMPONENT_ID, tmpList[j].getId());
                                sd.setData(ComponentMetaModel.COMPONENT_PATH, tmpList[j].getRemotePath());
                                sd.setData(ComponentMetaModel.COMPONENT_CATEGORY, ComponentCategoryEnum.ENTRY_DOCUMENT);

                                entryList.add(new DocumentLibrary(server, sd));
                            }

                            result = true;
                        }

                        if( result )
                        {
                            this.addDescendants(entryList.toArray(new INode[entryList.size()]));
                        }
                    }
                    else
                    {
                        result = true;
                    }
                }

                break;
            // Share entries split on isPFS. PFS entries get SHARE_DOCUMENT and the others get
            // COMMUNITY_FILES; the latter makes DocumentLibrary also fetch community documents on
            // servers whose version does not start with "2.5".
            case Model.LIBRARY_FOLDER_TYPE_SHARE:
                for ( int i = 0; i<entrys.length; i++)
                {
                    LibraryEntry[] tmpList = ConfigurationRegistry.getConfigurationRegistry()
                                                                  .getLibraries(entrys[i].getUrl());

                    if (tmpList != null && tmpList.length > 0)
                    {
                        Vector<INode> entryList = new Vector<INode>();

                        for ( int j=0; j<tmpList.length; j++)
                        {
                            if (tmpList[j].getLibraryType() == LibraryEntry.TYPE_SHARE)
                            {
                                Server server = new Server(entrys[i].getUrl());
                                ServiceData sd = new ServiceData();
                                sd.setData(ComponentMetaModel.COMPONENT_ID, tmpList[j].getId());
                                sd.setData(ComponentMetaModel.COMPONENT_PATH, tmpList[j].getRemotePath());

                                if( tmpList[j].isPFS())
                                {
                                    sd.setData(ComponentMetaModel.COMPONENT_CATEGORY, ComponentCategoryEnum.SHARE_DOCUMENT);

                                    if( tmpList[j].isMyPFS() )
                                    {
                                        // For an isMyPFS entry, seven nodes are added immediately:
                                        // the library plus three views and three view folders
                                        // keyed by its ID. This call comes before the batch for
                                        // the rest of this server's share libraries.
                                        this.addDescendants( new INode[] {  new DocumentLibrary(server, sd),
                                                                            new DocumentView( server, tmpList[j].getId(), Model.VIEW_TYPE_SHARED_WITH_ME),
                                                                        new DocumentView( server, tmpList[j].getId(), Model.VIEW_TYPE_SHARED_BY_ME),
                                                                        new DocumentView( server, tmpList[j].getId(), Model.VIEW_TYPE_MYFAVORITES),
                                                                        new DocumentViewFolder( server, tmpList[j].getId(), Model.VIEW_FOLDER_TYPE_MY_COLLECTION),
                                                                        new DocumentViewFolder( server, tmpList[j].getId(), Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION),
                                                                        new DocumentViewFolder( server, tmpList[j].getId(), Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION)} );
                                    }
                                    else
                                    {
                                        entryList.add(new DocumentLibrary(server, sd));
                                    }
                                }
                                else
                                {
                                    sd.setData(ComponentMetaModel.COMPONENT_CATEGORY, ComponentCategoryEnum.COMMUNITY_FILES);

                                    entryList.add(new DocumentLibrary(server, sd));
                                }
                            }

                            result = true;
                        }

                        if( result )
                        {
                            this.addDescendants(entryList.toArray(new INode[entryList.size()]));
                        }
                    }
                    else
                    {
                        result = true;
                    }
                }
                break;
            default:
                result = true;
        }

        LOGGER.exiting(this.getClass().getName(), "internalLoad");

        return result;
    }

    /**
     * A null custom title falls back to the UIMessages text.
     */
    @Override
    public String getTitle()
    {
        LOGGER.entering(this.getClass().getName(), "getLabel");

        String label = null;

        String title = CustomRegistry.getTeamPlacesTitle();

        switch ( _libraryFolderType )
        {
            case Model.LIBRARY_FOLDER_TYPE_TEAM:
                label = title!=null? title : UIMessages.Team_Document_Root;
                break;
            case Model.LIBRARY_FOLDER_TYPE_ENTRY:
                label = UIMessages.Entry_Document_Root;
                break;
            case Model.LIBRARY_FOLDER_TYPE_SHARE:
                label = UIMessages.Share_Document_Root;
                break;
            default:
                label = "";
        }

        LOGGER.exiting(this.getClass().getName(), "getLabel");

        return label;
    }

    @Override
    public Object getAdapter( Class adapter )
    {
        if ( IVirtualNode.class.equals(adapter) )
        {
            return this;
        }

        if ( DocumentLibraryFolder.class.equals(adapter) )
        {
            return this;
        }

        return super.getAdapter(adapter);
    }

    /**
     * True when no child exists, either before loading or when no configured library matched this
     * folder's type.
     */
    @Override
    public boolean isEmpty()
    {
        if ( this.getDescendants().length == 0 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int getType()
    {
        return _libraryFolderType;
    }

    @Override
    public String getDescription()
    {
        LOGGER.entering(this.getClass().getName(), "getDescription");

        String description = null;

        switch(_libraryFolderType)
        {
            case Model.LIBRARY_FOLDER_TYPE_TEAM:
                description = UIMessages.Team_Root_Description;
                break;
            case Model.LIBRARY_FOLDER_TYPE_ENTRY:
                description = UIMessages.Entry_Root_Description;
                break;
            case Model.LIBRARY_FOLDER_TYPE_SHARE:
                description = UIMessages.Share_Root_Description;
                break;
            default:
                description = "";
        }

        LOGGER.exiting(this.getClass().getName(), "getDescription");
        return description;
    }

    /**
     * Virtual nodes have no remote path or ID, so both return empty strings.
     */
    public String getPath()
    {
        return "";
    }

    public String getUUID()
    {
        return "";
    }

    /**
     * Same text as getTitle, including any CustomRegistry override of the team title.
     */
    @Override
    public String getLabel()
    {
        return getTitle();
    }

    @Override
    public String getLocation()
    {
        return "";
    }
}
