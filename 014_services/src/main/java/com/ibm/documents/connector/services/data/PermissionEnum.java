package com.ibm.documents.connector.services.data;

/**
 *  The class provides a container for the supported type permissions of users and groups.
 */
public class PermissionEnum
{
	/** Permission type Edit */
	public static final PermissionEnum EDIT_PERMISSON = new PermissionEnum("Edit");
	
	/** Permission type View */
	public static final PermissionEnum VIEW_PERMISSON = new PermissionEnum("View");
	
	/** Permission type Delete */
	public static final PermissionEnum DELETE_PERMISSON = new PermissionEnum("Delete");
	
	/** Permission type GrantAccess */
	public static final PermissionEnum GRANT_ACCESS_PERMISSON = new PermissionEnum("GrantAccess");
	
	/** Permission type Lock */
	public static final PermissionEnum LOCK_PERMISSON = new PermissionEnum("Lock");
	
	/** Permission type Unlock */
	public static final PermissionEnum UNLOCK_PERMISSON = new PermissionEnum("Unlock");

    /**
     * Hidden constructor
     */
	private PermissionEnum(String permission)
    {
		// Only the six constants exist since the constructor is private; each keeps its name
		// exactly as written, capitalized.
		_permission = permission;
    }

    /**
     * Gets the permission type
     * @return permission type
     */
    public String getPermission()
    {
        // Returns that name unchanged, e.g. "GrantAccess" for GRANT_ACCESS_PERMISSON.
        return _permission;
    }
    
    private String _permission;

}
