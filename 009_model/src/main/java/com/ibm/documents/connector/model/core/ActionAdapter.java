package com.ibm.documents.connector.model.core;

/**
 * The definition of the ActionAdapter, which is base for the concrete action
 */
public class ActionAdapter {
	
	/**
	 * Stored as given, with no null check.
	 */
	private INode _node;
	
	public ActionAdapter(INode node) {
		this._node = node;
	}
	
	/**
	 * Gets the adapted node
	 */
	public INode getAdapter() {
		return this._node;
	}
	
}
