/*
 * Declares the draft workflow a provider's service can offer: creating and updating a draft,
 * reading it, approving or rejecting it, and moving its content to and from local files. Reads,
 * approvals and rejections each come in two forms, one that names the draft by id and one that
 * names it by path. The transfer methods take the server and library entries along with a
 * SubProgressMonitor for progress, and each comes in a form keyed by document id and a form keyed
 * by draft id.
 */
package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Draft extension. This extension adds drafts and their approval to documents.
 */

public interface IDocumentDraftExtension extends IServiceExtension {

    /**
     * Creates a draft of a document; a null document id in the document data creates a new document.
     */
    public ServiceData createDraft(ServiceData document, ServiceData draft)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Takes only the draft data, so the draft to change is identified from inside that data.
     */
    public ServiceData updateDraft(ServiceData draft)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Reads a draft by its id; getDraftByPath is the same read by path.
     */
    public ServiceData getDraftById(String draftId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    public ServiceData getDraftByPath(String draftPath)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Approves by id; the ByPath form takes the draft's path instead.
     */
    public ServiceData approveDraftById(String draftId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    public ServiceData approveDraftByPath(String draftPath)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Rejects by id; rejectDraftByPath is the form that takes a path.
     */
    public ServiceData rejectDraftById(String draftId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    public ServiceData rejectDraftByPath(String draftPath)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Downloads the draft of a document into the directory path, resuming at offset.
     * 
     * @return destination file
     */
    public String downloadDraftByDocumentId(ServerEntry serverEntry, LibraryEntry libraryEntry, String docId,
            String path, long offset, SubProgressMonitor monitor)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Same transfer as downloadDraftByDocumentId, but the draft is named directly by its id;
     * offset is a long.
     */
    public String downloadDraftByDraftId(ServerEntry serverEntry, LibraryEntry libraryEntry, String draftId,
            String path, long offset, SubProgressMonitor monitor)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Uploads the local file as the content of the draft of a document.
     */
    public ServiceData uploadDraftByDocumentId(ServerEntry serverEntry, LibraryEntry libraryEntry, String docId,
            String localPath, String title, String comments, SubProgressMonitor monitor)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Same upload as uploadDraftByDocumentId, but it targets the draft by its own id, and title
     * and comments go along with the content.
     */
    public ServiceData uploadDraftByDraftId(ServerEntry serverEntry, LibraryEntry libraryEntry, String draftId,
            String localPath, String title, String comments, SubProgressMonitor monitor)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
