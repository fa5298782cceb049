package com.ibm.documents.connector.model.core;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IActionFilter;

/**
 * Represent a loading-time event listener on a node which is being loaded. It
 * can set some conditions to a certain type of node so that it can limit the
 * sizes of the descendants of that type of node that will be loaded during the
 * loading procedure.
 */
public abstract class LoadModifier implements IAdaptable{
	
	private static final Logger LOGGER = Logger.getLogger(LoadModifier.class.toString());
	
	/**
	 * Called before an attaching node starts to load.
	 */
	public abstract boolean preLoad();

	/**
	 * Called after an attaching node has finished loading.
	 * 
	 * @param loaded
	 *            Status of the loading procedure. True if it is loaded
	 *            successfully, or false.
	 */
	public abstract boolean postLoad(boolean loaded);

	/**
	 * @return A boolean status that indicates whether the limitation is
	 *         permanent or not. If it's permanent, all the descendants of that
	 *         type node will be limited even if them are loaded, or only newly
	 *         loaded descendants will be limited.
	 */
	public abstract boolean isPermanent();

	/**
	 * @return The node that this modifier is attaching.
	 */
	public abstract Object getLoadingNode();
	
	/**
	 * Final, so no subclass can change it. Returns the loading node only when the requested class
	 * is exactly one of the five checked below and the node is an instance of it; otherwise it
	 * returns null.
	 */
	public final Object getAdapter(Class adapter){
		
		LOGGER.entering(this.getClass().getName(),
		"getAdapter");
		
		Object result = null;
		Object loadingNode = getLoadingNode();
		// The match is on exact class equality, so asking for a subclass or superinterface of
		// these types returns null.
		if (INode.class.equals(adapter) && loadingNode instanceof INode) {
			result = loadingNode;
		} else if (IConcreteNode.class.equals(adapter) && loadingNode instanceof IConcreteNode){
			result = loadingNode;
		}else if (IActionFilter.class.equals(adapter) && loadingNode instanceof IActionFilter){
			result = loadingNode;
		} else if (ContentBase.class.equals(adapter) && loadingNode instanceof ContentBase) {
			result = loadingNode;
		} else if (DocumentViewFolder.class.equals(adapter) && loadingNode instanceof DocumentViewFolder) {
			result = loadingNode;
		}
		
		LOGGER.exiting(this.getClass().getName(),
		"getAdapter");
		return result;
	}
}
