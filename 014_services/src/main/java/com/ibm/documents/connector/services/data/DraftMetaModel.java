package com.ibm.documents.connector.services.data;

import com.ibm.documents.connector.services.data.internal.ServiceDataType;

import java.util.Calendar;
import java.util.Vector;

/**
 * The class models the draft metadata structure used by the document service. 
 */
public class DraftMetaModel
{
    /** Draft id */
    public static final ServiceDataType DRAFT_ID = new ServiceDataType("draft.id");
    
    /** Draft path */
    public static final ServiceDataType DRAFT_PATH = new ServiceDataType("draft.path");

    /** Draft's label */
    public static final ServiceDataType DRAFT_LABEL = new ServiceDataType("draft.label");

    /** Draft's title */
    public static final ServiceDataType DRAFT_TITLE = new ServiceDataType("draft.title");

    /** Draft's location */
    public static final ServiceDataType DRAFT_LOCATION = new ServiceDataType("draft.location");

    /** Draft's description */
    public static final ServiceDataType DRAFT_DESCRIPTION = new ServiceDataType("draft.description");

    /** Draft's hidden state */
    public static final ServiceDataType DRAFT_HIDDEN = new ServiceDataType("draft.hidden", Boolean.class);

    /** Draft creation date in the system time zone of the server creation date */
    public static final ServiceDataType DRAFT_SYSTEM_CREATED = new ServiceDataType("draft.system.created", Calendar.class);
    
    /** Draft's creator identification, may be closure in case creator's information is not set */
    public static final ServiceDataType DRAFT_CREATOR_USER_DN = new ServiceDataType("draft.creator.user.dn");
    
    /** Draft's creator user name, may be closure in case creator's information is not set */
    public static final ServiceDataType DRAFT_CREATOR_USER_NAME = new ServiceDataType("draft.creator.user.name");
    
    /** Draft's creator user email, may be closure in case creator's information is not set */
    public static final ServiceDataType DRAFT_CREATOR_USER_EMAIL = new ServiceDataType("draft.creator.user.email");

    /** Draft creation date */
    public static final ServiceDataType DRAFT_CREATED = new ServiceDataType("draft.created", Calendar.class);
    
    /** Draft's modifier identification, may be closure in case modifier's information is not set */
    public static final ServiceDataType DRAFT_MODIFIER_USER_DN = new ServiceDataType("draft.modifier.user.dn");
    
    /** Draft's modifier user name, may be closure in case modifier's information is not set */
    public static final ServiceDataType DRAFT_MODIFIER_USER_NAME = new ServiceDataType("draft.modifier.user.name");
    
    /** Draft's modifier user email, may be closure in case modifier's information is not set */
    public static final ServiceDataType DRAFT_MODIFIER_USER_EMAIL = new ServiceDataType("draft.modifier.user.email");

    /** Draft modification date */
    public static final ServiceDataType DRAFT_MODIFIED = new ServiceDataType("draft.modified", Calendar.class);

    /** Draft's owner identification, may be closure in case owner's information is not set */
    public static final ServiceDataType DRAFT_OWNER_DN = new ServiceDataType("draft.owner.dn");

    /** Draft's owner user name, may be closure in case owner's information is not set */
    public static final ServiceDataType DRAFT_OWNER_NAME = new ServiceDataType("draft.owner.name");
    
    /** Draft's owner user email, may be closure in case owner's information is not set */
    public static final ServiceDataType DRAFT_OWNER_EMAIL = new ServiceDataType("draft.owner.email");

    /** Draft's category */
    public static final ServiceDataType DRAFT_CATEGORY = new ServiceDataType("draft.category", DraftCategoryEnum.class);

    /**
     * Draft's type information, it is used in case of ordinary draft. It contains
     * metadata value of type id meta model.
     */
    public static final ServiceDataType DRAFT_DOCUMENT_TYPE = new ServiceDataType("draft.document.type", ServiceData.class);

    /**
     * Information about draft's property sheets, it can be a vector of property sheet ids
     * or a set of property id-value pairs. 
     */
    public static final ServiceDataType DRAFT_PROPERTY_SHEETS = new ServiceDataType("draft.property.sheets", Vector.class);

    /** Draft's data length */
    public static final ServiceDataType DRAFT_DATA_LENGTH = new ServiceDataType("draft.data.length", Long.class);

    /** Draft data modification date */
    public static final ServiceDataType DRAFT_DATA_MODIFIED = new ServiceDataType("draft.data.modified", Calendar.class);

    /** Lock status of the draft object */
    public static final ServiceDataType DRAFT_LOCKED = new ServiceDataType("draft.locked", Boolean.class);

    /**
     * Draft lock owner identificaion, may be closure in case owner's information is not set. Note, 
     * that it depends on user's access permission to the draft.
     */
    public static final ServiceDataType DRAFT_LOCK_OWNER_USER_DN = new ServiceDataType("draft.lock.owner.user.dn");
    
    /**
     * Draft lock owner user name, may be closure in case owner's information is not set. Note, 
     * that it depends on user's access permission to the draft.
     */
    public static final ServiceDataType DRAFT_LOCK_OWNER_USER_NAME = new ServiceDataType("draft.lock.owner.user.name");
    
    /**
     * Draft lock owner user email, may be closure in case owner's information is not set. Note, 
     * that it depends on user's access permission to the draft.
     */
    public static final ServiceDataType DRAFT_LOCK_OWNER_USER_EMAIL = new ServiceDataType("draft.lock.owner.user.email");

    /**
     * Draft authors attribute, it is a vector of ServiceData objects. Each ServiceData contains
     * attributes of a single author field. 
     */
    public static final ServiceDataType DRAFT_AUTHORS = new ServiceDataType("draft.authors", Vector.class);

    /**
     * Submitted attribute.
     */
    public static final ServiceDataType DRAFT_SUBMITTED = new ServiceDataType("draft.submitted", Boolean.class);
    
    /**
     * Approvers, it is a string array of user names
     */
    public static final ServiceDataType DRAFT_APPROVERS = new ServiceDataType("draft.approvers", String[].class);
    
    /**
     * Approval state, it is an ApprovalStateEnum array containing the approval state
     * of each approver in field DRAFT_APPROVERS. The two arrays must have equal size and 
     * its values pair up.
     */
    public static final ServiceDataType DRAFT_APPROVAL_STATES = new ServiceDataType("draft.approval.states", ApprovalStateEnum[].class);

    /** Draft language */
    public static final ServiceDataType DRAFT_LANGUAGE = new ServiceDataType("draft.language");
    
    /** Permission attribute, it is vector of string objects */
    public static final ServiceDataType DRAFT_PERMISSION = new ServiceDataType("draft.permission", Vector.class);
    
    /** Media Type */
    public static final ServiceDataType DRAFT_DATA_MIME_TYPE = new ServiceDataType("draft.data.mime.type");
    
    /** Draft published */
    public static final ServiceDataType DRAFT_PUBLISHED = new ServiceDataType("draft.published", Boolean.class);
}
