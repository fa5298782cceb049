package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.model.event.EventConstants;
import com.ibm.documents.connector.model.event.ModelChangeEvent;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IActionFilter;

/**
 * Base class for implementation of all document tree nodes.
 */
public abstract class NodeBase implements INode, IActionFilter
{
	/**
	 * Class.toString() yields "class com.ibm.documents.connector.model.core.NodeBase", so logging
	 * configuration must use that name, prefix included, rather than the bare class name.
	 */
	private static final Logger LOGGER = Logger.getLogger(NodeBase.class.toString());
	
	/**
	 * Root status of this node.
	 */
	protected boolean _isRoot;
	
	/**
	 * Leaf status of this node.
	 */
	protected boolean _isLeaf;	
	
	/**
	 * Load status of this node.
	 */
	protected boolean _isLoaded;
	
	/**
	 * Parent node.
	 */
	private NodeBase _parent;

	/**
	 * Descendants.
	 */
	private List _descendants;
	
	/**
	 * Contains additional data for nodes.
	 */
	private Properties _properties;
	
	/**
	 * Modifies the load process of children nodes.
	 */
	private LoadModifier _loadModifier;
	
	/**
	 * If needed by custom code this function may be used to perform
	 * special test operations on this node.
	 * 
	 * @param receiver
	 * 		The object receiving a test operation.
	 * 
	 * @param method
	 * 		The name of the method being tested.
	 * 
	 * @param arg
	 * 		The expected value of the property with the specified name,
	 * 		as a string; or null to just test if the property is defined
	 * 		on the receiver; optional. Strings convert to other primitive
	 * 		types as follows: A value of "true" for a boolean property
	 * 		converts to boolean true. Otherwise, the value converts to
	 * 		a boolean false if it can not be parsed as a number.
	 * 		An integer property compares to the number, using the equals()
	 * 		operator. Other objects compare to the string, using the
	 * 		equals() method; optional.
	 * 
	 * @return
	 * 		True if the test passes, false otherwise.
	 */
	public boolean testAttribute(Object receiver, String method, String arg)
	{
		return !new Boolean(arg).booleanValue(); 
	}
	
	/**
	 * Constructor.
	 */
	protected NodeBase()
	{
		LOGGER.entering(getClass().getName(), "NodeBase");
		
		// Create container for nodes.
		_descendants = new Vector();
		
		// Create container for properties.
		_properties = new Properties();
		
		LOGGER.exiting(getClass().getName(), "NodeBase");
	}

	/**
	 * Returns the parent node.
	 * 
	 * @return
	 * 		The parent node or null in case this node is a root node.
	 */
	public INode getParent()
	{
		return _parent;
	}

	/**
	 * Returns if this node is a root node.
	 * 
	 * @return
	 * 		True if this node is a root node, false otherwise.
	 */
	public boolean isRoot()
	{
		return _isRoot;
	}
	
	/**
	 * Returns if this node is a leaf (i.e. can't have children).
	 * 
	 * @return
	 * 		True if this node is a leaf, false otherwise.
	 */
	public boolean isLeaf()
	{
		return _isLeaf;
	}

	/**
	 * Sets the loading status of the node.
	 * 
	 * Setting the node's loading state to false, will force
	 * the whole sub docuemnt tree to be recreated when next
	 * calling getDescendants().
	 * 
	 * Firing model change event when calling this method.
	 * 
	 * @param loaded
	 * 		Indicate whether the node is loaded or not.
	 */
	public void setLoaded(boolean loaded)
	{
		// This fires an event even if the value does not change. Passing false makes the next
		// getDescendants() call clear and reload the children.
		_isLoaded = loaded;
		
		// Notify the model of the change.
		ModelChangeEvent event = new ModelChangeEvent(this, EventConstants.NODE_STRUCTRAL_CHANGE, null, null);
		ModelManager.getModelManager().fireModelChangeEvent(event);
	}
	
	/**
	 * Returns the loading status of the node.
	 * 
	 * @return
	 * 		true if the node is loaded.
	 */
	public boolean isLoaded()
	{
		return _isLoaded;
	}
	
	/**
	 * Return the adapter corresponding to the specified type parameter.
	 * 
	 * @param adapter
	 * 		The adapter you wanted to have for this node. 
	 */
	public Object getAdapter(Class adapter)
	{
		// If we are asking for an INode then return ourselves.
		if (INode.class.equals(adapter))
		{
			return this;
		}
		
		// Custom code uses IActionFilter to filter nodes.
		if (IActionFilter.class.equals(adapter))
		{
			return this;
		}
		
		// Only INode and IActionFilter resolve to this node directly. Other types go through the
		// Eclipse adapter manager, which returns null when no adapter is registered.
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
	
	/**
	 * Returns the descendants of this node if any, loading
	 * them first if needed.
	 * 
	 * @return
	 * 		A collection of descendant nodes as an array (can be empty, but not null).
	 */
	public INode[] getDescendants()
	{
		LOGGER.entering(getClass().getName(), "getDescendants");
		
		// Lazily load descendants if requested and not already loaded.
		if (!isLoaded())
		{
			// A failed load leaves _isLoaded false, so the next call tries again.
			_isLoaded = load(); 
		}
		
		// The array type is NodeBase[], so every stored child must be a NodeBase. Any other INode
		// makes toArray throw ArrayStoreException.
		INode[] descendants = (INode[]) _descendants.toArray(new NodeBase[_descendants.size()]);
		
		LOGGER.exiting(getClass().getName(), "getDescendants");
	
		return descendants;
	}
	
	/**
	 * Add a node to the descendants of this node.
	 * @param node
	 * 		The node to add.
	 */
	public void addDescendant(INode node)
	{
		LOGGER.entering(getClass().getName(), "addDescendant");
		
		if (node == null)
		{
			throw new NullPointerException();
		}
		
		// Run in critical section.
		INode addedNode = null;
		synchronized (this)
		{
			// A node already present (by equals) is ignored and fires no event.
			if (!_descendants.contains(node) && _descendants.add(node))
			{
				// Register parent with the newly created node.
				((NodeBase)node)._parent = this;
				addedNode = node;
			}
		}
		
		// Notify the model of the change.
		if (addedNode != null)
		{
			// For add events the new nodes go in the fourth argument. Remove events (200) put them
			// in the third.
			ModelChangeEvent event = new ModelChangeEvent(this, EventConstants.NODE_ADD, null, new Object[]{addedNode});
			ModelManager.getModelManager().fireModelChangeEvent(event);
		}
		
		LOGGER.exiting(getClass().getName(), "addDescendant");
	}
	
	/**
	 * Add child nodes to this node.
	 * 
	 * @param nodes
	 * 		List of nodes to add as descendants.
	 */
	public void addDescendants(INode[] nodes)
	{
		LOGGER.entering(getClass().getName(), "addDescendants");
		
		if (nodes == null)
		{
			throw new NullPointerException();
		}
		
		// Run in critical section.
		Vector addedNodes = new Vector();
		synchronized (this)
		{
			// Each element must be a non-null NodeBase. Duplicates in the array, or nodes already
			// present, are added once. One event lists only the nodes actually added.
			for (int i = 0; i < nodes.length; i++)
			{
				if (!_descendants.contains(nodes[i]) && _descendants.add(nodes[i]))
				{
					// Register parent with the newly created node.
					((NodeBase)nodes[i])._parent = this;
					
					// Keep track of newly added nodes for event firing.
					addedNodes.add(nodes[i]);
				}
			}
		}
		
		// Notify the model of the change.
		if (!addedNodes.isEmpty())
		{
			ModelChangeEvent event = new ModelChangeEvent(this, EventConstants.NODE_ADD, null, addedNodes.toArray());
			ModelManager.getModelManager().fireModelChangeEvent(event);
		}
		
		LOGGER.exiting(getClass().getName(), "addDescendants");
	}
	
	/**
	 * Remove all child nodes as part of refreshing this node.
	 */
	public void clearDescendants()
	{
		LOGGER.entering(getClass().getName(), "clearDescendants");
		
		// Run in critical section.
		Vector removedNodes = new Vector();
		synchronized (this)
		{			
			
			// Keep track of deleted nodes for event firing.
			removedNodes.addAll(_descendants);
			
			// Neither this method nor the remove methods reset the children's _parent field. This
			// method also leaves _isLoaded unchanged, so getDescendants() returns an empty array
			// until setLoaded(false) forces a reload.
			_descendants.clear();
		}
		
		// Notify the model of the change.
		if (!removedNodes.isEmpty())
		{
			ModelChangeEvent event = new ModelChangeEvent(this, EventConstants.NODE_DELETE,
					removedNodes.toArray(),
					null);
			ModelManager.getModelManager().fireModelChangeEvent(event);
		}
		
		LOGGER.exiting(getClass().getName(), "clearDescendants");
	}	
	
	/**
	 * Remove a node from the children nodes of this node.
	 * @param node
	 * 		The node to remove.
	 */
	public void removeDescendant(INode node)
	{
		LOGGER.entering(getClass().getName(), "removeDescendant");
		
		if (node == null)
		{
			throw new NullPointerException();
		}
		
		// Run in critical section.
		INode removedNode = null;
		synchronized (this)
		{
			// Vector.remove(Object) removes only the first equal element. The add methods never
			// store duplicates, so that is the only one.
			if (_descendants.contains(node) && _descendants.remove(node))
			{
				removedNode = node;
			}
		}
		
		// Notify the model of the change.
		if (removedNode != null)
		{
			ModelChangeEvent event = new ModelChangeEvent(this, EventConstants.NODE_DELETE, new Object[]{removedNode}, null);
			ModelManager.getModelManager().fireModelChangeEvent(event);
		}		
		
		LOGGER.exiting(getClass().getName(), "removeDescendant");
	}

	/**
	 * Remove the child nodes as part of refreshing this node.
	 * 
	 * @param nodes
	 * 		List of nodes to remove as descendants.
	 */
	public void removeDescendants(INode[] nodes)
	{
		LOGGER.entering(getClass().getName(), "removeDescendants");
		
		if (nodes == null)
		{
			throw new NullPointerException();
		}
		
		// Run in critical section.
		Vector removedNodes = new Vector();
		synchronized (this)
		{
			for (int i = 0; i < nodes.length; i++)
			{
				if (_descendants.contains(nodes[i]) && _descendants.remove(nodes[i]))
				{					
					// Keep track of deleted nodes for event firing.
					removedNodes.add(nodes[i]);
				}
			}
		}
		
		// Notify the model of the change.
		if (!removedNodes.isEmpty())
		{
			ModelChangeEvent event = new ModelChangeEvent(this, EventConstants.NODE_DELETE,
					removedNodes.toArray(),
					null);
			ModelManager.getModelManager().fireModelChangeEvent(event);
		}
		
		LOGGER.exiting(getClass().getName(), "removeDescendants");
	}
	
	/**
	 * API to add a load interceptor that changes node loading behaviors.
	 * Non-permanent modifiers are dropped after the next load.
	 * 
	 * @param modifier
	 * 		The load modifier to use.
	 */
	public void setLoadModifier(LoadModifier modifier)
	{
		_loadModifier = modifier;
	}
	
	/**
	 * To provide custom implementations additional data is needed that
	 * is unique to this particular node. Depending on node type, call
	 * this method to get to the required data.
	 * 
	 * @return
	 * 		Properties object for reading/writing custom data.
	 */
	public Properties getData()
	{
		return _properties;
	}
	
	/**
	 * Implementation dependent load behavior.
	 * 
	 * @return
	 * 		True if loading succeeded. Also, modifies the state of the node descendants.
	 */	
	protected abstract boolean internalLoad();
	
	/**
	 * Runs the pre-load step of the load modifier, if any.
	 * 
	 * @return
	 * 		Result of the pre-load step, true if there is no load modifier.
	 */
	private boolean preLoad()
	{
		LOGGER.entering(getClass().getName(), "preLoad");
		
		boolean preLoad = (_loadModifier != null) ? _loadModifier.preLoad() : true;

		LOGGER.exiting(getClass().getName(), "preLoad");
		
		return preLoad;
	}
	
	private boolean postLoad(boolean loadResult)
	{
		LOGGER.entering(getClass().getName(), "postLoad");
				
		boolean postLoad = (_loadModifier != null) ? _loadModifier.postLoad(loadResult) : true;

		LOGGER.exiting(getClass().getName(), "postLoad");
		
		return postLoad;		
	}
	
	/**
	 * Load descendants for this node only if they haven't been loaded.
	 * 
	 * @return
	 * 		True if children of this node are loaded.
	 */
	private synchronized boolean load()
	{
		LOGGER.entering(getClass().getName(), "load");
		
		// If loaded, do nothing.
		if (_isLoaded == true)
		{
			return _isLoaded;
		}
		
		// Clear the descendants list before reloading it.
		_descendants.clear();
		
		// Only execute the internal loader if preLoad was successful.
		boolean preLoad = preLoad();
	    // The steps short-circuit: internalLoad runs only after a successful preLoad, and postLoad
	    // runs only after a successful internalLoad. Any false leaves the node unloaded.
	    boolean internalLoad = preLoad && internalLoad();
		boolean postLoad = internalLoad && postLoad(internalLoad);
		
		// If the load modifier is for one-time use only, don't hang on to
		// a reference to it.
		if ((_loadModifier != null) && !_loadModifier.isPermanent())
		{
			_loadModifier = null;
		}
		
		LOGGER.exiting(getClass().getName(), "load");
			
		return postLoad;		
	}
	
	/**
	 * Locate a specific node in the sub document tree rooted at this node.
	 * 
	 * To guarantee a complete sub tree, make sure this node's loading status is 
	 * 'true' (i.e. the sub tree has been completely loaded).
	 * 
	 * @param server
	 * @param UUID
	 * @return
	 * 		The node that was found or null otherwise.
	 * 
	 * @see INode#locate(String, String)
	 */
	public INode locate2(String server, String UUID)
	{
		INode locatedNode = null;
		// This node is never loaded here. Each recursive call makes the same check, so only the
		// part of the subtree already loaded is searched.
		if (!_isLoaded)
		{
			return locatedNode;
		}
		
		// Load all descendants of this node for local comparison.
		INode[] current = getDescendants();
		for (int i = 0; i < current.length; i++)
		{
			if (current[i] instanceof IConcreteNode)
			{
				IConcreteNode node = (IConcreteNode)current[i];

				// Plain equals, so matching is exact. UUID and server must be non-null, and every
				// IConcreteNode must have a server.
				if (UUID.equals(node.getUUID()) &&
					server.equals(node.getServer().getServerUrl()))
				{
					return current[i];
				}
			}
			
			// The search is depth-first: a child is tested, then its subtree, before the next
			// sibling.
			locatedNode = ((NodeBase)current[i]).locate2(server, UUID);
			if (locatedNode != null)
			{
				break;
			}
		}
		
		return locatedNode;
	}	
	
	/**
	 * Locate a node in the sub document tree rooted at this node.
	 * 
	 * To guarantee a complete sub tree, make sure this node's loading status is 
	 * 'true' (i.e. the sub tree has been completely loaded).
	 * 
	 * @param server
	 * @param UUID
	 * @return
	 * 		The node that was found or null otherwise.
	 * 
	 * @see INode#locate(String, String)
	 */
	public INode locate(String server, String UUID)
	{
		INode locatedNode = null;
		if (!_isLoaded)
		{
			return locatedNode;
		}
		
		// Load all descendants of this node for local comparison.
		INode[] current = getDescendants();
		for (int i = 0; i < current.length; i++)
		{
			// Make sure the Node is a document node and this node
			// does not adapt to a document view
			if ((current[i] instanceof IConcreteNode) && 
					(new CollatorDelegate(1).equals(server, ((IConcreteNode)current[i]).getServer().getServerUrl())) && 
					(new CollatorDelegate().equals(UUID, ((IConcreteNode)current[i]).getUUID())
					&& (getAdapter(DocumentView.class) == null)))
			{				
				locatedNode = current[i];
				break;
			}
			
			locatedNode = current[i].locate(server, UUID);
			if (locatedNode != null)
			{
				break;
			}
		}
		
		return locatedNode;
	}
	
	/**
	 * Locate a document node in the sub document tree rooted at this node.
	 * 
	 * To guarantee a complete sub tree, make sure this node's loading status is 
	 * 'true' (i.e. the sub tree has been completely loaded).
	 * 
	 * @param path
	 * @return
	 * 		The node that was found or null otherwise.
	 * 
	 * @see INode#locate(String, String)
	 */
	public INode locate(String path)
	{
		INode locatedNode = null;
		if (!_isLoaded)
		{
			return locatedNode;
		}
		
		// Load all descendants of this node for local comparison.
		INode[] current = getDescendants();
		
		for (int i = 0; i < current.length; i++)
		{
			// Make sure the Node is a document node and this node
			// does not adapt to a document view
			if ((current[i] instanceof IConcreteNode) && 
					(new CollatorDelegate().equals(path, ((IConcreteNode)current[i]).getPath())
					&& (getAdapter(DocumentView.class) == null)))
			{
				locatedNode = current[i];
				break;
			}
			
			locatedNode = current[i].locate(path);
			if (locatedNode != null)
			{
				break;
			}
		}
		
		return locatedNode;
	}
	
	/**
	 * Checks if all children of the root node are loaded and returns all nodes matching a
	 * specific server and UUID combination.
	 * 
	 * @param server
	 * 		Server Url.
	 * 
	 * @param UUID
	 * 		Node UUID.
	 * 
	 * @return
	 * 		Array of nodes matching the given URL and UUID.
	 */
	public INode[] locateAll(String server, String UUID)
	{
		List foundNodes = new Vector();
		
		if (!_isLoaded)
		{
			INode[] foundNodesArray = new INode[foundNodes.size()];
			return (INode[])foundNodes.toArray(foundNodesArray);
		}
		
		// Recursively search for node under 'this' root node.
		// Match by document UUID and server.
		INode[] current = getDescendants();
		
		for (int i = 0; i < current.length; i++)
		{
			// Unlike locate(), there is no DocumentView check and no early exit. Every match is
			// collected, and a node comes before matches found beneath it.
			if ((current[i] instanceof IConcreteNode) &&
				(new CollatorDelegate(1).equals(server, ((IConcreteNode)(current[i])).getServer().getServerUrl())) &&
				(new CollatorDelegate().equals(UUID, ((IConcreteNode)(current[i])).getUUID())))
			{
				foundNodes.add(current[i]);
			}
			
			INode[] nodesFoundInThis = current[i].locateAll(server, UUID);
			for (int j = 0; j < nodesFoundInThis.length; j++)
			{
				foundNodes.add(nodesFoundInThis[j]);
			}
		}
		
		INode[] foundNodesArray = new INode[foundNodes.size()];
		return (INode[])foundNodes.toArray(foundNodesArray);
	}

	/**
	 * Checks if all children of the root node are loaded and returns all nodes representing
	 * a Document only matching a specific path.
	 * 
	 * @param path
	 * 		Document node path.
	 * 
	 * @return
	 * 		Array of nodes matching the given path.
	 */
	public INode[] locateAll(String path)
	{
		List foundNodes = new Vector();
		
		if (!_isLoaded)
		{
			INode[] foundNodesArray = new INode[foundNodes.size()];
			return (INode[])foundNodes.toArray(foundNodesArray);
		}
		
		// Recursively search for node under 'this' root node.
		// Match document by path.
		INode[] current = getDescendants();
		
		for (int i = 0; i < current.length; i++)
		{
			if ((current[i] instanceof IConcreteNode) &&
				(new CollatorDelegate().equals(path, ((IConcreteNode)current[i])
					.getPath())))
			{
				foundNodes.add(current[i]);
			}
			
			INode[] nodesFoundInThis = current[i].locateAll(path);
			for (int j = 0; j < nodesFoundInThis.length; j++)
			{
				foundNodes.add(nodesFoundInThis[j]);
			}
		}
		
		
		INode[] foundNodesArray = new INode[foundNodes.size()];
		return (INode[])foundNodes.toArray(foundNodesArray);
	}		
}
