package com.ibm.documents.connector.services.util;

import com.ibm.documents.connector.services.data.PermissionEnum;

import java.util.Map;
import java.util.Vector;

/**
 * This class deals with permission, like checking on permissions.
 * 
 * 
 */
public class PermissionUtil {

	private static final String CMIS_CAN_GET_CONTENTSTREAM = "canGetContentStream";
	private static final String CMIS_CAN_GET_PROPERTIES = "canGetProperties";
	private static final String CMIS_CAN_SET_CONTENTSTREAM = "canSetContentStream";
	private static final String CMIS_CAN_UPDATE_PROPERTIES = "canUpdateProperties";
	private static final String CMIS_CAN_DELETE_OBJECTS = "canDeleteObject";
	private static final String CMIS_CAN_APPLY_ACL = "canApplyACL";
	private static final String TRUE = "true";
	
	
	/**
	 * Converts the permission string to permission enum set.
	 * 
	 * @param permissions
	 *            The permissions string. 'null' is acceptable.
	 * @return The permission enum set.
	 */
	public static Vector convert2PermissionEnum(String permissions) {
		// null gives an empty vector, so hasPermission(String, ...) returns false for null.
		if (permissions == null) {
			return new Vector(0);
		}
		Vector permissionEnum = new Vector();
		// Entries are trimmed, so "a, b" splits like "a,b"; unknown entries are skipped and
		// repeated entries are added again.
		String[] perms = permissions.split(","); //$NON-NLS-1$
		for (int i = 0; i < perms.length; i++) {
			String perm = perms[i].trim();
			if (PermissionEnum.EDIT_PERMISSON.getPermission().equals(perm)) {
				permissionEnum.add(PermissionEnum.EDIT_PERMISSON);
			}
			if (PermissionEnum.VIEW_PERMISSON.getPermission().equals(perm)) {
				permissionEnum.add(PermissionEnum.VIEW_PERMISSON);
			}
			if (PermissionEnum.DELETE_PERMISSON.getPermission().equals(perm)) {
				permissionEnum.add(PermissionEnum.DELETE_PERMISSON);
			}
			if (PermissionEnum.GRANT_ACCESS_PERMISSON.getPermission().equals(perm)) {
				permissionEnum.add(PermissionEnum.GRANT_ACCESS_PERMISSON);
			}
			if (PermissionEnum.LOCK_PERMISSON.getPermission().equals(perm)) {
				permissionEnum.add(PermissionEnum.LOCK_PERMISSON);
			}
			if (PermissionEnum.UNLOCK_PERMISSON.getPermission().equals(perm)) {
				permissionEnum.add(PermissionEnum.UNLOCK_PERMISSON);
			}
		}
		return permissionEnum;
	}

	/**
	 * 
	 * @param permissionsCMIS
	 *            - CMIS capabilities
	 * @return permissions vector
	 */
	public static Vector convert2PermissionEnum(Map permissionsCMIS) {

		if (permissionsCMIS == null) {
			return new Vector(0);
		}
		Vector permissionEnum = new Vector();

		// Edit needs both the content and the property update capability, and view needs both read
		// capabilities. Values must equal the String "true", so a Boolean value does not count.
		if (TRUE.equals(permissionsCMIS.get(CMIS_CAN_SET_CONTENTSTREAM))
				&& TRUE.equals(permissionsCMIS.get(CMIS_CAN_UPDATE_PROPERTIES))) {
			permissionEnum.add(PermissionEnum.EDIT_PERMISSON);
		}

		if (TRUE.equals(permissionsCMIS.get(CMIS_CAN_GET_CONTENTSTREAM))
				&& TRUE.equals(permissionsCMIS.get(CMIS_CAN_GET_PROPERTIES))) {
			permissionEnum.add(PermissionEnum.VIEW_PERMISSON);
		}

		// No capability maps to lock or unlock, so this conversion never yields them.
		if (TRUE.equals(permissionsCMIS.get(CMIS_CAN_DELETE_OBJECTS))) {
			permissionEnum.add(PermissionEnum.DELETE_PERMISSON);
		}

		if (TRUE.equals(permissionsCMIS.get(CMIS_CAN_APPLY_ACL))) {
			permissionEnum.add(PermissionEnum.GRANT_ACCESS_PERMISSON);
		}

		return permissionEnum;

	}

	/**
	 * Converts the PermissionEnum vector to a comma separated string.
	 * 
	 * @param perms
	 *            - The PermissionEnum vector to convert
	 * @return String
	 */
	public static String convert2PermissionString(Vector perms) {
		// Joins in vector order with ',' and no spaces, the form convert2PermissionEnum(String)
		// splits on; an empty vector gives "" and a null vector throws NullPointerException.
		StringBuffer permStr = new StringBuffer();
		for (int i = 0; i < perms.size(); i++) {
			permStr.append(((PermissionEnum) perms.get(i)).getPermission());
			if (i != perms.size() - 1) {
				permStr.append(',');
			}
		}
		return permStr.toString();
	}

	/**
	 * Checks whether the specific permission is contained in the permission
	 * enum set.
	 * 
	 * @param permissions
	 *            The permission enum set.
	 * @param permission
	 *            The permission to be checked.
	 * @return
	 *         <ul>
	 *         <li>'true' - The permission is contained in the permission enum
	 *         set.</li>
	 *         <li>'false' - The permission is not contained in the permission
	 *         enum set.</li>
	 *         </ul>
	 */
	public static boolean hasPermission(Vector permissions, PermissionEnum permission) {
		// Each element's equals is called, so a null element throws NullPointerException.
		for (int i = 0; i < permissions.size(); i++) {
			if (permissions.get(i).equals(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the specific permission is contained in the permission
	 * enum set.
	 * 
	 * @param permissions
	 *            The permission enum set with comma separated string.
	 * @param permission
	 *            The permission to be checked.
	 * @return
	 *         <ul>
	 *         <li>'true' - The permission is contained in the permission enum
	 *         set.</li>
	 *         <li>'false' - The permission is not contained in the permission
	 *         enum set.</li>
	 *         </ul>
	 */
	public static boolean hasPermission(String permissions, PermissionEnum permission) {
		return hasPermission(convert2PermissionEnum(permissions), permission);
	}

}
