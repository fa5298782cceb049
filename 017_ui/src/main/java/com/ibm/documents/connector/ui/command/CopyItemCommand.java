/*
 * Copies a document or folder under a parent node and adds a node for the copy to that parent.
 * Only execute(parentNode) does the work: internalExecute(parentNode) asks the document service to
 * copy by path or by id and records the copy's returned path in _destPath. postExecute(parentNode)
 * then reloads the copy by that path into _resultData and attaches a Document or DocumentFolder
 * built from it to the parent's INode adapter. The no-argument internalExecute and postExecute
 * only log, so execute() copies nothing.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Perform a document or folder copy operation on a content store. The copy is
 * placed under the parent node the command is executed with, and a node for
 * the copied item is added to that parent node.
 */
public class CopyItemCommand extends Command {
	
	private final static String CLASS_NAME = CopyItemCommand.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);


	/**
	 * Item to be copied.
	 */
	private IConcreteNode _copiedItem;
	
	/**
	 * Path of the item after it has been copied.
	 */
	private String _destPath;
	
	/**
	 * Construct a new CopyItemCommand.
	 * 
	 * @param serverUrl server Url
	 * @param itemKey Item path to from which the item is to be copied
	 * @param itemKeyType Item key type
	 * @param copiedItem Item that is to be copied
	 * 
	 */
	public CopyItemCommand(String serverUrl, String itemKey, int itemKeyType, IConcreteNode copiedItem)
	{
		super(serverUrl, itemKey, itemKeyType);
		_copiedItem = copiedItem;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.command.Command#internalExecute(com.ibm.documents.connector.model.core.IConcreteNode)
	 */
	protected void internalExecute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "internalExecute", parentNode);
		}
		
		// _destPath first holds the parent's path as the copy target for path-based copies; each
		// case then replaces it with the path of the new item returned by the service.
		_destPath = parentNode.getPath();
		// Id-based copies use the parent's UUID as the destination instead of its path.
		String uuid = parentNode.getUUID();

		switch (_itemKeyType)
		{
    		case ItemKeyType.DOCUMENT_PATH:
    		{
    			ServiceData returnData = _session.getDocumentService().copyDocumentByPath(_itemKey, _destPath);
    			// The returned path can differ from the parent path, since it names the new item
    			// itself; postExecute depends on this value.
    			_destPath = (String)returnData.getData(DocumentMetaModel.DOCUMENT_PATH);
				break;
    		}
    		
    		case ItemKeyType.DOCUMENT_ID:
    		{
    			// Even when copying by id, only the resulting path is kept, because postExecute
    			// reloads the copy by path.
    			ServiceData returnData = _session.getDocumentService().copyDocumentById(_itemKey, uuid);
    			_destPath = (String)returnData.getData(DocumentMetaModel.DOCUMENT_PATH);
    			break;
    		}
			
    		case ItemKeyType.FOLDER_PATH:
    		{
    			ServiceData returnData = _session.getDocumentService().copyFolderByPath(_itemKey, _destPath, false);
    			// Folder replies carry their path under FOLDER_PATH, not DOCUMENT_PATH, so the key
    			// must match the item kind.
    			_destPath = (String)returnData.getData(FolderMetaModel.FOLDER_PATH);
    			break;
    		}
    		
    		case ItemKeyType.FOLDER_ID:
    		{
    			ServiceData returnData = _session.getDocumentService().copyFolderById(_itemKey, uuid, false);
    			_destPath = (String)returnData.getData(FolderMetaModel.FOLDER_PATH);
    			break;
    		}
		}
		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "internalExecute");
		}
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.command.Command#postExecute(com.ibm.documents.connector.model.core.IConcreteNode)
	 */
	protected void postExecute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "postExecute", parentNode);
		}
		
        // Both document key types, and likewise both folder key types, share one branch because
        // internalExecute has already reduced each to a path. Other key types do nothing here.
        switch (_itemKeyType)	{
        	case ItemKeyType.DOCUMENT_PATH:
        	case ItemKeyType.DOCUMENT_ID: {
        		// _resultData is set to the copy's freshly fetched data; _result is not assigned
        		// by this class.
        		_resultData =  _session.getDocumentService().getDocumentByPath(_destPath, true, false);
        		IConcreteNode copy_node = new Document(parentNode.getServer(), _resultData);
        		// The parent node's INode adapter receives the new node as a descendant.
        		parentNode.getAdapter(INode.class).addDescendant(copy_node);
        		break;
        	}
            case ItemKeyType.FOLDER_PATH:
            case ItemKeyType.FOLDER_ID: {
            	_resultData =  _session.getDocumentService().getFolderByPath(_destPath);
            	IConcreteNode copy_node = new DocumentFolder(parentNode.getServer(), _resultData);
        		parentNode.getAdapter(INode.class).addDescendant(copy_node);
        		break;
        	}
        }
		
		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}
	}

	
	
	
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.command.Command#internalExecute()
	 */
	protected void internalExecute() throws ServerDisconnectedException,
			BusinessLogicException, LoginFailedException,
			ServiceInternalException {
		
		// This path performs no copy, since the copy target comes from the parent node that only
		// execute(parentNode) supplies.
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "internalExecute");
		}
		
		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "internalExecute");
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.command.Command#postExecute()
	 */
	protected void postExecute() throws ServerDisconnectedException,
			BusinessLogicException, LoginFailedException,
			ServiceInternalException {
		
		// Empty apart from logging; the real post-copy work is in postExecute(parentNode).
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "postExecute");
		}
		/*NOP*/
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}
	}

}
