/*
 * Builds a virtual folder node that groups document views of one kind for one library on one
 * server, and fills its children only when internalLoad runs. The constructor fixes the server,
 * library id and folder type, and the type picks the branch of internalLoad: drafts get three
 * fixed views, personal and shared folders ask the view service, and the collection and favorites
 * folders first call connect() and then query an adapter of the document service. Every child is a
 * DocumentView. Load failures are stored in ModelErrorRecorder under this node and reported by a
 * false return, and getTitle prefers a caller-given title over the type's localized label.
 */
package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.UIMessages;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentFavoriteExtension;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * An implementation of a sub-root node representing a kind of document view
 * folder.
 */
public class DocumentViewFolder extends NodeBase implements IVirtualNode {
	private static final Logger LOGGER = Logger.getLogger(DocumentViewFolder.class.toString());

	/**
	 * Set once in the constructor and never null; used both to reach the service session and,
	 * through its URL, to look up configuration entries.
	 */
	private Server _server;
	/**
	 * Never null; passed to every child view and, in the my-collections and community branches,
	 * used with the server URL to find the library's remote path.
	 */
	private String _libraryId;
	/**
	 * Always one of the eight accepted folder type constants, so internalLoad and getTitle can
	 * switch on it.
	 */
	private int _viewFolderType;
	/**
	 * Optional display title. It stays null when the three-argument constructor is used, and
	 * getTitle then falls back to a label chosen by type.
	 */
	private String _title;
	
	/**
	 * The constructor of a document view folder.
	 * 
	 * @param server
	 *            The server which the document view belongs to.
	 * @param libraryId
	 *            The library id to identify the document library that the
	 *            document view belongs to.
	 * @param viewFolderType
	 *            The type of the document view folder: 100 (drafts), 200
	 *            (personal), 300 (shared), 500 (public collections), 600 (my
	 *            collections), 700 (collections shared with me), 800 (my
	 *            favorites folders) or 10000 (community collections).
	 */
	public DocumentViewFolder(Server server, String libraryId, int viewFolderType) {
		
		LOGGER.entering(this.getClass().getName(),
		"DocumentViewFolder");
		
		// Both values are later used without further checks, so a missing one fails here instead
		// of during loading.
		if (server == null || libraryId == null)
			throw new NullPointerException();

		// Any type other than the eight listed constants is refused, so getType only ever reports
		// a known folder kind.
		if (viewFolderType != Model.VIEW_FOLDER_TYPE_DRAFT
				&& viewFolderType != Model.VIEW_FOLDER_TYPE_PERSONAL
				&& viewFolderType != Model.VIEW_FOLDER_TYPE_SHARED
				&& viewFolderType != Model.VIEW_FOLDER_TYPE_PUBLIC_COLLECTION
				&& viewFolderType != Model.VIEW_FOLDER_TYPE_MY_COLLECTION
				&& viewFolderType != Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION
				&& viewFolderType != Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION
				&& viewFolderType != Model.VIEW_FOLDER_TYPE_COMMUNITY)
			throw new IllegalArgumentException();

		_server = server;
		_libraryId = libraryId;
		_viewFolderType = viewFolderType;
		
		LOGGER.exiting(this.getClass().getName(),
		"DocumentViewFolder");
	}

	/**
	 * The constructor of a document view folder.
	 * 
	 * @param server
	 *            The server which the document view belongs to.
	 * @param libraryId
	 *            The library id to identify the library that the document view
	 *            belongs to.
	 * @param viewFolderType
	 *            The type of the document view folder: 100 (drafts), 200
	 *            (personal), 300 (shared), 500 (public collections), 600 (my
	 *            collections), 700 (collections shared with me), 800 (my
	 *            favorites folders) or 10000 (community collections).
	 * @param title
	 *            Title of the node.
	 */
	public DocumentViewFolder(Server server, String libraryId, int viewFolderType, String title) {
		// Runs the null and type checks first, so the title is stored only on a folder that passed
		// them.
		this(server,libraryId,viewFolderType);
		_title = title;
	}

	/**
	 * Load descendant nodes of the document view folder.
	 */
	protected synchronized boolean internalLoad() {
		// The load result starts as failure and is set true only once the children have been
		// obtained.
		LOGGER.entering(this.getClass().getName(), "internalLoad");
		boolean result = false;

		Vector descen = new Vector();
		// Each case builds its child list in descen and hands the whole batch to addDescendants in
		// one call. It does so only when result is true, so a failed fetch adds nothing.
		switch (_viewFolderType) {
		// Drafts need no server call: the folder always holds the approved, private and submitted
		// draft views, in that order.
		case Model.VIEW_FOLDER_TYPE_DRAFT:
			descen.add(new DocumentView(_server, _libraryId, Model.VIEW_TYPE_APPROVED_DRAFT));
			descen.add(new DocumentView(_server, _libraryId, Model.VIEW_TYPE_PRIVATE_DRAFT));
			descen.add(new DocumentView(_server, _libraryId, Model.VIEW_TYPE_SUBMITTED_DRAFT));
			result = true;
			addDescendants((INode[]) descen.toArray(new INode[descen.size()]));
			break;
		case Model.VIEW_FOLDER_TYPE_PERSONAL:
			// A switch block is one scope, so this array is also reused by the shared case below.
			ServiceData[] data = null;
			try {
				// Failures in the four checked exceptions are stored under this node. A later
				// error for the same node replaces the earlier one, because the recorder keys by
				// owner.
				data = _server.getServiceSession().getViewService().getPrivateViews(_libraryId);
				result = true;
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			}
			if (result) {
				// The locked-documents view is always placed first, before the private views
				// returned by the server. Two private views therefore give three children.
				descen.add(new DocumentView(_server, _libraryId, Model.VIEW_TYPE_LOCKED_DOCUMENT));
				for (int i = 0; i < data.length; i++) {
					descen.add(new DocumentView(_server, _libraryId, data[i]));
				}
				addDescendants((INode[]) descen.toArray(new INode[descen.size()]));
			}
			break;
		case Model.VIEW_FOLDER_TYPE_SHARED:
			// Reassigning null makes the variable definitely assigned for the compiler, because
			// the assignment inside the try may never run.
			data = null;
			try {
				data = _server.getServiceSession().getViewService().getSharedViews(_libraryId);
				result = true;
			} catch (BusinessLogicException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServerDisconnectedException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (ServiceInternalException e) {
				ModelErrorRecorder.pushError(this, e);
			} catch (LoginFailedException e) {
				ModelErrorRecorder.pushError(this, e);
			}
			if (result) {
				for (int i = 0; i < data.length; i++) {
					descen.add(new DocumentView(_server, _libraryId, data[i]));
				}
				addDescendants((INode[]) descen.toArray(new INode[descen.size()]));
			}
			break;
		// Unlike the personal and shared cases, every collection-style case calls connect() first.
		// If that returns false, result stays false and no error is recorded.
		case Model.VIEW_FOLDER_TYPE_PUBLIC_COLLECTION:
			ServiceData[] collections = null;
			try {
				if (connect()) {
					IDocumentCollectionExtension collectionAdapter = 
						_server.getServiceSession().
						getDocumentService().getAdapter(IDocumentCollectionExtension.class);
					collections = collectionAdapter.getCollections();
					result = true;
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
			if (result) {
				for (int i = 0; i < collections.length; i++) {
					// Collection children are built from the returned service data rather than
					// from the library id, using the collection view type.
					descen.add(new DocumentView(_server, collections[i], Model.VIEW_TYPE_COLLECTION));
				}
				addDescendants((INode[]) descen.toArray(new INode[descen.size()]));
			}
			break;
		case Model.VIEW_FOLDER_TYPE_MY_COLLECTION:
			ServiceData[] myCollections = null;
			try {
				if (connect()) {
					IDocumentCollectionExtension collectionAdapter = 
						_server.getServiceSession().
						getDocumentService().getAdapter(IDocumentCollectionExtension.class);
					// Looks up the library's configured remote path by server URL and library id.
					String path = ConfigurationRegistry
					.getConfigurationRegistry().getLibrary(
							_server.getServerUrl(), _libraryId)
					.getRemotePath();
					// Drops everything up to and including the first '/'. For example, "a/b/c"
					// gives indexOf 1 and leaves "b/c". A path with no '/' gives indexOf -1, so
					// substring(0) keeps the whole string.
					path =path.substring(path.indexOf('/')+1);
					myCollections = collectionAdapter.getMyCollections(path);
					result = true;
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
			if (result) {
				for (int i = 0; i < myCollections.length; i++) {
					descen.add(new DocumentView(_server, myCollections[i], Model.VIEW_TYPE_COLLECTION));
				}
				addDescendants((INode[]) descen.toArray(new INode[descen.size()]));
			}
			break;
		case Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION:
			ServiceData[] sharedWithMeCollections = null;
			try {
				if (connect()) {
					IDocumentCollectionExtension collectionAdapter = 
						_server.getServiceSession().
						getDocumentService().getAdapter(IDocumentCollectionExtension.class);
					
					sharedWithMeCollections = collectionAdapter.getSharedWithMeCollections();
					result = true;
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
			if (result) {
				for (int i = 0; i < sharedWithMeCollections.length; i++) {
					descen.add(new DocumentView(_server, sharedWithMeCollections[i], Model.VIEW_TYPE_COLLECTION));
				}
				addDescendants((INode[]) descen.toArray(new INode[descen.size()]));
			}
			break;
		// Favorites folders use the favorite extension instead of the collection extension, but
		// their children are still collection-type views.
		case Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION:
			ServiceData[] myFavoritesFolders = null;
			try {
				if (connect()) {
					IDocumentFavoriteExtension favoriteAdapter = 
						_server.getServiceSession().
						getDocumentService().getAdapter(IDocumentFavoriteExtension.class);
					
					myFavoritesFolders = favoriteAdapter.getMyFavoritesFolders();
					result = true;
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
			if (result) {
				for (int i = 0; i < myFavoritesFolders.length; i++) {
					descen.add(new DocumentView(_server, myFavoritesFolders[i], Model.VIEW_TYPE_COLLECTION));
				}
				addDescendants((INode[]) descen.toArray(new INode[descen.size()]));
			}
			break;
		case Model.VIEW_FOLDER_TYPE_COMMUNITY:
			ServiceData[] communityCollections = null;
			try {
				if (connect()) {
					IDocumentCollectionExtension collectionAdapter = 
						_server.getServiceSession().
						getDocumentService().getAdapter(IDocumentCollectionExtension.class);
					String path = ConfigurationRegistry
					.getConfigurationRegistry().getLibrary(
							_server.getServerUrl(), _libraryId)
					.getRemotePath();
					// The path is trimmed the same way as in the my-collections case before it is
					// passed to getCommunityCollections.
					path =path.substring(path.indexOf('/')+1);
					communityCollections = collectionAdapter.getCommunityCollections(path);
					result = true;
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
			if (result) {
				for (int i = 0; i < communityCollections.length; i++) {
					descen.add(new DocumentView(_server, communityCollections[i], Model.VIEW_TYPE_COLLECTION));
				}
				addDescendants((INode[]) descen.toArray(new INode[descen.size()]));
			}
			break;
		// The constructor accepts only the eight types handled above, so this branch is not
		// reached by any folder built through it.
		default:
			result = true;
		}

		LOGGER.exiting(this.getClass().getName(), "internalLoad");
		// A false result tells the caller that loading failed; the cause can be pulled from
		// ModelErrorRecorder using this node as the key.
		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.model.core.INode#getTitle()
	 */
	public String getTitle() {
		LOGGER.entering(this.getClass().getName(), "getLabel");
		String label = null;
		// A title that is null or empty counts as absent.
		if (_title!=null && !_title.isEmpty()){
			label =_title;
		}else{
			switch (_viewFolderType) {
			case Model.VIEW_FOLDER_TYPE_DRAFT:
				label = UIMessages.DocumentViewFolder_Drafts_View_Label;
				break;
			case Model.VIEW_FOLDER_TYPE_PERSONAL:
				label = UIMessages.DocumentViewFolder_Personal_View_Label;
				break;
			case Model.VIEW_FOLDER_TYPE_SHARED:
				label = UIMessages.DocumentViewFolder_Shared_View_Label;
				break;
			case Model.VIEW_FOLDER_TYPE_PUBLIC_COLLECTION:
				label = UIMessages.DocumentViewFolder_Public_Collection_Label;
				break;
			case Model.VIEW_FOLDER_TYPE_MY_COLLECTION:
				label = UIMessages.DocumentViewFolder_My_Collection_Label;
				break;
			case Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION:
				label = UIMessages.DocumentViewFolder_Shared_With_Me_Collection_Label;
				break;
			case Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION:
				label = UIMessages.DocumentViewFolder_Favorite_Collection_Label;
				break;
			// The community type has no case here, so a community folder without a given title
			// gets an empty label.
			default:
				label = "";
			}
		}
		
		LOGGER.exiting(this.getClass().getName(), "getLabel");
		return label;
	}

	/**
	 * @return true if connect to server
	 * @throws ServerDisconnectedException
	 * @throws BusinessLogicException
	 * @throws ServiceInternalException
	 * @throws LoginFailedException
	 */
	protected boolean connect()
			throws ServerDisconnectedException, BusinessLogicException,
			ServiceInternalException, LoginFailedException {
		// The method reports false when no server entry is registered for this URL, and it then
		// makes no connection attempt.
		boolean status = false;
		ServerEntry serverEntry = ConfigurationRegistry
				.getConfigurationRegistry().getServer(_server.getServerUrl());
		if (serverEntry != null) {
			// Anonymous entries connect with only the personality and transport. Otherwise the
			// stored user id, password and auth module id are passed as well.
			if (serverEntry.isLoginAnonymous())
				status = _server.connect(serverEntry.getServicePersonality(),
						serverEntry.getServiceTransport());
			else
				status = _server
						.connect(serverEntry.getUserId(), serverEntry
								.getPassword(), serverEntry.getAuthModuleId(),
								serverEntry.getServicePersonality(), serverEntry
										.getServiceTransport());
		}

		return status;
	}
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.model.core.INode#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// Requests for IVirtualNode or this class return the node itself; every other type is left
		// to NodeBase.
		if (IVirtualNode.class.equals(adapter))
			return (IVirtualNode) this;

		if (DocumentViewFolder.class.equals(adapter))
			return this;

		return super.getAdapter(adapter);
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.model.core.IVirtualNode#isEmpty()
	 */
	public boolean isEmpty() {
		// The folder counts as empty when it has no descendants, as after a failed load.
		if (getDescendants().length == 0)
			return true;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.model.core.INode#getDescription()
	 */
	public String getDescription() {
		LOGGER.entering(this.getClass().getName(), "getDescription");
		String description = "";
		LOGGER.exiting(this.getClass().getName(), "getDescription");
		return description;
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.model.core.IVirtualNode#getType()
	 */
	public int getType() {
		// Returns the folder type fixed in the constructor, for example 500 for public
		// collections, which ModelManager matches against when searching.
		return _viewFolderType;
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.model.core.INode#getLocation()
	 */
	public String getLocation() {
		// A virtual folder has no server-side location, path or UUID, so these return empty
		// strings instead of null.
		return "";
	}

	public String getPath() {
		return "";
	}

	public String getUUID() {
		return "";
	}

	public String getLabel() {
		// The label is always the same as the title, including the title fallbacks.
		return getTitle();
	}

	public Server getServer() {
		return _server;
	}

	public String getLibraryId() {
		return _libraryId;
	}
}
