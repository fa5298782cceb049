/*
 * Keeps the single model root for the application, together with a table of concrete nodes keyed
 * by UUID and a list of model change listeners. Getters reach well-known nodes by fixed child
 * indices under the root, so they depend on the order in which those children are added. A nested
 * static cache keeps Document nodes keyed by path. recacheNode refreshes the node that is already
 * cached from newer service data instead of swapping in the new one.
 */
package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.event.ModelChangeEvent;
import com.ibm.documents.connector.model.event.ModelChangeListener;

import java.util.Hashtable;

import org.eclipse.core.runtime.ListenerList;

public class ModelManager {
	private static ModelManager _modelManager = null;

	private ModelRoot _modelRoot;
	private ListenerList _listeners = new ListenerList();
	private Hashtable _cacheNodes;

	static public ModelManager getModelManager() {
		// The instance is created on first call and then reused.
		if (_modelManager == null) {
			_modelManager = new ModelManager();
		}
		return _modelManager;
	}

	private ModelManager() {
		this._modelRoot = new ModelRoot();
		_cacheNodes = new Hashtable();
	}

	/**
	 * Nodes without a UUID are ignored. A second node with the same UUID replaces the first.
	 */
	public void cacheNode(IConcreteNode added) {
		if (added == null || added.getUUID() == null)
			return;

		_cacheNodes.put(added.getUUID(), added);
	}

	public void decacheNode(IConcreteNode removed) {
		if (removed == null || removed.getUUID() == null)
			return;

		_cacheNodes.remove(removed.getUUID());
	}

	public void recacheNode(IConcreteNode updated) {
		if (updated == null || updated.getUUID() == null)
			return;

		// The cached node is refreshed in place only when it has the same runtime class as the
		// update; otherwise nothing changes.
		ContentBase cached = (ContentBase) _cacheNodes
				.get(updated.getUUID());
		if (cached != null && cached.getClass().equals(updated.getClass())) {
			cached.internalSync(updated.getServer(), updated
					.getServiceData());
		}
	}

	public boolean isCached(IConcreteNode node) {
		// Unlike the cache methods, this throws when the node or its UUID is null.
		if (node == null || node.getUUID() == null)
			throw new NullPointerException();

		if (_cacheNodes.get(node.getUUID()) != null)
			return true;

		return false;
	}

	public void addModelChangeListener(ModelChangeListener newListener) {
		_listeners.add(newListener);
	}

	public void removeModelChangeListener(ModelChangeListener oldListener) {
		_listeners.remove(oldListener);
	}

	public void fireModelChangeEvent(ModelChangeEvent event) {
		Object[] items = _listeners.getListeners();
		for (int i = 0; i < items.length; i++) {
			// Only entries that are ModelChangeListener instances receive the event.
			if (items[i] instanceof ModelChangeListener) {
				((ModelChangeListener) items[i]).modelChanged(event);
			}
		}
	}

	public INode getModelRoot() {
		return _modelRoot;
	}

	public INode getDocumentRoot() {
		// ModelRoot loads a single DocumentRoot, so index 0 is that node.
		return _modelRoot.getDescendants()[0];
	}

	public INode getTeamNode() {
		return _modelRoot.getDescendants()[0].getDescendants()[0];
	}

	public INode getEntryNode() {
		return _modelRoot.getDescendants()[0].getDescendants()[1];
	}

	public INode getShareNode() {
		return _modelRoot.getDescendants()[0].getDescendants()[2];
	}

	public INode getPublicCollectionNode(String serverUrl) {
		// The public collection folders are searched among the children of the share node, which
		// is the third child of the document root.
		INode[] nodes = _modelRoot.getDescendants()[0].getDescendants()[2]
				.getDescendants();

		for (int i = 0; i < nodes.length; i++) {
			// 500 is the public collection view folder type
			if ((nodes[i] instanceof DocumentViewFolder)
					&& (Model.VIEW_FOLDER_TYPE_PUBLIC_COLLECTION == ((DocumentViewFolder) nodes[i])
							.getType())
					&& (((DocumentViewFolder) nodes[i]).getServer()
							.getServerUrl().equals(serverUrl))) {
				return nodes[i];
			}

		}
		return null;
	}
	public static class PageNodeCache {
		private static Hashtable _pageNodes = new Hashtable();

		public static void cache(Document node) {
			_pageNodes.put(node.getPath(),node);
		}

		public static void decache(String path) {
			_pageNodes.remove(path);
		}

		public static boolean isCached(String path) {
			if (_pageNodes.get(path) != null)
				return true;

			return false;
		}

		static Document getCache(String path) {
			return (Document) _pageNodes.get(path);
		}

	}

	public INode getShareMyLibraryNode() {
		return getShareNode().getDescendants()[0];
	}


	public INode getShareShareWithMeNode() {
		return getShareNode().getDescendants()[1];
	}
	public INode getShareShareByMeNode() {
		return getShareNode().getDescendants()[2];
	}
	public INode getShareCollectionsNode() {
		// Index 4 is used here, and index 3 is skipped by these getters.
		return getShareNode().getDescendants()[4];
	}
}
