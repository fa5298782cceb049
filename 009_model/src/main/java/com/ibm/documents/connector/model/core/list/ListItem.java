package com.ibm.documents.connector.model.core.list;

import com.ibm.documents.connector.model.core.ContentBase;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelErrorRecorder;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.list.ListMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.list.IListWikiExtension;

import java.util.Calendar;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Node for one wiki page. Its cache entries live in the owning List, so all pages of a wiki, at
 * any depth, share one id map.
 */
public class ListItem extends ContentBase
{
    
    private static final Logger LOGGER = Logger.getLogger(ListItem.class.toString()); 
    
	private ServiceData _listItem;
	private List _list;
	
	/**
	 * The default constructor.	
     * 
     * @param list The parent list.
     * @param listItem The json data.
	 */
	public ListItem(List list, ServiceData listItem) {
		
	    // list.getServer() runs inside the superclass call, so a null list throws
	    // NullPointerException there, before the listItem check.
	    super(list.getServer());
		
		LOGGER.entering(this.getClass().getName(), "ListItem");
        
		if(listItem == null) throw new NullPointerException();
		
		_listItem = listItem;
		
		_list = list;
		
        LOGGER.exiting(this.getClass().getName(), "ListItem");
        
	}
	
	/**
	 * Always returns true: service errors are recorded with ModelErrorRecorder and the page still
	 * counts as loaded. If an error comes before the child query completes, _isLeaf keeps its
	 * previous value.
	 */
	@Override
    protected synchronized boolean internalLoad() 
	{
        LOGGER.entering(this.getClass().getName(), "internalLoad");
        
		// Errors are recorded, the load still counts as done
		boolean result = true;
		
		try
		{
		
            IListWikiExtension extension = getServer().getServiceSession().getListService().getAdapter(IListWikiExtension.class); 
			
			
            //Get page children
            ServiceData[] children = extension.getPageChildren(_list.getUUID(), getUUID());

            //Detect if the page is a leaf
            if ((children != null) && (children.length > 0)) {
            
            
                Vector listItems = new Vector(children.length);
                
                //Look up the loaded page for every child
                for (int i = 0; i < children.length; i++) {
                
                    ListItem listItem = _list.getWikiPage((String)children[i].getData(ListMetaModel.LIST_ITEM_ID));
                    // An unknown child reloads the List's entire cache and is skipped here. It
                    // appears only on a later load.
                    if(listItem == null) {
                    	_list.loadAllWikiPages();
                    	continue;
                    }
                    
                    listItems.add(listItem);
                    
                }
            
                //Add the pages to this page as its children
                addDescendants((INode[])listItems.toArray(new INode[listItems.size()]));

                // A page with at least one child reported by the server is not a leaf, even if
                // every child was skipped above.
                _isLeaf = false;
                
            }
            else {

                _isLeaf = true;
                
            }
		}
		catch(BusinessLogicException e) {ModelErrorRecorder.pushError(this, e);}
	    catch(LoginFailedException e)  {ModelErrorRecorder.pushError(this, e);}
	    catch(ServiceInternalException e)  {ModelErrorRecorder.pushError(this, e);}
	    catch(ServerDisconnectedException e)  {ModelErrorRecorder.pushError(this, e);}
		
        LOGGER.exiting(this.getClass().getName(), "internalLoad");
		
		return result;		
		
	}

	/**
	 * value is parsed by Boolean rules, so only "true", in any case, counts as true. For the three
	 * known attributes on this page, the result says whether having the permission matches value.
	 * For example, EDIT_ENABLE with "true" is true only when EDIT_PERMISSON is present, and with
	 * "false" only when it is absent. Any other attribute or target gives true exactly when value
	 * is not "true". target must be non-null, and the permission vector must be present for the
	 * three known attributes.
	 */
	public boolean testAttribute(Object target, String attribute, String value) {
		
		if (target.equals(this))
        {
        	
			Vector perms = (Vector)((ListItem)target).getServiceData().getData(ListMetaModel.LIST_ITEM_PERMISSIONS);

			if (attribute.equals("UNSHARE_ENABLE"))
			{
				return (perms.contains(PermissionEnum.GRANT_ACCESS_PERMISSON) == (new Boolean(value)).booleanValue()) ? true:false;
			}
			if (attribute.equals("EDIT_ENABLE"))
			{
				return (perms.contains(PermissionEnum.EDIT_PERMISSON) == (new Boolean(value)).booleanValue()) ? true:false;
			}
			if (attribute.equals("DELETE_ENABLE"))
			{
				return (perms.contains(PermissionEnum.DELETE_PERMISSON) == (new Boolean(value)).booleanValue()) ? true:false;
			}			
            return (new Boolean(value)).booleanValue() ? false : true;
		}
		
		return (new Boolean(value)).booleanValue() ? false : true;
		
    }	
	
    
    public Object getAdapter(Class adapter) {
        
        if (ListItem.class.equals(adapter))
            return this;
        
        return super.getAdapter(adapter);
    }
    
    
	public ServiceData getServiceData() {
		
		return _listItem;
		
	}
    
    /**
     * A page has no path: null here, unlike the empty string returned by List.
     */
    public String getPath() {
        return null;
    }	
	
	/**
	 * Gets this node's unique ID.
	 */
	public String getUUID() {
		
		return (String)_listItem.getData(ListMetaModel.LIST_ITEM_ID);
		
	}
	
	/**
	 * Gets the node's Descripton.
	 * 
	 * <p>The Descripton is an optional, English localised helptext.
	 * 
	 * @return The help text.
	 */
	public String getDescription() {
		
		return (String)_listItem.getData(ListMetaModel.LIST_ITEM_DESCRIPTION);
		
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
	    
		return (String)_listItem.getData(ListMetaModel.LIST_ITEM_TITLE);
		
	}
	
	/**
	 * Get the Node's Label.
	 * 
	 * <p>Returns an English translation for the name
	 * 
	 * @return The label.
	 */
	public String getLabel() {
		
		return (String)_listItem.getData(ListMetaModel.LIST_ITEM_LABEL);
		
	}

    /**
     * Gets the Node's location.
     * 
     * <p>
     * A wiki page has no location.
     * 
     * @return null.
     */	
    public String getLocation() {
        
        return null;
        
    }	    
	
	
	/**
	 * The point in time the node has created.
	 * 
	 * @return The point in time.
	 */
	public Calendar getCreated() {
	    
	    return (Calendar)_listItem.getData(ListMetaModel.LIST_ITEM_CREATED);		
		
	}
	
	
	/**
	 * Gets the LDAP DN of the Creator
	 * 
	 * @return The LDAP DN.
	 */
	public String getCreatorDN() {
	    
	    return (String)_listItem.getData(ListMetaModel.LIST_ITEM_OWNER_DN);		
		
	}
	
	/**
	 * Gets the name of the creator as it has been retrieved by trying to connect it by means of the Server.
	 * 
	 * @return The name of the creator.
	 */
	public String getCreatorName() {
	    
	    return (String)_listItem.getData(ListMetaModel.LIST_ITEM_OWNER_NAME);		
		
	}
	
	/**
	 * Gets the point in time the node has been modified the last time.
	 * 
	 * @return The point in time the node has been modified the last time.
	 */
	public Calendar getLastModified() {
	    
	    return (Calendar)_listItem.getData(ListMetaModel.LIST_ITEM_MODIFIED);		
		
	}
	
	/**
	 * Gets the LDAP DN of the last modifier.
	 * 
	 * @return The LDAP DN of the last modifier.
	 */
	public String getLastModifierDN() {
	    
	    return (String)_listItem.getData(ListMetaModel.LIST_ITEM_MODIFIER_USER_DN);		
		
	}
	
	
	/**
	 * Gets the LDAP name of the last modifier.
	 * 
	 * @return The LDAP name of the last modifier.
	 */
	public String getLastModifierName() {
	    
	    return (String)_listItem.getData(ListMetaModel.LIST_ITEM_MODIFIER_USER_NAME);		
		
	}
	
	
	/**
	 * Gets the LDAP DN of the owner.
	 * 
	 * @return The LDAP DN of the owner.
	 */
	public String getOwnerDN() {
	    
	    return (String)_listItem.getData(ListMetaModel.LIST_ITEM_OWNER_DN);		
		
	}
	
	
	/**
	 * Gets the LDAP name of the owner.
	 * 
	 * @return The LDAP NAME.
	 */
	public String getOwnerName() {
	    
	    return (String)_listItem.getData(ListMetaModel.LIST_ITEM_OWNER_NAME);		
		
	}
    
    public List getList() {
        return _list;
    }
    
    /**
     * Overrides the leaf flag that internalLoad sets. The next load sets it again from the server.
     */
    public void setLeaf(boolean isLeaf) {
        
        _isLeaf = isLeaf;
        
    }
    
    /**
     * Nested pages are removed from the List's shared cache as well as from this node.
     */
    @Override
    public void removeDescendant(INode child) {
        
        super.removeDescendant(child);
        
        if (child instanceof ListItem) {
            
            ListItem wikiPage = (ListItem)child;
            
            _list.removeWikiPage(wikiPage);
            
        }
        
    }
    
    /**
     * Adds a child node to the node.
     * 
     * @param child The child.
     */
    @Override
    public void addDescendant(INode child) {
        
        // Registers the child in the List's cache, so List.getWikiPage finds it by UUID.
        super.addDescendant(child);
        
        if (child instanceof ListItem) {
            
            ListItem wikiPage = (ListItem)child;
            
            _list.addWikiPage(wikiPage);
            
        }   
        
    }
    
    /**
     * syncBy is ignored. The page is looked up by the List's label and this page's current label,
     * and the result replaces _listItem.
     */
    @Override
    protected void internalSync(int syncBy) throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException {
        LOGGER.entering(this.getClass().getName(), "internalSync");
        
        IListWikiExtension extension = getServer().getServiceSession().getListService().getAdapter(IListWikiExtension.class);
        
        _listItem = extension.getPage(_list.getLabel(), this.getLabel());
        
        LOGGER.exiting(this.getClass().getName(), "internalSync");
        
    }

    /**
     * Swaps in the server and data directly, with no server call.
     */
    protected void internalSync(Server server, ServiceData serviceData) {
        
        _server = server;
        _listItem = serviceData;
        
    }    
	
	/**
	 * refreshChildren is ignored.
	 */
	@Override
	protected void internalSync(int syncBy, boolean refreshChildren) throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException
	{
		internalSync(syncBy);		
	}	
    
}
