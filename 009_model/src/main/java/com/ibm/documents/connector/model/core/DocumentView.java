/*
 * A node in the connector's model tree that stands for one listing of documents on a server. The
 * listing is either a server-defined view, one of several fixed per-user listings (drafts,
 * checked-out, shared, favorites), or a files collection that can hold further collections. The
 * constructor chosen fixes _viewType, and every later method switches on it to pick the service
 * call that loads children and the metadata keys (collection keys or view keys) that getters read
 * from the one ServiceData held in _view. internalLoad fetches the listing and adds each entry as
 * a child node, internalSync refreshes _view itself, and each constructor and that sync
 * re-register the node with the model manager cache. Permission and visibility checks read the
 * collection's permission vector, public flag and user and group counts from the same data.
 */
package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.UIMessages;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.ViewMetaModel;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentFavoriteExtension;
import com.ibm.documents.connector.services.util.PermissionUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.Calendar;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * The model level class that represents a view of the document service.
 * 
 */
public class DocumentView extends ContentBase{
	/**
	 * Named with Class.toString(), which prefixes the class name with "class ", while the entering
	 * and exiting calls below pass getName() as the source class.
	 */
	private static final Logger LOGGER = Logger.getLogger(DocumentView.class.toString());

	/**
	 * The view itself.
	 */
	private ServiceData _view;

	/**
	 * Stays null until a server-defined view is loaded; each such load replaces it with a new
	 * object that is passed to execute, and special and collection views never set it.
	 */
	private ServiceData _viewColumn;

	/**
	 * Scopes the draft queries; the collection constructor never sets it, so it is null for
	 * collection views.
	 */
	private String _libraryId;

	/**
	 * Fixed at construction and read by every switch: one of the special types,
	 * VIEW_TYPE_CUSTOMIZED or VIEW_TYPE_COLLECTION.
	 */
	private int _viewType;

	/**
	 * Private collection view.
	 */
	public static final int PRIVATE_COLLECTION = 0;

	/**
	 * Shared collection view.
	 */
	public static final int SHARED_COLLECTION = 1;

	/**
	 * Community collection view.
	 */
	public static final int COMMUNITY_COLLECTION = 2;

	/**
	 * Public collection view.
	 */
	public static final int PUBLIC_COLLECTION = 3;

	/**
	 * Create a special DocumentView.
	 * 
	 * @param server
	 *            The server.
	 * @param viewType
	 *            The special view constance ID.
	 * @param libraryId
	 *            The library that will be used to send a request to the server
	 *            for this special DocumentView.
	 */
	public DocumentView(Server server, String libraryId, int viewType) {
		super(server);
		LOGGER.entering(this.getClass().getName(), "DocumentView", new Object[] { server, libraryId, viewType });

		// This check runs after super(server) and the entry log, and a null argument gets a bare
		// NullPointerException with no message.
		if (server == null || libraryId == null) {
			throw new NullPointerException();
		}

		// only the special view types built from a library are accepted here
		if (!(viewType == Model.VIEW_TYPE_APPROVED_DRAFT || viewType == Model.VIEW_TYPE_SUBMITTED_DRAFT || viewType == Model.VIEW_TYPE_PRIVATE_DRAFT
				|| viewType == Model.VIEW_TYPE_LOCKED_DOCUMENT || viewType == Model.VIEW_TYPE_SHARED_BY_ME || viewType == Model.VIEW_TYPE_SHARED_WITH_ME
				|| viewType == Model.VIEW_TYPE_MYFAVORITES)) {
			// Every other value, including VIEW_TYPE_CUSTOMIZED and VIEW_TYPE_COLLECTION, is
			// refused here; those types come only from the other two constructors.
			throw new IllegalArgumentException();
		}

		this._libraryId = libraryId;
		// Special views have no server record, so their ServiceData is built here rather than
		// received.
		_view = new ServiceData();
		_viewType = viewType;
		// The ID is Object.toString() of a new object (class name, '@', hex hash code), and
		// getUUID returns it for these views.
		_view.setData(ViewMetaModel.VIEW_ID, new Object().toString());
		// fixedLabel switches on _viewType, so _viewType must already be assigned when this runs.
		_view.setData(ViewMetaModel.VIEW_TITLE, fixedLabel());

		// Runs last, once _view and _viewType are both set, so the cache gets the finished node.
		ModelManager.getModelManager().recacheNode(this);
		LOGGER.exiting(this.getClass().getName(), "DocumentView", new Object[] { server, libraryId, viewType });
	}

	/**
	 * Create a DocumentView with service data.
	 * 
	 * @param server
	 *            The server.
	 * @param view
	 *            The view service data.
	 * @param libraryId
	 *            The library ID of this document view.
	 */
	public DocumentView(Server server, String libraryId, ServiceData view) {
		super(server);
		LOGGER.entering(this.getClass().getName(), "DocumentView", new Object[] { server, libraryId, view });

		if (server == null || libraryId == null || view == null) {
			throw new NullPointerException();
		}

		this._libraryId = libraryId;
		this._view = view;
		// Every server view gets VIEW_TYPE_CUSTOMIZED, so it takes the default branch of each
		// switch: execute(viewId) to load, getView(viewId) to sync.
		this._viewType = Model.VIEW_TYPE_CUSTOMIZED;

		ModelManager.getModelManager().recacheNode(this);
		LOGGER.exiting(this.getClass().getName(), "DocumentView", new Object[] { server, libraryId, view });
	}

	/**
	 * Create a collection DocumentView with service data.
	 * 
	 * @param server
	 *            The server.
	 * @param data
	 *            The collection service data.
	 * @param type
	 *            The view type; must be the collection view type.
	 */
	public DocumentView(Server server, ServiceData data, int type) {
		super(server);
		LOGGER.entering(this.getClass().getName(), "DocumentView", new Object[] { server, data });

		if (server == null || data == null) {
			throw new NullPointerException();
		}

		if (type != Model.VIEW_TYPE_COLLECTION) {
			// Unlike the special-view constructor, a wrong type here raises IllegalStateException.
			throw new IllegalStateException();
		}

		// The caller's ServiceData object is kept as is, and _libraryId is left null.
		this._view = data;
		this._viewType = type;
		// This writes VIEW_ID into the caller's data object, but getUUID for collections reads
		// COLLECTION_ID, so this generated value is not the collection's identity.
		_view.setData(ViewMetaModel.VIEW_ID, new Object().toString());

		ModelManager.getModelManager().recacheNode(this);
		LOGGER.exiting(this.getClass().getName(), "DocumentView", new Object[] { server, data });
	}

	/**
	 * Fetches the entries with the service call that matches _viewType, wraps each as a child node
	 * and passes them to addDescendants. Returns true only when the call completed. Service
	 * exceptions are not rethrown but pushed to ModelErrorRecorder for this node, and in that case
	 * no children are added. Synchronized so that two loads of the same node cannot interleave.
	 */
	protected synchronized boolean internalLoad() {
		LOGGER.entering(this.getClass().getName(), "internalLoad");
		boolean success = false;

		// Shared by every case except the collection case, which collects into its own vector.
		Vector vector = new Vector();
		switch (_viewType) {
		case Model.VIEW_TYPE_APPROVED_DRAFT:
			// Declared in the first case and reused by the later ones because all cases share the
			// switch's scope, so each later case resets it to null.
			ServiceData[] services = null;
			try {
				// Draft listings are fetched per library using _libraryId.
				services = _server.getServiceSession().getViewService().getApprovedDrafts(_libraryId);
				success = true;
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			}

			if (success) {
				for (int i = 0; i < services.length; i++) {
					// All three draft cases wrap entries as DocumentDraft; the remaining cases
					// wrap them as Document.
					vector.add(new DocumentDraft(_server, services[i]));
				}
				addDescendants((INode[]) vector.toArray(new INode[vector.size()]));
			}
			break;
		case Model.VIEW_TYPE_SUBMITTED_DRAFT:
			services = null;
			try {
				services = _server.getServiceSession().getViewService().getSubmittedDrafts(_libraryId);
				success = true;
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			}

			if (success) {
				for (int i = 0; i < services.length; i++) {
					vector.add(new DocumentDraft(_server, services[i]));
				}
				addDescendants((INode[]) vector.toArray(new INode[vector.size()]));
			}
			break;
		case Model.VIEW_TYPE_PRIVATE_DRAFT:
			services = null;
			try {
				services = _server.getServiceSession().getViewService().getPrivateDrafts(_libraryId);
				success = true;
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			}

			if (success) {
				for (int i = 0; i < services.length; i++) {
					vector.add(new DocumentDraft(_server, services[i]));
				}
				addDescendants((INode[]) vector.toArray(new INode[vector.size()]));
			}
			break;
		case Model.VIEW_TYPE_LOCKED_DOCUMENT:
			services = null;
			try {
				// Checked-out documents are queried by the current user's DN from the server, not
				// by library.
				services = _server.getServiceSession().getViewService().getLockedDocumentsById(_server.getUserDn());
				success = true;
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			}

			if (success) {
				for (int i = 0; i < services.length; i++) {
					vector.add(new Document(_server, services[i]));
				}
				addDescendants((INode[]) vector.toArray(new INode[vector.size()]));
			}
			break;
		case Model.VIEW_TYPE_SHARED_BY_ME:
			services = null;
			try {
				// If connect() returns false, success stays false and no error is pushed, so the
				// method returns false with no children and no recorded cause.
				if (connect()) {
					services = _server.getServiceSession().getViewService().getSharesSharedByMe();
					success = true;
				}
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			}

			if (success) {
				for (int i = 0; i < services.length; i++) {
					vector.add(new Document(_server, services[i]));
				}
				addDescendants((INode[]) vector.toArray(new INode[vector.size()]));
			}
			break;
		case Model.VIEW_TYPE_SHARED_WITH_ME:
			services = null;
			try {
				if (connect()) {
					services = _server.getServiceSession().getViewService().getSharesSharedWithMe();
					success = true;
				}
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			}

			if (success) {
				for (int i = 0; i < services.length; i++) {
					vector.add(new Document(_server, services[i]));
				}
				addDescendants((INode[]) vector.toArray(new INode[vector.size()]));
			}
			break;
		case Model.VIEW_TYPE_COLLECTION:
			services = null;
			try {
				// Collection contents come from the IDocumentCollectionExtension adapter, keyed by
				// the COLLECTION_ID in this node's data.
				services = _server.getServiceSession().getDocumentService().getAdapter(IDocumentCollectionExtension.class)
						.getDocumentsAndCollections((String) _view.getData(CoreMetaModel.COLLECTION_ID));
				success = true;
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			}
			Vector v1 = new Vector();
			if (success) {
				for (int i = 0; i < services.length; i++) {
					// An entry with DOCUMENT_CATEGORY set becomes a Document; any other entry
					// becomes a nested collection DocumentView, which loads its own contents in
					// turn. For example, entries [a document with a category, an entry with no
					// category] give one Document child and one DocumentView child.
					if (services[i].getData(DocumentMetaModel.DOCUMENT_CATEGORY) != null)
						v1.add(new Document(_server, services[i]));
					else
						v1.add(new DocumentView(_server, services[i], Model.VIEW_TYPE_COLLECTION));
				}
				addDescendants((INode[]) v1.toArray(new INode[v1.size()]));
			}
			break;
		case Model.VIEW_TYPE_MYFAVORITES:
			services = null;
			try {
				if (connect()) {
					services = _server.getServiceSession().getDocumentService().getAdapter(IDocumentFavoriteExtension.class).getMyFavorites();
					success = true;
				}
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			}

			if (success) {
				for (int i = 0; i < services.length; i++) {
					vector.add(new Document(_server, services[i]));
				}
				addDescendants((INode[]) vector.toArray(new INode[vector.size()]));
			}
			break;
		default:
			services = null;
			// A new column object replaces the previous one on every load, so
			// getViewColumnServiceData returns the one made by the latest default-case load.
			_viewColumn = new ServiceData();
			try {
				String viewId = (String) _view.getData(ViewMetaModel.VIEW_ID);
				services = _server.getServiceSession().getViewService().execute(viewId, _viewColumn);
				success = true;
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			}

			if (success) {
				for (int i = 0; i < services.length; i++) {
					vector.add(new Document(_server, services[i]));
				}
				addDescendants((INode[]) vector.toArray(new INode[vector.size()]));
			}
			break;
		}

		LOGGER.exiting(this.getClass().getName(), "internalLoad");

		return success;
	}

	/**
	 * Refreshes _view from the server. Unlike internalLoad, service exceptions propagate to the
	 * caller. Special views hold only locally built data, so they are left unchanged.
	 */
	protected void internalSync(int syncBy) throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException {
		LOGGER.entering(this.getClass().getName(), "internalSync");
		switch (_viewType) {
		case Model.VIEW_TYPE_APPROVED_DRAFT:
		case Model.VIEW_TYPE_SUBMITTED_DRAFT:
		case Model.VIEW_TYPE_PRIVATE_DRAFT:
		case Model.VIEW_TYPE_LOCKED_DOCUMENT:
		case Model.VIEW_TYPE_SHARED_BY_ME:
		case Model.VIEW_TYPE_SHARED_WITH_ME:
		case Model.VIEW_TYPE_MYFAVORITES:
			break;
		case Model.VIEW_TYPE_COLLECTION:
			// getUUID() is evaluated before the assignment, so the lookup uses the COLLECTION_ID
			// of the old data.
			_view = _server.getServiceSession().getDocumentService().getAdapter(IDocumentCollectionExtension.class).getCollection(getUUID());
			break;
		default:
			String path = (String) _view.getData(ViewMetaModel.VIEW_PATH);
			// Views whose path starts with "@" keep their current data. For example, a path of
			// "@x" is kept as is, while "/a/b" is refetched with getView(viewId).
			if (!path.startsWith("@")) {
				String viewId = (String) _view.getData(ViewMetaModel.VIEW_ID);
				_view = _server.getServiceSession().getViewService().getView(viewId);
			}
			break;
		}

		// Re-registers the node because _view may now be a different object.
		ModelManager.getModelManager().recacheNode(this);
		LOGGER.exiting(this.getClass().getName(), "internalSync");
	}

	public int getViewType() {
		return _viewType;
	}

	/**
	 * Maps each special type to its message string; any other type, such as a collection or a
	 * server view, gets "". It is called only from the special-view constructor.
	 */
	private String fixedLabel() {
		LOGGER.entering(this.getClass().getName(), "fixedLabel");
		Object object = null;
		String label = null;
		switch (_viewType) {
		case Model.VIEW_TYPE_APPROVED_DRAFT:
			label = UIMessages.DocumentView_Approving_Drafts_View_Label;
			break;
		case Model.VIEW_TYPE_SUBMITTED_DRAFT:
			label = UIMessages.DocumentView_Submitted_Drafts_View_Label;
			break;
		case Model.VIEW_TYPE_PRIVATE_DRAFT:
			label = UIMessages.DocumentView_Private_Drafts_View_Label;
			break;
		case Model.VIEW_TYPE_LOCKED_DOCUMENT:
			label = UIMessages.DocumentView_CheckedOutByMe_View_Label;
			break;
		case Model.VIEW_TYPE_SHARED_BY_ME:
			label = UIMessages.DocumentView_SharedByMe_View_Label;
			break;
		case Model.VIEW_TYPE_SHARED_WITH_ME:
			label = UIMessages.DocumentView_SharedWithMe_View_Label;
			break;
		case Model.VIEW_TYPE_MYFAVORITES:
			label = UIMessages.DocumentView_MyFavorites_Label;
			break;
		default:
			label = "";
			break;
		}

		LOGGER.exiting(this.getClass().getName(), "fixedLabel");
		return label;
	}

	/**
	 * Returns the type of the nearest DocumentViewFolder ancestor, or -1 when there is none.
	 */
	public int getCollectionViewType() {
		DocumentViewFolder folder = getCollectionLibrary();
		if (folder != null)
			return folder.getType();
		else
			return -1;
	}

	/**
	 * Walks up the parent chain and returns the first ancestor that is a DocumentViewFolder. It
	 * never returns this node itself, and it returns null when the root is reached without finding
	 * one.
	 */
	public DocumentViewFolder getCollectionLibrary() {
		INode parent = this;
		while (parent.getParent() != null) {
			if (parent.getParent() instanceof DocumentViewFolder)
				return (DocumentViewFolder) parent.getParent();
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * Answers a request for DocumentView with this node; every other class is delegated to
	 * ContentBase.
	 */
	public Object getAdapter(Class adapter) {
		if (DocumentView.class.equals(adapter))
			return this;
		else
			return super.getAdapter(adapter);
	}

	public ServiceData getServiceData() {
		return _view;
	}

	public ServiceData getViewColumnServiceData() {
		return _viewColumn;
	}

	/**
	 * This getter and the similar ones below read one field of _view, using the CoreMetaModel
	 * collection key for collection views and the ViewMetaModel key for all other types.
	 */
	public String getPath() {
		String path;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			path = (String) _view.getData(CoreMetaModel.COLLECTION_PATH);
			break;
		default:
			path = (String) _view.getData(ViewMetaModel.VIEW_PATH);
			break;
		}

		return path;
	}

	/**
	 * Special views return the generated ID from their constructor; collections return
	 * COLLECTION_ID, not the VIEW_ID written by their constructor.
	 */
	public String getUUID() {
		String uuid;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			uuid = (String) _view.getData(CoreMetaModel.COLLECTION_ID);
			break;
		default:
			uuid = (String) _view.getData(ViewMetaModel.VIEW_ID);
			break;
		}
		return uuid;
	}

	public String getDescription() {
		String txt;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			txt = (String) _view.getData(CoreMetaModel.COLLECTION_SUMMARY);
			break;
		default:
			txt = (String) _view.getData(ViewMetaModel.VIEW_DESCRIPTION);
			break;
		}
		return txt;
	}

	public String getTitle() {
		String txt;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			txt = (String) _view.getData(CoreMetaModel.COLLECTION_TITLE);
			break;
		default:
			// For special views, this is the fixedLabel text stored by the constructor.
			txt = (String) _view.getData(ViewMetaModel.VIEW_TITLE);
			break;
		}
		return txt;
	}

	/**
	 * Unlike its neighbours, this reads the view key for every type, collections included.
	 */
	public String getLocation() {
		return (String) _view.getData(ViewMetaModel.VIEW_LOCATION);
	}

	public Calendar getCreated() {
		Calendar value;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			value = (Calendar) _view.getData(CoreMetaModel.COLLECTION_CREATED);
			break;
		default:
			value = (Calendar) _view.getData(ViewMetaModel.VIEW_CREATED);
			break;
		}
		return value;
	}

	public String getCreatorDN() {
		String txt;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			// Collections have no separate creator key here, so this returns the owner DN, the
			// same value getOwnerDN gives.
			txt = (String) _view.getData(CoreMetaModel.COLLECTION_OWNER_DN);
			break;
		default:
			txt = (String) _view.getData(ViewMetaModel.VIEW_CREATOR_USER_DN);
			break;
		}
		return txt;
	}

	public String getCreatorName() {
		String txt;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			// As with the DN above, collections return the owner's name, the same as getOwnerName.
			txt = (String) _view.getData(CoreMetaModel.COLLECTION_OWNER_NAME);
			break;
		default:
			txt = (String) _view.getData(ViewMetaModel.VIEW_CREATOR_USER_NAME);
			break;
		}
		return txt;
	}

	public Calendar getLastModified() {
		Calendar value;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			value = (Calendar) _view.getData(CoreMetaModel.COLLECTION_MODIFIED);
			break;
		default:
			value = (Calendar) _view.getData(ViewMetaModel.VIEW_MODIFIED);
			break;
		}
		return value;
	}

	public String getLastModifierDN() {
		String txt;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			txt = (String) _view.getData(CoreMetaModel.COLLECTION_MODIFIER_DN);
			break;
		default:
			txt = (String) _view.getData(ViewMetaModel.VIEW_MODIFIER_USER_DN);
			break;
		}
		return txt;
	}

	public String getLastModifierName() {
		String txt;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			txt = (String) _view.getData(CoreMetaModel.COLLECTION_MODIFIER_NAME);
			break;
		default:
			txt = (String) _view.getData(ViewMetaModel.VIEW_MODIFIER_USER_NAME);
			break;
		}
		return txt;
	}

	public String getOwnerDN() {
		String txt;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			txt = (String) _view.getData(CoreMetaModel.COLLECTION_OWNER_DN);
			break;
		default:
			txt = (String) _view.getData(ViewMetaModel.VIEW_OWNER_DN);
			break;
		}
		return txt;
	}

	public String getOwnerName() {
		String txt;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			txt = (String) _view.getData(CoreMetaModel.COLLECTION_OWNER_NAME);
			break;
		default:
			txt = (String) _view.getData(ViewMetaModel.VIEW_OWNER_NAME);
			break;
		}
		return txt;
	}

	public String getLabel() {
		String txt;
		switch (_viewType) {
		case Model.VIEW_TYPE_COLLECTION:
			txt = (String) _view.getData(CoreMetaModel.COLLECTION_LABEL);
			break;
		default:
			txt = (String) _view.getData(ViewMetaModel.VIEW_LABEL);
			break;
		}
		return txt;
	}

	/**
	 * Swaps the server and data without reloading and without re-caching, and leaves _viewType
	 * unchanged. The new data must therefore use the keys that match the existing type.
	 */
	protected void internalSync(Server server, ServiceData serviceData) {
		this._server = server;
		this._view = serviceData;
	}

	/**
	 * True when the collection is public or its permission vector grants access; canUnshare below
	 * checks only the permission.
	 */
	private boolean canShare() {
		Boolean isPublic = (Boolean) _view.getData(CoreMetaModel.COLLECTION_VISIBILITY);
		Vector permission = (Vector) _view.getData(CoreMetaModel.COLLECTION_PERMISSION);

		if (isPublic || PermissionUtil.hasPermission(permission, PermissionEnum.GRANT_ACCESS_PERMISSON)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ignores the public flag, so a public collection without grant-access permission can be
	 * shared but not unshared.
	 */
	private boolean canUnshare() {
		Vector permission = (Vector) _view.getData(CoreMetaModel.COLLECTION_PERMISSION);

		if (PermissionUtil.hasPermission(permission, PermissionEnum.GRANT_ACCESS_PERMISSON)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean canEdit() {
		Vector permission = (Vector) _view.getData(CoreMetaModel.COLLECTION_PERMISSION);

		if (PermissionUtil.hasPermission(permission, PermissionEnum.EDIT_PERMISSON)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean canDelete() {
		Vector permission = (Vector) _view.getData(CoreMetaModel.COLLECTION_PERMISSION);

		if (PermissionUtil.hasPermission(permission, PermissionEnum.DELETE_PERMISSON)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true when the boolean in value equals the computed permission for the attribute
	 * named. For example, "EDIT_ENABLE" with value "true" and canEdit() true gives true, and value
	 * "false" gives false. Boolean parses as true only for "true" in any case, so any other value
	 * counts as false. Names are compared through CollatorDelegate; an unknown name or a target
	 * other than this node gives false.
	 */
	public boolean testAttribute(Object target, String name, String value) {

		if (target.equals(this)) {
			CollatorDelegate delegate = new CollatorDelegate();
			if (delegate.equals("SHARE_ENABLE", name)) {
				return new Boolean(value).booleanValue() == canShare() ? true : false;
			} else if (delegate.equals("UNSHARE_ENABLE", name)) {
				return new Boolean(value).booleanValue() == canUnshare() ? true : false;
			} else if (delegate.equals("EDIT_ENABLE", name)) {
				return new Boolean(value).booleanValue() == canEdit() ? true : false;
			} else if (delegate.equals("DELETE_ENABLE", name)) {
				return new Boolean(value).booleanValue() == canDelete() ? true : false;
			}
		}

		return false;
	}

	/**
	 * The recurse flag is ignored; this always does the same non-recursive refresh as the
	 * single-argument sync.
	 */
	protected void internalSync(int syncBy, boolean recurse) throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException {
		this.internalSync(syncBy);
	}

	/**
	 * Classifies the collection from the user count, group count and public flag in _view, and
	 * returns one of the four constants declared above.
	 */
	public int getVisibility() {
		int visibility = -1;

		// The checks run in this order, so the first match wins. A collection that is not public,
		// with zero users and zero groups, is PRIVATE_COLLECTION. Not public, zero users and some
		// groups (e.g. users 0, groups 3) is COMMUNITY_COLLECTION. Not public with users above
		// zero (e.g. users 2, groups 0) is SHARED_COLLECTION. Any public collection is
		// PUBLIC_COLLECTION, whatever its counts. A view that is no files collection has no counts and
		// gives -1.
		if (getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT) == null) {
			return visibility;
		}
		if ((Integer) getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT) == 0 && (Integer) getServiceData().getData(CoreMetaModel.COLLECTION_GROUP_COUNT) == 0
				&& (Boolean) getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY) == false) {
			visibility = DocumentView.PRIVATE_COLLECTION;
		} else if ((Boolean) getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY) == false && (Integer) getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT) == 0) {
			visibility = DocumentView.COMMUNITY_COLLECTION;
		} else if ((Boolean) getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY) == false && (Integer) getServiceData().getData(CoreMetaModel.COLLECTION_USER_COUNT) > 0) {
			visibility = DocumentView.SHARED_COLLECTION;
		} else {
			visibility = DocumentView.PUBLIC_COLLECTION;
		}
		return visibility;
	}
}
