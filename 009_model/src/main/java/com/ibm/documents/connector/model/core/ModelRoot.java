/*
 * Top node of the model tree, marked as root, whose only child is a DocumentRoot added when it
 * loads. It has no server data, so its title, path, location and UUID are empty strings.
 */
package com.ibm.documents.connector.model.core;

/**
 * An implementation of the model root node.
 */
public class ModelRoot extends NodeBase implements IVirtualNode {

	ModelRoot() {
		super();
		_isRoot = true;
	}

	protected synchronized boolean internalLoad() {
		// ModelManager reads this child as descendant 0, so it must stay the first child added.
		addDescendant(new DocumentRoot());
		return true;
	}

	public Object getAdapter(Class adapter) {
		if (IVirtualNode.class.equals(adapter))
			return (IVirtualNode) this;

		if (ModelRoot.class.equals(adapter))
			return this;

		return super.getAdapter(adapter);
	}

	public boolean isEmpty() {
		if (getDescendants().length == 0)
			return true;
		else
			return false;
	}

	public String getDescription() {
		return "";
	}

	public String getTitle() {
		return "";
	}

	/**
	 * Returns 0, which matches none of the view folder types.
	 */
	public int getType() {
		return 0;
	}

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
}
