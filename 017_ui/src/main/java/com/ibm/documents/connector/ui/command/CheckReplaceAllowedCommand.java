/*
 * Decides whether the current user may replace a document, loaded by path or by id. An unlocked
 * document is always allowed. A locked one is allowed only when its lock owner DN matches the
 * session user's DN under the collator and any draft on it is not submitted. When replacement is
 * refused, _resultData is cleared to null; when it is allowed, _resultData keeps the loaded
 * document data. The parent-node form wraps allowed data in a Document node.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.util.CollatorDelegate;

public class CheckReplaceAllowedCommand extends Command {

	public CheckReplaceAllowedCommand(String serverURL, String itemKey, int itemKeyType) {
		super(serverURL, itemKey, itemKeyType);
	}

	protected void internalExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {
		switch (_itemKeyType)	{
			case ItemKeyType.DOCUMENT_PATH:	{
				_resultData = _session.getDocumentService().getDocumentByPath(_itemKey, true, false);
				break;
			}	
			
			case ItemKeyType.DOCUMENT_ID:	{
				_resultData = _session.getDocumentService().getDocumentById(_itemKey, true, false);				
				break;
			}
		}
		
		Boolean locked = (Boolean)_resultData.getData(DocumentMetaModel.DOCUMENT_LOCKED);
		// Example: locked by another user gives null; locked by this user with no draft keeps the
		// data; locked by this user with a submitted draft gives null.
		if(locked) {
			String lockOwnerDN = (String)_resultData.getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
			String userDN = (String)_session.getUserService().getUser().getData(CoreMetaModel.USER_DN);

			// A missing DN on either side counts as a refusal, not as a match.
			if (lockOwnerDN == null || userDN == null)
				_resultData = null;
			else	// not null
			{
				CollatorDelegate cd = new CollatorDelegate(true);
				if (!cd.equals(userDN, lockOwnerDN))
					_resultData = null;
				else
				{
					//-------------------------------------------------
					// Check for a draft in case its been submitted...
					//-------------------------------------------------
					ServiceData draftData = (ServiceData) _resultData.getData(DocumentMetaModel.DOCUMENT_DRAFT);
					// A draft that is present but not submitted still allows replacement; only a
					// submitted draft blocks it.
					if (draftData!=null && (Boolean)draftData.getData(DraftMetaModel.DRAFT_SUBMITTED))
						_resultData = null;
				}
			}
		}
	}
	
	/**
	 * Reuses the no-argument check, so _result stays null when replacement is refused and holds a
	 * Document node when it is allowed.
	 */
	protected void internalExecute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {
		internalExecute();

		if (_resultData!=null)
			_result = new Document(parentNode.getServer(), _resultData);
	}	
	
	/**
	 * Both post-execution hooks are empty, so the check has no side effects beyond the result
	 * fields.
	 */
	protected void postExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {
	}
	
	protected void postExecute(IConcreteNode parentNode) throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {
	}
}
