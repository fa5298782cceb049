/*
 * Declares the locking and check-out operations a provider's service can offer. Lock and unlock
 * name the document only by id. Check-out, check-in and cancel check-out each come in a pair, one
 * form keyed by document id and one keyed by path, and all of them return ServiceData.
 */
package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Lock extension. This extension adds locking and check-out / check-in to documents.
 */

public interface IDocumentLockExtension extends IServiceExtension {

    /**
     * Takes the document by id only, since there is no path form of lock.
     */
    public ServiceData lockDocumentById(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Releases a lock taken with lockDocumentById, again by id only.
     */
    public ServiceData unlockDocumentById(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Checks out the document with this id; checkoutDocumentByPath does the same for a path.
     */
    public ServiceData checkoutDocumentById(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    public ServiceData checkoutDocumentByPath(String docPath)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Checks in by id, ending a check-out started with either checkout form.
     */
    public ServiceData checkinDocumentById(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Path form of check-in.
     */
    public ServiceData checkinDocumentByPath(String docPath)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Cancels a check-out. The result carries DocumentMetaModel.DOCUMENT_DELETED (a Boolean), true when
     * the document only existed as the checked out draft and is gone now.
     */
    public ServiceData cancelCheckoutDocumentById(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Path form of the cancel: it cancels the check-out of the document at docPath.
     */
    public ServiceData cancelCheckoutDocumentByPath(String docPath)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
