/*
 * Builds the virtual root of the wiki tree from the configuration registry rather than from a
 * server call. internalLoad reloads the registry, makes one Server per configured server URL, and
 * turns each wiki-type library of that server into a List node whose ServiceData carries only an
 * id, title and label. These List nodes become this root's descendants. The title, description,
 * location, path, UUID and label are all fixed values, so the root needs no sync.
 */
package com.ibm.documents.connector.model.core.list;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.IVirtualNode;
import com.ibm.documents.connector.model.core.NodeBase;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.list.ListMetaModel;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * The Root for all wiki lists.
 * 
 * <p>Holds a list node for every configured wiki library. 
 *
 * @see Server
 * @see List
 */
public class ListRoot extends NodeBase implements IVirtualNode 
{
    
    private static final Logger LOGGER = Logger.getLogger(ListRoot.class.toString()); 
	
    /**
     * Also returned by getLabel, so title and label always match.
     */
    private static final String LIST_ROOT_TITLE = "Wikis";
    private static final String LIST_ROOT_DESCRIPTION = "Quickr Wikis Libraries";
    
    @Override
    protected boolean internalLoad() 
    {
        LOGGER.entering(this.getClass().getName(), "internalLoad");
        
        // Stays false only while a server has libraries but none has been looped over yet; once
        // set to true it stays true for every later server.
        boolean result = false;
        
        // Reloads the registry before reading it, so each load sees the current configuration.
        ConfigurationRegistry.getConfigurationRegistry().load();
        ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
        
        // No configured servers still counts as a finished load that leaves the root with no
        // children.
        if (servers.length == 0)
            result = true;
        
        for (int i = 0; i < servers.length; i++) {
            
            ServerEntry serverEntry = servers[i];
            
            // One Server instance per server entry, shared by every List node built for that
            // entry's libraries.
            Server server = new Server(serverEntry.getUrl());
            
            LibraryEntry[] libraries = ConfigurationRegistry.getConfigurationRegistry().getLibraries(serverEntry.getUrl());
    
            
            if ((libraries != null) && (libraries.length > 0)) {
                
                Vector children = new Vector();
                
                //Create a list node for every wiki library
                for (int j = 0; j < libraries.length; j++) {
                    
                    // Library type 2 marks a wiki library
                    if (libraries[j].getLibraryType() == LibraryEntry.TYPE_SHARE) {
                       
                        ServiceData list = new ServiceData();
                        
                        list.setData(ListMetaModel.LIST_ID, libraries[j].getId());
                        // The library's display name becomes the list title, while its title
                        // becomes the label that List later passes to the wiki extension to fetch
                        // pages.
                        list.setData(ListMetaModel.LIST_TITLE, libraries[j].getDisplayName());
                        list.setData(ListMetaModel.LIST_LABEL, libraries[j].getTitle());
                        
                        children.add(new List(server, list));
                        
                    }
                    
                    // Set for every library, wiki or not, so a server with only non-wiki libraries
                    // still reports success and adds an empty child array.
                    result = true;
                    
                }
            
                if (result == true)
                    addDescendants((INode [])children.toArray(new INode[children.size()]));
                
            }
            else {
                
                // A server with a null or empty library array counts as loaded without adding
                // children.
                result = true;
                
            }
            
            
        }
                
        LOGGER.exiting(this.getClass().getName(), "internalLoad");
        
        return result;
        
    }
    
    /**
     * Answers with this node for both IVirtualNode and ListRoot, and leaves other types to
     * NodeBase.
     */
    public Object getAdapter(Class adapter) {
        
        if (IVirtualNode.class.equals(adapter))
            return this;
        
        if (ListRoot.class.equals(adapter))
            return this;
        
        return super.getAdapter(adapter);
        
    }
	
	/**
	 * Gets the title of the wikis root.
	 */
	public String getTitle() {
		
		return LIST_ROOT_TITLE;
		
	}
	
	/**
	 * Checks whether the node has children or not.
	 */
	public boolean isEmpty() {
		
		// True when no descendants have been added yet, for example before a load or when no wiki
		// library is configured.
		if(getDescendants().length == 0) return true;
		
		return false;
		
	}	
	
    /**
     * Gets the node's Descripton.
     * 
     * <p>The Descripton is an optional, English localised helptext.
     * 
     * @return The help text.
     */
    public String getDescription() {
        
        return LIST_ROOT_DESCRIPTION;
        
    }
    
    /**
     * Gets the location.
     * 
     * The wikis root has always an empty location and path
     *  
     * @return ""
     */
    public String getLocation() {
        
        return "";
        
    }   	
	
    public String getPath() {
        
        return "";
        
    }    
    
    public String getUUID() {
        
        return "";
        
    }    
    
    public String getLabel() {
        
        return getTitle();
        
    }
    
    public int getType() {
        
        return 0;
        
    }	
    

}
