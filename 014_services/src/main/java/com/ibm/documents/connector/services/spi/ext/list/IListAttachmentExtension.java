package com.ibm.documents.connector.services.spi.ext.list;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Attachment operations on one item of a list; each call names both the list id and the item id.
 * All methods declare the same four checked exceptions, so callers handle login, disconnect,
 * internal and business failures alike. uploadCreateAttatchment is called by that exact name and
 * takes a local filePath plus a SubProgressMonitor, the Eclipse monitor that reports into a share
 * of a parent monitor's work.
 */
public interface IListAttachmentExtension extends IServiceExtension {

	/**
	 * @param listId
	 * @param itemId
	 * @param attachmentId
	 * @return attachment
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData getAttachment(String listId, String itemId, String attachmentId) throws BusinessLogicException, LoginFailedException,
			ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param listId
	 * @param itemId
	 * @param attachment
	 * @return attachment
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData updateAttachment(String listId, String itemId, ServiceData attachment) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param listId
	 * @param itemId
	 * @param attachmentId
	 * @return attachment
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData deleteAttachment(String listId, String itemId, String attachmentId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param listId
	 * @param itemId
	 * @return attachments
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getAttachments(String listId, String itemId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param listId
	 * @param itemId
	 * @param filePath
	 * @param subMonitor
	 * @return attachment
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData uploadCreateAttatchment(String listId, String itemId, String filePath, SubProgressMonitor subMonitor) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

}
