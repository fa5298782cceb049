/*
 * Sends a folder update that sets a new description and label, with the label also written as the
 * folder title. The folder is named by the inherited key, read as a path or an id according to the
 * inherited key type, and the request goes out through the session's document service. The
 * node-based execute ignores its node and runs the plain update. The node-based post step then
 * calls sync on that node by path once the update has run.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UpdateItemCommand extends Command
{
	private static final String	CLASS_NAME			= UpdateItemCommand.class.getName();
	private static final Logger	LOGGER				= Logger.getLogger(CLASS_NAME);

	/**
	 * Both values go into the request exactly as given, with no null or empty check here.
	 */
	private String				_itemNewDescription	;
	private String				_itemNewLabel		;
	
	public UpdateItemCommand(String serverUrl, String itemKey, int itemKeyType, String itemNewDescription, String itemNewLabel)
	{
		super(serverUrl, itemKey, itemKeyType);
		this._itemNewDescription = itemNewDescription;
		this._itemNewLabel = itemNewLabel;

	}

	@Override
	protected void internalExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "internalExecute");
		ServiceData data = new ServiceData();
		data.setData(FolderMetaModel.FOLDER_DESCRIPTION, _itemNewDescription);
		data.setData(FolderMetaModel.FOLDER_LABEL, _itemNewLabel);
		// The label fills both the label and title entries, so a label of "Q3 Plans" sets both to
		// "Q3 Plans".
		data.setData(FolderMetaModel.FOLDER_TITLE, _itemNewLabel);
		
		// Only the two folder key types reach the service; any other type falls to default, sends
		// nothing and raises no error.
		switch (_itemKeyType)
		{
		case ItemKeyType.FOLDER_PATH: // key is a folder path
			data.setData(FolderMetaModel.FOLDER_PATH, _itemKey);
			_session.getDocumentService().updateFolder(data);
			break;
			
		case ItemKeyType.FOLDER_ID: // key is a folder id
			data.setData(FolderMetaModel.FOLDER_ID, _itemKey);
			_session.getDocumentService().updateFolder(data);
			break;
			
		default:
			break;
		}
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "internalExecute");
		
	}

	/**
	 * Has no work of its own beyond trace logging, so a run without a node only performs the
	 * update.
	 */
	@Override
	protected void postExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "postExecute");
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "postExecute");
		
	}
	
	@Override
	protected void internalExecute(IConcreteNode node) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "internalExecute", node);
		// The node is not part of the request; the update is built from the key and the
		// constructor values alone.
		this.internalExecute();
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "internalExecute");
	}
	
	@Override
	protected void postExecute(IConcreteNode node) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "postExecute", node);
		// Runs after the update, so the node is synced only after the server has received the new
		// label and description.
		node.sync(IConcreteNode.BY_PATH);
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "postExecute");
		
	}
}
