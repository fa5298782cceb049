package com.ibm.documents.connector.services.data;

import com.ibm.documents.connector.services.data.internal.ServiceDataType;

import java.util.Calendar;

/**
 * The class models the version metadata structure used by the document service. 
 */
public class VersionMetaModel
{
    /** Version's creator identification, may be closure in case creator's information is not set */
    public static final ServiceDataType VERSION_CREATOR_USER_DN = new ServiceDataType("version.creator.user.dn");
    
    /** Version's creator user name, may be closure in case creator's information is not set */
    public static final ServiceDataType VERSION_CREATOR_USER_NAME = new ServiceDataType("version.creator.user.name");
    
    /** Version's creator user email, may be closure in case creator's information is not set */
    public static final ServiceDataType VERSION_CREATOR_USER_EMAIL = new ServiceDataType("version.creator.user.email");

    /** Version creation date */
    public static final ServiceDataType VERSION_CREATED = new ServiceDataType("version.created", Calendar.class);
    
    /** Version's name, this name is the version label */
    public static final ServiceDataType VERSION_NAME = new ServiceDataType("version.name");
    
    /** Version's last modified date */
    public static final ServiceDataType VERSION_LAST_MODIFIED = new ServiceDataType("version.last.modified", Calendar.class);
    
    /** Version's active state */
    public static final ServiceDataType VERSION_IS_ACTIVE = new ServiceDataType("version.is.active", Boolean.class);
    
    /** Summary for the Version */
    public static final ServiceDataType VERSION_COMMENT = new ServiceDataType("version.comment");

    /** Labels associated to the Version */
    public static final ServiceDataType VERSION_LABELS = new ServiceDataType("version.labels", String[].class);
    
    /** Internal version id which cannot be modified */
    public static final ServiceDataType VERSION_ID = new ServiceDataType("version.id", String[].class);
}
