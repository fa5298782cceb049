/*
 * Wraps one document's service metadata as a node of the connector's model tree and answers which
 * actions the current user may take on it. The ServiceData held in _document feeds every getter
 * and permission check. internalSync replaces it with fresh data from the document service and
 * re-registers the node with ModelManager, as the constructor does. testAttribute maps an action
 * property name to one of the private can* checks, which combine the server's service personality
 * and library type from ConfigurationRegistry, lock and draft state, owner and lock-owner DNs, and
 * the permission vector. Attachment documents follow a separate path: they reload through the page
 * extension, and their attribute tests are answered by the composite document that getAdapter
 * resolves.
 */
package com.ibm.documents.connector.model.core;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.data.ApprovalStateEnum;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;
import com.ibm.documents.connector.services.util.PermissionUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.Calendar;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * 文档节点模型。
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class Document extends ContentBase
{
    /**
     * Logger instance
     */
    private final static Logger LOGGER = Logger.getLogger(Document.class.toString());

    // Metadata of this document, read by every getter and permission check. Each internalSync
    // assigns a new ServiceData, so a reference obtained earlier from getServiceData keeps the old
    // values.
    private ServiceData _document;

    /**
     * Document node instance constructor
     * 
     * @param server current server
     * @param serviceData metadata of document
     */
    public Document(Server server, ServiceData serviceData)
    {
        super(server);

        LOGGER.entering(this.getClass().getName(), "Document");

        // super(server) has already run with the given server before this check; either argument
        // being null aborts construction with a bare NullPointerException.
        if (server == null || serviceData == null)
        {
            throw new NullPointerException();
        }
        _isLeaf = true;
        _document = serviceData;
        ModelManager mManager = ModelManager.getModelManager();
        // Registers the new node with the shared ModelManager; internalSync(int) does the same
        // after it replaces the metadata.
        mManager.recacheNode(this);

        LOGGER.exiting(this.getClass().getName(), "Document");
    }

    /**
     * Load the child nodes of the document
     * 
     * @return false if current node can not be loaded
     */
    @Override
    protected synchronized boolean internalLoad()
    {
        LOGGER.entering(this.getClass().getName(), "internalLoad");

        boolean result = false;

        // Loading never fails here: result is set to true unconditionally, so callers always see
        // success.
        result = true;
        Vector<INode> children = new Vector<INode>();
        // add document draft node
        ServiceData draft = (ServiceData) _document.getData(DocumentMetaModel.DOCUMENT_DRAFT);
        // The only possible child is the document's draft; when DOCUMENT_DRAFT is absent the node
        // gets an empty child array.
        if (draft != null)
        {
            DocumentDraft draftNode = new DocumentDraft(_server, draft);
            children.add(draftNode);
        }
        addDescendants(children.toArray(new INode[children.size()]));

        LOGGER.exiting(this.getClass().getName(), "internalLoad");

        return result;

    }

    /**
     * Load document data
     * 
     * @param loadMode model loading mode
     * 
     * @throws BusinessLogicException
     * @throws ServerDisconnectedException
     * @throws ServiceInternalException
     * @throws LoginFailedException
     */
    @Override
    protected void internalSync(int loadMode) throws BusinessLogicException,
            ServerDisconnectedException, ServiceInternalException, LoginFailedException
    {
        LOGGER.entering(this.getClass().getName(), "internalSync");

        // In the attachment branch this service only supplies the IDocumentPageExtension adapter;
        // the other branch asks the session for the document service again.
        IDocumentService documentService = _server.getServiceSession().getDocumentService();
        // Attachments are compared by identity with the enum constant and reload through the page
        // extension instead of getDocumentById.
        if (DocumentCategoryEnum.ATTACHMENT_DOCUMENT == getCategory())
        {
            IDocumentPageExtension pageAgent = documentService
                .getAdapter(IDocumentPageExtension.class);

            // mode 10 loads the attachment by its id, any other mode by its path
            if (loadMode == IConcreteNode.BY_ID)
            {
                _document = pageAgent.getAttachment(getUUID(), null, false);
            }
            else
            {
                _document = pageAgent.getAttachment(null, getPath(), false);
            }

        }
        else
        {
            // When the parent is a DocumentView, the custom column data and icon field of the old
            // metadata are saved here, because the fetched ServiceData replaces _document and
            // would otherwise lose them; they are written back after the fetch.
            boolean transferchildren = getParent() instanceof DocumentView;
            Object data = null;
            Object fileType = null;
            if (transferchildren)
            {
                data = _document.getData(CoreMetaModel.CUSTOM_COLUMN_DATA);
                fileType = _document.getData(CoreMetaModel.CUSTOM_COLUMN_ICON_FIELD);
            }

            boolean publicDoc = false;
            // The category is read from the metadata that is about to be replaced. Example:
            // PERSONAL_DOCUMENT gives param {false}; any other category, including a missing one,
            // gives {true}.
            if (DocumentCategoryEnum.PERSONAL_DOCUMENT == getServiceData().getData(
                DocumentMetaModel.DOCUMENT_CATEGORY))
            {
                publicDoc = false;
            }
            else
            {
                publicDoc = true;
            }

            // This single-element array is passed to callWithDynParam together with the caller
            // below; the caller's execute does not read it.
            final Object[] param = publicDoc ? new Object[]{true} : new Object[]{false};

            // 直接调用IService接口
            _document = (ServiceData) _server.getServiceSession().getDocumentService()
                .callWithDynParam(param, new IDynParamCaller()
                {
                    @Override
                    public Object execute(IService agent) throws BusinessLogicException,
                            LoginFailedException, ServiceInternalException,
                            ServerDisconnectedException
                    {
                        // The agent argument is ignored. getUUID() still reads the old _document
                        // here, since the assignment happens only after callWithDynParam returns.
                        return _server.getServiceSession().getDocumentService()
                            .getDocumentById(getUUID(), true, true);
                    }

                });

            if (transferchildren)
            {
                _document.setData(CoreMetaModel.CUSTOM_COLUMN_DATA, data);
                _document.setData(CoreMetaModel.CUSTOM_COLUMN_ICON_FIELD, fileType);
            }
        }
        // Both branches end here, so the node is re-registered with ModelManager after every
        // reload, attachment or not.
        ModelManager mManager = ModelManager.getModelManager();
        mManager.recacheNode(this);

        LOGGER.exiting(this.getClass().getName(), "internalSync");
    }

    /**
     * Test the status of document
     * 
     * @param obj the context of property
     * @param property properties need to be tested
     * @param value expected value
     * 
     * @return true if the document's status is equal with requirement or false
     */
    @Override
    public boolean testAttribute(Object obj, String property, String value)
    {
        // obj is dereferenced, so a null obj throws NullPointerException. For any other object the
        // result is true exactly when value does not parse as true: new Boolean(value) is true
        // only for "true" ignoring case, so null or "yes" count as false.
        if (obj.equals(this))
        {
            if (DocumentCategoryEnum.ATTACHMENT_DOCUMENT == getCategory())
            {
                // An attachment answers with the state of its composite document from getAdapter;
                // when none can be resolved every property behaves as disabled, so the test passes
                // only for a false value.
                Document compositeDocument = (Document) getAdapter(Document.class);
                if (compositeDocument == null)
                {
                    return new Boolean(value).booleanValue() == false;
                }
                return compositeDocument.testAttribute(compositeDocument, property, value);
            }

            // Property names are matched through a CollatorDelegate rather than String.equals.
            // Each branch returns true only when the parsed value equals its check. Example:
            // EDIT_ENABLE with value "false" on a document whose permissions include
            // EDIT_PERMISSON compares false with true, so it falls through to return false.
            CollatorDelegate collChecker = new CollatorDelegate();

            if (collChecker.equals("CHECK_IN_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canCheckIn())
                {
                    return true;
                }
            }
            else if (collChecker.equals("CHECK_OUT_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canCheckOut())
                {
                    return true;
                }
            }
            else if (collChecker.equals("CANCEL_CHECK_OUT_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canCancelCheckOut())
                {
                    return true;
                }
            }
            else if (collChecker.equals("SHARE_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canShare())
                {
                    return true;
                }
            }
            else if (collChecker.equals("UNSHARE_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canUnshare())
                {
                    return true;
                }
            }
            else if (collChecker.equals("UNSHARE_ENFORCE_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canUnshareAction())
                {
                    return true;
                }
            }
            else if (collChecker.equals("APPROVE_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canApprove())
                {
                    return true;
                }
            }
            else if (collChecker.equals("REJECT_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canReject())
                {
                    return true;
                }
            }
            else if (collChecker.equals("EDIT_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canEdit())
                {
                    return true;
                }
            }
            else if (collChecker.equals("DELETE_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canDelete())
                {
                    return true;
                }
            }
            else if (collChecker.equals("LOCK_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canLock())
                {
                    return true;
                }
            }
            else if (collChecker.equals("UNLOCK_ENABLE", property))
            {
                if (new Boolean(value).booleanValue() == canUnlock())
                {
                    return true;
                }
            }
            else
            {
                // Unknown property names are treated as disabled, matching only a false value.
                if (new Boolean(value).booleanValue() == false)
                {
                    return true;
                }
            }
        }
        else
        {
            if (new Boolean(value).booleanValue() == false)
            {
                return true;
            }
        }

        // Reached on every mismatch; no branch above returns false itself.
        return false;
    }

    // Check-in is refused under the SHARE service personality and for library types 1 and 2. Past
    // that gate it is allowed only when the document is locked, its draft, if any, is not
    // submitted, and the current user's DN equals the lock owner's DN under the collator.
    private boolean canCheckIn()
    {
        String servicePersonality = ConfigurationRegistry.getConfigurationRegistry().getServer(
            getServer().getServerUrl()).getServicePersonality();
        if ("SHARE".equals(servicePersonality))
        {
            return false;
        }

        boolean result = false;

        LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
            getServer().getServerUrl(), getPath());
        if (1 == lib.getLibraryType()
            || 2 == lib.getLibraryType())
        {
            return false;
        }

        String lockOwnerDN = (String) _document.getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
        String selfDN = _server.getUserDn();

        boolean docLocked = ((Boolean) _document.getData(DocumentMetaModel.DOCUMENT_LOCKED))
            .booleanValue();
        boolean draftSubmitted = false;

        ServiceData draft = (ServiceData) _document.getData(DocumentMetaModel.DOCUMENT_DRAFT);
        if (draft != null)
        {
            draftSubmitted = ((Boolean) draft.getData(DraftMetaModel.DRAFT_SUBMITTED))
                .booleanValue();
        }

        // Example: locked with a submitted draft gives false whoever holds the lock; locked, no
        // draft, own DN equal to the lock owner's gives true; unlocked always gives false.
        if (docLocked)
        {
            if (draftSubmitted)
            {
                result = false;
            }
            else
            {
                CollatorDelegate collator = new CollatorDelegate(true);
                if (collator.equals(selfDN, lockOwnerDN))
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    // Same personality and library-type gate as canCheckIn; past it, check-out is allowed exactly
    // when the document is not locked, with no owner or draft test.
    private boolean canCheckOut()
    {
        String servicePersonality = ConfigurationRegistry.getConfigurationRegistry().getServer(
            getServer().getServerUrl()).getServicePersonality();
        if ("SHARE".equals(servicePersonality))
        {
            return false;
        }

        boolean result = false;

        LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
            getServer().getServerUrl(), getPath());
        if (1 == lib.getLibraryType()
            || 2 == lib.getLibraryType())
        {
            return false;
        }

        boolean doclocked = (Boolean) _document.getData(DocumentMetaModel.DOCUMENT_LOCKED);

        if (doclocked)
        {
            return false;
        }

        return true;
    }

    // Same gate as canCheckIn, then true when the document is locked by the current user; unlike
    // check-in, a submitted draft does not block it.
    private boolean canCancelCheckOut()
    {
        String servicePersonality = ConfigurationRegistry.getConfigurationRegistry().getServer(
            getServer().getServerUrl()).getServicePersonality();
        if ("SHARE".equals(servicePersonality))
        {
            return false;
        }

        boolean result = false;

        LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
            getServer().getServerUrl(), getPath());
        if (1 == lib.getLibraryType()
            || 2 == lib.getLibraryType())
        {
            return false;
        }

        String lockOwnerDN = (String) _document.getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
        String selfDN = _server.getUserDn();

        if ((Boolean) _document.getData(DocumentMetaModel.DOCUMENT_LOCKED))
        {
            CollatorDelegate collator = new CollatorDelegate(true);
            if (collator.equals(selfDN, lockOwnerDN))
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    // Sharing needs a library type other than 0 or 1, a category other than ORDINARY_DOCUMENT, and
    // at least one of propagation, visibility or the grant access permission.
    private boolean canShare()
    {
        ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(
            getServer().getServerUrl());
        // if the library is not found, the library type is derived from the service personality
        // and the document category
        LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
            getServer().getServerUrl(), getPath());
        // -1 is only a starting value; both branches overwrite it. Without a library entry the
        // SHARE personality gives 2, otherwise a personal document gives 1 and any other category
        // 0, so in that case only the SHARE personality can pass the test below.
        int libraryType = -1;
        if (library != null)
        {
            libraryType = library.getLibraryType();
        }
        else
        {
            if ("SHARE".equals(serverEntry.getServicePersonality()))
            {
                libraryType = 2;
            }
            else
            {
                libraryType = DocumentCategoryEnum.PERSONAL_DOCUMENT == getServiceData().getData(
                    DocumentMetaModel.DOCUMENT_CATEGORY) ? 1
                    : 0;
            }
        }
        if (1 == libraryType
            || 0 == libraryType)
        {
            return false;
        }
        else
        {
            if (DocumentCategoryEnum.ORDINARY_DOCUMENT.equals(_document
                .getData(DocumentMetaModel.DOCUMENT_CATEGORY)))
            {
                return false;
            }
            // Example: library type 2, non-ordinary category, propagation false, visibility false
            // and a permission vector holding GRANT_ACCESS_PERMISSON gives true; drop that
            // permission and the same document gives false.
            Boolean document_propogation = (Boolean) _document
                .getData(DocumentMetaModel.DOCUMENT_PROPAGATION);
            Boolean document_visibillty = (Boolean) _document
                .getData(DocumentMetaModel.DOCUMENT_VISIBILITY);
            Vector document_permission = (Vector) _document
                .getData(DocumentMetaModel.DOCUMENT_PERMISSION);

            // sharing needs propagation, visibility or the grant access permission
            if (!document_propogation
                && !document_visibillty
                && !PermissionUtil.hasPermission(document_permission,
                    PermissionEnum.GRANT_ACCESS_PERMISSON))
            {
                return false;
            }
            return true;
        }
    }

    // Unlike canShare, this ignores library type, propagation and visibility: any non-ordinary
    // document whose permission vector holds GRANT_ACCESS_PERMISSON qualifies.
    private boolean canUnshare()
    {
        if (DocumentCategoryEnum.ORDINARY_DOCUMENT.equals(_document
            .getData(DocumentMetaModel.DOCUMENT_CATEGORY)))
        {
            return false;
        }
        // if user is allow to set the share permission, the share should be removable
        Vector document_permission = (Vector) _document
            .getData(DocumentMetaModel.DOCUMENT_PERMISSION);
        if (PermissionUtil.hasPermission(document_permission, PermissionEnum.GRANT_ACCESS_PERMISSON))
        {
            return true;
        }
        return false;
    }

    // Stricter than canUnshare: besides the grant access permission, the document must be visible
    // or shared according to isShared.
    private boolean canUnshareAction()
    {
        if (DocumentCategoryEnum.ORDINARY_DOCUMENT.equals(_document
            .getData(DocumentMetaModel.DOCUMENT_CATEGORY)))
        {
            return false;
        }
        Boolean document_visibillty = (Boolean) _document
            .getData(DocumentMetaModel.DOCUMENT_VISIBILITY);
        Vector document_permission = (Vector) _document
            .getData(DocumentMetaModel.DOCUMENT_PERMISSION);
        // The then-branch is empty, so a passing test falls through to return true; only the else
        // branch returns false.
        if ((document_visibillty || isShared())
            && PermissionUtil.hasPermission(document_permission,
                PermissionEnum.GRANT_ACCESS_PERMISSON))
        {
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * Check if current document is belonged to the current user
     * 
     * @return true if current document is belonged to the current user or false
     */
    public boolean isOwner()
    {
        boolean result = false;

        LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
            getServer().getServerUrl(), getPath());
        // A missing library entry or library type 0 or 1 means the user is not the owner even when
        // the DNs match; only other types reach the collator comparison of the current user's DN
        // with getOwnerDN.
        if (null == lib)
        {
            return false;
        }

        if (0 == lib.getLibraryType()
            || 1 == lib.getLibraryType())
        {
            return false;
        }

        String selfDN = _server.getUserDn();

        CollatorDelegate collator = new CollatorDelegate(true);
        if (collator.equals(selfDN, getOwnerDN()))
        {
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    // Approval requires a draft that has been submitted and a pending entry for the current user
    // in its approver list; without a draft the answer is false.
    private boolean canApprove()
    {
        String selfDN = _server.getUserDn();

        ServiceData draft = (ServiceData) _document.getData(DocumentMetaModel.DOCUMENT_DRAFT);
        if (draft == null)
        {
            return false;
        }
        if (((Boolean) draft.getData(DraftMetaModel.DRAFT_SUBMITTED)).booleanValue())
        {
            String[] approvers = null;
            ApprovalStateEnum[] approvalStates = null;

            approvers = (String[]) draft.getData(DraftMetaModel.DRAFT_APPROVERS);
            // Missing approver or state arrays become empty ones so validateCurrentApprover, which
            // throws on null, finds no match; a null user DN or arrays of different lengths still
            // make it throw.
            if (approvers == null)
            {
                approvers = new String[0];
            }
            approvalStates = (ApprovalStateEnum[]) draft.getData(DraftMetaModel.DRAFT_APPROVAL_STATES);
            if (approvalStates == null)
            {
                approvalStates = new ApprovalStateEnum[0];
            }
            if (validateCurrentApprover(selfDN, approvers, approvalStates))
            {
                return true;
            }
        }
        return false;
    }

    // Rejecting is allowed in exactly the same cases as approving.
    private boolean canReject()
    {
        return canApprove();
    }

    // Edit and delete depend only on the permission vector, not on lock state, library type or
    // ownership.
    private boolean canEdit()
    {
        // check user's permission
        Vector permissions = (Vector) _document
            .getData(DocumentMetaModel.DOCUMENT_PERMISSION);
        if (PermissionUtil.hasPermission(permissions, PermissionEnum.EDIT_PERMISSON))
        {
            return true;
        }

        return false;
    }

    private boolean canDelete()
    {
        // check user's permission
        Vector permissions = (Vector) _document
            .getData(DocumentMetaModel.DOCUMENT_PERMISSION);
        if (PermissionUtil.hasPermission(permissions, PermissionEnum.DELETE_PERMISSON))
        {
            return true;
        }
        return false;
    }

    // Locking needs an unlocked document; the owner may always lock it, anyone else needs
    // LOCK_PERMISSON. Example: unlocked, owner DN different from the user's, no LOCK_PERMISSON
    // gives false.
    private boolean canLock()
    {
        if ((Boolean) _document.getData(DocumentMetaModel.DOCUMENT_LOCKED))
        {
            return false;
        }

        String ownerDN = null;

        ownerDN = (String) _document.getData(DocumentMetaModel.DOCUMENT_OWNER_DN);
        String selfDN = _server.getUserDn();

        boolean isOwner = false;

        if ((new CollatorDelegate(true)).equals(ownerDN, selfDN))
        {
            isOwner = true;
        }

        Vector permissions = (Vector) _document
            .getData(DocumentMetaModel.DOCUMENT_PERMISSION);

        if (!isOwner)
        {
            return PermissionUtil.hasPermission(permissions, PermissionEnum.LOCK_PERMISSON);
        }
        else
        {
            return true;
        }
    }

    // An unlocked document can never be unlocked; a locked one can be unlocked by its lock owner,
    // by its owner, or by anyone holding UNLOCK_PERMISSON, so an owner may release another user's
    // lock.
    private boolean canUnlock()
    {
        if ((Boolean) _document.getData(DocumentMetaModel.DOCUMENT_LOCKED))
        {
            String lockOwnerDN = (String) _document
                .getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
            String ownerDN = (String) _document.getData(DocumentMetaModel.DOCUMENT_OWNER_DN);
            String selfDN = _server.getUserDn();

            boolean isLockOwner = false;
            boolean isOwner = false;
            if ((new CollatorDelegate(true)).equals(selfDN, lockOwnerDN))
            {
                isLockOwner = true;
            }

            if ((new CollatorDelegate(true)).equals(ownerDN, selfDN))
            {
                isOwner = true;
            }

            Vector permissions = (Vector) _document
                .getData(DocumentMetaModel.DOCUMENT_PERMISSION);

            return isLockOwner
                || isOwner
                || PermissionUtil.hasPermission(permissions, PermissionEnum.UNLOCK_PERMISSON);
        }
        else
        {
            return false;
        }
    }

    // approvers and approvalStates are parallel arrays, entry i of one belonging to entry i of the
    // other, which is why unequal lengths are rejected. The scan stops at the first approver whose
    // DN matches selfDN under the collator and whose state is APPROVAL_STATE_PENDING. Example:
    // approvers {A, B}, states {APPROVED, PENDING}: selfDN B gives true, selfDN A gives false.
    private boolean validateCurrentApprover(String selfDN, String[] approvers,
            ApprovalStateEnum[] approvalStates)
    {
        if (selfDN == null || approvers == null || approvalStates == null)
        {
            throw new NullPointerException();
        }
        if (approvers.length != approvalStates.length)
        {
            throw new IllegalArgumentException();
        }

        boolean result = false;

        for (int i = 0; i < approvers.length; i++)
        {
            if ((new CollatorDelegate(true)).equals(approvers[i], selfDN)
                && ApprovalStateEnum.APPROVAL_STATE_PENDING.equals(approvalStates[i]))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Get all adapted objects factory
     * 
     * @param adapterType adapter class
     * 
     * @return adapted object
     */
    @Override
    public Object getAdapter(Class adapterType)
    {
        // Adapting to Document returns this node, except for attachments, which return their
        // composite document or null when it cannot be found or loaded; other adapter types go to
        // ContentBase.
        if (Document.class.equals(adapterType))
        {
            if (DocumentCategoryEnum.ATTACHMENT_DOCUMENT == getCategory())
            {
                Document cacheNode = null;
                // The composite document path comes from the attachment's own metadata and is the
                // key for PageNodeCache.
                String composirePath = (String) getServiceData().getData(
                    DocumentMetaModel.COMPOSITE_DOCUMENT_PATH);
                // Get the node from cache
                cacheNode = ModelManager.PageNodeCache.getCache(composirePath);

                // On a cache miss a new Server is built for the library's server URL and connected
                // with the credentials stored in its ServerEntry; a false return from connect
                // leaves the result null.
                if (cacheNode == null)
                {
                    // Get the target compisite document
                    ConfigurationRegistry configRegistry = ConfigurationRegistry
                        .getConfigurationRegistry();
                    LibraryEntry library = configRegistry.getLibraryByPath(
                        getServer().getServerUrl(), composirePath);
                    ServerEntry serverEntry = configRegistry.getServer(library.getServerUrl());
                    Server tarServer = new Server(library.getServerUrl());
                    try
                    {
                        if (tarServer.connect(serverEntry.getUserId(),
                            serverEntry.getPassword(), serverEntry.getAuthModuleId(),
                            serverEntry.getServicePersonality(), serverEntry.getServiceTransport()))
                        {
                            ModelManager manager = ModelManager.getModelManager();
                            INode root = manager.getModelRoot();
                            // A Document already in the model tree is reused after a sync by path;
                            // otherwise the document is fetched by path and wrapped in a new
                            // Document, whose constructor registers it with ModelManager.
                            INode cNode = root.locate(composirePath);
                            if (cNode != null && cNode instanceof Document)
                            {
                                ((Document) cNode).sync(IConcreteNode.BY_PATH);
                                cacheNode = (Document) cNode;
                            }
                            else
                            {
                                ServiceData documentData = tarServer.getServiceSession()
                                    .getDocumentService()
                                    .getDocumentByPath(composirePath, true, true);
                                cacheNode = new Document(tarServer, documentData);
                            }
                        }
                    }
                    catch (LoginFailedException e)
                    {
                    }
                    catch (ServiceInternalException e)
                    {
                    }
                    catch (BusinessLogicException e)
                    {
                    }
                    catch (ServerDisconnectedException e)
                    {
                    }
                }

                // Each of the four service exceptions is swallowed, so a failed login, lookup or
                // sync surfaces only as a null result.
                return cacheNode;
            }
            else
            {
                return this;
            }
        }

        return super.getAdapter(adapterType);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getServiceData()
     */
    @Override
    public ServiceData getServiceData()
    {
        return _document;
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getPath()
     */
    @Override
    public String getPath()
    {
        // The path is the key for the library lookups in the can* checks and isOwner.
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_PATH);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getUUID()
     */
    @Override
    public String getUUID()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_ID);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getDescription()
     */
    @Override
    public String getDescription()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_DESCRIPTION);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getTitle()
     */
    @Override
    public String getTitle()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_TITLE);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getLabel()
     */
    @Override
    public String getLabel()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_LABEL);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getLocation()
     */
    @Override
    public String getLocation()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_LOCATION);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getCreated()
     */
    @Override
    public Calendar getCreated()
    {
        return (Calendar) _document.getData(DocumentMetaModel.DOCUMENT_CREATED);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getCreatorDN()
     */
    @Override
    public String getCreatorDN()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_CREATOR_USER_DN);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getCreatorName()
     */
    @Override
    public String getCreatorName()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_CREATOR_USER_NAME);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getLastModified()
     */
    @Override
    public Calendar getLastModified()
    {
        return (Calendar) _document.getData(DocumentMetaModel.DOCUMENT_MODIFIED);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getLastModifierDN()
     */
    @Override
    public String getLastModifierDN()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_DN);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getLastModifierName()
     */
    @Override
    public String getLastModifierName()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_NAME);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getOwnerDN()
     */
    @Override
    public String getOwnerDN()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_OWNER_DN);
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#getOwnerName()
     */
    @Override
    public String getOwnerName()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_OWNER_NAME);
    }

    public String getOwnerEmail()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_OWNER_EMAIL);
    }

    public DocumentCategoryEnum getCategory()
    {
        // Callers compare this value with the enum constants by identity, and a missing category
        // simply matches none of them.
        return (DocumentCategoryEnum) _document.getData(DocumentMetaModel.DOCUMENT_CATEGORY);
    }

    public String getLibraryId()
    {
        return (String) _document.getData(DocumentMetaModel.DOCUMENT_LIBRARY_ID);
    }

    @Override
    protected void internalSync(Server server, ServiceData data)
    {
        // Replaces server and metadata directly, without a service call and without re-registering
        // the node with ModelManager, unlike internalSync(int).
        _server = server;
        _document = data;
    }

    /**
     * @see com.ibm.documents.connector.model.core.ContentBase#internalSync(int, boolean)
     */
    @Override
    protected void internalSync(int type, boolean isResync) throws BusinessLogicException,
            ServerDisconnectedException, ServiceInternalException, LoginFailedException
    {
        // isResync is ignored; a resync performs the same full reload as internalSync(int).
        internalSync(type);
    }

    private boolean isShared()
    {
        // A document counts as shared when either its community share rank or its user share rank
        // is above zero; both values are unboxed, so each key must hold an Integer.
        boolean isCommunityShared = ((Integer) _document
            .getData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK)).intValue() > 0;
        boolean isUserShared = ((Integer) _document.getData(DocumentMetaModel.DOCUMENT_SHARE_RANK))
            .intValue() > 0;
        if (!isCommunityShared && !isUserShared)
        {
            return false;
        }
        return true;
    }
}
