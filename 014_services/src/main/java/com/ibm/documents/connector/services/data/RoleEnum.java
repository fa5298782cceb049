package com.ibm.documents.connector.services.data;

/**
 * Provides a container for the supported types of roles.
 */
public class RoleEnum
{
    /** Role type reader*/
    public static final RoleEnum READER_ROLE = new RoleEnum("reader");

    /** Role type manager*/
    public static final RoleEnum MANAGER_ROLE = new RoleEnum("manager");

    /** Role type contributor*/
    public static final RoleEnum CONTRIBUTOR_ROLE = new RoleEnum("contributor");

    /**
     * Hidden constructor
     */
    private RoleEnum(String role)
    {
        // Private constructor: the three role constants are the only instances, so reference
        // comparison suffices.
        _role = role;
    }

    /**
     * Gets the role type
     * @return role type
     */
    public String getRole()
    {
        // Returns the string given at construction, e.g. "reader" for READER_ROLE.
        return _role;
    }
    
    private String _role;
}
