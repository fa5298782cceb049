package com.ibm.documents.connector.services.data;

/**
 * The enumeration contains possible draft categories.
 */
public class DraftCategoryEnum
{
    /** Ordinary draft */
    public static final DraftCategoryEnum ORDINARY_DRAFT = new DraftCategoryEnum();

    /** Draft of a composite document */
    public static final DraftCategoryEnum COMPOSITE_DRAFT = new DraftCategoryEnum();
    
    /** Draft of an attachment */
    public static final DraftCategoryEnum ATTACHMENT_DRAFT = new DraftCategoryEnum();
    
    /** Page draft, same as a composite draft. */
    public static final DraftCategoryEnum PAGE_DRAFT = COMPOSITE_DRAFT;
    
    /**
     * Hidden singleton constructor.
     */
    private DraftCategoryEnum()
    {
    }
}
