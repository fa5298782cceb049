package com.ibm.documents.connector.model.core;

import java.util.Properties;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This interface represents a node dealing with the model.
 * 
 */
public interface INode extends IAdaptable {

	/**
	 * @return The parent node of this node.
	 */
	INode getParent();

	/**
	 * @return The descendants of this node.
	 */
	INode[] getDescendants();

	/**
	 * @return true if the node is the model root node.
	 */
	boolean isRoot();

	/**
	 * @return true if the node has no children. If the node is not loaded yet,
	 *         try to load it first.
	 */
	boolean isLeaf();

	/**
	 * @return true if the node is already loaded.
	 */
	boolean isLoaded();

	/**
	 * @param loaded
	 *            indicates whether the node is loaded or not.
	 */
	void setLoaded(boolean loaded);

	/**
	 * Clear all the descendants of this node.
	 */
	void clearDescendants();

	/**
	 * Add one node as this node's descendant.
	 * 
	 * @param des
	 *            The node to be added as descendant.
	 */
	void addDescendant(INode des);

	/**
	 * Add nodes as this node's descendants.
	 * 
	 * @param des
	 *            The nodes to be added as descendants.
	 */
	void addDescendants(INode[] des);

	/**
	 * Remove one of this node's descendants.
	 * 
	 * @param des
	 *            The node to be removed from descendants.
	 */
	void removeDescendant(INode des);

	/**
	 * Remove several of this node's descendants.
	 * 
	 * @param des
	 *            The nodes to be removed from descendants.
	 */
	void removeDescendants(INode[] des);

	/**
	 * Set a load modifier to the node.
	 */
	void setLoadModifier(LoadModifier limit);

	/**
	 * Lookups by key and value. The single forms return one node and the All forms return an array
	 * of matches.
	 */
	INode locate(String key, String value);

	INode[] locateAll(String key, String value);

	INode locate(String key);

	INode[] locateAll(String key);

	/**
	 * Returns the node's data as key/value Properties.
	 */
	Properties getData();

	/**
	 * @return A relative-path-like location in the model. A location is composed of
	 * the values of the locators of the node in sequence, separated by "/".
	 */
	String getLocation();

	/**
	 * @return The path of the node on its server.
	 */
	String getPath();

	/**
	 * @return The title of the node.
	 */
	String getTitle();
	
	/**
	 * @return A recognized name for the node.
	 */
	String getLabel();

	/**
	 * @return A description of the node.
	 */
	String getDescription();
}
