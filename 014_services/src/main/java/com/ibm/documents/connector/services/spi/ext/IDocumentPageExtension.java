package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Page extension. This extension handles the attachments of a document (page); an attachment's id and
 * path are kept under the document keys.
 */

public interface IDocumentPageExtension extends IServiceExtension {

    /**
     * Gets one attachment by its id or, when the id is null, by its path; the flag is as for
     * IDocumentService.getDocumentById.
     */
    public ServiceData getAttachment(String attachmentId, String attachmentPath, boolean isContentInMessage)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Gets the attachments of a document given by its id or, when the id is null, by its path.
     */
    public ServiceData[] getAttachments(String docId, String docPath)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    public ServiceData deleteAttachmentById(String attachmentId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    public ServiceData deleteAttachmentByPath(String attachmentPath)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    public ServiceData renameAttachmentById(String attachmentId, String newName)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    public ServiceData renameAttachmentByPath(String attachmentPath, String newName)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
