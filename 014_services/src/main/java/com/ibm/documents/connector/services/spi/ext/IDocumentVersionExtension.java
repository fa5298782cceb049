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
 * Version extension. This extension adds versioning capabilities to documents.
 */

public interface IDocumentVersionExtension extends IServiceExtension {

    /**
     * Gets all the files version of this document
     * 
     * @param docId identifier of the file
     * 
     * @return a {@link ServiceData} array containing the metadata version of all the files version for this document.
     */
    public ServiceData[] getVersionsByDocumentId(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Gets all the files version of this document
     * 
     * @param docPath Path of the file
     * 
     * @return a {@link ServiceData} array containing the metadata version of all the files version for this document.
     */
    public ServiceData[] getVersionsByDocumentPath(String docPath)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Gets the version of the specified file
     * 
     * @param docId identifier of the file
     * @param versionId identifier of the file version
     * 
     * @return a {@link ServiceData} containing the metadata of the version of the specified file
     */
    public ServiceData getVersionByDocumentId(String docId, String versionId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Gets the version of the specified file
     * 
     * @param docPath Path of the file
     * @param versionId identifier of the file version
     * 
     * @return a {@link ServiceData} containing the metadata of the version of the specified file
     */
    public ServiceData getVersionByDocumentPath(String docPath, String versionId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Restore the version of the specified file
     * 
     * @param docId identifier of the file
     * @param versionId identifier of the file version
     * 
     * @return a {@link ServiceData} containing the metadata.
     */
    public ServiceData restoreVersionByDocumentId(String docId, String versionId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Restore the version of the specified file
     * 
     * @param docPath Path of the file
     * @param versionId identifier of the file version
     * 
     * @return a {@link ServiceData} containing the metadata.
     */
    public ServiceData restoreVersionByDocumentPath(String docPath, String versionId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Creates a new version of the specified file
     * 
     * @param docId identifier of the file
     * @param file Absolute path of file to create a new version
     * 
     * @return a {@link ServiceData} containing the metadata.
     */
    public ServiceData createVersionByDocumentId(String docId, String file)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Creates a new version of the specified file
     * 
     * @param docPath Path of the file
     * @param file Absolute path of file to create a new version
     * 
     * @return a {@link ServiceData} containing the metadata.
     */
    public ServiceData createVersionByDocumentPath(String docPath, String file)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Download a version of the specified file
     * 
     * @param serverEntry ServerEntry.
     * @param libraryEntry LibraryEntry.
     * @param docId identifier of the file
     * @param versionId identifier of the file version
     * @param destinationPath Absolute to directory to store the file
     * @param monitor SubProgress monitor
     * 
     * @return destination file
     */
    public String downloadVersionByDocumentId(ServerEntry serverEntry, LibraryEntry libraryEntry, String docId,
            String versionId, String destinationPath, SubProgressMonitor monitor)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Add label to a version of the specified file
     * 
     * @param docId identifier of the file
     * @param versionId identifier of the file version
     * @param labelName name of the label
     * 
     * @return a {@link ServiceData} containing the metadata.
     */
    public ServiceData addVersionLabelByDocumentId(String docId, String versionId, String labelName)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Add label to a version of the specified file
     * 
     * @param docPath Path of the file
     * @param versionId identifier of the file version
     * @param labelName name of the label
     * 
     * @return a {@link ServiceData} containing the metadata.
     */
    public ServiceData addVersionLabelByDocumentPath(String docPath, String versionId, String labelName)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Removes label for a version of the specified file
     * 
     * @param docId identifier of the file
     * @param versionId identifier of the file version
     * @param labelName name of the label
     * 
     * @return a {@link ServiceData} containing the metadata.
     */
    public ServiceData removeVersionLabelByDocumentId(String docId, String versionId, String labelName)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Remove label from a version of the specified file
     * 
     * @param docPath Path of the file
     * @param versionId identifier of the file version
     * @param labelName name of the label
     * 
     * @return a {@link ServiceData} containing the metadata.
     */
    public ServiceData removeVersionLabelByDocumentPath(String docPath, String versionId, String labelName)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
