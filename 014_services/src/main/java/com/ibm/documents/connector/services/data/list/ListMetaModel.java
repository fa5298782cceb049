package com.ibm.documents.connector.services.data.list;

import com.ibm.documents.connector.services.data.internal.ServiceDataType;

/**
 * The <code>ListMetaModel</code> maintain the meta data of list, and list item
 * passed between the Connector Service and the client applications.
 * 
 */
public class ListMetaModel {

	/**
	 * Indicate the id of the list.
	 * <p>
	 * For example, <code>_mb8991e4d_75ec_473a_b420_8369e9dfb4a1</code>
	 * </p>
	 */
	public static final ServiceDataType LIST_ID = new ServiceDataType("list.id");

	/**
	 * Indicate the short label of the list.
	 */
	public static final ServiceDataType LIST_LABEL = new ServiceDataType(
			"list.label");

	/**
	 * Indicate the title of the list.
	 */
	public static final ServiceDataType LIST_TITLE = new ServiceDataType(
			"list.title");

	/**
	 * Indicate the description of the list.
	 */
	public static final ServiceDataType LIST_DESCRIPTION = new ServiceDataType(
			"list.description");

	/**
	 * Indicate the distinguished name of the owner of the list.
	 */
	public static final ServiceDataType LIST_OWNER_DN = new ServiceDataType(
			"list.owner.dn");

	/**
	 * Indicate the display name of the owner of the list.
	 */
	public static final ServiceDataType LIST_OWNER_NAME = new ServiceDataType(
			"list.owner.name");

	/**
	 * Indicate the email of the owner of the list.
	 */
	public static final ServiceDataType LIST_OWNER_EMAIL = new ServiceDataType(
			"list.owner.email");

	/**
	 * Indicate the distinguished name of the user modified the list.
	 */
	public static final ServiceDataType LIST_MODIFIER_USER_DN = new ServiceDataType(
			"list.modifier.user.dn");

	/**
	 * Indicate the display name of the user modified the list.
	 */
	public static final ServiceDataType LIST_MODIFIER_USER_NAME = new ServiceDataType(
			"list.modifier.user.name");

	/**
	 * Indicate the email of the user modified the list.
	 */
	public static final ServiceDataType LIST_MODIFIER_USER_EMAIL = new ServiceDataType(
			"list.modifier.user.email");

	/**
	 * Indicate the modifed date of the list.
	 */
	public static final ServiceDataType LIST_MODIFIED = new ServiceDataType(
			"list.modified", java.util.Calendar.class);

	/**
	 * Indicate the created date of the list.
	 */
	public static final ServiceDataType LIST_CREATED = new ServiceDataType(
			"list.created", java.util.Calendar.class);

	/**
	 * Indicate the published date of the list.
	 */
	public static final ServiceDataType LIST_PUBLISHED = new ServiceDataType(
			"list.published", java.util.Calendar.class);

	/**
	 * Indicate the updated date of the list.
	 */
	public static final ServiceDataType LIST_UPDATED = new ServiceDataType(
			"list.updated", java.util.Calendar.class);

	/**
	 * Indicate the permissions of the list.
	 */
	public static final ServiceDataType LIST_PERMISSIONS = new ServiceDataType(
			"list.permissions", java.util.Vector.class);

	/**
	 * Indicate the view url of the list.
	 */
	public static final ServiceDataType LIST_VIEW_URL = new ServiceDataType(
			"list.view.url");

	/**
	 * Indicate the mapping role to users.
	 */
	public static final ServiceDataType LIST_MAPPING_ROLE2USERS = new ServiceDataType(
			"list.mapping.role2users", java.util.Map.class);

	/**
	 * Indicate the mapping role to groups.
	 */
	public static final ServiceDataType LIST_MAPPING_ROLE2GROUPS = new ServiceDataType(
			"list.mapping.role2groups", java.util.Map.class);

	/**
	 * Indicate the size of the list.
	 */
	public static final ServiceDataType LIST_SIZE = new ServiceDataType(
			"list.size", Integer.class);

	/**
	 * Indicate the quota of the list.
	 */
	public static final ServiceDataType LIST_QUOTA = new ServiceDataType(
			"list.quota", Integer.class);

	/**
	 * Indicate the id of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_ID = new ServiceDataType(
			"list.item.id");

	/**
	 * Indicate the short label of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_LABEL = new ServiceDataType(
			"list.item.label");

	/**
	 * Indicate the title of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_TITLE = new ServiceDataType(
			"list.item.title");

	/**
	 * Indicate the description of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_DESCRIPTION = new ServiceDataType(
			"list.item.description");

	/**
	 * Indicate the distinguished name of the owner of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_OWNER_DN = new ServiceDataType(
			"list.item.owner.dn");

	/**
	 * Indicate the display name of the owner of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_OWNER_NAME = new ServiceDataType(
			"list.item.owner.name");

	/**
	 * Indicate the email of the owner of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_OWNER_EMAIL = new ServiceDataType(
			"list.item.owner.email");

	/**
	 * Indicate the distinguished name of the modifier of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_MODIFIER_USER_DN = new ServiceDataType(
			"list.item.modifier.user.dn");

	/**
	 * Indicate the name of the modifier of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_MODIFIER_USER_NAME = new ServiceDataType(
			"list.item.modifier.user.name");

	/**
	 * Indicate the email of modifier of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_MODIFIER_USER_EMAIL = new ServiceDataType(
			"list.item.modifier.user.email");

	/**
	 * Indicate the created date of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_CREATED = new ServiceDataType(
			"list.item.created", java.util.Calendar.class);

	/**
	 * Indicate the last modifed date of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_MODIFIED = new ServiceDataType(
			"list.item.modified", java.util.Calendar.class);

	/**
	 * Indicate the published date of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_PUBLISHED = new ServiceDataType(
			"list.item.published", java.util.Calendar.class);

	/**
	 * Indicate the last updated date of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_UPDATED = new ServiceDataType(
			"list.item.updated", java.util.Calendar.class);

	/**
	 * Indicate the permissions of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_PERMISSIONS = new ServiceDataType(
			"list.item.permissions", java.util.Vector.class);

	/**
	 * Indicate the view Url of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_VIEW_URL = new ServiceDataType(
			"list.item.view.url");

	/**
	 * Indicate the content Url of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_CONTENT_URL = new ServiceDataType(
			"list.item.content.url");

	/**
	 * Indicate the content of the list item.
	 */
	public static final ServiceDataType LIST_ITEM_CONTENT = new ServiceDataType(
			"list.item.content");

	/**
	 * Indicate the most viewed ranking for all the list items.
	 */
	public static final ServiceDataType LIST_ITEM_VIEWED_RANK = new ServiceDataType(
			"list.item.viewed.rank", Integer.class);

	/**
	 * Indicate the most recommendation ranking for all the list items.
	 */
	public static final ServiceDataType LIST_ITEM_RECOMMENDATION_RANK = new ServiceDataType(
			"list.item.recommendation.rank", Integer.class);

	/**
	 * Indicate the most version ranking for all the list items of the list.
	 */
	public static final ServiceDataType LIST_ITEM_VERSION_RANK = new ServiceDataType(
			"list.item.version.rank", Integer.class);

	/**
	 * Indicate the most comments ranking for all the list items of the list.
	 */
	public static final ServiceDataType LIST_ITEM_COMMENT_RANK = new ServiceDataType(
			"list.item.comment.rank", Integer.class);

	/**
	 * Indicate the most attachments ranking for all the list items of the list.
	 */
	public static final ServiceDataType LIST_ITEM_ATTACHMENT_RANK = new ServiceDataType(
			"list.item.attachment.rank", Integer.class);

	/**
	 * Indicate the visibility marker of the list item. <code>true</code> means it is
	 * visible, <code>false</code> means it is not visible.
	 */
	public static final ServiceDataType LIST_ITEM_VISIBILITY = new ServiceDataType(
			"list.item.visibility", Boolean.class);

	/**
	 * Indicate the notification marker of the list item.
	 * <code>true</code> if the associated document will be notified significant changes.
	 */
	public static final ServiceDataType LIST_ITEM_NOTIFICATION = new ServiceDataType(
			"list.item.notification", Boolean.class);

	/**
	 * Indicate the notification marker of the list item's media.
	 * <code>true</code> if the associated document will be notified significant changes.
	 */
	public static final ServiceDataType LIST_ITEM_MEDIA_NOTIFICATION = new ServiceDataType(
			"list.item.meida.notification", Boolean.class);

	/**
	 * Indicate the notification marker of the list item's comment.
	 * <code>true</code> if the associated document will be notified if there is a new comment.
	 */
	public static final ServiceDataType LIST_ITEM_COMMENT_NOTIFICATION = new ServiceDataType(
			"list.item.comment.notification", Boolean.class);

	/**
	 * Indicate the recommendation marker of the list item. 
	 * <code>true</code> if the associated document is recommended.
	 */
	public static final ServiceDataType LIST_ITEM_RECOMMENDATION = new ServiceDataType(
			"list.item.recommendation", Boolean.class);

	/**
	 * Indicate the tags of the list item. The type will be a Vector instance.
	 */
	public static final ServiceDataType LIST_ITEM_TAGS = new ServiceDataType(
			"list.item.tags", java.util.Vector.class);

	/**
	 * Indicate the id of the parent list item. The type will be String.
	 */
	public static final ServiceDataType LIST_ITEM_PARENT_ID = new ServiceDataType(
			"list.item.parent.id");

	/**
	 * Indicate the id of the attachment. The type will be a String instance.
	 */
	public static final ServiceDataType ATTACHMENT_ID = new ServiceDataType(
			"attachment.id");

	/**
	 * Indicate the short label of the attachment.
	 */
	public static final ServiceDataType ATTACHMENT_LABEL = new ServiceDataType(
			"attachment.label");

	/**
	 * Indicate the title of the attachment.
	 */
	public static final ServiceDataType ATTACHMENT_TITLE = new ServiceDataType(
			"attachment.title");

	/**
	 * Indicate the description of the attachment.
	 */
	public static final ServiceDataType ATTACHMENT_DESCRIPTION = new ServiceDataType(
			"attachment.description");

	/**
	 * Indicate the distinguished name of the user modified the attachment.
	 */
	public static final ServiceDataType ATTACHMENT_MODIFIER_USER_DN = new ServiceDataType(
			"attachment.modifier.user.dn");

	/**
	 * Indicate the display name of the user modified the attachment.
	 */
	public static final ServiceDataType ATTACHMENT_MODIFIER_USER_NAME = new ServiceDataType(
			"attachment.modifier.user.name");

	/**
	 * Indicate the email of the user modified the attachment.
	 */
	public static final ServiceDataType ATTACHMENT_MODIFIER_USER_EMAIL = new ServiceDataType(
			"attachment.modifier.user.email");

	/**
	 * Indicate the created date of the attachment.
	 */
	public static final ServiceDataType ATTACHMENT_CREATED = new ServiceDataType(
			"attachment.created", java.util.Calendar.class);

	/**
	 * Indicate the last modified date of the attachment.
	 */
	public static final ServiceDataType ATTACHMENT_MODIFIED = new ServiceDataType(
			"attachment.modified", java.util.Calendar.class);

	/**
	 * Indicate the published date of the attachment.
	 */
	public static final ServiceDataType ATTACHMENT_PUBLISHED = new ServiceDataType(
			"attachment.published", java.util.Calendar.class);

	/**
	 * Indicate the updated date of the attachment.
	 */
	public static final ServiceDataType ATTACHMENT_UPDATED = new ServiceDataType(
			"attachment.updated", java.util.Calendar.class);

	/**
	 * Indicate the URL of the attachment's media.
	 */
	public static final ServiceDataType ATTACHMENT_MEDIA_URL = new ServiceDataType(
			"attachment.media.url");


}
