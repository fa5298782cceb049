package com.ibm.documents.connector.services.data;

/**
 * Provides a container for the supported types of users.
 */
public class MemberEnum
{
    /** Member type user */
    public static final MemberEnum USER_MEMBER = new MemberEnum("user");

    /** Member type group */
    public static final MemberEnum GROUP_MEMBER = new MemberEnum("group");

    /** Member type virtual */
    public static final MemberEnum VIRTUAL_MEMBER = new MemberEnum("virtual");

    /** Member type community */
    public static final MemberEnum COMMUNITY_MEMBER = new MemberEnum("community");

    /** Member type anonymous user */
    public static final MemberEnum EVERYONE = new MemberEnum("anonymous-user");
    
    /** Member type authenticated users */
    public static final MemberEnum ALLAUTHENTICATEDUSERS = new MemberEnum("all-authenticated-users");

    /**
     * Hidden constructor
     */
    private MemberEnum(String member)
    {
        // The constructor is private, so the six constants are the only instances and can be
        // compared by reference.
        _member = member;
    }

    /**
     * Gets the member type
     * @return member type
     */
    public String getMember()
    {
        // Returns the string given at construction, e.g. "anonymous-user" for EVERYONE.
        return _member;
    }
    
    private String _member;
}
