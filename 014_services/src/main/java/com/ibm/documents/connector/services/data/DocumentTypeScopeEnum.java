package com.ibm.documents.connector.services.data;

/**
 * The enumeration contains different scopes of document types.
 */
public class DocumentTypeScopeEnum
{
    /** ALL_SCOPE includes all document types from component and repository level */
    public static final DocumentTypeScopeEnum ALL_SCOPE = new DocumentTypeScopeEnum();
    
    /** COMPONENT_SCOPE includes the component level document types in case of component level access */
    public static final DocumentTypeScopeEnum COMPONENT_SCOPE = new DocumentTypeScopeEnum();
    
    /** Hidden default Constructor */
    private DocumentTypeScopeEnum()
    {
    }
}
