/*
 * Provides the top virtual node of the document tree. Loading it adds exactly three
 * DocumentLibraryFolder children, for team, entry and share libraries, in that order. The title
 * comes from CustomRegistry when set and otherwise from UIMessages. The node reports empty strings
 * for path, ID, description and location.
 */
package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.config.custom.CustomRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.UIMessages;

import java.util.logging.Logger;

public class DocumentRoot extends NodeBase
        implements IVirtualNode
{
    private static final Logger LOGGER = Logger.getLogger(DocumentRoot.class.toString());

    public DocumentRoot()
    {
        LOGGER.entering(this.getClass().getName(), "DocumentRoot");

        LOGGER.exiting(this.getClass().getName(), "DocumentRoot");
    }

    @Override
    protected synchronized boolean internalLoad()
    {
        LOGGER.entering(this.getClass().getName(), "internalLoad");

        boolean result = true;

        int num = 0;

        // Building these children does not touch the registry; each folder reads the configuration
        // only when it is loaded itself.
        this.addDescendants(new INode[] { new DocumentLibraryFolder(Model.LIBRARY_FOLDER_TYPE_TEAM),
                                          new DocumentLibraryFolder(Model.LIBRARY_FOLDER_TYPE_ENTRY),
                                          new DocumentLibraryFolder(Model.LIBRARY_FOLDER_TYPE_SHARE)});

        LOGGER.exiting(this.getClass().getName(), "internalLoad");

        return result;
    }

    @Override
    public String getTitle()
    {
        String title = CustomRegistry.getLotusQuickrTitle();

        // A null custom title falls back to the built-in Document_Root message.
        if( title == null )
            return UIMessages.Document_Root;
        else
            return title;
    }

    @Override
    public Object getAdapter( Class adapter )
    {
        if ( IVirtualNode.class.equals(adapter) )
        {
            return this;
        }

        if ( DocumentRoot.class.equals(adapter) )
        {
            return this;
        }

        return super.getAdapter(adapter);
    }

    /**
     * True only until internalLoad has added the three folders.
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
    public String getDescription()
    {
        return "";
    }

    @Override
    public int getType()
    {
        return 0;
    }

    public String getPath()
    {
        return "";
    }

    public String getUUID()
    {
        return "";
    }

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
