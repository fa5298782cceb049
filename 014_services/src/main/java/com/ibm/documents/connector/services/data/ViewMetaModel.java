package com.ibm.documents.connector.services.data;

import com.ibm.documents.connector.services.data.internal.ServiceDataType;

/**
 * The <code>ViewMetaModel</code> maintain the meta data of view passed between the
 * Connector Service and the client applications.
 * 
 */
public class ViewMetaModel {
	/**
	 * Indicate the id of the view.
	 */
	public static final ServiceDataType VIEW_ID = new ServiceDataType("view.id"); //$NON-NLS-1$;
	

	/**
	 * Indicate the path of the view.
	 */
	public static final ServiceDataType VIEW_PATH = new ServiceDataType( "view.path"); //$NON-NLS-1$;
	

	/**
	 * Indicate the short label of the view.
	 */
	public static final ServiceDataType VIEW_LABEL = new ServiceDataType( "view.label"); //$NON-NLS-1$;
	

	/**
	 * Indicate the title of the view.
	 */
	public static final ServiceDataType VIEW_TITLE = new ServiceDataType(  "view.title"); //$NON-NLS-1$;
	

	/**
	 * Indicate the location of the view.
	 */
	public static final ServiceDataType VIEW_LOCATION = new ServiceDataType( "view.location"); //$NON-NLS-1$;
	

	/**
	 * Indicate the description of the view.
	 */
	public static final ServiceDataType VIEW_DESCRIPTION = new ServiceDataType( "view.description"); //$NON-NLS-1$;
	

	/**
	 * Indicate the system created date of the view.
	 */
	public static final ServiceDataType VIEW_SYSTEM_CREATED = new ServiceDataType( "view.system.created", java.util.Calendar.class); //$NON-NLS-1$;

	/**
	 * Indicate the distinguished name of the user created the view.
	 */
	public static final ServiceDataType VIEW_CREATOR_USER_DN = new ServiceDataType( "view.creator.user.dn"); //$NON-NLS-1$;
	

	/**
	 * Indicate the display name of the user created the view.
	 */
	public static final ServiceDataType VIEW_CREATOR_USER_NAME = new ServiceDataType( "view.creator.user.name"); //$NON-NLS-1$;
	

	/**
	 * Indicate the email of the user created the view.
	 */
	public static final ServiceDataType VIEW_CREATOR_USER_EMAIL = new ServiceDataType( "view.creator.user.email"); //$NON-NLS-1$;
	

	/**
	 * Indicate the created date of the view.
	 */
	public static final ServiceDataType VIEW_CREATED = new ServiceDataType( "view.created", java.util.Calendar.class); //$NON-NLS-1$;
	

	/**
	 * Indicate the distinguished name of the user modified the view.
	 */
	public static final ServiceDataType VIEW_MODIFIER_USER_DN = new ServiceDataType( "view.modifier.user.dn"); //$NON-NLS-1$;
	

	/**
	 * Indicate the display name of the user modified the view.
	 */
	public static final ServiceDataType VIEW_MODIFIER_USER_NAME = new ServiceDataType( "view.modifier.user.name"); //$NON-NLS-1$;
	

	/**
	 * Indicate the email of the user modified the view.
	 */
	public static final ServiceDataType VIEW_MODIFIER_USER_EMAIL = new ServiceDataType( "view.modifier.user.email"); //$NON-NLS-1$;
	

	/**
	 * Indicate the modified date of the view.
	 */
	public static final ServiceDataType VIEW_MODIFIED = new ServiceDataType( "view.modified", java.util.Calendar.class); //$NON-NLS-1$;
	

	/**
	 * Indicate the distinguished name of the owner of the view.
	 */
	public static final ServiceDataType VIEW_OWNER_DN = new ServiceDataType( "view.owner.dn"); //$NON-NLS-1$;
	

	/**
	 * Indicate the display name of the owner of the view.
	 */
	public static final ServiceDataType VIEW_OWNER_NAME = new ServiceDataType( "view.owner.name"); //$NON-NLS-1$;
	

	/**
	 * Indicate the email of the owner of the view.
	 */
	public static final ServiceDataType VIEW_OWNER_EMAIL = new ServiceDataType( "view.owner.email"); //$NON-NLS-1$;
	

	
}
