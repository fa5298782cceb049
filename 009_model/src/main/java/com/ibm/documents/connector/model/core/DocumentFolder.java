/*
 * Wraps a folder's metadata ServiceData from the document service as a model node that, unlike a
 * leaf draft, can hold children. Each constructor call registers the node with the ModelManager
 * cache. internalLoad asks the service for the direct subfolders and documents at this folder's
 * path, wraps each as a new DocumentFolder or Document node and adds them as descendants.
 * internalSync refetches the metadata by UUID or path and recaches the node. Every getter reads
 * straight from the current _folder, so after a sync it returns the newly fetched values.
 */
package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.services.data.FolderCategoryEnum;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

import java.util.Calendar;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * A document folder represents a directory managed by servers. Comparing with Document, it
 * can contain children.
 */
public class DocumentFolder extends ContentBase {
	
	private static final Logger LOGGER = Logger.getLogger(DocumentFolder.class.toString());
	
	/**
	 * The ServiceData encapsulating the folder meta data information.
	 */
	private ServiceData _folder;
	
	/**
	 * Both arguments must be non-null or a NullPointerException is thrown; the node is recached
	 * only after _folder is assigned, so it is registered with its metadata in place.
	 */
	public DocumentFolder(Server server, ServiceData folder) {
		super(server);
		LOGGER.entering(this.getClass().getName(), "DocumentFolder");
		
		if (server == null || folder == null)
			throw new NullPointerException();
		
		_folder = folder;
		ModelManager.getModelManager().recacheNode(this);
		LOGGER.exiting(this.getClass().getName(), "DocumentFolder");
	}
	
	/**
	 * Fetches all <em>direct</em> children, including both document items and folder items, of
	 * this folder and add them to children list held by this.
	 * 
	 * @see ContentBase#internalLoad()
	 */
	protected synchronized boolean internalLoad() {
		LOGGER.entering(this.getClass().getName(), "internalLoad");
		
		// Local flag that stays false unless both service calls return without throwing; it is
		// also the method's return value.
		boolean _loaded = false;
		ServiceData[] folders = null;
		ServiceData[] documents = null;
		
		// If the folder lookup throws, the document lookup is never attempted; each of the four
		// service exceptions is recorded against this node through ModelErrorRecorder instead of
		// being thrown.
		try {
			folders = _server.getServiceSession().getDocumentService().getFoldersByPath(this.getPath());
			documents = _server.getServiceSession().getDocumentService().getDocumentsByPath(this.getPath(), true, false);
			_loaded = true;
		} catch (BusinessLogicException ex) {
			ModelErrorRecorder.pushError(this, ex);
		} catch (LoginFailedException ex) {
			ModelErrorRecorder.pushError(this, ex);
		} catch (ServiceInternalException ex) {
			ModelErrorRecorder.pushError(this, ex);
		} catch (ServerDisconnectedException ex) {
			ModelErrorRecorder.pushError(this, ex);
		}
		
		// Folders are added before documents, so with 2 subfolders and 3 documents the array holds
		// 5 nodes with the folders at indexes 0 and 1; each child constructor also recaches that
		// child.
		if (_loaded) {
			Vector descendants = new Vector();
			for (int i = 0; i < folders.length; i ++) {
				descendants.add(new DocumentFolder(_server, folders[i]));
			}
			for (int i = 0; i < documents.length; i ++) {
				descendants.add(new Document(_server, documents[i]));
			}
			// The Vector is copied into a typed INode array sized to its contents, as
			// addDescendants requires.
			this.addDescendants((INode[]) descendants.toArray(new INode[descendants.size()]));
		}
		LOGGER.exiting(this.getClass().getName(), "internalLoad");
		return _loaded;
	}
	
	protected void internalSync(int syncBy) throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException {
		LOGGER.entering(this.getClass().getName(), "internalSync");
		
		// BY_ID looks the folder up by its UUID, anything else by its path
		if (syncBy == IConcreteNode.BY_ID) {
			// The UUID and path used as lookup keys come from the metadata held before this call
			// replaces it; unlike internalLoad, service exceptions propagate to the caller here.
			_folder = _server.getServiceSession().getDocumentService().getFolderById(getUUID());
		} else {
			_folder = _server.getServiceSession().getDocumentService().getFolderByPath(getPath());
		}
		
		// Recaching follows the replacement so the cache holds the node with its new metadata.
		ModelManager.getModelManager().recacheNode(this);
		LOGGER.exiting(this.getClass().getName(), "internalSync");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.model.core.ContentBase#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// Requests for this concrete class return the node itself; any other class goes to
		// ContentBase.
		if (DocumentFolder.class.equals(adapter))
			return this;
		return super.getAdapter(adapter);
	}
	
	public ServiceData getServiceData() {
		return _folder;
	}
	
	public String getPath() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_PATH);
	}
	
	public String getUUID() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_ID);
	}
	
	public String getDescription() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_DESCRIPTION);
	}
	
	public String getTitle() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_TITLE);
	}
	
	public String getLabel() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_LABEL);
	}
	
	public String getLocation() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_LOCATION);
	}
	
	public Calendar getCreated() {
		return (Calendar) _folder.getData(FolderMetaModel.FOLDER_CREATED);
	}
	
	public String getCreatorDN() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_CREATOR_USER_DN);
	}
	
	public String getCreatorName() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_CREATOR_USER_NAME);
	}
	
	public Calendar getLastModified() {
		return (Calendar) _folder.getData(FolderMetaModel.FOLDER_MODIFIED);
	}
	
	public String getLastModifierDN() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_MODIFIER_USER_DN);
	}
	
	public String getLastModifierName() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_MODIFIER_USER_NAME);
	}
	
	public String getOwnerDN() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_OWNER_DN);
	}
	
	public String getOwnerName() {
		return (String) _folder.getData(FolderMetaModel.FOLDER_OWNER_NAME);
	}
	
	public FolderCategoryEnum getCategory() {
		return (FolderCategoryEnum) _folder.getData(FolderMetaModel.FOLDER_CATEGORY);
	}
	
	/**
	 * Replaces the server and the folder meta data held by this.
	 */
	protected void internalSync(Server server, ServiceData data) {
		// Unlike internalSync(int), this swaps in the given server and metadata without calling
		// the service and without recaching the node.
		_server = server;
		_folder = data;
	}
	
	/**
	 * Ignores 2nd argument and delegates to the other internalSync method<br>
	 */
	protected void internalSync(int syncBy, boolean cascade) throws BusinessLogicException, ServerDisconnectedException, ServiceInternalException, LoginFailedException {
		// Ignores 2nd argument
		this.internalSync(syncBy);
	}
	
}
