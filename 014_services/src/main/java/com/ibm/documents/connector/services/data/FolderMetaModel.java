package com.ibm.documents.connector.services.data;

import com.ibm.documents.connector.services.data.internal.ServiceDataType;

import java.util.Calendar;
import java.util.Vector;

/**
 * The class models the folder metadata structure used by the document service. 
 */
public class FolderMetaModel
{
    /** Folder id */
    public static final ServiceDataType FOLDER_ID = new ServiceDataType("folder.id");
    
    /** Folder path */
    public static final ServiceDataType FOLDER_PATH = new ServiceDataType("folder.path");

    /** Folder's label */
    public static final ServiceDataType FOLDER_LABEL = new ServiceDataType("folder.label");

    /** Folder's title */
    public static final ServiceDataType FOLDER_TITLE = new ServiceDataType("folder.title");

    /** Folder's location */
    public static final ServiceDataType FOLDER_LOCATION = new ServiceDataType("folder.location");

    /** Folder's description */
    public static final ServiceDataType FOLDER_DESCRIPTION = new ServiceDataType("folder.description");

    /** Folder creation date in the system time zone of the server creation date */
    public static final ServiceDataType FOLDER_SYSTEM_CREATED = new ServiceDataType("folder.system.created", Calendar.class);
    
    /** Folder's creator identification, may be closure in case creator's information is not set */
    public static final ServiceDataType FOLDER_CREATOR_USER_DN = new ServiceDataType("folder.creator.user.dn");
    
    /** Folder's creator name, may be closure in case creator's information is not set */
    public static final ServiceDataType FOLDER_CREATOR_USER_NAME = new ServiceDataType("folder.creator.user.name");
    
    /** Folder's creator e-mail, may be closure in case creator's information is not set */
    public static final ServiceDataType FOLDER_CREATOR_USER_EMAIL = new ServiceDataType("folder.creator.user.email");

    /** Folder creation date */
    public static final ServiceDataType FOLDER_CREATED = new ServiceDataType("folder.created", Calendar.class);
    
    /** Folder's modifier identification, may be closure in case modifier's information is not set */
    public static final ServiceDataType FOLDER_MODIFIER_USER_DN = new ServiceDataType("folder.modifier.user.dn");
    
    /** Folder's modifier name, may be closure in case modifier's information is not set */
    public static final ServiceDataType FOLDER_MODIFIER_USER_NAME = new ServiceDataType("folder.modifier.user.name");

    /** Folder's modifier e-mail, may be closure in case modifier's information is not set */
    public static final ServiceDataType FOLDER_MODIFIER_USER_EMAIL = new ServiceDataType("folder.modifier.user.email");

    /** Folder modification date */
    public static final ServiceDataType FOLDER_MODIFIED = new ServiceDataType("folder.modified", Calendar.class);

    /** Folder's owner identification, may be closure in case owner's information is not set */
    public static final ServiceDataType FOLDER_OWNER_DN = new ServiceDataType("folder.owner.dn");

    /** Folder's owner name, may be closure in case owner's information is not set */
    public static final ServiceDataType FOLDER_OWNER_NAME = new ServiceDataType("folder.owner.name");

    /** Folder's owner e-mail, may be closure in case owner's information is not set */
    public static final ServiceDataType FOLDER_OWNER_EMAIL = new ServiceDataType("folder.owner.email");

    /** Folder's category */
    public static final ServiceDataType FOLDER_CATEGORY = new ServiceDataType("folder.category", FolderCategoryEnum.class);

    /** Lock status of the folder object */
    public static final ServiceDataType FOLDER_LOCKED = new ServiceDataType("folder.locked", Boolean.class);

    /**
     * Folder lock owner identifiction, may be closure in case owner's information is not set.Note, 
     * that lock status and lock owner's crdentials depends on folder's access rights, so this property
     * must be handles with care.
     */
    public static final ServiceDataType FOLDER_LOCK_OWNER_USER_DN = new ServiceDataType("folder.lock.owner.user.dn");
    
    /**
     * Folder lock owner's name, may be closure in case owner's information is not set.Note, 
     * that lock status and lock owner's crdentials depends on folder's access rights, so this property
     * must be handles with care.
     */
    public static final ServiceDataType FOLDER_LOCK_OWNER_USER_NAME = new ServiceDataType("folder.lock.owner.user.name");
    
    /**
     * Folder lock owner's e-mail, may be closure in case owner's information is not set.Note, 
     * that lock status and lock owner's crdentials depends on folder's access rights, so this property
     * must be handles with care.
     */
    public static final ServiceDataType FOLDER_LOCK_OWNER_USER_EMAIL = new ServiceDataType("folder.lock.owner.user.email");

    /** 
     * Folder's subfolders, it is a vector elements of ServiceData structures contains 
     * subfolder's metadata.
     */
    public static final ServiceDataType FOLDER_FOLDERS = new ServiceDataType("folder.folders", Vector.class);
    
    /** 
     * Folder's documents, it is a vector elements of ServiceData structures contains 
     * subdocument's metadata.
     */
    public static final ServiceDataType FOLDER_DOCUMENTS = new ServiceDataType("folder.documents", Vector.class);
}
