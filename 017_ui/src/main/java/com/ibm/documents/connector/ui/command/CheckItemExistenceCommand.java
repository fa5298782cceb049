package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.Collator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Attempts to determine if an item exists within the scope at the database. This
 * scope depends on the type of node. If the parent node is a library then all 
 * the folders and documents within the root directory of that library are 
 * returned. If parent node is a folder itself only the folders and documents 
 * within that folder are checked for any conflict.  
 */
public class CheckItemExistenceCommand extends Command {

	private final static String CLASS_NAME = CheckItemExistenceCommand.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Name of the item whose existence is required to be checked at the database.
	 */
	private String _itemName;
	
	/**
	 * Flag to indicate that whether the search is to be done for work in progress
	 * documents or not. 
	 */
	private boolean _includeDraft;
	
	/**
	 * Construct a new CheckItemExistenceCommand. 
	 * 
	 * @param serverUrl server URL
	 * @param parentPath Path from where to check existence
	 * @param parentItemKeyType Type from where to check existence
	 * @param name Name of the item whose existence is required to be determined
	 * 
	 */
	public CheckItemExistenceCommand(String serverUrl, String parentPath, int parentItemKeyType, String name)
	{
		super(serverUrl, parentPath, parentItemKeyType);
		_itemName = name;
	}
	

	/**
	 * Construct a new CheckItemExistenceCommand. 
	 * 
	 * @param serverUrl server URL
	 * @param parentPath Path from where to check existence
	 * @param parentItemKeyType Type from where to check existence
	 * @param name Name of the item whose existence is required to be determined
	 * @param includeDraft Specifies whether WIP (including locked) documents is to be included 
	 */
	public CheckItemExistenceCommand(String serverUrl, String parentPath, int parentItemKeyType, 
			                  String name, boolean includeDraft)
	{
		super(serverUrl, parentPath, parentItemKeyType);
		_itemName = name;
		_includeDraft = includeDraft;
		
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


		// Both arrays start empty so the label scans below need no null checks. Key types 100 and
		// 500 fill only docData, and any other key type leaves both empty, which gives no match.
		ServiceData[] folderData = new ServiceData[]{};
		ServiceData[] docData = new ServiceData[]{};

		// Key type 100 lists the attachments of the document at _itemKey, 200 looks up folders and
		// documents by path, 201 by id, and 500 goes through the collection extension.
		switch (_itemKeyType)
		{
			case ItemKeyType.DOCUMENT_PATH:
    		{
    			// attachments of the document are checked
    			IDocumentPageExtension dpe = _session.getDocumentService().getAdapter(IDocumentPageExtension.class);
				docData = dpe.getAttachments(null, _itemKey);
				break;
    		}
    		
			case ItemKeyType.FOLDER_PATH:
			{
				LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(_session.getServerUrl(), _itemKey);
				// Libraries of type 2 that are not PFS make the same two path lookups through
				// callWithDynParam with a TRUE parameter. All other libraries make them directly
				// below.
				if (library.getLibraryType() == LibraryEntry.TYPE_SHARE && !library.isPFS())
				{
					folderData = (ServiceData[]) _session.getDocumentService().callWithDynParam( new Object[] { Boolean.TRUE }, new IDynParamCaller()
					{									
						public Object execute( IService service ) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
						{
							return _session.getDocumentService().getFoldersByPath( _itemKey );
						}
					} );          		
					docData = (ServiceData[]) _session.getDocumentService().callWithDynParam( new Object[] { Boolean.TRUE }, new IDynParamCaller()
					{									
						public Object execute( IService service ) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
						{
							return _session.getDocumentService().getDocumentsByPath( _itemKey, _includeDraft, false );
						}
					} );

					break;
				}
    			folderData = _session.getDocumentService().getFoldersByPath( _itemKey );
				docData = _session.getDocumentService().getDocumentsByPath( _itemKey, _includeDraft, false );
				break;
			}
    		
    		case ItemKeyType.FOLDER_ID:
    		{
    			folderData = _session.getDocumentService().getFoldersById(_itemKey); 
    			docData = _session.getDocumentService().getDocumentsById( _itemKey, _includeDraft, false );
    			break;
    		}
    		
    		case ItemKeyType.COLLECTION_ID:
    		{
    			IDocumentCollectionExtension dce = _session.getDocumentService().getAdapter(IDocumentCollectionExtension.class);
    			docData = dce.getDocuments(_itemKey);
    			break;
    		}
		}
		
		// Unlike the parent-node variant, this collects every match, documents first and then
		// folders, so a document and a folder sharing the label both appear. An empty list becomes
		// null rather than an empty array, so execute2 callers test for null.
		List<ServiceData> dataArray = new ArrayList<ServiceData>();
		
		// Labels are compared through CollatorDelegate rather than String.equals. The parent-node
		// variant builds it with 1 instead of 3, so the two lookups may not match the same names.
		CollatorDelegate c = new CollatorDelegate(Collator.QUATERNARY);
		
		for (int i=0; _resultData==null && i<docData.length; i++)
		{
			String label = (String)docData[i].getData(DocumentMetaModel.DOCUMENT_LABEL);
			
 			if (c.equals(label, _itemName))
 				dataArray.add(docData[i]);
		}

		for (int i=0; _resultData==null && i<folderData.length; i++)
		{
			String label = (String)folderData[i].getData(FolderMetaModel.FOLDER_LABEL);
			
 			if (c.equals(label, _itemName))
 				dataArray.add(folderData[i]);
		}
		
		// convert to an array...
		_resultData2 = dataArray.isEmpty() ? null : dataArray.toArray(new ServiceData[dataArray.size()]);
		_resultData = dataArray.isEmpty() ? null : dataArray.get(0);
		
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
		
		if(LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS_NAME, "postExecute");
		}
		
		if(LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}

	}


	/**
	 * Finds the first item under _itemKey whose label matches _itemName and exposes it through
	 * _result as a Document or DocumentFolder node on the parent's server.
	 */
	protected void internalExecute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(CLASS_NAME, "internalExecute", parentNode);

		ServiceData[] folderData = new ServiceData[]{};
		ServiceData[] docData = new ServiceData[]{};

		switch (_itemKeyType)
		{
			case ItemKeyType.DOCUMENT_PATH:
    		{
    			// attachments of the document are checked
    			IDocumentPageExtension dpe = _session.getDocumentService().getAdapter(IDocumentPageExtension.class);
				docData = dpe.getAttachments(null, _itemKey);
				break;
			}
			
    		case ItemKeyType.COLLECTION_ID:
    		{
    			IDocumentCollectionExtension dce = _session.getDocumentService().getAdapter(IDocumentCollectionExtension.class);
    			docData = dce.getDocuments(_itemKey);
    			break;
    		}
			// Here key type 200 always uses the direct path lookups, without the library-type
			// check made by the parameterless variant.
			case ItemKeyType.FOLDER_PATH:
			{
				folderData = _session.getDocumentService().getFoldersByPath(_itemKey);
    			docData = _session.getDocumentService().getDocumentsByPath(_itemKey, _includeDraft, false );
				break;
			}
    		
    		case ItemKeyType.FOLDER_ID:
    		{
    			folderData = _session.getDocumentService().getFoldersById(_itemKey); 
    			docData = _session.getDocumentService().getDocumentsById(_itemKey, _includeDraft, false );
    			break;
    		}
		}
		
		CollatorDelegate c = new CollatorDelegate(Collator.SECONDARY);

		// The first match wins, because the guard ends both scans once _resultData is set.
		// Documents are scanned before folders, so a document hides a folder with the same label.
		// With no match, _resultData and _result keep their earlier values.
		for (int i=0; _resultData==null && i<docData.length; i++)
		{
			String label = (String)docData[i].getData(DocumentMetaModel.DOCUMENT_LABEL);
			
 			if (c.equals(label, _itemName))
			{
				_resultData = docData[i];
				_result = new Document(parentNode.getServer(), _resultData);
			}
		}

		for (int i=0; _resultData==null && i<folderData.length; i++)
		{
			String label = (String)folderData[i].getData(FolderMetaModel.FOLDER_LABEL);
			
 			if (c.equals(label, _itemName))
			{
				_resultData = folderData[i];
				_result = new DocumentFolder(parentNode.getServer(), _resultData);
			}
		}
		
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(CLASS_NAME, "internalExecute");

	}


	protected void postExecute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if(LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS_NAME, "postExecute", parentNode);
		}
		
		if(LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}
	}

}
