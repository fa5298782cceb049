/*
 * Checks out one document through the lock extension of the session's document service, addressing
 * it by path or by id as _itemKeyType selects. The no-argument execute() only performs the
 * checkout. The execute(parentNode) route also copies the id and path returned by the checkout
 * onto the parent node's service data, and postExecute then syncs that node by path. The session
 * is created by the base Command before either internalExecute runs, so _session is always set
 * here.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentLockExtension;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Check out a document from the content store. 
 */
public class CheckOutDocumentCommand extends Command {
	
	private final static String CLASS_NAME = CheckOutDocumentCommand.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);


	/**
	 * Construct a new CheckOutDocumentCommand.
	 * 	 
	 * @param serverUrl the server URL
	 * @param itemKey the path or id of the document to check out
	 * @param itemKeyType the item key type of itemKey (by path or by id)
	 * 
	 */
	public CheckOutDocumentCommand(String serverUrl, String itemKey, int itemKeyType)
	{
		super(serverUrl, itemKey, itemKeyType);
	}
		
	/* (non-Javadoc)
	 * @see com.ibm.documents.connector.ui.command.Command#internalExecute()
	 */
	protected void internalExecute() throws ServerDisconnectedException,
			BusinessLogicException, LoginFailedException,
			ServiceInternalException {
		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "internalExecute");
		}
		
		// The lock operations are not on the document service itself but on an adapter it
		// supplies.
		IDocumentLockExtension lockService = _session.getDocumentService().getAdapter(IDocumentLockExtension.class); 

		// Only DOCUMENT_PATH and DOCUMENT_ID are handled; any other key type skips the switch, so
		// no checkout happens and no error is raised.
		switch (_itemKeyType)
		{
	   		case ItemKeyType.DOCUMENT_PATH:
	   		{
	   			lockService.checkoutDocumentByPath(_itemKey);
                break;
            }

	   		case ItemKeyType.DOCUMENT_ID:
	   		{
	   			lockService.checkoutDocumentById( _itemKey );
	   			break;
	   		}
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
		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "postExecute");
		}
		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}
	}


	/**
	 * This class never assigns _result, so Command.execute(parentNode) returns whatever _result
	 * already held, which is null on a new command.
	 */
	protected void internalExecute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "internalExecute", parentNode);
		}
		
		IDocumentLockExtension lockService = _session.getDocumentService().getAdapter(IDocumentLockExtension.class); 
		// This is a local variable, so the inherited _resultData field is not set here; the
		// checkout reply is used only to update parentNode below.
		ServiceData _resultData = null;

		switch (_itemKeyType)
		{
	   		case ItemKeyType.DOCUMENT_PATH:
			{
				_resultData = lockService.checkoutDocumentByPath(_itemKey);
				break;
			}
		
	   		case ItemKeyType.DOCUMENT_ID:
			{
				_resultData = lockService.checkoutDocumentById(_itemKey); 
	   			break;
			}
		}

		// Each value is copied only when the reply carries it, so a reply without an id or path
		// leaves the node's existing value in place.
		if (_resultData !=null && _resultData.getData(DocumentMetaModel.DOCUMENT_ID) != null)
		{
			parentNode.getServiceData().setData(DocumentMetaModel.DOCUMENT_ID, _resultData.getData(DocumentMetaModel.DOCUMENT_ID));
		}

		if (_resultData !=null && _resultData.getData(DocumentMetaModel.DOCUMENT_PATH) != null)
		{
			parentNode.getServiceData().setData(DocumentMetaModel.DOCUMENT_PATH, _resultData.getData(DocumentMetaModel.DOCUMENT_PATH));
		}

		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "internalExecute");
		}
	}
		
	
	/**
	 * This runs after internalExecute(parentNode), so the sync by path sees the path the checkout
	 * reply wrote onto the node.
	 */
	protected void postExecute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "postExecute", parentNode);
		}
		
		// refresh the node after the checkout
		parentNode.sync(IConcreteNode.BY_PATH);

		
		if(LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}
		
	}

}
