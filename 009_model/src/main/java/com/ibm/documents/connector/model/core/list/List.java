package com.ibm.documents.connector.model.core.list;

import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelErrorRecorder;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.list.ListMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.list.IListWikiExtension;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Node for one wiki library. Besides the child tree it keeps a page cache, _listItems, that maps
 * each page id to its ListItem. Pages at every depth register here through addDescendant, so
 * nested pages can find their children by id.
 */
public class List extends ContentBase
{
    
    private static final Logger LOGGER = Logger.getLogger(List.class.toString()); 
    
	private ServiceData _list;
	private Map _listItems;
	
	/**
	 * The default constructor.	
     * 
	 * @param server The Server.
     * @param list The JSON data.
	 */
	public List(Server server, ServiceData list) {
		
	    // The superclass call must come first, so server is checked only after ContentBase has
	    // received it. A null server or null data still throws NullPointerException before the
	    // node can be used.
	    super(server);
		
		LOGGER.entering(this.getClass().getName(), "List");
		
		if(server == null) throw new NullPointerException();
		if(list == null) throw new NullPointerException();
		
		_listItems = new HashMap();
		
		_list = list;
		
        LOGGER.exiting(this.getClass().getName(), "List");
        
	}
	
	/**
	 * Returns true only when connect() succeeds and no service exception is thrown. The four
	 * service exceptions are recorded with ModelErrorRecorder and turned into false rather than
	 * rethrown.
	 */
	@Override
    protected synchronized boolean internalLoad() 
	{
        LOGGER.entering(this.getClass().getName(), "internalLoad");
        
		boolean result = false;
		
		try
		{
			if(connect()) {
				
                // Refreshes _list first, so the label used by the page and children queries below
                // comes from the current server data.
                sync(IConcreteNode.BY_ID);
			    
                IListWikiExtension extension = getServer().getServiceSession().getListService().getAdapter(IListWikiExtension.class); 
			    
			    
			    // The cache must be filled before the children loop, because each child is found
			    // by id in it. This call clears and rebuilds the whole cache.
			    loadAllWikiPages();
			  
			    //Get wiki children
			    ServiceData[] wikiChildren = extension.getWikiChildren(getUUID(), getLabel());

			    
                if ((wikiChildren != null) && (wikiChildren.length > 0)) {
                    
                    Vector children = new Vector(wikiChildren.length);
                    
                    //Look up the loaded page for every child
                    for (int i = 0; i < wikiChildren.length; i++) {
                    
                        ListItem listItem = getWikiPage((String)wikiChildren[i].getData(ListMetaModel.LIST_ITEM_ID));
                        // A child the cache does not know triggers a full reload, but the child is
                        // skipped in this pass. It only appears after a later load.
                        if(listItem == null) {
                        	loadAllWikiPages();
                        	continue;
                        }
                        
                        children.add(listItem);
                        
                    }
                
                    //Add the pages to the list as its children
                    addDescendants((INode[])children.toArray(new INode[children.size()]));
                   
                    
                }
				
                // Also reached when the wiki reports no children.
                result = true;
			}
		}
		catch(BusinessLogicException e) {ModelErrorRecorder.pushError(this, e);}
	    catch(LoginFailedException e)  {ModelErrorRecorder.pushError(this, e);}
	    catch(ServiceInternalException e)  {ModelErrorRecorder.pushError(this, e);}
	    catch(ServerDisconnectedException e)  {ModelErrorRecorder.pushError(this, e);}
		
        LOGGER.exiting(this.getClass().getName(), "internalLoad");
		
		return result;		
		
	}
    
    public Object getAdapter(Class adapter) {
        if (List.class.equals(adapter))
            return this;
        
        return super.getAdapter(adapter);
    }	
	
	public ServiceData getServiceData() {
		
		return _list;
		
	}
	
	
	/**
	 * Gets this node's unique ID.
	 */
	public String getUUID() {
		
		return (String)_list.getData(ListMetaModel.LIST_ID);
		
	}
	
	/**
	 * Gets the node's Descripton.
	 * 
	 * <p>The Descripton is an optional, English localised helptext.
	 * 
	 * @return The help text.
	 */
	public String getDescription() {
		
		return (String)_list.getData(ListMetaModel.LIST_DESCRIPTION);
		
	}
	
	
	/**
	 * Gets the node's Title.
	 * 
	 * <p>The server will take care that the title is UNIQUE over the children!
	 * 
	 * <p>Subclasses that represent nodes on the Server should ask the Server.
	 * 
	 * @return THe title.
	 */
	public String getTitle() {
	    
	    return (String)_list.getData(ListMetaModel.LIST_TITLE);
		
	}
	
	/**
	 * Get the Node's Label.
	 * 
	 * <p>Returns an English translation for the name
	 * 
	 * @return The label.
	 */
	public String getLabel() {
		
        return (String)_list.getData(ListMetaModel.LIST_LABEL);		
		
	}
	
	
	/**
	 * The point in time the node has created.
	 * 
	 * @return The point in time.
	 */
	public Calendar getCreated() {
	    
	    return (Calendar)_list.getData(ListMetaModel.LIST_CREATED);		
		
	}
	
	
	/**
	 * Gets the LDAP DN of the Creator
	 * 
	 * @return The LDAP DN.
	 */
	public String getCreatorDN() {
	    
	    return (String)_list.getData(ListMetaModel.LIST_OWNER_DN);		
		
	}
	
	/**
	 * Gets the name of the creator as it has been retrieved by trying to connect it by means of the Server.
	 * 
	 * @return The name of the creator.
	 */
	public String getCreatorName() {
	    
	    return (String)_list.getData(ListMetaModel.LIST_OWNER_NAME);		
		
	}
	
	/**
	 * Gets the point in time the node has been modified the last time.
	 * 
	 * @return The point in time the node has been modified the last time.
	 */
	public Calendar getLastModified() {
	    
	    return (Calendar)_list.getData(ListMetaModel.LIST_MODIFIED);		
		
	}
	
	/**
	 * Gets the LDAP DN of the last modifier.
	 * 
	 * @return The LDAP DN of the last modifier.
	 */
	public String getLastModifierDN() {
	    
	    return (String)_list.getData(ListMetaModel.LIST_MODIFIER_USER_DN);		
		
	}
	
	
	/**
	 * Gets the LDAP name of the last modifier.
	 * 
	 * @return The LDAP name of the last modifier.
	 */
	public String getLastModifierName() {
	    
	    return (String)_list.getData(ListMetaModel.LIST_MODIFIER_USER_NAME);		
		
	}
	
	
	/**
	 * Gets the LDAP DN of the owner.
	 * 
	 * @return The LDAP DN of the owner.
	 */
	public String getOwnerDN() {
	    
	    return (String)_list.getData(ListMetaModel.LIST_OWNER_DN);		
		
	}
	
	
	/**
	 * Gets the LDAP name of the owner.
	 * 
	 * @return The LDAP NAME.
	 */
	public String getOwnerName() {
	    
	    return (String)_list.getData(ListMetaModel.LIST_OWNER_NAME);		
		
	}
	
	
	/**
	 * Removes a child node; wiki pages are also dropped from the page cache.
	 * 
	 * @param child The child to remove.
	 */
	@Override
    public void removeDescendant(INode child) {
	    
        // The node leaves the tree first. Then its cache entry is dropped under the page's current
        // UUID.
        super.removeDescendant(child);
        
        if (child instanceof ListItem) {
            
            ListItem wikiPage = (ListItem)child;
            
            removeWikiPage(wikiPage);
            
        }
	    
	}
    
    
    /**
     * Adds a child node; wiki pages are also put into the page cache.
     * 
     * @param child The child to add.
     */
    @Override
    public void addDescendant(INode child) {
        
        // The cache key is the page's UUID, so a page whose id is already cached replaces the
        // earlier entry.
        super.addDescendant(child);
        
        if (child instanceof ListItem) {
            
            ListItem wikiPage = (ListItem)child;
            
            addWikiPage(wikiPage);
            
        }   
        
    }   	
	
    /**
     * A list has no path or location. Both are empty strings, not null, unlike ListItem.
     */
    public String getPath() {
        return "";
    }
    
    public String getLocation() {
        return "";
    }
    
    /**
     * syncBy is not used. The label is read from the current _list before the server's copy
     * replaces it. Nothing changes when connect() fails.
     */
    @Override
    protected void internalSync(int syncBy) throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException {
        LOGGER.entering(this.getClass().getName(), "internalSync");
        
        if(connect()) {

            IListWikiExtension extension = getServer().getServiceSession().getListService().getAdapter(IListWikiExtension.class);
            
            _list = extension.getWiki(this.getLabel());
            
        }
                
        LOGGER.exiting(this.getClass().getName(), "internalSync");
        
    }   
    
    /**
     * Swaps in the server and data directly, with no server round trip.
     */
    protected void internalSync(Server server, ServiceData serviceData) {
        
        _server = server;
        _list = serviceData;
        
    }   
    
    /**
     * Returns null when the id is not cached.
     */
    protected ListItem getWikiPage(String id) {
        
        return (ListItem)_listItems.get(id);
        
    }
    
    protected void addWikiPage(ListItem wikiPage) {
        
        _listItems.put(wikiPage.getUUID(), wikiPage);
        
    }

    protected void removeWikiPage(ListItem wikiPage) {
        
        _listItems.remove(wikiPage.getUUID());
        
    }
    
    /**
     * Clears before fetching, so if getPages throws, the cache stays empty. Pages go straight into
     * the cache, not into the child tree. With duplicate ids the last page wins. Fresh ListItem
     * objects are built on every call, so earlier instances are no longer reachable through the
     * cache.
     */
    protected void loadAllWikiPages() throws BusinessLogicException, LoginFailedException,
            ServiceInternalException, ServerDisconnectedException {
        
        _listItems.clear();
       
        IListWikiExtension extension = getServer().getServiceSession().getListService().getAdapter(IListWikiExtension.class); 
        
        ServiceData[] items = extension.getPages(this.getLabel());
        
        for (int i = 0; i < items.length; i++) {
            
            _listItems.put((String)items[i].getData(ListMetaModel.LIST_ITEM_ID), new ListItem(this, items[i]));
            
        }            
        
    }

	/**
	 * refreshChildren is ignored; only this node's own data is refreshed.
	 */
	@Override
	protected void internalSync(int syncBy, boolean refreshChildren) throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException
	{
		internalSync(syncBy);		
	}	
    
}
