package com.ibm.documents.connector.services.data;

/**
 * The enumeration contains possible folder categories.
 */
public class FolderCategoryEnum
{
    /** Ordinary folder */
    public static final FolderCategoryEnum FOLDER = new FolderCategoryEnum();
    
    /** Folder belonging to a room */
    public static final FolderCategoryEnum ROOM_FOLDER = new FolderCategoryEnum();
    
    /**
     * Hidden default constructor
     */
    private FolderCategoryEnum()
    {
    }
}
