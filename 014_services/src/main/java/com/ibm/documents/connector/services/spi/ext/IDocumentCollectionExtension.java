/*
 * Declares the collection operations a provider's service can offer on top of IServiceExtension:
 * creating, nesting, updating and deleting collections, listing them whole or by page, searching
 * by title, filing documents into them, and controlling who may read, contribute to or manage
 * them. Roles are passed as nine arrays, one each for users, groups and communities in the reader,
 * contributor and manager roles. getCollectionShares fills three maps keyed by role, and
 * shareCollection and unshareCollection take the same three maps as parameters. Every method can
 * throw the same four checked exceptions, so a caller handles login, disconnect, internal and
 * business errors the same way throughout.
 */
package com.ibm.documents.connector.services.spi.ext;

import java.util.Map;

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
 * Collection extension. This extension groups documents into collections (folders of a share
 * library), shares them and reads community libraries.
 */

public interface IDocumentCollectionExtension extends IServiceExtension {

    /**
     * Creates a collection and gives the listed users, groups and communities their roles.
     */
    public ServiceData createCollection(ServiceData collection, ServiceData[] readerUsers, ServiceData[] readerGroups,
            ServiceData[] readerCommunities, ServiceData[] contributorUsers, ServiceData[] contributorGroups,
            ServiceData[] contributorCommunities, ServiceData[] managerUsers, ServiceData[] managerGroups,
            ServiceData[] managerCommunities, Boolean isExternal)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Creates the collection under a community that is given only by its id, with no role arrays,
     * unlike createCollection.
     */
    public ServiceData createCommunityCollection(ServiceData collection, String communityId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Creates the collection inside the collection whose id is parentCollectionId.
     */
    public ServiceData createNestedCollection(ServiceData collection, String parentCollectionId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Takes only the collection data, so the collection to change has to be identified from inside
     * that data.
     */
    public ServiceData updateCollection(ServiceData collection)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Returns ServiceData rather than void, so the caller gets a result object back from the
     * delete.
     */
    public ServiceData deleteCollection(String collectionId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Reads one collection by its id.
     */
    public ServiceData getCollection(String collectionId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Unpaged form; the overloads below add paging, a document filter or a title filter.
     */
    public ServiceData[] getCollections()
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * The startIndex, pageSize and sortOrder values are passed through as given; their base,
     * limits and accepted sort strings are set by the implementing provider, not by this
     * interface.
     */
    public ServiceData[] getCollections(int startIndex, int pageSize, String sortOrder)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Gets the collections that hold a document.
     */
    public ServiceData[] getCollections(String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Takes the user's distinguished name explicitly, while getSharedWithMeCollections takes no
     * user argument at all.
     */
    public ServiceData[] getMyCollections(String userDN)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Has no parameters.
     */
    public ServiceData[] getSharedWithMeCollections()
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Lists the collections that belong to one community.
     */
    public ServiceData[] getCommunityCollections(String communityId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * itemType is a free String filter, and getAcls is a primitive flag, so a caller must always
     * choose whether ACL data is requested.
     */
    public ServiceData[] getCommunityDocuments(String communityId, String itemType, boolean getAcls)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Unpaged title search.
     */
    public ServiceData[] findCollectionsByTitle(String title)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Paged title search, with the same paging parameters as the paged getCollections.
     */
    public ServiceData[] findCollectionsByTitle(String title, int startIndex, int pageSize, String sortOrder)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Gets the documents and the nested collections of a collection.
     */
    public ServiceData[] getDocumentsAndCollections(String collectionId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Documents only, unlike getDocumentsAndCollections, which also returns nested collections.
     */
    public ServiceData[] getDocuments(String collectionId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Files an existing document into a collection; publicVisibility is primitive, while docOwner
     * is a String that the caller may set to null.
     */
    public ServiceData addDocument(String collectionId, String docId, boolean publicVisibility, String docOwner)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Uploads a local file as a new document into a collection.
     */
    public ServiceData addNewDocument(ServerEntry serverEntry, LibraryEntry libraryEntry, String collectionId,
            String filePath, String fileName, SubProgressMonitor monitor, boolean publicVisibility, Boolean encrypt,
            Boolean allowExternal, String communityId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Needs both the source and destination collection ids together with the document id, and
     * makePublic is primitive.
     */
    public ServiceData moveDocument(String oldCollectionId, String destCollectionId, String docId, boolean makePublic)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Takes the document out of one collection, given by id.
     */
    public ServiceData removeDocument(String collectionId, String docId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Fills the three maps, keyed by role, with the users, groups and communities a collection is
     * shared with.
     */
    public void getCollectionShares(String collectionId, Map usersByRole, Map groupsByRole, Map communitiesByRole)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * A single role object applies to every community in the array.
     */
    public ServiceData createCommunityShare(String collectionId, ServiceData[] communities, ServiceData role, boolean aclFlag)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * One role applies to all the given users and groups; there is no communities array here,
     * though communitiesByRole is still passed, and communities are shared through
     * createCommunityShare.
     */
    public void shareCollection(String collectionId, ServiceData[] users, ServiceData[] groups, ServiceData role,
            Map usersByRole, Map groupsByRole, Map communitiesByRole)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * isExternal is a primitive boolean here but a Boolean in createCollection, so passing a null
     * Boolean to this method throws NullPointerException when it is unboxed at the call.
     */
    public void assignRolesToCollection(String collectionId, ServiceData[] readerUsers, ServiceData[] readerGroups,
            ServiceData[] readerCommunities, ServiceData[] contributorUsers, ServiceData[] contributorGroups,
            ServiceData[] contributorCommunities, ServiceData[] managerUsers, ServiceData[] managerGroups,
            ServiceData[] managerCommunities, boolean isExternal)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;

    /**
     * Names the member by one id without saying whether it is a user, group or community, and
     * passes all three role maps.
     */
    public void unshareCollection(String collectionId, String memberId, Map usersByRole, Map groupsByRole,
            Map communitiesByRole)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
