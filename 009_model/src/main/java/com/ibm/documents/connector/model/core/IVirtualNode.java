package com.ibm.documents.connector.model.core;

/**
 * This interface represents a virtual node in the model. It doesn't have
 * service data instance and is not supposed to be synchronized with the server,
 * except its descendants.
 */
public interface IVirtualNode extends INode {
	/**
	 * @return The type of the node.
	 */
	int getType();

	/**
	 * @return true if the node is empty.
	 */
	boolean isEmpty();
}
