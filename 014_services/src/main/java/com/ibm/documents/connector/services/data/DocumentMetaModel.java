package com.ibm.documents.connector.services.data;

import com.ibm.documents.connector.services.data.internal.ServiceDataType;

import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * Provides a container for the supported document data types.
 */
public class DocumentMetaModel
{
    /** Document id */
    public static final ServiceDataType DOCUMENT_ID = new ServiceDataType("document.id");

    /** Document path */
    public static final ServiceDataType DOCUMENT_PATH = new ServiceDataType("document.path");
    
    /** Document's label, may be not set in the case of composite documents */
    public static final ServiceDataType DOCUMENT_LABEL = new ServiceDataType("document.label");

    /** Document's title */
    public static final ServiceDataType DOCUMENT_TITLE = new ServiceDataType("document.title");

    /** Document location */
    public static final ServiceDataType DOCUMENT_LOCATION = new ServiceDataType("document.location");

    /** Document description */
    public static final ServiceDataType DOCUMENT_DESCRIPTION = new ServiceDataType("document.description");

    /** Document's hidden state */
    public static final ServiceDataType DOCUMENT_HIDDEN = new ServiceDataType("document.hidden", Boolean.class);

    /** Document creation date in system time zone */
    public static final ServiceDataType DOCUMENT_SYSTEM_CREATED = new ServiceDataType("document.system.created", Calendar.class);
    
    /** Document's creator identification, may be closure in case creator's information is not set */
    public static final ServiceDataType DOCUMENT_CREATOR_USER_DN = new ServiceDataType("document.creator.user.dn");

    /** Document's creator name, may be closure in case creator's information is not set */
    public static final ServiceDataType DOCUMENT_CREATOR_USER_NAME = new ServiceDataType("document.creator.user.name");

    /** Document's creator e-mail, may be closure in case creator's information is not set */
    public static final ServiceDataType DOCUMENT_CREATOR_USER_EMAIL = new ServiceDataType("document.creator.user.email");

    /** Document creation date */
    public static final ServiceDataType DOCUMENT_CREATED = new ServiceDataType("document.created", Calendar.class);
    
    /** Document's modifier identification, may be closure in case modifier's information is not set */
    public static final ServiceDataType DOCUMENT_MODIFIER_USER_DN = new ServiceDataType("document.modifier.user.dn");

    /** Document's modifier name, may be closure in case modifier's information is not set */
    public static final ServiceDataType DOCUMENT_MODIFIER_USER_NAME = new ServiceDataType("document.modifier.user.name");

    /** Document's modifier email, may be closure in case modifier's information is not set */
    public static final ServiceDataType DOCUMENT_MODIFIER_USER_EMAIL = new ServiceDataType("document.modifier.user.email");

    /** Document modification date */
    public static final ServiceDataType DOCUMENT_MODIFIED = new ServiceDataType("document.modified", Calendar.class);

    /** Document's owner identification, may be closure in case owner's information is not set */
    public static final ServiceDataType DOCUMENT_OWNER_DN = new ServiceDataType("document.owner.dn");
    
    /** Document's owner name, may be closure in case owner's information is not set */
    public static final ServiceDataType DOCUMENT_OWNER_NAME = new ServiceDataType("document.owner.name");

    /** Document's owner email, may be closure in case owner's information is not set */
    public static final ServiceDataType DOCUMENT_OWNER_EMAIL = new ServiceDataType("document.owner.email");
    
    /** Document's category */
    public static final ServiceDataType DOCUMENT_CATEGORY = new ServiceDataType("document.category", DocumentCategoryEnum.class);

    /**
     * Document's type information, it is used in case of ordinary document. It contains
     * metadata value of type id meta model.
     */
    public static final ServiceDataType DOCUMENT_DOCUMENT_TYPE = new ServiceDataType("document.document.type", ServiceData.class);

    /**
     * Information about document's property sheets, it can be a vector of property sheet ids
     * or a set of property id-value pairs. 
     */
    public static final ServiceDataType DOCUMENT_PROPERTY_SHEETS = new ServiceDataType("document.property.sheets", Vector.class);

    /** Document's data length */
    public static final ServiceDataType DOCUMENT_DATA_LENGTH = new ServiceDataType("document.data.length", Long.class);

    /** Document data modification date */
    public static final ServiceDataType DOCUMENT_DATA_MODIFIED = new ServiceDataType("document.data.modified", Calendar.class);

    /** Document data file name */
    public static final ServiceDataType DOCUMENT_DATA_FILE_NAME = new ServiceDataType("document.data.file.name", String.class);

    /** Lock status of the document object */
    public static final ServiceDataType DOCUMENT_LOCKED = new ServiceDataType("document.locked", Boolean.class);

    /**
     * Document lock owner's identification, may be closure in case lock owner's information is not set.
     * Note, that lock status and lock owner's credentials depends on document access rights, so this property
     * should be handled with care.
     */
    public static final ServiceDataType DOCUMENT_LOCK_OWNER_USER_DN = new ServiceDataType("document.lock.owner.user.dn");
    
    /**
     * Document lock owner's name, may be closure in case lock owner's information is not set.
     * Note, that lock status and lock owner's credentials depends on document access rights, so this property
     * should be handled with care.
     */
    public static final ServiceDataType DOCUMENT_LOCK_OWNER_USER_NAME = new ServiceDataType("document.lock.owner.user.name");
    
    /**
     * Document lock owner's e-mail, may be closure in case lock owner's information is not set.
     * Note, that lock status and lock owner's credentials depends on document access rights, so this property
     * should be handled with care.
     */
    public static final ServiceDataType DOCUMENT_LOCK_OWNER_USER_EMAIL = new ServiceDataType("document.lock.owner.user.email");
    
    /**
     * Identifies the time a user performed an exclusive check out on a file. 
     */
    public static final ServiceDataType DOCUMENT_LOCK_TIME = new ServiceDataType("document.lock.time", Calendar.class);

    /**
     * Document authors attribute, it is a vector of ServiceData objects. Each ServiceData contains
     * attributes of a single author field. 
     */
    public static final ServiceDataType DOCUMENT_AUTHORS = new ServiceDataType("document.authors", Vector.class);

    /** Document language */
    public static final ServiceDataType DOCUMENT_LANGUAGE = new ServiceDataType("document.language");

    /** Permission attribute it is vector of string objects */
    public static final ServiceDataType DOCUMENT_PERMISSION = new ServiceDataType("document.permission", Vector.class);
    
    /** Permission attribute, the ACL set of the object as a map */
    public static final ServiceDataType DOCUMENT_PERMISSION_SET = new ServiceDataType("document.permission.set", Map.class);
    
    /** Media Type */
    public static final ServiceDataType DOCUMENT_DATA_MIME_TYPE = new ServiceDataType("document.data.mime.type");

    /** Document published date */
    public static final ServiceDataType DOCUMENT_PUBLISHED = new ServiceDataType("document.published", Calendar.class);

    /** Document updated date */
    public static final ServiceDataType DOCUMENT_UPDATED = new ServiceDataType("document.updated", Calendar.class);

    /** Document download value for ranking */
    public static final ServiceDataType DOCUMENT_DOWNLOAD_RANK = new ServiceDataType("document.download.rank", Integer.class);

    /** Document recommendation value for ranking */
    public static final ServiceDataType DOCUMENT_RECOMMENDATION_RANK = new ServiceDataType("document.recommendation.rank", Integer.class);
    
    /** Document share value for ranking */
    public static final ServiceDataType DOCUMENT_SHARE_RANK = new ServiceDataType("document.share.rank", Integer.class);
    
    /** Document share community value for ranking */
    public static final ServiceDataType DOCUMENT_SHARE_COMMUNITY_RANK = new ServiceDataType("document.share.community.rank", Integer.class);
    
    /** Document version value for ranking */
    public static final ServiceDataType DOCUMENT_VERSION_RANK = new ServiceDataType("document.version.rank", Integer.class);
    
    /** Document comment value for ranking */
    public static final ServiceDataType DOCUMENT_COMMENT_RANK = new ServiceDataType("document.comment.rank", Integer.class);
    
    /** Document attachment value for ranking */
    public static final ServiceDataType DOCUMENT_ATTACHMENT_RANK = new ServiceDataType("document.attachment.rank", Integer.class);

    /** Document visibility */
    public static final ServiceDataType DOCUMENT_VISIBILITY = new ServiceDataType("document.visibility", Boolean.class);
    
    /** Document propagation */
    public static final ServiceDataType DOCUMENT_PROPAGATION = new ServiceDataType("document.propagation", Boolean.class);
    
    /** Document notification */
    public static final ServiceDataType DOCUMENT_NOTIFICATION = new ServiceDataType("document.notification", Boolean.class);

    /** Document Media notification */
    public static final ServiceDataType DOCUMENT_MEDIANOTIFICATION = new ServiceDataType("document.media.notification", Boolean.class);

    /** Document Comment notification */
    public static final ServiceDataType DOCUMENT_COMMENTNOTIFICATION = new ServiceDataType("document.comment.notification", Boolean.class);

    /** Document recommendation */
    public static final ServiceDataType DOCUMENT_RECOMMENDATION = new ServiceDataType("document.recommendation", Boolean.class);

    /** Document tags */
    public static final ServiceDataType DOCUMENT_TAGS = new ServiceDataType("document.tags", Vector.class);
    
    /** Document favorite */
    public static final ServiceDataType DOCUMENT_FAVORITE = new ServiceDataType("document.favorite", Boolean.class);
    
    /** Document encrypted */
    public static final ServiceDataType DOCUMENT_ENCRYPTION = new ServiceDataType("document.encrypted", Boolean.class);
    
    /** Document externally shared */
    public static final ServiceDataType DOCUMENT_SHARED_EXTERNALLY = new ServiceDataType("document.shared.externally", Boolean.class);
    
    /** Document library type */
    public static final ServiceDataType DOCUMENT_LIBRARY_TYPE = new ServiceDataType("document.library.type");
    
    /**
     * The unique ID of the library the document belongs to.
     */
    public static final ServiceDataType DOCUMENT_LIBRARY_ID = new ServiceDataType("document.library.id");

    /**
     * The Url of the parent document of an attachment document.
     */
    public static final ServiceDataType ATTACHMENT_DOCUMENT_URL = new ServiceDataType("attachment.document.url");
    
    /** Path in navigation tree in case of a composite document page */
    public static final ServiceDataType COMPOSITE_DOCUMENT_PATH = new ServiceDataType("composite.document.path");

    /** Parent document id */
    public static final ServiceDataType DOCUMENT_PARENT_ID = new ServiceDataType("document.parent.id");

    /** Component id */
    public static final ServiceDataType DOCUMENT_COMPONENT_ID = new ServiceDataType("document.component.id");

    /** Composite document page path. Alias of COMPOSITE_DOCUMENT_PATH */
    public static final ServiceDataType DOCUMENT_PAGE_PATH = COMPOSITE_DOCUMENT_PATH;
    
    /** Document draft, a ServiceData object */
    public static final ServiceDataType DOCUMENT_DRAFT = new ServiceDataType("document.draft", ServiceData.class);

    /** Indicates whether document exists in trash bin **/
    public static final ServiceDataType DOCUMENT_DELETED = new ServiceDataType("document.deleted", Boolean.class);
}
